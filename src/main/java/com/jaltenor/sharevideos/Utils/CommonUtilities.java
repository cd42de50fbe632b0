package com.jaltenor.sharevideos.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaltenor.sharevideos.exit.services.Common;

public class CommonUtilities {

    /**
     * The content server's folders, put between the download URL and a file name.
     */
    public static String Videos = "Videos/";
    public static String HDWallpaper = "HDWallpaper/";
    public static String GIF = "GIF/";

    /**
     * Ad placements and test devices; the ad services are stand-ins that serve no ad.
     */
    public static String TestDeviceFB = "TestDeviceFB";
    public static String TestDeviceID = "TestDeviceID";
    public static String BG_Native_KEY = "BG_Native_KEY";
    public static String AM_BANNER_ON_HOME = "AM_BANNER_ON_HOME";
    public static String AM_NATIVE_BIG_HOME = "AM_NATIVE_BIG_HOME";

    /**
     * Whether FolderName + FileName is on shared storage.
     */
    public static boolean isFileFound(String FolderName, String FileName) {
        return new File(Environment.getExternalStorageDirectory() + FolderName + FileName).exists();
    }

    /**
     * Writes the bitmap to a file on shared storage and returns its Uri, or null when it can't.
     */
    public static Uri getUriFromBitmap(Bitmap bitmap) {
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/CPFrame/Share/share_image.png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks the user to rate the app; the confirm opens this app's store page.
     */
    public static void ratingDialog(final Activity activity) {
        new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Rate Us")
                .setContentText("Please rate this app on the store")
                .setConfirmText("Rate Now")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        Common.getApp(activity, activity.getPackageName());
                    }
                })
                .show();
    }
}
