/*
 * Hosts a two-tab pager of the user's articles, labelled "已发布" and "已投稿", under a header whose
 * right icon opens the submission screen. onCreate sets a translucent status bar on API 19 and
 * above, configures the header, reads an optional "search" extra and passes it with the tab labels
 * to MyArticleAdapter, then builds the tab strip. initMagicIndicator4 makes one title per label,
 * each half the screen wide, plus an underline indicator. Title clicks move the pager, and
 * ViewPagerHelper.bind forwards pager scrolling and selection back to the strip. mDataList is
 * shared by the adapter and the navigator, so both see the same count and order.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zentevex.october.App;
import com.zentevex.october.BaseAppCompatActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.SubmissionActivity;
import com.zentevex.october.adapter.MyArticleAdapter;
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

public class MyArticleActivity extends BaseAppCompatActivity {
    /**
     * Array order fixes tab order: index 0 is published and index 1 is submitted, for both pages
     * and titles.
     */
    private static final String[] CHANNELS = new String[]{"已发布", "已投稿"};
    DialogPublicHeader publicHeader;

    private ViewPager mViewPager;
    /**
     * Arrays.asList returns a fixed-size list backed by CHANNELS, so labels are changed by editing
     * the array, not by adding to the list.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * Stays null when the activity starts without extras, as it does through go.
     */
    String content;
    private MyArticleAdapter mExamplePagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide public_header, view_pager and magic_indicator4, all looked up
        // below.
        setContentView(R.layout.activity_follow);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);

        // Uses publicHeader, so it must follow the findViewById above.
        setUpCustomNavBar();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            content = extras.getString("search");
        }
        // Built after the extras are read so the search text reaches the adapter.
        mExamplePagerAdapter = new MyArticleAdapter(getSupportFragmentManager(),mDataList,content);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mExamplePagerAdapter);

        initMagicIndicator4();
    }
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("我的文章");
        publicHeader.getRightItemImageView().setImageResource(R.drawable.submission_icon);
        publicHeader.getRightItemImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the login flow starts and the click ends; the submission screen
                // opens only for a logged-in user.
                if(!App.me.loginCenter2.isLoggedin()){
                    App.me.loginCenter2.logIn(MyArticleActivity.this);
                    return;
                }
                Intent intent=new Intent(MyArticleActivity.this,SubmissionActivity.class);
                startActivity(intent);
            }
        });
        // The text and image return controls both just finish the activity.
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyArticleActivity.this.finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyArticleActivity.this.finish();
            }
        });
    }
    /**
     * Runs after mViewPager has its adapter, since the title clicks and bind below act on that
     * pager.
     */
    private void initMagicIndicator4() {
        final MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator4);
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

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Each title gets width / 2, for example 540 px each on a 1080 px-wide screen; the
                // divisor 2 matches the two labels.
                int width = dm.widthPixels;

                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setWidth(width / 2);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorTextNor));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorTextSel));
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured as final, so each title switches to its own page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                // The title sits inside a badge wrapper; no badge is set here.
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In wrap-content mode the underline spans the title's content rather than the
                // full half-screen cell.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.main_colors));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Dividers between titles are 0 dp wide, so they take no space and the titles stay edge to
        // edge.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(MyArticleActivity.this, 0d);
            }
        });
        // Hooks pager scroll and page-selection events to the indicator so the underline and title
        // colours follow swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
    /**
     * Starts the screen with no extras, so content stays null and the adapter gets no search text.
     */
    public static void go(Context context){
        context.startActivity(new Intent(context,MyArticleActivity.class));
    }
}
