/*
 * Shows a two-column grid of GIF items whose file names come from the local database, with a
 * banner ad above it. onCreateView inflates the layout and calls findControls, which wires the ad,
 * creates the DatabaseAdapter and calls BindHDWallpaperData to fill the grid. For each cell,
 * HDWallpaper shows the copy under /CPFrame/GIF/ in external storage if that file exists, and
 * otherwise loads the image with Picasso from the download URL. Tapping a cell saves its position
 * in AppPrefs as the frame id and swaps GIFPagerFragment into the main container.
 */
package com.jaltenor.sharevideos.fragment.gif;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.jaltenor.sharevideos.R;
import com.jaltenor.sharevideos.Utils.AddOptimization;
import com.jaltenor.sharevideos.Utils.AppPrefs;
import com.jaltenor.sharevideos.Utils.CommonUtilities;
import com.jaltenor.sharevideos.adapter.DatabaseAdapter;

import java.io.File;
import java.util.ArrayList;

public class GIFWallpaperFragment extends Fragment {
    RecyclerView RecyclerMoreApp;
    AdView adView;
    RelativeLayout RL_BannerAd;

    HDWallpaper doubleAdapter;

    DatabaseAdapter databaseAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every setup step runs inside the try, so an exception from the SDK or ad setup is
        // printed and the inflated view is still returned.
        View rootView = inflater.inflate(R.layout.fragment_top_wallpaper, container, false);

        try {
            // This must run first because it binds RecyclerMoreApp and fills the grid; if it
            // throws, the Facebook and title lines below are skipped.
            findControls(rootView);


            // The Facebook SDK is initialised before app events are activated, which this order of
            // calls relies on.
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            AddOptimization.loadADAudiounce();

            getActivity().setTitle("Image Status");

            TextView txtHeaderName = (TextView) rootView.findViewById(R.id.txtHeaderName);
            TextView txtHeaderName1 = (TextView) rootView.findViewById(R.id.txtHeaderName1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void findControls(View rootView) {
        RecyclerMoreApp = (RecyclerView) rootView.findViewById(R.id.RecyclerMoreApp);

        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

        // The AdView is built in code and attached to RL_BannerAd only after an ad loads, so the
        // container stays empty if loading fails.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(CommonUtilities.TestDeviceID)
                .build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // onAdLoaded can fire again when the banner refreshes; removing all views
                    // first detaches the AdView so addView does not get a child that already has a
                    // parent.
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The adapter must exist before BindHDWallpaperData, which reads the GIF names through it.
        databaseAdapter = new DatabaseAdapter(getActivity());

        BindHDWallpaperData();
    }

    /**
     * Builds a vertical two-column grid and a new adapter over a fresh copy of every GIF name, so
     * a second call replaces the earlier adapter.
     */
    public void BindHDWallpaperData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        RecyclerMoreApp.setLayoutManager(gridLayoutManager);

        ArrayList<String> alldata = new ArrayList<>();
        alldata.addAll(databaseAdapter.getAllGIFThemeData());
        doubleAdapter = new HDWallpaper(alldata, getActivity());
        RecyclerMoreApp.setAdapter(doubleAdapter);
    }

    /**
     * Adapter with one cell per file name; the screen width is read once at construction and sizes
     * every cell.
     */
    public class HDWallpaper extends RecyclerView.Adapter<HDWallpaper.MyviewHolder> {

        ArrayList<String> doubleDataList;
        Context context;
        AppPrefs appPrefs;
        /**
         * Holds the positions whose cells show the progress overlay; onBindViewHolder checks it on
         * every bind.
         */
        ArrayList<Integer> stack;
        Activity activity;
        boolean currentDownloadingFlag = false;
        long downloadvalue;

        DownloadManager downloadManager;
        DownloadManager.Request request;
        int DisplayWidth;

        /**
         * ctx is cast to Activity to reach the window manager, so passing any other Context throws
         * ClassCastException.
         */
        public HDWallpaper(ArrayList<String> doubleDataList, Context ctx) {
            this.doubleDataList = doubleDataList;
            context = ctx;
            appPrefs = new AppPrefs(context);
            stack = new ArrayList<>();

            activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();

            DisplayWidth = display.getWidth();

        }

        @Override
        public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.our_store_adapter1, parent, false);
            return new MyviewHolder(itemView1);
        }

