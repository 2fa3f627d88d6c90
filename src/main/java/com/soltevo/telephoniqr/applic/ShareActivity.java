/*
 * Shows an image whose file path arrives in the launching intent's "path" extra, first as a
 * half-resolution preview, and lets the user send it to other apps through share intents or open
 * it full size in a dialog. onCreate wires the views and click handlers and starts three ad loads:
 * a Facebook native ad, an AdMob interstitial and a Facebook interstitial. The native ad's
 * listener either fills the inflated ad_unit layout through populateNativeAd or, on error, loads
 * the AdMob banner instead. The interstitials are shown only from onBackPressed, and the Facebook
 * one is chosen when its onAdLoaded callback has set fbAdLoaded.
 */
package com.soltevo.telephoniqr.applic;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * The activity itself is the listener for the Facebook interstitial, so the interface callbacks at
 * the end of the class report only on fbInterstitialAd.
 */
public class ShareActivity extends Activity implements InterstitialAdListener {
    static boolean sharing = false;
    /**
     * File path of the image to share; the preview, the full-size dialog and every share handler
     * read it.
     */
    String imagePath;
    ImageView shareImage;
    ImageView watsappImage;
    ImageView fbImage;
    ImageView moreImage;
    ImageView maximiseImage;
    AdView adView;
    /**
     * AdMob interstitial, loaded in onCreate and loaded again after each close so that
     * showInterstitial can find a ready ad on a later back press.
     */
    private InterstitialAd interstitialAd;
    private LinearLayout adUnitContainer;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;
    private RelativeLayout container;
    private RelativeLayout adfblay;



    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    boolean backPressed = false;
    /**
     * Set only by this activity's onAdLoaded callback for the Facebook interstitial; onBackPressed
     * uses it to choose which interstitial to show.
     */
    boolean fbAdLoaded = false;

    /**
     * Creates a new Facebook interstitial with this activity as its listener and starts the load;
     * the result arrives in onAdLoaded or onError below.
     */
    private void loadFbInterstitial() {
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        fbInterstitialAd.setAdListener(this);
        fbInterstitialAd.loadAd();
    }

    @Override
    public void onDestroy() {
        // Each ad object created during onCreate is released here before super.onDestroy; the null
        // checks skip objects whose creation never ran.
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        // The full-screen flag and the no-title feature are set before setContentView, because
        // window features must be requested before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_layout);

        // Read before loadPreviewImage runs, since that method decodes the file at this path.
        imagePath = getIntent().getStringExtra("path");
        shareImage = (ImageView) findViewById(R.id.shareImage);
        watsappImage = (ImageView) findViewById(R.id.watsapp);
        fbImage = (ImageView) findViewById(R.id.fbImage);
        moreImage = (ImageView) findViewById(R.id.moreImage);
        maximiseImage = (ImageView) findViewById(R.id.maximise_image);


        // The ads SDK is initialized before any AdMob request is built further down.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        loadPreviewImage();
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.top);
        // The top layout is made visible here and again in the native ad's onError handler.
        relativeLayout.setVisibility(View.VISIBLE);
        loadNativeAd();

