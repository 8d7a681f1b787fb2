/*
 * Lazily creates one Volley ImageLoader, bound to the app's request queue and the shared
 * SimpleImageCache, and returns that same instance on every call.
 */
package com.zentevex.october.util;

import com.android.volley.toolbox.ImageLoader;
import com.zentevex.october.App;

public class SimpleImageLoader {
    private static ImageLoader imageLoader;

    public static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            synchronized (SimpleImageLoader.class) {
                if (imageLoader == null) {
                    imageLoader = new ImageLoader(App.me.mRequestQueue, SimpleImageCache.sharedImageCache());
                }
            }
        }
        return imageLoader;
    }
}
