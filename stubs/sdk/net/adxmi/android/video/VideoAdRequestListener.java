// Stand-in for the Adxmi SDK's VideoAdRequestListener: result of VideoAdManager.requestVideoAd().
package net.adxmi.android.video;

public interface VideoAdRequestListener {
    void onRequestSucceed();

    void onRequestFail(int errorCode);
}
