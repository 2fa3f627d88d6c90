/*
 * Robolectric tests of the home screen FirstPage, run against the local catalogue server of
 * Screens.Catalogue. FirstPage keeps catalogue state in static fields: topApps, categories,
 * fullScreenAds, pendingBannerUrl, pendingPackageName and exitToHome. Before each test the
 * house-ad pair is cleared and a new image loader is set. The catalogue is read after setup
 * returns, so tests wait through Screens.nextStarted, waitUntil or a sleep before they assert.
 */
package com.soltevo.telephoniqr.applic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.soltevo.telephoniqr.applic.json.AppCategory;
import com.soltevo.telephoniqr.applic.json.FullScreenAd;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FirstPageTest {

    /**
     * Serves the catalogue for each test. Its server's host is the prefix of the catalogue's image
     * URLs.
     */
    @Rule
    public Screens.Catalogue catalogue = new Screens.Catalogue();

    @Before
    public void forgetTheHouseAd() {
        // These statics outlive an activity. Without this reset, a previous test's ad would stay
        // pending, and a FullScreenAd opened with nothing pending would not finish.
        FirstPage.pendingBannerUrl = null;
        FirstPage.pendingPackageName = null;
        Screens.newImageLoader();
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes AppConfig.isNetworkAvailable return false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * The intent home used to start the house ad, kept so a test can launch FullScreenAd with it.
     */
    static Intent houseAd;

    /**
     * Opens home and waits for it to start the house ad, as it does once the catalogue is read.
     */
    static FirstPage openHome() throws InterruptedException {
        FirstPage home = Robolectric.buildActivity(FirstPage.class).setup().get();
        houseAd = Screens.nextStarted(home);
        assertEquals(FullScreenAd.class.getName(), houseAd.getComponent().getClassName());
        return home;
    }

    static String marketPackage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market", intent.getData().getScheme());
        return intent.getData().getQueryParameter("id");
    }

    @Test
    public void onlineTheCatalogueIsReadAndTheHouseAdOpens() throws Exception {
        FirstPage home = openHome();

        List<Integer> orders = new ArrayList<Integer>();
        for (int i = 0; i < FirstPage.topApps.size(); i++) {
            orders.add(FirstPage.topApps.get(i).getOrder());
        }
        // Orders 1 to 9 in sequence show that topApps is sorted ascending.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9), orders);
        assertEquals(catalogue.server.getHost() + "/moreapps/images/banner.png", FirstPage.pendingBannerUrl);
        assertEquals("com.example.adone", FirstPage.pendingPackageName);
        List<String> names = new ArrayList<String>();
        for (AppCategory category : FirstPage.categories) {
            names.add(category.getName());
        }
        // categories keeps the catalogue's own order, not AppConfig's tab order of Photo, Tools,
        // Fun.
        assertEquals(List.of("Fun", "Photo", "BANNERS", "Tools"), names);

        Screens.waitForCatalogueImage((ImageView) home.findViewById(R.id.anim3));
    }

    @Test
    public void theHouseAdIsTheFirstWhoseAppIsNotInstalled() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.adone";
        // With com.example.adone installed, AppConfig.isAppInstalled is true for it, so the next
        // ad, com.example.adtwo, is chosen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        openHome();
        assertEquals("com.example.adtwo", FirstPage.pendingPackageName);
    }

    @Test
    public void anItemMissingAKeyStopsTheParseKeepingTheCategoriesBefore() throws Exception {
        // Photo's first item loses its "url", so Photo and all that follows it are not read.
        catalogue.serveChanged("\"url\": \"https://play.example/com.example.photoone\"", "\"uri\": \"\"");

        FirstPage home = Robolectric.buildActivity(FirstPage.class).setup().get();
        Screens.waitUntil(() -> FirstPage.topApps.size() == 9, 10000);
        Thread.sleep(500);
        Screens.waitUntil(() -> true, 0);

        // Fun comes before Photo in the catalogue, so it is the only category read.
        assertEquals(1, FirstPage.categories.size());
        assertEquals("Fun", FirstPage.categories.get(0).getName());
        assertTrue(FirstPage.fullScreenAds.isEmpty());
        assertNull("no FULL items, so no house ad", Screens.startedSoFar(home));
    }

    @Test
    public void aFailedDownloadLeavesHomeWithoutTheCatalogue() throws Exception {
        // Uncaught exceptions on any thread are collected here rather than ending the run. The old
        // handler is restored in finally, so later tests keep the default behaviour.
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // With the server stopped, the download fails and home gets no categories and no house ad.
        catalogue.server.stop();
        try {
            FirstPage home = Robolectric.buildActivity(FirstPage.class).setup().get();
            Thread.sleep(1000);
            Screens.waitUntil(() -> true, 0);
            assertEquals(List.of(), crashes);
            assertTrue(FirstPage.categories.isEmpty());
            assertNull(Screens.startedSoFar(home));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void offlineTheHouseAdOpensAfterFourSeconds() throws Exception {
        goOffline();
        long start = System.currentTimeMillis();
        openHome();
        // Offline, home waits at least 4000 ms before it starts the house ad, and no top apps are
        // read.
        assertTrue(System.currentTimeMillis() - start >= 4000);
        assertTrue(FirstPage.topApps.isEmpty());
    }

    @Test
    public void topAppIconsOpenTheirStorePages() throws Exception {
        FirstPage home = openHome();
        home.findViewById(R.id.anim2).performClick();
        assertEquals("com.example.top2", marketPackage(Screens.nextStarted(home)));

        // Clearing from index 2 leaves two top apps. anim3, the third icon, then falls back to a
        // fixed package.
        FirstPage.topApps.subList(2, FirstPage.topApps.size()).clear();
        home.findViewById(R.id.anim3).performClick();
        assertEquals("com.onexsoftech.gpsroutefinder", marketPackage(Screens.nextStarted(home)));
    }

    @Test
    public void offlineTopAppIconsOpenFixedPackages() throws Exception {
        goOffline();
        FirstPage home = Robolectric.buildActivity(FirstPage.class).setup().get();
        home.findViewById(R.id.anim1).performClick();
        assertEquals("com.onexsoftech.flowerphotoframes", marketPackage(Screens.nextStarted(home)));

        String web = "https://play.google.com/store/apps/details?id=com.onexsoftech.flowerphotoframes";
        // Only a browser resolves the web URL, so the click falls back from the market URI to the
        // web store page.
        Screens.onlyABrowserFor(home, web);
        home.findViewById(R.id.anim1).performClick();
        assertEquals(web, Screens.nextStarted(home).getDataString());
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        goOffline();
        FirstPage home = Robolectric.buildActivity(FirstPage.class).setup().get();

        home.findViewById(R.id.firstMoreApps).performClick();
        Intent search = Screens.nextStarted(home);
        assertEquals("market://search?q=pub:Example+Publisher", search.getDataString());

        String web = "https://play.google.com/store/search?q=pub:Example+Publisher";
        Screens.onlyABrowserFor(home, web);
        home.findViewById(R.id.firstMoreApps).performClick();
        assertEquals(web, Screens.nextStarted(home).getDataString());
        // Turns off Robolectric's check that each started intent resolves to an activity, for the
        // starts that follow.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        home.findViewById(R.id.aboutus).performClick();
        assertEquals(com.soltevo.telephoniqr.applic.json.MainActivity.class.getName(),
                Screens.nextStarted(home).getComponent().getClassName());
        // aboutus starts the json MainActivity without setting exitToHome. Back starts the same
        // screen with exitToHome set to true.
        assertFalse(FirstPage.exitToHome);

        home.onBackPressed();
        assertEquals(com.soltevo.telephoniqr.applic.json.MainActivity.class.getName(),
                Screens.nextStarted(home).getComponent().getClassName());
        assertTrue(FirstPage.exitToHome);

        home.findViewById(R.id.viewFiles).performClick();
        assertEquals(GridViewActivity.class.getName(), Screens.nextStarted(home).getComponent().getClassName());

        // A fresh home, because the camera click finishes the home it is pressed on.
        FirstPage again = Robolectric.buildActivity(FirstPage.class).setup().get();
        again.findViewById(R.id.camera).performClick();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void theHouseAdShowsItsBannerOpensItsStorePageAndCloses() throws Exception {
        FirstPage home = openHome();
        // Built with the intent home started, as the real ad screen would be.
        FullScreenAd ad = Robolectric.buildActivity(FullScreenAd.class, houseAd).setup().get();

        ImageView banner = (ImageView) ad.findViewById(R.id.ad_banner);
        // Picasso loads the banner asynchronously, so the test waits for the drawable before
        // tapping.
        Screens.waitUntil(() -> banner.getDrawable() != null, 10000);
        banner.performClick();
        assertEquals("com.example.adone", marketPackage(Screens.nextStarted(ad)));
        ad.findViewById(R.id.ad_close).performClick();
        assertTrue(ad.isFinishing());

        // With nothing pending, a new FullScreenAd finishes during onCreate.
        FirstPage.pendingBannerUrl = null;
        assertTrue(Robolectric.buildActivity(FullScreenAd.class).setup().get().isFinishing());
    }
}
