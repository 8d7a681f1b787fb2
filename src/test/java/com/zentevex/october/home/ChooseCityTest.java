/*
 * Drives the two city pickers. AreaFilterActivity's choice updates the selected city, the home tab
 * label, the saved location and the recent-cities list. AreaFilterActivity1 posts the chosen city
 * as an event on the Otto bus. Helpers open the first picker once its provinces have loaded and
 * pick a province and a city by displayed name. A small subscriber catches the second picker's bus
 * event.
 */
package com.zentevex.october.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.pages.areafilter.AreaFilterActivity;
import com.zentevex.october.pages.areafilter.AreaFilterActivity1;
import com.zentevex.october.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChooseCityTest extends AppTestBase {

    /**
     * Opens the picker with type 0 and returns once province rows exist, since they load
     * asynchronously.
     */
    static AreaFilterActivity openPicker() {
        AreaFilterActivity picker = Robolectric.buildActivity(AreaFilterActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        LinearLayout provinces = picker.findViewById(R.id.llProvince);
        waitFor("the provinces", () -> provinces.getChildCount() > 0);
        return picker;
    }

    /** Taps the province tab of that short name, then the city of that name in the all-city grid. */
    static void choose(AreaFilterActivity picker, String province, String city) {
        LinearLayout provinces = picker.findViewById(R.id.llProvince);
        // Every province row with a matching name is clicked, not just the first. With no match
        // nothing is clicked.
        for (int i = 0; i < provinces.getChildCount(); i++) {
            if (province.equals(((TextView) provinces.getChildAt(i).findViewById(R.id.tvText)).getText().toString())) {
                provinces.getChildAt(i).performClick();
            }
        }
        GridView all = picker.findViewById(R.id.all_city_grid);
        // Cities are matched by getName on the grid adapter's Area.City items. The first match is
        // clicked and the method returns, and a name with no match fails the test.
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            if (city.equals(((com.zentevex.october.request.area.Area.City) all.getAdapter().getItem(i)).getName())) {
                all.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no city " + city);
    }

    @Test
    public void choosingACityChangesTheHomeTabCityAndTheRecentList() {
        MainActivity main = HomeTabTest.openHome(HomeTabTest.NINGBO, "宁波市");
        AreaFilterActivity picker = openPicker();
        assertEquals("热门城市", ((TextView) picker.findViewById(R.id.hc_label_name)).getText().toString());
        assertEquals(5, ((GridView) picker.findViewById(R.id.hot_city_in_recommend_grid)).getAdapter().getCount());
        choose(picker, "浙江", "杭州市");
        // Choosing finishes the picker and sets select_city's id. The home label updates
        // asynchronously, while the saved location and latestAskCity hold the city's name.
        assertTrue(picker.isFinishing());
        assertEquals("1476084112357362988eba11e682992c56dcba85b9", App.me.select_city.id);
        TextView label = main.findViewById(R.id.city_textview);
        waitFor("the home city label", () -> "杭州市".equals(label.getText().toString()));
        assertTrue(App.me.mSharedPreferences.getString("location_city2", "").contains("杭州市"));
        assertTrue(SharedPreferencesUtils.getShareData("latestAskCity").contains("杭州市"));
    }

    @Test
    public void recentCitiesKeepTheLastThreeOnceEach() {
        // The recent grid keeps three cities with 宁波市 first and 嘉兴市 last. The second 杭州市 therefore
        // does not move that city to the newest place.
        String[] picks = {"杭州市", "宁波市", "杭州市", "温州市", "嘉兴市"};
        for (String c : picks) {
            choose(openPicker(), "浙江", c);
        }
        GridView recent = openPicker().findViewById(R.id.latest_ask_grid);
        assertEquals(3, recent.getAdapter().getCount());
        assertEquals("宁波市", ((com.zentevex.october.request.area.Area.City) recent.getAdapter().getItem(0)).getName());
        assertEquals("嘉兴市", ((com.zentevex.october.request.area.Area.City) recent.getAdapter().getItem(2)).getName());
    }

    /** Keeps the area the older picker reports on the bus. */
    public static class AreaCatcher {
        /**
         * The last city posted; null until an event arrives.
         */
        com.zentevex.october.request.area.Area.City city;

        /**
         * Otto calls this for each OnAreaSelectedEvent posted while the catcher is registered.
         */
        @com.squareup.otto.Subscribe
        public void on(com.zentevex.october.pages.areafilter.OnAreaSelectedEvent e) {
            city = e.city;
        }
    }

    /**
     * Returns the first row whose tvText equals the name and fails the test when none does; unlike
     * choose, it stops at the first match.
     */
    static View rowNamed(LinearLayout rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tvText)).getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void registrationsPickerReportsTheChosenCityOfAProvince() {
        AreaCatcher catcher = new AreaCatcher();
        // Registered before the picker starts so the event posted on choosing is caught, and
        // unregistered once the checks pass.
        com.zentevex.october.BusProvider.getInstance().register(catcher);
        AreaFilterActivity1 picker = Robolectric.buildActivity(AreaFilterActivity1.class, new Intent().putExtra("type", 1)).setup().get();
        LinearLayout provinces = picker.findViewById(R.id.llProvince), cities = picker.findViewById(R.id.llCity);
        waitFor("the provinces and hot cities", () -> provinces.getChildCount() > 1 && cities.getChildCount() > 1);
        assertEquals(6, cities.getChildCount()); // the located city, then the five hot cities
        // Picking 浙江省 replaces the rows with that province's five cities. Tapping 宁波市 posts its id
        // on the bus and finishes the picker.
        rowNamed(provinces, "浙江省").performClick();
        assertEquals(5, cities.getChildCount());
        rowNamed(cities, "宁波市").performClick();
        assertEquals(HomeTabTest.NINGBO, catcher.city.id);
        assertTrue(picker.isFinishing());
        com.zentevex.october.BusProvider.getInstance().unregister(catcher);
    }
}
