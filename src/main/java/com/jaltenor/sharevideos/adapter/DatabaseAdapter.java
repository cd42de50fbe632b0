/*
 * Wraps the app's SQLite file, which holds three single-text-column tables that Splash fills from
 * the server: VideoMaster.VIDDS, WallpaperMaster.Images and GIFImagesMaster.Images. createDatabase
 * must run before the other methods so the tables exist. The counting methods load the matching
 * rows and return the cursor count, and the three getAll methods return column 0 of every row.
 * Errors are printed and become 0 or an empty list instead of being thrown. The two Check methods
 * run on a connection the caller owns, while every other method puts a fresh connection in the
 * static myDatabase field and closes it.
 */
package com.jaltenor.sharevideos.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Each method opens vidmake.db itself and closes it in finally. The context is static, so every
 * instance uses the application context of the one passed to the latest constructor.
 */
public class DatabaseAdapter {

    private static Context context;
    public static String DATABASE_NAME = "vidmake.db";
    public String TAG = "DatabaseAdapter";
    /**
     * Reassigned by every method that opens its own connection; between calls it holds a closed
     * connection.
     */
    static SQLiteDatabase myDatabase;

    public DatabaseAdapter(Context context) {
        DatabaseAdapter.context = context.getApplicationContext();
    }

    public void createDatabase() {
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Log.e(TAG, "Step 1");
            // IF NOT EXISTS makes each statement a no-op on later launches, including the repeated
            // wallpaper statement, so existing rows survive.
            myDatabase.execSQL(CREATE_Theme);
            myDatabase.execSQL(CREATE_Wallpapers);
            myDatabase.execSQL(CREATE_Wallpapers);
            myDatabase.execSQL(CREATE_GIFImagesMaster);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    //*************CREATE QUERY*****************//
    private static final String CREATE_Theme = "CREATE TABLE IF NOT EXISTS VideoMaster" + "(VIDDS Text);";
    private static final String CREATE_Wallpapers = "CREATE TABLE IF NOT EXISTS WallpaperMaster" + "(Images Text);";
    private static final String CREATE_GIFImagesMaster = "CREATE TABLE IF NOT EXISTS GIFImagesMaster" + "(Images Text);";

    //*************CREATE QUERY*****************//


    public int getPIPMasterSize() {
        // Counts VideoMaster rows by loading them all into a cursor. A result of 0 covers both an
        // empty table and any error, and Splash reads 0 as a first run.
        int counter = 0;
        String query = "SELECT * FROM VideoMaster";

        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return counter;
    }

    public int CheckVideos(String DirName, SQLiteDatabase _myDatabase) {
        int counter = 0;
        // DirName is bound as a parameter; the count runs on the caller's connection, which the
        // caller closes.
        String query = "SELECT * FROM VideoMaster" + " WHERE VIDDS = ?";

        try {
            // Matches whole values exactly. The table has no unique constraint, so a value
            // inserted twice counts as 2, and callers should test for a count above 0 rather than
            // equal to 1.
            Cursor resultset = _myDatabase.rawQuery(query, new String[]{String.valueOf(DirName)});
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counter;
    }

    public int getNoOfRecord(String tablename) {
        int counter = 0;
        // The table name is placed into the SQL as given, so it must be one of the table names
        // above. An unknown name throws inside the try, and 0 is returned.
        String query = "SELECT * FROM " + tablename;
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return counter;
    }

    public void DeleteAllRecord(String TableName) {
        // Empties the named table but keeps the table itself. The same table-name rule as
        // getNoOfRecord applies, and failures are only printed.
        String query = "DELETE FROM " + TableName;
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

    }


    //******FOR WALLPAPERS*********************//

    public int CheckWallpapers(String DirName, SQLiteDatabase _myDatabase) {
        int counter = 0;
        String query = "SELECT * FROM WallpaperMaster" + " WHERE Images = ?";
        // Runs on the caller's connection, which the caller closes.
        try {
            // Matches the Images column exactly and counts duplicates the same way as CheckVideos.
            Cursor resultset = _myDatabase.rawQuery(query, new String[]{String.valueOf(DirName)});
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counter;
    }


    //******FOR Video ******//


    public Collection<? extends String> getAllOurStoreThemeData() {
        // Returns a new list on each call, and the Collection<? extends String> type lets callers
        // pass it straight to addAll. There is no ORDER BY, so rows come back in whatever order
        // SQLite returns them.
        ArrayList<String> appDataBeanses = new ArrayList<>();
        String query = "SELECT * FROM VideoMaster";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                appDataBeanses.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    public Collection<? extends String> getAllWallpapersThemeData() {
        // Works like the video list but reads WallpaperMaster. An error partway through leaves the
        // rows read so far in the returned list.
        ArrayList<String> appDataBeanses = new ArrayList<>();
        String query = "SELECT * FROM WallpaperMaster";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                appDataBeanses.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    public Collection<? extends String> getAllGIFThemeData() {
        // Works the same way for GIFImagesMaster.
        ArrayList<String> appDataBeanses = new ArrayList<>();
        String query = "SELECT * FROM GIFImagesMaster";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                appDataBeanses.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }
}
