/*
 * Exercises the organisation screens against the fake server's store: the city list and its type
 * filter, and the detail page's join, quit and set-main actions. It also covers the user's
 * organisations by review status, the volunteer and organisation rankings, and the refusals for
 * closed recruitment, a logged-out user and a failed reload. Several tests change the
 * departmentMembers and departments lists, so a @Before step restores both from a copy of the
 * store taken at the first test. Helpers open a detail page and wait for its name, confirm the
 * latest dialog and read the tip that answers it, find a membership row, and add hour records that
 * feed the rankings.
 */
package com.zentevex.october.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.home.GroupListActivity;
import com.zentevex.october.activity.home.LoveRankAcitivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.personal.EnteredGroupActivity;
import com.zentevex.october.adapter.EnteredGroupAdapter;
import com.zentevex.october.bean.EnteredGroupBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Organisations: the list, the detail page (join, quit, main), my organisations, and the rankings. */
public class GroupTest extends AppTestBase {

    /**
     * City id used as the chosen city, the relative city and the saved location in these tests.
     */
    private static final String HANGZHOU = "1476084112357362988eba11e682992c56dcba85b9";
    private static JsonElement seed;

    /** Each test starts from the seeded memberships and organisations. */
    @Before
    public void restoreMemberships() {
        // Only the first call copies, so every later restore returns to the state seen when the
        // first test began.
        if (seed == null) {
            seed = server.store.data.deepCopy();
        }
        // Only these two lists are restored; others, such as hourRecords, keep what earlier tests
        // added. A fresh deepCopy each time keeps a test's edits out of the saved seed.
        server.store.data.add("departmentMembers", seed.getAsJsonObject().get("departmentMembers").deepCopy());
        server.store.data.add("departments", seed.getAsJsonObject().get("departments").deepCopy());
    }

