package com.soltevo.telephoniqr.applic.json;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;

import java.util.ArrayList;

/**
 * The online pager: one tab per catalogue category in the given order, titled with its name. A
 * tab lists the category's apps, after the banner whose category is the tab's when there is one.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<AppCategory> categories;
    private ArrayList<AppItem> banners;

    public TabPagerAdapter(ArrayList<AppCategory> categories, FragmentManager fm, ArrayList<AppItem> banners) {
        super(fm);
        this.categories = categories;
        this.banners = banners;
    }

    @Override
    public Fragment getItem(int position) {
        AppCategory category = categories.get(position);
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        if (banners != null) {
            for (AppItem banner : banners) {
                if (category.getName().equals(banner.getCategory())) {
                    apps.add(toAppInfo(banner, banner.getBannerUrl()));
                    break;
                }
            }
        }
        for (AppItem app : category.getApps()) {
            apps.add(toAppInfo(app, app.getIconUrl()));
        }
        Bundle arguments = new Bundle();
        arguments.putSerializable("apps", apps);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    private static AppInfo toAppInfo(AppItem app, String imageUrl) {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppName(app.getName());
        appInfo.setCategory(app.getCategory());
        appInfo.setDownloads(app.getDownloads());
        appInfo.setPackageName(app.getPackageName());
        appInfo.setRating(app.getRating());
        appInfo.setIconUrl(imageUrl);
        return appInfo;
    }

    /**
     * One tab's list, in the rows of AppListAdapter. The list is kept in the arguments, so a
     * fragment that the system recreates shows it again.
     */
    public static class CategoryFragment extends ListFragment {

        @Override
        @SuppressWarnings("unchecked")
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ArrayList<AppInfo> apps = (ArrayList<AppInfo>) getArguments().getSerializable("apps");
            setListAdapter(new AppListAdapter(getActivity(), apps));
        }
    }
}
