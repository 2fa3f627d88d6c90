// Stand-in for the Facebook Audience Network SDK: ads are not rebuilt here, and every load
// answers no fill.
package com.facebook.ads;

public interface Ad {

    void destroy();
}
