// Stand-in for the Supersonic SDK's Placement: the reward placement passed to
// RewardedVideoListener.onRewardedVideoAdRewarded; the app reads nothing from it.
package com.supersonic.mediationsdk.model;

public class Placement {
}
