// Stand-in for the Insider SDK's callback (what registerInsiderCallback takes; Kotlin passes a
// lambda { data, type -> }).
package com.useinsider.insider;

import org.json.JSONObject;

public interface InsiderCallback {
    void doAction(JSONObject data, InsiderCallbackType type);
}
