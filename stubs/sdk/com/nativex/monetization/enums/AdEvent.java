// Stand-in for the NativeX SDK's AdEvent: the ad event reported to OnAdEventV2.
package com.nativex.monetization.enums;

public enum AdEvent {
    NO_AD
}
