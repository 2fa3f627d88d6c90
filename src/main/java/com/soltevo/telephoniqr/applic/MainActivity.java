/*
 * Runs a full-screen camera preview on a SurfaceView through the legacy Camera API, with touch
 * controls for zoom, screen brightness, preview rotation, preview size, colour effects and
 * switching between cameras, and saves captured pictures as JPEG files. onCreate wires the views,
 * listeners and ads, but the camera itself is only opened in surfaceCreated, sized in
 * surfaceChanged and released in surfaceDestroyed, so every handler that touches camera depends on
 * that order and checks for null where shown. A capture flows from takePicture into
 * pictureCallback, which decodes, rotates and re-encodes the image, writes it to the file from
 * createImageFile and hands lastSavedPath to ShareActivity before restarting the preview. The
 * fields camera, cameraParameters, displayRotation and usingBackCamera are shared between these
 * paths, so orientation resets and camera switches must keep them in step. Facebook Audience
 * Network supplies the banner and interstitial first, with AdMob as the fallback for both.
 */
package com.soltevo.telephoniqr.applic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback so the surface lifecycle opens and releases the camera, and
 * InterstitialAdListener so the Facebook interstitial reports back to this activity.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements SurfaceHolder.Callback, InterstitialAdListener {

	/**
	 * The open camera, or null when opening failed, before the first surfaceCreated, and after
	 * surfaceDestroyed.
	 */
	Camera camera;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	/**
	 * Cached parameters of the open camera; surfaceCreated, surfaceChanged, onRotate, onResize and
	 * clickBtn each replace it with a fresh getParameters() copy before changing settings.
	 */
	Camera.Parameters cameraParameters;

	/**
	 * Static because createImageFile is static; it writes the chosen file path here and
	 * pictureCallback reads it to pass to ShareActivity.
	 */
	static String lastSavedPath;

	/**
	 * Built in onCreate and given to takePicture by the capture button; it stays null until
	 * onCreate reaches its assignment.
	 */
	Camera.PictureCallback pictureCallback;
	AdView facebookBannerAd;
	com.google.android.gms.ads.AdView adMobBannerView;
	boolean zoomSupported;
	private int defaultBrightness = 40; // Controlling the default screen
										// brightness, adjust this value if
										// required
	boolean usingBackCamera;

	/**
	 * clickFlip uses this value both as a facing constant and as the camera id passed to
	 * Camera.open; starting at CAMERA_FACING_FRONT means the first flip opens CAMERA_FACING_BACK.
	 */
	@SuppressLint("InlinedApi")
	int currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

	/**
	 * Read once in onCreate; surfaceCreated opens the front camera only when it is above 1, and
	 * clickFlip refuses to switch when it is exactly 1.
	 */
	int cameraCount;
	public int pendingAction = 0;

	/**
	 * Compared case-insensitively with "huawei" in surfaceCreated, restartPreview, clickFlip and
	 * pictureCallback to pick the opposite display and picture rotation.
	 */
	String deviceManufacturer;
	int displayRotation = 1; // displayRotation tracks the step of the preview
								// rotation cycle driven by onRotate (1 to 4)
	boolean previewStarted = false;
	ImageView captureButton, galleryButton, rotateButton, resizeButton,
			effectsButton, brightnessUpButton, brightnessDownButton,
			zoomInButton, zoomOutButton, flipButton;
	ImageView originalEffectView, negativeEffectView, sepiaEffectView, monoEffectView,
			sketchEffectView, aquaEffectView, cartoonizeEffectView,
			embossEffectView, pointBlueEffectView, solarizeEffectView,
			watercolorEffectView, whiteboardEffectView, nashvilleEffectView;
	VerticalSeekBar zoomBar, brightnessBar;
	HorizontalScrollView effectsScrollView;
	/**
	 * 1 means the on-screen controls are showing, 0 means they are hidden; animateControls flips
	 * it on each single-finger tap.
	 */
	int controlsVisible = 1;
	/**
	 * 0 means the effects strip is hidden, 1 means it is showing; effects() toggles it.
	 */
	int effectsState = 0;
	/**
	 * Each holds the exact effect string the camera reported, filled by effects() and passed to
	 * setColorEffect by clickBtn; an effect the camera does not list leaves its field null.
	 */
	String noneEffect, negativeEffect, sepiaEffect, monoEffect, sketchEffect,
			aquaEffect, cartoonizeEffect, embossEffect, pointBlueEffect,
			solarizeEffect, watercolorEffect, whiteboardEffect, nashvilleEffect;
	List<String> colorEffects;
	private InterstitialAd adMobInterstitial;
	boolean adPending = false;
	/**
	 * Set only by onAdLoaded; the gallery click checks it to choose between the Facebook and AdMob
	 * interstitials.
	 */
	boolean interstitialLoaded = false;
	static boolean returnedFromGrid = true; // Set when the grid view
							// (gallery) is opened from the camera.
	private com.facebook.ads.InterstitialAd facebookInterstitial;

	/**
	 * Starts loading the Facebook interstitial with this activity as listener, so onAdLoaded later
	 * sets interstitialLoaded and the gallery click can show it.
	 */
	private void loadFacebookInterstitial() {
		facebookInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
		// Set the adListener
		facebookInterstitial.setAdListener(this);
		facebookInterstitial.loadAd();
	}
	/**
	 * Destroys the Facebook interstitial before the activity goes away; it is null only if
	 * onCreate never reached loadFacebookInterstitial.
	 */
	@Override
    public void onDestroy() {
		if (facebookInterstitial!=null)
        facebookInterstitial.destroy();
        super.onDestroy();
    }

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Full-screen and no-title are applied before super.onCreate and setContentView because
		// requestWindowFeature must run before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		loadFacebookInterstitial();
		// Now we are counting the number of camera, the count will be used
		// further to switch between the cameras in the clickFlip method
		cameraCount = Camera.getNumberOfCameras();
		deviceManufacturer = Build.MANUFACTURER;
		// The AdMob interstitial is loaded here as the fallback for the gallery click; any failure
		// is swallowed, leaving the field possibly unset.
		try {
			adMobInterstitial = new InterstitialAd(this);
			adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().build();
			adMobInterstitial.loadAd(adRequest);
		} catch (Exception e) {

		}
		// A separate try, so that if construction above failed the null reference here throws and
		// is swallowed too.
		try {
			adMobInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {

				}

				// Loads a fresh ad on close, so the next gallery visit has one ready for
				// showInterstitialIfLoaded.
				@Override
				public void onAdClosed() {
					AdRequest adRequest = new AdRequest.Builder().build();
					adMobInterstitial.loadAd(adRequest);
				}
			});

		} catch (Exception e) {
		}

		// Both bars are custom VerticalSeekBar views; the brightness bar gets its starting
		// progress before its listener is attached further down, so the initial brightness comes
		// from applyScreenBrightness instead.
		zoomBar = (VerticalSeekBar) findViewById(R.id.verticalSeekbar);
		brightnessBar = (VerticalSeekBar) findViewById(R.id.verticalSeekbarBri);
		brightnessBar.setProgress(defaultBrightness);// Assign the default
														// brightness to the
														// brightness bar
		applyScreenBrightness(); // Calling the method applyScreenBrightness();
									// to assign the default brightness
									// level to the screen

		usingBackCamera = false; // Here we asume that camera started will be
									// front camera

		originalEffectView = (ImageView) findViewById(R.id.imageView1);
		negativeEffectView = (ImageView) findViewById(R.id.imageView2);
		sepiaEffectView = (ImageView) findViewById(R.id.imageView3);
		monoEffectView = (ImageView) findViewById(R.id.imageView4);
		sketchEffectView = (ImageView) findViewById(R.id.imageView5);
		aquaEffectView = (ImageView) findViewById(R.id.imageView6);
		cartoonizeEffectView = (ImageView) findViewById(R.id.imageView7);
		embossEffectView = (ImageView) findViewById(R.id.imageView8);
		pointBlueEffectView = (ImageView) findViewById(R.id.imageView9);
		solarizeEffectView = (ImageView) findViewById(R.id.imageView10);
		watercolorEffectView = (ImageView) findViewById(R.id.imageView11);
		whiteboardEffectView = (ImageView) findViewById(R.id.imageView12);
		nashvilleEffectView = (ImageView) findViewById(R.id.imageView13);

		captureButton = (ImageView) findViewById(R.id.captureImage);
		galleryButton = (ImageView) findViewById(R.id.gallery);
		rotateButton = (ImageView) findViewById(R.id.rotate);
		resizeButton = (ImageView) findViewById(R.id.resize);
		effectsButton = (ImageView) findViewById(R.id.effect1);
		brightnessUpButton = (ImageView) findViewById(R.id.brightIn);
		brightnessDownButton = (ImageView) findViewById(R.id.brightOut);
		zoomInButton = (ImageView) findViewById(R.id.zoomin);
		zoomOutButton = (ImageView) findViewById(R.id.zoomout);
		flipButton = (ImageView) findViewById(R.id.flip);

		effectsScrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		// Push buffers are required by the legacy camera preview on older platforms and ignored on
		// newer ones.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Registers this activity for surfaceCreated, surfaceChanged and surfaceDestroyed, which
		// open, size and release the camera.
		surfaceHolder.addCallback(this);

		zoomSupported = false;

		captureButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// takePicture throws while a capture is still in progress, and there is no camera
				// when it failed to open.
				try {
					camera.takePicture(null, null, pictureCallback);
				} catch (Exception e) {
				}
			}
		});
		// Loading banner Ad using Facebook Audience Network
		try {
			// The Facebook banner is placed at the top of the fb_adv container; if it reports an
			// error or its setup throws, the AdMob banner in R.id.adView is loaded instead.
			facebookBannerAd = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
			// Find the Ad Container
			RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.fb_adv);

			// Add the Banner at the top of the ad container.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adContainer.addView(facebookBannerAd, layoutParams);

			// Fall back to the AdMob banner if the Facebook banner fails
			facebookBannerAd.setAdListener(new com.facebook.ads.AdListener() {
				// Runs when the Facebook banner fails to load, switching to the AdMob banner so a
				// banner still appears.
				@Override
				public void onError(Ad ad, AdError adError) {
					try {
						adMobBannerView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
						AdRequest adRequest = new AdRequest.Builder().build();
						adMobBannerView.loadAd(adRequest);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAdLoaded(Ad ad) {
				}

				@Override
				public void onAdClicked(Ad ad) {
					// Ad clicked
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					// Ad impression logged
				}
			});

			// Request an ad
			facebookBannerAd.loadAd();
		} catch (Exception ex) {
			// Reached when creating or attaching the Facebook banner throws; the same AdMob
			// fallback as onError is used.
			ex.printStackTrace();
			try {
				adMobBannerView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adMobBannerView.loadAd(adRequest);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		// Called by the camera once the JPEG bytes are ready; the preview has stopped by then,
		// which is why every path ends in restartPreview.
		pictureCallback = new Camera.PictureCallback() {

			public void onPictureTaken(byte[] data, Camera camera) {
				File pictureFile = createImageFile();
				if (pictureFile == null) {
					// A null file means the Mirror_Cam folder could not be created. The picture is
					// dropped, and the preview starts again.
					Toast.makeText(MainActivity.this, "Picture not saved", Toast.LENGTH_LONG).show();
					restartPreview();
					return;
				}
				try {
					camera.setDisplayOrientation(90);
					// inSampleSize 2 halves each side, so a 4000 x 3000 picture decodes to 2000 x
					// 1500, a quarter of the memory of a full decode.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;// Decode the picture at half
												// its width and height
					Bitmap selectedImage = BitmapFactory.decodeByteArray(data, 0, data.length, options); // Decoding original image and save it
																// in selectedImage variable

					if (usingBackCamera) {
						// Huawei devices need the opposite rotation
						if(deviceManufacturer.equalsIgnoreCase("huawei")){
							// The sensor image is turned upright by direction: back camera +90 and
							// front camera -90 on most devices, with both signs swapped on Huawei
							// devices, matching their 270 preview orientation.
							selectedImage = rotateBitmap(selectedImage, -90f);
						}else{
							selectedImage = rotateBitmap(selectedImage, 90f);
						}
					} else {
						// Huawei devices need the opposite rotation
						if(deviceManufacturer.equalsIgnoreCase("huawei")){
							selectedImage = rotateBitmap(selectedImage, 90f);
						}else{
							selectedImage = rotateBitmap(selectedImage, -90f);
						}
					}
					ByteArrayOutputStream stream = new ByteArrayOutputStream();		// Re-encode the rotated picture as JPEG
					selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byte[] byteArray = stream.toByteArray();

					// try-with-resources closes the stream even when the write throws, and the
					// IOException catch below then shows the failure toast.
					try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
						fos.write(byteArray);
					}
					Toast.makeText(MainActivity.this, "Picture saved ",
							Toast.LENGTH_LONG).show();
					// ShareActivity receives the saved file path under the "path" key; it is only
					// started when the write succeeded.
					Intent sendImage = new Intent(getApplicationContext(), ShareActivity.class);
					sendImage.putExtra("path", lastSavedPath);
					startActivity(sendImage);
				} catch (FileNotFoundException e) {
					Toast.makeText(MainActivity.this, "Picture not saved", Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					Toast.makeText(MainActivity.this, "Picture not saved", Toast.LENGTH_LONG).show();
				}
				//after the image is saved, we restart the preview by using below code
				restartPreview();
			}
		};

		// Zoom runs from 0 to the camera's getMaxZoom, which is re-read and set as the bar maximum
		// on each change; with no open camera the parameters are null and the exception is
		// swallowed.
		zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				try {
					cameraParameters.isZoomSupported();
					int maxZoom = cameraParameters.getMaxZoom(); // getting
																	// device
																	// max
																	// zoom
																	// value
					zoomBar.setMax(maxZoom); // assigning that value to
												// seekBar
					cameraParameters.setZoom(progress); // apply the requested
														// zoom level
					camera.setParameters(cameraParameters); // setting the zoom
															// value
				} catch (Exception e) {
				}
			}
		});

		// Maps bar progress to window brightness, so this only affects this activity's window, not
		// the system setting.
		brightnessBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						Window window = getWindow();
						WindowManager.LayoutParams lp = window.getAttributes();
						// Progress 0..100 maps to 0.0..1.0, e.g. 40 gives 0.4; 0 is raised to 0.01
						// so the screen never goes fully dark.
						lp.screenBrightness = progress / 100f;
						if (lp.screenBrightness < 0.01f) {
							lp.screenBrightness = 0.01f;
						}
						window.setAttributes(lp);
					}
				});
	}
	// Method to rotate the image
	public static Bitmap rotateBitmap(Bitmap source, float angle)
	{
	    // postRotate turns by the angle in degrees; a 90 or -90 turn swaps the sides, so a 2000 x
	    // 1500 bitmap becomes 1500 x 2000, and filtering smooths the resampled pixels.
	    Matrix matrix = new Matrix();
	    matrix.postRotate(angle);
	    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Consumes every touch on the activity by returning true; multi-finger moves cancel autofocus
	 * when zoom is supported, and a single-finger lift toggles the controls.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// With no camera the controls still toggle.
		Camera.Parameters cameraParameters = camera != null ? camera.getParameters() : null;

		int currentAction = event.getAction();

		int fingers = event.getPointerCount();

		if (fingers > 1) {
			switch (currentAction) {
			case MotionEvent.ACTION_POINTER_DOWN:

				break;

			case MotionEvent.ACTION_MOVE:
				if (cameraParameters != null && cameraParameters.isZoomSupported()) {
					camera.cancelAutoFocus();
				}
				break;
			}
		} else {
			// Only the lift of a single finger counts as a tap, so a press-and-drag still toggles
			// once when it ends.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				animateControls(controlsVisible);
			}
		}
		return true;
	}

	// animating on screen controls
	private void animateControls(int i) {
		// 1 fades every control out and hides it, any other value fades them in and shows them;
		// the same Animation instance is shared by all the views so they move together.
		if (i == 1) {
			Animation anim = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fade);
			captureButton.startAnimation(anim);
			galleryButton.startAnimation(anim);
			effectsButton.startAnimation(anim);
			rotateButton.startAnimation(anim);
			resizeButton.startAnimation(anim);
			brightnessUpButton.startAnimation(anim);
			brightnessDownButton.startAnimation(anim);
			zoomInButton.startAnimation(anim);
			zoomOutButton.startAnimation(anim);
			zoomBar.startAnimation(anim);
			brightnessBar.startAnimation(anim);
			flipButton.startAnimation(anim);
			captureButton.setVisibility(View.INVISIBLE);
			galleryButton.setVisibility(View.INVISIBLE);
			rotateButton.setVisibility(View.INVISIBLE);
			effectsButton.setVisibility(View.INVISIBLE);
			resizeButton.setVisibility(View.INVISIBLE);
			brightnessUpButton.setVisibility(View.INVISIBLE);
			brightnessDownButton.setVisibility(View.INVISIBLE);
			zoomInButton.setVisibility(View.INVISIBLE);
			zoomOutButton.setVisibility(View.INVISIBLE);
			zoomBar.setVisibility(View.INVISIBLE);
			brightnessBar.setVisibility(View.INVISIBLE);
			flipButton.setVisibility(View.INVISIBLE);
			controlsVisible = 0;
		} else {
			Animation anim = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadein);
			captureButton.startAnimation(anim);
			galleryButton.startAnimation(anim);
			effectsButton.startAnimation(anim);
			rotateButton.startAnimation(anim);
			resizeButton.startAnimation(anim);
			brightnessUpButton.startAnimation(anim);
			brightnessDownButton.startAnimation(anim);
			zoomInButton.startAnimation(anim);
			zoomOutButton.startAnimation(anim);
			zoomBar.startAnimation(anim);
			brightnessBar.startAnimation(anim);
			flipButton.startAnimation(anim);
			captureButton.setVisibility(View.VISIBLE);
			galleryButton.setVisibility(View.VISIBLE);
			rotateButton.setVisibility(View.VISIBLE);
			effectsButton.setVisibility(View.VISIBLE);
			resizeButton.setVisibility(View.VISIBLE);
			brightnessUpButton.setVisibility(View.VISIBLE);
			brightnessDownButton.setVisibility(View.VISIBLE);
			zoomInButton.setVisibility(View.VISIBLE);
			zoomOutButton.setVisibility(View.VISIBLE);
			zoomBar.setVisibility(View.VISIBLE);
			brightnessBar.setVisibility(View.VISIBLE);
			flipButton.setVisibility(View.VISIBLE);
			controlsVisible = 1;
		}
	}

	/**
	 * Stops the preview, reattaches the surface, resets the display orientation to the starting
	 * one and starts again; with no camera both tries fail quietly.
	 */
	public void restartPreview() {
		// Without a surface there is nothing to draw into, so the camera is left untouched.
		if (null == surfaceHolder.getSurface()) {
			return;
		}
		try {
			camera.stopPreview();
		} catch (Exception e) {
		}
		// displayRotation is reset together with the orientation so that the next onRotate tap
		// continues the cycle from the orientation actually shown.
		try {
			camera.setPreviewDisplay(surfaceHolder);
			if(deviceManufacturer.equalsIgnoreCase("huawei")){
				// Huawei devices use 270 and others use 90, matching surfaceCreated. The rotation
				// cycle goes back to the step of that orientation.
				camera.setDisplayOrientation(270);
				displayRotation = 3;
			}else{
				camera.setDisplayOrientation(90);
				displayRotation = 1;
			}
			camera.startPreview();
		} catch (Exception e) {

		}
	}

	/**
	 * Applies the largest supported preview size each time the surface size changes, then restarts
	 * the preview through restartPreview so the orientation is reset too.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		// The camera is only opened in surfaceCreated, so this callback, and every handler that
		// touches camera, depends on the surface already existing. There is nothing to size when
		// the camera failed to open.
		if (camera == null) {
			return;
		}
		cameraParameters = camera.getParameters();
		Camera.Size optimalSize = chooseOptimalPreviewSize(width, height,
				cameraParameters);
		if (null != optimalSize) {
			cameraParameters.setPreviewSize(optimalSize.width, optimalSize.height);
			camera.setParameters(cameraParameters);
			// The preview is started here and then stopped and restarted by restartPreview, which
			// also reapplies the orientation.
			camera.startPreview();
			restartPreview();
		}
	}

	/**
	 * Ignores the surface size and returns the supported preview size with the largest pixel area;
	 * the list must be non-empty because its first entry is the starting best.
	 */
	private Camera.Size chooseOptimalPreviewSize(int surfaceWidth, // This
																	// method
																	// detects
																	// and
																	// chooses
																	// the max
																	// camera
																	// quality
																	// (max
																	// width and
																	// height)
			int surfaceHeight, Camera.Parameters parameters) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size optimalSize = sizes.get(0);

		// Strict greater-than keeps the earlier size on a tie, e.g. 640 x 480 (307200) loses to
		// 1280 x 720 (921600), while two sizes of equal area keep the first listed.
		for (int i = 1; i < sizes.size(); i++) {
			int width = sizes.get(i).width;
			int height = sizes.get(i).height;
			if ((width * height) > (optimalSize.width * optimalSize.height)) {
				optimalSize = sizes.get(i);
			}
		}
		return optimalSize;
	}
	//This method by default finds and returns the front camera found on your smartphone or tab
	//This method will be used below
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int findFrontCameraId() {
		// The loop does not stop at a match, so on devices with several front cameras the
		// highest-numbered one wins; -1 means no front camera was found.
		int cameraId = -1;
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
			}
		}
		return cameraId;
	}

	//Checking if front camera is available and open it.
	@SuppressLint("NewApi")
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// With more than one camera the front one is opened, otherwise Camera.open() gives the
			// first back-facing camera; Huawei devices get orientation 270 and step 3 of the
			// rotation cycle.
			if (cameraCount > 1) {
				// findFrontCameraId gives -1 when no camera faces front. The open failure is then
				// told below and camera stays null.
				camera = Camera.open(findFrontCameraId());
				cameraParameters = camera.getParameters();
				// Huawei devices need a different display orientation
				if(deviceManufacturer.equalsIgnoreCase("huawei")){
					camera.setDisplayOrientation(270);
					displayRotation = 3;
				}else{
					camera.setDisplayOrientation(90);
				}
				camera.setParameters(cameraParameters);
			} else {
				// The single-camera path always uses orientation 90 and does not check the
				// manufacturer.
				camera = Camera.open();
				cameraParameters = camera.getParameters();
				camera.setDisplayOrientation(90);
				camera.setParameters(cameraParameters);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Sorry, Camera is not available",
					Toast.LENGTH_LONG).show();
		}
		// Runs even after an open failure; with camera null the call throws and is swallowed,
		// leaving the screen without a preview.
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {

		}
	}

	/**
	 * Releasing here frees the camera for other apps. After this, camera is null until the next
	 * surfaceCreated. It is null already when opening failed.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	//Creating file reference for further use
	private static File createImageFile() {
		// Files go to a fixed Mirror_Cam folder on /sdcard, created on first use; null is returned
		// only when the folder is missing and cannot be made.
		File mediaStorageDir = new File("/sdcard/", "Mirror_Cam");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// yyyyMMdd_HHmmss gives names of eight date digits, an underscore and six time digits, so
		// two pictures taken within the same second share a name and the later write replaces the
		// earlier file.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String name = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp
				+ ".jpg";

		// The path built here is the same one the returned File points to, so pictureCallback can
		// send it on after writing.
		lastSavedPath = name;

		return new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
	}

	// Camera controls button management begins from here

	public void onClick(View view) {
		//Changing button's appearance when clicked
		galleryButton.setImageResource(R.drawable.open1);
		// Opens the gallery grid and then shows an interstitial over it: the Facebook one when it
		// has loaded, otherwise the AdMob one if that has loaded, otherwise none.
		try {
			returnedFromGrid = true;
			FirstPage.gridOpened = true; // tell FirstPage that the grid view was opened
			Intent intent = new Intent(this, GridViewActivity.class);
			startActivity(intent);
			adPending = true; // mark that an interstitial should be shown for this visit
			// interstitialLoaded is only ever set by onAdLoaded, so once the Facebook ad has
			// loaded this branch is taken on each later gallery click.
			if(interstitialLoaded){ // show the Facebook interstitial only once it has loaded
				facebookInterstitial.show(); // show interstitial ad
			}else{
				showInterstitialIfLoaded(); // showing AdMob's Ad if FB Audience Network's Ad is not available.
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each tap advances the preview orientation one step: 1 shows 180, 2 shows 270, 3 shows 0, and
	 * 4 shows 90 and wraps to 1. A Huawei device starting at step 3 (270) therefore goes to 0 on
	 * its first tap.
	 */
	public void onRotate(View view) {
		if (camera == null) {
			return;
		}
		rotateButton.setImageResource(R.drawable.rotate);
		if (displayRotation == 1) {
			cameraParameters = camera.getParameters();
			camera.setDisplayOrientation(180);
			camera.setParameters(cameraParameters);
			camera.startPreview();
			displayRotation++;
		} else if (displayRotation == 2) {
			cameraParameters = camera.getParameters();
			camera.setDisplayOrientation(270);
			camera.setParameters(cameraParameters);
			camera.startPreview();
			displayRotation++;
		} else if (displayRotation == 3) {
			cameraParameters = camera.getParameters();
			camera.setDisplayOrientation(0);
			camera.setParameters(cameraParameters);
			camera.startPreview();
			displayRotation++;
		} else if (displayRotation == 4) {
			cameraParameters = camera.getParameters();
			camera.setDisplayOrientation(90);
			camera.setParameters(cameraParameters);
			camera.startPreview();
			displayRotation = 1;
			// The icon changes back only when the cycle returns to 90, marking the starting
			// orientation.
			rotateButton.setImageResource(R.drawable.rotate1);
		}
	}

	/**
	 * Filled by onResize and read by its popup listener; the menu item id is the index into
	 * previewSizes.
	 */
	List<Camera.Size> previewSizes;
	List<String> resolutionLabels;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResize(View view) {
		if (camera == null) {
			return;
		}
		resizeButton.setImageResource(R.drawable.resize);
		// Sizes come from the cached cameraParameters, and each label reads "width x height", e.g.
		// "1280 x 720".
		previewSizes = cameraParameters.getSupportedPreviewSizes(); // Getting supported preview sizes (returns list of available camera resolution sizes), further used below
		resolutionLabels = new ArrayList<String>();
		for (int i = 0; i < previewSizes.size(); i++) {
			String currentResolution = previewSizes.get(i).width + " x " + previewSizes.get(i).height;
			resolutionLabels.add(currentResolution);
		}
		PopupMenu popup = new PopupMenu(this, resizeButton);
		// At most the first nine sizes are offered; fewer sizes end the list early
		try {
			// Item ids 0..8 match list indices; with three sizes, get(3) throws and only items
			// 0..2 are shown.
			popup.getMenu().add(1, 0, 1, resolutionLabels.get(0));
			popup.getMenu().add(1, 1, 2, resolutionLabels.get(1));
			popup.getMenu().add(1, 2, 3, resolutionLabels.get(2));
			popup.getMenu().add(1, 3, 4, resolutionLabels.get(3));
			popup.getMenu().add(1, 4, 5, resolutionLabels.get(4));
			popup.getMenu().add(1, 5, 6, resolutionLabels.get(5));
			popup.getMenu().add(1, 6, 7, resolutionLabels.get(6));
			popup.getMenu().add(1, 7, 8, resolutionLabels.get(7));
			popup.getMenu().add(1, 8, 9, resolutionLabels.get(8));
		} catch (Exception e) {
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			public boolean onMenuItemClick(MenuItem item) {

				// The chosen size is applied with the preview stopped and then restarted, since
				// the preview size is changed only while the preview is not running.
				if (item.getItemId() == 0) {
					Camera.Size previewSize = previewSizes.get(0);
					camera.stopPreview();
					cameraParameters = camera.getParameters();
					cameraParameters.setPreviewSize(previewSize.width, 
							previewSize.height);
					camera.setParameters(cameraParameters);
					camera.startPreview();

				} else if (item.getItemId() == 1) {
					Camera.Size previewSize = previewSizes.get(1);
					camera.stopPreview();
					cameraParameters = camera.getParameters();
					cameraParameters.setPreviewSize(previewSize.width,
							previewSize.height);
					camera.setParameters(cameraParameters);
					camera.startPreview();

				} else if (item.getItemId() == 2) {
					Camera.Size previewSize = previewSizes.get(2);
					camera.stopPreview();
					cameraParameters = camera.getParameters();
					cameraParameters.setPreviewSize(previewSize.width,
							previewSize.height);
					camera.setParameters(cameraParameters);
					camera.startPreview();

				} else if (item.getItemId() == 3) {
					Camera.Size previewSize = previewSizes.get(3);
					camera.stopPreview();
					cameraParameters = camera.getParameters();
					cameraParameters.setPreviewSize(previewSize.width,
							previewSize.height);
					camera.setParameters(cameraParameters);
					camera.startPreview();

				} else if (item.getItemId() == 4) {
					Camera.Size previewSize = previewSizes.get(4);
					camera.stopPreview();
					cameraParameters = camera.getParameters();
					cameraParameters.setPreviewSize(previewSize.width,
							previewSize.height);
					camera.setParameters(cameraParameters);
					camera.startPreview();

				} else if (item.getItemId() == 5) {
					Camera.Size previewSize = previewSizes.get(5);
					camera.stopPreview();
					cameraParameters = camera.getParameters();
					cameraParameters.setPreviewSize(previewSize.width,
							previewSize.height);
					camera.setParameters(cameraParameters);
					camera.startPreview();

				} else if (item.getItemId() == 6) {
					Camera.Size previewSize = previewSizes.get(6);
					camera.stopPreview();
					cameraParameters = camera.getParameters();
					cameraParameters.setPreviewSize(previewSize.width,
							previewSize.height);
					camera.setParameters(cameraParameters);
					camera.startPreview();

				} else if (item.getItemId() == 7) {
					Camera.Size previewSize = previewSizes.get(7);
					camera.stopPreview();
					cameraParameters = camera.getParameters();
					cameraParameters.setPreviewSize(previewSize.width,
							previewSize.height);
					camera.setParameters(cameraParameters);
					camera.startPreview();

				} else if (item.getItemId() == 8) {
					Camera.Size previewSize = previewSizes.get(8);
					camera.stopPreview();
					cameraParameters = camera.getParameters();
					cameraParameters.setPreviewSize(previewSize.width,
							previewSize.height);
					camera.setParameters(cameraParameters);
					camera.startPreview();

				}
				// The icon is reset only after a choice; dismissing the popup without choosing
				// leaves it changed.
				resizeButton.setImageResource(R.drawable.resize1);
				return true;
			}
		});

		popup.show();

	}

	/**
	 * The first tap shows the effects strip and scans the camera's supported effects, the next tap
	 * hides it; nothing happens without an open camera.
	 */
	public void effects(View view) {
		if (camera == null) {
			return;
		}
		if (effectsState == 0) {
			effectsScrollView.setVisibility(View.VISIBLE);
			effectsButton.setImageResource(R.drawable.effects);
			colorEffects = cameraParameters.getSupportedColorEffects();
			// A camera without colour effects lists none.
			if (colorEffects == null) {
				colorEffects = new ArrayList<String>();
			}
			// Each loop looks for one effect name case-insensitively, stores the camera's own
			// spelling for clickBtn and sets that effect's thumbnail; effects not found keep their
			// placeholder image and previous field value.
			for (int i = 0; i < colorEffects.size(); i++) {
				if ("none".equalsIgnoreCase(colorEffects.get(i))) {
					noneEffect = colorEffects.get(i);
					originalEffectView.setImageResource(R.drawable.original);
				}
			}
			for (int i = 0; i < colorEffects.size(); i++) {
				if ("mono".equalsIgnoreCase(colorEffects.get(i))) {
					monoEffect = colorEffects.get(i);
					monoEffectView.setImageResource(R.drawable.mono);
				}
			}
			for (int i = 0; i < colorEffects.size(); i++) {
				if ("sepia".equalsIgnoreCase(colorEffects.get(i))) {
					sepiaEffect = colorEffects.get(i);
					sepiaEffectView.setImageResource(R.drawable.sepia);
				}
			}
			for (int i = 0; i < colorEffects.size(); i++) {
				if ("negative".equalsIgnoreCase(colorEffects.get(i))) {
					negativeEffect = colorEffects.get(i);
					negativeEffectView.setImageResource(R.drawable.negative);
				}
			}
			for (int i = 0; i < colorEffects.size(); i++) {
				if ("sketch".equalsIgnoreCase(colorEffects.get(i))) {
					sketchEffect = colorEffects.get(i);
					sketchEffectView.setImageResource(R.drawable.sketch);
				}
			}
			for (int i = 0; i < colorEffects.size(); i++) {
				if ("aqua".equalsIgnoreCase(colorEffects.get(i))) {
					aquaEffect = colorEffects.get(i);
					aquaEffectView.setImageResource(R.drawable.aqua);
				}
			}
			for (int i = 0; i < colorEffects.size(); i++) {
				if ("cartoonize".equalsIgnoreCase(colorEffects.get(i))) {
					cartoonizeEffect = colorEffects.get(i);
					cartoonizeEffectView.setImageResource(R.drawable.cartoonize);
				}
			}
			for (int i = 0; i < colorEffects.size(); i++) {
				if ("emboss".equalsIgnoreCase(colorEffects.get(i))) {
					embossEffect = colorEffects.get(i);
					embossEffectView.setImageResource(R.drawable.emboss);
				}
			}
			for (int i = 0; i < colorEffects.size(); i++) {
				if ("pointblue".equalsIgnoreCase(colorEffects.get(i))) {
					pointBlueEffect = colorEffects.get(i);
					pointBlueEffectView.setImageResource(R.drawable.pointblue);
				}
			}
			for (int i = 0; i < colorEffects.size(); i++) {
				if ("solarize".equalsIgnoreCase(colorEffects.get(i))) {
					solarizeEffect = colorEffects.get(i);
					solarizeEffectView.setImageResource(R.drawable.solarize);
				}
			}
			for (int i = 0; i < colorEffects.size(); i++) {
				if ("watercolor".equalsIgnoreCase(colorEffects.get(i))) {
					watercolorEffect = colorEffects.get(i);
					watercolorEffectView.setImageResource(R.drawable.watercolor);
				}
			}
			for (int i = 0; i < colorEffects.size(); i++) {
				if ("whiteboard".equalsIgnoreCase(colorEffects.get(i))) {
					whiteboardEffect = colorEffects.get(i);
					whiteboardEffectView.setImageResource(R.drawable.sketch);
				}
			}
			for (int i = 0; i < colorEffects.size(); i++) {
				if ("nashville".equalsIgnoreCase(colorEffects.get(i))) {
					nashvilleEffect = colorEffects.get(i);
					nashvilleEffectView.setImageResource(R.drawable.vintagecold);
				}
			}
			// Marks the strip as open so the next tap takes the hiding branch.
			effectsState = 1;
		} else {
			effectsScrollView.setVisibility(View.INVISIBLE);
			effectsButton.setImageResource(R.drawable.effects1);
			effectsState = 0;
		}
	}

	// Method to which to register the call from the button click, all the
	// effect buttons will be registered to this method
	public void clickBtn(View view) {
		try {
			// Each thumbnail id maps to one stored effect string; an unsupported effect, a missing
			// camera or a rejected setParameters all end in the toast below.
			switch (view.getId()) {

			case R.id.imageView1:
				cameraParameters = camera.getParameters();
				cameraParameters.setColorEffect(noneEffect);
				camera.setParameters(cameraParameters);
				break;

			case R.id.imageView2:
				cameraParameters = camera.getParameters();
				cameraParameters.setColorEffect(negativeEffect);
				camera.setParameters(cameraParameters);
				break;

			case R.id.imageView3:
				cameraParameters = camera.getParameters();
				cameraParameters.setColorEffect(sepiaEffect);
				camera.setParameters(cameraParameters);
				break;

			case R.id.imageView4:
				cameraParameters = camera.getParameters();
				cameraParameters.setColorEffect(monoEffect);
				camera.setParameters(cameraParameters);
				break;

			case R.id.imageView5:
				cameraParameters = camera.getParameters();
				cameraParameters.setColorEffect(sketchEffect);
				camera.setParameters(cameraParameters);
				break;

			case R.id.imageView6:
				cameraParameters = camera.getParameters();
				cameraParameters.setColorEffect(aquaEffect);
				camera.setParameters(cameraParameters);
				break;

			case R.id.imageView7:
				cameraParameters = camera.getParameters();
				cameraParameters.setColorEffect(cartoonizeEffect);
				camera.setParameters(cameraParameters);
				break;

			case R.id.imageView8:
				cameraParameters = camera.getParameters();
				cameraParameters.setColorEffect(embossEffect);
				camera.setParameters(cameraParameters);
				break;

			case R.id.imageView9:
				cameraParameters = camera.getParameters();
				cameraParameters.setColorEffect(pointBlueEffect);
				camera.setParameters(cameraParameters);
				break;

			case R.id.imageView10:
				cameraParameters = camera.getParameters();
				cameraParameters.setColorEffect(solarizeEffect);
				camera.setParameters(cameraParameters);
				break;

			case R.id.imageView11:
				cameraParameters = camera.getParameters();
				cameraParameters.setColorEffect(watercolorEffect);
				camera.setParameters(cameraParameters);
				break;

			case R.id.imageView12:
				cameraParameters = camera.getParameters();
				cameraParameters.setColorEffect(whiteboardEffect);
				camera.setParameters(cameraParameters);
				break;

			case R.id.imageView13:
				cameraParameters = camera.getParameters();
				cameraParameters.setColorEffect(nashvilleEffect);
				camera.setParameters(cameraParameters);
				break;

			}
		} catch (Exception e) {
			Toast.makeText(
					getApplicationContext(),// context of current running screen
					"Sorry...This effect does not support",// text to show on the screen	
					Toast.LENGTH_SHORT).show(); // how long it should be shown on the screen
		}
	}

	/**
	 * Applies defaultBrightness to this window once at start-up, using the same 0..100 to
	 * 0.01..1.0 mapping as the brightness bar.
	 */
	private void applyScreenBrightness() {
		try {
			Window window = getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.screenBrightness = defaultBrightness / 100f;
			if (lp.screenBrightness < 0.01f) {
				lp.screenBrightness = 0.01f;
			}
			window.setAttributes(lp);
		} catch (Exception e) {

		}
	}

	/**
	 * Switches between the ids CAMERA_FACING_BACK and CAMERA_FACING_FRONT, releasing the current
	 * camera first and reopening the other on the same surface; open failures are swallowed,
	 * leaving camera null.
	 */
	@SuppressLint("InlinedApi")
	public void clickFlip(View view) {
		// A single camera cannot be switched, so only the toast is shown and the open camera stays
		// as it is.
		if (cameraCount == 1) {
			Toast.makeText(getApplicationContext(),
					"Sorry, Your device does not contains front camera",
					Toast.LENGTH_LONG).show();
		} else {
			// The current camera is released before the other one is opened, because Camera.open
			// throws while a camera is still held. There is none when the last open failed.
			if (camera != null) {
				camera.stopPreview();
				camera.release();
			}
			camera = null;

			// Front camera: Huawei devices get 270 and step 3, others 90 and step 1, matching
			// restartPreview so onRotate continues correctly.
			if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) { // If existing camera is back camera than we enter here and open front camera
				currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
				try {
					try {
						usingBackCamera = false;
						camera = Camera.open(currentCameraId);
						cameraParameters = camera.getParameters();
						// Huawei devices need a different display orientation
						if(deviceManufacturer.equalsIgnoreCase("huawei")){
							camera.setDisplayOrientation(270);
							displayRotation = 3;
						}else{
							camera.setDisplayOrientation(90); 
							displayRotation = 1;
						}
						camera.setParameters(cameraParameters);
						camera.setPreviewDisplay(surfaceHolder);
						camera.startPreview();
						previewStarted = true;
					} catch (RuntimeException re) {}
				} catch (IOException e) {} 
			} else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) { // If existing camera is front camera than we enter here and open back camera
				// usingBackCamera is set before opening, so pictureCallback picks the back-camera
				// rotation for the next capture.
				currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
				usingBackCamera = true;
				try {
					camera = Camera.open(currentCameraId);
					cameraParameters = camera.getParameters();
					camera.setDisplayOrientation(90);
					displayRotation = 1;
					camera.setParameters(cameraParameters);
					camera.setPreviewDisplay(surfaceHolder);
					camera.startPreview();
				} catch (RuntimeException re) {} catch (IOException e) {}
			}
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
		interstitialLoaded = true; // Marking a flag to true to later check, when user is opening gridviewactivity we need to know whether the ad is loaded or not.		
	}

	/**
	 * A failed Facebook interstitial leaves interstitialLoaded false, so the gallery click falls
	 * back to AdMob.
	 */
	@Override
	public void onError(Ad ad, AdError error) {
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}

	// in this activity, when pressed back button, go to the first page
	public void onBackPressed(){
		// super is not called, so this activity is not finished; FirstPage is started on top of it
		// instead.
		startActivity(new Intent(getApplicationContext(), FirstPage.class));
	}

	/**
	 * Shows the AdMob interstitial only once it has loaded; when it is not ready the gallery opens
	 * without an ad.
	 */
	public void showInterstitialIfLoaded() {
		if (adMobInterstitial.isLoaded()) {
			adMobInterstitial.show();
		}
	}
}
