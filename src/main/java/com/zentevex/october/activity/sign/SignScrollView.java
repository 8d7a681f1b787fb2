/*
 * A ScrollView that reports its vertical offset to an OnScrollListener and tells the
 * pull-to-refresh container, through Pullable, when it sits at the top or bottom. During touch the
 * offset is reported directly. After the finger lifts, a Handler polls getScrollY until it stops
 * changing, so the listener also sees where a fling settles. lastScrollY is shared between the
 * touch path and this polling loop.
 */
package com.zentevex.october.activity.sign;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.zentevex.october.view.pullableview.Pullable;

public class SignScrollView extends ScrollView implements Pullable {

    private OnScrollListener onScrollListener;
    private int lastScrollY;
    public SignScrollView(Context context){
        super(context);
    }

    public SignScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Polling loop: each message compares the current offset with lastScrollY and reschedules
     * itself 5 ms later only while the value still moves, so it ends on the first unchanged
     * reading; the listener gets a call on every pass, including that last one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int scrollY = SignScrollView.this.getScrollY();
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (null != onScrollListener) {
                onScrollListener.onScroll(scrollY);
            }
        }
    };

    public SignScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // Offset 0 means the very top, the only place a pull-down may start.
        return getScrollY() == 0 ? true : false;
    }

    @Override
    public boolean canPullUp() {
        // Requires at least one child. With content 1500 px tall in a 1000 px view, pull-up
        // becomes possible once the offset reaches 500, the maximum scroll.
        if (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight()))
            return true;
        else
            return false;
    }
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void requestChildFocus(View child, View focused)
    {
        // 焦点在WEBVIEW上时就不做处理
        if (focused instanceof android.webkit.WebView)
            return;
        // Skipping super for a WebView keeps ScrollView from scrolling to bring that focused child
        // into view.
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != onScrollListener) {
            // Writing lastScrollY here seeds the polling loop, so its first comparison is against
            // the offset seen during the gesture.
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The 20 ms delay lets a fling begin moving before the first comparison; otherwise
                // the loop could stop at once.
                handler.sendMessageDelayed(handler.obtainMessage(), 20);
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface OnScrollListener {
        public void onScroll(int scrollY);
    }
}
