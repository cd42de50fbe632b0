/*
 * Plays one remote video whose name comes from AppPrefs, and lets the user save it under external
 * storage or share the saved copy. onCreate builds the GiraffePlayer, starts streaming and loads a
 * banner ad, then forwards lifecycle and back events to the player. The download button slides in
 * an overlay, loads a native ad with a fallback, and after two seconds starts DownloadPipFrame.
 * The share button shares the local file if it exists, or else downloads it first with
 * DownloadShareFrame, which shares when it finishes. Both tasks write through isDirFoundUser and
 * use the static stream, size and counter fields below, and each download resets the counter when
 * it ends.
 */
package com.jaltenor.sharevideos.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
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
import com.jaltenor.sharevideos.Utils.AppPrefs;
import com.jaltenor.sharevideos.Utils.CommonUtilities;
import com.jaltenor.sharevideos.exit.services.ConnectionDetector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * Both download tasks are inner classes, so they read this activity's views, prefs and path field
 * directly.
 */
public class VideoPreviewFragment extends AppCompatActivity implements View.OnClickListener {

	GiraffePlayer player;
	ImageView videoShare, videoDownload;

	private ConnectionDetector cd;
	/**
	 * Static download state is held per class, not per screen, so every task and every instance of
	 * this activity reads and writes the same fields.
	 */
	private static URL url = null;
	private static URLConnection urlconnection = null;
	private static int FileSize;
	private static InputStream inputstream = null;
	private static OutputStream outputstream = null;
	/**
	 * One 1024-byte buffer is created at the start of each download and reused for every read.
	 */
	private static byte dataArray[] = null;
	/**
	 * Running byte count for the current download; it goes back to 0 when a download finishes or
	 * throws, so the next one starts its percentage from zero.
	 */
	private static long totalSize = 0;
	TextView TitleText;
	/**
	 * Root of external storage; the tasks join it with "/", the category folder and the file name
	 * to find the local copy.
	 */
	String path = Environment.getExternalStorageDirectory().toString();
	ProgressBar progressBar2;
	TextView textProgress;
	/**
	 * Last percentage published by a download task, parsed from the string it sent.
	 */
	int progress = 0;
	FrameLayout template_Container;
	static NativeAd nativeAd;
	NativeExpressAdView nativeAdView;
	RelativeLayout RL_BannerAd;
	AdView adView;
	AppPrefs appPrefs;
	RelativeLayout LL_Dialog;
	/**
	 * The loading dialog is static; showProgress replaces it and the share paths dismiss it.
	 */
	static ProgressDialog dia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_video_preview);

		appPrefs = new AppPrefs(VideoPreviewFragment.this);
		FacebookSdk.sdkInitialize(this);
		AppEventsLogger.activateApp(this);
		AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
		cd = new ConnectionDetector(VideoPreviewFragment.this);

		LL_Dialog = (RelativeLayout) findViewById(R.id.LL_Dialog);
		TitleText = (TextView) findViewById(R.id.textDownloading);
		template_Container = (FrameLayout) findViewById(R.id.template_Container);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		textProgress = (TextView) findViewById(R.id.textProgress);
		// The player must be built here before player.play below, because play is called on this
		// field.
		loadVideoFromURL();

		// Spaces in the stored name are encoded only for the URL, so a name of "my clip.mp4" is
		// fetched as "my%20clip.mp4" while the local file keeps the space.
		String DownloadedVideo = appPrefs.getPipId().replaceAll(" ", "%20");
		String PosterPath = appPrefs.getDownloadURL() + CommonUtilities.Videos + DownloadedVideo;
		Log.e("URL : ", "" + PosterPath);
		player.play(PosterPath);
		player.setTitle(PosterPath);
		player.setShowNavIcon(false);

		videoDownload = (ImageView) findViewById(R.id.videoDownload);
		videoShare = (ImageView) findViewById(R.id.videoShare);
		videoShare.setOnClickListener(this);
		videoDownload.setOnClickListener(this);


		// The banner is placed into its container only after it loads, so the container stays as
		// laid out until then.
		RL_BannerAd = (RelativeLayout) findViewById(R.id.adViewContainer);
		adView = new AdView(VideoPreviewFragment.this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(CommonUtilities.TestDeviceID)
				.build();
		adView.loadAd(adRequest);
		adView.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				try {
					// Clearing first keeps a second load from adding the same AdView twice.
					RL_BannerAd.removeAllViews();
					RL_BannerAd.addView(adView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Creates the player and chains its listeners: completion does nothing, info events update or
	 * hide the speed label, and an error only shows a toast.
	 */
	private void loadVideoFromURL() {
		player = new GiraffePlayer(this);
		player.onComplete(new Runnable() {
			@Override
			public void run() {
			}
		}).onInfo(new GiraffePlayer.OnInfoListener() {
			@Override
			public void onInfo(int what, int extra) {
				// Any other info code is ignored, and the speed label keeps its last text.
				switch (what) {
					// download rate update
					case 703:
						((TextView) findViewById(R.id.tv_speed)).setText(Formatter.formatFileSize(getApplicationContext(), extra) + "/s");
						break;
					// rendering started
					case 3:
						findViewById(R.id.tv_speed).setVisibility(View.GONE);
						break;
				}
			}
		}).onError(new GiraffePlayer.OnErrorListener() {
			@Override
			public void onError(int what, int extra) {
				Toast.makeText(getApplicationContext(), "video play error", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Player calls below are guarded with null checks and passed the same lifecycle event the
		// activity gets.
		if (player != null)
			player.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (player != null)
			player.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null)
			player.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (player != null)
			player.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// If the player reports it handled back, the activity stays open; otherwise the normal
		// back behavior closes it.
		if (player == null || !player.onBackPressed()) {
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.videoDownload:

				// Playback is paused before the overlay slides in over the video.
				if (player != null)
					player.onPause();

				flyinDialog(LL_Dialog);
				dialog();

				break;
			case R.id.videoShare:

				try {

					if (player != null)
						player.onPause();


					// Same location the tasks write to, since File collapses the repeated slashes
					// they build; an existing file means it was downloaded earlier.
					File Gallery = new File(Environment.getExternalStorageDirectory() + "/CPFrame/Videos/" + appPrefs.getPipId());
					if (Gallery.exists()) {

						// The progress dialog is shown and then dismissed right before the
						// chooser, so it appears only briefly.
						showProgress();
						Uri bmpUri = Uri.fromFile(Gallery);
						if (bmpUri != null) {
							Intent Sharingintent = new Intent();
							Sharingintent.setAction(Intent.ACTION_SEND);
							Sharingintent.putExtra(Intent.EXTRA_STREAM, bmpUri);
							Sharingintent.setType("*/*");
							Sharingintent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());
							dia.dismiss();
							startActivity(Intent.createChooser(Sharingintent, "Share Image"));
						} else {
							Toast.makeText(VideoPreviewFragment.this, "Share Fail", Toast.LENGTH_LONG).show();
							dia.dismiss();
						}

					} else {

						// No local copy yet, so the download overlay runs and DownloadShareFrame
						// shares once the file exists.
						flyinDialog(LL_Dialog);
						dialogShare();

					}


				} catch (Exception e) {
					e.printStackTrace();
				}


				break;
			default:
				break;
		}
	}

	/**
	 * Builds a non-cancelable dialog and stores it in the static field; callers are expected to
	 * dismiss it.
	 */
	public void showProgress() {
		dia = new ProgressDialog(VideoPreviewFragment.this);
		dia.setMessage("Loading ...");
		dia.setIndeterminate(false);
		dia.setCancelable(false);
		dia.setCanceledOnTouchOutside(false);
		dia.show();

	}

	/**
	 * Loads the native ad into the overlay and, two seconds later, starts the download. When the
	 * NativeAd fails, a NativeExpressAdView is requested instead, and it is shown only when it
	 * loads.
	 */
	public void dialog() {

		nativeAd = new NativeAd(VideoPreviewFragment.this, CommonUtilities.BG_Native_KEY);
		nativeAd.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				Log.e("FB NativeAddStatus", "ERROR");
				Log.e("AM NativeAddStatus", "START");

				// Final local so the inner load listener can add this same view once it loads.
				final NativeExpressAdView nativeAdView = new NativeExpressAdView(VideoPreviewFragment.this);
				nativeAdView.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				nativeAdView.setAdSize(new AdSize(360, 320));
				nativeAdView.setAdUnitId("" + CommonUtilities.AM_NATIVE_BIG_HOME);
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(CommonUtilities.TestDeviceID)
						.build();
				nativeAdView.loadAd(adRequest);
				nativeAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						try {

							// The container is made visible here, since it may start hidden.
							template_Container.setVisibility(View.VISIBLE);
							template_Container.removeAllViews();
							template_Container.addView(nativeAdView);
							Log.e("AM NativeAddStatus", "Loded");
						} catch (Exception e) {
							// Error

						}
					}
				});

			}

			@Override
			public void onAdLoaded(Ad ad) {

				// Only the ad created with this placement key is rendered into the container.
				if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
					try {

						View adView = NativeAdView.render(VideoPreviewFragment.this, nativeAd, NativeAdView.Type.HEIGHT_300);
						// Add the Native Ad View to your content layout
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


		// Runs on the UI thread after 2000 ms, starting the blinking title and then the background
		// download.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				Animation animation;
				animation = AnimationUtils.loadAnimation(VideoPreviewFragment.this, R.anim.blinking_animation);
				TitleText.startAnimation(animation);

				String Main = appPrefs.getPipId();
				String DownloadedVideo = Main.replaceAll(" ", "%20");
				String PosterPath = appPrefs.getDownloadURL() + CommonUtilities.Videos + DownloadedVideo;
				// The URL uses the encoded name, while the local file name and folder are the raw
				// pip id and "/CPFrame/Videos/".
				DownloadPipFrame task11 = new DownloadPipFrame(PosterPath, appPrefs.getPipId(), "/CPFrame/Videos/");
				task11.execute();

			}
		}, 2000);


	}

	/**
	 * Same flow as dialog, but ends in DownloadShareFrame. Here the fallback view is kept in the
	 * nativeAdView field, the error handler checks the placement, and loaded ads are added without
	 * making the container visible.
	 */
	public void dialogShare() {
		nativeAd = new NativeAd(VideoPreviewFragment.this, CommonUtilities.BG_Native_KEY);
		Log.e("Native Ad", "Loading Start");
		nativeAd.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
					Log.e("Native Ad", "Error");

					try {

						nativeAdView = new NativeExpressAdView(VideoPreviewFragment.this);
						nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						nativeAdView.setAdSize(new AdSize(360, 320));
						nativeAdView.setAdUnitId("" + CommonUtilities.AM_NATIVE_BIG_HOME);
						AdRequest adRequest = new AdRequest.Builder()
								.addTestDevice(CommonUtilities.TestDeviceID)
								.build();
						nativeAdView.loadAd(adRequest);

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


									// The NativeAd success path below adds to the container
									// without clearing it.
									template_Container.removeAllViews();
									template_Container.addView(nativeAdView);
									Log.e("NativeAddStatus", "Loded");
								} catch (Exception e) {
									// Error

								}
							}
						});

					} catch (Exception e) {
					}
				}


			}

			@Override
			public void onAdLoaded(Ad ad) {

				if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
					try {

						View adView = NativeAdView.render(VideoPreviewFragment.this, nativeAd, NativeAdView.Type.HEIGHT_300);
						// Add the Native Ad View to your content layout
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
			@Override
			public void run() {

				Animation animation;
				animation = AnimationUtils.loadAnimation(VideoPreviewFragment.this, R.anim.blinking_animation);
				TitleText.startAnimation(animation);

				String Main = appPrefs.getPipId();
				String DownloadedVideo = Main.replaceAll(" ", "%20");
				String PosterPath = appPrefs.getDownloadURL() + CommonUtilities.Videos + DownloadedVideo;
				DownloadShareFrame task11 = new DownloadShareFrame(PosterPath, appPrefs.getPipId(), "/CPFrame/Videos/");
				task11.execute();


			}
		}, 2000);

	}

	/**
	 * Downloads the video if it is not already stored, reports percentages to the overlay, then
	 * hides the overlay and opens the share chooser for the local file.
	 */
	public class DownloadShareFrame extends AsyncTask<String, String, String> {

		String MainURL, filename, CategoryName;

		public DownloadShareFrame(String url, String _filename, String _CategoryName) {
			this.MainURL = url;
			this.filename = _filename;
			this.CategoryName = _CategoryName;
		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				// When offline nothing is downloaded, but onPostExecute still runs and shares only
				// if an earlier copy exists.
				if (cd.isConnectingToInternet()) {
					// With CategoryName "/CPFrame/Videos/" this builds root + "//CPFrame/Videos//"
					// + name, which File reduces to single slashes.
					File file = new File(path + "/" + CategoryName + "/" + filename);
					// An existing file is taken as already downloaded, and nothing is fetched
					// again.
					if (!file.exists()) {

						Log.e("Favicon ", "" + "Downloaded ... ");
						int count;
						dataArray = new byte[1024];
						url = new URL(MainURL);
						urlconnection = url.openConnection();
						urlconnection.connect();
						// Total size reported by the server, used as the divisor for the
						// percentage.
						FileSize = urlconnection.getContentLength();
						inputstream = new BufferedInputStream(url.openStream());
						outputstream = new FileOutputStream(isDirFoundUser(CategoryName, filename));
						while ((count = inputstream.read(dataArray)) != -1) {
							totalSize += count;
							// Computed in long before the cast, so 512000 bytes of 1024000 gives
							// 51200000 / 1024000 = 50, published as "50".
							publishProgress("" + (int) ((totalSize * 100) / FileSize));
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

		/**
		 * Runs on the UI thread, so it can update the progress bar and label directly.
		 */
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			progress = Integer.parseInt(values[0]);
			progressBar2.setProgress(progress);
			textProgress.setText(progress + " %");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {

				// The overlay slides out before sharing starts, whether or not the download
				// succeeded.
				SingleflyOut(LL_Dialog);

				File F = new File(Environment.getExternalStorageDirectory() + "/CPFrame/Videos/" + appPrefs.getPipId());
				if (F.exists()) {
					// The download button is hidden because a local copy now exists.
					videoDownload.setVisibility(View.GONE);


					showProgress();
					Uri bmpUri = Uri.fromFile(F);
					if (bmpUri != null) {
						Intent Sharingintent = new Intent();
						Sharingintent.setAction(Intent.ACTION_SEND);
						Sharingintent.putExtra(Intent.EXTRA_STREAM, bmpUri);
						Sharingintent.setType("*/*");
						Sharingintent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());
						dia.dismiss();
						startActivity(Intent.createChooser(Sharingintent, "Share Image"));
					} else {
						Toast.makeText(VideoPreviewFragment.this, "Share Fail", Toast.LENGTH_LONG).show();
						dia.dismiss();
					}

				}


			} catch (Exception e) {

				e.printStackTrace();
			}


		}
	}


	/**
	 * Same download as DownloadShareFrame; it differs only in the ending, which confirms the save
	 * with a toast instead of sharing.
	 */
	public class DownloadPipFrame extends AsyncTask<String, String, String> {

		String MainURL, filename, CategoryName;

		public DownloadPipFrame(String url, String _filename, String _CategoryName) {
			this.MainURL = url;
			this.filename = _filename;
			this.CategoryName = _CategoryName;
		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				if (cd.isConnectingToInternet()) {
					File file = new File(path + "/" + CategoryName + "/" + filename);
					if (!file.exists()) {

						Log.e("Favicon ", "" + "Downloaded ... ");
						int count;
						dataArray = new byte[1024];
						url = new URL(MainURL);
						urlconnection = url.openConnection();
						urlconnection.connect();
						FileSize = urlconnection.getContentLength();
						inputstream = new BufferedInputStream(url.openStream());
						outputstream = new FileOutputStream(isDirFoundUser(CategoryName, filename));
						while ((count = inputstream.read(dataArray)) != -1) {
							totalSize += count;
							publishProgress("" + (int) ((totalSize * 100) / FileSize));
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

		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			progress = Integer.parseInt(values[0]);
			progressBar2.setProgress(progress);
			textProgress.setText(progress + " %");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {

				// Checked with the task's own folder and name, which for dialog's call is the same
				// file the share button looks for.
				File FAvicon = new File(Environment.getExternalStorageDirectory() + "/" + CategoryName + "/" + filename);

				if (FAvicon.exists()) {
					videoDownload.setVisibility(View.GONE);
					Toast.makeText(VideoPreviewFragment.this, "File Downloaded", Toast.LENGTH_LONG).show();

				}



				// The overlay leaves even when the file is missing, with no message.
				SingleflyOut(LL_Dialog);



			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	}


	/**
	 * Makes sure the category folder exists, creates an empty file there, and returns its path for
	 * the output stream. For "/CPFrame/Videos/" and "a.mp4" it returns root +
	 * "/CPFrame/Videos/a.mp4".
	 */
	public String isDirFoundUser(String CategoryName, String filename) {

		String path = Environment.getExternalStorageDirectory().toString();
		File myNewFolder = new File(path + "/" + CategoryName);
		if (!myNewFolder.exists()) {
			myNewFolder.mkdirs();
		}
		File file = new File(myNewFolder, filename);
		try {
			// createNewFile only returns false if the file already exists, and the
			// FileOutputStream that opens this path writes over it either way.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		File f = new File(Environment.getExternalStorageDirectory() + "/" + CategoryName + "/" + filename);
		return f.getPath().toString();


	}

	/**
	 * Plays the right-out animation and hides the view when it ends, so the overlay stays on
	 * screen until the slide finishes.
	 */
	public void SingleflyOut(final View view) {
		final Animation animation = AnimationUtils.loadAnimation(VideoPreviewFragment.this, R.anim.right_out);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The listener is removed and the animation cleared so the view does not jump back
				// to its start position before it is hidden.
				animation.setAnimationListener(null);
				view.clearAnimation();
				view.setVisibility(View.GONE);

			}
		});

	}

	/**
	 * The view is made visible before the right-in animation starts, so it slides into view; it
	 * stays visible when the animation ends.
	 */
	private void flyinDialog(final View view) {
		view.setVisibility(View.VISIBLE);
		final Animation animation = AnimationUtils.loadAnimation(VideoPreviewFragment.this, R.anim.right_in_qualitydialog);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				animation.setAnimationListener(null);
				view.clearAnimation();


			}
		});
	}

}
