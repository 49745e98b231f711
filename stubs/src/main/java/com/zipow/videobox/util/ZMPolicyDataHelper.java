// Stand-in for com.zipow.videobox.util.ZMPolicyDataHelper, a part of the Zoom SDK's native core that no registry serves and that the
// Zoom Video SDK's internal layer (src/main/java/us) calls; written from those callers: the
// policy values of the native core, kept by id.

package com.zipow.videobox.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZMPolicyDataHelper {
    private static final ZMPolicyDataHelper INSTANCE = new ZMPolicyDataHelper();
    private final Map<Integer, Boolean> values = new ConcurrentHashMap<>();

    public static ZMPolicyDataHelper getInstance() {
        return INSTANCE;
    }

    public boolean setBooleanValue(int id, boolean value) {
        values.put(id, value);
        return true;
    }
}
