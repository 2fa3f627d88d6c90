// Stand-in for the Facebook Audience Network SDK: an interstitial that never loads, since
// every load answers no fill.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoFill.report(this, listener);
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
