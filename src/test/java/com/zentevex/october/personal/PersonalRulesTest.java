/*
 * Drives three personal screens through Robolectric against the test server and checks the results
 * in the server's store. The screens are the ID-card real-name check, the objection screen for an
 * hours record, and the hours list for a year that has none. Each test logs in first. It then
 * builds a screen from the intent a plain host activity started, or from an intent it makes
 * itself. After each click it waits for a toast, a finishing screen or a visible view before
 * asserting. The store is read before and after a refused action to show that the action left it
 * unchanged.
 */
package com.zentevex.october.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.R;
import com.zentevex.october.activity.SuspectsAcitivity;
import com.zentevex.october.activity.personal.IdentificationCardAcitvity;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules the personal jobs rest on: the real-name check, objections, an empty year of hours. */
public class PersonalRulesTest extends AppTestBase {

    @Test
    public void realNameCheckPassesOnlyTheRegisteredNameIdAndMobile() {
        logIn();
        // Setting iscertification to 0 first means the final assertion of 1 proves this check set
        // it, not the starting data.
        server.store.find("users", "zyzid", "u1").addProperty("iscertification", 0);
        PersonCenterBean.InfoBean info = new Gson().fromJson("{\"mobile\":\"13800000001\"}", PersonCenterBean.InfoBean.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // go only starts the screen from host, so the started intent is taken from the host's
        // shadow and built into a real activity on the next line.
        IdentificationCardAcitvity.go(host, info, "330106199001011234", "0", "居民身份证");
        IdentificationCardAcitvity check = Robolectric.buildActivity(IdentificationCardAcitvity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        EditText name = check.findViewById(R.id.my_name);
        // A name other than the registered one must be refused with a toast. The screen must stay
        // open and the flag must remain 0.
        name.setText("李四");
        check.findViewById(R.id.next_activity).performClick();
        waitFor("the refusal", () -> "实名认证未通过，请通过上传证件照完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(check.isFinishing());
        assertEquals(0, server.store.find("users", "zyzid", "u1").get("iscertification").getAsInt());
        // The same screen is reused with the registered name: passing finishes it and the store's
        // flag becomes 1.
        name.setText("张三");
        check.findViewById(R.id.next_activity).performClick();
        waitFor("the check passed", check::isFinishing);
        assertEquals(1, server.store.find("users", "zyzid", "u1").get("iscertification").getAsInt());
    }

    @Test
    public void objectionNeedsAReasonAndIsTakenOncePerRecord() {
        logIn();
        // objection() returns only once the reason list has loaded, so the submit below happens
        // with reasons shown but none chosen.
        SuspectsAcitivity first = objection();
        // The call count is taken so the empty submit can be shown to send no request at all.
        int calls = server.calls.size();
        first.findViewById(R.id.submit).performClick();
        assertEquals("请选择或输入原因", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls.size());
        ((EditText) first.findViewById(R.id.remark)).setText("时长不对");
        first.findViewById(R.id.submit).performClick();
        waitFor("the objection", first::isFinishing);

        // A second screen for the same record h3 must be refused. It stays open and the store
        // still holds exactly one objection.
        SuspectsAcitivity second = objection();
        ((EditText) second.findViewById(R.id.remark)).setText("还是不对");
        second.findViewById(R.id.submit).performClick();
        waitFor("the refusal", () -> "您已对该记录提出过异议".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        assertEquals(1, server.store.list("hourSuspects").size());
    }

    @Test
    public void aYearWithoutHoursShowsTheEmptyList() {
        logIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GongyiListAcitvity.go(host, "信用时数", "5.5", "");
        GongyiListAcitvity list = Robolectric.buildActivity(GongyiListAcitvity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The wait needs both the hours-list request and the visible lin_kong empty view. Only
        // then is the shown year total checked as 0.0.
        waitFor("the year's list", () -> server.calls.contains("card_activity_hours_list_new")
                && list.findViewById(R.id.lin_kong).getVisibility() == View.VISIBLE);
        assertEquals("0.0", ((TextView) list.findViewById(R.id.tx_year_hour)).getText().toString());
    }

    /** The objection screen for u2's seeded record h3, as the activity's hours list opens it. */
    private static SuspectsAcitivity objection() {
        // Both calls of this method pass the same record id h3, which is what makes the second
        // objection a repeat for the same record.
        Bundle b = new Bundle();
        b.putString("id", "h3");
        b.putString("name", "李四");
        b.putLong("time", 1700000000000L);
        b.putString("num", "2.0");
        b.putString("timeS", "2023-11-15 06:13-08:13");
        SuspectsAcitivity screen = Robolectric.buildActivity(SuspectsAcitivity.class, new Intent().putExtras(b)).setup().get();
        // Waiting for a non-empty reasons adapter keeps the submit clicks in the tests from
        // running before the reasons request has been answered.
        waitFor("the reasons", () -> ((ListView) screen.findViewById(R.id.mList)).getAdapter().getCount() > 0);
        return screen;
    }
}
