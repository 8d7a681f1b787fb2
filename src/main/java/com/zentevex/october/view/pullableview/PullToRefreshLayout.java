/*
 * Holds a Pullable content view. Pulling it down at its top (when refreshing is allowed) or up at
 * its bottom (when loading more is allowed) moves it with the finger; let go past 60dp and it
 * stays there, shows a hint, and the OnRefreshListener is told to refresh or load more, until
 * refreshFinish or loadmoreFinish puts it back.
 */
package com.zentevex.october.view.pullableview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends RelativeLayout {
    /**
     * The touch slop is the smallest finger movement, in pixels, that counts as a pull, so taps
     * and small jitters stay with the content.
     */
    private final int touchSlop;
    /**
     * 60dp in pixels. It is the release distance that starts an action, the offset held while
     * busy, and the hint's height.
     */
    private final float threshold;
    private final TextView hint;
    private OnRefreshListener listener;
    private boolean canRefresh = true, canPullUp = true;
    /**
     * pullingDown is the direction of the current pull, dragging means this layout owns the
     * gesture, and busy means an action runs and the content stays offset.
     */
    private boolean pullingDown, dragging, busy;
    private float downY, offset;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * getResources().getDisplayMetrics().density;
        hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.GRAY);
        hint.setVisibility(View.GONE);
        // The hint is one threshold tall, so while the content is held at the threshold the hint
        // fills the uncovered gap.
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, (int) threshold));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanPuLLUP(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    public void refreshFinish(int result) {
        finish();
    }

    public void loadmoreFinish(int result) {
        finish();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Returning true on a move takes the gesture from the content, and the later events
            // come to onTouchEvent.
            dragging = shouldDrag(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When no child took the down event, nothing was intercepted, so the pull is
                // detected here instead.
                if (!dragging) dragging = shouldDrag(ev);
                if (dragging && !busy) {
                    // Halving the finger distance gives resistance: a 200px move shifts the
                    // content 100px.
                    float dy = (ev.getY() - downY) / 2;
                    // Clamping keeps the offset on the side where the pull began. Pulling down and
                    // then back above the start leaves the content at 0, not raised.
                    move(pullingDown ? Math.max(0, dy) : Math.min(0, dy));
                    hint.setText(Math.abs(offset) >= threshold ? "释放立即" + action() : (pullingDown ? "下拉" : "上拉") + action());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && !busy) release();
                dragging = false;
                break;
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    /**
     * A pull starts once the finger has moved past the touch slop in a direction that is allowed
     * and that the content can be pulled in.
     */
    private boolean shouldDrag(MotionEvent ev) {
        Pullable content = content();
        float dy = ev.getY() - downY;
        // While busy no new pull starts, and a move within the slop is not yet a pull.
        if (busy || content == null || Math.abs(dy) < touchSlop) return false;
        pullingDown = dy > 0;
        return pullingDown ? canRefresh && content.canPullDown() : canPullUp && content.canPullUp();
    }

    private void release() {
        // A short pull, or one with no listener, springs back without notifying anyone.
        if (Math.abs(offset) < threshold || listener == null) {
            finish();
            return;
        }
        busy = true;
        // However far it was pulled, the content is parked at exactly the threshold until
        // refreshFinish or loadmoreFinish calls finish.
        move(pullingDown ? threshold : -threshold);
        hint.setText("正在" + action() + "...");
        if (pullingDown) {
            listener.onRefresh(this);
        } else {
            listener.onLoadMore(this);
        }
    }

    private void finish() {
        busy = false;
        move(0);
    }

    private String action() {
        return pullingDown ? "刷新" : "加载";
    }

    private void move(float newOffset) {
        offset = newOffset;
        View view = (View) content();
        if (view != null) view.setTranslationY(offset);
        hint.setVisibility(offset == 0 ? View.GONE : View.VISIBLE);
        // When pulled down the hint sits at the top. When pulled up it sits under the raised
        // content: height 800 with offset -60 puts it at y 740.
        hint.setY(offset > 0 ? 0 : getHeight() + offset);
    }

    private Pullable content() {
        // The first Pullable child is the content. The hint, although added first, is skipped
        // because it is not Pullable.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) return (Pullable) getChildAt(i);
        }
        return null;
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
