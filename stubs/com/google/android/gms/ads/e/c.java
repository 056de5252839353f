// Stand-in for the ads SDK's rewarded video listener, under the short names the app implements
// (the ad service is not rebuilt here).
package com.google.android.gms.ads.e;

public interface c {
    /** The ad is loaded. */
    void A();

    /** The ad opened. */
    void y();

    /** The video started. */
    void z();

    /** The user earned the reward. */
    void a(a_2 reward);

    /** The ad closed. */
    void B();

    /** The user left the app through the ad. */
    void C();

    /** The ad failed to load, with an error code. */
    void b(int errorCode);
}
