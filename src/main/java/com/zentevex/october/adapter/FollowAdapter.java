/*
 * Builds the follow pager's fragments in the constructor: the first title gets a
 * FollowGroupFragment and the second a FollowRecruitFragment. Each receives its tab title under
 * "name" and the caller's search text under "seach". Tab titles come straight from the given list.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zentevex.october.fragment.FollowGroupFragment;
import com.zentevex.october.fragment.FollowRecruitFragment;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> mDataList;
    private Fragment vpFragment;

    public FollowAdapter(FragmentManager fm, List<String> mDataList, String search) {
        super(fm);
        this.mDataList = mDataList;
        for (int i = 0; i < mDataList.size(); i++) {
            // The fragment type depends only on the position, not on the title text, so the title
            // list must be ordered to match these two fragments.
            if (i == 0) {
                vpFragment = new FollowGroupFragment();
            } else if (i == 1) {
                vpFragment = new FollowRecruitFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("name", mDataList.get(i).toString());
            bundle.putString("seach",search);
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
