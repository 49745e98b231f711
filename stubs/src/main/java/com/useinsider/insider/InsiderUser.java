// Stand-in for the Insider SDK's current user (Insider.Instance.getCurrentUser()): keeps the
// language and custom attributes the app sets on it.
package com.useinsider.insider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InsiderUser {
    public volatile String language;
    public final Map<String, Object> customAttributes = new ConcurrentHashMap<>();

    InsiderUser() {
    }

    public InsiderUser setLanguage(String language) {
        this.language = language;
        return this;
    }

    public InsiderUser setCustomAttributeWithInt(String key, int value) {
        customAttributes.put(key, value);
        return this;
    }
}
