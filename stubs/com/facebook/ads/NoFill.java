// Stand-in for the Facebook Audience Network SDK: reports no fill to a listener on the main
// thread, as a load that finds no ad does.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {

    static void report(final Ad ad, final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
