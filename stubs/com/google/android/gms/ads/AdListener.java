// Stand-in for Google Mobile Ads (AdMob): the callbacks of an ad, none of which is ever called,
// since no request is filled.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
