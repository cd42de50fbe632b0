/*
 * Tests of the HD wallpaper tile, under native graphics, with two shadows: a download request that
 * lands under shared storage, and a wallpaper service that records the bitmap it is given. The app
 * queues downloads with DownloadManager, and the tests finish them by hand, either with
 * systemDownloads, which copies the file from the content server and broadcasts completion, or by
 * setting a failed status. The tests check the grid labels, the pager's starting page, a download
 * into /CPFrame/Wallpaper/, set as wallpaper, share, a failed download, a share that reads off the
 * main thread, and each page reading its own label.
 */
package com.jaltenor.sharevideos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.sharevideos.activities.Main2Activity;
import com.jaltenor.sharevideos.fragment.HDImagePagerFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The HD image grid and pager. A saved image is shown with ImageView.setImageURI,
 * which Robolectric's legacy graphics can't decode (ImageDecoder fails): native graphics does it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {HDImagesTest.DeviceDownloadRequest.class, HDImagesTest.DeviceWallpaperService.class})
public class HDImagesTest extends Host {

    /** A device lets an app that targets 22 download into any folder of shared storage. */
    @Implements(DownloadManager.Request.class)
    public static class DeviceDownloadRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The wrapped Request, returned so the call chains like the real method.
         */
        @RealObject
        DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Resolves dirType under the shared storage root and creates the folder first, so the
            // destination is the same file that saved() names, as
            // downloadThenSetAsWallpaperAndShare checks.
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            // Records dir plus subPath as the destination that getDestination later returns.
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    /** The device's wallpaper service, which takes the bitmap. */
    @Implements(WallpaperManager.class)
    public static class DeviceWallpaperService {
        /**
         * The last bitmap the app set; null until the first call.
         */
        static Bitmap wallpaper;

        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            // Builds a WallpaperManager without running its real constructor, so the app's
            // getInstance call works here.
            return Shadow.newInstanceOf(WallpaperManager.class);
        }

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    private static final String WALLPAPERS = "/CPFrame/Wallpaper/";

    /** Opens the HD images and taps the image at this position. */
    private ViewPager openPagerAt(int position) {
        Main2Activity screen = openTile(R.id.menu_HDWallpaper);
        rows((RecyclerView) screen.findViewById(R.id.RecyclerMoreApp)).get(position).findViewById(R.id.OurStoreImage).performClick();
        HDImagePagerFragment pager = (HDImagePagerFragment) shown(screen);
        return (ViewPager) pager.getView().findViewById(R.id.viewPager);
    }

