/*
 * Hosts two ranking tabs, "月榜" (month) and "年榜" (year), with a `ViewPager` fed by
 * `OrganRankViewAdapter` and a `MagicIndicator` tab strip. `onCreateView` inflates the layout,
 * creates the pager adapter from the title list and then builds the indicator. The same
 * `mDataList` sets both the page count and the tab titles. `ViewPagerHelper.bind` keeps the strip
 * in step with swipes, and each title's click listener moves the pager.
 */
package com.zentevex.october.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zentevex.october.R;
import com.zentevex.october.adapter.OrganRankViewAdapter;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class OrganizationRankFragment extends Fragment {
    /**
     * A fixed-size list backed by `CHANNELS`. The static array is initialized when the class
     * loads, before any instance field, so it is already filled here.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private static final String[] CHANNELS = new String[]{"月榜", "年榜"};
    private ViewPager mViewPager;
    private OrganRankViewAdapter mExamplePagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_love_ranking, null);
        // The child fragment manager keeps the page fragments nested in this fragment's lifecycle
        // rather than the activity's.
        mExamplePagerAdapter = new OrganRankViewAdapter(getChildFragmentManager(),mDataList);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mExamplePagerAdapter);
        initMagicIndicator4(view);
        return view;
    }

    /**
     * 初始化 MagicIndicator4
     *
     * @param view
     */
    private void initMagicIndicator4(View view) {
        MagicIndicator magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator4);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The badge wrapper holds the real title view, so a badge can be attached to a tab
                // without replacing it.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Each title gets half the screen width so the two tabs fill the row. For example,
                // a 1080 px wide screen gives 540 px per title.
                simplePagerTitleView.setWidth(screenWidth / 2);
                // `ColorTransitionPagerTitleView` blends between the normal and selected colors as
                // the pager scrolls between tabs.
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorTextNor));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorTextSel));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab tap moves the pager. Index `index` is final so the listener
                        // captures this tab's position.
                        mViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // One underline indicator is drawn beneath the selected title in the common color.
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(getResources().getColor(R.color.colorCommon));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // Dividers are enabled between titles, but the drawable below reports a width of 0 dp, so
        // they take up no space.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 0);
            }
        });
        // Forwards the pager's scroll and selection events to the indicator, so swipes move the
        // underline and title colors.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
