/*
 * Shows wallpaper images as swipeable pages, one per name from
 * DatabaseAdapter.getAllWallpapersThemeData, opening at the index saved as the frame id in
 * AppPrefs, with a banner ad added once it loads. onCreateView calls findControls, which sets the
 * shared context and calls BindData to build a fresh ImageAdapter. Each page shows a local copy
 * from /CPFrame/Wallpaper/ when one exists, otherwise the remote image. Its Download button
 * enqueues a DownloadManager request, and a broadcast receiver rebinds the pager on completion;
 * once the file exists the same button sets it as the system wallpaper, while the other button
 * shares a remotely fetched copy.
 */
package com.jaltenor.sharevideos.fragment;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.jaltenor.sharevideos.R;
import com.jaltenor.sharevideos.Utils.AppPrefs;
import com.jaltenor.sharevideos.Utils.CommonUtilities;
import com.jaltenor.sharevideos.activities.MainActivity;
import com.jaltenor.sharevideos.adapter.DatabaseAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class HDImagePagerFragment extends Fragment implements View.OnClickListener {

    /**
     * showProgress overwrites this field on every call, so each dismiss reaches only the most
     * recently shown dialog.
     */
    static ProgressDialog dia;
    /**
     * Assigned in findControls before BindData runs, because showProgress builds its dialog from
     * this context and is first called inside BindData.
     */
    static Context mContext;
    AdView adView;
    RelativeLayout adViewContainer;
    ViewPager viewPager;
    ImageAdapter adapter;
    ArrayList<String> arrayList;
    ImageView imgButtonImage;

    DatabaseAdapter databaseAdapter;

    AppPrefs appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_imgae_pager, container, false);
        // An exception while finding views or binding is printed and the inflated view is still
        // returned, possibly with no adapter on the pager.
        try {
            findControls(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


    private void findControls(View rootView) {


        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        appPrefs = new AppPrefs(getActivity());
        // Must be set before BindData, since BindData calls showProgress, which needs this
        // context.
        mContext = getActivity();
        BindData();

        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
        final AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        adView.loadAd(adRequest);

        // The ad view goes into the container only after an ad loads, so until then the container
        // keeps its inflated contents.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Clearing first lets a later onAdLoaded re-add the same AdView; adding a view
                    // that already has a parent would throw.
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Reloads every name from the database into a new list and a new adapter, then moves to the
     * saved page. It runs on first load and again after each successful download, so rebuilt pages
     * pick up their new Set As label. The dialog it opens is dismissed on both the normal and the
     * exception path.
     */
    public void BindData() {

        showProgress();
        databaseAdapter = new DatabaseAdapter(getActivity());
        arrayList = new ArrayList<>();
        getActivity().getResources().getAssets();

        try {
            arrayList.addAll(databaseAdapter.getAllWallpapersThemeData());
            adapter = new ImageAdapter(arrayList, getActivity());
            viewPager.setAdapter(adapter);
            // The frame id is stored as text; a non-numeric value throws here, so the adapter is
            // set but the pager stays on page 0. An index past the end is clamped by ViewPager to
            // the last page.
            int pos = Integer.parseInt(appPrefs.getFrameId());
            viewPager.setCurrentItem(pos);
            dia.dismiss();
        } catch (Exception e) {
            dia.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a new dialog on each call. Neither back press nor an outside touch closes
     * it, so every caller must dismiss it.
     */
    public static void showProgress() {
        dia = new ProgressDialog(mContext);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.FL_Donload:


                viewPager.getCurrentItem();



                break;

        }
    }

    /**
     * The root of view_pager_adapter must be a RelativeLayout, because isViewFromObject and
     * destroyItem cast the page object to one.
     */
    public class ImageAdapter extends PagerAdapter {
        ArrayList<String> arrayList;
        Context mContext;
        AppPrefs appPrefs;
        LayoutInflater layoutInflater;
        /**
         * These fields hold the views of the page most recently built by instantiateItem.
         * ViewPager also builds neighbouring pages, so this is not always the page on screen: a
         * page's Download / Set As button reads the label inside itself.
         */
        FrameLayout FL_Donload, FL_Exit;
        /**
         * Id of the latest enqueued download. The receiver queries only this id, so starting
         * another download changes which one it checks.
         */
        long downloadvalue;
        DownloadManager downloadManager;
        DownloadManager.Request request;
        TextView txtDownload;
        ArrayList<Integer> stack;
        ImageView imageView;
        boolean currentDownloadingFlag = false;


        public ImageAdapter(ArrayList<String> arrayList, Context mContext) {
            this.arrayList = arrayList;
            this.mContext = mContext;
            appPrefs = new AppPrefs(mContext);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            layoutInflater = LayoutInflater.from(mContext);
            View itemView = layoutInflater.inflate(R.layout.view_pager_adapter, container, false);
            try {
                FL_Donload = (FrameLayout) itemView.findViewById(R.id.FL_Donload);
                txtDownload = (TextView) itemView.findViewById(R.id.txtDownload);
                FL_Exit = (FrameLayout) itemView.findViewById(R.id.FL_Exit);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);

                String FolderName = "/CPFrame/Wallpaper/";
                String FileName = arrayList.get(position);
                // The click handler branches on this exact text: Download starts a download and
                // anything else sets the wallpaper.
                txtDownload.setText("Download");

                if (CommonUtilities.isFileFound(FolderName, FileName)) {

                    txtDownload.setText("Set As");

                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + "/CPFrame/Wallpaper/" + FileName);

                    Uri bmpUriFrame = Uri.fromFile(file);

                    imageView.setImageURI(bmpUriFrame);

                } else {


                    // The remote address is the saved download base, then
                    // CommonUtilities.HDWallpaper, then the file name, and the same name is used
                    // for the local path and the download destination.
                    Picasso.with(mContext).load(appPrefs.getDownloadURL() + CommonUtilities.HDWallpaper + arrayList.get(position)).into(imageView);

                }
                FL_Donload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TextView txtDownload = (TextView) v.findViewById(R.id.txtDownload);
                            if (txtDownload.getText().toString().equals("Download")) {
                                showProgress();
                                // Saves this page's index so that the BindData run after the
                                // download completes reopens the same page.
                                appPrefs.setFrameId("" + position);
                                currentDownloadingFlag = true;
                                Download(position);
                            } else {
                                // The file is checked again at click time; if it has gone, nothing
                                // happens and no message is shown.
                                File file = new File(Environment.getExternalStorageDirectory() + "/CPFrame/Wallpaper/" + arrayList.get(position));
                                if (file.exists()) {
                                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(FacebookSdk.getApplicationContext());
                                    try {
                                        Uri bmpUriFrame = Uri.fromFile(file);
                                        // The whole file is decoded into one bitmap before being
                                        // handed to WallpaperManager. A decode or storage error is
                                        // printed, and no toast appears.
                                        final Bitmap bmpFrame = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), bmpUriFrame);
                                        myWallpaperManager.setBitmap(bmpFrame);
                                        Toast.makeText(getActivity(), "Wallpaper Changed", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                // This button shares the image. It fetches the remote copy even when a local file
                // exists, off the main thread, which may not use the network.
                FL_Exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress();
                        new AsyncTask<Void, Void, Uri>() {
                            @Override
                            protected Uri doInBackground(Void... params) {
                                try {
                                    // URL does not encode spaces, so they are replaced with %20;
                                    // other characters in the name pass through unchanged.
                                    URL url = new URL(appPrefs.getDownloadURL() + CommonUtilities.HDWallpaper + arrayList.get(position).replaceAll(" ", "%20"));
                                    try (InputStream in = url.openConnection().getInputStream()) {
                                        // A stream that is not a decodable image gives a null
                                        // bitmap, which is passed on as it is.
                                        Bitmap bmpQuotesBack = BitmapFactory.decodeStream(in);
                                        return CommonUtilities.getUriFromBitmap(bmpQuotesBack);
                                    }
                                } catch (IOException e) {
                                    // Each caught failure dismisses the dialog; otherwise it would
                                    // stay on screen. Nothing is shared.
                                    cancel(false);
                                    dia.dismiss();
                                    e.printStackTrace();
                                    // After cancel, AsyncTask calls onCancelled rather than
                                    // onPostExecute, so this null never reaches the Share Fail
                                    // branch.
                                    return null;
                                }
                            }

                            @Override
                            protected void onPostExecute(Uri bmpUri) {
                                // Because failed fetches cancel the task, a null here can only
                                // come from getUriFromBitmap.
                                if (bmpUri != null) {

                                    // Construct a ShareIntent with the image
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                    // A wildcard type lets any app that accepts a stream appear in
                                    // the chooser.
                                    shareIntent.setType("*/*");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());

                                    // Launch sharing
                                    // dialog
                                    dia.dismiss();
                                    startActivity(Intent.createChooser(shareIntent, "Share Image"));

                                } else {
                                    Toast.makeText(getActivity(), "Share Fail", Toast.LENGTH_LONG).show();
                                    dia.dismiss();
                                }
                            }
                        }.execute();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The page is still added and returned when view lookup or binding threw, so ViewPager
            // gets a view for every position it requests.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }

        /**
         * Ensures the target folder exists, then enqueues a download that saves to the same folder
         * and name the local-file checks use, and listens for completion. The system service and
         * the receiver both come from MainActivity.activity, so that static must hold a live
         * activity.
         */
        private void Download(int position) {

            File direct = new File(Environment.getExternalStorageDirectory() + "/CPFrame/Wallpaper/");

            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);

            Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + CommonUtilities.HDWallpaper + arrayList.get(position).replaceAll(" ", "%20"));


            request = new DownloadManager.Request(downloadUri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Image Downloading")
                    .setDescription("Something useful. No, really.")
                    .setDestinationInExternalPublicDir("/CPFrame/Wallpaper/", arrayList.get(position));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // The returned id is kept so the receiver can pick this download out of all completion
            // broadcasts.
            downloadvalue = downloadManager.enqueue(request);


            // DownloadManager sends this broadcast for every finished download, not just this one,
            // which is why the receiver filters by downloadvalue.
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // A receiver is registered on each call. It is unregistered when the download
            // succeeds or fails.
            MainActivity.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);
        }

        /**
         * Handles each completion broadcast by looking up only the latest enqueued id. On success
         * it rebuilds the pager, on failure it closes the dialog, and for any other status it
         * stays registered.
         */
        private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(q);

                // An empty cursor, for example when the download record was removed, skips both
                // branches and leaves the receiver registered.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        String message = "Please Wait ...";
                        request.setDescription(message);
                        request.setDescription("Download Complete");
                        try {
                            // notifyDataSetChanged alone does not redraw live pages, because
                            // getItemPosition is not overridden and ViewPager treats pages as
                            // unchanged. BindData then builds a new adapter, whose instantiateItem
                            // sees the downloaded file and labels it Set As.
                            MainActivity.activity.unregisterReceiver(BackgrounddownloadReceiver);
                            currentDownloadingFlag = false;
                            adapter.notifyDataSetChanged();
                            dia.dismiss();
                            BindData();
                            // This is the label of whichever page was built last, which after
                            // BindData is a page of the new adapter.
                            txtDownload.setText("Set As");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (status == DownloadManager.STATUS_FAILED) {
                        String message = "Download failed";
                        request.setDescription(message);
                        // The dialog can't be cancelled by the user, so a failure closes it too.
                        MainActivity.activity.unregisterReceiver(BackgrounddownloadReceiver);
                        currentDownloadingFlag = false;
                        dia.dismiss();
                    }
                }
                // Closed on every path through the status checks, including when the cursor is
                // empty.
                cursor.close();
            }
        };


    }


}
