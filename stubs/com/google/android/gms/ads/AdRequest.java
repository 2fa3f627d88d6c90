// Stand-in for Google Mobile Ads (AdMob): ads are not rebuilt here, and no request is ever filled.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
