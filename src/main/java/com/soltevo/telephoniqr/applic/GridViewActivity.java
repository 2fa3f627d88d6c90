/*
 * Shows all ImageStore paths as thumbnails in a three-column grid whose column width is derived
 * from the screen width. A Facebook banner falls back to the AdMob banner on error. As the
 * Facebook interstitial listener, it shows an ad as soon as one loads. On an error it requests an
 * AdMob interstitial once, guarded by the static adShown flag, which back navigation clears. Back
 * ends by starting MainActivity on either branch.
 */
package com.soltevo.telephoniqr.applic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class GridViewActivity extends Activity implements InterstitialAdListener {

    private GridView gridView;
    private int columnWidth;
    boolean finishOnBack;
    private ThumbnailAdapter gridAdapter;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private InterstitialAd googleInterstitial;
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * The flag is static, so the once-only AdMob request is shared by all instances until
     * onBackPressed resets it.
     */
    static boolean adShown = false;
    private ImageStore imageStore;
    AdView googleBannerView;
    com.facebook.ads.AdView facebookBannerView;

    @Override
    public void onDestroy() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_view);

        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setFastScrollEnabled(true);

        // imageStore must exist before initializeGridLayout, which reads the screen width from it.
        // Both must run before the adapter is built, because the adapter receives columnWidth.
        imageStore = new ImageStore(this);

        // Initializing Grid View
        initializeGridLayout();

        // loading all image paths
        imagePaths = imageStore.getImagePaths();

        // Gridview adapter
        gridAdapter = new ThumbnailAdapter(GridViewActivity.this, imagePaths,
                columnWidth);

        gridView.setAdapter(gridAdapter);

        // A Facebook banner error, or an exception while building the banner, loads the AdMob
        // banner at R.id.adView instead.
        try {
            facebookBannerView = new com.facebook.ads.AdView(GridViewActivity.this, "YOUR_FB_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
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
    }

    /**
     * Method to calculate the grid dimensions
     */
    private void initializeGridLayout() {
        // Example: a 1080 px wide screen at density 3 gives padding of 24 px. Then columnWidth =
        // (1080 − 96) / 3 = 328 px, which leaves room for three columns, two gaps and two edge
        // paddings.
        Resources r = getResources();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8.0f, r.getDisplayMetrics());

        // three columns with padding on both sides and between them
        columnWidth = (int) ((imageStore.getScreenWidth() - (4 * padding)) / 3);

        gridView.setNumColumns(3);
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps the columns at the computed width instead of spreading the pixels left
        // over from the int cast.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. The flags are then reset, and
        // MainActivity is started on both branches. The true branch also calls finish again and
        // starts MainActivity from the activity context rather than the application context.
        super.onBackPressed();
        adShown = false;
        FirstPage.cameraOpened = false;
        if (finishOnBack) {
            try {
                finish();
                adShown = false;
                Intent cameraIntent = new Intent(GridViewActivity.this, MainActivity.class);
                startActivity(cameraIntent);
            } catch (Exception e) {
            }
        } else {
            Intent cameraIntent = new Intent(GridViewActivity.this.getApplicationContext(), MainActivity.class);
            startActivity(cameraIntent);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The Facebook interstitial is shown the moment it loads, not held for a later event.
        facebookInterstitial.show();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only the first error while adShown is false creates and loads an AdMob interstitial, and
        // its load listener takes no action. adShown is set even if creation throws, so later
        // errors do nothing until it is reset.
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
}
