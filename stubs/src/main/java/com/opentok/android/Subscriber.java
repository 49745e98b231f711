// Stand-in for OpenTok's Subscriber and Subscriber.Builder (com.opentok.android): receives another
// participant's Stream for display. A renderer is a device, so no media is shown; its view is a
// plain view.
package com.opentok.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Subscriber {
    public final Stream stream;
    private final View view;

    private Subscriber(Context context, Stream stream) {
        org.otwebrtc.ContextUtils.initialize(context);
        this.stream = stream;
        // Stays an empty FrameLayout; in the SDK this view shows the received video.
        this.view = new FrameLayout(context);
    }

    public View getView() {
        return view;
    }

    /** Takes the view off the screen. */
    public void destroy() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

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
}
