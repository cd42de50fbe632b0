/*
 * Tests the launch path through Splash: the first launch fills the catalog tables and sets the
 * previous-version preference, a later launch refreshes the tables through DownloadService, and a
 * missing connection or a stopped server shows the network dialog instead. Tests share the app's
 * database and AppPrefs through app(), and Host's services list and server. Edits to the database
 * are made only after launch() has created and filled it.
 */
package com.jaltenor.sharevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaltenor.sharevideos.Utils.AppPrefs;
import com.jaltenor.sharevideos.activities.MainActivity;
import com.jaltenor.sharevideos.activities.Splash;
import com.jaltenor.sharevideos.adapter.DatabaseAdapter;
import com.jaltenor.sharevideos.services.DownloadService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/** First launch, later launches, no connection. */
public class LaunchTest extends Host {

    /**
     * Expected rows in their stored order, so a reordering fails the comparisons as well as a
     * missing row.
     */
    private static final List<String> VIDEOS = Arrays.asList("Sunrise.mp4", "Ocean Waves.mp4");
    private static final List<String> IMAGES = Arrays.asList("Mountain.png", "Forest.png");
    private static final List<String> GIFS = Arrays.asList("Dance.gif", "Clap.gif");

    /**
     * Each result is copied into an ArrayList so that equals compares element by element, in
     * order, against the List constants, whatever collection type the adapter returns.
     */
    private void assertCatalogStored() {
        DatabaseAdapter db = new DatabaseAdapter(app());
        assertEquals(VIDEOS, new ArrayList<>(db.getAllOurStoreThemeData()));
        assertEquals(IMAGES, new ArrayList<>(db.getAllWallpapersThemeData()));
        assertEquals(GIFS, new ArrayList<>(db.getAllGIFThemeData()));
    }

    @Test
    public void firstLaunchStoresTheCatalogAndOpensHome() {
        launch();
        assertCatalogStored();
        assertEquals("3", new AppPrefs(app()).getPrevVersion());
    }

    /** Launches again, as a later launch, and waits until DownloadService has stopped itself. */
    private void relaunchAndRefresh() {
        // Cleared so the search below can only find the DownloadService started by this relaunch,
        // not one left from launch(); findFirst().get() throws, failing the test, if none started.
        services.clear();
        Robolectric.buildActivity(Splash.class).setup();
        next(MainActivity.class);
        DownloadService service = (DownloadService) services.stream()
                .filter(s -> s instanceof DownloadService).findFirst().get();
        // Waiting for stopSelf means the service has finished its work before the tables are read.
        runUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void laterLaunchRefreshesTheCatalogThroughDownloadService() {
        launch();
        // Opens the same database file directly to change rows without going through the adapter.
        SQLiteDatabase db = app().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        db.execSQL("DELETE FROM WallpaperMaster WHERE Images = 'Forest.png'");
        // Same count as the catalog: the table is left as it is, renamed row and all.
        db.execSQL("UPDATE GIFImagesMaster SET Images = 'Old.gif' WHERE Images = 'Clap.gif'");
        db.close();

        relaunchAndRefresh();
        DatabaseAdapter adapter = new DatabaseAdapter(app());
        // The images table held 1 row against 2 in the catalog, so the refresh is expected to
        // rebuild it as Mountain.png, Forest.png.
        assertEquals(IMAGES, new ArrayList<>(adapter.getAllWallpapersThemeData()));
        assertEquals(Arrays.asList("Dance.gif", "Old.gif"), new ArrayList<>(adapter.getAllGIFThemeData()));
        assertEquals("3", new AppPrefs(app()).getCurrentVersion());
    }

    @Test
    public void aVideoEntryWithoutItsNameLeavesTheOtherTablesToTheRefresh() throws Exception {
        launch();
        // Replaces the served catalog with one holding a single entry in each list, while both
        // tables still hold two rows from launch().
        byte[] catalog = ("{\"VersionCode\": \"4\", \"Videos\": [{\"Name\": \"Sunrise.mp4\"}],"
                + " \"Images\": [{\"Image\": \"Forest.png\"}], \"GIFImages\": [{\"GIFImages\": \"Clap.gif\"}]}").getBytes();
        // Requests for catalog.json get these bytes; any other path gets the folder's file as
        // before.
        serve((path, file, exchange) -> sendWhole(path.endsWith("catalog.json") ? catalog : file, exchange));

        relaunchAndRefresh();
        DatabaseAdapter adapter = new DatabaseAdapter(app());
        // With 2 rows against 1 listed, both tables are expected to be replaced by just the
        // catalog's single entry.
        assertEquals(Arrays.asList("Forest.png"), new ArrayList<>(adapter.getAllWallpapersThemeData()));
        assertEquals(Arrays.asList("Clap.gif"), new ArrayList<>(adapter.getAllGIFThemeData()));
    }

    @Test
    public void noConnectionAsksAgainUntilOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Splash.class).setup();
        SweetAlertDialog first = latestSweetAlert();
        assertEquals("Network / Internet Problem !", first.getTitleText());

        // Confirming while still offline must open a fresh dialog rather than reuse the first one,
        // hence assertNotSame.
        first.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        SweetAlertDialog again = latestSweetAlert();
        assertNotSame(first, again);
        assertEquals("Network / Internet Problem !", again.getTitleText());

        // Once a connected Wi-Fi network is reported, the next confirm is expected to move on to
        // loading and then to home with the catalog stored.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        again.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("Loading", latestSweetAlert().getTitleText());
        next(MainActivity.class);
        assertCatalogStored();
    }

    @Test
    public void serverNotAnsweringShowsTheNetworkDialog() {
        // stop(0) closes the server at once, so the catalog request fails; the dialog arrives only
        // after that failure, hence runUntil, and no further activity is started.
        server.stop(0);
        Robolectric.buildActivity(Splash.class).setup();
        runUntil(() -> latestSweetAlert() != null);
        assertEquals("Network / Internet Problem !", latestSweetAlert().getTitleText());
        assertTrue(shadowOf(app()).getNextStartedActivity() == null);
    }
}
