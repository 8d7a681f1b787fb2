/*
 * Creates one MyActivityFragment per tab title in the constructor, and takes tab titles straight
 * from the given list. Each fragment gets a "type" argument: empty for the first tab, and the tab
 * index minus one for the rest.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zentevex.october.fragment.MyActivityFragment;

import java.util.ArrayList;
import java.util.List;

public class EnteredAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> mDataList;
    private Fragment vpFragment;

    public EnteredAdapter(FragmentManager fm, List<String> mDataList, String search) {
        super(fm);
        this.mDataList = mDataList;
        for (int i = 0; i < mDataList.size(); i++) {
            vpFragment = new MyActivityFragment();
            Bundle bundle = new Bundle();
            // For titles [A, B, C] the types are "", "0" and "1", so only the first tab gets an
            // empty type.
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
