// Stand-in for the NativeX SDK's AdInfo: describes the placement an ad event is about.
package com.nativex.monetization.mraid;

import com.nativex.monetization.enums.NativeXAdPlacement;

public class AdInfo {
    private final String placement;

    public AdInfo(NativeXAdPlacement placement) {
        this.placement = placement == null ? null : placement.name();
    }

    public String getPlacement() {
        return placement;
    }
}
