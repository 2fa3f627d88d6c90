/*
 * Backs a swipeable pager with one page per picture path. Each page is an ImageView that is built
 * only when the pager asks for it and removed when the pager lets it go. Its bitmap comes from
 * ThumbnailAdapter.decodeSampledBitmap, which is given the screen's pixel size. The view itself is
 * the page's key, so isViewFromObject compares identities.
 */
package com.soltevo.telephoniqr.applic;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One page per picture path, each showing the picture fitted to the screen.
 */
public class FullscreenPagerAdapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<String> imagePaths;

    public FullscreenPagerAdapter(Activity activity, ArrayList<String> imagePaths) {
        this.activity = activity;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        // The count follows the list the constructor stored, so a change to that list changes the
        // page count.
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The screen's width and height in pixels are the size passed to the decode for every
        // page.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(ThumbnailAdapter.decodeSampledBitmap(imagePaths.get(position),
                metrics.widthPixels, metrics.heightPixels));
        // The pager expects instantiateItem to add the page itself. The returned view is the key
        // that isViewFromObject and destroyItem receive later.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView returned by instantiateItem, so this undoes its addView.
        container.removeView((View) object);
    }
}
