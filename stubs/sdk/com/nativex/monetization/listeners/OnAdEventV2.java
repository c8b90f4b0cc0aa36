// Stand-in for the NativeX SDK's OnAdEventV2: ad event callback of fetchAd()/showReadyAd().
package com.nativex.monetization.listeners;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.mraid.AdInfo;

public interface OnAdEventV2 {
    void onEvent(AdEvent event, AdInfo adInfo, String message);
}
