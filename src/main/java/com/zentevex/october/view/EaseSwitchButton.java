/*
 * An on/off switch drawn as a rounded track with a round thumb. A click does not flip it by
 * itself: the click listener decides and calls openSwitch or closeSwitch.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class EaseSwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Starts false (off) and changes only through openSwitch and closeSwitch.
     */
    private boolean open;

    public EaseSwitchButton(Context context) {
        this(context, null);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so taps reach the click listener, even though nothing here changes the state.
        setClickable(true);
    }

    public void openSwitch() {
        open = true;
        invalidate();
    }

    public void closeSwitch() {
        open = false;
        invalidate();
    }

    public boolean isSwitchOpen() {
        return open;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 50×30 dp, adjusted by resolveSize to an exact or at-most size from the parent;
        // e.g. density 2 asks for 100×60 px.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives the track round ends; the thumb uses the same
        // radius.
        float h = getHeight(), r = h / 2f;
        track.set(0, 0, getWidth(), h);
        paint.setColor(open ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        // The thumb sits r from the right edge when on and r from the left when off. Its radius is
        // 2 px less, so a rim of track shows. E.g. 100×60: on gives centre (70, 30), radius 28.
        canvas.drawCircle(open ? getWidth() - r : r, r, r - 2, paint);
    }
}
