// Stand-in for the OpenTok Android SDK's Session: instead of a video server, sessions with the same
// session id in this process see each other's published streams. All callbacks come on the main
// looper.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onError(Session session, OpentokError error);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);
    }

    public static class Builder {
        private final String sessionId;

        /**
         * The context and API key are not kept; the real Session uses the API key when it
         * connects, but here only the session id decides which sessions see each other.
         */
        public Builder(Context context, String apiKey, String sessionId) {
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(sessionId);
        }
    }

    /** The connected sessions of this process, by session id. */
    private static final Map<String, List<Session>> CONNECTED = new HashMap<String, List<Session>>();

    private final String sessionId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Stream> streams = new ArrayList<Stream>();
    private SessionListener listener;
    private boolean connected;

    private Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void connect(String token) {
        if (token == null || token.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(Session.this, new OpentokError("No token to connect with"));
                }
            });
            return;
        }
        if (connected) {
            return;
        }
        connected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnected(Session.this);
            }
        });
        for (Session other : others()) {
            for (Stream stream : other.streams) {
                postStreamEvent(stream, true);
            }
        }
        List<Session> sessions = CONNECTED.get(sessionId);
        if (sessions == null) {
            sessions = new ArrayList<Session>();
            CONNECTED.put(sessionId, sessions);
        }
        sessions.add(this);
    }

    public void disconnect() {
        if (!connected) {
            return;
        }
        for (Stream stream : new ArrayList<Stream>(streams)) {
            unpublish(stream.publisher);
        }
        connected = false;
        CONNECTED.get(sessionId).remove(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDisconnected(Session.this);
            }
        });
    }

    public void publish(final PublisherKit publisher) {
        if (!connected || findStream(publisher) != null) {
            return;
        }
        final Stream stream = new Stream(publisher);
        streams.add(stream);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (publisher.listener != null) {
                    publisher.listener.onStreamCreated(publisher, stream);
                }
            }
        });
        for (Session other : others()) {
            other.postStreamEvent(stream, true);
        }
    }

    public void unpublish(final PublisherKit publisher) {
        final Stream stream = findStream(publisher);
        if (stream == null) {
            return;
        }
        streams.remove(stream);
        for (Session other : others()) {
            other.postStreamEvent(stream, false);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (publisher.listener != null) {
                    publisher.listener.onStreamDestroyed(publisher, stream);
                }
            }
        });
    }

    // No frames flow and no camera runs, so these have nothing to do.
    public void subscribe(Subscriber subscriber) {
    }

    public void unsubscribe(Subscriber subscriber) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private Stream findStream(PublisherKit publisher) {
        for (Stream stream : streams) {
            if (stream.publisher == publisher) {
                return stream;
            }
        }
        return null;
    }

    private List<Session> others() {
        List<Session> others = new ArrayList<Session>();
        List<Session> sessions = CONNECTED.get(sessionId);
        if (sessions != null) {
            others.addAll(sessions);
            others.remove(this);
        }
        return others;
    }

    /** Tells this session's listener that a stream came or went, unless it has disconnected by then. */
    private void postStreamEvent(final Stream stream, final boolean received) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    return;
                }
                if (received) {
                    listener.onStreamReceived(Session.this, stream);
                } else {
                    listener.onStreamDropped(Session.this, stream);
                }
            }
        });
    }
}
