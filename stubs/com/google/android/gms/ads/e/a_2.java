// Stand-in for the ads SDK's reward item, under the short name the app uses (the ad service is
// not rebuilt here).
package com.google.android.gms.ads.e;

public interface a_2 {
}
