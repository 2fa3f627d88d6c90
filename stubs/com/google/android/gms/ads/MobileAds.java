// Stand-in for Google Mobile Ads (AdMob): there is no SDK to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
