/*
 * Drives SplashScreen through Robolectric in four scenarios: a first launch, a later launch with
 * both permissions already granted, the terms dialog, and a permission refusal. Each test builds
 * the activity with setup(), which takes it to the resumed state, and then checks views, shared
 * preferences, requested permissions, dialogs and the next started intent. The "isfirst" flag in
 * the "moreapps" preferences picks between the first-launch and later-launch paths, so laterLaunch
 * must run before the activity is built.
 */
package com.soltevo.telephoniqr.applic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * The two permissions in the order the tests expect them to be requested, which is also the
     * order of the result arrays given below.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private void laterLaunch() {
        // Mode 0 is private mode, and commit writes synchronously, so the flag is stored before
        // the next activity is built.
        app().getSharedPreferences("moreapps", 0).edit().putBoolean("isfirst", false).commit();
    }

    @Test
    public void firstLaunchAsksPermissionsAndLetsGoStoresTheFirstRun() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        // Both launch tests expect posi to be stored as 1; the default of 0 would show that
        // nothing was written.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app()).getInt("posi", 0));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.letsgo).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.terms_and_conditions).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacy).getVisibility());
        // No grant is set up, so the first launch is expected to ask for both permissions in a
        // single request, in the order of PERMISSIONS.
        assertArrayEquals(PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        // Clicking letsgo must clear isfirst, start FirstPage and finish the splash screen, so
        // that the next launch takes the later-launch path.
        splash.findViewById(R.id.letsgo).performClick();
        assertFalse(app().getSharedPreferences("moreapps", 0).getBoolean("isfirst", true));
        assertEquals(FirstPage.class.getName(), Screens.nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchHidesTheControlsAndOpensHomeAfterTwoSeconds() throws Exception {
        laterLaunch();
        // Because both permissions are granted beforehand, no permission request is expected
        // below.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // The start time is read before the activity is built, so the elapsed time checked below
        // covers the whole wait from creation until FirstPage is started.
        long start = System.currentTimeMillis();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app()).getInt("posi", 0));
        assertEquals(View.GONE, splash.findViewById(R.id.letsgo).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.terms_and_conditions).getVisibility());
        assertNull(shadowOf(splash).getLastRequestedPermission());

        Intent home = Screens.nextStarted(splash);
        // This passes only if nextStarted returned at least 2000 ms of wall-clock time after
        // start, that is, after the splash delay has run.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(FirstPage.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void termsOpenInAWebViewWithClose() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.findViewById(R.id.terms_and_conditions).performClick();

        // getLatestDialog gives the last dialog shown in this test, which the click above is
        // expected to have opened.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The WebView is found by searching the dialog's view tree rather than by an id.
        WebView page = findWebView(dialog.getWindow().getDecorView());
        assertEquals("http://cdn.example/moreapps/prank_termsandconditions.html", shadowOf(page).getLastLoadedUrl());

        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the pending main-thread work from the neutral-button click,
        // so the dismissal has taken effect before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search that returns the first WebView found, with children taken in index order,
     * or null when the subtree has none, for example a leaf that is not a WebView.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void refusedPermissionShowsTheDialogAndOkGoesHomeOnALaterLaunch() throws Exception {
        laterLaunch();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Request code 1, with WRITE_EXTERNAL_STORAGE denied and CAMERA granted; one denial out of
        // the two is expected to bring up the refusal dialog.
        splash.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry, Permissions Denied.", shadowOf(dialog).getTitle().toString());
        // Nothing may start while the dialog is up; only its neutral button moves on to FirstPage,
        // because isfirst is false.
        assertNull(Screens.startedSoFar(splash));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(FirstPage.class.getName(), Screens.nextStarted(splash).getComponent().getClassName());

        // Once rationale is to be shown for both permissions, a second denial on a new activity is
        // expected to open a different dialog and, again, to start nothing.
        for (String permission : PERMISSIONS) {
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        SplashScreen afterRationale = Robolectric.buildActivity(SplashScreen.class).setup().get();
        afterRationale.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Compares identity only: the latest dialog must be a different object from the first one.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(Screens.startedSoFar(afterRationale));
    }
}
