// Stand-in for the ads SDK's rewarded video ad, under the short name the app calls (the ad service
// is not rebuilt here): a load always reports to its listener that it failed, and it never shows.
package com.google.android.gms.ads.e;

import com.google.android.gms.ads.AdRequest;

public class b {
    private c listener;

    /** Sets the listener. */
    public void a(c listener) {
        this.listener = listener;
    }

    /** Loads an ad for the unit: there never is one, so the listener hears of the failure. */
    public void a(String adUnitId, AdRequest request) {
        if (listener != null) {
            listener.b(3); // 3: no ad to fill the request
        }
    }

    /** Whether an ad is loaded: never. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void a() {
    }
}
