// Stand-in for the outside image loader that the home screen calls: it hands on to Picasso,
// which loads the image for real.
package com.image.loader;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class ImageLoader {

    public static Picasso get(Context context) {
        return Picasso.with(context);
    }
}
