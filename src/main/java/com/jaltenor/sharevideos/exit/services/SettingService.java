/*
 * A started service that fetches the list of other apps once, in onCreate. It appends each entry
 * to Common.commonAllAppsArrayList and then stops itself, on success and on failure alike.
 * PreviewURL is set before the request so icon addresses can be built as soon as entries arrive.
 * Volley delivers both listeners on the main thread, so the shared list is only written there.
 */
package com.jaltenor.sharevideos.exit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jaltenor.sharevideos.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the list of the maker's other apps into Common.commonAllAppsArrayList, then stops itself.
 */
public class SettingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Common.PreviewURL = getString(R.string.more_apps_icon_url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getString(R.string.more_apps_url), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects {"Apps":[{"AppName":…,"PackageName":…,"Icon":…},…]}; a
                            // missing key throws and ends the loop, and the apps already added
                            // stay in the list.
                            JSONArray apps = response.getJSONArray("Apps");
                            for (int i = 0; i < apps.length(); i++) {
                                JSONObject app = apps.getJSONObject(i);
                                // The list is never cleared here, so each run appends after
                                // whatever entries are already in it.
                                Common.commonAllAppsArrayList.add(new CommonAllApp(app.getString("AppName"),
                                        app.getString("PackageName"), app.getString("Icon")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not parsing threw, so a bad reply still ends the
                        // service.
                        stopSelf();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("SettingService", "More apps not read: " + error);
                stopSelf();
            }
        });
        Volley.newRequestQueue(this).add(request);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
