/*
 * Builds a VideoView in code, with no layout file, that starts playing the saved video named by
 * AppPrefs' pip id at once, with a MediaController for pause and seek.
 */
package com.jaltenor.sharevideos.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jaltenor.sharevideos.Utils.AppPrefs;

import java.io.File;

/**
 * Plays the saved copy of the video that AppPrefs' pip id names, from /CPFrame/Videos/.
 */
public class PreviewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VideoView videoView = new VideoView(getActivity());
        // For example, the pip id "clip.mp4" gives <shared storage>/CPFrame/Videos/clip.mp4.
        File file = new File(Environment.getExternalStorageDirectory() + "/CPFrame/Videos/" + new AppPrefs(getActivity()).getPipId());
        videoView.setMediaController(new MediaController(getActivity()));
        videoView.setVideoURI(Uri.fromFile(file));
        videoView.start();
        return videoView;
    }
}
