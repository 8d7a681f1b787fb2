/*
 * Hosts a three-tab pager of signed-in activities labelled "全部", "已评价" and "未评价". onCreate makes
 * the status bar translucent and sets up the header. It then gives a SearchAdapter the tab labels
 * and an empty search string and attaches it to the ViewPager. Last, it builds the MagicIndicator
 * tab strip and binds it to the pager, so swipes and tab taps stay in step. The strip's titles and
 * count come from the same mDataList the adapter receives, so tabs and pages line up by index.
 */
package com.zentevex.october.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zentevex.october.BaseAppCompatActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.SearchAdapter;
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

public class SignedActivity extends BaseAppCompatActivity {
    private static final String[] CHANNELS = new String[]{"全部", "已评价", "未评价"};
    /**
     * onCreate assigns this on every creation, so it refers to the most recently created instance
     * of this screen until that instance is destroyed.
     */
    public static Activity mSignedActivity = null;
    /**
     * Arrays.asList gives a fixed-size list backed by CHANNELS, shared by the adapter and the tab
     * strip.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    ImageView iv_return;
    private SearchAdapter mExamplePagerAdapter;
    private ViewPager mViewPager;
    TextView search;
    DialogPublicHeader publicHeader;
    /**
     * This class never changes this value, so the adapter always receives an empty string.
     */
    String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        mSignedActivity = this;
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the normal status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
        // The adapter receives the same list as the tab strip, so page i matches tab title i.
        mExamplePagerAdapter = new SearchAdapter(getSupportFragmentManager(), mDataList, content);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mExamplePagerAdapter);
        // This must run after mViewPager is found and given its adapter, because the tab listeners
        // and the final bind use it.
        initMagicIndicator4();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSignedActivity == this) {
            mSignedActivity = null;
        }
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("已签到活动");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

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
                // The badge wrapper gets no badge here; it only holds the inner colour-changing
                // title.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);

                // Screen metrics are read again for each tab, giving every title the current
                // display width.
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                int width = metric.widthPixels;  // 屏幕宽度（像素）

                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Each tab takes a third of the screen width: on a 1080-pixel screen each title is
                // 360 pixels. The divisor 3 matches the three CHANNELS entries, so the tabs fill
                // the row exactly.
                simplePagerTitleView.setWidth(width / 3);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorTextNor));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorTextSel));
                simplePagerTitleView.setText(mDataList.get(index));
                // index is final so each listener keeps its own tab position; tapping a title
                // jumps the pager to that page.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In MODE_WRAP_CONTENT the underline spans the title's text rather than the full
                // tab width.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.colorCommon));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator

        // Dividers between tabs are 0dp wide, so dip2px returns 0 and adjacent titles touch
        // without a visible gap.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(SignedActivity.this, 0);
            }
        });
        // The bind forwards the pager's scroll and selection events to the indicator, which drives
        // the underline position and the title colour transitions.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
}
