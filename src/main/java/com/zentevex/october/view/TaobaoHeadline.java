/*
 * One-line headline ticker: shows the title of one headline at a time, moving to the next every
 * three seconds, with a "更多" link on the right. Taps report the shown headline or the link.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.bean.HomeBeam;

import java.util.ArrayList;
import java.util.List;

public class TaobaoHeadline extends LinearLayout {
    private static final long INTERVAL = 3000;
    private final TextView titleView;
    /**
     * The ticker keeps its own copy of the list given to setData.
     */
    private final List<HomeBeam.ZyTopListBean> data = new ArrayList<>();
    /**
     * Index into data of the headline on screen. setData resets it to 0 and the runnable advances
     * it.
     */
    private int current;
    private HeadlineClickListener listener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With zero or one headline the runnable neither advances nor posts itself again, so
            // the ticker stays still until setData or a new attach posts it.
            if (data.size() > 1) {
                // The modulo wraps to the start: with 3 headlines the index runs 0, 1, 2, 0.
                current = (current + 1) % data.size();
                showCurrent();
                // Posting itself again keeps the cycle going every INTERVAL milliseconds.
                postDelayed(this, INTERVAL);
            }
        }
    };

    public TaobaoHeadline(Context context) {
        this(context, null);
    }

    public TaobaoHeadline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(pad, 0, pad, 0);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound check covers an empty list, as after setData(null), where index 0 has
                // no headline.
                if (listener != null && current < data.size()) listener.onHeadlineClick(data.get(current));
            }
        });
        // Zero width with weight 1 gives the title all the width the link leaves, and the end
        // ellipsis trims it to one line.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView more = new TextView(context);
        more.setText("更多");
        more.setTextColor(Color.GRAY);
        more.setPadding(pad, 0, pad, 0);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMoreClick();
            }
        });
        addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces the headlines and starts again from the first; null clears them.
     */
    public void setData(List<HomeBeam.ZyTopListBean> list) {
        // Removing the pending run first keeps one chain of posts. Without it, each setData would
        // add another chain and the headlines would change faster.
        removeCallbacks(next);
        data.clear();
        if (list != null) data.addAll(list);
        current = 0;
        showCurrent();
        postDelayed(next, INTERVAL);
    }

    public void setHeadlineClickListener(HeadlineClickListener listener) {
        this.listener = listener;
    }

    private void showCurrent() {
        titleView.setText(data.isEmpty() ? "" : data.get(current).getTitle());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first here too keeps a single chain even when setData already posted one.
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the cycle on detach keeps the runnable from running for a view that is no
        // longer shown.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    public interface HeadlineClickListener {
        void onHeadlineClick(HomeBeam.ZyTopListBean topListBean);

        void onMoreClick();
    }
}
