/*
 * Loads an image URL into an ImageView through Glide. The same drawable is shown while loading and
 * on error.
 */
package com.zentevex.october.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zentevex.october.R;

public class GlideUtils {
    public static void loadUrl(ImageView imageView, String url){
        loadUrl(imageView,url, R.mipmap.default_avatar);
    }

    public static void loadUrl(ImageView imageView, String url, int def){
        try {
            // Any exception thrown while starting the load, for example from Glide.with, is
            // swallowed, so the view keeps its current content.
            Glide.with(imageView.getContext())
                    .load(url)
                    .placeholder(def)
                    .error(def)
                    .into(imageView);
        } catch (Exception e)
        {

        }
    }

}
