// Stand-in for the Adxmi SDK's VideoAdListener: playback callbacks of VideoAdManager.showVideo().
package net.adxmi.android.video;

public interface VideoAdListener {
    void onVideoCallback(boolean isCallBack);

    void onVideoPlayComplete();

    void onVideoPlayFail();

    void onVideoPlayInterrupt();
}
