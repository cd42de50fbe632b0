/*
 * Runs the launch screen. It makes sure the local video, wallpaper and GIF tables exist, resets
 * the shared app lists in Common and starts SettingService. It then either goes straight to
 * MainActivity or first fills the tables from a remote JSON file. An empty VideoMaster table
 * selects the download path: DHKey_AGREEMENT_CIPHER runs first, and its onPostExecute issues the
 * Volley request. Three DecodeAppSettingData tasks then store the response for Videos, Images and
 * GIFImages in that order, each started from the previous one's onPostExecute, and the last calls
 * callHome. Without a connection, a warning dialog loops until the user retries while connected.
 */
package com.jaltenor.sharevideos.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jaltenor.sharevideos.DHKeyAgreement;
import com.jaltenor.sharevideos.R;
import com.jaltenor.sharevideos.Utils.AppPrefs;
import com.jaltenor.sharevideos.adapter.DatabaseAdapter;
import com.jaltenor.sharevideos.exit.services.Common;
import com.jaltenor.sharevideos.exit.services.ConnectionDetector;
import com.jaltenor.sharevideos.exit.services.SettingService;
import com.jaltenor.sharevideos.services.DownloadService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends Activity {

    /**
     * Holds the full server response. The three arrays below are taken from it before the first
     * decode task starts, so later stages read their input from these fields.
     */
    JSONObject responseAppData;
    JSONArray jsonAppData;
    JSONArray jsonWallpapers;
    JSONArray jsonGIFImages;
    /**
     * The single Volley queue for this activity, created in onCreate before any request is added.
     */
    private RequestQueue mVolleyQueue;
    private static final String TAG_REQUEST = "MY_TAG";
    JsonObjectRequest jsonObjRequest;
    /**
     * Each key is used both as the JSON key of an array and as the type tag that
     * DecodeAppSettingData matches case-insensitively to pick the target table. The GIF stage uses
     * the literal "GIFImages" for both.
     */
    String videosKey = "Videos";
    String imagesKey = "Images";
    DatabaseAdapter objDb;
    /**
     * Reused by each decode task. The tasks never overlap, because each starts from the previous
     * one's onPostExecute after the earlier task has closed this connection.
     */
    SQLiteDatabase myDatabase;
    AppPrefs objPref;
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mVolleyQueue = Volley.newRequestQueue(this);

        objDb = new DatabaseAdapter(this);
        // Creates the three tables if they are missing, so the row count in getData2 has a table
        // to read.
        objDb.createDatabase();
        objPref = new AppPrefs(this);
        connectionDetector = new ConnectionDetector(this);
        try {
            // Fresh lists replace anything left in the static Common fields from earlier use in
            // the same process.
            Common.allAppsArrayList = new ArrayList<>();
            Common.withBannersArrayList = new ArrayList<>();
            Common.withoutBannersArrayList = new ArrayList<>();
            Common.commonAllAppsArrayList = new ArrayList<>();
        } catch (Exception ex) {

        }
        Intent startServiceIntent = new Intent(Splash.this, SettingService.class);
        startService(startServiceIntent);

        // Connectivity is checked once here. When offline, the dialog's confirm button checks
        // again and retries.
        if(connectionDetector.isConnectingToInternet()){
            getData2();
        }
        else{
            alertDialog();
        }

    }

    private void getData2(){
        // An empty VideoMaster, or a failed count (which also returns 0), means nothing has been
        // downloaded yet, so the data is fetched. Otherwise the stored rows are used and
        // DownloadService is started.
        if (objDb.getPIPMasterSize() == 0) {
            new DHKey_AGREEMENT_CIPHER().execute();
            // This is set as soon as the task is started, not after the inserts finish.
            objPref.setIsFirstTimeLoading("false");
        } else {
            Log.e("Service","Started from splash");
            Intent startService = new Intent(Splash.this, DownloadService.class);
            startService(startService);
            callHome();
        }
    }

    private void callHome() {
        // The 500 ms delay keeps the splash layout on screen. finish() removes the splash from the
        // back stack, so Back from MainActivity does not return here.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Splash.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }, 500);
    }

    private void getAppSettingData() {
        String downloadURL = objPref.getDownloadURL();
        // The file name is appended to the stored base URL with no separator added, so the base
        // must end in a slash if the path needs one.
        Uri.Builder builder = Uri.parse(downloadURL + objPref.getFileName()).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject _response) {
                try {
                    responseAppData = _response;
                    // Any missing key (VersionCode, Videos, Images or GIFImages) throws here. The
                    // exception is only printed, no decode task starts, and callHome is never
                    // reached.
                    objPref.setPrevVersion(responseAppData.getString("VersionCode"));
                    jsonAppData = responseAppData.getJSONArray(videosKey);
                    jsonWallpapers = responseAppData.getJSONArray(imagesKey);
                    jsonGIFImages = responseAppData.getJSONArray("GIFImages");
                    // Only the videos stage is started here; it starts the next stage when it
                    // finishes.
                    new DecodeAppSettingData(jsonAppData, videosKey).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is shown before the type checks, whose branches are empty, so every
                // error type gets the same retry prompt.
                alertDialog();
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
            }
        });
        // This gives a 30 s timeout with one retry. With a backoff multiplier of 1.0, Volley
        // raises the retry's timeout to 60 s, so an unresponsive server holds the splash for about
        // 90 s before the error dialog appears.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Writes one JSON array into the table that matches its type tag, off the main thread, then
     * starts the next stage in onPostExecute.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArr;
        String type;

        public DecodeAppSettingData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // Opens a new connection in the shared field. The finally block closes it whether
                // or not the inserts succeed.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);
                if (type.equalsIgnoreCase(videosKey)) {
                    JSONObject jObj;
                    String InsertImageMasterQuery = "INSERT INTO VideoMaster(VIDDS) VALUES (?);";
                    // One compiled statement is reused for every row, and clearBindings runs
                    // before each bind. For [{"Video":"a"},{"Video":"b"}] the loop runs twice and
                    // leaves rows a and b in VIDDS.
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    // All inserts of the stage share one transaction, which is committed after the
                    // type branches.
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            InsertImageMasterStatement.bindString(1, jObj.getString("Video").toString());
                            InsertImageMasterStatement.execute();
                        }
                        // Reads back the last element only for the log line. On an empty array the
                        // index is -1, so the getter throws and the inner catch swallows it, with
                        // zero rows written.
                        jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Smokes ", " :: " + jObj.getString("Video"));
                    } catch (Exception xe) {
                        xe.printStackTrace();
                    }
                    InsertImageMasterStatement.close();
                } else if (type.equalsIgnoreCase(imagesKey)) {
                    JSONObject jObj;
                    // Follows the same pattern as the video branch, reading each element's "Image"
                    // field into WallpaperMaster.
                    String InsertImageMasterQuery = "INSERT INTO WallpaperMaster(Images) VALUES (?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            InsertImageMasterStatement.bindString(1, jObj.getString("Image").toString());
                            InsertImageMasterStatement.execute();
                        }
                        jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Wallpaper ", " :: " + jObj.getString("Image"));
                    } catch (Exception xe) {
                        xe.printStackTrace();
                    }
                    InsertImageMasterStatement.close();
                }else if(type.equalsIgnoreCase("GIFImages")){
                    JSONObject jObj;
                    // Follows the same pattern for GIF entries; the element key and the type tag
                    // are both "GIFImages".
                    String InsertImageMasterQuery = "INSERT INTO GIFImagesMaster(Images) VALUES (?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            InsertImageMasterStatement.bindString(1, jObj.getString("GIFImages").toString());
                            InsertImageMasterStatement.execute();
                        }
                        jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("GIFImages ", " :: " + jObj.getString("GIFImages"));
                    } catch (Exception xe) {
                        xe.printStackTrace();
                    }
                    InsertImageMasterStatement.close();
                }
                // Marks the transaction begun in whichever branch ran as successful, then commits
                // it.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                myDatabase.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Chains the stages Videos, then Images, then GIFImages. Only the GIF stage leads to
            // callHome.
            if (type.equalsIgnoreCase(videosKey)) {
                new DecodeAppSettingData(jsonWallpapers, imagesKey).execute();
            } else if (type.equalsIgnoreCase(imagesKey)) {
                new DecodeAppSettingData(jsonGIFImages, "GIFImages").execute();
            }else if(type.equalsIgnoreCase("GIFImages")){
                callHome();
            }
        }
    }

    /**
     * Runs the DHKeyAgreement call on a background thread before any data request. A failure is
     * only printed, and the request is made either way in onPostExecute.
     */
    public class DHKey_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR
                        ("oauthentication_base64_hash64", "MODE_BASE_24_PRIVATE",getApplicationContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            getAppSettingData();
        }

    }

    /**
     * Shows a warning dialog with one button. Tapping it retries only when connected; otherwise
     * the dialog reopens itself, so an offline user stays in this loop.
     */
    public void alertDialog() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Network / Internet Problem !")
                .setContentText("Themes might not work properly!")
                .setConfirmText("Continue!")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        if(connectionDetector.isConnectingToInternet()){
                            // Shows a spinner for the retry. The dialog reference is not kept, so
                            // nothing in this class dismisses it; it disappears when callHome
                            // finishes the activity.
                            ProgressDialog();
                            getData2();
                        }
                        else {
                            alertDialog();
                        }
                    }
                })
                .show();
    }

    public void ProgressDialog(){
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        // The dialog is non-cancelable, so Back cannot dismiss the spinner while loading.
        pDialog.setCancelable(false);
        pDialog.show();
    }

}
