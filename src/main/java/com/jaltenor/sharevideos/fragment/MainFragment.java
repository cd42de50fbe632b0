/*
 * Builds the home screen: it sizes three menu tiles to 30% of the display width, and each tile
 * stores a label in AppPrefs and then opens Main2Activity. It requests a Facebook native ad with
 * this fragment as listener. If that fails, onError loads an AdMob native express ad into the same
 * template_Container instead. An AdMob smart banner loads on its own, and 1.5 seconds after setup
 * a three-column grid of more apps is built from the shared Common.commonAllAppsArrayList. It also
 * compares two stored version strings and offers an upgrade dialog when the current one is higher.
 */
package com.jaltenor.sharevideos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.jaltenor.sharevideos.R;
import com.jaltenor.sharevideos.Utils.AddOptimization;
import com.jaltenor.sharevideos.Utils.AppPrefs;
import com.jaltenor.sharevideos.Utils.CommonUtilities;
import com.jaltenor.sharevideos.activities.Main2Activity;
import com.jaltenor.sharevideos.activities.MainActivity;
import com.jaltenor.sharevideos.adapter.MoreAppAdapter;
import com.jaltenor.sharevideos.exit.services.Common;

public class MainFragment extends Fragment implements View.OnClickListener, AdListener {

    ImageView menu_Gradient, menu_TopWallpaper, menu_HDWallpaper;
    ImageView imgAdd;
    RecyclerView RecyclerMoreApp;
    LinearLayout outApp;
    AppPrefs appPrefs;
    FrameLayout template_Container;
    NativeExpressAdView nativeAdView;

