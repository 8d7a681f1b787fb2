/*
 * Rankings: a pager of the personal ranking (PersonalRankFragment) and the organisation ranking
 * (OrganizationRankFragment), each with its own month / year tabs.
 */
package com.zentevex.october.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zentevex.october.ExFragmentActivity;
import com.zentevex.october.R;
import com.zentevex.october.fragment.OrganizationRankFragment;
import com.zentevex.october.fragment.PersonalRankFragment;
import com.zentevex.october.view.DialogPublicHeader;

/**
 * Holds the two-page ranking pager and its two tab labels: a label tap moves the pager, and a page
 * change recolours the labels, so the labels follow the pager whichever way the page changes.
 */
public class LoveRankAcitivity extends ExFragmentActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private TextView tvPerson, tvGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_rank);
        DialogPublicHeader header = (DialogPublicHeader) findViewById(R.id.public_header);
        header.reset();
        header.getBtn_return().setImageResource(R.drawable.return_icon);
        header.getBtn_return().setOnClickListener(this);
        header.getTitleView().setText("排行榜");
        tvPerson = (TextView) findViewById(R.id.tv_rank_person);
        tvGroup = (TextView) findViewById(R.id.tv_rank_group);
        tvPerson.setOnClickListener(this);
        tvGroup.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_rank);
        // The adapter asks getItem for a fragment only when none exists yet for that position, and
        // getCount allows positions 0 and 1, so page 0 is the personal ranking and page 1 the
        // organisation ranking.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new PersonalRankFragment() : new OrganizationRankFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        // The page-change listener does not fire for the page shown at start, so the labels are
        // coloured for page 0 here.
        showTab(0);
    }

    /**
     * Position 0 colours the personal label with colorTextSel and the group label with
     * colorTextNor; position 1 does the reverse.
     */
    private void showTab(int position) {
        tvPerson.setTextColor(getResources().getColor(position == 0 ? R.color.colorTextSel : R.color.colorTextNor));
        tvGroup.setTextColor(getResources().getColor(position == 1 ? R.color.colorTextSel : R.color.colorTextNor));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_rank_person) {
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.tv_rank_group) {
            mViewPager.setCurrentItem(1);
        } else {
            // The only other view using this listener is the header's return button, so any other
            // id closes the screen.
            finish();
        }
    }
}
