// Stand-in for the OpenTok Android SDK's Publisher: a PublisherKit made by its Builder.
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder name(String name) {
            return this;
        }

        public Publisher build() {
            return new Publisher(context);
        }
    }

    private Publisher(Context context) {
        super(context);
    }

    public void startPreview() {
        // The view shows the camera's colour from the start; there is no preview to begin.
    }
}
