/*
 * Supplies the home pager with one fragment per tab title, all built once in the constructor. The
 * first tab gets a HomeRecommendFragment whose "type" argument is empty. Each later tab gets a
 * HomeSpecialAreaFragment whose type is its index minus one: titles ["A","B","C"] give types "",
 * "0", "1". The page count and titles come from the title list, while getItem returns the prebuilt
 * fragments.
 */
package com.zentevex.october.activity.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zentevex.october.activity.home.newhome.HomeRecommendFragment;
import com.zentevex.october.activity.home.newhome.HomeSpecialAreaFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentAdapter extends FragmentPagerAdapter {
    private List<String> mDataList;
    private List<Fragment> fragments = new ArrayList<>();
    private Fragment vpFragment;

    public HomeFragmentAdapter(FragmentManager fm, List<String> datas) {
        super(fm);
        this.mDataList = datas;
        for (int i = 0; i < datas.size(); i++) {//有多少个选项卡就加载多少个
            if (i==0){
                vpFragment = new HomeRecommendFragment();
            }else {
                vpFragment = new HomeSpecialAreaFragment();
            }
            Bundle args = new Bundle();
            if (i == 0){
                args.putString("type", "");
            }else {
                args.putString("type", "" + (i-1));
            }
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
        // A null title list gives 0 pages, although the constructor would already have failed on
        // null.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mDataList.get(position);
    }

    public void reDraw(){
    }
}
