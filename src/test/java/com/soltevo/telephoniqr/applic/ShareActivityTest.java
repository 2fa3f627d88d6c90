/*
 * Runs ShareActivity under Robolectric with native graphics, on a 200 by 100 JPEG written into
 * /sdcard/Mirror_Cam and deleted with its folder after each test. One test covers the preview, the
 * app-specific share buttons and their missing-app toasts, the generic share chooser and the
 * full-size dialog. The other opens the screen with no path extra. TextToast replaces
 * Toast.makeText for the whole class.
 */
package com.soltevo.telephoniqr.applic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShareActivityTest.TextToast.class)
public class ShareActivityTest {

    /**
     * A text toast as the platform makes it for an app that targets SDK 29: with its view, which
     * Robolectric's toast leaves out.
     */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {

        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Delegating to ShadowToast keeps the text for getTextOfLatestToast, which the
            // missing-app checks read.
            Toast toast = ShadowToast.makeText(context, text, duration);
            toast.setView(new TextView(context));
            return toast;
        }
    }

    /**
     * This is the same folder the gallery tests use; removePicture deletes the whole folder.
     */
    private final File picture = new File("/sdcard/Mirror_Cam/IMG_20260101_120000.jpg");

    @After
    public void removePicture() {
        Screens.deleteTree(picture.getParentFile());
    }

    @Test
    public void theShareScreenShowsSharesAndMaximisesThePicture() throws Exception {
        Screens.writeJpeg(picture, 200, 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("path", picture.getPath());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ImageView preview = (ImageView) share.findViewById(R.id.shareImage);
        // The preview is 100 wide, half the picture's 200, while the full-size dialog shows all
        // 200.
        assertEquals(100, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        // Checking activities makes a start with no matching activity fail, so the first app
        // button toasts that its app is missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.findViewById(R.id.watsapp).performClick();
        assertEquals("Whatsapp does not exist", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Send";
        // With checking off and a mail app that takes JPEG sends registered, the fbImage button
        // still toasts, so that toast does not come from a failed start.
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/jpeg"), mail);
        share.findViewById(R.id.fbImage).performClick();
        assertEquals("Facebook does not exist", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.moreImage).performClick();
        Intent chooser = Screens.nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("file://" + picture.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        share.findViewById(R.id.maximise_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView full = (ImageView) dialog.findViewById(R.id.dialog_image);
        assertEquals(200, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
        // Dismiss closes the dialog once the main looper has run.
        dialog.findViewById(R.id.dismiss_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutAPictureTheShareScreenStillOpens() {
        // Without a path extra, the screen still opens, and the preview holds a BitmapDrawable
        // with no bitmap.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertNull(((BitmapDrawable) ((ImageView) share.findViewById(R.id.shareImage)).getDrawable()).getBitmap());
    }
}