    /** Hangzhou chosen, its area file kept and its relative area set, as start-up leaves them. */
    private static void chooseHangzhou() throws Exception {
        // Fetches the area file from the fake server and saves it as area-mobile.json under the
        // app. It then sets the selected and relative city fields directly, with an empty county.
        try (InputStream in = new URL(server.baseUrl() + "other/area-mobile?version=0").openStream()) {
            FileUtils.writeFileData(App.me, "area-mobile.json", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        App.me.select_city = new Area.City();
        App.me.select_city.id = HANGZHOU;
        App.me.relative_province = "330000";
        App.me.relative_city = HANGZHOU;
        App.me.relative_county = "";
    }

    @Test
    public void organisationListFiltersByTypeAndOpensTheDetail() throws Exception {
        chooseHangzhou();
        // With Hangzhou as the relative city the list holds three organisations, the first being
        // 西湖区志愿者协会.
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListView rows = ((RefreshableListView) list.findViewById(R.id.refreshable_view)).getListView();
        waitFor("the city's organisations", () -> rows.getAdapter().getCount() == 3);
        TextView name = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvName);
        assertEquals("西湖区志愿者协会", name.getText().toString());

        // The service button opens a popup of organisation types. Choosing 志愿团队 refilters the list
        // to one organisation and puts the type's name in tvService.
        list.findViewById(R.id.serviceBtn).performClick();
        LinearLayout types = shadowOf(App.me).getLatestPopupWindow().getContentView().findViewById(R.id.llContent);
        assertEquals(3, types.getChildCount()); // 组织类型 (all) and the two categories
        types.getChildAt(2).performClick(); // 志愿团队
        waitFor("the type's organisations", () -> rows.getAdapter().getCount() == 1);
        assertEquals("志愿团队", ((TextView) list.findViewById(R.id.tvService)).getText().toString());

        // Position 0 is the only filtered row. Its detail intent carries d3 under
        // BUNDLE_KEY_GROUP_ID.
        rows.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d3", detail.getStringExtra(GroupDetailActivity.BUNDLE_KEY_GROUP_ID));
    }

    @Test
    public void organisationListAfterAFreshStartHasEveryOrganisation() {
        // With no relative area the list holds four organisations, one more than Hangzhou's three.
        App.me.relative_province = App.me.relative_city = App.me.relative_county = null; // no relative area yet
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListView rows = ((RefreshableListView) list.findViewById(R.id.refreshable_view)).getListView();
        waitFor("the organisations", () -> rows.getAdapter().getCount() == 4);
    }

    /**
     * Returns only once tvName has text, so the detail request has been answered before callers
     * read other fields or click.
     */
    private static GroupDetailActivity openDetail(String id) {
        Intent intent = new Intent(App.me, GroupDetailActivity.class).putExtra(GroupDetailActivity.BUNDLE_KEY_GROUP_ID, id);
        GroupDetailActivity page = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        waitFor("the organisation", () -> ((TextView) page.findViewById(R.id.tvName)).getText().length() > 0);
        return page;
    }

    /** Confirms the latest confirmation dialog and waits for the tip that answers it. */
    private static String confirmAndTip() {
        // Keeps the toast shown before confirming so the wait ends on a new toast, not one left
        // from an earlier step. The comparison is by reference.
        Toast before = ShadowToast.getLatestToast();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor("the answer", () -> ShadowToast.getLatestToast() != before);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTip)).getText().toString();
    }

    /**
     * Returns the row for that volunteer and organisation, or null when there is none. The join,
     * set-main and quit checks read check_status and is_main from it, or expect null after
     * quitting.
     */
    private static JsonObject membership(String zyzid, String departmentid) {
        for (JsonElement e : server.store.list("departmentMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("zyzid").getAsString().equals(zyzid) && m.get("departmentid").getAsString().equals(departmentid)) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void joinAnOrganisationThenSetMainAndQuitAnother() {
        logIn();
        GroupDetailActivity d1 = openDetail("d1");
        assertEquals("西湖区志愿者协会", text(d1, R.id.tvName));
        assertEquals("2", text(d1, R.id.tvNum2)); // approved members
        assertEquals("加入组织", text(d1, R.id.tvAdd));
        // Joining opens a confirmation dialog. Once confirmed, the membership is stored with
        // check_status 0 and the button switches to 取消报名.
        d1.findViewById(R.id.llAdd).performClick();
        assertEquals("申请发送成功\n等待组织审核", confirmAndTip());
        assertEquals("取消报名", text(d1, R.id.tvAdd));
        assertEquals("0", membership("u1", "d1").get("check_status").getAsString());

        GroupDetailActivity d3 = openDetail("d3");
        assertEquals("退出组织", text(d3, R.id.tvAdd));
        assertEquals("设为主机构", text(d3, R.id.tvSetMain));
        // Setting the main organisation shows no dialog, so the wait is for any new toast.
        // Afterwards d3's is_main is 1 and d2's is 0.
        Toast before = ShadowToast.getLatestToast();
        d3.findViewById(R.id.tvSetMain).performClick();
        waitFor("the main organisation", () -> ShadowToast.getLatestToast() != before);
        assertEquals(1, membership("u1", "d3").get("is_main").getAsInt());
        assertEquals(0, membership("u1", "d2").get("is_main").getAsInt());

        // Quitting also goes through the dialog and removes the membership row, so the lookup
        // returns null.
        d3.findViewById(R.id.llAdd).performClick();
        assertEquals("已退出该组织\n期待再次加入", confirmAndTip());
        assertEquals("加入组织", text(d3, R.id.tvAdd));
        assertNull(membership("u1", "d3"));
    }

    @Test
    public void myOrganisationsByReviewStatus() {
        logIn();
        EnteredGroupActivity mine = Robolectric.buildActivity(EnteredGroupActivity.class).setup().get();
        ViewPager pager = mine.findViewById(R.id.view_pager);
        ListView all = ((EnteredGroupAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.listView);
        // Subtracts header and footer views from the adapter count, leaving two organisations in
        // the all tab.
        waitFor("my organisations", () -> all.getAdapter().getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount() == 2);
        // At the first data index the list item is the EnteredGroupBean.DataBean itself, so the
        // name is read without inflating a row.
        assertEquals("滨江青年志愿服务队", ((EnteredGroupBean.DataBean) all.getItemAtPosition(all.getHeaderViewsCount())).getFull_name());
        View pending = ((EnteredGroupAdapter) pager.getAdapter()).getItem(1).getView(); // 审核中: none
        // The pending tab has no rows, so its lin_nodata view becomes visible once its request
        // answers.
        waitFor("the pending ones", () -> pending.findViewById(R.id.lin_nodata).getVisibility() == View.VISIBLE);
    }

    /** The ranking page (0 the month, 1 the year) shown by the ranking fragment at position of the activity's pager. */
    private static View rankPage(LoveRankAcitivity rank, int position, int period) {
        // The activity's fragments are taken in the order the fragment manager lists them: the
        // volunteers at 0 and the organisations at 1, the second existing only after its tab is
        // shown. Each fragment holds its own pager of month and year pages.
        Fragment tab = rank.getSupportFragmentManager().getFragments().get(position);
        ViewPager months = tab.getView().findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) months.getAdapter()).getItem(period).getView();
    }

    /** Whether a ranking page shows its empty message. */
    private static boolean nobodyRanked(View page) {
        // findViewsWithText collects views whose text contains the message. The page counts as
        // empty only when there is exactly one such view and it is actually shown, not merely
        // present in the layout.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        page.findViewsWithText(found, "暂未找到爱心排名", View.FIND_VIEWS_WITH_TEXT);
        return found.size() == 1 && found.get(0).isShown();
    }

    /** A credit hours record of a volunteer at a card activity, signed in at the time given (ms). */
    private static void hours(String zyzid, String cardActivity, double value, long signin) {
        JsonObject h = new JsonObject();
        // The id counts existing records, so the first record is r0 and each later one takes the
        // next number.
        h.addProperty("_id", "r" + server.store.list("hourRecords").size());
        h.addProperty("volunteerid", zyzid);
        h.addProperty("type", "creditduration");
        h.addProperty("activityid", cardActivity);
        h.addProperty("signintime", signin);
        h.addProperty("value", value);
        h.addProperty("authstatus", "1");
        server.store.list("hourRecords").add(h);
    }

    @Test
    public void rankingsOfVolunteersAndOrganisationsInTheCity() {
        // Saves Hangzhou as the located city for the ranking requests. With no hour records yet,
        // all four pages must show the empty message after four ranking_click calls: volunteers
        // and organisations, each by month and by year.
        App.me.mSharedPreferences.edit().putString("location_city2", "{\"id\":\"" + HANGZHOU + "\",\"name\":\"杭州市\"}").commit();
        LoveRankAcitivity none = Robolectric.buildActivity(LoveRankAcitivity.class).setup().get();
        // Showing the organisations tab creates its fragment, so its two pages load too.
        none.findViewById(R.id.tv_rank_group).performClick();
        waitFor("the four empty rankings", () -> java.util.Collections.frequency(server.calls, "ranking_click") == 4
                && nobodyRanked(rankPage(none, 0, 0)) && nobodyRanked(rankPage(none, 0, 1))
                && nobodyRanked(rankPage(none, 1, 0)) && nobodyRanked(rankPage(none, 1, 1)));

        // Every record but one is stamped now, so it falls in the current month.
        long now = System.currentTimeMillis();
        hours("u2", "ca1", 30, now); // 西湖区志愿者协会's activity
        hours("u4", "ca3", 21, now); // 滨江青年志愿服务队's
        hours("u1", "ca3", 12.5, now);
        hours("u3", "ca3", 8, now);
        hours("u3", "ca3", 100, now - 400L * 24 * 3600 * 1000); // more than a year ago: not this month's
        hours("u5", "ca2", 40, now); // of Ningbo
        LoveRankAcitivity rank = Robolectric.buildActivity(LoveRankAcitivity.class).setup().get();
        // The month podium comes from the records above: u2's 30 hours first, u4's 21 second and
        // u1's 12.5 third. u3's 8 this month places fourth, and u5's record at ca2 is left out.
        waitFor("the volunteers' podium", () -> text(rankPage(rank, 0, 0), R.id.name_no1).length() > 0);
        View people = rankPage(rank, 0, 0);
        assertEquals("李四", text(people, R.id.name_no1)); // 30 hours this month
        assertEquals("赵六", text(people, R.id.name_no2));
        assertEquals("30时", text(people, R.id.hours_no1));
        assertEquals("张三", text(people, R.id.name_no3));
        // The list below the podium holds only places after the third, so exactly one data row is
        // expected.
        ListView rest = ((RefreshableListView) people.findViewById(R.id.refreshable_view)).getListView();
        assertEquals(1, rest.getAdapter().getCount() - rest.getHeaderViewsCount() - rest.getFooterViewsCount()); // 王五, the fourth; 钱七 is of Ningbo

        // Organisations rank by the summed hours of their activities this month. ca3 gives 21 +
        // 12.5 + 8 = 41.5, putting d3 first, and ca1's 30 puts 西湖区志愿者协会 second; the old 100-hour
        // record does not count.
        rank.findViewById(R.id.tv_rank_group).performClick();
        waitFor("the organisations' podium", () -> rank.getSupportFragmentManager().getFragments().size() > 1
                && text(rankPage(rank, 1, 0), R.id.name_no1).length() > 0);
        View groups = rankPage(rank, 1, 0);
        assertEquals("滨江青年志愿服务队", text(groups, R.id.name_no1)); // 41.5 hours of its activity this month
        assertEquals("41.5时", text(groups, R.id.hours_no1));
        assertEquals("西湖区志愿者协会", text(groups, R.id.name_no2));
        assertTrue(groups.findViewById(R.id.lin_no2).isShown() && !nobodyRanked(groups)); // two ranked: the podium, not the empty message
        // Tapping the first podium place opens that organisation's detail with id d3.
        groups.findViewById(R.id.lin_no1).performClick();
        Intent detail = shadowOf(rank).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d3", detail.getStringExtra(GroupDetailActivity.BUNDLE_KEY_GROUP_ID));
    }

    @Test
    public void joiningNeedsAnOpenRecruitmentAndALogin() {
        // A logged-out tap on join starts LoginActivity.
        App.me.loginCenter2.logOut();
        GroupDetailActivity d1 = openDetail("d1");
        d1.findViewById(R.id.llAdd).performClick(); // a visitor is sent to log in
        assertEquals(LoginActivity.class.getName(), shadowOf(d1).getNextStartedActivity().getComponent().getClassName());

        // d4 shows 未开放招募. Even logged in, a tap opens no dialog, as the latest dialog stays the
        // same object.
        GroupDetailActivity d4 = openDetail("d4");
        assertEquals("未开放招募", text(d4, R.id.tvAdd));
        logIn();
        Dialog none = ShadowDialog.getLatestDialog();
        d4.findViewById(R.id.llAdd).performClick();
        assertSame(none, ShadowDialog.getLatestDialog());

        d1 = openDetail("d1");
        // Recruitment is closed in the store after d1's page has loaded, so the page still offers
        // to join and the confirmed request is refused. No membership is written and the label
        // stays 加入组织.
        server.store.find("departments", "departmentid", "d1").addProperty("is_recruit", 0); // recruitment closed meanwhile
        d1.findViewById(R.id.llAdd).performClick();
        assertEquals("该组织未开放招募", confirmAndTip());
        assertEquals("加入组织", text(d1, R.id.tvAdd));
        assertNull(membership("u1", "d1"));
    }

    /** A pull that reloads a refused detail ends its spinner. */
    @Test
    public void aPullOnTheDetailEndsWhenTheReloadIsRefused() {
        // The page loads normally first; only the reload started by the pull gets the refusal.
        GroupDetailActivity page = openDetail("d1");
        answer("department_detail", p -> "{\"status\":false,\"message\":\"组织不存在\"}");
        PullToRefreshLayout refresh = page.findViewById(R.id.refresh_view);
        // pullDown leaves the content shifted down while the reload runs. After the failure toast
        // the translation must be back to 0, showing the pull was ended.
        pullDown(refresh);
        View content = page.findViewById(R.id.myScrollView);
        assertTrue(content.getTranslationY() > 0);
        waitFor("the refusal", () -> "获取组织信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0f, content.getTranslationY(), 0f);
    }
}
