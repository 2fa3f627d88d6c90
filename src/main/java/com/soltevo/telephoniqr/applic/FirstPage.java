/*
 * Serves as the start screen: a full-screen window with four buttons, three promoted-app icons and
 * Facebook and AdMob ads, where a failed Facebook banner falls back to an AdMob banner. onCreate
 * checks the network and then either downloads a JSON app catalogue in LoadAppsTask or waits in
 * SplashTask. The catalogue is parsed into the public static lists, which other screens can read,
 * and FullScreenAd is opened afterwards. Before leaving, the click handlers set static flags such
 * as cameraOpened, gridOpened, allowAds and exitToHome. The static collections are created in
 * onCreate before either task starts, and the background thread then fills them.
 */
package com.soltevo.telephoniqr.applic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.soltevo.telephoniqr.applic.json.FullScreenAd;
import com.soltevo.telephoniqr.applic.json.AppCategory;
import com.soltevo.telephoniqr.applic.json.AppItem;
import com.soltevo.telephoniqr.applic.json.JsonDownloader;
import com.soltevo.telephoniqr.applic.json.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstPage extends Activity implements InterstitialAdListener {
	ImageView cameraButton;
	ImageView viewFilesButton;
	ImageView moreAppsButton;
	ImageView aboutButton;
	/**
	 * Set once in each onCreate; the icon click handlers use it to choose between the downloaded
	 * topApps and a fixed package name.
	 */
	public static Boolean connected=false;

	ImageView topAppIcon1;
	ImageView topAppIcon2;
	ImageView topAppIcon3;

	/**
	 * Replaced for every category while parsing, so after the loop it holds the list of the last
	 * category read, which is empty if that category was one of the special names.
	 */
	public static ArrayList<AppItem> currentApps;
	public static ArrayList<AppItem> topApps;
	public static ArrayList<AppItem> fullScreenAds;
	/**
	 * Together with pendingPackageName, set in onPostExecute from the first full-screen ad whose
	 * app is not installed; both are left unchanged if every one is installed.
	 */
	public static String pendingBannerUrl;
	public static String pendingPackageName;
	public static ArrayList<AppItem> fullApps;
	/**
	 * Keyed by category name, and put runs once per app, so each key ends up mapped to the last
	 * app of that category.
	 */
	public static HashMap<String, AppItem> appsByCategory;
	public static ArrayList<AppCategory> categories;
	public static boolean gridOpened = false;
	public static boolean cameraOpened = false;
	public static boolean exitToHome = true;
	public static boolean allowAds = true;
	/**
	 * The only place it is reset in this class is onBackPressed.
	 */
	static boolean adShown = false;

	String moreAppsJson;
	JSONArray categoriesJson;
	JSONArray currentItems;
	JSONObject currentCategory;

	/**
	 * Set right after each startActivity, so the camera click's catch block can tell whether
	 * MainActivity was already launched.
	 */
	boolean launchedMain = false;

	private InterstitialAd adMobInterstitial;
	com.google.android.gms.ads.AdView adMobBanner;
	private com.facebook.ads.InterstitialAd fbInterstitialAd;
	AdView fbBannerAd;
	/**
	 * Set to true by the first onAdLoaded and never set back to false here; while false, the
	 * buttons show the AdMob interstitial instead.
	 */
	boolean fbAdReady = false;

	/**
	 * This activity is registered as the listener, so the load result arrives in onAdLoaded or
	 * onError below.
	 */
	private void loadFullScreenAd() {
		fbInterstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
		fbInterstitialAd.setAdListener(this);
		fbInterstitialAd.loadAd();
	}
	@Override
	public void onDestroy() {
		// The ad fields can still be null if their creation in onCreate threw inside a try block.
		if (fbInterstitialAd != null) {
			fbInterstitialAd.destroy();
		}
		if (fbBannerAd != null) {
			fbBannerAd.destroy();
		}
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView; Android throws if the content
		// view is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.firstpage);

		cameraButton = (ImageView) findViewById(R.id.camera);
		viewFilesButton = (ImageView) findViewById(R.id.viewFiles);
		moreAppsButton = (ImageView) findViewById(R.id.firstMoreApps);
		aboutButton = (ImageView) findViewById(R.id.aboutus);

		// Recreated on every onCreate, so the lists are empty and non-null before LoadAppsTask
		// adds to them.
		appsByCategory = new HashMap<String, AppItem>();
		categories = new ArrayList<AppCategory>();
		topApps = new ArrayList<AppItem>();
		fullScreenAds = new ArrayList<AppItem>();
		fullApps = new ArrayList<AppItem>();

		connected = AppConfig.isNetworkAvailable(getApplicationContext());
		topAppIcon1 = (ImageView) findViewById(R.id.anim1);
		topAppIcon2 = (ImageView) findViewById(R.id.anim2);
		topAppIcon3 = (ImageView) findViewById(R.id.anim3);
		// If topApps has fewer than one entry (download failed, or a short TOP3 list), get throws
		// IndexOutOfBoundsException and the catch opens the fixed package instead; the other two
		// icons do the same with indexes 1 and 2.
		topAppIcon1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View topApp) {
				try {
					if (connected) {
						openMarket(topApps.get(0).getPackageName());
					} else {
						openMarket("com.onexsoftech.flowerphotoframes");
					}

				} catch (Exception e) {
					openMarket("com.onexsoftech.flowerphotoframes");
				}

			}
		});
		topAppIcon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View topApp) {
				try {
					if (connected) {
						openMarket(topApps.get(1).getPackageName());
					} else {
						openMarket("com.onexsoftech.callernameannouncer");
					}

				} catch (Exception e) {
					openMarket("com.onexsoftech.callernameannouncer");
				}

			}
		});
		topAppIcon3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View topApp) {
				try {
					if (connected) {
						openMarket(topApps.get(2).getPackageName());
					} else {
						openMarket("com.onexsoftech.gpsroutefinder");
					}

				} catch (Exception e) {
					openMarket("com.onexsoftech.gpsroutefinder");
				}

			}
		});

		// One Animation instance drives all three icons.
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
		try {
			topAppIcon1.startAnimation(anim);
			topAppIcon2.startAnimation(anim);
			topAppIcon3.startAnimation(anim);	
		} catch (Exception e) {
		}


		// The Facebook interstitial is requested before the branch, so it can be loading whichever
		// task runs.
		loadFullScreenAd();
		if (connected) {
			LoadAppsTask loadTask = new LoadAppsTask();
			loadTask.execute();
		} else {
			try {
				SplashTask s = new SplashTask();
				s.execute();			
			}catch (Exception e) {
			}
		}

		//AdMob interstitial ad
		try {

			// onAdClosed in the listener below requests a fresh ad, so each later
			// showAdMobInterstitial call can find a loaded one.
			adMobInterstitial = new InterstitialAd(this);
			adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			adMobInterstitial.loadAd(adRequest); 

		}catch (Exception e) {
		}
		try {

			adMobInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {

				}

				@Override
				public void onAdClosed() {
					AdRequest adRequest = new AdRequest.Builder()
					.build();
					adMobInterstitial.loadAd(adRequest); 

				}

			});

		}catch (Exception e) {
		}

		try {
			fbBannerAd = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
			RelativeLayout fb_adv = (RelativeLayout) findViewById(R.id.fb_adv);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// ALIGN_PARENT_BOTTOM pins the banner to the bottom of the fb_adv container.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			fb_adv.addView(fbBannerAd,params);

			fbBannerAd.setAdListener(new com.facebook.ads.AdListener() {				

				// Falls back to the AdMob banner when the Facebook banner fails
				@Override
				public void onError(Ad ad, AdError error) {
					try {
						adMobBanner = (com.google.android.gms.ads.AdView)findViewById(R.id.adView);
						AdRequest adRequest = new AdRequest.Builder()
						.build();
						adMobBanner.loadAd(adRequest); 
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onAdLoaded(Ad ad) {
				}

				@Override
				public void onAdClicked(Ad ad) {
				}

				@Override
				public void onLoggingImpression(Ad ad) {					
				}				
			});

			fbBannerAd.loadAd();
		}catch (Exception e) {
			e.printStackTrace();
		}
		cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View camera) {
				try {
					// The static flags are set before launching, so MainActivity can read them as
					// soon as it starts.
					cameraOpened = true;
					allowAds = false;
					startActivity(new Intent(FirstPage.this, MainActivity.class));
					launchedMain = true;
					// A Facebook interstitial that has already loaded takes priority; after show()
					// a new instance is loaded so a later click has one to use.
					if (fbAdReady) {
						fbInterstitialAd.show();
						fbInterstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
						fbInterstitialAd.loadAd();
					} else {
						showAdMobInterstitial();
					}

					finish();
				} catch (Exception e) {
					// Once MainActivity has started, FirstPage only finishes. Otherwise this
					// fallback repeats the launch and ad but does not call finish(), so FirstPage
					// stays on the back stack in this path.
					if (launchedMain) {
						finish();
						return;
					}
					startActivity(new Intent(FirstPage.this, MainActivity.class));
					launchedMain = true;
					if (fbAdReady) {
						fbInterstitialAd.show();
						fbInterstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
						fbInterstitialAd.loadAd();
					} else {
						showAdMobInterstitial();
					}
				}

			}
		});

		viewFilesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View viewFiles) {
				try {
					allowAds = false;
					gridOpened = true;
					Intent i= new Intent(FirstPage.this, GridViewActivity.class);
					i.putExtra("firstpage", true);
					startActivity(i);
					// Any exception here is swallowed, so finish() is skipped and the page stays
					// open.
					launchedMain = true;
					if (fbAdReady) {
						fbInterstitialAd.show();
						fbInterstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
						fbInterstitialAd.loadAd();
					} else {
						showAdMobInterstitial();
					}
					finish();
				} catch (Exception e) {

				}

			}
		});

		moreAppsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View moreApps) {
				try {
					allowAds = false;
					// String.format with no arguments returns the URI string unchanged.
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(String
									.format("market://search?q=pub:Example+Publisher")));
					startActivity(intent);
				} catch (Exception e) {
					// No store app: the same search opens on the store's web site.
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(String
									.format("https://play.google.com/store/search?q=pub:Example+Publisher")));
					startActivity(intent);
				}
			}
		});

		aboutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View about) {
				// Cleared before opening the about screen, which is the MainActivity in the json
				// package, not the camera MainActivity.
				exitToHome = false;
				startActivity(new Intent(getApplicationContext(), com.soltevo.telephoniqr.applic.json.MainActivity.class));
			}
		});

	}
	public void openMarket(String packageName) {
		Intent marketIntent = new Intent(
				Intent.ACTION_VIEW,Uri.parse(String.format("market://details?id=%1$s", packageName)));
		// FLAG_ACTIVITY_NEW_TASK opens the store in its own task. Without a store app the same
		// page opens on the store's web site.
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			startActivity(marketIntent);
		}

	}
	public AppItem parseApp(int i, JSONArray appArray) throws JSONException {
		// Every key is required: getString, getBoolean and getInt throw JSONException when a key
		// is missing, which ends the whole parse in doInBackground.
		JSONObject currentItem = appArray.getJSONObject(i);
		AppItem currentApp = new AppItem();
		currentApp.setName(currentItem.getString("name"));
		currentApp.setBanner(currentItem.getString("banner"));
		currentApp.setCategory(currentItem.getString("category"));
		currentApp.setApp(currentItem.getString("app"));
		currentApp.setDesc(currentItem.getString("desc"));
		currentApp.setDownloads(currentItem.getString("downloads"));
		currentApp.setId(currentItem.getString("id"));
		currentApp.setImage(currentItem.getString("image"));
		currentApp.setIsWeb(currentItem.getBoolean("is_web"));
		currentApp.setOrder(currentItem.getInt("order"));
		currentApp.setPackageName(currentItem.getString("package_name"));
		currentApp.setRating(currentItem.getString("rating"));
		currentApp.setTrackingUrl(currentItem.getString("tracking_url"));
		currentApp.setUrl(currentItem.getString("url"));
		return currentApp;

	}

	/**
	 * Downloads and parses on a background thread; onPostExecute then runs on the UI thread to
	 * update views and start activities.
	 */
	private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				try {
					moreAppsJson = JsonDownloader.download("https://apps-cdn.example/moreapps/all.json");
				}catch (Exception e) {
					// A failed download leaves nothing to read.
					return null;
				}


				// Malformed text throws JSONException, which is caught below; any lists filled
				// before the failure keep their entries.
				categoriesJson = new JSONArray(moreAppsJson);


				for (int i = 0; i < categoriesJson.length(); i++) {
					AppCategory newCategory = new AppCategory();
					currentApps = new ArrayList<AppItem>();
					currentCategory = categoriesJson.getJSONObject(i);
					currentItems = currentCategory.getJSONArray("items");
					newCategory.setName(currentCategory.getString("name"));
					// Three category names are routed to their own lists (TOP3, FULL SCREEN ADS,
					// FULL); only the remaining categories go into categories and appsByCategory.
					if (currentCategory.getString("name").equals("TOP3")) {
						for (int k = 0; k < currentItems.length(); k++) {
							AppItem newApp = parseApp(k, currentItems);
							topApps.add(newApp);
						}
						AppConfig config = new AppConfig();
						// sortApps returns the list that replaces topApps, so the icons use its
						// order.
						topApps = config.sortApps(topApps);
					} else if (currentCategory.getString("name").equals("FULL SCREEN ADS")) {
						for (int k = 0; k < currentItems.length(); k++) {
							AppItem newApp = parseApp(k, currentItems);
							fullScreenAds.add(newApp);
						}
					} 
					else if (currentCategory.getString("name").equals("FULL")) {
						for (int k = 0; k < currentItems.length(); k++) {
							AppItem newApp = parseApp(k, currentItems);
							fullApps.add(newApp);
						}
					} else {
						for (int j = 0; j < currentItems.length(); j++) {
							AppItem currentApp =  parseApp(j, currentItems);
							currentApps.add(currentApp);
							appsByCategory.put(currentCategory.getString("name"), currentApp);
						}	
						newCategory.setApps(currentApps);
						categories.add(newCategory);
					}
				}
			} catch (JSONException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void params) {
			try {
				// With only two top apps, icons 1 and 2 load and the third get throws, so icon 3
				// keeps its layout image.
				Picasso.with(getApplicationContext()).load(topApps.get(0).getIconUrl()).into(topAppIcon1);
				Picasso.with(getApplicationContext()).load(topApps.get(1).getIconUrl()).into(topAppIcon2);
				Picasso.with(getApplicationContext()).load(topApps.get(2).getIconUrl()).into(topAppIcon3);	
			} catch (Exception e) {
			}
			new AppConfig().sortApps(fullScreenAds);
			// Remember the first full screen ad whose app is not installed yet
			for (int i = 0; i < fullScreenAds.size(); i++) {
				if (!AppConfig.isAppInstalled(fullScreenAds.get(i).getPackageName(), getApplicationContext())) {
					pendingBannerUrl = fullScreenAds.get(i).getBannerUrl();
					pendingPackageName = fullScreenAds.get(i).getPackageName();
					break;
				}
			}
			// Whether FullScreenAd opens depends on the FULL list, not on fullScreenAds.
			if (fullApps.size() > 0) {
				showFullScreenAd();
			}

		}
	}

	/**
	 * Failures to start FullScreenAd are ignored.
	 */
	public void showFullScreenAd () {
		try {
			startActivity(new Intent(FirstPage.this, FullScreenAd.class));
		} catch (Exception e) {
		}
	}
	/**
	 * Used on the offline path: it sleeps 4000 ms off the UI thread and then always opens
	 * FullScreenAd.
	 */
	private class SplashTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {	
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void params) {
			super.onPostExecute(params);
			showFullScreenAd();
		}
	}
	@Override
	public void onAdClicked(Ad ad) {
	}
	@Override
	public void onAdLoaded(Ad ad) {
		// Shows the interstitial as soon as it loads, marks fbAdReady so later button clicks use
		// Facebook, then starts loading a replacement instance.
		fbInterstitialAd.show();
		fbAdReady = true;
		fbInterstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
		fbInterstitialAd.loadAd();
	}	
	// A shown interstitial has been replaced already, so it is destroyed once closed.
	@Override
	public void onInterstitialDismissed(Ad ad) {
		ad.destroy();
	}
	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}
	@Override
	public void onError(Ad ad, AdError error) {
	}
	@Override
	public void onLoggingImpression(Ad ad) {
	}

	public void showAdMobInterstitial() {
		// If no AdMob ad has loaded, nothing is shown and the caller continues.
		if (adMobInterstitial.isLoaded()) {
			adMobInterstitial.show();
		}
	}


	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called, so this page is not finished; it opens the json
		// MainActivity with ads disabled and exitToHome set.
		exitToHome = true;
		allowAds = false;
		adShown = false;
		startActivity(new Intent(getApplicationContext(), com.soltevo.telephoniqr.applic.json.MainActivity.class));
	}
}
