package com.soltevo.telephoniqr.applic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import catalogue.CatalogueServer;

import com.squareup.picasso.Picasso;

import org.junit.rules.ExternalResource;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: waiting for the app's background work, and pictures to show.
 */
final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper, and the clock with it, until condition holds, failing after
     * timeoutMillis of real time.
     */
    static void waitUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /**
     * The next activity that activity started, waiting for one started off the main thread.
     * Permission requests are passed over.
     */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        waitUntil(() -> startedSoFar(activity) != null, 30000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The next activity that activity has started, or null; permission requests are dropped.
     */
    static Intent startedSoFar(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        while (next != null && PERMISSION_REQUEST.equals(next.getAction())) {
            shadowOf(activity).getNextStartedActivity();
            next = shadowOf(activity).peekNextStartedActivity();
        }
        return next;
    }

    /**
     * Leaves no store app, and a browser for url, so starting anything else fails.
     */
    static void onlyABrowserFor(Activity activity, String url) {
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browse";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Runs the catalogue stand-in for a test, with moreapps.host pointing at it.
     */
    static class Catalogue extends ExternalResource {

        CatalogueServer server;
        private File changed;

        @Override
        protected void before() throws Exception {
            serve(new File("stubs/catalogue"));
        }

        /**
         * Serves the catalogue with a text of its all.json replaced.
         */
        void serveChanged(String text, String replacement) throws Exception {
            File root = Files.createTempDirectory("catalogue").toFile();
            String all = new String(Files.readAllBytes(new File("stubs/catalogue/moreapps/all.json").toPath()), "UTF-8");
            new File(root, "moreapps").mkdirs();
            Files.write(new File(root, "moreapps/all.json").toPath(), all.replace(text, replacement).getBytes("UTF-8"));
            serve(root);
            changed = root;
        }

        /**
         * Serves root in place of what was served so far.
         */
        void serve(File root) throws Exception {
            after();
            server = new CatalogueServer(root);
            System.setProperty("moreapps.host", server.getHost());
        }

        @Override
        protected void after() {
            System.clearProperty("moreapps.host");
            if (server != null) {
                server.stop();
            }
            if (changed != null) {
                deleteTree(changed);
            }
        }
    }

    /**
     * Robolectric quits the loader threads of an earlier test, so each test that waits for an
     * image gets a new Picasso.
     */
    static void newImageLoader() {
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    /**
     * Waits for view to show an image loaded from the catalogue, whose icons are 64 pixels wide.
     */
    static void waitForCatalogueImage(ImageView view) throws InterruptedException {
        waitUntil(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 64, 10000);
    }

    /**
     * Writes a JPEG of the given size, wider than high, to file.
     */
    static File writeJpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    static void deleteTree(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteTree(file);
            }
        }
        dir.delete();
    }
}
