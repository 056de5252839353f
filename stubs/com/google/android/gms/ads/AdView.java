// Stand-in for the ads SDK's banner view (the ad service is not rebuilt here): a plain empty view
// that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the request; no ad is ever served, so the banner stays empty. */
    public void loadAd(AdRequest request) {
    }
}
