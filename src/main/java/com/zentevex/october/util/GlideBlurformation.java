/*
 * Glide transformation that blurs the loaded picture (FastBlur on a quarter-size copy).
 */
package com.zentevex.october.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class GlideBlurformation extends BitmapTransformation {

    /**
     * ID feeds both hashCode and the disk cache key. Glide therefore treats every instance as the
     * same transformation. A new ID leaves earlier blurred disk entries unused.
     */
    private static final String ID = "com.zentevex.october.util.GlideBlurformation";
    private static final int SCALE = 4;
    private static final int RADIUS = 10;

    public GlideBlurformation(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Quarter size, for example 800x600 becomes 200x150. The Math.max keeps an edge shorter
        // than 4 pixels at 1 instead of 0. outWidth and outHeight are not used.
        int w = Math.max(1, toTransform.getWidth() / SCALE);
        int h = Math.max(1, toTransform.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        // createScaledBitmap can return the source itself, which belongs to Glide. Copying avoids
        // blurring it in place. It also makes the bitmap mutable, because doBlur reuses only
        // mutable bitmaps.
        if (small == toTransform || !small.isMutable()) {
            small = small.copy(Bitmap.Config.ARGB_8888, true);
        }
        return FastBlur.doBlur(small, RADIUS, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}
