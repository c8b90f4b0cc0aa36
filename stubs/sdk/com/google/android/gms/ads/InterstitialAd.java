// Stand-in for the mobile ads SDK's InterstitialAd (com.google.android.gms.ads):
// never has an ad loaded, so show() has nothing to display.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
