/*
 * Stand-in: the app's own Audience Network ad preloader, which needs the ad service that is not
 * rebuilt here. It preloads nothing, so no ad joins a screen.
 */
package com.jaltenor.sharevideos.Utils;

import android.util.Log;

public class AddOptimization {

    public static void loadADAudiounce() {
        Log.e("AddOptimization", "No Audience Network ad to preload");
    }
}
