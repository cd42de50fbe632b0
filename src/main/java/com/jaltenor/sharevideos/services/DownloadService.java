/*
 * Runs in the background to download a JSON catalogue and copy its video, image and GIF file names
 * into three SQLite tables. onCreate sets up the preferences, the database adapter and a Volley
 * queue, then sends a GET request to the download URL plus the file name. A successful response
 * stores the three arrays in fields, saves the version code and starts DecodeLatestData for
 * "Videos". Each task's onPostExecute starts the next step (Videos, then Images, then GIFImages),
 * and the last step calls stopSelf. The steps share the myDatabase field, and each one opens and
 * closes it in turn, so they run one at a time and never overlap. A request error or a missing key
 * also stops the service.
 */
package com.jaltenor.sharevideos.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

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
import com.jaltenor.sharevideos.Utils.AppPrefs;
import com.jaltenor.sharevideos.adapter.DatabaseAdapter;
import com.jaltenor.sharevideos.exit.services.ConnectionDetector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends Service {
    public static String name = "", email = "";
    JsonObjectRequest jsonObjRequest;
    private RequestQueue mVolleyQueue;
    private static final String TAG_REQUEST = "MY_TAG";
    String AppDataSuccess, TodayTrandingSuccess;

    public String CurveMastersuccess = "1";

    AsyncTask<Void, Void, Void> mRegisterTask;
    DatabaseAdapter objDb;
    JSONObject responseAppData;
    AppPrefs objPref;
    ConnectionDetector cd;
    SQLiteDatabase myDatabase;

    /**
     * Filled by the response handler and read later by the chain in onPostExecute, so all three
     * must be set before the first task starts.
     */
    JSONArray jsonThemeData, jsonWallpapers, jsonGIFImages;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");

        objPref = new AppPrefs(DownloadService.this);
        objDb = new DatabaseAdapter(DownloadService.this);

        // The queue belongs to this service instance and is stopped in onDestroy.
        mVolleyQueue = Volley.newRequestQueue(this);

        // The download starts as soon as the service is created; nothing in the start intent is
        // used.
        getData();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        // Returning null means clients cannot bind; the service only works when started.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        mVolleyQueue.stop();
        stopSelf();
    }

    private void getData() {
        String url = objPref.getDownloadURL();
        // Base URL and file name are joined as plain strings; buildUpon adds no query parameters,
        // so the request goes to that joined address.
        Uri.Builder builder = Uri.parse(url + objPref.getFileName()).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                builder.toString(),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The version code is saved once the three arrays are read. If any of
                            // them is missing, no version is stored, no table is updated and the
                            // service stops.
                            jsonThemeData = response.getJSONArray("Videos");
                            jsonWallpapers = response.getJSONArray("Images");
                            jsonGIFImages = response.getJSONArray("GIFImages");
                            objPref.setCurrentVersion(response.getString("VersionCode"));
                            new DecodeLatestData(jsonThemeData, "Videos").execute();
                        } catch (Exception exa) {
                            exa.printStackTrace();
                            stopSelf();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error type is ignored: nothing is refreshed and the service stops.
                stopSelf();
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
            }
        });

        // Each attempt waits up to 30 seconds, and retries use Volley's default retry count and
        // backoff multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Handles one table per instance: type picks the target table and the JSON key read from each
     * element of jsonArr.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr, jsonArraySticker;
        String type;
        JSONArray jsonArrayABC;

        public DecodeLatestData(JSONArray jsonArr, String type) {
            this.jsonArr = jsonArr;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... arg0) {
            try {
                // Opens the same database file that DatabaseAdapter names, through the service's
                // Context; the outer finally closes it again.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);

                if (type.equalsIgnoreCase("Videos")) {
                    // The table is rebuilt only when its row count differs from the array length.
                    // With 40 stored rows and 40 entries nothing is rewritten, even if the names
                    // have changed.
                    if (objDb.getNoOfRecord("VideoMaster") != jsonArr.length()) {
                        // The delete goes through objDb before the transaction below begins, so it
                        // is not part of what that transaction rolls back.
                        objDb.DeleteAllRecord("VideoMaster");
                        String InsertImageMasterQuery = "INSERT INTO VideoMaster(VIDDS) VALUES (?);";
                        // The statement is compiled once and reused for every row; each insert
                        // clears the earlier binding and binds slot 1 again.
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jResult = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();

                                String DirName = jResult.getString("Video").toString();
                                // Names that CheckVideos reports as present are logged and not
                                // inserted.
                                if (objDb.CheckVideos(DirName, myDatabase) != 0) {
                                    Log.e("Record Found", "Recoard Found " + DirName);
                                } else {
                                    InsertImageMasterStatement.clearBindings();
                                    InsertImageMasterStatement.bindString(1, jResult.getString("Video").toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }
                            // This reads the last element only to log it. With an empty array it
                            // reads index -1 and throws, so the transaction is never marked
                            // successful.
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Theme ", " :: " + jObj.getString("Video"));
                            // Success is marked only after every row and the final read succeed; a
                            // JSON error on any element rolls back all inserts for this table.
                            myDatabase.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Ends the transaction on every path, so a failed step is rolled back
                            // and leaves the database free for the next one.
                            myDatabase.endTransaction();
                            InsertImageMasterStatement.close();
                        }
                    }
                } else if (type.equalsIgnoreCase("Images")) {
                    // Same steps as the Videos branch, for WallpaperMaster and the "Image" key.
                    if (objDb.getNoOfRecord("WallpaperMaster") != jsonArr.length()) {
                        objDb.DeleteAllRecord("WallpaperMaster");
                        String InsertImageMasterQuery = "INSERT INTO WallpaperMaster(Images) VALUES (?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jResult = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();

                                String DirName = jResult.getString("Image").toString();
                                if (objDb.CheckWallpapers(DirName, myDatabase) != 0) {
                                    Log.e("Record Found", "Recoard Found " + DirName);
                                } else {
                                    InsertImageMasterStatement.clearBindings();
                                    InsertImageMasterStatement.bindString(1, jResult.getString("Image").toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("Theme ", " :: " + jObj.getString("Image"));
                            myDatabase.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            myDatabase.endTransaction();
                            InsertImageMasterStatement.close();
                        }
                    }
                } else if (type.equalsIgnoreCase("GIFImages")) {
                    // Same steps again, for GIFImagesMaster and the "GIFImages" key; the existence
                    // check here is CheckWallpapers.
                    if (objDb.getNoOfRecord("GIFImagesMaster") != jsonArr.length()) {
                        objDb.DeleteAllRecord("GIFImagesMaster");
                        String InsertImageMasterQuery = "INSERT INTO GIFImagesMaster(Images) VALUES (?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jResult = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();

                                String DirName = jResult.getString("GIFImages").toString();
                                if (objDb.CheckWallpapers(DirName, myDatabase) != 0) {
                                    Log.e("Record Found", "Recoard Found " + DirName);
                                } else {
                                    InsertImageMasterStatement.clearBindings();
                                    InsertImageMasterStatement.bindString(1, jResult.getString("GIFImages").toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            Log.e("GIFImages ", " :: " + jObj.getString("GIFImages"));
                            myDatabase.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            myDatabase.endTransaction();
                            InsertImageMasterStatement.close();
                        }
                    }
                }
            } catch (Exception e) {
                // Catches failures outside the per-table try, such as opening the database,
                // counting or deleting rows, or compiling the statement.
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Data Success");
                // Runs on every path, so the connection is closed before the next step opens its
                // own.
                myDatabase.close();
            }
            // The result is always null; onPostExecute uses only type.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, including after a failure there, so
            // one table's error does not stop the chain from moving on to the next.
            if (type.equalsIgnoreCase("Videos")) {
                new DecodeLatestData(jsonWallpapers, "Images").execute();
            } else if (type.equalsIgnoreCase("Images")) {
                new DecodeLatestData(jsonGIFImages, "GIFImages").execute();
            } else if (type.equalsIgnoreCase("GIFImages")) {
                // Only the last step stops the service, once all three tables have been handled.
                stopSelf();
            }
        }
    }

}
