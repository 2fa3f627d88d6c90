/*
 * Holds one app's listing as text fields filled from JSON, through plain getters and setters. It
 * implements Serializable so an instance can travel in a Bundle, as AppListFragment does with its
 * featured app.
 */
package com.soltevo.telephoniqr.applic.json;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AppInfo implements Serializable {

    private String appName;
    private String category;
    private String packageName;
    /**
     * Downloads and rating stay as the raw strings from the JSON and are not parsed as numbers.
     */
    private String downloads;
    private String rating;
    private String iconUrl;
    private Map<String, Object> extras = new HashMap<String, Object>();

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
