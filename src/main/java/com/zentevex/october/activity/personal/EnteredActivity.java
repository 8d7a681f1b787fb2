/*
 * Shows the user's signed-up activities and posts as a paged list with five status tabs: all,
 * under review, passed, rejected and ended. The same five strings feed both the pager adapter and
 * the tab strip built in initMagicIndicator4, so tab index i matches page i. onCreate sets up the
 * header and the adapted ViewPager before the indicator, because the indicator binds to that
 * pager.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zentevex.october.BaseAppCompatActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.EnteredAdapter;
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

public class EnteredActivity extends BaseAppCompatActivity {
    private ViewPager mViewPager;
    private EnteredAdapter mExamplePagerAdapter;
    /**
     * Order here fixes both page order and tab titles; adding or moving an entry changes both
     * together.
     */
    private static final String[] CHANNELS = new String[]{"全部", "审核中", "已通过", "未通过", "已结束"};

    private List<String> mDataList = Arrays.asList(CHANNELS);
    DialogPublicHeader publicHeader;
    /**
     * Set to this instance in onCreate and cleared in onDestroy while it still refers to this
     * instance, so other code can reach the latest live instance through it.
     */
    public static Activity mEnteredActivity; //自定义静态全局变量
    TextView search;
    ImageView iv_return;
    /**
     * Passed to the adapter once at creation; nothing here changes it, so it stays empty.
     */
    String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        mEnteredActivity = this;

        // On KitKat and later the status bar is made translucent so the layout draws beneath it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
        mExamplePagerAdapter = new EnteredAdapter(getSupportFragmentManager(), mDataList, content);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mViewPager.setAdapter(mExamplePagerAdapter);

        initMagicIndicator4();

    }

    @Override
    protected void onDestroy() {
        if (mEnteredActivity == this) {
            mEnteredActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Both the return text and the return icon close the screen.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("已报名活动/岗位");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                // The first tab gets 30dp on the left only, the last 15dp left and 30dp right, the
                // rest 15dp on each side, giving wider outer margins. Example: with five tabs,
                // index 4 takes the last-tab padding.
                if(index==0){
                    badgePagerTitleView.setPadding(UIUtil.dip2px(EnteredActivity.this, 30),
                            0, 0, 0);
                }else if(index==mDataList.size()-1){
                    badgePagerTitleView.setPadding(UIUtil.dip2px(EnteredActivity.this, 15),
                            0,UIUtil.dip2px(EnteredActivity.this, 30), 0);
                }else{
                    badgePagerTitleView.setPadding(UIUtil.dip2px(EnteredActivity.this, 15),
                            0,UIUtil.dip2px(EnteredActivity.this, 15), 0);
                }
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setText(mDataList.get(index));
                // Tapping a title moves the pager to that index; swipes reach the indicator
                // through the binding made at the end.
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
                // MODE_WRAP_CONTENT sizes the underline to the title content rather than the full
                // tab width.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.colorCommon));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // The divider reports zero width, so SHOW_DIVIDER_MIDDLE adds no visible gap between tabs.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(EnteredActivity.this, 0);
            }
        });
        // Bound last, after the navigator and title container are set up, so page scrolls drive
        // the indicator's selection and underline.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

}
