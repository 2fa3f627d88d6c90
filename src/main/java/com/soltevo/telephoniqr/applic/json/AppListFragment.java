/*
 * Shows one tab's list of apps: the featured app from the arguments comes first, then the apps
 * read from a JSON asset named in the arguments. onCreateView reads both arguments back, inflates
 * the tab layout, parses the asset's "tools" array into AppInfo objects, and hands the combined
 * list to an AppListAdapter on the ListView. Parsing happens on the main thread each time the view
 * is created.
 */
package com.soltevo.telephoniqr.applic.json;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.soltevo.telephoniqr.applic.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListFragment extends Fragment {

    String assetName;
    String jsonContent;
    ArrayList<AppInfo> apps, items;
    View rootView;
    AppInfo featuredApp;
    AppListAdapter adapter;


    ImageView appIcon;
    ListView appList;
    Button downloadButton;
    RelativeLayout appRow;

    /**
     * This constructor sets no arguments, but onCreateView reads both values from getArguments(),
     * so they must be supplied the way the other constructor does.
     */
    public AppListFragment() {
    }

    /**
     * Both values go into the arguments, which a fragment that the system recreates gets back.
     */
    public AppListFragment(String assetName, AppInfo featuredApp) {
        Bundle arguments = new Bundle();
        arguments.putString("assetName", assetName);
        arguments.putSerializable("featuredApp", featuredApp);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        assetName = getArguments().getString("assetName");
        featuredApp = (AppInfo) getArguments().getSerializable("featuredApp");
        rootView = inflater.inflate(R.layout.fragment_tab1, container, false);

        appList = (ListView) rootView.findViewById(R.id.app_list);
        items = new ArrayList<>();

        appRow = (RelativeLayout) rootView.findViewById(R.id.rel_app1);

        appIcon = (ImageView) rootView.findViewById(R.id.app1);
        downloadButton = (Button) rootView.findViewById(R.id.btn_download);


        appList.setFocusable(false);



        jsonContent = AssetReader.readAsset(getActivity(), assetName);
        apps = new ArrayList<>();

        try {
            // Every entry needs all six keys. getString throws on a missing key, which ends the
            // loop, so entries parsed before it stay in apps and the rest are dropped.
            JSONObject obj = new JSONObject(jsonContent);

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

                apps.add(appInfo);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // the featured app is shown first, followed by the apps from the asset
        items.add(0, featuredApp);
        items.addAll(apps);


        // The adapter gets items, not apps, so the featured row is at position 0 and asset entry i
        // is at position i + 1.
        adapter = new AppListAdapter(getActivity(), items);
        appList.setAdapter(adapter);



        return rootView;
    }
}
