/*
 * Shows the user's joined organisations as four swipeable pages (all, under review, passed, not
 * passed) under a tab strip. onCreate makes the status bar translucent and sets up the shared
 * header so its back controls close the screen. It then attaches an adapter built from the tab
 * list to the ViewPager. Last, initMagicIndicator4 builds tabs from the same list and binds them
 * to that pager. The instance is also published through a static field so other code can reach it.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zentevex.october.BaseAppCompatActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.EnteredGroupAdapter;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class EnteredGroupActivity extends BaseAppCompatActivity {



    DialogPublicHeader publicHeader;
    TextView search;
    private ViewPager mViewPager;
    private EnteredGroupAdapter mExamplePagerAdapter;
    /**
     * Fixed-size list view over CHANNELS. The static array is initialised when the class loads,
     * before this instance field, so the order of these two lines does not matter. The array's
     * order sets both the tab order and the page each tab click selects.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private static final String[] CHANNELS = new String[]{"全部", "审核中", "已通过", "未通过"};


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        if (mEnteredGroupActivity == this) {
            mEnteredGroupActivity = null;
        }
        super.onDestroy();
    }
    ImageView iv_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        // Stores this instance in the static field. It is overwritten each time the screen is
        // created and is cleared in onDestroy while it still refers to this instance.
        mEnteredGroupActivity = EnteredGroupActivity.this;
        // The translucent status flag is applied only from API 19 upward; older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        publicHeader=findViewById(R.id.public_header);
        // Must run after publicHeader is looked up, because it dereferences that field straight
        // away.
        setUpCustomNavBar();
        // The adapter gets the same mDataList that the tab navigator counts, so the tabs and the
        // pages are built from one list.
        mExamplePagerAdapter = new EnteredGroupAdapter(getSupportFragmentManager(),mDataList,content);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mExamplePagerAdapter);
        // Runs after the adapter is set, because ViewPagerHelper.bind at its end feeds
        // mViewPager's scroll and selection events into the indicator.
        initMagicIndicator4();
    }
    /**
     * Both the text and the icon back controls call finish(), so tapping either one returns to the
     * previous screen.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("已加入的组织");
        publicHeader.getTv_return().setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }
    String content = "";
    private void initMagicIndicator4() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator4);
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
                // Padding by position: the first tab gets 30dp on the left only, the last gets
                // 15dp left and 30dp right, and the rest get 15dp on each side. This gives 30dp at
                // both outer ends. With four tabs, indexes 1 and 2 take the middle branch.
                if (index == 0){//第一个
                    badgePagerTitleView.setPadding(UIUtil.dip2px(EnteredGroupActivity.this, 30), 0, 0, 0);
                }else if (index == mDataList.size() -1){//最后一个
                    badgePagerTitleView.setPadding(UIUtil.dip2px(EnteredGroupActivity.this, 15), 0, UIUtil.dip2px(EnteredGroupActivity.this, 30), 0);
                }else {
                    badgePagerTitleView.setPadding(UIUtil.dip2px(EnteredGroupActivity.this, 15), 0, UIUtil.dip2px(EnteredGroupActivity.this, 15), 0);
                }

                // The title colour shifts between gray and black as the pager scrolls toward or
                // away from this tab.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setText(mDataList.get(index));
                // index is final so the listener can capture it. Tapping a title jumps the pager
                // to that page.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                // The plain title is wrapped in a badge container, and the navigator receives the
                // wrapper.
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline width follows the title text rather than the whole tab cell.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.colorCommon));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Dividers are turned on between titles but report an intrinsic width of 0dp, so they add
        // no space.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(EnteredGroupActivity.this, 0);
            }
        });
        // Links pager swipes to the indicator. Without this the highlighted tab would not follow
        // page changes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity mEnteredGroupActivity = null;
}
