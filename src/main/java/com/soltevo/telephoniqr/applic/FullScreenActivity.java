/*
 * Shows the stored images one per page in a swipeable pager, starting at the "position" intent
 * extra, and lets the user delete, share or set the current image as wallpaper. The pager pages
 * and the imagePaths list both come from ImageStore.getImagePaths, and every button maps
 * pager.getCurrentItem() to a file through imagePaths, so the two lists must stay in the same
 * order. Leaving the screen, by back or after a delete, shows the Facebook interstitial if one has
 * loaded, and otherwise the AdMob one if it is loaded. Each source is reloaded after use. A rate
 * dialog may open on create, depending on a stored count.
 */
package com.soltevo.telephoniqr.applic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FullScreenActivity extends Activity implements InterstitialAdListener {
    boolean leavingScreen = false;
    private ViewPager pager;
    /**
     * Only onAdLoaded sets this, and showing the ad clears it. While it is true, leaving the
     * screen shows the Facebook interstitial instead of the AdMob one.
     */
    boolean interstitialReady = false;
    int index = 0;
    private FullscreenPagerAdapter adapter;
    private ImageStore imageStore;
    ImageView deleteButton, setWallButton, shareButton;
    Bitmap wallpaperBitmap;
    AdView facebookBannerView;
    com.google.android.gms.ads.AdView googleBannerView;
    ArrayList<String> imagePaths;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private InterstitialAd googleInterstitial;
    private int launchCount;
    SharedPreferences prefs;

    /**
     * Each call builds a new interstitial with this activity as listener, so onAdLoaded for the
     * new ad sets interstitialReady again. The previous object is not destroyed here;
     * onInterstitialDismissed destroys it once it has been shown and closed.
     */
    private void loadFacebookInterstitial() {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd();
    }

    @Override
    public void onDestroy() {
        // Only the latest interstitial is held in the field; earlier ones that were shown are
        // destroyed when dismissed.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);
        deleteButton = (ImageView) findViewById(R.id.delete);
        pager = (ViewPager) findViewById(R.id.pager);
        setWallButton = (ImageView) findViewById(R.id.setWall);
        shareButton = (ImageView) findViewById(R.id.share);
        imageStore = new ImageStore(getApplicationContext());
        Intent i = getIntent();
        int position = i.getIntExtra("position", 0);
        FirstPage.gridOpened = false;


        adapter = new FullscreenPagerAdapter(FullScreenActivity.this,
                imageStore.getImagePaths());

        pager.setAdapter(adapter);

        // The item is selected after setAdapter because a pager with no adapter has no pages to
        // select.
        pager.setCurrentItem(position);

        adapter.notifyDataSetChanged();

        // This is a second fetch of the paths the buttons use. Its indexes match the pager pages
        // only while it lists the same paths in the same order as the list given to the adapter.
        imagePaths = imageStore.getImagePaths();

        // Depth-style transition. A page at a position from -1 to 0 (current, or leaving to the
        // left) is drawn normally. A page in (0, 1], entering from the right, fades and shrinks,
        // and is shifted back against the scroll so it seems to stay in place behind the leaving
        // page. Pages further off are hidden.
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View view, float position) {
                int pageWidth = view.getWidth();

                if (position < -1) {
                    view.setAlpha(0);

                } else if (position <= 0) {
                    view.setAlpha(1);
                    view.setTranslationX(0);
                    view.setScaleX(1);
                    view.setScaleY(1);

                } else if (position <= 1) {
                    // Example at position 0.5: alpha is 0.5, the page is shifted left by half its
                    // width, and the scale is 0.75 + 0.25 × 0.5 = 0.875. At 1 the page is
                    // invisible at 0.75 scale; near 0 it is opaque at full size.
                    view.setAlpha(1 - position);
                    view.setTranslationX(pageWidth * -position);
                    float scaleFactor = 0.75f + 0.25f * (1 - Math.abs(position));
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);

                } else {
                    view.setAlpha(0);
                }
            }
        });
        // Both interstitial sources are requested up front so that one may be ready when the user
        // leaves. The AdMob steps sit in try blocks, so a failure there does not stop the rest of
        // onCreate.
        loadFacebookInterstitial();
        try {
            googleInterstitial = new InterstitialAd(this);

            googleInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            googleInterstitial.loadAd(adRequest);
        } catch (Exception e) {
        }
        try {
            googleInterstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                // AdMob is reloaded as soon as its ad closes, so that a later
                // showGoogleInterstitial call finds a loaded ad.
                public void onAdClosed() {
                    AdRequest adLoading = new AdRequest.Builder()
                            .build();
                    googleInterstitial.loadAd(adLoading);

                }
            });
        } catch (Exception e) {

        }

        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The dialog opens when the stored "posi" value is between 3 and 35 inclusive. This
            // class never increments it.
            launchCount = prefs.getInt("posi", 0);
            if (launchCount > 2 && launchCount <= 35) {
                showRateDialog();
            }
        } catch (Exception e) {

        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenActivity.this);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure, Do you want to delete the image... ");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            int p = pager.getCurrentItem();
                            File file = new File(imagePaths.get(p));
                            // If the delete fails, the user stays on this page and no ad is shown.
                            if (!file.delete()) {
                                Toast.makeText(FullScreenActivity.this.getApplicationContext(), "Image not deleted", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // A new grid activity is started, and its onCreate reloads the paths
                            // from ImageStore. This screen then tries to show an ad and finishes.
                            Intent i = new Intent(getApplicationContext(), GridViewActivity.class);
                            i.putExtra("firstpage", false);
                            startActivity(i);
                            leavingScreen = true;
                            // Uses the same ad choice as onBackPressed: a loaded Facebook ad wins
                            // and is replaced at once; otherwise AdMob shows only if it is loaded.
                            if (interstitialReady) {
                                facebookInterstitial.show();
                                interstitialReady = false;
                                loadFacebookInterstitial();
                            } else {
                                showGoogleInterstitial();
                            }
                            Toast.makeText(FullScreenActivity.this.getApplicationContext(), "Image deleted", Toast.LENGTH_LONG).show();
                            finish();
                        } catch (Exception e) {

                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        setWallButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                // The orientation radio buttons and the OK and Cancel buttons are found in the
                // dialog's own layout, not in the activity's.
                final Dialog dialog = new Dialog(FullScreenActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alert_layout);
                dialog.show();
                RadioButton landToggle = (RadioButton) dialog.findViewById(R.id.landToggle);
                RadioButton portToggle = (RadioButton) dialog.findViewById(R.id.protToggle);
                Button dialogButton = (Button) dialog.findViewById(R.id.buttonDialogOk);
                Button dialogButtonCancel = (Button) dialog.findViewById(R.id.buttonDialogCancel);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bitmap decodedBitmap;
                        // The current page indexes imagePaths. decodeFile returns null for a file
                        // it cannot decode, and the dialog then closes with nothing set.
                        int p = pager.getCurrentItem();
                        decodedBitmap = BitmapFactory.decodeFile(imagePaths.get(p));
                        if (decodedBitmap == null) {
                            dialog.dismiss();
                            return;
                        }
                        // The display size is read at the moment of the click, so the target size
                        // follows the screen's current orientation.
                        Display d = getWindowManager().getDefaultDisplay();
                        int width = d.getWidth();
                        int height = d.getHeight();
                        // Landscape is scaled to the display turned sideways, which the rotation
                        // below turns back to the display's size.
                        decodedBitmap = Bitmap.createScaledBitmap(decodedBitmap, landToggle.isChecked() ? height : width, landToggle.isChecked() ? width : height, true);
                        Matrix matrix = new Matrix();
                        // Rotating by 0 for portrait is the identity. If neither button is checked
                        // the matrix also stays the identity, so the image is set at display size
                        // without rotation.
                        if (landToggle.isChecked()) {
                            matrix.postRotate(90);
                        } else if (portToggle.isChecked()) {
                            matrix.postRotate(0);
                        }
                        // Example on a 1080×1920 display with landscape checked: the image is
                        // scaled to 1920×1080, and rotating it by 90 gives a 1080×1920 wallpaper.
                        wallpaperBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, true);

                        int width1;
                        int height1;
                        // These metrics are only used to suggest the wallpaper size to the system
                        // once the bitmap has been set.
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        height1 = displaymetrics.heightPixels;
                        width1 = displaymetrics.widthPixels;
                        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(FullScreenActivity.this);
                        try {
                            myWallpaperManager.setBitmap(wallpaperBitmap);
                            myWallpaperManager.suggestDesiredDimensions(width1, height1);
                            Toast.makeText(getApplicationContext(), "Wallpaper Set", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int p = pager.getCurrentItem();
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);

                    shareIntent.setType("image/*");
                    // The image goes out as a file Uri with a wildcard image type. Any exception
                    // ends the click with no message.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePaths.get(p))));
                    startActivity(Intent.createChooser(shareIntent, "Share Image!"));

                } catch (Exception e) {

                }
            }
        });

        try {
            // A Facebook banner is placed at the top of the fb_adv panel. If it reports an error,
            // or if building it throws, the AdMob banner at R.id.adView is loaded instead.
            facebookBannerView = new AdView(FullScreenActivity.this, "", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            RelativeLayout fadpanel = (RelativeLayout) findViewById(R.id.fb_adv);
            RelativeLayout.LayoutParams fbparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            fbparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            fadpanel.addView(facebookBannerView, fbparam);
            facebookBannerView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        googleBannerView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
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
                googleBannerView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
                AdRequest googleadRequest = new AdRequest.Builder().build();
                googleBannerView.loadAd(googleadRequest);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * YES stores 36 under "posi", one above the range checked in onCreate, so the dialog does not
     * open again. It then opens this package's store page through a market URI; if that activity
     * fails to start, a toast is shown. NO only closes the dialog and leaves "posi" unchanged.
     */
    private void showRateDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Rate App");
        dialog.setMessage("Love this App..?\nPlease take a moment to rate it");

        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("posi", 36);
                // commit writes synchronously, so the new count is stored before the store page is
                // launched.
                editor.commit();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format("market://details?id=%1$s", getPackageName()))));
                } catch (Exception e) {
                    Toast.makeText(FullScreenActivity.this, "Exception occured", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        interstitialReady = true;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    /**
     * A shown interstitial is replaced as soon as it is shown, so it is destroyed once closed.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        ad.destroy();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    /**
     * Does nothing when the AdMob ad has not finished loading, so the user can leave without
     * seeing any ad.
     */
    public void showGoogleInterstitial() {
        if (googleInterstitial.isLoaded()) {
            googleInterstitial.show();
        }
    }

    /**
     * The ad is shown before super.onBackPressed finishes the activity. After a Facebook show, a
     * replacement load starts at once.
     */
    @Override
    public void onBackPressed() {
        leavingScreen = true;
        if (interstitialReady) {
            facebookInterstitial.show();
            interstitialReady = false;
            loadFacebookInterstitial();

        } else {
            showGoogleInterstitial();
        }
        super.onBackPressed();

    }
}
