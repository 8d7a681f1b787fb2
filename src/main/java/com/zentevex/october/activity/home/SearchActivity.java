/*
 * Search results for the keyword chosen in SearchHisActivity: a pager of an activity tab and an
 * organisation tab (SearchAdapter), opened on the tab of the chosen type. Tapping the keyword goes
 * back to SearchHisActivity, which replaces this screen through mSearchActivity.
 */
package com.zentevex.october.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zentevex.october.ExFragmentActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.SearchAdapter;
import com.zentevex.october.pages.search.SearchHisActivity;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.Arrays;

public class SearchActivity extends ExFragmentActivity implements View.OnClickListener {
    /**
     * Set to the newest instance in onCreate; onDestroy clears it only if it still points to the
     * instance being destroyed.
     */
    public static Activity mSearchActivity;

    private ViewPager mViewPager;
    private TextView tvTabActivity, tvTabGroup;
    /** 0 activities, 1 articles, 2 organisations, as SearchHisActivity sends it. */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mSearchActivity = this;
        String search = getIntent().getStringExtra("search");
        type = getIntent().getIntExtra("type", 0);
        DialogPublicHeader header = (DialogPublicHeader) findViewById(R.id.public_header);
        header.reset();
        header.getBtn_return().setImageResource(R.drawable.return_icon);
        header.getBtn_return().setOnClickListener(this);
        header.getTitleView().setText("搜索");
        TextView tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setText(search);
        tvSearch.setOnClickListener(this);
        tvTabActivity = (TextView) findViewById(R.id.tv_tab_activity);
        tvTabGroup = (TextView) findViewById(R.id.tv_tab_group);
        tvTabActivity.setOnClickListener(this);
        tvTabGroup.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // A missing search extra becomes an empty keyword, so SearchAdapter never receives null;
        // the two titles fix the page order as activities at 0 and organisations at 1.
        mViewPager.setAdapter(new SearchAdapter(getSupportFragmentManager(), Arrays.asList("活动", "组织"), search == null ? "" : search));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        // The pager has no articles page: type 2 opens page 1, while 0, 1 and any other value open
        // page 0, so for example type 1 shows the activity tab.
        int tab = type == 2 ? 1 : 0;
        mViewPager.setCurrentItem(tab);
        // setCurrentItem(0) on a fresh pager that is already at 0 fires no onPageSelected, so the
        // labels are coloured directly here as well.
        showTab(tab);
    }

    /**
     * Uses the same colouring rule as the ranking tabs: the label of the chosen page gets
     * colorTextSel and the other gets colorTextNor.
     */
    private void showTab(int position) {
        tvTabActivity.setTextColor(getResources().getColor(position == 0 ? R.color.colorTextSel : R.color.colorTextNor));
        tvTabGroup.setTextColor(getResources().getColor(position == 1 ? R.color.colorTextSel : R.color.colorTextNor));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_tab_activity) {
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.tv_tab_group) {
            mViewPager.setCurrentItem(1);
        } else if (id == R.id.tv_search) {
            // The current type goes back to the history screen so that a new search keeps the same
            // category; this screen is not finished here.
            startActivity(new Intent(this, SearchHisActivity.class).putExtra("type", type));
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If a newer SearchActivity has already set the static field, the older one being
        // destroyed leaves it alone, so the handle keeps pointing at the live screen.
        if (mSearchActivity == this) {
            mSearchActivity = null;
        }
    }
}
