/*
 * Builds one tab fragment per title up front: OrganMonthFragment at even indices and
 * OrganYearFragment at odd ones. Each fragment gets its title under the "name" key, and the pager
 * then looks up fragments and titles by the same index.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zentevex.october.fragment.OrganMonthFragment;
import com.zentevex.october.fragment.OrganYearFragment;

import java.util.ArrayList;
import java.util.List;

public class RankViewAdapter extends FragmentPagerAdapter {
    private List<String> mDataList;

    private Fragment vpFragment;

    private List<Fragment> fragments = new ArrayList<Fragment>();

    public RankViewAdapter(FragmentManager fm, List<String> mDataList) {
        super(fm);
        this.mDataList = mDataList;
        // mDataList must be non-null here. Titles A, B, C produce a month, a year and a month
        // fragment.
        for (int i = 0; i < mDataList.size(); i++) {
            if (i % 2 == 0) {
                vpFragment = new OrganMonthFragment();
            } else{
                vpFragment = new OrganYearFragment();
            }
            Bundle args = new Bundle();
            args.putString("name", mDataList.get(i).toString());
            vpFragment.setArguments(args);
            fragments.add(vpFragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instances, so fragments and mDataList must stay the same length.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public CharSequence getPageTitle(int position) {
        return mDataList.get(position);
    }
}
