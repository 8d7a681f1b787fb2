/*
 * Glide bitmap transformation that copies the source into a same-sized ARGB_8888 bitmap with
 * rounded corners. The corners are painted by a BitmapShader brush. drawRoundRect chooses, by
 * CornerType, which corners are rounded: each corner helper fills the body with rectangles and
 * adds quarter-circle pies at the rounded corners. Radius, diameter and corner type are instance
 * fields, so every instance draws with the values set by its own constructor. The
 * type starts as ALL and is changed only by the three-argument constructor.
 */
package com.zentevex.october.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {

    /**
     * mDiameter is always stored as 2 × radius. It is the bounding-box size for each
     * quarter-circle arc.
     */
    private float radius;
    private float mDiameter;
    /**
     * Uses 4 dp. For example, at a density of 2.0 this gives radius 8 px and mDiameter 16 px.
     */
    public GlideRoundTransform() {
        this(4);
    }

    /**
     * 指定圆角半径（像素）及圆角位置
     */
    public GlideRoundTransform(Context context, int radius, CornerType ct) {
    	// This is the only place mCornerType changes. Here radius is taken in pixels, not dp.
    	mCornerType = ct;
        this.radius = radius;
        this.mDiameter = radius * 2;
    }

    public GlideRoundTransform(int dp) {
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        this.mDiameter = Resources.getSystem().getDisplayMetrics().density * dp * 2;
    }

	@Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The outWidth and outHeight values are ignored. The result always has the source's own
        // dimensions.
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a pooled bitmap of matching size when one is available, and otherwise allocates a
        // new one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(),source.getHeight(),Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        //圆角，改变 canvas
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        drawRoundRect(canvas,paint,source.getWidth(),source.getHeight());
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius , radius, paint);
        return result;
    }
    
    private void drawRoundRect(Canvas c, Paint pt, float w, float h) {
    	// The switch reads this instance's mCornerType, so it follows the type set by its own
    	// constructor.
    	switch (mCornerType) {
		case LEFT_TOP:
			drawLeftTopCorner(c, pt, w, h);
			break;
		case LEFT_BOTTOM:
			drawLeftBottomCorner(c, pt, w, h);
			break;
		case RIGHT_TOP:
			drawRightTopCorner(c, pt, w, h);
			break;
		case RIGHT_BOTTOM:
			drawRightBottomCorner(c, pt, w, h);
			break;
		case LEFT:
			drawLeftCorner(c, pt, w, h);
			break;
		case RIGHT:
			drawRightCorner(c, pt, w, h);
			break;
		case BOTTOM:
			drawBottomCorner(c, pt, w, h);
			break;
		case TOP:
			drawTopCorner(c, pt, w, h);
			break;
		case ALL:
		default: {
	        RectF rectF = new RectF(0f, 0f, w,h);
	        //画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
	        c.drawRoundRect(rectF, radius , radius, pt);
			break;
		}
		}
    }

    /**
     * Example with w=100, h=60 and radius=8: the rectangle (8,0,100,60) covers everything right of
     * the corner strip. The rectangle (0,8,8,60) covers the strip below the corner. The pie in
     * (0,0,16,16), sweeping 180° to 270° clockwise, rounds the top-left 8×8 square.
     */
    private void drawLeftTopCorner(Canvas c, Paint pt, float w, float h) {
    	c.drawRect(new RectF(radius, 0f, w, h), pt);
    	c.drawRect(new RectF(0f, radius, radius, h), pt);
    	c.drawArc(new RectF(0f, 0f, mDiameter, mDiameter), 180, 90, true, pt);
    }
    
    private void drawLeftBottomCorner(Canvas c, Paint pt, float w, float h) {
    	c.drawRect(new RectF(0f, 0f, w, h-radius), pt);
    	c.drawRect(new RectF(radius, h-radius, w, h), pt);
    	c.drawArc(new RectF(0f, h-mDiameter, mDiameter, h), 90, 90, true, pt);
    }
    
    private void drawRightTopCorner(Canvas c, Paint pt, float w, float h) {
    	c.drawRect(new RectF(0f, 0f, w-radius, h), pt);
    	c.drawRect(new RectF(w-radius, radius, w, h), pt);
    	c.drawArc(new RectF(w-mDiameter, 0f, w, mDiameter), 270, 90, true, pt);
    }
    
    private void drawRightBottomCorner(Canvas c, Paint pt, float w, float h) {
    	c.drawRect(new RectF(0f, 0f, w, h-radius), pt);
    	c.drawRect(new RectF(0f, h-radius, w-radius, h), pt);
    	c.drawArc(new RectF(w-mDiameter, h-mDiameter, w, h), 0, 90, true, pt);
    }
    
    /**
     * Both left corners are rounded. The left strip is shortened to run from radius to h−radius,
     * which leaves room for the two pies.
     */
    private void drawLeftCorner(Canvas c, Paint pt, float w, float h) {
    	c.drawRect(new RectF(radius, 0f, w, h), pt);
    	c.drawRect(new RectF(0f, radius, radius, h-radius), pt);
    	c.drawArc(new RectF(0f, 0f, mDiameter, mDiameter), 180f, 90f, true, pt);
    	c.drawArc(new RectF(0f, h-mDiameter, mDiameter, h), 90f, 90f, true, pt);
    }
    
    private void drawRightCorner(Canvas c, Paint pt, float w, float h) {
    	c.drawRect(new RectF(0f, 0f, w-radius, h), pt);
    	c.drawRect(new RectF(w-radius, radius, w, h-radius), pt);
    	c.drawArc(new RectF(w-mDiameter, 0f, w, mDiameter), 270, 90, true, pt);
    	c.drawArc(new RectF(w-mDiameter, h-mDiameter, w, h), 0f, 90f, true, pt);
    }
    
    /**
     * The top strip is trimmed by radius at both ends, and the two upper pies fill those gaps.
     */
    private void drawTopCorner(Canvas c, Paint pt, float w, float h) {
    	c.drawRect(new RectF(0f, radius, w, h), pt);
    	c.drawRect(new RectF(radius, 0f, w-radius, radius), pt);
    	c.drawArc(new RectF(0f, 0f, mDiameter, mDiameter), 180f, 90f, true, pt);
    	c.drawArc(new RectF(w-mDiameter, 0f, w, mDiameter), 270f, 90f, true, pt);
    }
    
    private void drawBottomCorner(Canvas c, Paint pt, float w, float h) {
    	c.drawRect(new RectF(0f, 0f, w, h-radius), pt);
    	c.drawRect(new RectF(radius, h-radius, w-radius, h), pt);
    	c.drawArc(new RectF(0f, h-mDiameter, mDiameter, h), 90, 90, true, pt);
    	c.drawArc(new RectF(w-mDiameter, h-mDiameter, w, h), 0f, 90f, true, pt);
    }

    @Override
    public void updateDiskCacheKey( MessageDigest messageDigest) {

    }

    public enum CornerType {
        ALL, 
        LEFT_TOP, 
        LEFT_BOTTOM, 
        RIGHT_TOP, 
        RIGHT_BOTTOM, 
        LEFT, 
        RIGHT, 
        BOTTOM, 
        TOP;
    }
    /**
     * Held per instance. It stays ALL unless the corner-aware constructor set it.
     */
    private CornerType mCornerType = CornerType.ALL;
}
