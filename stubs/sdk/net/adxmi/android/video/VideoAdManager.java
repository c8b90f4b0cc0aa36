// Stand-in for the Adxmi SDK's VideoAdManager: no video is ever available, so requests
// fail and playback fails; answers are posted to the main thread.
package net.adxmi.android.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Each callback reaches its listener later on the main looper, never during the call itself, and a
 * null listener makes the call do nothing.
 */
public final class VideoAdManager {
    public static final int ERROR_NO_FILL = -1;

    private static final VideoAdManager INSTANCE = new VideoAdManager();

    private volatile String customUserId;

    private VideoAdManager() {
    }

    public static VideoAdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setCustomUserId(String userId) {
        customUserId = userId;
    }

    public void requestVideoAd(final VideoAdRequestListener listener) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFail(ERROR_NO_FILL);
            }
        });
    }

    public void showVideo(Context context, final VideoAdListener listener) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoPlayFail();
            }
        });
    }

    public void onDestroy() {
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
