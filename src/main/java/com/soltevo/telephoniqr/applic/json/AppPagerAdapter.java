package com.soltevo.telephoniqr.applic.json;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The offline pager: one tab per banners.json entry, titled with its category, listing the asset
 * named after that category with the entry itself first.
 */
public class AppPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<AppInfo> banners;

    public AppPagerAdapter(FragmentManager fm, ArrayList<AppInfo> banners) {
        super(fm);
        this.banners = banners;
    }

    @Override
    public Fragment getItem(int position) {
        AppInfo banner = banners.get(position);
        return new AppListFragment(banner.getCategory() + ".json", banner);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return banners.get(position).getCategory();
    }
}
