/* Stand-in for Google Mobile Ads (AdMob), a service not rebuilt here: it serves no ad. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
