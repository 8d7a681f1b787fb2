/*
 * Builds one fragment per tab title up front: ActivityFragment at even indices and GroupFragment
 * at odd ones. Each fragment gets its title under "name" and the shared search text under "seach",
 * and the pager looks up fragments and titles by the same index.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zentevex.october.fragment.ActivityFragment;
import com.zentevex.october.fragment.GroupFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends FragmentPagerAdapter {
    private List<String> mDataList;
    private Fragment vpFragment;

    private List<Fragment> fragments = new ArrayList<Fragment>();

    public SearchAdapter(FragmentManager fm, List<String> mDataList, String seach) {
        super(fm);
        this.mDataList = mDataList;
        for (int i = 0; i < mDataList.size(); i++) {
            // For a non-negative index, i % 2 is always 0 or 1, so every slot gets a fragment. Two
            // titles give an activity tab, then a group tab.
            if (i % 2 == 0) {
                vpFragment = new ActivityFragment();
            } else if (i % 2 == 1) {
                vpFragment = new GroupFragment();
            }
            Bundle args = new Bundle();
            args.putString("name", mDataList.get(i).toString());
            args.putString("seach", seach);
            vpFragment.setArguments(args);
            fragments.add(vpFragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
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
