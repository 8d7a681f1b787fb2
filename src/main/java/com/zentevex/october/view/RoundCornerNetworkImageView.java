/* A Volley NetworkImageView whose picture is clipped to a rectangle with 5dp rounded corners. */
package com.zentevex.october.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Each draw re-creates the clip from the view's current size, so the rounded outline follows any
 * change in width or height.
 */
public class RoundCornerNetworkImageView extends NetworkImageView {
    private final Path clip = new Path();
    private final RectF rect = new RectF();

    public RoundCornerNetworkImageView(Context context) {
        this(context, null);
    }

    public RoundCornerNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 5dp radius becomes pixels through the screen density, so on a density-3 screen it is
        // 15px.
        float radius = 5 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        // The path and rect are reused across draws, so the outline from the last frame is cleared
        // before the new one is added.
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving and restoring around the clip keeps it to the image drawn by super.onDraw.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
