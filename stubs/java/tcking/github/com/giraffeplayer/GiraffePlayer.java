/*
 * Stand-in for GiraffePlayer, a video player library that no registry here serves. It plays the
 * given URL in Android's own VideoView, the view with id "video_view" in the activity's layout,
 * and hands the player's completion, info and error events to the listeners it is given.
 */
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

public class GiraffePlayer {

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    private final VideoView videoView;

    public GiraffePlayer(Activity activity) {
        videoView = (VideoView) activity.findViewById(
                activity.getResources().getIdentifier("video_view", "id", activity.getPackageName()));
        videoView.setMediaController(new MediaController(activity));
    }

    public GiraffePlayer onComplete(final Runnable callback) {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.run();
            }
        });
        return this;
    }

    public GiraffePlayer onInfo(final OnInfoListener listener) {
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                listener.onInfo(what, extra);
                return true;
            }
        });
        return this;
    }

    public GiraffePlayer onError(final OnErrorListener listener) {
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onError(what, extra);
                return true;
            }
        });
        return this;
    }

    public void play(String url) {
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /**
     * The stand-in has no title bar or navigation icon of its own.
     */
    public void setTitle(String title) {
    }

    public void setShowNavIcon(boolean show) {
    }

    public void onPause() {
        videoView.pause();
    }

    public void onResume() {
        videoView.start();
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * The stand-in never goes full screen, so a back press is left to the activity.
     */
    public boolean onBackPressed() {
        return false;
    }
}
