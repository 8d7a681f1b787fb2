/*
 * Hosts a two-tab screen of followed items, backed by a ViewPager of fragments whose tab titles
 * come from CHANNELS. onCreate builds the header and reads an optional "search" string from the
 * intent extras. It passes that string with the tab titles to FollowAdapter, then
 * initMagicIndicator4 builds a tab strip whose count and titles come from the same mDataList.
 * ViewPagerHelper.bind ties the strip to the pager so swiping pages moves the strip, while tapping
 * a title moves the pager, keeping both in step.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zentevex.october.BaseAppCompatActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.FollowAdapter;
import com.zentevex.october.view.DialogPublicHeader;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class MyFollowActivity extends BaseAppCompatActivity {
    DialogPublicHeader publicHeader;
    private ViewPager mViewPager;
    private FollowAdapter mExamplePagerAdapter;
    /**
     * Tab titles; their order sets the tab indices that the title click handlers pass to the
     * pager.
     */
    private final static String[] CHANNELS = {"公益组织", "活动/岗位"};
    /**
     * Fixed-size list view of CHANNELS, so getCount is always 2, and the same list is given to
     * FollowAdapter so tabs and pages line up.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    String content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        // A translucent status bar is requested only from API 19, where this flag first exists;
        // older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        publicHeader = findViewById(R.id.public_header);
        setUpCustomNavBar();
        // content stays null when the intent carries no extras, as with go below, and is handed to
        // FollowAdapter as is.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            content = b.getString("search");
        }
        mExamplePagerAdapter = new FollowAdapter(getSupportFragmentManager(), mDataList, content);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(mExamplePagerAdapter);
        // Runs after the pager adapter is set, so the strip is bound to a pager that already has
        // its pages.
        initMagicIndicator4();
    }

    public void setUpCustomNavBar() {

        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("我的关注");
        //标题

        publicHeader.getTv_return().setOnClickListener(v -> finish());
        publicHeader.getBtn_return().setOnClickListener(v -> finish());
    }

    private void initMagicIndicator4() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator4);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                // 16 dp is converted to pixels for the left and right padding of each tab.
                int dp_16 = UIUtil.dip2px(MyFollowActivity.this, 16);
                badgePagerTitleView.setPadding(dp_16, 0, dp_16, 0);
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
                colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
                colorTransitionPagerTitleView.setText(mDataList.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(colorTransitionPagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // Wrap-content mode sizes the underline to the title text rather than the whole
                // tab width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(getResources().getColor(R.color.main_colors));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A divider is placed between titles, but its intrinsic width is 0 dp, so the tabs sit
        // with no gap.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(MyFollowActivity.this, 0);
            }
        });
        // Binding last makes page changes in the pager drive the strip's selection and indicator.
        ViewPagerHelper.bind(magicIndicator, mViewPager);

    }

    /**
     * Starts the screen without extras, so no search text reaches the tabs.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, MyFollowActivity.class);
        context.startActivity(intent);
    }
}
