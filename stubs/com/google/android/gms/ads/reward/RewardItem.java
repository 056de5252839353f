// Stand-in for the ads SDK's reward item (the ad service is not rebuilt here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
