/*
 * Serves a fixed list of prebuilt page views to a ViewPager. A page's view is added when the page
 * is instantiated and removed when it is destroyed. The view itself is returned as the page key,
 * so isViewFromObject matches pages by identity.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class HomeRecommendNavViewPagerAdapter extends PagerAdapter {

    private List<View> mViewList;

    public HomeRecommendNavViewPagerAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        // A null list means there are no pages.
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
