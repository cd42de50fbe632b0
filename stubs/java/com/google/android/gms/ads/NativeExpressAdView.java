/* Stand-in for Google Mobile Ads (AdMob), a service not rebuilt here: it serves no ad. */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }
}
