/*
 * Walks the hours screens against the test server. One path goes from a year's credit-hours list
 * to one record, that activity's public hours, and an objection against another volunteer's
 * record. The other tests cover a record's evaluation through its web form, the history and honour
 * lists with their detail screens, help page and guarantee image, an honour record whose value is
 * not a number, and an empty server answer. Records added to the store's hourRecords list come
 * from the record helper. The evaluation helper opens record h1 and returns the URL its tap
 * started, which MeTabTest.page then fetches over HTTP.
 */
package com.zentevex.october.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.DanBaoActivity;
import com.zentevex.october.activity.RongyuTimeAcitivity;
import com.zentevex.october.activity.RongyuTimeGongshiAcitivity;
import com.zentevex.october.activity.SuspectsAcitivity;
import com.zentevex.october.activity.VolunteerHisMoreListActivity;
import com.zentevex.october.activity.VolunteerMoreListActivity;
import com.zentevex.october.activity.personal.GongyiTimeAcitivity;
import com.zentevex.october.activity.personal.HoursPublicAcitivity;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Credit hours of the year, a record's detail, the activity's hours and an objection to one. */
public class HoursTest extends AppTestBase {

    @Test
    public void hoursListDetailPublicHoursAndObjection() {
        logIn();
        // Sign-in is set three hours back, so even the 2.0-hour record has signed out before now.
        long now = System.currentTimeMillis() - 3 * 3600 * 1000L;
        // One record belongs to the logged-in user u1 and one to u2; only u1's 2.0 hours is
        // expected in the year figure, and u2's record h10 is the one objected to later.
        server.store.list("hourRecords").add(record("h9", "u1", "张三", now, 2.0));
        server.store.list("hourRecords").add(record("h10", "u2", "李四", now, 1.5));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GongyiListAcitvity.go(host, "信用时数", "7.5", "");
        GongyiListAcitvity list = Robolectric.buildActivity(GongyiListAcitvity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView yearHours = list.findViewById(R.id.tx_year_hour);
        // The figure awaited is 2.0, u1's added record, not the 7.5 passed to go.
        waitFor("the year's hours", () -> "2.0".equals(yearHours.getText().toString()));
        // The refreshable container wraps the real ListView, so item clicks go through
        // getListView().
        ListView rows = ((RefreshableListView) list.findViewById(R.id.refreshable_view)).getListView();
        // A null view and id 0 are enough to fire the list's item listener for position 0.
        rows.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(GongyiTimeAcitivity.class.getName(), detail.getComponent().getClassName());

        GongyiTimeAcitivity record = Robolectric.buildActivity(GongyiTimeAcitivity.class, detail).setup().get();
        TextView name = record.findViewById(R.id.name_activity);
        // Every record built by record() carries this activity name.
        waitFor("the record", () -> "西湖环保行".equals(name.getText().toString()));
        // The credit value is shown with a leading plus: 2.0 becomes "+2.0".
        assertEquals("+2.0", ((TextView) record.findViewById(R.id.credit_time)).getText().toString());
        record.findViewById(R.id.check_more).performClick();
        Intent people = shadowOf(record).getNextStartedActivity();
        assertEquals(HoursPublicAcitivity.class.getName(), people.getComponent().getClassName());

        HoursPublicAcitivity hours = Robolectric.buildActivity(HoursPublicAcitivity.class, people).setup().get();
        // The instanceof check comes first, so the cast never fails while the page is still
        // building; the adapter check then waits for loaded data.
        waitFor("the activity's hours", () -> hours.findViewById(R.id.refreshable_view) instanceof ListView
                && ((ListView) hours.findViewById(R.id.refreshable_view)).getAdapter() != null);
        ListView card = hours.findViewById(R.id.refreshable_view);
        // Row 0 is the activity's card, and its hour_more link opens the full list of volunteers'
        // hours.
        card.getAdapter().getView(0, null, card).findViewById(R.id.hour_more).performClick();
        Intent more = shadowOf(hours).getNextStartedActivity();
        VolunteerMoreListActivity all = Robolectric.buildActivity(VolunteerMoreListActivity.class, more).setup().get();
        ListView volunteers = all.findViewById(R.id.listView);
        // The adapter counts header and footer views, so they are subtracted to leave the two data
        // rows of u1 and u2.
        waitFor("the volunteers' hours", () -> volunteers.getAdapter().getCount() - volunteers.getHeaderViewsCount() - volunteers.getFooterViewsCount() == 2);

        // Rows are matched by their name text because headers and footers may have no name view,
        // and the order of the two volunteers is not assumed.
        View other = null;
        for (int i = 0; i < volunteers.getAdapter().getCount(); i++) {
            View row = volunteers.getAdapter().getView(i, null, volunteers);
            if (row.findViewById(R.id.name) != null && ((TextView) row.findViewById(R.id.name)).getText().toString().equals("李四")) {
                other = row;
            }
        }
        // If no row matched, other stays null and this call throws, failing the test.
        other.findViewById(R.id.suspects).performClick();
        Intent objection = shadowOf(all).getNextStartedActivity();
        assertEquals(SuspectsAcitivity.class.getName(), objection.getComponent().getClassName());
        SuspectsAcitivity suspects = Robolectric.buildActivity(SuspectsAcitivity.class, objection).setup().get();
        // Waiting for at least one reason keeps the submit from running before the reasons have
        // loaded.
        waitFor("the reasons", () -> ((ListView) suspects.findViewById(R.id.mList)).getAdapter().getCount() > 0);
        ((EditText) suspects.findViewById(R.id.remark)).setText("他当天没有到场");
        suspects.findViewById(R.id.submit).performClick();
        // The objection screen finishes after a successful submit, so isFinishing shows the server
        // has answered.
        waitFor("the objection", suspects::isFinishing);
        JsonArray saved = server.store.list("hourSuspects");
        // The last stored objection is taken as the new one; it must name u2's record h10 and the
        // logged-in user u1 as its creator.
        JsonObject s = saved.get(saved.size() - 1).getAsJsonObject();
        assertEquals("h10", s.get("durationflowid").getAsString());
        assertEquals("u1", s.get("createuser").getAsString());
        assertEquals("他当天没有到场", s.get("remark").getAsString());
    }

    /** Evaluation: a record's 待评价 opens its evaluation page (the home data's address); once sent, it reads 已评价 and opens the evaluation. */
    @Test
    public void aRecordIsEvaluatedOnThePageItOpens() throws Exception {
        logIn();
        // Building the main screen starts the home data load, and the wait for EVALUEZZB makes
        // sure that data has arrived before any record is opened.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the home data", () -> App.me.mSharedPreferences.getString("EVALUEZZB", null) != null);
        String form = MeTabTest.page(evaluation("待评价"));
        // Captures the action attribute of the first form tag, the address the page itself would
        // post to.
        Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]+)\"").matcher(form);
        assertTrue(form.contains("西湖环保行") && action.find());
        // The form is posted by hand, as a browser would submit it.
        HttpURLConnection post = (HttpURLConnection) new URL(action.group(1)).openConnection();
        post.setDoOutput(true);
        // The body is URL-encoded form data: the comment is percent-encoded as UTF-8 and the whole
        // body is written in UTF-8, giving a score of 4 for record h1 by user u1.
        post.getOutputStream().write(("id=h1&app_zyzid=u1&score=4&content=" + URLEncoder.encode("组织有序", "UTF-8")).getBytes("UTF-8"));
        assertTrue(new String(post.getInputStream().readAllBytes(), "UTF-8").contains("组织有序"));
        // After sending, the record must read 已评价, and the page its tap opens must show the
        // comment just sent.
        assertTrue(MeTabTest.page(evaluation("已评价")).contains("组织有序"));
    }

    /** Opens record h1's detail as the hours list does, waits for its evaluation label and taps it; returns the page it opened. */
    private static String evaluation(String label) {
        // The type extra creditduration is the same type that record() stores for credit hours.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GongyiTimeAcitivity.class).putExtra("id", "h1").putExtra("type", "creditduration");
        GongyiTimeAcitivity record = Robolectric.buildActivity(GongyiTimeAcitivity.class, i).setup().get();
        // The caller's label decides which evaluation state must be shown before the tap.
        waitFor("the record", () -> label.equals(text(record, R.id.evaluate)));
        record.findViewById(R.id.ll_evaluate).performClick();
        // Returns only the URL extra of the web screen the tap started, not the page content.
        return shadowOf(record).getNextStartedActivity().getStringExtra(WebActivity.BUNDLE_KEY_URL);
    }

    /** History: the history hours (担保书 imports) and the honour hours lists, their records and help page. */
    @Test
    public void historyAndHonourHoursListsLeadToTheirRecords() throws Exception {
        logIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GongyiListAcitvity.go(host, "历史时数", "10.0", "");
        GongyiListAcitvity history = Robolectric.buildActivity(GongyiListAcitvity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView rows = ((RefreshableListView) history.findViewById(R.id.refreshable_view)).getListView();
        // Exactly one data row is expected once the footer is excluded.
        waitFor("the history hours", () -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("担保书导入", text(row, R.id.tvTitle));
        assertEquals("+10.0", text(row, R.id.tvNum));
        assertEquals("2019年助学服务", text(row, R.id.tv_reason));
        String help = server.baseUrl() + "web/help?constant=hisdurationNb";
        // The click is repeated inside the condition, and each try reads the next started intent,
        // so the wait ends only once a click starts the web screen with the expected help URL.
        waitFor("the help link", () -> {
            history.findViewById(R.id.btnRight).performClick();
            Intent web = shadowOf(history).getNextStartedActivity();
            return web != null && help.equals(web.getStringExtra(WebActivity.BUNDLE_KEY_URL));
        });
        // The page served at the help address must carry its title text.
        assertTrue(MeTabTest.page(help).contains("历史时数说明"));

        // Tapping the history row opens RongyuTimeAcitivity, the same detail screen the honour
        // list opens below.
        rows.performItemClick(null, 0, 0);
        RongyuTimeAcitivity imported = Robolectric.buildActivity(RongyuTimeAcitivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        TextView letter = imported.findViewById(R.id.name_activity);
        waitFor("the history record", () -> "查看组织担保书".equals(letter.getText().toString()));
        assertEquals("+10.0", text(imported, R.id.credit_time));
        imported.findViewById(R.id.now_activity).performClick();
        Intent image = shadowOf(imported).getNextStartedActivity();
        assertEquals(DanBaoActivity.class.getName(), image.getComponent().getClassName());
        // The guarantee image URL is formed under the server's img path and names record h4.
        assertEquals(server.baseUrl() + "img/danbao-h4.png", image.getStringExtra("imageUrl"));

        // the honour hours: the activity's honour record (newest) and the history one
        GongyiListAcitvity.go(host, "荣誉时数", "14.0", "");
        GongyiListAcitvity honour = Robolectric.buildActivity(GongyiListAcitvity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView all = ((RefreshableListView) honour.findViewById(R.id.refreshable_view)).getListView();
        // Two data rows once the footer is excluded; row 0 is the newest, the activity's honour
        // record.
        waitFor("the honour hours", () -> all.getAdapter().getCount() - all.getFooterViewsCount() == 2);
        assertEquals("西湖环湖文明劝导", text(all.getAdapter().getView(0, null, all), R.id.tvTitle));
        all.performItemClick(null, 0, 0);
        RongyuTimeAcitivity award = Robolectric.buildActivity(RongyuTimeAcitivity.class, shadowOf(honour).getNextStartedActivity()).setup().get();
        TextView activity = award.findViewById(R.id.name_activity);
        waitFor("the honour record", () -> "西湖环湖文明劝导".equals(activity.getText().toString()));
        award.findViewById(R.id.check_more).performClick();
        Intent people = shadowOf(award).getNextStartedActivity();
        // check_more passes ca1, the activity the honour record belongs to.
        assertEquals("ca1", people.getStringExtra("id"));
        HoursPublicAcitivity hours = Robolectric.buildActivity(HoursPublicAcitivity.class, people).setup().get();
        waitFor("the activity's hours", () -> hours.findViewById(R.id.refreshable_view) instanceof ListView
                && ((ListView) hours.findViewById(R.id.refreshable_view)).getAdapter() != null);
        ListView card = hours.findViewById(R.id.refreshable_view);
        // Each card holds a nested list, listView2, of entries, and its first row opens the public
        // honour record.
        ListView his = card.getAdapter().getView(0, null, card).findViewById(R.id.listView2);
        his.getAdapter().getView(0, null, his).performClick();
        Intent gongshi = shadowOf(hours).getNextStartedActivity();
        assertEquals(RongyuTimeGongshiAcitivity.class.getName(), gongshi.getComponent().getClassName());
        RongyuTimeGongshiAcitivity record = Robolectric.buildActivity(RongyuTimeGongshiAcitivity.class, gongshi).setup().get();
        TextView value = record.findViewById(R.id.credit_time);
        // +4.0 is shown with a leading plus, like the credit record.
        waitFor("the public honour record", () -> "+4.0".equals(value.getText().toString()));
    }

    /** History: an honour record with no reason and a value that is not a number opens on both detail screens and links to its activity. */
    @Test
    public void anHonourRecordWithoutReasonOpensItsActivity() {
        logIn();
        JsonObject h = new JsonObject();
        h.addProperty("_id", "h20");
        h.addProperty("volunteerid", "u1");
        h.addProperty("type", "honorduration");
        h.addProperty("activityid", "ca1");
        h.addProperty("activityname", "西湖环湖文明劝导");
        h.addProperty("createtime", 1650000000000L);
        // A value that is not a number is the edge case here: both detail screens must still load
        // and show the activity name.
        h.addProperty("value", "待定");
        h.addProperty("status", 1);
        server.store.list("hourRecords").add(h);
        // The intent's type extra is hisduration while the stored record's type is honorduration;
        // the same intent serves both detail screens.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RongyuTimeAcitivity.class).putExtra("id", "h20").putExtra("type", "hisduration").putExtra("title", "荣誉时数");
        RongyuTimeAcitivity award = Robolectric.buildActivity(RongyuTimeAcitivity.class, i).setup().get();
        waitFor("the honour record", () -> "西湖环湖文明劝导".equals(text(award, R.id.name_activity)));
        // setClass retargets the same intent and keeps its extras, so the public screen gets the
        // same input.
        i.setClass(RuntimeEnvironment.getApplication(), RongyuTimeGongshiAcitivity.class);
        RongyuTimeGongshiAcitivity record = Robolectric.buildActivity(RongyuTimeGongshiAcitivity.class, i).setup().get();
        waitFor("the public honour record", () -> "西湖环湖文明劝导".equals(text(record, R.id.name_activity)));
        record.findViewById(R.id.now_activity).performClick();
        // now_activity opens the activity detail under the record's activityid, ca1.
        assertEquals("ca1", shadowOf(record).getNextStartedActivity().getStringExtra(SignActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID));
    }

    /**
     * Builds a credit-hours record for activity ca1 that signs out value hours after signin, in
     * milliseconds: a value of 1.5 gives 1.5 × 3,600,000 = 5,400,000 ms after sign-in.
     */
    static JsonObject record(String id, String zyzid, String name, long signin, double value) {
        JsonObject h = new JsonObject();
        h.addProperty("_id", id);
        h.addProperty("volunteerid", zyzid);
        h.addProperty("volunteername", name);
        h.addProperty("type", "creditduration");
        h.addProperty("activityid", "ca1");
        h.addProperty("activityname", "西湖环保行");
        h.addProperty("signintime", signin);
        h.addProperty("signouttime", signin + (long) (value * 3600 * 1000));
        h.addProperty("value", value);
        h.addProperty("authstatus", "1");
        h.addProperty("isface", 0);
        h.addProperty("is_evaluate", "0");
        h.addProperty("offsettotal", "0");
        return h;
    }

    /** An empty answer to a day's public hours closes the loading dialog and leaves the page as it is. */
    @Test
    public void anEmptyAnswerToADaysPublicHoursLeavesThePage() {
        logIn();
        // The handler for volunteer_hourspublicmore returns an empty string for every request.
        answer("volunteer_hourspublicmore", p -> "");
        Robolectric.buildActivity(VolunteerHisMoreListActivity.class,
                new Intent().putExtra("id", "ca1").putExtra("type", "2").putExtra("time", "2023-11-14")).setup();
        // Both conditions are needed: the call must already have been made, so a closed dialog is
        // not just the state before the request.
        waitFor("the dialog closed", () -> server.calls.contains("volunteer_hourspublicmore") && !ShadowDialog.getLatestDialog().isShowing());
    }
}
