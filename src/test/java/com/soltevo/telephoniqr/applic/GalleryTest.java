/*
 * Runs the picture screens under Robolectric against real JPEG files: the three-column grid, the
 * full-screen pager with its delete, wallpaper, share and rate actions, and the saved-folder list
 * with its single-picture view. Before each test two 400 by 300 JPEGs are written into
 * /sdcard/Mirror_Cam, and after each test that folder is deleted, so every test starts with the
 * same two pictures, the second at adapter position 1. Tests open the pager through openFullScreen
 * and drive the wallpaper dialog through setWallpaper. Screens runs the main looper and collects
 * the intents a screen starts.
 */
package com.soltevo.telephoniqr.applic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Native graphics make Bitmap encoding and decoding produce real pixels and sizes, which the width
 * and height checks throughout depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * This is the folder the grid and pager read from; removePictures deletes it with everything
     * in it after each test.
     */
    private static final File SAVED = new File("/sdcard/Mirror_Cam");
    private File first;
    private File second;

    @Before
    public void savePictures() throws Exception {
        // Both pictures are wider than high. The grid lists second at position 1, which the tap,
        // delete and share tests rely on.
        first = Screens.writeJpeg(new File(SAVED, "IMG_20260101_120000.jpg"), 400, 300);
        second = Screens.writeJpeg(new File(SAVED, "IMG_20260102_120000.jpg"), 400, 300);
    }

    @After
    public void removePictures() {
        Screens.deleteTree(SAVED);
    }

    /**
     * setup takes the activity through create, start and resume, and the pager opens at the item
     * given by the position extra.
     */
    private FullScreenActivity openFullScreen(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                .putExtra("position", position);
        return Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
    }

    @Test
    public void theGridShowsThePicturesInThreeColumnsAndATapOpensThePager() throws Exception {
        GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class).setup().get();
        GridView view = (GridView) grid.findViewById(R.id.grid_view);
        assertEquals(3, view.getNumColumns());
        assertEquals(2, view.getAdapter().getCount());
        assertEquals(second.getPath(), view.getAdapter().getItem(1));

        // A null convertView makes the adapter build a fresh cell. Clicking it must start the
        // pager with the tapped cell's position as the position extra.
        view.getAdapter().getView(1, null, view).performClick();
        Intent pager = Screens.nextStarted(grid);
        assertEquals(FullScreenActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("position", -1));

        // Back from the grid starts MainActivity rather than only finishing.
        grid.onBackPressed();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(grid).getComponent().getClassName());
    }

    @Test
    public void deleteAfterYesRemovesThePictureAndReturnsToTheGrid() throws Exception {
        FullScreenActivity full = openFullScreen(1);
        assertEquals(1, ((ViewPager) full.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(2, ((ViewPager) full.findViewById(R.id.pager)).getAdapter().getCount());

        // Delete asks first through an alert, and its positive button confirms.
        full.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirmation posts, such as the toast and the
        // return to the grid.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the picture shown at position 1 goes; the other file stays.
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertEquals("Image deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(GridViewActivity.class.getName(), Screens.nextStarted(full).getComponent().getClassName());
        assertTrue(full.isFinishing());
    }

    @Test
    public void setWallpaperInLandscapeAndShare() throws Exception {
        FullScreenActivity full = openFullScreen(0);
        // With the landscape toggle the wallpaper bitmap comes out as wide as the display; its
        // height is not checked here.
        Dialog dialog = setWallpaper(full, R.id.landToggle);

        assertFalse(dialog.isShowing());
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
        int displayWidth = full.getResources().getDisplayMetrics().widthPixels;
        assertEquals(displayWidth, full.wallpaperBitmap.getWidth());
        // The shadow WallpaperManager keeps the bitmap last set for the system wallpaper, so a
        // non-null value means the set call was made.
        assertNotNull(shadowOf(WallpaperManager.getInstance(full)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        full.findViewById(R.id.share).performClick();
        Intent chooser = Screens.nextStarted(full);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("file://" + first.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /**
     * Taps the wallpaper button and picks the orientation radio button by its id in the dialog
     * that opens. It then confirms with OK and idles the main looper so the work OK posts runs.
     * The dialog is returned so callers can check it closed.
     */
    private static Dialog setWallpaper(FullScreenActivity full, int orientation) {
        full.findViewById(R.id.setWall).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(orientation)).setChecked(true);
        dialog.findViewById(R.id.buttonDialogOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void aPortraitWallpaperFitsTheDisplayAndAnUnreadablePictureIsPassedOver() throws Exception {
        FullScreenActivity full = openFullScreen(0);
        setWallpaper(full, R.id.protToggle);
        // In portrait both sides match the display, unlike landscape, where only the width is
        // checked.
        assertEquals(full.getResources().getDisplayMetrics().widthPixels, full.wallpaperBitmap.getWidth());
        assertEquals(full.getResources().getDisplayMetrics().heightPixels, full.wallpaperBitmap.getHeight());

        // Three bytes are not a JPEG, so the picture can no longer be decoded.
        Files.write(first.toPath(), new byte[]{1, 2, 3});
        // Clearing the field first keeps the bitmap from the earlier call from passing the null
        // check below.
        full.wallpaperBitmap = null;
        // The dialog still closes, and no wallpaper bitmap is made for the unreadable picture.
        assertFalse(setWallpaper(full, R.id.protToggle).isShowing());
        assertNull(full.wallpaperBitmap);
    }

    @Test
    public void theRateDialogShowsWhilePosiIs3To35AndYesStores36() throws Exception {
        // posi is read when the pager opens, so it must be stored before the activity is built; 3
        // lies inside the range where the rate dialog shows.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("posi", 3).commit();
        FullScreenActivity full = openFullScreen(0);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate App", shadowOf(rate).getTitle().toString());
        // Yes stores 36 and opens the store's details page for this package.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(36, PreferenceManager.getDefaultSharedPreferences(full).getInt("posi", 0));
        assertEquals("market://details?id=" + full.getPackageName(), Screens.nextStarted(full).getDataString());

        // With posi now 36, a second pager shows no new alert, so the latest alert is still the
        // earlier one.
        openFullScreen(0);
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theSavedFolderListsItsPicturesAndATapOpensViewPage() throws Exception {
        // This screen reads a different folder, Mirror Camera under external storage, which is
        // still empty at this point.
        Saving empty = Robolectric.buildActivity(Saving.class).setup().get();
        assertEquals("No images available", ShadowToast.getTextOfLatestToast());
        assertEquals(0, empty.adapter.getCount());

        // One picture written into that folder is enough for the grid to list it once the screen
        // is built again.
        File picture = Screens.writeJpeg(new File(Environment.getExternalStorageDirectory(), "Mirror Camera/a.jpg"), 400, 300);
        Saving saving = Robolectric.buildActivity(Saving.class).setup().get();
        GridView grid = (GridView) saving.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // The click starts ViewPage with the picture's absolute path in the name extra.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent view = Screens.nextStarted(saving);
        assertEquals(picture.getAbsolutePath(), view.getStringExtra("name"));

        // ViewPage, built from that same intent, shows the picture at its full 400-pixel width as
        // the first child of its content view.
        ViewPage page = Robolectric.buildActivity(ViewPage.class, view).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(400, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void sampleSizesKeepThumbnailsNearTheirSize() throws Exception {
        // With a 400 by 300 picture, asking for 100 by 100 gives width 200, a sample size of 2.
        // Asking for 300 by 300 gives 400, a sample size of 1.
        assertEquals(200, ThumbnailAdapter.decodeSampledBitmap(first.getPath(), 100, 100).getWidth());
        assertEquals(400, ThumbnailAdapter.decodeSampledBitmap(first.getPath(), 300, 300).getWidth());
        // Counts this process's open file descriptors, which needs a Linux /proc. Ten more decodes
        // must add fewer than ten, so a decode cannot keep its file open.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 10; i++) {
            ThumbnailAdapter.decodeSampledBitmap(first.getPath(), 100, 100);
        }
        assertTrue("thumbnails leave no file open", new File("/proc/self/fd").list().length < open + 10);

        Saving saving = Robolectric.buildActivity(Saving.class).setup().get();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.outWidth = 4000;
        bounds.outHeight = 3000;
        // For 4000 by 3000 and a 220 by 220 target the result is 14, near the shorter side's ratio
        // 3000 / 220 ≈ 13.6. Swapping width and height must give the same value.
        assertEquals(14, saving.adapter.calculateInSampleSize(bounds, 220, 220));
        bounds.outWidth = 3000;
        bounds.outHeight = 4000;
        assertEquals(14, saving.adapter.calculateInSampleSize(bounds, 220, 220));
        // Options with no bounds read give 1, so an unknown size never shrinks the picture.
        assertEquals(1, saving.adapter.calculateInSampleSize(new BitmapFactory.Options(), 220, 220));
    }
}
