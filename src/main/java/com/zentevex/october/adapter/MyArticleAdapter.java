/*
 * Feeds a ViewPager with article-list fragments, one per tab title. The first tab gets
 * MyArticleReleaseFragment and the second gets MyArticleSubmissionFragment. Each fragment is
 * created up front in the constructor, with its title under "name" and the uid under "seach" in
 * its arguments. Page titles and the page count come from the same title list, so positions line
 * up with the fragments.
 */
package com.zentevex.october.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zentevex.october.fragment.MyArticleReleaseFragment;
import com.zentevex.october.fragment.MyArticleSubmissionFragment;

import java.util.ArrayList;
import java.util.List;

public class MyArticleAdapter extends FragmentPagerAdapter {
    private Fragment vpFragment;
    private List<String> mDataList;
    private List<Fragment> fragments = new ArrayList<Fragment>();


    public MyArticleAdapter(FragmentManager fm, List<String> stringList,String uid) {
        super(fm);
        this.mDataList = stringList;
        // Fragments are built eagerly and kept in fragments, so getItem returns the same instance
        // every time instead of creating a new one.
        for (int i = 0; i < stringList.size(); i++) {
            if (i == 0) {
                vpFragment = new MyArticleReleaseFragment();
            } else if (i == 1) {
                vpFragment = new MyArticleSubmissionFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("name", stringList.get(i).toString());
            bundle.putString("seach",uid);
            vpFragment.setArguments(bundle);
            fragments.add(vpFragment);
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mDataList.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

}
