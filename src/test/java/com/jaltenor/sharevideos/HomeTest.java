/*
 * Tests of the home screen reached through Splash. They check that each tile opens Main2Activity
 * with its fragment, that the version stored in AppPrefs' CurrentVersion decides whether the
 * upgrade prompt appears, and that the list of other apps loaded by SettingService fills a row
 * list and the two menu entries and opens their store pages.
 */
package com.jaltenor.sharevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaltenor.sharevideos.Utils.AppPrefs;
import com.jaltenor.sharevideos.activities.Main2Activity;
import com.jaltenor.sharevideos.activities.MainActivity;
import com.jaltenor.sharevideos.fragment.HDWallpaperFragment;
import com.jaltenor.sharevideos.fragment.OurStoreFragment;
import com.jaltenor.sharevideos.fragment.gif.GIFWallpaperFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Home tiles, new version prompt, more apps. */
public class HomeTest extends Host {

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity home = launch();
        // Each tap starts a new Main2Activity, which next() builds, so each check sees the
        // fragment chosen by that tile.
        home.findViewById(R.id.menu_Gradient).performClick();
        assertTrue(shown(next(Main2Activity.class)) instanceof OurStoreFragment);
        home.findViewById(R.id.menu_TopWallpaper).performClick();
        assertTrue(shown(next(Main2Activity.class)) instanceof GIFWallpaperFragment);
        home.findViewById(R.id.menu_HDWallpaper).performClick();
        assertTrue(shown(next(Main2Activity.class)) instanceof HDWallpaperFragment);
    }

    /** The home screen once DownloadService has stored this catalog version. */
    private MainActivity homeWithVersion(String current) {
        // Stored before the activity is built, so MainActivity reads it during setup.
        new AppPrefs(app()).setCurrentVersion(current);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void newVersionPromptsAnUpgrade() {
        // The first launch runs Splash and the services it starts before the version is
        // overwritten.
        launch();
        // With "4" the home screen prompts; with "3", which the next test treats as the same
        // version, no dialog appears.
        MainActivity home = homeWithVersion("4");
        SweetAlertDialog prompt = latestSweetAlert();
        assertEquals("New Version Available !", prompt.getTitleText());

        // Confirming finishes the home screen and shows a second dialog, whose confirm opens this
        // package's store page.
        prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(home.isFinishing());
        latestSweetAlert().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jaltenor.sharevideos", store.getDataString());
    }

    @Test
    public void exitClosesThePromptAndSameVersionShowsNone() {
        launch();
        MainActivity home = homeWithVersion("4");
        // Cancelling also finishes the home screen but starts no activity.
        latestSweetAlert().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Clears the earlier dialogs so that only a dialog from the second home screen would
        // count.
        ShadowDialog.reset();
        homeWithVersion("3");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void moreAppsListTheOtherAppsAndOpenTheirStorePage() {
        MainActivity home = launch();
        View outApp = home.findViewById(R.id.outApp);
        // The outApp panel stays hidden until the list arrives; 1.5 s of the app's clock is enough
        // for it to show.
        assertFalse(outApp.isShown());
        runFor(1500);
        assertTrue(outApp.isShown());

        List<String> names = new ArrayList<>();
        List<View> rows = rows((RecyclerView) home.findViewById(R.id.RecyclerMoreApp));
        for (View row : rows) {
            names.add(((TextView) row.findViewById(R.id.text_horizontal_image)).getText().toString());
        }
        // The rows follow the order of the list the server sends.
        assertEquals(Arrays.asList("Photo Frames", "Sticker Maker", "Video Editor"), names);
        // Each menu entry's title is the app's name followed by " AD ".
        assertEquals("Photo Frames AD ", MainActivity.nav_MoreApp1.getTitle().toString());
        assertEquals("Sticker Maker AD ", MainActivity.nav_MoreApp2.getTitle().toString());

        // Tapping row 1's image opens the second app's page, and the first menu entry maps to
        // index 0, the first app.
        rows.get(1).findViewById(R.id.image).performClick();
        assertEquals("market://details?id=org.example.stickers", nextStarted().getDataString());
        shadowOf(home).clickMenuItem(R.id.nav_MoreApp1);
        assertEquals("market://details?id=org.example.photoframes", nextStarted().getDataString());
    }
}
