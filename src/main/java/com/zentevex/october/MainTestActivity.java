/*
 * Hosts a tab strip above a ViewPager whose pages are the views of view controllers, and keeps the
 * tabs, the pager and the shared navigation bar in step. A tab click moves the pager. A page
 * change moves the highlighted tab, resets the navigation bar and lets the new page's controller
 * customise it if that controller implements ICustomNavBar. The adapter keeps a list of
 * controllers indexed by page and fills it lazily, creating a map controller, a Volley request
 * controller or a plain ViewController the first time each page is asked for.
 */
package com.zentevex.october;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zentevex.october.fragments.MapViewController;
import com.zentevex.october.fragments.VolleyJsonReqFragment;
import com.zentevex.october.fragments.VolleyJsonReqViewController;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.ViewController;

import java.util.ArrayList;
import java.util.List;

public class MainTestActivity extends Activity
        implements VolleyJsonReqFragment.OnFragmentInteractionListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private CustomNavView customNav;
    /**
     * The shown code assigns this only in onCreate, so it refers to the most recently created
     * instance.
     */
    public static MainTestActivity sharedInstance;

    private TabWidget mTabWidget;
    private ViewPager mViewPager;
    private Button[] mBtnTabs;
    private ViewControllerPagerAdapter mPagerAdapter;
    /**
     * These labels fix how many tab buttons are made, while the adapter reports six pages, so
     * pages 2 to 5 have no tab.
     */
    private String[] addresses =
            new String[]{"Map", "Volley"};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedInstance = this;
        setContentView(R.layout.activity_test_main);

        customNav = (CustomNavView) findViewById(R.id.navigation_bar);

        // Index i of mBtnTabs matches pager page i, which the click listener relies on.
        mBtnTabs = new Button[addresses.length];
        mTabWidget = (TabWidget) findViewById(R.id.tabWidget1);
        mTabWidget.setStripEnabled(false);
        for (int i = 0; i < mBtnTabs.length; i++) {
            mBtnTabs[i] = new Button(this);
            mBtnTabs[i].setFocusable(true);
            mBtnTabs[i].setText(addresses[i]);
            mBtnTabs[i].setTextColor(getResources().getColorStateList(R.color.material_blue_grey_800));
            mTabWidget.addView(mBtnTabs[i]);
            mBtnTabs[i].setOnClickListener(mTabBtnClickListener);
        }
        mTabWidget.setDividerPadding(24);
        mTabWidget.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        mViewPager = (ViewPager) findViewById(R.id.viewPager1);
        // The adapter's constructor already creates the page-0 controller, so getViewController(0)
        // below returns it before the pager has instantiated any page.
        mPagerAdapter = new ViewControllerPagerAdapter(mViewPager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        // ViewPager does not fire onPageSelected for the initial page, so the first page's
        // navigation bar setup is applied here by hand. The cast throws ClassCastException if that
        // controller does not implement ICustomNavBar.
        CustomNavView.ICustomNavBar iCustomNavBar = (CustomNavView.ICustomNavBar) mPagerAdapter.getViewController(0);
        iCustomNavBar.customNavBar(customNav);
        mTabWidget.setCurrentTab(0);

    }

    /**
     * Finds the clicked button by identity and switches to the page with the same index without a
     * scroll animation; clicking the current tab does nothing.
     */
    private View.OnClickListener mTabBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mBtnTabs.length; i++) {
                if (v == mBtnTabs[i]) {
                    if (i != mViewPager.getCurrentItem()) {
                        mViewPager.setCurrentItem(i, false);
                    }
                }
            }
        }
    };

    /**
     * Runs for swipes and for tab clicks alike and gives the navigation bar a clean state first.
     * Pages with no controller, or whose controller lacks ICustomNavBar, leave the bar reset.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int newPage) {
            mTabWidget.setCurrentTab(newPage);
            customNav.reset();
            ViewController controller = mPagerAdapter.getViewController(newPage);
            if (controller != null && controller instanceof CustomNavView.ICustomNavBar) {
                ((CustomNavView.ICustomNavBar) controller).customNavBar(customNav);
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning false means the inflated menu is not displayed.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Required by the fragment listener interface; interactions are ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Each page is the root view of a ViewController, and that view is also the page key, which is
     * why isViewFromObject compares by identity.
     */
    private class ViewControllerPagerAdapter extends PagerAdapter {

        /**
         * Indexed by page position; a slot holds null until its page is first instantiated.
         */
        List<ViewController> controllers = new ArrayList<ViewController>(2);
        ViewGroup mContainer;

        public ViewControllerPagerAdapter(ViewGroup container) {
            mContainer = container;
            controllers.add(new MapViewController(container));
        }

        /**
         * Returns null both for positions past the end of the list and for slots that are still
         * null.
         */
        public ViewController getViewController(int position) {
            if (position < controllers.size()) {
                return controllers.get(position);
            }
            return null;
        }

        /**
         * Six pages are reported although only positions 0 and 1 have dedicated controllers; the
         * rest get a plain ViewController.
         */
        private final int PAGE_COUNT = 6;

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the controller stays in the list, so the page can be
            // reattached later with its state.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d(TAG, "instantiateItem:" + position + " controller: " + controllers.size());
            // Pads with nulls so that get(position) below stays in range. For example, a first
            // call for position 3 with one entry adds nulls at 1, 2 and 3.
            if (controllers.size() <= position) {
                while (controllers.size() <= position) {
                    controllers.add(null);
                }
            }
            ViewController controller = controllers.get(position);
            if (controller != null) {
                // A cached view is re-added only when it is detached, because adding a view that
                // already has a parent throws.
                if (controller.getView().getParent() == null) {
                    container.addView(controller.getView());
                }
                return controller.getView();
            }

            ViewController newController;
            switch (position) {
                case 0:
                    newController = new MapViewController(container);
                    break;
                case 1:
                    newController = new VolleyJsonReqViewController(container);
                    break;
                default:
                    newController = new ViewController(container);
                    break;
            }
            // set replaces the null slot at position, so later entries keep their indexes;
            // get(position) then returns this controller.
            controllers.set(position, newController);
            container.addView(newController.getView());
            return newController.getView();
        }
    }
}
