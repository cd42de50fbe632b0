/*
 * Stand-in for the Facebook SDK core, a sign-in and analytics service not rebuilt here. It keeps
 * the application context it was initialised with, as the SDK does.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
