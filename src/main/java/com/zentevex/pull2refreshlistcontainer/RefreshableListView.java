/*
 * A ListView (getListView) in a pull-to-refresh container. Pulling the list down at its top calls
 * the PullToRefreshListener until finishRefreshing; scrolling it to its last row calls the
 * Drag2LoadListener until finishLoading. While the list has no rows it shows
 * an empty view with a message and an optional action button over it.
 */
package com.zentevex.pull2refreshlistcontainer;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshableListView extends FrameLayout {
    private final SwipeRefreshLayout swipeLayout;
    private final ListView listView;
    private final LinearLayout emptyView;
    private final TextView emptyMessage;
    private final Button emptyAction;
    private PullToRefreshListener refreshListener;
    private Drag2LoadListener loadListener;
    private String refreshTag;
    private boolean drag2LoadMore = true, loading, emptyViewEnabled = true;
    private ListAdapter watchedAdapter;
    private final DataSetObserver rowsWatcher = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onInvalidated() {
            updateEmptyView();
        }
    };
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public RefreshableListView(Context context) {
        this(context, null);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeLayout = new SwipeRefreshLayout(context);
        listView = new ListView(context) {
            @Override
            public void setAdapter(ListAdapter adapter) {
                if (watchedAdapter != null) {
                    watchedAdapter.unregisterDataSetObserver(rowsWatcher);
                }
                super.setAdapter(adapter);
                watchedAdapter = adapter;
                if (adapter != null) {
                    adapter.registerDataSetObserver(rowsWatcher);
                }
                updateEmptyView();
            }
        };
        swipeLayout.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(RefreshableListView.this);
                } else {
                    swipeLayout.setRefreshing(false);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                loadIfAtEnd();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                loadIfAtEnd();
            }
        });

        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        emptyMessage = new TextView(context);
        emptyMessage.setTextColor(Color.GRAY);
        emptyMessage.setGravity(Gravity.CENTER);
        emptyMessage.setText("暂无数据");
        emptyView.addView(emptyMessage);
        emptyAction = new Button(context);
        emptyAction.setVisibility(View.GONE);
        emptyView.addView(emptyAction);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * The tag names the screen the listener belongs to.
     */
    public void setOnRefreshListener(PullToRefreshListener listener, String tag) {
        refreshListener = listener;
        refreshTag = tag;
    }

    public void setOnLoadListener(Drag2LoadListener listener) {
        loadListener = listener;
    }

    public void setEnablePull2Refresh(boolean enable) {
        swipeLayout.setEnabled(enable);
    }

    public void setEnalbleDrag2LoadMore(boolean enable) {
        drag2LoadMore = enable;
    }

    public void finishRefreshing() {
        swipeLayout.setRefreshing(false);
    }

    public void finishLoading() {
        loading = false;
    }

    public void setEmptyMessage(String message) {
        emptyMessage.setText(message);
    }

    /**
     * Shows a button under the empty message; the listener gets the button itself.
     */
    public void setEmpptyAction(String action, OnClickListener listener) {
        emptyAction.setText(action);
        emptyAction.setOnClickListener(listener);
        emptyAction.setVisibility(View.VISIBLE);
    }

    /**
     * false hides the empty view and keeps the list shown whether or not it has rows.
     */
    public void enableEmptyView(boolean enable) {
        emptyViewEnabled = enable;
        updateEmptyView();
    }

    /**
     * As ListView's own empty view, only the adapter's rows count, not header or footer views; a
     * screen whose header holds content (the rankings' top three) turns the empty view off.
     */
    private void updateEmptyView() {
        ListAdapter shown = listView.getAdapter();
        boolean empty = shown == null || shown.getCount() <= listView.getHeaderViewsCount() + listView.getFooterViewsCount();
        emptyView.setVisibility(emptyViewEnabled && empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads more only while the user drags or flings the list and its last row is in sight.
     */
    private void loadIfAtEnd() {
        int count = listView.getCount();
        if (drag2LoadMore && !loading && loadListener != null && !swipeLayout.isRefreshing()
                && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && count > listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && listView.getLastVisiblePosition() >= count - 1) {
            loading = true;
            loadListener.load(this);
        }
    }

    public interface PullToRefreshListener {
        void onRefresh(RefreshableListView refreshableView);
    }

    public interface Drag2LoadListener {
        void load(RefreshableListView refreshableView);
    }
}
