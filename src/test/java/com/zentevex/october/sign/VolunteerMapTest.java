/*
 * Tests the volunteer map, opened from cell 6 of the home grid. In it, Baidu map overlays carry a
 * "type" and a "data" string in their extra info. The test waits for markers of the sign, org and
 * recruit types and clicks the one sign marker, which fills the card's title and organisation. It
 * then picks the first of the two list rows and checks the card activity page it opens. The
 * @Before step logs in and starts locating so the app has a position before the map is built.
 */
package com.zentevex.october.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.home.HomeTabTest;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.pages.activity.sign.SignActivityListActivity;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The volunteer map, opened from its home cell, marks what is near, its card leads on, the list opens a card activity's page. */
public class VolunteerMapTest extends AppTestBase {

    /**
     * The fine and coarse location permissions are granted and GPS enabled before the app starts
     * locating. The setup waits until earth_lat is no longer 0, the value it holds before any fix.
     */
    @Before
    public void located() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        logIn();
        App.me.onPrivacyAgreed(); // as the launcher leaves it after the consent
        App.me.initLocationManager();
        App.me.startLocating(true);
        waitFor("the app's location", () -> App.me.earth_lat != 0);
    }

    /**
     * This collects the "data" string of each overlay whose extra info has the given "type".
     * Overlays without extra info are skipped, and the result is an empty list when none match.
     */
    private static List<String> markers(BaiduMap map, String type) {
        List<String> titles = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o.getExtraInfo() != null && type.equals(o.getExtraInfo().getString("type"))) {
                titles.add(o.getExtraInfo().getString("data"));
            }
        }
        return titles;
    }

    @Test
    public void mapMarksNearbyPointsAndTheListOpensACardActivity() {
        // The home screen is opened for the given id and 杭州市; its grid fills without blocking,
        // hence the wait on the item count.
        MainActivity home = HomeTabTest.openHome("1476084112357362988eba11e682992c56dcba85b9", "杭州市");
        RecyclerView nav = home.findViewById(R.id.rv_top_grid);
        waitFor("the home's cells", () -> nav.getAdapter().getItemCount() > 0);
        HomeTabTest.row(nav, 6).performClick(); // 志愿地图
        SignActivityListActivity list = Robolectric.buildActivity(SignActivityListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        BaiduMap map = ((MapView) list.findViewById(R.id.map)).getMap();
        // The three marker types arrive on their own, so the wait needs all of them present before
        // any count is checked.
        waitFor("the markers", () -> !markers(map, "sign").isEmpty() && !markers(map, "org").isEmpty() && !markers(map, "recruit").isEmpty());
        assertEquals(1, markers(map, "sign").size()); // ca3 lies 8 km away, ca2 is closed
        assertTrue(markers(map, "sign").get(0).contains("西湖环湖文明劝导"));
        // Every sign marker is clicked; with the single one asserted above, this shows that
        // marker's card.
        for (Overlay o : map.getOverlays()) {
            if (o.getExtraInfo() != null && "sign".equals(o.getExtraInfo().getString("type"))) {
                map.clickMarker((Marker) o);
            }
        }
        assertEquals("西湖环湖文明劝导", ((TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals("西湖区志愿者协会", ((TextView) list.findViewById(R.id.second_title)).getText().toString());

        ListView rows = ((RefreshableListView) list.findViewById(R.id.refreshable_view)).getListView();
        // The list loads on its own; the wait needs exactly 2 rows, and row 0 (position 0, id 0)
        // must open SignActivityDetailActivity.
        waitFor("the list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(rows, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SignActivityDetailActivity.class.getName(), next.getComponent().getClassName());

        SignActivityDetailActivity page = Robolectric.buildActivity(SignActivityDetailActivity.class, next).setup().get();
        TextView name = page.findViewById(R.id.tvName);
        // The page fills without blocking, so the name is polled. Then the organisation, a
        // tvShowNum of "2" and a tvZanNum of "0" are checked.
        waitFor("the card activity", () -> "西湖环湖文明劝导".equals(name.getText().toString()));
        assertEquals("西湖区志愿者协会", ((TextView) page.findViewById(R.id.tvDepartmentName)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.tvShowNum)).getText().toString());
        assertEquals("0", ((TextView) page.findViewById(R.id.tvZanNum)).getText().toString());
    }
}
