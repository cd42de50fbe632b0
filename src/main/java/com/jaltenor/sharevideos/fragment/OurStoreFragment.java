/*
 * Shows a single-column list of video entries read from a local database, with a banner ad above
 * or below the list and native ads inside rows whose position is a multiple of five. onCreateView
 * inflates the layout and calls findControls, which starts the banner, creates the DatabaseAdapter
 * and then calls BindOurStoreData to build the inner adapter from getAllOurStoreThemeData. The
 * adapter sizes each row from the display width and shows the file name without its last four
 * characters. It loads the thumbnail from the local copy under /CPFrame/Videos/ when one exists,
 * otherwise from a URL built from AppPrefs. A tap stores the file name in AppPrefs and opens
 * PreviewFragment if the file is local, or starts VideoPreviewFragment through an Intent if it is
 * not.
 */
package com.jaltenor.sharevideos.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.jaltenor.sharevideos.R;
import com.jaltenor.sharevideos.Utils.AddOptimization;
import com.jaltenor.sharevideos.Utils.AppPrefs;
import com.jaltenor.sharevideos.Utils.CommonUtilities;
import com.jaltenor.sharevideos.adapter.DatabaseAdapter;

import java.io.File;
import java.util.ArrayList;

public class OurStoreFragment extends Fragment {

