package com.soltevo.telephoniqr.applic.json;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Settings and checks shared by the home and more-apps screens.
 */
public class AppConfig {

    /**
     * The tab order of the catalogue's categories. A name the catalogue lacks gets no tab.
     */
    private static final String[] CATEGORY_ORDER = {"Photo", "Tools", "Fun"};

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * A new list at each call, so the caller may remove names from it.
     */
    public ArrayList<String> getCategoryOrder() {
        return new ArrayList<String>(Arrays.asList(CATEGORY_ORDER));
    }

    /**
     * Sorts apps in place by order, lowest first, and returns the same list.
     */
    public ArrayList<AppItem> sortApps(ArrayList<AppItem> apps) {
        Collections.sort(apps, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem first, AppItem second) {
                return first.getOrder().compareTo(second.getOrder());
            }
        });
        return apps;
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
