/*
 * Lists every file in the "Mirror Camera" folder of external storage as a grid of 220-pixel
 * thumbnails. Tapping one opens ViewPage with the file path in the "name" extra. Each thumbnail is
 * decoded with a sample size worked out from the image bounds, so large photos are not decoded at
 * full size. When MainActivity.returnedFromGrid is set, a Facebook interstitial is loaded and
 * shown as soon as it arrives. On the first error while the static adShown flag is false, an AdMob
 * interstitial is loaded instead and shown once it loads. Back finishes this screen and opens
 * MainActivity.
 */
package com.soltevo.telephoniqr.applic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class Saving extends Activity implements InterstitialAdListener {

    ImageAdapter adapter;
    GridView gridView;
    int lastBoundPosition;
    RelativeLayout adLayout;
    AdView googleBannerView;
    com.facebook.ads.AdView facebookBannerView;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private InterstitialAd googleInterstitial;
    /**
     * The flag is static, so the AdMob fallback is requested at most once until onBackPressed
     * clears it.
     */
    static boolean adShown = false;

    private void loadFacebookInterstitial() {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd();
    }

    @Override
    public void onDestroy() {
        // Both the interstitial and the banner are released, each only if it was created.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        if (facebookBannerView != null) {
            facebookBannerView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The full-screen flag and the no-title feature are set before setContentView, because
        // window features cannot be requested once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saving_layout);

        adLayout = (RelativeLayout) findViewById(R.id.layoutAd);
        // The layoutAd panel is hidden when any network reports connected, and left visible
        // otherwise.
        if (isNetworkConnected()) {
            adLayout.setVisibility(View.INVISIBLE);
        }
        try {
            gridView = (GridView) findViewById(R.id.gridview);
            adapter = new ImageAdapter(this);
            gridView.setAdapter(adapter);
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Mirror Camera/";
            File f = new File(path);
            // listFiles returns null when the folder is missing or cannot be read. The loop then
            // throws, and the "No images available" toast is shown. An existing empty folder
            // leaves the grid empty with no toast.
            File[] files = f.listFiles();
            for (File file : files)
                adapter.addPath(file.getAbsolutePath());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No images available", Toast.LENGTH_LONG).show();
        }
        try {
            facebookBannerView = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            RelativeLayout fadpanel = (RelativeLayout) findViewById(R.id.fb_adv);
            RelativeLayout.LayoutParams fbparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            fbparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            fadpanel.addView(facebookBannerView, fbparam);
            facebookBannerView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        googleBannerView = (AdView) findViewById(R.id.adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        googleBannerView.loadAd(adRequest);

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
            facebookBannerView.loadAd();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                googleBannerView = (AdView) findViewById(R.id.adView);
                AdRequest googleadRequest = new AdRequest.Builder().build();
                googleBannerView.loadAd(googleadRequest);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (MainActivity.returnedFromGrid) {
            // The interstitial is requested only on visits where MainActivity.returnedFromGrid is
            // set. onAdLoaded then shows it straight away.
            loadFacebookInterstitial();
        }
    }

    public class ImageAdapter extends BaseAdapter {

        /**
         * Filled in onCreate in listFiles order, which the platform does not specify. Grid
         * positions index this list.
         */
        ArrayList<String> paths = new ArrayList<String>();
        private Context context;

        public ImageAdapter(Context c) {
            context = c;
        }

        void addPath(String path) {
            paths.add(path);
        }

        public int getCount() {
            return paths.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            lastBoundPosition = position;
            ImageView imageView = null;
            try {
                int newHeight = 220;
                int newWidth = 220;
                // Recycled cells keep their ImageView and its layout. Only new cells get the fixed
                // 220×220 size, centre crop and 8 px padding.
                if (convertView == null) {
                    imageView = new ImageView(context);
                    imageView.setLayoutParams(new GridView.LayoutParams(newWidth, newHeight));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setPadding(8, 8, 8, 8);
                } else {
                    imageView = (ImageView) convertView;
                }

                // The file is decoded again on every bind, including for recycled cells. The click
                // listener is replaced each time, so it captures the position this cell shows now.
                imageView.setImageBitmap(decodeSampledBitmap(paths.get(position), newHeight, newWidth));

                //To open the clicked image in activity.
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            String path = paths.get(position);
                            Intent intent = new Intent(Saving.this, ViewPage.class);
                            intent.putExtra("name", path);
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                });
            } catch (Exception e) {
            }
            return imageView;
        }

        /**
         * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and
         * outHeight. The second decodes the pixels at the chosen sample size and returns null for
         * a file it cannot decode.
         */
        public Bitmap decodeSampledBitmap(String filePath, int maxImageWidth, int maxImageHeight) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = calculateInSampleSize(options, maxImageWidth, maxImageHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, options);
        }


        /**
         * The smaller side is divided by its target and rounded. Example: a 4000×3000 photo with
         * 220 targets asks for round(3000 / 220) = round(13.6) = 14. An image within 220 on both
         * sides keeps 1. A 300×50 image gives round(50 / 220) = 0, which BitmapFactory treats as
         * 1.
         */
        public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {

                if (width > height) {
                    inSampleSize = Math.round((float) height / reqHeight);
                } else {
                    inSampleSize = Math.round((float) width / reqWidth);
                }
            }
            return inSampleSize;
        }
    }

    public void showGoogleInterstitial() {
        if (googleInterstitial.isLoaded()) {
            googleInterstitial.show();
        }
    }

    /**
     * Returns true as soon as any entry from getAllNetworkInfo reports CONNECTED. A missing
     * service, a missing list or an empty list gives false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        facebookInterstitial.show();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The AdMob fallback is built only while adShown is false, and its load listener shows it.
        // adShown is set even if building it throws, so later errors do nothing until back resets
        // the flag.
        if (!adShown) {
            try {
                googleInterstitial = new InterstitialAd(this);

                googleInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                googleInterstitial.loadAd(adRequest);
            } catch (Exception e) {
            }
            try {
                googleInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    public void onAdLoaded() {
                        showGoogleInterstitial();
                    }
                });
            } catch (Exception e) {

            }
            adShown = true;
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    /**
     * super.onBackPressed is not called. finish plus the start of MainActivity take its place, and
     * adShown is cleared so a later visit can use the AdMob fallback again.
     */
    @Override
    public void onBackPressed() {
        try {
            finish();
            adShown = false;
            Intent cameraIntent = new Intent(Saving.this, MainActivity.class);
            startActivity(cameraIntent);
        } catch (Exception e) {
        }
    }
}
