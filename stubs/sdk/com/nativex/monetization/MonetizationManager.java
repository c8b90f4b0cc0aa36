// Stand-in for the NativeX SDK's MonetizationManager: sessions never succeed and no ad
// is ever ready; listeners are answered on the main thread.
package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

public final class MonetizationManager {
    static final String NO_SESSION = "No ads in the stand-in";
    static final String NO_AD = "No ad available";

    private MonetizationManager() {
    }

    public static void createSession(Context context, String appId, String userId, SessionListener listener) {
        createSession(context, appId, listener);
    }

    public static void createSession(Context context, String appId, final SessionListener listener) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Always reports a failed session in this stub, where the NativeX SDK reports the
                // result from its servers.
                listener.createSessionCompleted(false, false, NO_SESSION);
            }
        });
    }

    public static void fetchAd(Activity activity, NativeXAdPlacement placement, OnAdEventV2 listener) {
        reportNoAd(placement, listener);
    }

    public static boolean isAdReady(NativeXAdPlacement placement) {
        // Always false in this stub, so showReadyAd only reports NO_AD.
        return false;
    }

    public static void showReadyAd(Activity activity, NativeXAdPlacement placement, OnAdEventV2 listener) {
        reportNoAd(placement, listener);
    }

    private static void reportNoAd(final NativeXAdPlacement placement, final OnAdEventV2 listener) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(AdEvent.NO_AD, new AdInfo(placement), NO_AD);
            }
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
