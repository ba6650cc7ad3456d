// Stand-in for the OpenTok Android SDK's Subscriber: a remote stream shown as a plain view in a
// colour picked from the stream, so different remote parties look different.
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Subscriber {
    private static final int[] COLOURS = {
            Color.rgb(0xe5, 0x39, 0x35), Color.rgb(0x43, 0xa0, 0x47), Color.rgb(0xfb, 0x8c, 0x00),
            Color.rgb(0x8e, 0x24, 0xaa), Color.rgb(0x00, 0xac, 0xc1), Color.rgb(0xfd, 0xd8, 0x35)
    };

    public static class Builder {
        private final Context context;
        private final Stream stream;

        public Builder(Context context, Stream stream) {
            this.context = context;
            this.stream = stream;
        }

        public Subscriber build() {
            return new Subscriber(context, stream);
        }
    }

    private final View view;

    private Subscriber(Context context, Stream stream) {
        view = new View(context);
        view.setBackgroundColor(COLOURS[(stream.number - 1) % COLOURS.length]);
    }

    public View getView() {
        return view;
    }

    public void destroy() {
        // Nothing is rendered, so there is nothing to release.
    }
}
