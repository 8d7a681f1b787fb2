/*
 * Builds one ArticleFragment per news category up front and serves them as pager pages titled with
 * the category name. Each fragment receives the category id as text under "name", so page i always
 * shows category i of the constructor's list.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zentevex.october.bean.NewsCategoryBean;
import com.zentevex.october.fragment.ArticleFragment;

import java.util.ArrayList;
import java.util.List;

public class CommonwealHorizonsAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<NewsCategoryBean.DataBean> mDataList;
    private Fragment vpFragment;

    public CommonwealHorizonsAdapter(FragmentManager fm, List<NewsCategoryBean.DataBean> mDataList) {
        super(fm);
        this.mDataList = mDataList;
        for (int i = 0; i < mDataList.size(); i++) {
            vpFragment = new ArticleFragment();
            Bundle bundle = new Bundle();
            bundle.putString("name", mDataList.get(i).getId().toString());
            vpFragment.setArguments(bundle);
            fragments.add(vpFragment);
        }
    }


    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in the constructor. The caller's list is kept by reference,
        // so if it grows later, getCount exceeds the number of built fragments.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mDataList.get(position).getName();
    }
}
