// Stand-in for the NativeX SDK's NativeXAdPlacement: the ad placements the app uses.
package com.nativex.monetization.enums;

public enum NativeXAdPlacement {
    Game_Launch
}
