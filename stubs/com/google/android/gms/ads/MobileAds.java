// Stand-in for the ads SDK's entry point (the ad service is not rebuilt here): it hands out the
// rewarded video stand-in.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** Initialises the SDK with an app id; the stand-in has nothing to set up. */
    public static void initialize(Context context, String applicationId) {
    }

    /** Returns the rewarded video ad for this context. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
