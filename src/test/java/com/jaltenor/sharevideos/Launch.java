package com.jaltenor.sharevideos;

import android.app.Activity;

import com.jaltenor.sharevideos.activities.MainActivity;
import com.jaltenor.sharevideos.activities.Splash;
import com.jaltenor.sharevideos.adapter.DatabaseAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as a user does, from its launcher Splash, against the stand-in content server,
 * and prints each activity it reaches and the app's log, ending on the home screen.
 * Run with the README's start command; it is not one of the tests.
 */
public class Launch extends Host {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        reached(Robolectric.buildActivity(Splash.class).setup().get());
        MainActivity home = next(MainActivity.class);
        reached(home);
        runFor(2000);
        DatabaseAdapter db = new DatabaseAdapter(home);
        System.out.println("Catalog stored: videos " + db.getAllOurStoreThemeData() + ", images "
                + db.getAllWallpapersThemeData() + ", GIFs " + db.getAllGIFThemeData());
        System.out.println("Home screen: " + home.getTitle());
    }

    private static void reached(Activity activity) {
        System.out.println("==> Reached " + activity.getClass().getSimpleName());
    }
}
