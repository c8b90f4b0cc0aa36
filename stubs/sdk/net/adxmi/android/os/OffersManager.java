// Stand-in for the Adxmi SDK's OffersManager: there are never offers, so
// showOffersWall() only tells the user so with a Toast posted on the main thread.
package net.adxmi.android.os;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class OffersManager {
    static final String NO_OFFERS = "No offers available";

    private static final OffersManager INSTANCE = new OffersManager();

    private volatile Context context;
    private volatile String customUserId;

    private OffersManager() {
    }

    public static OffersManager getInstance(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            INSTANCE.context = app != null ? app : context;
        }
        return INSTANCE;
    }

    public void onAppLaunch() {
    }

    public void setCustomUserId(String userId) {
        customUserId = userId;
    }

    public void showOffersWall() {
        final Context target = context;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(target, NO_OFFERS, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onAppExit() {
    }
}
