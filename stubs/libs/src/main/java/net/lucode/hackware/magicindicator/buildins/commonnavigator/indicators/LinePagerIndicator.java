// Stand-in for MagicIndicator's LinePagerIndicator: a line under the current title (under its
// text in MODE_WRAP_CONTENT) that slides with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode;
    private int[] mColors = {Color.BLACK};
    private List<Rect> mTitles = new ArrayList<>();
    private List<Rect> mTexts = new ArrayList<>();
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setColors(int... colors) {
        if (colors.length > 0) mColors = colors;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mOffset = 0;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds, List<Rect> textBounds) {
        mTitles = titleBounds;
        mTexts = textBounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Rect> list = mMode == MODE_WRAP_CONTENT ? mTexts : mTitles;
        if (list.isEmpty()) return;
        int n = list.size();
        Rect a = list.get(Math.max(0, Math.min(mPosition, n - 1)));
        Rect b = list.get(Math.max(0, Math.min(mPosition + 1, n - 1)));
        float left = a.left + (b.left - a.left) * mOffset;
        float right = a.right + (b.right - a.right) * mOffset;
        float lineHeight = 3 * getResources().getDisplayMetrics().density;
        // The colour depends on the page alone, whereas the library blends from this page's colour
        // to the next page's colour as positionOffset goes from 0 to 1.
        mPaint.setColor(mColors[Math.max(0, mPosition) % mColors.length]);
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), mPaint);
    }
}
