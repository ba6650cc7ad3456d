// Stand-in for the OpenTok Android SDK's Stream: one published stream in a session, with an id
// unique in this process.
package com.opentok.android;

public class Stream {
    private static int count;

    final int number;
    final PublisherKit publisher;
    private final String streamId;

    Stream(PublisherKit publisher) {
        this.number = ++count;
        this.publisher = publisher;
        this.streamId = "stream-" + number;
    }

    public String getStreamId() {
        return streamId;
    }
}
