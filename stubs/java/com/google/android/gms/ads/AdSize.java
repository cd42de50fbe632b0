/* Stand-in for Google Mobile Ads (AdMob), a service not rebuilt here: it serves no ad. */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public AdSize(int width, int height) {
    }
}
