/*
 * Shows the app catalogue as tabs in a ViewPager below a toolbar. onCreate starts SplashTask,
 * which waits two seconds off the main thread and then opens FullScreenAd while the static adShown
 * flag is clear. When the network is up and FirstPage.categories holds data, the BANNERS category
 * is pulled out and the rest are ordered by AppConfig for a TabPagerAdapter; otherwise the
 * banners.json asset is parsed for an AppPagerAdapter. Back and home clear adShown, and back can
 * instead open a dialog of nine app icons that link to store pages.
 */
package com.soltevo.telephoniqr.applic.json;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.soltevo.telephoniqr.applic.FirstPage;
import com.soltevo.telephoniqr.applic.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    ViewPager pager;
    TabLayout tabLayout;
    /**
     * groups is the working copy of FirstPage.categories with BANNERS removed; sortedGroups holds
     * the same objects in the configured order and is what the tabs show.
     */
    ArrayList<AppCategory> groups;
    ArrayList<AppCategory> sortedGroups;
    ArrayList<AppInfo> appInfos;
    ArrayList<AppItem> banners;
    Toolbar toolbar;

    String bannersJson;

    ImageView appIcon1, appIcon2, appIcon3, appIcon4, appIcon5, appIcon6, appIcon7, appIcon8, appIcon9;
    Button exitButton, cancelButton;

    /**
     * Static, so every instance of this activity shares it. While it is set, the splash does not
     * open FullScreenAd again; back and home clear it so the next visit shows the ad once more.
     */
    static boolean adShown=false;
    /**
     * getFacebookUrl builds every link it returns from these two values.
     */
    public static String facebookUrl = "https://www.facebook.com/ExamplePage";
    public static String facebookPageId = "YOUR_FACEBOOK_PAGE_ID";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        pager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        groups = new ArrayList<>();
        sortedGroups = new ArrayList<>();

        // Keeps three pages on each side of the current one alive, so swiping among nearby tabs
        // does not destroy and rebuild their fragments.
        pager.setOffscreenPageLimit(3);

        appInfos = new ArrayList<>();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.home);

        // Any exception from starting the task is swallowed, so a failure only loses the delayed
        // ad and the tabs still load.
        try {
            new SplashTask().execute();
        } catch (Exception ex) {
        }


        // The catalogue path needs both a connection and categories already loaded into FirstPage;
        // if either is missing, the tabs come from the bundled banners.json instead.
        if (AppConfig.isNetworkAvailable(getApplicationContext())) {
            if (FirstPage.categories.size() > 0) {
                groups.addAll(FirstPage.categories);
                // The category named BANNERS does not become a tab; its apps go to the pager
                // adapter separately. If no such category exists, banners stays null when it is
                // passed on.
                for (int i = 0; i < groups.size(); i++) {
                    if (groups.get(i).getName().equals("BANNERS")) {
                        banners = FirstPage.categories.get(i).getApps();
                        groups.remove(i);
                    }
                }

                ArrayList<String> names = new AppConfig().getCategoryOrder();

                // order the categories as listed in the configuration; a name the catalogue lacks
                // is passed over
                while (names.size() != 0) {
                    // Example: the order [A, B] over groups [B, C, A] gives [A, B]. C is not in
                    // the order, so it never becomes a tab, and a name listed twice adds its group
                    // twice.
                    for (int i = 0; i < groups.size(); i++) {
                        if (groups.get(i).getName().equals(names.get(0))) {
                            sortedGroups.add(groups.get(i));
                            break;
                        }
                    }
                    // Removing the head on each pass uses up the list from AppConfig, so the loop
                    // ends after one pass per configured name.
                    names.remove(0);
                }


                TabPagerAdapter pagerAdapter = new TabPagerAdapter(sortedGroups, getSupportFragmentManager(), banners);
                pager.setAdapter(pagerAdapter);

                // setupWithViewPager is posted to the tab layout's queue, so it runs after
                // onCreate returns rather than during it.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.setupWithViewPager(pager);
                    }
                });
            } else loadBannersFromJson();
        } else loadBannersFromJson();


    }

    /**
     * Fallback source for the tabs: each entry of the asset's "tools" array becomes an AppInfo. A
     * missing key throws and ends the loop, and the pager is still built from the entries parsed
     * before it.
     */
    private void loadBannersFromJson() {
        bannersJson = AssetReader.readAsset(getApplicationContext(), "banners.json");
        try {
            JSONObject obj = new JSONObject(bannersJson);

            JSONArray allJson = obj.getJSONArray("tools");

            for (int i = 0; i < allJson.length(); i++) {
                JSONObject appObject = allJson.getJSONObject(i);
                AppInfo appInfo = new AppInfo();
                appInfo.setAppName(appObject.getString("app_name"));
                appInfo.setCategory(appObject.getString("category"));
                appInfo.setDownloads(appObject.getString("app_downloads"));
                appInfo.setPackageName(appObject.getString("app_package"));
                appInfo.setRating(appObject.getString("app_rating"));
                appInfo.setIconUrl(appObject.getString("app_icon"));

                appInfos.add(appInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is built after the try block, so an empty list, left by a parse failure at
        // the first entry, still gets one.
        AppPagerAdapter pagerAdapter = new AppPagerAdapter(getSupportFragmentManager(), appInfos);
        pager.setAdapter(pagerAdapter);
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(pager);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Home clears the ad flag and calls the superclass back handling directly, which skips
            // this class's onBackPressed and its dialog.
            case android.R.id.home:
                adShown=false;
                super.onBackPressed();
                return true;

            case R.id.menu_settings:
                openFacebook(getApplicationContext());

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Picks a link by whether the package com.facebook.katana is installed. At or above the
     * checked version code it returns a facewebmodal link wrapping facebookUrl; below it, a page
     * link built from facebookPageId; when getPackageInfo throws NameNotFoundException, the plain
     * web URL.
     */
    public String getFacebookUrl(Context context){


        PackageManager packageManager = context.getPackageManager();
        String url="";
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                url = "fb://facewebmodal/f?href=" + facebookUrl;
            } else { //older versions of fb app
                url = "fb://page/" + facebookPageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            url = facebookUrl; //normal web url
        }
        return url;

    }

    /**
     * Starts ACTION_VIEW with the URL from getFacebookUrl, so the system picks whichever app or
     * browser handles that scheme.
     */
    public void openFacebook(Context context) {

        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        String facebookUrl = getFacebookUrl(context);
        facebookIntent.setData(Uri.parse(facebookUrl));
        startActivity(facebookIntent);

    }

    /**
     * doInBackground only sleeps for two seconds on a worker thread; onPostExecute then calls
     * showFullScreenAd on the main thread.
     */
    private class SplashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showFullScreenAd();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }


    /**
     * With FirstPage.exitToHome set, back never leaves this activity; it opens the more-apps
     * dialog instead, whose exit button closes the app. Either way the ad flag is cleared first.
     */
    @Override
    public void onBackPressed() {

        if(FirstPage.exitToHome){
            adShown=false;
            showMoreAppsDialog();
        }
        else {
            adShown=false;
            super.onBackPressed();
        }
    }

    /**
     * adShown is set only after startActivity returns, so if the launch throws, the flag stays
     * clear and a later call tries again; the exception itself is ignored.
     */
    public void showFullScreenAd(){

        try{
            if(!adShown){
                startActivity(new Intent(this, FullScreenAd.class));
                adShown=true;
            }

        }
        catch (Exception ex){}
    }

    /**
     * Builds a title-less dialog with nine icons plus cancel and exit buttons. Back and outside
     * touches cannot dismiss it, so cancel and exit are the only buttons that close it.
     */
    public void showMoreAppsDialog() {
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.moreapps);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        appIcon1 = (ImageView) dialog.findViewById(R.id.app1);
        appIcon2 = (ImageView) dialog.findViewById(R.id.app2);
        appIcon3 = (ImageView) dialog.findViewById(R.id.app3);
        appIcon4 = (ImageView) dialog.findViewById(R.id.app4);
        appIcon5 = (ImageView) dialog.findViewById(R.id.app5);
        appIcon6 = (ImageView) dialog.findViewById(R.id.app6);
        appIcon7 = (ImageView) dialog.findViewById(R.id.app7);
        appIcon8 = (ImageView) dialog.findViewById(R.id.app8);
        appIcon9 = (ImageView) dialog.findViewById(R.id.app9);

        cancelButton = (Button) dialog.findViewById(R.id.cancel);
        exitButton = (Button) dialog.findViewById(R.id.exit);

        // Icons are loaded with Picasso only when connected with at least nine top apps; otherwise
        // the views keep what the inflated layout gives them, and the click handlers below use
        // fixed package names.
        if (FirstPage.connected) {
            if (FirstPage.topApps.size() >= 9) {
                Picasso.with(getApplicationContext()).load(FirstPage.topApps.get(0).getIconUrl()).into(appIcon1);
                Picasso.with(getApplicationContext()).load(FirstPage.topApps.get(1).getIconUrl()).into(appIcon2);
                Picasso.with(getApplicationContext()).load(FirstPage.topApps.get(2).getIconUrl()).into(appIcon3);
                Picasso.with(getApplicationContext()).load(FirstPage.topApps.get(3).getIconUrl()).into(appIcon4);
                Picasso.with(getApplicationContext()).load(FirstPage.topApps.get(4).getIconUrl()).into(appIcon5);
                Picasso.with(getApplicationContext()).load(FirstPage.topApps.get(5).getIconUrl()).into(appIcon6);
                Picasso.with(getApplicationContext()).load(FirstPage.topApps.get(6).getIconUrl()).into(appIcon7);
                Picasso.with(getApplicationContext()).load(FirstPage.topApps.get(7).getIconUrl()).into(appIcon8);
                Picasso.with(getApplicationContext()).load(FirstPage.topApps.get(8).getIconUrl()).into(appIcon9);
            }

        }

        // All nine icons share one Animation object, so they animate on the same timing.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        appIcon1.setAnimation(anim);
        appIcon2.setAnimation(anim);
        appIcon3.setAnimation(anim);
        appIcon4.setAnimation(anim);
        appIcon5.setAnimation(anim);
        appIcon6.setAnimation(anim);
        appIcon7.setAnimation(anim);
        appIcon8.setAnimation(anim);
        appIcon9.setAnimation(anim);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit sends the user to the home screen in a new task and then kills this app's
                // own process; finish() runs in case the kill call throws.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                try {
                    android.os.Process
                            .killProcess(android.os.Process.myPid());

                } catch (Exception e) {

                }

                finish();

            }
        });

        // Cancel only closes the dialog and leaves the user on this activity.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        appIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When connected, each icon opens the topApps entry at the same index as its
                // image. Offline, or with fewer than nine top apps, it opens a fixed package name.
                if (FirstPage.connected && FirstPage.topApps.size() >= 9)
                    openMarket(FirstPage.topApps.get(0).getPackageName());
                else openMarket("com.example.callernameannouncer");
            }
        });

        appIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirstPage.connected && FirstPage.topApps.size() >= 9)
                    openMarket(FirstPage.topApps.get(1).getPackageName());
                else openMarket("com.example.gpsroutefinder");
            }
        });
        appIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirstPage.connected && FirstPage.topApps.size() >= 9)
                    openMarket(FirstPage.topApps.get(2).getPackageName());
                else openMarket("com.example.flowerphotoframes");
            }
        });
        appIcon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirstPage.connected && FirstPage.topApps.size() >= 9)
                    openMarket(FirstPage.topApps.get(3).getPackageName());
                else openMarket("com.example.fingerprintbloodpressureprank");
            }
        });
        appIcon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirstPage.connected && FirstPage.topApps.size() >= 9)
                    openMarket(FirstPage.topApps.get(4).getPackageName());
                else openMarket("com.example.callerlocation");
            }
        });
        appIcon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirstPage.connected && FirstPage.topApps.size() >= 9)
                    openMarket(FirstPage.topApps.get(5).getPackageName());
                else openMarket("com.example.fakemoneyscannerprank");
            }
        });
        appIcon7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirstPage.connected && FirstPage.topApps.size() >= 9)
                    openMarket(FirstPage.topApps.get(6).getPackageName());
                else openMarket("com.example.flashlight");
            }
        });
        appIcon8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirstPage.connected && FirstPage.topApps.size() >= 9)
                    openMarket(FirstPage.topApps.get(7).getPackageName());
                else openMarket("com.example.fingerbodytemperatureprank");
            }
        });
        appIcon9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirstPage.connected && FirstPage.topApps.size() >= 9)
                    openMarket(FirstPage.topApps.get(8).getPackageName());
                else openMarket("com.example.mobile.caller.number.locator");
            }
        });

        dialog.show();
    }

    /**
     * The %1$s slot takes the package name, so the request goes to the store's details page for
     * that package. FLAG_ACTIVITY_NEW_TASK starts that page as a new task.
     */
    public void openMarket(String packageName){
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s",packageName)));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without a store app the same page opens on the store's web site.
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(marketIntent);
        }
    }
}
