/*
 * Shows a preview of one GIF, picked by a stored index into a list of GIF names read from the
 * database, and lets the user play, download or share it. Each GIF is kept under external storage
 * at /CPFrame/GIF/<name>, and whether that file exists decides the path a click takes. If it is
 * missing, the progress panel slides in and a native ad loads (Facebook first, an AdMob native
 * express ad if that fails). After two seconds a background task downloads the file, then either
 * toasts (DownloadPipFrame) or opens the share chooser (DownloadShareFrame). findControls, run
 * from onCreateView, must set prefs, list and context before any click. The two task classes share
 * static buffer, stream and byte-counter fields.
 */
package com.jaltenor.sharevideos.fragment.gif;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;
import com.jaltenor.sharevideos.R;
import com.jaltenor.sharevideos.Utils.AppPrefs;
import com.jaltenor.sharevideos.Utils.CommonUtilities;
import com.jaltenor.sharevideos.adapter.DatabaseAdapter;
import com.jaltenor.sharevideos.exit.services.ConnectionDetector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * A single onClick serves the play, download and share buttons, dispatching on the clicked view's
 * id.
 */
public class GIFPagerFragment extends Fragment implements View.OnClickListener {

    /**
     * FL_Donload starts a download; a click on FL_Exit shares the GIF, downloading it first if
     * needed.
     */
    FrameLayout FL_Donload, FL_Exit;
    /**
     * External storage root, read when the instance is created. The download tasks build local
     * paths as path + "/" + CategoryName + "/" + filename. With "/CPFrame/GIF/" this gives
     * "<root>//CPFrame/GIF//a.gif", which java.io.File normalizes to the same
     * "<root>/CPFrame/GIF/a.gif" that onClick checks.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Last percentage published by a running download.
     */
    int progress = 0;
    ImageView Preview;
    private ConnectionDetector cd;
    /**
     * Static, so it is shared by every instance; showProgress replaces it and its callers dismiss
     * it.
     */
    static ProgressDialog dia;
    RelativeLayout LL_Dialog;
    TextView TitleText;
    /**
     * Replaced on each dialog() or dialogShare() call; the listeners render whichever ad this
     * field holds at that moment.
     */
    static NativeAd nativeAd;
    FrameLayout template_Container;
    /**
     * Only dialogShare's fallback uses this field; dialog() declares a local of the same name.
     */
    NativeExpressAdView nativeAdView;
    ProgressBar progressBar2;
    TextView textProgress;
    /**
     * Download state is static and shared by both task classes, so every download reads and writes
     * this same buffer, these streams and this counter.
     */
    private static byte[] dataArray;
    private static URL url;
    private static URLConnection urlconnection;
    private static InputStream inputstream;
    private static OutputStream outputstream;
    /**
     * Content-Length of the response. Percent is totalSize*100/FileSize, so 2048 bytes read of
     * 8192 gives 25.
     */
    private static int FileSize;
    /**
     * Bytes written so far. Reset to 0 after success or failure so the next download's percentage
     * starts from zero.
     */
    private static long totalSize = 0;
    RelativeLayout adViewContainer;
    AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure in the lookups below, including a bad frame id in findControls, is only
        // logged, and the inflated view is returned anyway.
        View rootView = inflater.inflate(R.layout.fragment_question, container, false);
        try {
            // Runs first because it sets appPrefs, arrayList and mContext, which every click
            // handler and download task reads.
            findControls(rootView);
            // Lets the download tasks skip the network when the device is offline.
            cd = new ConnectionDetector(getActivity());
            // Panel that slides in while a download runs and slides out when it ends.
            LL_Dialog = rootView.findViewById(R.id.LL_Dialog);
            TitleText = rootView.findViewById(R.id.textDownloading);
            template_Container = rootView.findViewById(R.id.template_Container);
            progressBar2 = rootView.findViewById(R.id.progressBar2);
            textProgress = rootView.findViewById(R.id.textProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void findControls(View rootView) {
        FL_Donload = rootView.findViewById(R.id.FL_Donload);
        FL_Exit = rootView.findViewById(R.id.FL_Exit);
        adViewContainer = rootView.findViewById(R.id.adViewContainer);
        // The prefs supply the frame id (a list index) and the download base URL.
        appPrefs = new AppPrefs(getActivity());
        // Stored statically so the static showProgress can build its dialog.
        mContext = getActivity();
        gib = (GifImageView) rootView.findViewById(R.id.gifimageview);
        imgPlay = (ImageView) rootView.findViewById(R.id.imgPlay);
        Preview = rootView.findViewById(R.id.Preview);
        // Rebuilt from the database on each view creation; the frame id refers to positions in
        // this list.
        arrayList = new ArrayList<>();
        databaseAdapter = new DatabaseAdapter(getActivity());
        arrayList.addAll(databaseAdapter.getAllGIFThemeData());
        // The frame id is stored as a string. A non-numeric value or an index outside the list
        // throws here, and onCreateView catches it.
        int pos = Integer.parseInt(appPrefs.getFrameId());
        // Remote URL = base URL + CommonUtilities.GIF + trimmed name with only spaces encoded; for
        // example " my gif.gif" becomes base + GIF + "my%20gif.gif".
        Picasso.with(mContext).load(appPrefs.getDownloadURL() + CommonUtilities.GIF
                + arrayList.get(pos).trim().replaceAll(" ", "%20")).into(Preview);

        imgPlay.setOnClickListener(this);
        FL_Donload.setOnClickListener(this);
        FL_Exit.setOnClickListener(this);

        // Banner built in code. It is added to the container only once loaded, so the container
        // stays empty if no ad arrives.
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
                    // Clearing first means a second onAdLoaded can re-add the same AdView without
                    // it already having a parent.
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Hides the static preview and play button, then decodes the local GIF into a GifDrawable so
     * the GifImageView animates it. If decoding throws IOException, the preview and button stay
     * hidden and no GIF is shown.
     */
    public void BindData() {
        Preview.setVisibility(View.GONE);
        imgPlay.setVisibility(View.GONE);

        try {
            int pos = Integer.parseInt(appPrefs.getFrameId());

            // Same local path onClick checks before calling this.
            File file = new File(Environment.getExternalStorageDirectory() + "/CPFrame/GIF/"
                    + arrayList.get(pos));

            GifDrawable gifFromPath = new GifDrawable(file);
            gib.setImageDrawable(gifFromPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the context from the most recent findControls. The dialog cannot be cancelled by the
     * user, so each caller dismisses it in both the chooser and failure branches.
     */
    public static void showProgress() {
        dia = new ProgressDialog(mContext);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * Set in findControls; every click handler and task reads these.
     */
    AppPrefs appPrefs;
    static Context mContext;
    GifImageView gib;
    ImageView imgPlay;
    ArrayList<String> arrayList;
    DatabaseAdapter databaseAdapter;

    @Override
    public void onClick(View v) {
        // Each case re-reads the frame id, so it acts on whatever the prefs hold at click time.
        switch (v.getId()) {
            case R.id.imgPlay:
                // Play shows the local file if present. Otherwise it downloads with
                // DownloadPipFrame, which only toasts, so the user taps play again to see the GIF.
                int pos = Integer.parseInt(appPrefs.getFrameId());

                File file = new File(Environment.getExternalStorageDirectory() + "/CPFrame/GIF/"
                        + arrayList.get(pos));

                // A file at this path counts as downloaded whatever its size. isDirFoundUser
                // creates the file before any bytes arrive; a failed download deletes it again.
                if (file.exists()) {
                    BindData();
                } else {
                    flyinDialog(LL_Dialog);
                    dialog();
                }
                break;
            // Download button: toasts if the file is already there, otherwise runs the same
            // download as play.
            case R.id.FL_Donload:
                int pos1 = Integer.parseInt(appPrefs.getFrameId());
                File file1 = new File(Environment.getExternalStorageDirectory() + "/CPFrame/GIF/"
                        + arrayList.get(pos1));
                if (file1.exists()) {
                    Toast.makeText(getActivity(), "File All Ready Downloaded", Toast.LENGTH_LONG).show();
                } else {
                    flyinDialog(LL_Dialog);
                    dialog();
                }
                break;
            // Share button: shares an existing file at once; otherwise it downloads with
            // DownloadShareFrame, which shares when done.
            case R.id.FL_Exit:
                int pos2 = Integer.parseInt(appPrefs.getFrameId());
                try {
                    File file2 = new File(Environment.getExternalStorageDirectory() + "/CPFrame/GIF/"
                            + arrayList.get(pos2));
                    if (file2.exists()) {
                        showProgress();
                        Uri bmpUri = Uri.fromFile(file2);
                        if (bmpUri != null) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                            // A wildcard MIME type lets the chooser offer any app that accepts a
                            // sent stream.
                            shareIntent.setType("*/*");
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                            // The progress dialog is dismissed before the chooser starts.
                            dia.dismiss();
                            startActivity(Intent.createChooser(shareIntent, "Share Image"));
                        } else {
                            Toast.makeText(getActivity(), "Share Fail", Toast.LENGTH_LONG).show();
                            dia.dismiss();
                        }
                    } else {
                        flyinDialog(LL_Dialog);
                        dialogShare();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills template_Container with an ad while the download runs. The download itself starts
     * after 2000 ms whether or not an ad loads.
     */
    public void dialog() {
        nativeAd = new NativeAd(getActivity(), CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("FB NativeAddStatus", "ERROR");
                Log.e("AM NativeAddStatus", "START");
                // Declared final so the inner listener can add this same view to the container.
                final NativeExpressAdView nativeAdView = new NativeExpressAdView(getActivity());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                AdSize adSize = new AdSize(360, 320);
                nativeAdView.setLayoutParams(params);
                nativeAdView.setAdSize(adSize);
                nativeAdView.setAdUnitId("" + CommonUtilities.AM_NATIVE_BIG_HOME);
                nativeAdView.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
                nativeAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {
                            // Made visible, then cleared before adding, so exactly one ad is
                            // shown.
                            template_Container.setVisibility(View.VISIBLE);
                            template_Container.removeAllViews();
                            template_Container.addView(nativeAdView);
                            Log.e("AM NativeAddStatus", "Loded");
                        } catch (Exception exx) {
                        }
                    }
                });
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Acts only on callbacks for the placement this ad was created with.
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
                    try {
                        // Renders the native ad into a template view 300 high.
                        View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
                        Log.e("FB Native Ad", "Loaded");
                        template_Container.setVisibility(View.VISIBLE);
                        template_Container.removeAllViews();
                        template_Container.addView(adView);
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

        // The Handler binds to the calling thread, the UI thread when reached from onClick, so
        // run() can touch views.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The user may have left the screen in the meantime.
                if (!isAdded()) {
                    return;
                }
                // Title blinks while the download is in progress.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blinking_animation);
                TitleText.startAnimation(animation);
                int pos = Integer.parseInt(appPrefs.getFrameId());
                // The server name is trimmed with spaces as %20, as the preview asks for it. The
                // local name stays exactly as stored.
                String fileName = arrayList.get(pos).trim().replaceAll(" ", "%20");
                // Passes the encoded remote URL, the raw local name and the folder relative to the
                // storage root.
                new DownloadPipFrame(appPrefs.getDownloadURL() + CommonUtilities.GIF + fileName, arrayList.get(pos), "/CPFrame/GIF/").execute();

            }
        }, 2000);
    }

    /**
     * Works like dialog() with these differences: the fallback runs only for the matching
     * placement and is kept in the nativeAdView field. This method never changes the container's
     * visibility, and the Facebook ad is appended without clearing the container. It then runs
     * DownloadShareFrame.
     */
    public void dialogShare() {
        nativeAd = new NativeAd(getActivity(), CommonUtilities.BG_Native_KEY);
        Log.e("Native Ad", "Loading Start");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
                    Log.e("Native Ad", "Error");
                    try {
                        nativeAdView = new NativeExpressAdView(getActivity());
                        nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        AdSize adSize = new AdSize(360, 320);
                        nativeAdView.setAdSize(adSize);
                        nativeAdView.setAdUnitId("" + CommonUtilities.AM_NATIVE_BIG_HOME);
                        nativeAdView.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
                        nativeAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                Log.e("NativeAddStatus", "Failed");
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    template_Container.removeAllViews();
                                    template_Container.addView(nativeAdView);
                                    Log.e("NativeAddStatus", "Loded");
                                } catch (Exception exx) {
                                }
                            }
                        });
                    } catch (Exception exx) {
                    }
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
                    try {
                        View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
                        Log.e("Native Ad", "Loaded");
                        template_Container.addView(adView);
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

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The user may have left the screen in the meantime.
                if (!isAdded()) {
                    return;
                }
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blinking_animation);
                TitleText.startAnimation(animation);
                int pos = Integer.parseInt(appPrefs.getFrameId());
                String fileName = arrayList.get(pos).trim().replaceAll(" ", "%20");
                new DownloadShareFrame(appPrefs.getDownloadURL() + CommonUtilities.GIF + fileName, arrayList.get(pos), "/CPFrame/GIF/").execute();
            }
        }, 2000);
    }

    /**
     * Downloads the GIF and then opens the share chooser. Inputs come through the constructor, and
     * execute() is called with no arguments.
     */
    public class DownloadShareFrame extends AsyncTask<String, String, String> {
        String MainURL, filename, CategoryName;

        /**
         * url is the full remote address, _filename the local name as stored, _CategoryName the
         * folder below the storage root.
         */
        public DownloadShareFrame(String url, String _filename, String _CategoryName) {
            MainURL = url;
            filename = _filename;
            CategoryName = _CategoryName;
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // When offline, nothing is fetched and no exception is raised; onPostExecute still
                // runs and finds no file.
                if (cd.isConnectingToInternet()) {
                    File file = new File(path + "/" + CategoryName + "/" + filename);
                    // An existing file is not fetched again.
                    if (!file.exists()) {
                        Log.e("Favicon ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        // The first connection is used only to read Content-Length;
                        // url.openStream() opens a second one for the body.
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());
                        // isDirFoundUser creates the folders and an empty file and returns its
                        // path; FileOutputStream then writes into it from the start.
                        outputstream = new FileOutputStream(isDirFoundUser(CategoryName, filename));
                        int count = 0;
                        while ((count = inputstream.read(dataArray)) != -1) {
                            // After each chunk of up to 1024 bytes, the running total becomes a
                            // percent, passed as a string and parsed in onProgressUpdate.
                            totalSize = totalSize + count;
                            int progress_count = (int) ((totalSize * 100) / FileSize);
                            publishProgress("" + progress_count);
                            outputstream.write(dataArray, 0, count);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        totalSize = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed download leaves no partial file to count as downloaded, and the next
                // one counts from zero.
                totalSize = 0;
                new File(path + "/" + CategoryName + "/" + filename).delete();
            }
            // onPostExecute ignores this value and rechecks the local file instead.
            return MainURL;
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            GIFPagerFragment.this.progress = Integer.parseInt(progress[0]);
            progressBar2.setProgress(GIFPagerFragment.this.progress);
            textProgress.setText(GIFPagerFragment.this.progress + " %");
        }

        @Override
        protected void onPostExecute(String filePathh) {
            super.onPostExecute(filePathh);
            try {
                SingleflyOut(LL_Dialog);
                // Uses the frame id current at completion, not the one the download started with.
                int pos2 = Integer.parseInt(appPrefs.getFrameId());
                try {
                    File file = new File(Environment.getExternalStorageDirectory() + "/CPFrame/GIF/"
                            + arrayList.get(pos2));
                    if (file.exists()) {
                        showProgress();
                        Uri bmpUri = Uri.fromFile(file);
                        if (bmpUri != null) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                            shareIntent.setType("*/*");
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                            dia.dismiss();
                            startActivity(Intent.createChooser(shareIntent, "Share Image"));
                        } else {
                            Toast.makeText(getActivity(), "Share Fail", Toast.LENGTH_LONG).show();
                            dia.dismiss();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same download as DownloadShareFrame; on completion it only toasts and closes the panel.
     */
    public class DownloadPipFrame extends AsyncTask<String, String, String> {
        String MainURL, filename, CategoryName;

        public DownloadPipFrame(String url, String _filename, String _CategoryName) {
            MainURL = url;
            filename = _filename;
            CategoryName = _CategoryName;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if (cd.isConnectingToInternet()) {
                    File file = new File(path + "/" + CategoryName + "/" + filename);
                    if (!file.exists()) {
                        Log.e("Favicon ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());
                        outputstream = new FileOutputStream(isDirFoundUser(CategoryName, filename));
                        int count = 0;
                        while ((count = inputstream.read(dataArray)) != -1) {
                            totalSize = totalSize + count;
                            int progress_count = (int) ((totalSize * 100) / FileSize);
                            publishProgress("" + progress_count);
                            outputstream.write(dataArray, 0, count);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        totalSize = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed download leaves no partial file to count as downloaded, and the next
                // one counts from zero.
                totalSize = 0;
                new File(path + "/" + CategoryName + "/" + filename).delete();
            }
            return MainURL;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            GIFPagerFragment.this.progress = Integer.parseInt(progress[0]);
            progressBar2.setProgress(GIFPagerFragment.this.progress);
            textProgress.setText(GIFPagerFragment.this.progress + " %");
        }

        @Override
        protected void onPostExecute(String filePathh) {
            super.onPostExecute(filePathh);
            try {
                // Storage root + "/" + "/CPFrame/GIF/" + name; File collapses the doubled
                // separators, so this is the file that was written.
                File file = new File(Environment.getExternalStorageDirectory() + "/" + CategoryName + "/" + filename);
                if (file.exists()) {
                    Toast.makeText(getActivity(), "File Downloaded", Toast.LENGTH_LONG).show();
                }
                // The panel slides out whether or not the file arrived.
                SingleflyOut(LL_Dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the category folder and any missing parents, creates an empty file and returns its
     * path. A failed createNewFile is only logged, and the caller's FileOutputStream then tries to
     * create the file itself.
     */
    public String isDirFoundUser(String CategoryName, String filename) {
        String root_sd = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root_sd + "/" + CategoryName);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File(myDir, filename);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Rebuilds the path from the storage root; for "/CPFrame/GIF/" and "a.gif" getPath gives
        // "<root>/CPFrame/GIF/a.gif".
        file = new File(Environment.getExternalStorageDirectory() + "/" + CategoryName + "/" + filename);

        return file.getPath().toString();
    }

    /**
     * Plays right_out and sets the view to GONE only when the animation ends, so the view stays
     * visible while it slides.
     */
    public void SingleflyOut(final View view) {
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Drops the listener so the Animation no longer refers to the view.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        });
    }

    private void flyinDialog(final View view) {
        // Visibility is set before starting, since a GONE view would not draw the slide-in.
        view.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_qualitydialog);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                // Clearing the finished animation leaves the view visible at its laid-out
                // position.
                view.clearAnimation();
            }
        });
    }
}