        @Override
        public void onBindViewHolder(MyviewHolder holder, final int position) {
            try {
                String FolderName = "/CPFrame/GIF/";
                final String FileName = doubleDataList.get(position);

                // The image height is 60% of the full screen width, not of the column width; for a
                // screen 1080 px wide that is 1080*60/100 = 648 px. The multiplication comes first
                // so integer division does not truncate the percentage.
                RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (DisplayWidth * 60) / 100);
                paramsImg.setMargins(5, 5, 5, 5);
                holder.OurStoreImage.setLayoutParams(paramsImg);

                RelativeLayout.LayoutParams paramstxt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (DisplayWidth * 60) / 100);
                // The card has the same 60% height, sits at the bottom of its parent and has a top
                // margin of 15% of the width (162 px on a 1080 px screen).
                paramstxt.setMargins(0, (DisplayWidth * 15) / 100, 0, 0);
                paramstxt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.cardView.setLayoutParams(paramstxt);

                holder.imgDownload.setVisibility(View.VISIBLE);

                // Show the file name without its extension
                try {
                    // This assumes a four-character extension, so "cat.gif" (length 7) gives bi =
                    // 3 and the label "cat". A name shorter than four characters makes substring
                    // throw; the exception is swallowed and the recycled cell keeps its old label.
                    int bi = FileName.length() - 4;
                    holder.imgDownload.setText("" + FileName.substring(0, bi));
                } catch (Exception ex) {
                }


                // The local path is built from the external storage root and the same folder
                // string that is passed to isFileFound.
                if (CommonUtilities.isFileFound(FolderName, FileName)) {
                    String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString();
                    final File file = new File(ExternalStorageDirectoryPath + "/CPFrame/GIF/" + FileName);
                    Uri bmpUriFrame = Uri.fromFile(file);
                    // A remote load that this recycled cell started for another item would
                    // otherwise still land on it.
                    Picasso.with(context).cancelRequest(holder.OurStoreImage);
                    holder.OurStoreImage.setImageURI(bmpUriFrame);
                } else {
                    // The remote address is the download base URL, then CommonUtilities.GIF, then
                    // the file name.
                    Picasso.with(context).load(appPrefs.getDownloadURL() + CommonUtilities.GIF + doubleDataList.get(position)).into(holder.OurStoreImage);
                }
                // The position is stored as a string tag on the image, which the click handler
                // reads back.
                holder.OurStoreImage.setTag("" + position);

                // Both branches set visibility because holders are recycled; without the GONE
                // branch an overlay left from another position would stay visible.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            int imageInteger = Integer.parseInt(view.getTag().toString());
                            // The position saved is the final value captured when this cell was
                            // bound.
                            appPrefs.setFrameId("" + position);

                            // The manager comes from the enclosing fragment. replace plus
                            // addToBackStack lets Back pop the pager and return to this grid.
                            FragmentManager fragmentManager = getFragmentManager();
                            GIFPagerFragment previewFragment = new GIFPagerFragment();
                            fragmentManager.beginTransaction()
                                    .replace(R.id.MainContainer, previewFragment)
                                    .addToBackStack(null)
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override

        public int getItemCount() {

            return doubleDataList.size();

        }

        /**
         * Looks up the cell's views once per holder so that binding does not call findViewById
         * again.
         */
        public class MyviewHolder extends RecyclerView.ViewHolder {

            ImageView OurStoreImage;
            TextView imgDownload;

            FrameLayout LL_Progress;
            CardView cardView, card_view_image;


            public MyviewHolder(View itemView) {
                super(itemView);

                OurStoreImage = (ImageView) itemView.findViewById(R.id.OurStoreImage);
                imgDownload = (TextView) itemView.findViewById(R.id.imgDownload);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                cardView = (CardView) itemView.findViewById(R.id.cardView);
                card_view_image = (CardView) itemView.findViewById(R.id.card_view_image);

            }
        }
    }
}
