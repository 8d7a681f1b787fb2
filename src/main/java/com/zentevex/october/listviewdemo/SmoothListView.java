/*
 * A ListView with pull-down refresh and load-more. Its first header row is the refresh row:
 * pulled down at the top past 60dp and let go, it stays open and onRefresh is called until
 * stopRefresh. Its footer row loads more when the list is scrolled to the end (or the row is
 * tapped), until stopLoadMore; setNoMore(0) marks that there is nothing more to load.
 */
package com.zentevex.october.listviewdemo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Registers itself as its own scroll listener and forwards each scroll callback to the client's;
 * load-more is refused while a refresh runs, and a pull is ignored while one runs.
 */
public class SmoothListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView header, footer;
    /**
     * 60dp in pixels, e.g. 180 px at density 3; it is the release point for refresh, the height
     * held while refreshing, and the footer's height.
     */
    private final int threshold;
    private ISmoothListViewListener listener;
    private OnScrollListener scrollListener;
    private boolean refreshEnable, loadMoreEnable, refreshing, loading, noMore;
    private String refreshTime = "";
    /**
     * -1 means no pointer position is recorded yet; it is reset on every release or cancel.
     */
    private float lastY = -1;
    private int scrollState = SCROLL_STATE_IDLE;

    public SmoothListView(Context context) {
        this(context, null);
    }

    public SmoothListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = row(context);
        // The header starts at height 0, so it takes no room until pulled.
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added here with no data and not selectable, before any client can add a header, so it
        // stays the list's first row.
        addHeaderView(header, null, false);
        footer = row(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Registered through super because this class's own setOnScrollListener only stores the
        // client listener.
        super.setOnScrollListener(this);
    }

    private static TextView row(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        return view;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        // The early return keeps the footer from being added twice, or removed when it was never
        // added.
        if (enable == loadMoreEnable) return;
        loadMoreEnable = enable;
        if (enable) {
            addFooterView(footer, null, false);
            updateFooter();
        } else {
            removeFooterView(footer);
        }
    }

    public void setSmoothListViewListener(ISmoothListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored and forwarded rather than installed, so the view's own load-more detection in
        // onScroll keeps working.
        scrollListener = l;
    }

    public void stopRefresh() {
        refreshing = false;
        // Clears refreshing before collapsing so the header text no longer reads as refreshing.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        updateFooter();
    }

    /**
     * 0: the last page has come, nothing more to load; any other value: more may follow.
     */
    public void setNoMore(int more) {
        // setNoMore(0) sets noMore, so startLoadMore refuses and the footer reads "没有更多了";
        // setNoMore(1) clears it.
        noMore = more == 0;
        updateFooter();
    }

    public void setRefreshTime(String time) {
        refreshTime = time == null ? "" : time;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a move that arrives without a recorded down, so that first move gives dy 0
        // instead of a jump measured from -1.
        if (lastY == -1) lastY = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = header.getLayoutParams().height;
                // Pulls only at the top of the list, and only when the header is already open or
                // the finger moves down; once open, moving up shrinks it again.
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // Half the finger travel: a 100 px downward move grows the header by 50 px,
                    // and it never goes below 0.
                    setHeaderHeight(Math.max(0, height + (int) (dy / 2)));
                    setSelection(0);
                    // Consumes the move so the list itself does not scroll while the header is
                    // being pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (refreshEnable && !refreshing && header.getLayoutParams().height > 0) {
                    // With a threshold of 180 px, release at 200 px starts a refresh and holds the
                    // header at 180; release at 120 px, or with no listener, closes it.
                    if (header.getLayoutParams().height >= threshold && listener != null) {
                        refreshing = true;
                        setHeaderHeight(threshold);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        // The text looks at refreshing first, then at whether the height has reached the
        // threshold.
        header.setText(refreshing ? "正在刷新..." : height >= threshold ? "松开刷新" : "下拉刷新");
        if (!TextUtils.isEmpty(refreshTime)) header.append("\n" + refreshTime);
        header.requestLayout();
    }

    private void startLoadMore() {
        // Guards both the footer tap and the scroll trigger; nothing happens during a refresh,
        // while a load runs, or after setNoMore(0).
        if (loadMoreEnable && !loading && !noMore && !refreshing && listener != null) {
            loading = true;
            updateFooter();
            listener.onLoadMore();
        }
    }

    private void updateFooter() {
        footer.setText(loading ? "正在加载..." : noMore ? "没有更多了" : "加载更多");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
        if (scrollListener != null) scrollListener.onScrollStateChanged(view, state);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only while scrolling and once the last row, header and footer counted, is visible;
        // the loading flag stops repeat calls within the same scroll.
        if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // OnSmoothScrollListener extends OnScrollListener, so a client passing one to
            // setOnScrollListener also gets onSmoothScrolling after each onScroll.
            if (scrollListener instanceof OnSmoothScrollListener) {
                ((OnSmoothScrollListener) scrollListener).onSmoothScrolling(this);
            }
        }
    }

    public interface ISmoothListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnSmoothScrollListener extends OnScrollListener {
        void onSmoothScrolling(View view);
    }
}
