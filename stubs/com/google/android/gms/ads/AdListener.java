// Stand-in for the ads SDK's ad listener (the ad service is not rebuilt here).
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when an ad has loaded; the stand-in never loads one. */
    public void onAdLoaded() {
    }
}
