/*
 * Shows the pending house-ad banner full screen with no title bar. A tap on the banner opens the
 * market page of the pending package, and the close button finishes the screen.
 */
package com.soltevo.telephoniqr.applic.json;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.soltevo.telephoniqr.applic.FirstPage;
import com.soltevo.telephoniqr.applic.R;

/**
 * The house ad. FirstPage leaves the pending ad's banner URL in pendingBannerUrl and its package
 * name in pendingPackageName. With nothing pending, as offline, the screen closes at once.
 */
public class FullScreenAd extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any layout is set, so with nothing pending the screen finishes without
        // drawing anything.
        if (FirstPage.pendingBannerUrl == null) {
            finish();
            return;
        }
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_screen_ad);

        ImageView banner = (ImageView) findViewById(R.id.ad_banner);
        Picasso.with(getApplicationContext()).load(FirstPage.pendingBannerUrl).into(banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format("market://details?id=%1$s", FirstPage.pendingPackageName)));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(marketIntent);
            }
        });
        findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only finishes this screen, which returns to whatever started it.
                finish();
            }
        });
    }
}
