// Stand-in for the ads SDK's rewarded video ad (the ad service is not rebuilt here): a load always
// reports to its listener that it failed, and it never shows.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the unit: there never is one, so the listener hears of the failure. */
    public void loadAd(String adUnitId, AdRequest request) {
        if (listener != null) {
            // This is called inside loadAd, while the SDK reports it later.
            listener.onRewardedVideoAdFailedToLoad(3); // 3: no ad to fill the request
        }
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void show() {
    }
}
