// Stand-in for OpenTok's Publisher and Publisher.Builder (com.opentok.android): the user's camera
// publisher (see PublisherKit).
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {

    private Publisher(Context context) {
        super(context);
    }

    /**
     * The SDK's builder also takes options, such as a name.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Publisher build() {
            return new Publisher(context);
        }
    }
}
