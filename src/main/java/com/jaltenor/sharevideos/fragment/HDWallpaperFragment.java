/*
 * Shows all wallpaper names from DatabaseAdapter.getAllWallpapersThemeData as a two-column grid of
 * tiles. Each tile shows its name and an image, read from /CPFrame/Wallpaper/ when a local copy
 * exists and loaded remotely otherwise. onCreateView calls findControls, which starts the banner
 * ad and binds the grid, and then sets up the Facebook SDK, app events and ad audience settings.
 * Tapping a tile saves its index as the frame id in AppPrefs and replaces the main container with
 * HDImagePagerFragment, which reads that id to open the same image.
 */
package com.jaltenor.sharevideos.fragment;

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

public class HDWallpaperFragment extends Fragment {
    RecyclerView RecyclerMoreApp;
    DatabaseAdapter databaseAdapter;
    HDWallpaper doubleAdapter;
    AdView adView;
    RelativeLayout RL_BannerAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_top_wallpaper, container, false);
        try {
            findControls(rootView);

            // Runs after findControls inside the same try, so an exception while binding skips the
            // SDK setup and the title.
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            AddOptimization.loadADAudiounce();

            getActivity().setTitle("Image Status");
            TextView txtName = (TextView) rootView.findViewById(R.id.txtHeaderName);
            TextView txtName1 = (TextView) rootView.findViewById(R.id.txtHeaderName1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;


    }

    private void findControls(View rootView) {
        RecyclerMoreApp = (RecyclerView) rootView.findViewById(R.id.RecyclerMoreApp);
        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Clearing first lets a repeated onAdLoaded re-add the same AdView without a
                    // parent conflict.
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Must exist before BindHDWallpaperData, which reads every name from it.
        databaseAdapter = new DatabaseAdapter(getActivity());
        BindHDWallpaperData();
    }

    /**
     * Builds a new list and adapter on each call. Unlike the pager's BindData, it has no catch, so
     * a database error propagates to onCreateView's handler.
     */
    public void BindHDWallpaperData() {

        GridLayoutManager llm = new GridLayoutManager(getActivity(), 2);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        llm.setReverseLayout(false);
        RecyclerMoreApp.setLayoutManager(llm);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.addAll(databaseAdapter.getAllWallpapersThemeData());
        doubleAdapter = new HDWallpaper(arrayList, getActivity());
        RecyclerMoreApp.setAdapter(doubleAdapter);
    }

    /**
     * The context passed in must be an Activity, because the constructor casts it to one to read
     * the display width.
     */
    public class HDWallpaper extends RecyclerView.Adapter<HDWallpaper.MyviewHolder> {
        ArrayList<String> doubleDataList;
        Context context;
        AppPrefs appPrefs;
        ArrayList<Integer> stack;
        Activity activity;
        int DisplayWidth;
        long downloadvalue;
        DownloadManager downloadManager;
        DownloadManager.Request request;
        boolean currentDownloadingFlag = false;

        public HDWallpaper(ArrayList<String> doubleDataList, Context context) {

            this.doubleDataList = doubleDataList;
            this.context = context;
            appPrefs = new AppPrefs(context);
            stack = new ArrayList<>();
            activity = (Activity) this.context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            // Measured once here; every tile's height and margin are derived from this value.
            DisplayWidth = display.getWidth();

        }

        @Override
        public HDWallpaper.MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.our_store_adapter1, parent, false);
            return new MyviewHolder(itemView1);
        }

        @Override
        public void onBindViewHolder(final HDWallpaper.MyviewHolder holder, final int position) {

            try {
                String FolderName = "/CPFrame/Wallpaper/";
                String FileName = doubleDataList.get(position);


                // Both heights are 60% of the display width, and the card's top margin is 15% of
                // it, in integer pixels. For example, a width of 1080 gives 648 px heights and a
                // 162 px margin.
                RelativeLayout.LayoutParams parama = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((DisplayWidth * 60) / 100));
                parama.setMargins(5, 5, 5, 5);
                holder.OurStoreImage.setLayoutParams(parama);
                RelativeLayout.LayoutParams parama1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((DisplayWidth * 60) / 100));
                parama1.setMargins(0, ((DisplayWidth * 15) / 100), 0, 0);
                parama1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.cardView.setLayoutParams(parama1);

                holder.imgDownload.setVisibility(View.VISIBLE);
                // Show the file name without its extension
                try {
                    // Drops the last four characters, so "sea.jpg" becomes "sea". A name shorter
                    // than four characters throws, and the recycled label keeps its previous text.
                    int bi = doubleDataList.get(position).length() - 4;
                    holder.imgDownload.setText(doubleDataList.get(position).substring(0, bi));
                } catch (Exception e) {

                }
                if (CommonUtilities.isFileFound(FolderName, FileName)) {

                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + "/CPFrame/Wallpaper/" + FileName);

                    Uri bmpUriFrame = Uri.fromFile(file);

                    // A remote load that this recycled tile started for another item would
                    // otherwise still land on it.
                    Picasso.with(context).cancelRequest(holder.OurStoreImage);
                    holder.OurStoreImage.setImageURI(bmpUriFrame);
                } else {


                    // Picasso cancels any earlier request on the same ImageView when into is
                    // called, so this branch needs no explicit cancel.
                    Picasso.with(context).load(appPrefs.getDownloadURL() + CommonUtilities.HDWallpaper + doubleDataList.get(position)).into(holder.OurStoreImage);

                }
                // The position is stored as text on the image so the click handler can read it
                // from the view.
                holder.OurStoreImage.setTag("" + position);

                // Both visibilities are set because holders are reused; a tile whose position is
                // not in stack hides its progress overlay.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Parsing only checks that the tag is numeric, and a bad tag throws
                            // and stops the navigation. The index saved below comes from the bound
                            // position.
                            Integer.parseInt(view.getTag().toString());
                            appPrefs.setFrameId("" + position);
                            android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
                            android.support.v4.app.Fragment fragment;
                            fragment = new HDImagePagerFragment();
                            // Adding the replace to the back stack lets the back button return to
                            // this grid.
                            fragmentManager.beginTransaction().replace(R.id.MainContainer, fragment).addToBackStack(null).commit();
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
         * Looks up each tile's views once per holder, so each bind reuses them instead of
         * searching the layout again.
         */
        public class MyviewHolder extends RecyclerView.ViewHolder {

            FrameLayout LL_Progress;
            ImageView OurStoreImage;
            TextView imgDownload;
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
