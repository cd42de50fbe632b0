/*
 * Tests the video list on the Main2Activity opened from the menu_Gradient tile: its RecyclerView
 * rows lead to VideoPreviewFragment, which streams from the local server, downloads into the
 * videos folder and shares the saved file. Saved bytes are compared with the bytes the server
 * serves, and a video saved beforehand plays from the file instead of the stream.
 */
package com.jaltenor.sharevideos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.jaltenor.sharevideos.Utils.AppPrefs;
import com.jaltenor.sharevideos.activities.Main2Activity;
import com.jaltenor.sharevideos.fragment.PreviewFragment;
import com.jaltenor.sharevideos.fragment.VideoPreviewFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** The video list, streaming, downloading and sharing a video, a saved video. */
public class VideosTest extends Host {

    /**
     * Folder under shared storage that saved() and saveBefore() resolve file names against.
     */
    private static final String VIDEOS = "/CPFrame/Videos/";

    private List<View> videoRows(Main2Activity screen) {
        return rows((RecyclerView) screen.findViewById(R.id.RecyclerLiveWallpaper));
    }

    /** Taps the unsaved "Ocean Waves.mp4" in the list and returns the screen that streams it. */
    private VideoPreviewFragment openStream() {
        // Row 1 is Ocean Waves.mp4, listed after Sunrise.mp4; the tests using it start with no
        // such file on disk.
        videoRows(openTile(R.id.menu_Gradient)).get(1).findViewById(R.id.OurStoreImage).performClick();
        return next(VideoPreviewFragment.class);
    }

    @Test
    public void listShowsTheVideosAndATapOpensTheStream() {
        List<View> rows = videoRows(openTile(R.id.menu_Gradient));
        // Rows show the name without its .mp4 extension.
        assertEquals("Sunrise", ((TextView) rows.get(0).findViewById(R.id.imgDownload)).getText().toString());
        assertEquals("Ocean Waves", ((TextView) rows.get(1).findViewById(R.id.imgDownload)).getText().toString());

        rows.get(0).findViewById(R.id.OurStoreImage).performClick();
        next(VideoPreviewFragment.class);
        // Tapping a row records the chosen file name as the pip id.
        assertEquals("Sunrise.mp4", new AppPrefs(app()).getPipId());
    }

    @Test
    public void streamDownloadThenShare() throws Exception {
        VideoPreviewFragment screen = openStream();
        VideoView player = (VideoView) screen.findViewById(R.id.video_view);
        // The space in the name is percent-encoded: Ocean Waves.mp4 becomes Ocean%20Waves.mp4
        // after the server's /Videos/ path.
        assertEquals("http://127.0.0.1:8765/Videos/Ocean%20Waves.mp4", shadowOf(player).getVideoURIString());

        screen.findViewById(R.id.videoDownload).performClick();
        // The progress dialog shows during the download, and its text reaches "100 %" once the
        // file is written.
        assertTrue(screen.findViewById(R.id.LL_Dialog).isShown());
        toasted("File Downloaded");
        File file = saved(VIDEOS, "Ocean Waves.mp4");
        assertArrayEquals(served("Videos/", "Ocean Waves.mp4"), Files.readAllBytes(file.toPath()));
        assertEquals("100 %", ((TextView) screen.findViewById(R.id.textProgress)).getText().toString());

        screen.findViewById(R.id.videoShare).performClick();
        assertEquals(Uri.fromFile(file), sharedStream());
    }

    @Test
    public void shareDownloadsAMissingVideoFirst() throws Exception {
        VideoPreviewFragment screen = openStream();
        // Sharing before any download must first save the file, then share its file Uri.
        screen.findViewById(R.id.videoShare).performClick();
        File file = saved(VIDEOS, "Ocean Waves.mp4");
        assertEquals(Uri.fromFile(file), sharedStream());
        assertArrayEquals(served("Videos/", "Ocean Waves.mp4"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedDownloadLeavesNoFileToCountAsSavedOrShare() throws Exception {
        VideoPreviewFragment screen = openStream();
        // Checked with the download and share buttons, the progress dialog and the path the file
        // would take; per the test's name, a failed download must leave no file there.
        failHalfway(screen.findViewById(R.id.videoDownload), screen.findViewById(R.id.videoShare),
                screen.findViewById(R.id.LL_Dialog), saved(VIDEOS, "Ocean Waves.mp4"));
    }

    @Test
    public void savedVideoPlaysFromSharedStorage() throws Exception {
        // Putting Sunrise.mp4 into the folder before the screen opens makes the list treat it as
        // saved.
        File file = saveBefore(VIDEOS, "Videos/", "Sunrise.mp4");
        Main2Activity screen = openTile(R.id.menu_Gradient);
        videoRows(screen).get(0).findViewById(R.id.OurStoreImage).performClick();
        PreviewFragment preview = (PreviewFragment) shown(screen);
        // A saved video plays from its file Uri rather than the server URL.
        assertEquals(Uri.fromFile(file).toString(), shadowOf((VideoView) preview.getView()).getVideoURIString());
    }
}
