// Stand-in for the OpenTok Android SDK's PublisherKit: the local camera and microphone, shown as a
// plain view of one solid colour.
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    private final Context context;
    private final BaseVideoCapturer capturer = new BaseVideoCapturer();
    private View view;
    PublisherListener listener;
    boolean publishAudio = true;

    protected PublisherKit(Context context) {
        this.context = context;
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    public void setStyle(String key, String value) {
        // No frames are drawn, so there is nothing to scale or fill.
    }

    public View getView() {
        if (view == null) {
            view = new View(context);
            view.setBackgroundColor(Color.rgb(0x3f, 0x51, 0xb5));
        }
        return view;
    }

    public BaseVideoCapturer getCapturer() {
        return capturer;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public void destroy() {
        capturer.destroy();
    }
}
