// Stand-in for the Supersonic SDK's SupersonicConfig: a process-wide settings object
// that keeps the offerwall custom parameters and the client-side callbacks flag.
package com.supersonic.adapters.supersonicads;

import java.util.HashMap;
import java.util.Map;

public final class SupersonicConfig {
    private static final SupersonicConfig INSTANCE = new SupersonicConfig();

    private Map<String, String> offerwallCustomParams = new HashMap<String, String>();
    private boolean clientSideCallbacks;

    private SupersonicConfig() {
    }

    public static SupersonicConfig getConfigObj() {
        return INSTANCE;
    }

    public synchronized void setOfferwallCustomParams(Map<String, String> params) {
        offerwallCustomParams = params == null
                ? new HashMap<String, String>() : new HashMap<String, String>(params);
    }

    public synchronized void setClientSideCallbacks(boolean enabled) {
        clientSideCallbacks = enabled;
    }
}