        // Creating the AdMob interstitial and starting its first load; any exception thrown here
        // is ignored.
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
           interstitialAd.loadAd(adRequest);
        }catch (Exception e){}


        try {
            // The listener is attached after loadAd has already been called; onAdClosed requests a
            // new ad so that the next back press can show one.
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {


                }

                @Override
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);


                }
            });}catch (Exception ignored){}

        loadFbInterstitial();

            // Sends the image as a JPEG stream to the single package set on the intent; when no
            // activity in that package accepts it, startActivity throws ActivityNotFoundException
            // and a styled toast is shown instead.
            watsappImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent watsappIntent = new Intent(Intent.ACTION_SEND);
                    watsappIntent.setPackage("com.whatsapp");
                    watsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
                    watsappIntent.setType("image/jpeg");
                    // Lets the receiving app read the stream URI.
                    watsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(watsappIntent);
                    } catch (ActivityNotFoundException ignored) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Whatsapp does not exist", Toast.LENGTH_SHORT);
                        View toastView = toast.getView(); //This'll return the default View of the Toast.
                        toastView.setBackgroundResource(R.drawable.custom_toast);
                        toast.show();
                    }

                }
            });
            // Looks for a send target whose package name or activity name contains the composer
            // keyword; both names are lowercased first, so the match ignores case.
            fbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent fbIntent = new Intent(Intent.ACTION_SEND);

                    fbIntent.setType("image/jpeg");
                    PackageManager pm = getPackageManager();
                    List<ResolveInfo> activityList;
                    String fbKeyword = "com.facebook.composer";

                    boolean isFbInstalled = false;
                    // Lists every activity that accepts an image/jpeg send; when the list is empty
                    // the click ends with no toast and no share.
                    activityList = pm.queryIntentActivities(fbIntent, 0);
                    if (!activityList.isEmpty()) {
                        for (final ResolveInfo app : activityList) {
                            // The first matching entry fixes the target package, adds the caption
                            // text and the file URI, and stops the search; a match on either the
                            // package name or the activity name is enough.
                            if ((app.activityInfo.packageName.toLowerCase().contains(fbKeyword)) || (app.activityInfo.name.toLowerCase().contains(fbKeyword))) {
                                fbIntent.putExtra(Intent.EXTRA_TEXT, "Elevator Express");
                                fbIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                                fbIntent.setPackage(app.activityInfo.packageName);
                                isFbInstalled = true;
                                break;
                            }
                        }
                        if (!isFbInstalled) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Facebook does not exist", Toast.LENGTH_SHORT);
                            View toastView = toast.getView(); //This'll return the default View of the Toast.
                            toastView.setBackgroundResource(R.drawable.custom_toast);

                            toast.show();
                        } else {
                          // The chooser wraps an intent that is already pinned to one package.
                          startActivity(Intent.createChooser(fbIntent, "Select"));
                        }
                    }
                }
            });
            moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                        startActivity(Intent.createChooser(sendIntent, "Share Image!"));
                    } catch (Exception e) {

                    }
                }
            });
        // Opens a title-less dialog showing the image decoded at full resolution, unlike the
        // half-size preview; the dismiss icon closes it, and if any step of the setup throws, no
        // dialog appears.
        maximiseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final Dialog dialog = new Dialog(ShareActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_layout);
                    ImageView dialogImage = (ImageView) dialog.findViewById(R.id.dialog_image);

                    Bitmap largeIcon = BitmapFactory.decodeFile(imagePath);
                    dialogImage.setImageBitmap(largeIcon);

                    ImageView dismissDialog = (ImageView) dialog.findViewById(R.id.dismiss_dialog);
                    dismissDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } catch (Exception e) {

                }
            }
        });
        }

    /**
     * Decodes the image at path into the preview view. inSampleSize 2 halves each side: a
     * 2000x1500 file decodes to 1000x750, a quarter of the pixels. The preview stays empty when
     * there is no path or the file does not decode.
     */
    private void loadPreviewImage() {
        //Decode image at half resolution
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath,o);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bitmap != null)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        shareImage.setImageBitmap(bitmap);
    }

    /**
     * Shows at most one interstitial: the Facebook one once it has reported loaded, otherwise the
     * AdMob one, and only if showInterstitial finds it ready.
     */
    @Override
    public void onBackPressed() {
         super.onBackPressed();
        backPressed = true;
        if (fbAdLoaded) {
            fbInterstitialAd.show();
        } else {
            showInterstitial();
        }
    }

    /**
     * Inflates ad_unit into ad_container straight away so populateNativeAd has views to fill, then
     * starts the native ad load; the listener decides between filling the native ad and falling
     * back to the banner.
     */
    private void loadNativeAd() {
        container = (RelativeLayout)findViewById(R.id.ad_container);
        adUnitContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ad_unit, container, false);
        container.addView(adUnitContainer);
        nativeAd = new NativeAd(this, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {

            // When the native ad fails, the AdMob banner from the layout is loaded in its place;
            // each step is wrapped, so a missing view only prints a stack trace.
            @Override
            public void onError(Ad ad, AdError adError) {
                try {

                    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.top);
                    relativeLayout.setVisibility(View.VISIBLE);
                    try {
                        adView = (AdView) findViewById(R.id.adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores any callback whose ad is not the current nativeAd object.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                try {
                    adfblay = (RelativeLayout) findViewById(R.id.adfblay);
                    adfblay.setVisibility(View.VISIBLE);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Unregister last ad

                nativeAd.unregisterView();
                // adUnitContainer is the layout inflated in loadNativeAd; populateNativeAd
                // finishes by registering it for interaction, after the unregisterView call above
                // has cleared any earlier registration.
                populateNativeAd(nativeAd,adUnitContainer,ShareActivity.this);
                // The touch handler returns false for every event, so it never consumes the touch.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                                case R.id.ad_unit:

                                    break;
                            }
                        }
                        return false;
                    }
                });
            }


            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media during the load.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Fills the ad_unit views from nativeAd and sizes the media view to the cover image's aspect
     * ratio, capped at one third of the screen height.
     */
    public void populateNativeAd(NativeAd nativeAd, View view, Context context) {

        LinearLayout adUnit = (LinearLayout) view.findViewById(R.id.ad_unit);
        ImageView nativeAdIcon = (ImageView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
        Button nativeAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setBackgroundResource(R.drawable.btn);

        RelativeLayout adChoices = (RelativeLayout) view.findViewById(R.id.media);


        // Setting the Text
        adUnit.setVisibility(View.VISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        // The SDK helper downloads the icon and sets it on the image view.
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Cover image dimensions size the media view.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        // Width and height to help with layout
        int adCoverWidth = adCoverImage.getWidth();
        int adCoverHeight = adCoverImage.getHeight();

        // Determine available size
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // A view that has not been laid out yet reports a width of 0, and in that case the screen
        // width is used.
        int adWidth = view.getWidth() > 0 ? view.getWidth() : displayMetrics.widthPixels;

        // Keeps the cover's aspect ratio: a 1200x628 cover in a 1080-pixel-wide view gives
        // (1080/1200)*628 = 565.2, truncated to 565.
        int adViewHeight = (int) (((double) adWidth / adCoverWidth) * adCoverHeight);
        // Caps the height at one third of the screen: on a 1920-pixel-tall screen the cap is 640,
        // so 565 stays as it is, while a result of 900 is cut to 640.
        int height = Math.min(adViewHeight, displayMetrics.heightPixels / 3);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(adWidth, height);
        nativeAdMedia.setLayoutParams(layoutParams);

        nativeAdMedia.setNativeAd(nativeAd);


        // The AdChoicesView is added only once per activity, so filling the ad again does not
        // stack copies inside the media view.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(this, nativeAd);
            nativeAdMedia.addView(adChoicesView);
        }


        // Registers the whole ad container, so taps on it count as ad interactions.
        nativeAd.registerViewForInteraction(view);
   }

    /**
     * Shows the AdMob interstitial only when it has finished loading; otherwise the call does
     * nothing.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    /**
     * Fires only for the Facebook interstitial, because this listener is attached in
     * loadFbInterstitial; it marks that ad for the next back press.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        fbAdLoaded = true;
    }

    /**
     * An error leaves fbAdLoaded false, so back presses fall back to the AdMob interstitial.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {


    }

}
