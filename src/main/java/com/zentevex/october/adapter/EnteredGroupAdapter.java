/*
 * Creates one EnteredGroupFragment per tab title in the constructor, and the pager returns these
 * fixed instances by position. Tab titles come straight from the given list. Each fragment gets a
 * "type" argument: empty for the first tab, and the index minus one for later tabs.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zentevex.october.fragment.EnteredGroupFragment;

import java.util.ArrayList;
import java.util.List;

public class EnteredGroupAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> mDataList;
    private Fragment vpFragment;

    public EnteredGroupAdapter(FragmentManager fm, List<String> mDataList, String search) {
        super(fm);
        this.mDataList = mDataList;
        for (int i = 0; i < mDataList.size(); i++) {
            vpFragment = new EnteredGroupFragment();
            Bundle bundle = new Bundle();
            // For titles [A, B, C] the types are "", "0" and "1", so the first tab alone carries
            // an empty type.
            if (i == 0) {
                bundle.putString("type", "");
            } else {
                bundle.putString("type", (i - 1) + "");
            }
            vpFragment.setArguments(bundle);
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

    @Override
    public CharSequence getPageTitle(int position) {
        return mDataList.get(position);
    }
}
