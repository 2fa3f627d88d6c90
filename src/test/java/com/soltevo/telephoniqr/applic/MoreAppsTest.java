/*
 * Runs the more-apps screen under Robolectric, reached from the FirstPage home screen through its
 * About button or Back, both offline and online. Offline, its tabs and lists come from a bundled
 * banners asset. Online, they come from the catalogue that the Catalogue rule serves locally for
 * each test, with the moreapps.host property pointing at it. The checks cover tab order, first-tab
 * apps and their store links, survival of recreation, the menu and toolbar, the exit dialog and
 * the house ad. openMoreApps keeps the activity's controller in screen, which
 * assertTheSameAfterRecreation needs, so openMoreApps must be called first.
 */
package com.soltevo.telephoniqr.applic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.soltevo.telephoniqr.applic.json.AppInfo;
import com.soltevo.telephoniqr.applic.json.FullScreenAd;
import com.soltevo.telephoniqr.applic.json.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * Before each test the rule serves stubs/catalogue. After it, the server stops and the
     * property is cleared. serveChanged can swap in an edited all.json during a test.
     */
    @Rule
    public Screens.Catalogue catalogue = new Screens.Catalogue();

    @Before
    public void forgetTheHouseAd() {
        // adShown is static and so outlives a test in the same process. Without the reset, the
        // house ad would not open after another test had shown it.
        ReflectionHelpers.setStaticField(MainActivity.class, "adShown", false);
        // Clearing Picasso's singleton gives this test image loader threads that are still
        // running.
        Screens.newImageLoader();
    }

    /**
     * Home's About (or Back) opens the more-apps screen; online home first reads the catalogue.
     */
    private MainActivity openMoreApps(boolean online, boolean back) throws Exception {
        FirstPage home;
        if (online) {
            home = FirstPageTest.openHome();
        } else {
            FirstPageTest.goOffline();
            home = Robolectric.buildActivity(FirstPage.class).setup().get();
        }
        if (back) {
            home.onBackPressed();
        } else {
            home.findViewById(R.id.aboutus).performClick();
        }
        // The screen is built from the intent that home started, so its extras arrive as they
        // would in the app. The controller is kept for recreation.
        screen = Robolectric.buildActivity(MainActivity.class, Screens.nextStarted(home)).setup();
        // The condition is true at once, so this idles the main looper and clock for a single 50
        // ms step and returns; the zero timeout is never reached.
        Screens.waitUntil(() -> true, 0);
        return screen.get();
    }

    private ActivityController<MainActivity> screen;

    private static List<String> tabs(MainActivity moreApps) {
        TabLayout tabLayout = (TabLayout) moreApps.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /**
     * The app names that the first tab lists.
     */
    private static ListAdapter firstTab(MainActivity moreApps, List<String> names) {
        // The first fragment holds the first tab. A ListFragment keeps its list under
        // android.R.id.list, other fragments under R.id.app_list. Names are appended to the
        // caller's list, which should start empty.
        Fragment first = moreApps.getSupportFragmentManager().getFragments().get(0);
        ListAdapter adapter = ((ListView) first.getView().findViewById(first instanceof android.support.v4.app.ListFragment
                ? android.R.id.list : R.id.app_list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((AppInfo) adapter.getItem(i)).getAppName());
        }
        return adapter;
    }

    /**
     * The system recreates the screen, as on rotation, and the first tab lists the same apps.
     */
    private void assertTheSameAfterRecreation(List<String> names) {
        // recreate destroys this instance and builds a new one from saved state, so screen.get()
        // is read again afterwards.
        screen.recreate();
        List<String> again = new ArrayList<String>();
        firstTab(screen.get(), again);
        assertEquals(names, again);
    }

    @Test
    public void offlineTheTabsComeFromTheBannersAsset() throws Exception {
        MainActivity moreApps = openMoreApps(false, false);
        assertEquals(List.of("Photo", "Tools", "Fun"), tabs(moreApps));
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = firstTab(moreApps, names);
        assertEquals(List.of("Photo Frames", "Photo Collage", "Selfie Stickers"), names);

        // Position 1 is Photo Collage, and a click opens the store for its package.
        adapter.getView(1, null, null).performClick();
        assertEquals("com.example.photocollage", FirstPageTest.marketPackage(Screens.nextStarted(moreApps)));

        assertTheSameAfterRecreation(names);
    }

    @Test
    public void onlineTheTabsFollowTheConfiguredOrderWithBannersOnTop() throws Exception {
        MainActivity moreApps = openMoreApps(true, false);
        assertEquals(List.of("Photo", "Tools", "Fun"), tabs(moreApps));
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = firstTab(moreApps, names);
        // Banner apps come before the category's other apps.
        assertEquals(List.of("Photo Banner", "Photo One", "Photo Two"), names);

        adapter.getView(2, null, null).performClick();
        assertEquals("com.example.phototwo", FirstPageTest.marketPackage(Screens.nextStarted(moreApps)));

        assertTheSameAfterRecreation(names);
    }

    @Test
    public void onlineACategoryTheCatalogueLacksIsPassedOver() throws Exception {
        // Renaming Tools to Games in the served catalogue leaves the configured Tools category
        // without data, so its tab is dropped. Games, which is not in the configured order, is not
        // added.
        catalogue.serveChanged("\"name\": \"Tools\"", "\"name\": \"Games\"");
        assertEquals(List.of("Photo", "Fun"), tabs(openMoreApps(true, false)));
    }

    @Test
    public void toolbarHomeLeavesAndTheMenuOpensTheFacebookPage() throws Exception {
        MainActivity moreApps = openMoreApps(false, false);
        // Without the social app installed, the menu item opens the page's web address.
        shadowOf(moreApps).clickMenuItem(R.id.menu_settings);
        assertEquals("https://www.facebook.com/ExamplePage", Screens.nextStarted(moreApps).getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        // With that package installed at this version, the same item switches to the app's own
        // link scheme wrapping the web address.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        shadowOf(moreApps).clickMenuItem(R.id.menu_settings);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/ExamplePage",
                Screens.nextStarted(moreApps).getDataString());

        // Toolbar home finishes the screen.
        moreApps.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(moreApps.isFinishing());
    }

    @Test
    public void backOffersTheExitDialog() throws Exception {
        MainActivity moreApps = openMoreApps(false, true);
        // Back here shows the exit dialog instead of leaving. Its Cancel button closes it again.
        moreApps.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.app1).performClick();
        assertEquals("com.example.callernameannouncer", FirstPageTest.marketPackage(Screens.nextStarted(moreApps)));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        moreApps.onBackPressed();
        // Exit sends the user to the launcher, kills the process, which ShadowProcess records, and
        // finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        Intent home = Screens.nextStarted(moreApps);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(moreApps.isFinishing());
    }

    @Test
    public void onlineTheExitDialogShowsAndOpensTheTopApps() throws Exception {
        MainActivity moreApps = openMoreApps(true, true);
        moreApps.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The 64-pixel catalogue icon in app9 shows the top apps have loaded before app1 is
        // tapped.
        Screens.waitForCatalogueImage((android.widget.ImageView) dialog.findViewById(R.id.app9));
        dialog.findViewById(R.id.app1).performClick();
        assertEquals("com.example.top1", FirstPageTest.marketPackage(Screens.nextStarted(moreApps)));

        // topApps is static. Once it is trimmed to two entries, app9 opens a fixed store package
        // instead of one from the catalogue.
        FirstPage.topApps.subList(2, FirstPage.topApps.size()).clear();
        moreApps.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.app9).performClick();
        assertEquals("com.example.mobile.caller.number.locator", FirstPageTest.marketPackage(Screens.nextStarted(moreApps)));

        String web = "https://play.google.com/store/apps/details?id=com.example.mobile.caller.number.locator";
        // With activities checked and only a browser registered for the web page, the store intent
        // cannot start, and the web address opens instead.
        Screens.onlyABrowserFor(moreApps, web);
        ShadowDialog.getLatestDialog().findViewById(R.id.app9).performClick();
        assertEquals(web, Screens.nextStarted(moreApps).getDataString());
    }

    @Test
    public void theHouseAdOpensOnceTwoSecondsAfterTheScreen() throws Exception {
        long start = System.currentTimeMillis();
        MainActivity moreApps = openMoreApps(false, false);
        Intent houseAd = Screens.nextStarted(moreApps);
        // This is measured in real time, while nextStarted also advances the looper clock, so it
        // shows the ad waits at least two seconds of wall-clock time.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(FullScreenAd.class.getName(), houseAd.getComponent().getClassName());
        // A second call starts nothing, so the ad opens once until adShown is reset.
        moreApps.showFullScreenAd();
        assertNull(Screens.startedSoFar(moreApps));
    }
}
