/*
 * Builds one ranking page for each title as soon as it is constructed. Even indices get an
 * OrganMonthFragment and odd ones an OrganYearFragment, and each receives its title as the "name"
 * argument. getItem returns these prebuilt fragments, and the title list gives both the page count
 * and the tab titles. For example, titles A, B, C give month, year, month.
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

public class OrganRankViewAdapter extends FragmentPagerAdapter {
    private List<String> mDataList;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Only a temporary slot for the fragment being built in the constructor loop.
     */
    private Fragment vpFragment;

    public OrganRankViewAdapter(FragmentManager fm, List<String> mDataList) {
        super(fm);
        this.mDataList = mDataList;
        // The constructor calls size, so the list must be non-null here even though getCount
        // accepts null.
        for (int i = 0; i < mDataList.size(); i++) {
            if (i % 2 == 0) {
                vpFragment = new OrganMonthFragment();
            } else {
                vpFragment = new OrganYearFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("name", mDataList.get(i).toString());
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