    /** The page on screen. */
    private View page(ViewPager pager) {
        // A one-slot array lets the lambda hand back the page it finds.
        View[] page = new View[1];
        runUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                // The page on screen is the child that has been laid out (width above 0) and whose
                // left edge equals the pager's scroll; for example, with pages 1080 wide and
                // scrollX 1080, the second page matches and its kept neighbours do not.
                if (child.getWidth() > 0 && child.getLeft() == pager.getScrollX()) {
                    page[0] = child;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static String label(View page) {
        return ((TextView) page.findViewById(R.id.txtDownload)).getText().toString();
    }

    /** The request that the app queued last with DownloadManager. */
    private static DownloadManager.Request queued() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        // Requests are indexed from 0 in the order they were queued, so count - 1 is the newest.
        return downloads.getRequest(downloads.getRequestCount() - 1);
    }

    /** The system's download: fetches the queued URL into its destination, then says it is done. */
    private static void systemDownloads(DownloadManager.Request request) throws Exception {
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        // The shadow only records the request, so the copy is done here, replacing any file
        // already at the destination.
        try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
            Files.copy(in, new File(shadow.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The status is set before the broadcast, so anything the app reads when the broadcast
        // arrives already reports success.
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Test
    public void gridShowsTheImagesAndATapOpensThePagerThere() {
        Main2Activity screen = openTile(R.id.menu_HDWallpaper);
        List<View> rows = rows((RecyclerView) screen.findViewById(R.id.RecyclerMoreApp));
        assertEquals("Mountain", ((TextView) rows.get(0).findViewById(R.id.imgDownload)).getText().toString());
        assertEquals("Forest", ((TextView) rows.get(1).findViewById(R.id.imgDownload)).getText().toString());

        rows.get(1).findViewById(R.id.OurStoreImage).performClick();
        // The pager opens on the tapped position, 1.
        assertEquals(1, ((ViewPager) shown(screen).getView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aCellRecycledForASavedImageKeepsIt() throws Exception {
        saveBefore(WALLPAPERS, "HDWallpaper/", "Forest.png");
        // Forest.png, row 1, is already saved while Mountain.png, row 0, is held back by the
        // server.
        assertTrue(recycledCellKeepsItsImage(R.id.menu_HDWallpaper, "Mountain.png"));
    }

    @Test
    public void downloadThenSetAsWallpaperAndShare() throws Exception {
        ViewPager pager = openPagerAt(0);
        assertEquals("Download", label(page(pager)));
        page(pager).findViewById(R.id.FL_Donload).performClick();

        DownloadManager.Request request = queued();
        // The address is the download URL, then the HDWallpaper/ folder, then the file name.
        assertEquals("http://127.0.0.1:8765/HDWallpaper/Mountain.png", shadowOf(request).getUri().toString());
        File file = saved(WALLPAPERS, "Mountain.png");
        assertEquals(Uri.fromFile(file), shadowOf(request).getDestination());
        systemDownloads(request);
        // The label turns from "Download" to "Set As" once the completed file is found; runUntil
        // keeps the looper running until that happens.
        runUntil(() -> "Set As".equals(label(page(pager))));
        assertArrayEquals(served("HDWallpaper/", "Mountain.png"), Files.readAllBytes(file.toPath()));

        // The same button, now labelled "Set As", hands the image to the wallpaper service.
        page(pager).findViewById(R.id.FL_Donload).performClick();
        assertNotNull(DeviceWallpaperService.wallpaper);
        toasted("Wallpaper Changed");

        page(pager).findViewById(R.id.FL_Exit).performClick();
        Uri shared = sharedStream();
        // Only checks that a non-empty image file was shared, not which path it has.
        assertTrue(new File(shared.getPath()).length() > 0);
    }

    @Test
    public void failedDownloadClosesTheDialog() {
        ViewPager pager = openPagerAt(0);
        page(pager).findViewById(R.id.FL_Donload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // A failed status followed by the broadcast must close the dialog and leave the label at
        // "Download".
        shadowOf(queued()).setStatus(DownloadManager.STATUS_FAILED);
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        runUntil(() -> !dialog.isShowing());
        assertEquals("Download", label(page(pager)));
    }

    @Test
    public void shareReadsTheImageOffTheMainThread() throws Exception {
        // Mountain.png is already on disk, but the server still holds it back, so any fetch the
        // share makes waits for release.
        saveBefore(WALLPAPERS, "HDWallpaper/", "Mountain.png");
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch sent = new CountDownLatch(1);
        serveHeldBack("Mountain.png", release, sent);
        ViewPager pager = openPagerAt(0);

        page(pager).findViewById(R.id.FL_Exit).performClick();
        // If the click read the image on the main thread, it would block until the server's 10 s
        // wait ran out, and sent would already be 0 here.
        assertEquals("the click waited for the server", 1, sent.getCount());
        release.countDown();
        assertTrue(new File(sharedStream().getPath()).length() > 0);
    }

    @Test
    public void eachPageButtonReadsItsOwnLabel() throws Exception {
        // Only Forest.png, page 1, is saved, so page 1 shows "Set As"; page 0 must use its own
        // "Download" label and queue Mountain, not act on its neighbour's label.
        saveBefore(WALLPAPERS, "HDWallpaper/", "Forest.png");
        ViewPager pager = openPagerAt(0);
        View first = page(pager);
        assertEquals("Download", label(first));
        first.findViewById(R.id.FL_Donload).performClick();
        assertEquals("http://127.0.0.1:8765/HDWallpaper/Mountain.png", shadowOf(queued()).getUri().toString());
    }
}
