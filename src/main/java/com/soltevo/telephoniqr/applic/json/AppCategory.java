/*
 * Holds a named category with its list of AppItem entries; the constructor starts with empty
 * collections, so getApps returns a usable list until setApps replaces it.
 */
package com.soltevo.telephoniqr.applic.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppCategory {

    private ArrayList<AppItem> apps;
    private String name;
    private Map<String, Object> extras;

    public AppCategory() {
        this.apps = new ArrayList<AppItem>();
        this.extras = new HashMap<String, Object>();
    }

    public ArrayList<AppItem> getApps() {
        return apps;
    }

    public void setApps(ArrayList<AppItem> apps) {
        this.apps = apps;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