    RecyclerView RecyclerLiveWallpaper;
    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;
    /**
     * Banner built in code in findControls; it is only placed into RL_BannerAd once it reports a
     * load, so the container stays empty if no ad arrives.
     */
    AdView adView;
    RelativeLayout RL_BannerAd;
    /**
     * Replaced by a new adapter on every BindOurStoreData call.
     */
    OurStoreTheme doubleAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_our_store, container, false);
        // Any exception during setup is printed and the inflated view is still returned, so a
        // failure here can leave the list unbound rather than crash the fragment.
        try {
            // findControls, and so the whole list binding, runs before the Facebook SDK
            // initialisation calls below.
            findControls(rootView);
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());

            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            AddOptimization.loadADAudiounce();

            getActivity().setTitle("Video Status");

            TextView TxtHeaderName = (TextView) rootView.findViewById(R.id.txtHeaderName);
            TextView TxtHeaderName1 = (TextView) rootView.findViewById(R.id.txtHeaderName1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


    /**
     * Looks up the list and the banner container, then starts the banner request and binds the
     * list; the banner and the list do not depend on each other.
     */
    private void findControls(View rootView) {
        RecyclerLiveWallpaper = (RecyclerView) rootView.findViewById(R.id.RecyclerLiveWallpaper);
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
                    // A banner that loads again is already a child of the container; removing all
                    // children first avoids adding a view that still has a parent, which Android
                    // rejects with an exception.
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The database adapter has to exist before BindOurStoreData reads from it.
        databaseAdapter = new DatabaseAdapter(getActivity());
        BindOurStoreData();
    }

    /**
     * Can be called again to rebuild the list: each call makes a new layout manager, a fresh copy
     * of the database rows and a new adapter.
     */
    public void BindOurStoreData() {
        // Span count 1, vertical and not reversed, so the grid behaves as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        RecyclerLiveWallpaper.setLayoutManager(gridLayoutManager);
        ArrayList<String> arrayList = new ArrayList<>();
        // The rows are copied into a new list, so the adapter holds its own list and not the one
        // the database call returned.
        arrayList.addAll(databaseAdapter.getAllOurStoreThemeData());
        doubleAdapter = new OurStoreTheme(arrayList, getActivity());
        RecyclerLiveWallpaper.setAdapter(doubleAdapter);
    }

    /**
     * Binds one row per file name string; ads do not take positions of their own but are shown in
     * an extra container inside rows 0, 5, 10 and so on.
     */
    public class OurStoreTheme extends RecyclerView.Adapter<OurStoreTheme.MyviewHolder> {
        ArrayList<String> arrayList;
        Context context;
        ArrayList<Integer> stack;
        /**
         * Display width in pixels, read once in the constructor; every row height and top margin
         * is derived from it.
         */
        int DisplayWidth;
        Activity activity;
        AppPrefs appPrefs;
        /**
         * Shared by all rows and overwritten each time an ad row is bound; the callbacks below use
         * the ad they receive or their captured holder, not this field.
         */
        NativeAd nativeAd;

        public OurStoreTheme(ArrayList<String> doubleDataList, Context context) {
            this.arrayList = doubleDataList;
            this.context = context;
            appPrefs = new AppPrefs(context);
            stack = new ArrayList<>();
            // The context passed in must be an Activity, otherwise this cast throws
            // ClassCastException and the adapter is never built.
            activity = (Activity) this.context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
        }

        @Override
        public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.our_store_adapter, parent, false);
            MyviewHolder holder = new MyviewHolder(itemView1);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyviewHolder holder, final int position) {

            try {
                // Positions 0, 5, 10 and so on show the ad container; the others hide it, which
                // matters because a recycled holder may still have an ad row's container visible.
                if (position % 5 == 0) {
                    holder.adViewContainer.setVisibility(View.VISIBLE);
                    // A new native ad request is made on every bind of an ad row, so scrolling an
                    // ad row back into view requests another ad.
                    nativeAd = new NativeAd(getActivity(), CommonUtilities.BG_Native_KEY);
                    nativeAd.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // When the Facebook ad fails, a Google native express ad of 360 by 320
                            // dp is requested instead and only added to this row's container once
                            // it loads.
                            NativeExpressAdView nativeAdView = new NativeExpressAdView(context);
                            nativeAdView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            nativeAdView.setAdSize(new AdSize(360, 320));
                            // Concatenating with an empty string passes the unit id on as a
                            // String.
                            nativeAdView.setAdUnitId("" + CommonUtilities.AM_NATIVE_BIG_HOME);
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                            nativeAdView.loadAd(adRequest);
                            nativeAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        holder.adViewContainer.setVisibility(View.VISIBLE);
                                        holder.adViewContainer.removeAllViews();
                                        holder.adViewContainer.addView(nativeAdView);
                                        Log.e("NativeAddStatus", "Loded");
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Only an ad whose placement id equals the configured key is shown;
                            // any other loaded ad is ignored.
                            if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
                                try {
                                    // The fixed-height template of the ad that loaded, not of the
                                    // field that a later row's bind replaced, is rendered and
                                    // swapped in, replacing anything an earlier bind left in the
                                    // recycled slot.
                                    View adView = NativeAdView.render(getActivity(), (NativeAd) ad, NativeAdView.Type.HEIGHT_300);
                                    Log.e("Native Ad", "Loaded");
                                    holder.adViewContainer.setVisibility(View.VISIBLE);
                                    holder.adViewContainer.removeAllViews();
                                    holder.adViewContainer.addView(adView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });

                    nativeAd.loadAd();
                    // An ad row still shows its own video entry; the ad appears in addition to it,
                    // in the same row.
                    final String FileName = arrayList.get(position);

                    // Image height is 60% of display width: on a 1080 px wide display, 1080 * 60 /
                    // 100 = 648 px.
                    RelativeLayout.LayoutParams lp_home_text = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayWidth * 60 / 100);
                    lp_home_text.setMargins(5, 5, 5, 5);
                    holder.OurStoreImage.setLayoutParams(lp_home_text);

                    RelativeLayout.LayoutParams lp_home_text1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayWidth * 60 / 100);
                    // The card gets the same height and a top margin of 15% of the width (162 px
                    // for 1080 px), and it is pinned to the bottom of its parent.
                    lp_home_text1.setMargins(0, (DisplayWidth * 15 / 100), 0, 0);
                    lp_home_text1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    holder.cardView.setLayoutParams(lp_home_text1);

                    String path = Environment.getExternalStorageDirectory().toString();

                    try {
                        // Drops the last four characters, taken to be an extension: "clip.mp4"
                        // gives "clip". A name shorter than four characters throws, the exception
                        // is swallowed and the title keeps whatever the recycled holder showed
                        // before.
                        int bi = FileName.length() - 4;
                        holder.imgDownload.setText(FileName.substring(0, bi));
                    } catch (Exception e) {

                    }

                    // The icon is reset to download on every bind before the file check, because a
                    // recycled holder may still show the play icon from another row.
                    holder.imgDownload1.setImageResource(R.drawable.download);
                    holder.imgDownload1.setColorFilter(Color.parseColor("#223f63"));
                    // Checks for a local copy under /CPFrame/Videos/; if it is there the row shows
                    // the play icon and the thumbnail comes from that file on external storage.
                    if (CommonUtilities.isFileFound("/CPFrame/Videos/", FileName)) {
                        holder.imgDownload1.setVisibility(View.VISIBLE);
                        holder.imgDownload1.setImageResource(R.drawable.play);
                        holder.imgDownload1.setColorFilter(Color.parseColor("#223f63"));
                        File file = new File(path + "/CPFrame/Videos/" + FileName);
                        Uri bmpUriFrame = Uri.fromFile(file);

                        Glide.with(context).load(bmpUriFrame.toString()).into(holder.OurStoreImage);
                    } else {
                        // Without a local copy the thumbnail is loaded from the download URL in
                        // AppPrefs plus the videos path and the name with spaces encoded, e.g. "my
                        // clip.mp4" becomes "my%20clip.mp4".
                        Glide.with(context).load(appPrefs.getDownloadURL() + CommonUtilities.Videos + arrayList.get(position).replaceAll(" ", "%20")).into(holder.OurStoreImage);
                    }

                    // The listener keeps the position from this bind and reads the file name from
                    // the list again at click time.
                    holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                String FileName = arrayList.get(position);
                                String FolderName = "/CPFrame/Videos/";
                                // The chosen file name is saved in AppPrefs before either screen
                                // is opened.
                                appPrefs.setPipId("" + FileName);
                                if (CommonUtilities.isFileFound(FolderName, FileName)) {
                                    // Replaces the content of MainContainer and adds the change to
                                    // the back stack, so Back returns to this list.
                                    FragmentManager fragmentManager = getFragmentManager();
                                    PreviewFragment videoPreviewFragment = new PreviewFragment();
                                    fragmentManager.beginTransaction()
                                            .replace(R.id.MainContainer, videoPreviewFragment)
                                            .addToBackStack(null)
                                            .commit();
                                } else {
                                    // Without a local copy, VideoPreviewFragment is started as an
                                    // activity through an Intent, with a right-in, left-out slide
                                    // transition.
                                    Intent intent = new Intent(getActivity(), VideoPreviewFragment.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    // Non-ad rows hide the container so a recycled ad row does not keep showing
                    // its ad.
                    holder.adViewContainer.setVisibility(View.GONE);
                    // The rest of this branch repeats the sizing, title, icon, thumbnail and click
                    // handling of the ad branch, so a change to one branch must be made in both.
                    final String FileName = arrayList.get(position);

                    RelativeLayout.LayoutParams lp_home_text = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayWidth * 60 / 100);
                    lp_home_text.setMargins(5, 5, 5, 5);
                    holder.OurStoreImage.setLayoutParams(lp_home_text);

                    RelativeLayout.LayoutParams lp_home_text1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayWidth * 60 / 100);
                    lp_home_text1.setMargins(0, (DisplayWidth * 15 / 100), 0, 0);
                    lp_home_text1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    holder.cardView.setLayoutParams(lp_home_text1);

                    String path = Environment.getExternalStorageDirectory().toString();

                    try {
                        int bi = FileName.length() - 4;
                        holder.imgDownload.setText(FileName.substring(0, bi));
                    } catch (Exception e) {

                    }

                    holder.imgDownload1.setImageResource(R.drawable.download);
                    holder.imgDownload1.setColorFilter(Color.parseColor("#223f63"));
                    if (CommonUtilities.isFileFound("/CPFrame/Videos/", FileName)) {
                        holder.imgDownload1.setVisibility(View.VISIBLE);
                        holder.imgDownload1.setImageResource(R.drawable.play);
                        holder.imgDownload1.setColorFilter(Color.parseColor("#223f63"));
                        File file = new File(path + "/CPFrame/Videos/" + FileName);
                        Uri bmpUriFrame = Uri.fromFile(file);

                        Glide.with(context).load(bmpUriFrame.toString()).into(holder.OurStoreImage);
                    } else {
                        Glide.with(context).load(appPrefs.getDownloadURL() + CommonUtilities.Videos + arrayList.get(position).replaceAll(" ", "%20")).into(holder.OurStoreImage);
                    }

                    holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                String FileName = arrayList.get(position);
                                String FolderName = "/CPFrame/Videos/";
                                appPrefs.setPipId("" + FileName);
                                if (CommonUtilities.isFileFound(FolderName, FileName)) {
                                    FragmentManager fragmentManager = getFragmentManager();
                                    PreviewFragment videoPreviewFragment = new PreviewFragment();
                                    fragmentManager.beginTransaction()
                                            .replace(R.id.MainContainer, videoPreviewFragment)
                                            .addToBackStack(null)
                                            .commit();
                                } else {
                                    Intent intent = new Intent(getActivity(), VideoPreviewFragment.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }

            } catch (Exception e) {
                // Any exception while binding is printed and the row is left partly bound instead
                // of crashing the list.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count is just the number of file names, because ads share rows with entries
            // rather than adding positions.
            return arrayList.size();
        }

        /**
         * Looks up each child view once when a row layout is inflated, so binding does not repeat
         * the lookups.
         */
        public class MyviewHolder extends RecyclerView.ViewHolder {
            ImageView OurStoreImage;
            TextView imgDownload;
            ImageView imgDownload1;
            FrameLayout adViewContainer, LL_Progress;
            CardView cardView;
            CardView card_view_image;

            public MyviewHolder(View itemView) {
                super(itemView);

                OurStoreImage = (ImageView) itemView.findViewById(R.id.OurStoreImage);
                imgDownload = (TextView) itemView.findViewById(R.id.imgDownload);
                imgDownload1 = (ImageView) itemView.findViewById(R.id.imgDownload1);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                adViewContainer = (FrameLayout) itemView.findViewById(R.id.adViewContainer);
                cardView = (CardView) itemView.findViewById(R.id.cardView);
                card_view_image = (CardView) itemView.findViewById(R.id.card_view_image);
            }
        }

    }


}
