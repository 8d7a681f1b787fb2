/*
 * Checks the activity detail screen against the test server's activity a1: its fields, the ensure
 * icons, the people signed up, following, the distance from a located fix, the map link, and
 * drawing when parts of the answer are missing or fail. open builds the screen and waits for the
 * title, because the detail loads asynchronously. CommentTest reuses open.
 */
package com.zentevex.october.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.LaunchActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.show.LocationMapActivity;
import com.zentevex.october.pages.activity.ActivitiesPeopleActivity;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import october.server.Server;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ActivityDetailTest extends AppTestBase {

    /**
     * The activity id travels in the intent extra. The title becomes non-empty once the detail has
     * been drawn.
     */
    static ActivityDetailActivity open(String id) {
        Intent intent = new Intent().putExtra(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, id);
        ActivityDetailActivity act = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
        TextView title = act.findViewById(R.id.title_textView);
        waitFor("the detail", () -> title.getText().length() > 0);
        return act;
    }

    /**
     * Matches the follow as text in the serialized follows list, so it depends on zyzid, type and
     * type_id being stored in that order.
     */
    private static boolean followsA1() {
        return server.store.list("follows").toString().contains("\"zyzid\":\"u1\",\"type\":\"recruit_activity\",\"type_id\":\"a1\"");
    }

    @Test
    public void detailShowsTheActivityItsEnsuresAndItsPeople() {
        logIn();
        ActivityDetailActivity act = open("a1");
        assertEquals("西湖环湖清洁行动", text(act, R.id.title_textView));
        assertEquals("西湖志愿者协会", text(act, R.id.tvDepartmentName));
        // The signed-up count and the recruit total are separate views, the total carrying its own
        // " / " prefix.
        assertEquals("1", text(act, R.id.tvSignup));
        assertEquals(" / 30", text(act, R.id.tvRecruit));
        assertEquals("我已报名", text(act, R.id.tvAdd));
        assertEquals("2030.02.01 - 2030.02.04", text(act, R.id.tvDateScope));
        LinearLayout ensures = act.findViewById(R.id.ll_volunteer_ensure);
        assertEquals(7, ensures.getChildCount()); // in the dictionary's order: 提供饮水 5th, 志愿者保险 6th
        // Icons are compared by the resource each drawable was created from. The first is drawn
        // off and the fifth on.
        assertEquals(R.mipmap.ensure_meal_off, shadowOf(((ImageView) ensures.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ensure_water_on, shadowOf(((ImageView) ensures.getChildAt(4)).getDrawable()).getCreatedFromResId());
        assertEquals(1, ((LinearLayout) act.findViewById(R.id.llPersons)).getChildCount());
        // Records the current state and waits for its opposite, so the test holds whether a1
        // started out followed or not.
        boolean followed = followsA1();
        act.findViewById(R.id.lin_collection).performClick();
        waitFor("the follow turned", () -> followsA1() != followed);

        act.findViewById(R.id.llGoPersons).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActivitiesPeopleActivity.class.getName(), next.getComponent().getClassName());
        ActivitiesPeopleActivity people = Robolectric.buildActivity(ActivitiesPeopleActivity.class, next).setup().get();
        ListView list = ((RefreshableListView) people.findViewById(R.id.refreshable_view)).getListView();
        // The people list loads asynchronously; a1 has one person signed up.
        waitFor("the people signed up", () -> list.getAdapter().getCount() == 1);
        assertEquals("三", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void afterThePrivacyConsentTheDistanceIsFromTheLocatedFix() {
        // Confirming the privacy dialog on launch lets location start. A fix counts as arrived
        // once earth_lat is non-zero.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor("the fix", () -> App.me.earth_lat != 0);
        // the fix (30.2590, 120.1488 on this machine) is 606 m from the activity (30.2587, 120.1551)
        assertEquals("606m  |  杭州市西湖区断桥", text(open("a1"), R.id.tvDistance));
    }

    @Test
    public void theAddressOpensTheMapWithAMarkerOnTheActivity() {
        ActivityDetailActivity act = open("a1");
        act.findViewById(R.id.goto_map).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(LocationMapActivity.class.getName(), next.getComponent().getClassName());
        LocationMapActivity map = Robolectric.buildActivity(LocationMapActivity.class, next).setup().get();
        assertEquals("杭州市西湖区断桥", text(map, R.id.tv_address));
        assertEquals("杭州市西湖区断桥", text(map, R.id.tv_address_detail));
        com.baidu.mapapi.map.BaiduMap baidu = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.map_view)).getMap();
        // The map holds exactly one overlay, the marker. Its position and the map's centre match
        // the activity within 1e-6 degrees.
        assertEquals(1, baidu.getOverlays().size());
        com.baidu.mapapi.model.LatLng at = ((com.baidu.mapapi.map.Marker) baidu.getOverlays().get(0)).getPosition();
        assertEquals(30.2587, at.latitude, 1e-6);
        assertEquals(120.1551, at.longitude, 1e-6);
        assertEquals(30.2587, baidu.getMapStatus().target.latitude, 1e-6);
    }

    /** A detail without share info draws, and so does one a pull loads after the ensure list failed. */
    @Test
    public void theDetailDrawsWithoutShareInfoOrEnsureList() {
        logIn();
        // The one-element array lets the lambda reach the endpoint that answer returns. That
        // endpoint's reply is deep-copied before app_share is removed, so the stored detail is
        // left as it was.
        Server.Endpoint[] own = new Server.Endpoint[1];
        own[0] = answer("activity_detail", p -> {
            JsonObject a = ((JsonObject) own[0].answer(p)).deepCopy();
            a.getAsJsonObject("data").remove("app_share");
            return a;
        });
        // The dictionary endpoint throws, so the ensure list request fails.
        answer("other_basic_data", p -> {
            throw new IllegalStateException("the dictionary is down");
        });
        // Cleared so the checks below see only this screen's requests.
        server.calls.clear();
        ActivityDetailActivity act = Robolectric.buildActivity(ActivityDetailActivity.class,
                new Intent().putExtra(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, "a1")).setup().get();
        // Waits until the dictionary call has been made and a further 300 ms have passed. Then the
        // detail must still be unrequested, so the detail drawn below comes only from the pull.
        long settled = System.currentTimeMillis() + 300;
        waitFor("the ensure list's failure", () -> server.calls.contains("other_basic_data") && System.currentTimeMillis() > settled);
        assertFalse(server.calls.contains("activity_detail"));
        PullToRefreshLayout refresh = act.findViewById(R.id.refresh_view);
        pullDown(refresh);
        TextView title = act.findViewById(R.id.title_textView);
        waitFor("the detail", () -> "西湖环湖清洁行动".equals(title.getText().toString()));
        // With the dictionary down, no ensure icons are drawn.
        assertEquals(0, ((LinearLayout) act.findViewById(R.id.ll_volunteer_ensure)).getChildCount());
    }
}
