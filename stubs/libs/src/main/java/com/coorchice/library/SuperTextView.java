// Stand-in for SuperTextView (com.coorchice.library): a TextView drawn on a filled background
// (setSolid) with an optional 1dp border (setStrokeColor).
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    private int mSolid;
    private int mStrokeColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView setSolid(int solid) {
        mSolid = solid;
        invalidate();
        return this;
    }

    public SuperTextView setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border here is always one density-independent pixel wide, whereas SuperTextView lets
        // the stroke width be set; this stub has no such setting.
        float stroke = getResources().getDisplayMetrics().density;
        if (mSolid != 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mSolid);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
        if (mStrokeColor != 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(mStrokeColor);
            canvas.drawRect(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2, mPaint);
        }
        super.onDraw(canvas);
    }
}
