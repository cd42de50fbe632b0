/* Stand-in for Facebook Audience Network, an ad service not rebuilt here: it serves no ad. No ad ever loads, so nothing is rendered: an empty view. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