    AdView adView;
    RelativeLayout RL_BannerAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.fragment_main, container, false);
        // Any exception in these steps is printed and the view is still returned, so every step
        // after the one that failed is skipped.
        try {
        // findControls must run first: it assigns the menu views that createDynamicView resizes
        // and the appPrefs that the version check reads.
        findControls(rootView);
        createDynamicView();

            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            AddOptimization.loadADAudiounce();

            // The result arrives in this fragment's onAdLoaded or onError, because the fragment is
            // the listener.
            nativeAd = new NativeAd(getActivity(),CommonUtilities.BG_Native_KEY);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();

            // Both versions are stored as strings; a non-numeric value throws
            // NumberFormatException, which the catch below swallows, so no dialog appears.
            // Example: prev "3" and current "4" show the dialog, while "4" and "4" do not.
            int Prev = Integer.parseInt(appPrefs.getPrevVersion());
            int Curr = Integer.parseInt(appPrefs.getCurrentVersion());
            if (Curr > Prev){
                // show Version
                Log.e("Prev ",appPrefs.getPrevVersion());
                Log.e("Current ",appPrefs.getCurrentVersion());
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("New Version Available !")
                    .setContentText("Please Update for new Feacher !")
                    .setConfirmText("Upgrade Now")
                    .setCancelText("Exit")
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Upgrade closes the dialog, finishes the host activity and passes it
                            // to CommonUtilities.ratingDialog.
                            sDialog.cancel();
                            getActivity().finish();
                            CommonUtilities.ratingDialog(getActivity());
                        }
                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sTDialog) {
                    // Exit closes the dialog and finishes the host activity, so the user cannot
                    // stay on this screen without confirming one of the two buttons.
                    sTDialog.cancel();
                    getActivity().finish();
                }
            }).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


    private void createDynamicView() {
        // The width is in pixels and the arithmetic is integer, multiplied before dividing: a 1080
        // px display gives 1080*30/100 = 324 px per side. One params object is shared by all three
        // tiles.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int Width = display.getWidth();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Width * 30 / 100, Width * 30/ 100);
        layoutParams.gravity = Gravity.CENTER;
        menu_Gradient.setLayoutParams(layoutParams);
        menu_TopWallpaper.setLayoutParams(layoutParams);
        menu_HDWallpaper.setLayoutParams(layoutParams);
    }

    private void findControls(View rootView) {
        menu_Gradient=(ImageView)rootView.findViewById(R.id.menu_Gradient);
        menu_TopWallpaper=(ImageView)rootView.findViewById(R.id.menu_TopWallpaper);
        menu_HDWallpaper=(ImageView)rootView.findViewById(R.id.menu_HDWallpaper);
        imgAdd=(ImageView)rootView.findViewById(R.id.imgAdd);
        template_Container=(FrameLayout)rootView.findViewById(R.id.template_Container);
        RecyclerMoreApp=(RecyclerView)rootView.findViewById(R.id.RecyclerMoreApp);
        outApp=(LinearLayout)rootView.findViewById(R.id.outApp);
        // The more-apps area stays hidden until the delayed runnable below makes it visible and
        // fills it.
        outApp.setVisibility(View.GONE);

        menu_Gradient.setOnClickListener(this);
        menu_TopWallpaper.setOnClickListener(this);
        menu_HDWallpaper.setOnClickListener(this);

        appPrefs=new AppPrefs(getActivity());



        // The Handler is created on the UI thread, so the runnable runs there after 1500 ms. The
        // shared app list is read only at that moment, not during setup.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                outApp.setVisibility(View.VISIBLE);
                BindMoreAppData();
            }
        }, 1500);

        RL_BannerAd = (RelativeLayout)rootView.findViewById(R.id.adViewContainer);
        // The banner is created in code and placed into RL_BannerAd only after it loads, so the
        // container stays empty if loading fails.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

        AdRequest adRequest =new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        adView.loadAd(adRequest);

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Removing the children first means a second onAdLoaded does not add the same
                    // AdView to its parent twice, which Android rejects.
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void BindMoreAppData(){

        // The grid has three columns and scrolls vertically, top to bottom.
        GridLayoutManager gridLayoutManager =new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
        RecyclerMoreApp.setLayoutManager(gridLayoutManager);
        Log.e("With Banner",""+Common.commonAllAppsArrayList.size());
        // With an empty list no adapter is set, so the grid shows nothing even though it is
        // visible.
        if (Common.commonAllAppsArrayList.size()>0)
        {

            // This reads the first two entries; with a single entry get(1) throws after
            // nav_MoreApp1 is already set, the catch ignores it, and the adapter is still
            // attached.
            try {
                MainActivity.nav_MoreApp1.setTitle(Common.commonAllAppsArrayList.get(0).getAppName()+" AD ");
                MainActivity.nav_MoreApp2.setTitle(Common.commonAllAppsArrayList.get(1).getAppName()+" AD ");

            } catch (Exception e) {

            }
            MoreAppAdapter doubleAdapter = new MoreAppAdapter(Common.commonAllAppsArrayList, getActivity());
            RecyclerMoreApp.setAdapter(doubleAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        getFragmentManager();
        // The three cases differ only in the label stored through setFragment; each starts
        // Main2Activity with the same slide animation.
        switch (v.getId()) {

            case R.id.menu_Gradient:
                appPrefs.setFragment("Our Store");
                Intent slideactivity = new Intent(getActivity(), Main2Activity.class);
                startActivity(slideactivity);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out );
                break;
            case R.id.menu_TopWallpaper:
                appPrefs.setFragment("GIF Wallpaper");
                Intent slidea = new Intent(getActivity(), Main2Activity.class);
                startActivity(slidea);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.menu_HDWallpaper:
                appPrefs.setFragment("HD Wallpaper");
                Intent slide = new Intent(getActivity(), Main2Activity.class);
                startActivity(slide);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            default:
                break;
        }
    }


    @Override
    public void onError(com.facebook.ads.Ad ad, AdError error) {

        // The placement id is compared as text, so the fallback runs only for this fragment's
        // Facebook native ad.
        if (ad.getPlacementId().equals(""+CommonUtilities.BG_Native_KEY))
        {
            Log.e("Native Ad", "Error");
            try {

                // The AdMob fallback is a 360x320 native express view. It is attached only once it
                // loads, replacing anything in template_Container and hiding the imgAdd
                // placeholder.
                nativeAdView =new NativeExpressAdView(getActivity());
                nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                nativeAdView.setAdSize(new AdSize(360, 320));
                nativeAdView.setAdUnitId(""+CommonUtilities.AM_NATIVE_BIG_HOME);

                nativeAdView.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
                nativeAdView.setAdListener(new com.google.android.gms.ads.AdListener(){
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {

                            imgAdd.setVisibility(View.GONE);
                            template_Container.removeAllViews();
                            template_Container.addView(nativeAdView);
                            Log.e("NativeAddStatus","Loded");

                        }catch (Exception e){

                        }

                    }
                });

            } catch (Exception e) {

            }

        }
    }
    /**
     * This field is static, so it is shared by every instance, and each onCreateView replaces it
     * with a new request.
     */
    public static NativeAd nativeAd;


    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {

        // Ads with a different placement id are ignored here.
        if (ad.getPlacementId().equals(""+CommonUtilities.BG_Native_KEY))
        {
            try {

                // Renders the ad that loaded, not the static nativeAd, which a newer instance may
                // have replaced. It uses the 300-height template.
                View adView = NativeAdView.render(getActivity(), (NativeAd) ad, NativeAdView.Type.HEIGHT_300);
                Log.e("Native Ad", "Loaded");
                imgAdd.setVisibility(View.GONE);
                // The rendered view is appended to template_Container without removing earlier
                // children, and the placeholder image is hidden.
                template_Container.addView(adView);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The AdListener interface requires these click and impression callbacks; here they take no
     * action.
     */
    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {

    }
}
