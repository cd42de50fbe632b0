/*
 * Hosts MainFragment in MainContainer and a menu of two entries, and publishes itself and those
 * entries through static fields so other code can reach and retitle them. A menu tap maps the
 * first entry to index 0 and the second to index 1 of Common.commonAllAppsArrayList, then opens
 * that app's store page.
 */
package com.jaltenor.sharevideos.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.jaltenor.sharevideos.R;
import com.jaltenor.sharevideos.exit.services.Common;
import com.jaltenor.sharevideos.fragment.MainFragment;

/**
 * The home screen: MainFragment in MainContainer, and a menu whose two entries MainFragment
 * titles with the first two other apps.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it points to the last MainActivity created and keeps pointing there after that
     * instance is destroyed.
     */
    public static Activity activity;
    public static MenuItem nav_MoreApp1, nav_MoreApp2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new MainFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        nav_MoreApp1 = menu.findItem(R.id.nav_MoreApp1);
        nav_MoreApp2 = menu.findItem(R.id.nav_MoreApp2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For example, nav_MoreApp2 gives 1, and any other item gives -1, which goes to the
        // default handling.
        int index = item.getItemId() == R.id.nav_MoreApp1 ? 0 : item.getItemId() == R.id.nav_MoreApp2 ? 1 : -1;
        // If the list has fewer entries than the index, as before SettingService has filled it,
        // the tap opens nothing.
        if (index >= 0 && index < Common.commonAllAppsArrayList.size()) {
            Common.getApp(this, Common.commonAllAppsArrayList.get(index).getPackageName());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
