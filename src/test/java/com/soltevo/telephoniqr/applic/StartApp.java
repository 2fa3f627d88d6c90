/*
 * Launches the app the way a launcher would and saves a picture of its first screen. The order
 * matters: the catalogue address goes into the system property before the activity is built, and
 * the main looper is idled before drawing. Cleanup runs in finally, so it happens whether or not
 * the launch succeeds.
 */
package com.soltevo.telephoniqr.applic;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import catalogue.CatalogueServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would: the catalogue stand-in runs and moreapps.host points at it,
 * the LAUNCHER activity is resolved from the manifest and started, and what it shows is saved as
 * target/start.png. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CatalogueServer catalogue = new CatalogueServer(new File("stubs/catalogue"));
        // Set before the activity is built, so the address is already in place during the
        // activity's first callbacks.
        System.setProperty("moreapps.host", catalogue.getHost());
        try {
            Context context = RuntimeEnvironment.getApplication();
            // getLaunchIntentForPackage returns null when no activity is declared with the
            // LAUNCHER category; the assertion below turns that into a readable failure.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            assertNotNull("no LAUNCHER activity in the manifest", launch);
            // asSubclass throws ClassCastException if the named class does not extend Activity.
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Idling runs the pending main-thread work, so the drawn screen reflects whatever that
            // work changed.
            shadowOf(Looper.getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; createBitmap throws
            // IllegalArgumentException if either dimension is 0.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            FileOutputStream out = new FileOutputStream(png);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Started " + launcher.getName() + ", screen saved as " + png.getAbsolutePath());
        } finally {
            // Clearing the property and stopping the server here keeps them from carrying over
            // into later tests in the same JVM, even when an assertion fails.
            System.clearProperty("moreapps.host");
            catalogue.stop();
        }
    }
}
