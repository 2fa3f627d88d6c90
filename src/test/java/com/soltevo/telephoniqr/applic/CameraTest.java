/*
 * Robolectric tests of the camera screen MainActivity. Before each test, two cameras are
 * registered: back as id 0 and front as id 1. openCamera builds the screen and then drives its
 * surface callbacks by hand, and the tests press buttons, send touches and call the picture
 * callback directly. After each test, the pictures saved under /sdcard/Mirror_Cam are deleted.
 */
package com.soltevo.telephoniqr.applic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    private static final File SAVED = new File("/sdcard/Mirror_Cam");

    /**
     * A camera held by another app: opening it fails, as on a device.
     */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {

        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Before
    public void addCameras() {
        // Camera info is static in the shadow, so it is cleared first. Otherwise cameras added by
        // an earlier test would stay registered.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void removePictures() {
        Screens.deleteTree(SAVED);
    }

    /**
     * Opens the camera screen and lets its surface come up, as the window does on a device.
     */
    static MainActivity openCamera() {
        MainActivity camera = Robolectric.buildActivity(MainActivity.class).setup().get();
        SurfaceHolder holder = camera.surfaceView.getHolder();
        // These are the callbacks the activity registered on the fake holder. They are called in
        // device order, created then changed, with a 480 by 800 surface.
        for (SurfaceHolder.Callback callback : shadowOf(camera.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 800);
        }
        return camera;
    }

    private static ShadowCamera device(MainActivity camera) {
        return shadowOf(camera.camera);
    }

    @Test
    public void thePreviewRunsOnTheFrontCameraAtItsLargestSize() {
        MainActivity camera = openCamera();
        // With both cameras present the front one, id 1, is opened. Its display orientation is 90
        // and its preview is 640 wide.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(device(camera).isPreviewing());
        assertEquals(90, device(camera).getDisplayOrientation());
        assertEquals(640, camera.camera.getParameters().getPreviewSize().width);

        ShadowCamera.clearCameraInfo();
        // A default CameraInfo faces back, since CAMERA_FACING_BACK is 0. With only that camera,
        // the screen opens id 0.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        openCamera();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraThatFailsToOpenIsToldAndTheScreenStillWorks() {
        MainActivity camera = openCamera();
        // The failed open leaves camera null and shows the toast. The steps below check that
        // touches, each button and surface teardown still run without throwing.
        assertNull(camera.camera);
        assertEquals("Sorry, Camera is not available", ShadowToast.getTextOfLatestToast());

        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (10, 10) toggles the controls, so the capture button hides.
        camera.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.captureImage).getVisibility());
        for (int button : new int[]{R.id.captureImage, R.id.rotate, R.id.resize, R.id.effect1, R.id.flip}) {
            camera.findViewById(button).performClick();
        }
        camera.surfaceDestroyed(camera.surfaceHolder);
    }

    @Test
    public void aCaptureSavesTheRotatedPictureAndOpensTheShareScreen() throws Exception {
        MainActivity camera = openCamera();
        // An 80 by 40 frame is saved 20 wide and 40 tall: width and height swap and each side is
        // halved.
        Bitmap frame = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        camera.pictureCallback.onPictureTaken(jpeg.toByteArray(), camera.camera);

        assertEquals("Picture saved ", ShadowToast.getTextOfLatestToast());
        Intent share = Screens.nextStarted(camera);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("path");
        // The name is IMG_, eight digits, an underscore, six digits and .jpg.
        assertTrue(path, path.matches("/sdcard/Mirror_Cam/IMG_\\d{8}_\\d{6}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
    }

    @Test
    public void theZoomBarZoomsAndTheBrightnessBarSetsTheWindowBrightness() {
        MainActivity camera = openCamera();
        // Brightness starts at 0.40. Progress 70 gives 0.70, so the value is progress / 100, but
        // progress 0 gives 0.01 rather than 0.
        assertEquals(0.40f, camera.getWindow().getAttributes().screenBrightness, 0.001f);
        // These parameters are set directly on the shadow camera, so the screen sees zoom as
        // supported with a maximum of 10. After the set, the bar's max is 10 too.
        camera.camera.getParameters().set("max-zoom", "10");
        camera.camera.getParameters().set("zoom-supported", "true");

        camera.zoomBar.setProgress(6);
        assertEquals(6, camera.camera.getParameters().getZoom());
        assertEquals(10, camera.zoomBar.getMax());

        camera.brightnessBar.setProgress(70);
        assertEquals(0.70f, camera.getWindow().getAttributes().screenBrightness, 0.001f);
        camera.brightnessBar.setProgress(0);
        assertEquals(0.01f, camera.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void effectsListTheDeviceEffectsAndRefuseTheOthers() {
        MainActivity camera = openCamera();
        // Only effects in effect-values get a tile image: imageView4 has a drawable and imageView6
        // has none. Tapping an unlisted effect shows a toast instead of changing the effect.
        camera.camera.getParameters().set("effect-values", "none,mono,sepia");
        camera.findViewById(R.id.effect1).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.scrollView).getVisibility());
        assertNotNull(((android.widget.ImageView) camera.findViewById(R.id.imageView4)).getDrawable());
        assertNull(((android.widget.ImageView) camera.findViewById(R.id.imageView6)).getDrawable());

        camera.findViewById(R.id.imageView4).performClick();
        assertEquals("mono", camera.camera.getParameters().getColorEffect());

        camera.findViewById(R.id.imageView6).performClick();
        assertEquals("Sorry...This effect does not support", ShadowToast.getTextOfLatestToast());

        // A second tap on effect1 hides the strip again.
        camera.findViewById(R.id.effect1).performClick();
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.scrollView).getVisibility());

        // With no effect-values list at all, the strip still opens.
        camera.camera.getParameters().remove("effect-values");
        camera.findViewById(R.id.effect1).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void rotateCyclesResizeOffersTheSizesAndFlipSwapsCameras() {
        MainActivity camera = openCamera();
        // Each rotate tap adds 90 to the current 90 and wraps at 360: 180, 270, 0, then 90.
        int[] expected = {180, 270, 0, 90};
        for (int degrees : expected) {
            camera.findViewById(R.id.rotate).performClick();
            assertEquals(degrees, device(camera).getDisplayOrientation());
        }

        camera.findViewById(R.id.resize).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The resize menu lists two sizes, the first titled "320 x 240". Choosing it sets the
        // preview width to 320.
        assertEquals(2, popup.getMenu().size());
        assertEquals("320 x 240", popup.getMenu().getItem(0).getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        assertEquals(320, camera.camera.getParameters().getPreviewSize().width);

        // Flip releases the front camera before it opens id 0 and sets usingBackCamera. A second
        // flip goes back to id 1.
        Camera front = camera.camera;
        camera.findViewById(R.id.flip).performClick();
        assertTrue(shadowOf(front).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(camera.usingBackCamera);
        camera.findViewById(R.id.flip).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        ShadowCamera.clearCameraInfo();
        // With a single back camera, flip cannot switch and shows a toast instead.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        openCamera().findViewById(R.id.flip).performClick();
        assertEquals("Sorry, Your device does not contains front camera", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapTogglesTheControlsAndGalleryAndBackLeave() throws Exception {
        MainActivity camera = openCamera();
        long now = SystemClock.uptimeMillis();
        camera.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.captureImage).getVisibility());
        assertEquals(View.INVISIBLE, camera.zoomBar.getVisibility());
        // The second tap shows the controls again.
        camera.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.captureImage).getVisibility());

        camera.findViewById(R.id.gallery).performClick();
        assertEquals(GridViewActivity.class.getName(), Screens.nextStarted(camera).getComponent().getClassName());
        // Back starts FirstPage.
        camera.onBackPressed();
        assertEquals(FirstPage.class.getName(), Screens.nextStarted(camera).getComponent().getClassName());
    }
}
