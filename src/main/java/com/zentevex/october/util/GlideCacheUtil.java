/*
 * Clears Glide's image caches: memory on the main thread, disk on a background thread.
 */
package com.zentevex.october.util;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

public class GlideCacheUtil {

    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    public void clearImageAllCache(Context context) {
        // The application context is used, so the background thread keeps no Activity alive.
        final Context app = context.getApplicationContext();
        // Glide's clearMemory must run on the main thread, so from any other thread the memory
        // cache is left alone. clearDiskCache must not run on the main thread, hence the new
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(app).clearDiskCache();
            }
        }).start();
    }
}
