/*
 * Banner: a ViewPager over a list of items, one page per item made by the holders of an
 * MZHolderCreator. start() pages forward every three seconds until pause(); with looping on (and
 * two or more items) it runs round for ever, otherwise it stops at the last page. Taps and page
 * changes report the item's index in the list.
 */
package com.zentevex.october.view.BannerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class MZBannerView extends RelativeLayout {
    /**
     * Delay in ms before each automatic page move.
     */
    private static final long INTERVAL = 3000;
    /** Copies of the list laid end to end when looping, so paging can go on in both directions. */
    private static final int LOOP_COPIES = 200;
    private final ViewPager viewPager;
    /**
     * The banner's own copy of the items; setPages replaces it, and the adapter reads it live.
     */
    private final List<Object> data = new ArrayList<>();
    private MZHolderCreator<? extends MZViewHolder> creator;
    /**
     * Looping also needs at least two items, as looping() shows.
     */
    private boolean canLoop = true;
    private BannerPageClickListener pageClickListener;

    /**
     * Each run moves one page and posts itself again. It stops posting when there is no next page,
     * which without looping is after the last page.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            PagerAdapter adapter = viewPager.getAdapter();
            // At the end of the looped range it jumps, without animation, to the same item in the
            // middle copy. E.g. with 3 items the count is 600; at 599 next is 600,
            // realPosition(599) = 2, current = 302, and the animated move goes to 303.
            if (adapter != null && looping() && next >= adapter.getCount()) {
                int current = data.size() * (LOOP_COPIES / 2) + realPosition(next - 1);
                viewPager.setCurrentItem(current, false);
                next = current + 1;
            }
            // Without an adapter nothing moves and nothing is posted again, so auto-play ends.
            if (adapter != null && next < adapter.getCount()) {
                viewPager.setCurrentItem(next);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIsCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        this.pageClickListener = listener;
    }

    public void setPages(List<?> list, MZHolderCreator<? extends MZViewHolder> creator) {
        data.clear();
        if (list != null) data.addAll(list);
        this.creator = creator;
        viewPager.setAdapter(new BannerAdapter());
        // Looping starts at the first item of the middle copy, e.g. 3 items → position 300, so
        // about 300 pages can be swiped back before the start.
        viewPager.setCurrentItem(looping() ? data.size() * (LOOP_COPIES / 2) : 0, false);
    }

    public void start() {
        // Clearing first means repeated start calls never queue two runs; with fewer than two
        // items nothing is posted.
        pause();
        if (data.size() > 1) postDelayed(autoPlay, INTERVAL);
    }

    public void pause() {
        removeCallbacks(autoPlay);
    }

    /**
     * The listener gets item indexes in the list, not pager positions.
     */
    public void addPageChangeLisnter(final ViewPager.OnPageChangeListener listener) {
        // Wraps the caller's listener so positions are mapped to item indexes; the scroll state
        // passes through unchanged.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(realPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops auto-play so the runnable no longer posts to a view that has left the window.
        pause();
        super.onDetachedFromWindow();
    }

    private boolean looping() {
        return canLoop && data.size() > 1;
    }

    /**
     * Pager position to item index, e.g. 5 items and position 302 give 2; an empty list gives 0.
     */
    private int realPosition(int position) {
        return data.isEmpty() ? 0 : position % data.size();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Read from data and canLoop on every call, so it reflects their current values.
            return looping() ? data.size() * LOOP_COPIES : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // Fixed for the view made here; its click listener reports this index.
            final int index = realPosition(position);
            // Each page gets a fresh holder from the creator given to setPages.
            MZViewHolder holder = creator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), index, data.get(index));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) pageClickListener.onPageClick(v, index);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem.
            container.removeView((View) object);
        }
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }
}
