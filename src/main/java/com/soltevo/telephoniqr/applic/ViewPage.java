package com.soltevo.telephoniqr.applic;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Shows the picture whose path Saving passes in the "name" extra, fitted to the screen.
 */
public class ViewPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(ThumbnailAdapter.decodeSampledBitmap(getIntent().getStringExtra("name"),
                metrics.widthPixels, metrics.heightPixels));
        setContentView(imageView);
    }
}
