/*
 * Chooses what MainContainer shows from AppPrefs' Fragment setting: "GIF Wallpaper" gives the GIF
 * grid, "HD Wallpaper" the HD grid, and any other value, null included, gives OurStoreFragment.
 */
package com.jaltenor.sharevideos.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.jaltenor.sharevideos.R;
import com.jaltenor.sharevideos.Utils.AppPrefs;
import com.jaltenor.sharevideos.fragment.HDWallpaperFragment;
import com.jaltenor.sharevideos.fragment.OurStoreFragment;
import com.jaltenor.sharevideos.fragment.gif.GIFWallpaperFragment;

/**
 * Shows the screen that the home tile stored with AppPrefs.setFragment.
 */
public class Main2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start; on a restore the fragment manager brings back the fragment
        // already shown, and replacing it would lose its state.
        if (savedInstanceState == null) {
            String name = new AppPrefs(this).getFragment();
            Fragment fragment;
            // The literal comes first so a null setting falls through to the last branch instead
            // of throwing.
            if ("GIF Wallpaper".equals(name)) {
                fragment = new GIFWallpaperFragment();
            } else if ("HD Wallpaper".equals(name)) {
                fragment = new HDWallpaperFragment();
            } else {
                fragment = new OurStoreFragment();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, fragment).commit();
        }
    }
}
