/*
 * Loads the image at url into iv with Picasso, and does nothing when url is null or empty.
 */
package com.norriren.tatweer.utils;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class BindingUtils {


    public static void loadImage(ImageView iv, String url) {
        if (url != null && !url.isEmpty()) {
            Picasso.with(iv.getContext()).load(url).into(iv);
        }
    }
}
