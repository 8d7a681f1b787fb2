/*
 * Creates every ranking page up front, one per title: PersonalMonthFragment at even indices,
 * PersonalYearFragment at odd ones. Each gets its title as the "name" argument. getItem hands back
 * these prebuilt fragments, and the same title list gives the page count and tab titles. Titles A,
 * B, C therefore give month, year, month.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zentevex.october.fragment.PersonalMonthFragment;
import com.zentevex.october.fragment.PersonalYearFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonalRankViewAdapter extends FragmentPagerAdapter {
    private List<String> mDataList;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Only a temporary slot for the fragment being built in the constructor loop.
     */
    private Fragment vpFragment;

    public PersonalRankViewAdapter(FragmentManager fm, List<String> mDataList) {
        super(fm);
        this.mDataList = mDataList;
        // The constructor calls size, so the list must be non-null here even though getCount
        // accepts null.
        for (int i = 0; i < mDataList.size(); i++) {
            if (i % 2 == 0) {
                vpFragment = new PersonalMonthFragment();
            } else {
                vpFragment = new PersonalYearFragment();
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
