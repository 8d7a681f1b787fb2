/*
 * Checks a city's activity list: the first page, filtering by county and by service type, ordering
 * by popularity, the empty state, and opening a detail. chooseHangzhou downloads the area file
 * from the test server and sets the selected city and relative area fields on App before each list
 * is built. row reads the bean behind a list position.
 */
package com.zentevex.october.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentevex.october.AppTestBase;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.bean.ActivityListBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.FileUtils;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityListTest extends AppTestBase {

    /** Hangzhou chosen, its area file kept and its relative area set, as start-up leaves them. */
    private static void chooseHangzhou() throws Exception {
        // The area data is fetched from the test server and saved to the app's files. The first
        // test counts six counties in the county popup.
        try (InputStream in = new URL(server.baseUrl() + "other/area-mobile?version=0").openStream()) {
            FileUtils.writeFileData(App.me, "area-mobile.json", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        App.me.select_city = new Area.City();
        App.me.select_city.id = "1476084112357362988eba11e682992c56dcba85b9";
        App.me.relative_province = "330000";
        App.me.relative_city = App.me.select_city.id;
        // An empty county goes with the 全市 label the first test expects.
        App.me.relative_county = "";
    }

    private static ActivityListBean.DataBean row(ListView list, int i) {
        return (ActivityListBean.DataBean) list.getAdapter().getItem(i);
    }

    @Test
    public void listFiltersByCountyAndServiceTypeAndOpensTheDetail() throws Exception {
        chooseHangzhou();
        ActivityListActivity act = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        ListView list = ((RefreshableListView) act.findViewById(R.id.refreshable_view)).getListView();
        // The first page holds two rows.
        waitFor("the first page", () -> list.getAdapter().getCount() == 2);
        assertEquals("全市", ((TextView) act.findViewById(R.id.tvLocation)).getText().toString());
        assertEquals("a2", row(list, 0).getId()); // newest first; the ended a3 is left out

        act.findViewById(R.id.locationBtn).performClick();
        ListView counties = shadowOf(App.me).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        assertEquals(6, counties.getAdapter().getCount());
        // Position 5 is the sixth and last county in the popup's list.
        counties.performItemClick(null, 5, 5); // 余杭区
        waitFor("the county's activities", () -> list.getAdapter().getCount() == 1);
        assertEquals("余杭区", ((TextView) act.findViewById(R.id.tvLocation)).getText().toString());
        assertEquals("a2", row(list, 0).getId());

        act.findViewById(R.id.locationBtn).performClick();
        // The popup's all button drops the county filter, bringing back both rows.
        shadowOf(App.me).getLatestPopupWindow().getContentView().findViewById(R.id.all).performClick();
        waitFor("all counties again", () -> list.getAdapter().getCount() == 2);
        act.findViewById(R.id.serviceBtn).performClick();
        LinearLayout services = shadowOf(App.me).getLatestPopupWindow().getContentView().findViewById(R.id.llContent);
        assertEquals(4, services.getChildCount()); // 服务类型 + the three categories
        // Child 0 is the header, so child 2 is the second category.
        services.getChildAt(2).performClick(); // 环境保护
        waitFor("the service type's activities", () -> list.getAdapter().getCount() == 1);
        assertEquals("环境保护", ((TextView) act.findViewById(R.id.tvService)).getText().toString());
        assertEquals("a1", row(list, 0).getId());

        act.findViewById(R.id.serviceBtn).performClick();
        ((LinearLayout) shadowOf(App.me).getLatestPopupWindow().getContentView().findViewById(R.id.llContent)).getChildAt(0).performClick();
        // Child 0 of the popup clears the service type filter.
        waitFor("all service types again", () -> list.getAdapter().getCount() == 2);
        act.findViewById(R.id.filterBtn).performClick();
        LinearLayout orders = shadowOf(App.me).getLatestPopupWindow().getContentView().findViewById(R.id.llContent);
        assertEquals(5, orders.getChildCount()); // 智能筛选 + the four order types
        // Child 0 is the header, so child 3 is the third order type.
        orders.getChildAt(3).performClick(); // 人气最高: a1 has a volunteer signed up
        waitFor("the popular order", () -> "a1".equals(row(list, 0).getId()));
        assertEquals("人气最高", ((TextView) act.findViewById(R.id.tvFilter)).getText().toString());

        // Tapping row 0 opens the detail with that row's id as the extra.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a1", next.getStringExtra(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID));
    }

    @Test
    public void aCountyWithoutActivitiesShowsTheEmptyMessage() throws Exception {
        chooseHangzhou();
        ActivityListActivity act = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        ListView list = ((RefreshableListView) act.findViewById(R.id.refreshable_view)).getListView();
        waitFor("the first page", () -> list.getAdapter().getCount() == 2);
        act.findViewById(R.id.locationBtn).performClick();
        ((ListView) shadowOf(App.me).getLatestPopupWindow().getContentView().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        // The first county in the popup has no activities.
        waitFor("the empty list", () -> list.getAdapter().getCount() == 0);
        assertEquals("上城区", ((TextView) act.findViewById(R.id.tvLocation)).getText().toString());
        // The empty view is the RefreshableListView's second child. It becomes visible with the
        // message when the adapter is empty.
        android.view.ViewGroup empty = (android.view.ViewGroup) ((RefreshableListView) act.findViewById(R.id.refreshable_view)).getChildAt(1);
        assertEquals(android.view.View.VISIBLE, empty.getVisibility());
        assertEquals("暂未找到相关活动", ((TextView) empty.getChildAt(0)).getText().toString());
    }
}
