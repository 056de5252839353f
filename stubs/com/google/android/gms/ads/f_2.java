// Stand-in for the ads SDK's entry point under the short name the app calls (the ad service is not
// rebuilt here): it hands out the rewarded video stand-in.
package com.google.android.gms.ads;

import android.content.Context;

public class f_2 {
    /** Initialises the SDK with an app id; the stand-in has nothing to set up. */
    public static void a(Context context, String applicationId) {
    }

    /** Returns the rewarded video ad for this context. */
    public static com.google.android.gms.ads.e.b a(Context context) {
        return new com.google.android.gms.ads.e.b();
    }
}
