// Stand-in for OpenTok's PublisherKit (com.opentok.android): what sends the user's stream into a
// Session, telling its PublisherListener when the stream is created and destroyed. A camera and a
// renderer are devices, so no media is sent; its view is a plain view.
package com.opentok.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.UUID;

public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    private final View view;
    private volatile PublisherListener publisherListener;
    private volatile Stream stream;

    PublisherKit(Context context) {
        org.otwebrtc.ContextUtils.initialize(context);
        // Stays an empty FrameLayout; in the SDK this view shows the camera preview.
        view = new FrameLayout(context);
    }

    public View getView() {
        return view;
    }

    public void setPublisherListener(PublisherListener listener) {
        publisherListener = listener;
    }

    /** Takes the view off the screen; the session no longer carries its stream. */
    public void destroy() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Called by Session.publish: the stream now exists. */
    void streamCreated(Session session) {
        Stream created = new Stream(UUID.randomUUID().toString());
        stream = created;
        session.post(() -> {
            PublisherListener listener = publisherListener;
            if (listener != null) {
                listener.onStreamCreated(this, created);
            }
        });
    }

    /** Called by Session.disconnect: the stream is gone. */
    void streamDestroyed(Session session) {
        Stream destroyed = stream;
        stream = null;
        if (destroyed == null) {
            return;
        }
        session.post(() -> {
            PublisherListener listener = publisherListener;
            if (listener != null) {
                listener.onStreamDestroyed(this, destroyed);
            }
        });
    }
}
