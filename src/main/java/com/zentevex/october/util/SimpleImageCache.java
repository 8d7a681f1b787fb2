/*
 * Two-level bitmap cache behind Volley's ImageLoader: an in-memory HashMap in front of the app's
 * disk-based Volley cache. Memory is split between two maps used in turn. When the active map
 * passes CACHE_SIZE entries, the other map becomes active, and the full one is copied and cleared;
 * the copy is compressed to PNG on App's executor and written to disk. Lookups check the active map first, then
 * decode stored bytes from disk.
 */
package com.zentevex.october.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.zentevex.october.App;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class SimpleImageCache implements ImageLoader.ImageCache {
    private static SimpleImageCache sharedInstance;

    /**
     * Entry limit per map; a map holding more than this is rotated out.
     */
    private int CACHE_SIZE = 50;
    private HashMap<String, Bitmap> memeroyCache1 = new HashMap<String, Bitmap>(CACHE_SIZE);
    private HashMap<String, Bitmap> memeroyCache2 = new HashMap<String, Bitmap>(CACHE_SIZE);
    /**
     * Whichever map currently takes puts and serves lookups; it starts as memeroyCache1.
     */
    private HashMap<String, Bitmap> memeroyCache = memeroyCache1;

    public static SimpleImageCache sharedImageCache() {
        if (sharedInstance == null) {
            synchronized (SimpleImageCache.class) {
                if (sharedInstance == null) {
                    sharedInstance = new SimpleImageCache();
                }
            }
        }
        return sharedInstance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = memeroyCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // A disk hit is decoded but not put back into memory, so each repeat lookup decodes it
        // again.
        Cache.Entry requestData = App.me.mDiskBasedCache.get(url);
        if (requestData != null && requestData.data != null) {
            bitmap = BitmapFactory.decodeByteArray(requestData.data, 0, requestData.data.length);
            return bitmap;
        }
        return null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // An existing url keeps its first bitmap, and the size check is skipped.
        if (memeroyCache.keySet().contains(url)) {
            return;
        }

        memeroyCache.put(url, bitmap);
        // With CACHE_SIZE 50, the 51st distinct url brings the size to 51 and triggers the swap.
        if (memeroyCache.size() <= CACHE_SIZE) {
            return;
        }

        // Switch to the other map and write the full one to disk in the background
        HashMap<String, Bitmap> pushToDisk;
        if (memeroyCache == memeroyCache1) {
            memeroyCache = memeroyCache2;
            pushToDisk = memeroyCache1;
        } else {
            memeroyCache = memeroyCache1;
            pushToDisk = memeroyCache2;
        }

        final HashMap<String, Bitmap> toWrite = new HashMap<String, Bitmap>(pushToDisk);
        pushToDisk.clear();
        App.me.mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, Bitmap> entry : toWrite.entrySet()) {
                    Bitmap bmp = entry.getValue();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The Entry stores only the PNG bytes, with no headers or expiry set.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    Cache.Entry imgHeaderEntry = new Cache.Entry();
                    imgHeaderEntry.data = bytes;
                    App.me.mDiskBasedCache.put(entry.getKey(), imgHeaderEntry);
                }
                // Emptied after writing to release the bitmaps.
                toWrite.clear();
                Runtime.getRuntime().gc();

            }
        });
    }
}
