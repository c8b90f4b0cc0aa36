// Stand-in for the Supersonic SDK's Supersonic agent interface: the calls the app
// makes on the instance it gets from SupersonicFactory.getInstance().
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

public interface Supersonic {
    void initInterstitial(Activity activity, String appKey, String userId);

    void setOfferwallListener(OfferwallListener listener);

    void initOfferwall(Activity activity, String appKey, String userId);

    void showOfferwall();

    void setRewardedVideoListener(RewardedVideoListener listener);

    void initRewardedVideo(Activity activity, String appKey, String userId);

    boolean isRewardedVideoAvailable();

    void showRewardedVideo();

    void onResume(Activity activity);

    void onPause(Activity activity);
}
