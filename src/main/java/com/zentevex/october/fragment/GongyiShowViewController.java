/*
 * Hosts a ViewPager with one tab per CHANNELS entry. Each page is a GongyiShowAreaFragment created
 * with type "city", and that child does all loading and posting itself. The pager uses the child
 * fragment manager, so its pages belong to this fragment. loadData, initData and customNavBar do
 * nothing here, so login events cause no reload at this level.
 */
package com.zentevex.october.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.otto.Subscribe;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.view.CustomNavView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GongyiShowViewController extends BaseFragment implements CustomNavView.ICustomNavBar {

    private static String TAG = GongyiShowViewController.class.getName();

    private int ordertype = 1;
    /**
     * One entry gives exactly one page; each added title adds another area fragment.
     */
    private static final String[] CHANNELS = new String[]{"同城"};
    private List<String> titles;
    private ViewPager viewPager;
    private GongyiFragmentAdapter gongyiFragmentAdapter;
    private int curPage = 1;
    private String city_color = "#454545";
    private String magicColor = "#2CBCD0";

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button button = (Button) v;
            Intent intent = null;
            if (loginAction.equals(button.getText())) {
                intent = new Intent(mContext, LoginActivity.class);
            } else if (otherAction.equals(button.getText())) {
                intent = new Intent(mContext, ActivityListActivity.class);
            }
            if (null != intent) {
                mContext.startActivity(intent);
            }
        }
    };

    private String loginAction = "登录";
    private String otherAction = "查看活动";


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        
    }

    @Override
    public View initView() {

        View view = View.inflate(mContext, R.layout.activity_gongyishow_home, null);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Arrays.asList gives a fixed-size view of CHANNELS, so the titles list cannot grow or
        // shrink later.
        titles = Arrays.asList(CHANNELS);
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        gongyiFragmentAdapter = new GongyiFragmentAdapter(getChildFragmentManager(), titles);
        viewPager.setAdapter(gongyiFragmentAdapter);

        
        return view;
    }
    
    @Subscribe
    public void onLoginSucess(LoginSuccessEvent event){
        // loadData has an empty body, so a login success changes nothing here. The area fragment
        // holds its own handler for the event.
        loadData(true,false);
    }
    
    @Subscribe
    public void onLoginFailed(LoginFailureEvent event){
        
    }

    /**
     * Builds every page up front in the constructor. getItem then only returns the prebuilt
     * fragment at that index.
     */
    private class GongyiFragmentAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        private List<Fragment> fragments = new ArrayList<Fragment>();
        private Fragment vpFragment;

        public GongyiFragmentAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
            for (int i = 0; i < titles.size(); i++) {
                vpFragment = new GongyiShowAreaFragment();
                Bundle bundle = new Bundle();
                // Every page gets type "city" no matter what its tab title says.
                bundle.putString("type", "city");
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
            // A null titles list yields zero pages.
            return titles == null ? 0 : titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void customNavBar(CustomNavView customNavView) {

    }

    private void loadData(boolean animation, boolean more) {
    }
}
