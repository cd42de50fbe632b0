/*
 * Robolectric tests, run through Host, of the GIF tile. Each test launches from Splash, opens the
 * tile menu_TopWallpaper and waits for the grid rows. The tests cover the grid labels, a tap that
 * opens GIFPagerFragment, a download whose saved bytes equal the served ones, playing and sharing,
 * a connection that drops halfway, leaving before the download starts, and a grid cell that is
 * reused for another item.
 */
package com.jaltenor.sharevideos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.sharevideos.Utils.AppPrefs;
import com.jaltenor.sharevideos.activities.Main2Activity;
import com.jaltenor.sharevideos.fragment.gif.GIFPagerFragment;
import com.jaltenor.sharevideos.fragment.gif.GIFWallpaperFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/** The GIF grid and the GIF screen. */
public class GIFTest extends Host {

    private static final String GIFS = "/CPFrame/GIF/";

    /** Opens the GIFs and taps the one at this position. */
    private View openGif(int position) {
        Main2Activity screen = openTile(R.id.menu_TopWallpaper);
        rows((RecyclerView) screen.findViewById(R.id.RecyclerMoreApp)).get(position).findViewById(R.id.OurStoreImage).performClick();
        // Returns the pager's root view, which holds the download, play and share buttons.
        return ((GIFPagerFragment) shown(screen)).getView();
    }

    @Test
    public void gridShowsTheGifsAndATapOpensThatGif() {
        Main2Activity screen = openTile(R.id.menu_TopWallpaper);
        List<View> rows = rows((RecyclerView) screen.findViewById(R.id.RecyclerMoreApp));
        assertEquals("Dance", ((TextView) rows.get(0).findViewById(R.id.imgDownload)).getText().toString());
        assertEquals("Clap", ((TextView) rows.get(1).findViewById(R.id.imgDownload)).getText().toString());

        rows.get(1).findViewById(R.id.OurStoreImage).performClick();
        assertTrue(shown(screen) instanceof GIFPagerFragment);
        // The tapped position is stored as a String frame id, so tapping row 1 gives "1".
        assertEquals("1", new AppPrefs(app()).getFrameId());
    }

    /** The saved GIF is shown with ImageView.setImageURI, which takes native graphics here. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCellRecycledForASavedGifKeepsIt() throws Exception {
        // Clap.gif, row 1, is already saved while the server holds back Dance.gif, row 0;
        // rebinding row 0's cell to Clap must not be overwritten when Dance finally arrives.
        saveBefore(GIFS, "GIF/", "Clap.gif");
        assertTrue(recycledCellKeepsItsImage(R.id.menu_TopWallpaper, "Dance.gif"));
    }

    @Test
    public void downloadPlayAndShare() throws Exception {
        View screen = openGif(0);
        screen.findViewById(R.id.FL_Donload).performClick();
        toasted("File Downloaded");
        File file = saved(GIFS, "Dance.gif");
        assertArrayEquals(served("GIF/", "Dance.gif"), Files.readAllBytes(file.toPath()));
        // A second tap finds the file on disk and only toasts, with no new download.
        screen.findViewById(R.id.FL_Donload).performClick();
        toasted("File All Ready Downloaded");

        screen.findViewById(R.id.imgPlay).performClick();
        assertTrue(((GifImageView) screen.findViewById(R.id.gifimageview)).getDrawable() instanceof GifDrawable);
        // Playing hides the Preview view and puts an animated GifDrawable in the GIF view.
        assertFalse(screen.findViewById(R.id.Preview).isShown());

        screen.findViewById(R.id.FL_Exit).performClick();
        // The shared stream is the file Uri of the GIF just saved.
        assertEquals(Uri.fromFile(file), sharedStream());
    }

    @Test
    public void failedDownloadLeavesNoFileToPlayOrShare() throws Exception {
        View screen = openGif(0);
        // The server drops each file halfway; failHalfway checks that no file is saved, no success
        // toast appears and nothing is shared.
        failHalfway(screen.findViewById(R.id.FL_Donload), screen.findViewById(R.id.FL_Exit),
                screen.findViewById(R.id.LL_Dialog), saved(GIFS, "Dance.gif"));
    }

    @Test
    public void leavingBeforeTheDownloadStartsIsNoCrash() {
        Main2Activity screen = openTile(R.id.menu_TopWallpaper);
        rows((RecyclerView) screen.findViewById(R.id.RecyclerMoreApp)).get(0).findViewById(R.id.OurStoreImage).performClick();
        shown(screen).getView().findViewById(R.id.FL_Donload).performClick();
        // Going back right after the download tap, then running 3 s of the app's clock, lets any
        // delayed work run after the pager has gone; the grid must be showing again.
        screen.onBackPressed();
        runFor(3000);
        assertTrue(shown(screen) instanceof GIFWallpaperFragment);
    }

    @Test
    public void shareDownloadsAMissingGifFirst() throws Exception {
        // Clap.gif is not on disk, so the share must download it first; the bytes check proves the
        // whole file arrived.
        View screen = openGif(1);
        screen.findViewById(R.id.FL_Exit).performClick();
        File file = saved(GIFS, "Clap.gif");
        assertEquals(Uri.fromFile(file), sharedStream());
        assertArrayEquals(served("GIF/", "Clap.gif"), Files.readAllBytes(file.toPath()));
    }
}
