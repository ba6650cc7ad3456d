// Stand-in for the OpenTok Android SDK's BaseVideoCapturer: the publisher's camera, which here
// captures nothing and only records that it was stopped.
package com.opentok.android;

public class BaseVideoCapturer {
    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";

    boolean stopped;

    public void stopCapture() {
        stopped = true;
    }

    public void destroy() {
        stopped = true;
    }
}
