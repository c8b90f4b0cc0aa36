// Stand-in for the Supersonic SDK's SupersonicFactory: hands out one agent that never
// has an offer or video ready and answers on the main thread through the listeners.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.mediationsdk.logger.SupersonicError;

public final class SupersonicFactory {
    private static final Supersonic INSTANCE = new NoFillSupersonic();

    private SupersonicFactory() {
    }

    public static Supersonic getInstance() {
        return INSTANCE;
    }

    private static final class NoFillSupersonic implements Supersonic {
        static final int ERROR_NO_OFFERS = 1;
        static final int ERROR_NO_VIDEO = 2;

        private volatile OfferwallListener offerwallListener;
        private volatile RewardedVideoListener rewardedVideoListener;

        /**
         * This does nothing and notifies no listener, whereas the Supersonic SDK starts loading
         * interstitials.
         */
        @Override
        public void initInterstitial(Activity activity, String appKey, String userId) {
        }

        @Override
        public void setOfferwallListener(OfferwallListener listener) {
            offerwallListener = listener;
        }

        @Override
        public void initOfferwall(Activity activity, String appKey, String userId) {
            final OfferwallListener listener = offerwallListener;
            if (listener == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    // Reports success without contacting any server, yet afterwards every show
                    // fails.
                    listener.onOfferwallInitSuccess();
                }
            });
        }

        @Override
        public void showOfferwall() {
            final OfferwallListener listener = offerwallListener;
            if (listener == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onOfferwallShowFail(new SupersonicError(ERROR_NO_OFFERS, "No offers available"));
                }
            });
        }

        @Override
        public void setRewardedVideoListener(RewardedVideoListener listener) {
            rewardedVideoListener = listener;
        }

        @Override
        public void initRewardedVideo(Activity activity, String appKey, String userId) {
            final RewardedVideoListener listener = rewardedVideoListener;
            if (listener == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoInitSuccess();
                    // Availability is always reported false, so the app never sees a video ready
                    // to show.
                    listener.onVideoAvailabilityChanged(false);
                }
            });
        }

        @Override
        public boolean isRewardedVideoAvailable() {
            return false;
        }

        @Override
        public void showRewardedVideo() {
            final RewardedVideoListener listener = rewardedVideoListener;
            if (listener == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoShowFail(new SupersonicError(ERROR_NO_VIDEO, "No video available"));
                }
            });
        }

        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
        }

        private static void post(Runnable callback) {
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }
}
