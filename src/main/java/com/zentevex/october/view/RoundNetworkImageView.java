/*
 * A Volley NetworkImageView whose picture is clipped to a circle (avatars), or to a rectangle
 * with the corner radii given to setRadius.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class RoundNetworkImageView extends NetworkImageView {
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    /** Negative until setRadius is called: a circle. */
    private int radiusX = -1, radiusY = -1;

    public RoundNetworkImageView(Context context) {
        this(context, null);
    }

    public RoundNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Corner radii in pixels; 0, 0 keeps square corners.
     */
    public void setRadius(int radiusX, int radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        if (radiusX < 0) {
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            rect.set(0, 0, getWidth(), getHeight());
            clip.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
