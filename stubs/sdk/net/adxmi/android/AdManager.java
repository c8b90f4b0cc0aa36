// Stand-in for the Adxmi SDK's AdManager: init() only records the app id and secret.
package net.adxmi.android;

import android.content.Context;

public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private volatile String appId;
    private volatile String appSecret;

    private AdManager() {
    }

    public static AdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void init(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }
}
