/*
 * Drives the two report screens under Robolectric against the fake server's store. One report is
 * on a comment and is reached from an activity's detail page through a popup; the other is on a
 * news article and opens directly with intent extras. Each test sets up state, clicks through the
 * views and polls with waitFor until the request has been answered. It then reads the newest entry
 * of the store's reports list to check what the screen sent.
 */
package com.zentevex.october.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.ReportShowActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ReportAcitivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ReportTest extends AppTestBase {

    /**
     * Builds a down event and then an up event at the child's centre and dispatches both to the
     * RecyclerView itself. The coordinates are relative to the list because getLeft and getTop
     * are. For example, a child at left 0 with width 200 is hit at x 100.
     */
    private static void tap(RecyclerView rv, View child) {
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The reports list is appended to, so its last index holds the report just sent. With an empty
     * list the index is -1 and get throws.
     */
    private static JsonObject lastReport() {
        return server.store.list("reports").get(server.store.list("reports").size() - 1).getAsJsonObject();
    }

    @Test
    public void reportAnotherVolunteersCommentWithAChosenReason() {
        // Seeds a top-level comment (empty pid) by user u0 on activity a1, so the detail page
        // lists exactly one comment whose action menu can be opened.
        JsonObject c = new JsonObject();
        c.addProperty("messageid", "m9");
        c.addProperty("type", "recruit_activity");
        c.addProperty("type_id", "a1");
        c.addProperty("zyzid", "u0");
        c.addProperty("pid", "");
        c.addProperty("content", "广告内容");
        c.addProperty("create_time", 1767484800);
        server.store.list("comments").add(c);
        logIn();
        ActivityDetailActivity act = ActivityDetailTest.open("a1");
        LinearLayout comments = act.findViewById(R.id.llComents);
        waitFor("the comment", () -> comments.getChildCount() == 1);
        comments.getChildAt(0).findViewById(R.id.img_action).performClick();
        shadowOf(App.me).getLatestPopupWindow().getContentView().findViewById(R.id.report_action).performClick();
        // The popup's report item starts ReportShowActivity. The started intent is replayed to
        // build that activity with the same extras.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ReportShowActivity.class.getName(), next.getComponent().getClassName());

        ReportShowActivity report = Robolectric.buildActivity(ReportShowActivity.class, next).setup().get();
        RecyclerView reasons = report.findViewById(R.id.rv_report);
        // The seven reasons must arrive before any choice. Submitting with none selected must show
        // the prompt and write nothing to the store.
        waitFor("the reasons", () -> reasons.getAdapter().getItemCount() == 7);
        report.findViewById(R.id.do_report).performClick();
        assertEquals("请选择举报内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.list("reports").size());

        tap(reasons, reasons.getChildAt(3)); // 虚假信息
        report.findViewById(R.id.do_report).performClick();
        waitFor("the report", report::isFinishing);
        // The report is typed message and keyed by the comment's messageid m9. Its zyzid is u1
        // from logIn, not the comment's author u0.
        assertEquals("message", lastReport().get("type").getAsString());
        assertEquals("m9", lastReport().get("type_id").getAsString());
        assertEquals("u1", lastReport().get("zyzid").getAsString());
        assertEquals("虚假信息", lastReport().get("content").getAsString());
    }

    @Test
    public void reportOfANewsArticleNeedsAReasonAndALogin() {
        // The test starts logged out. Empty content is refused first; only once content is typed
        // does the missing login cause the refusal.
        App.me.loginCenter2.logOut();
        Intent intent = new Intent().putExtra("newsid", "n1").putExtra("title", "一篇文章");
        ReportAcitivity report = Robolectric.buildActivity(ReportAcitivity.class, intent).setup().get();
        report.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写举报内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_content)).setText("内容不实");
        report.findViewById(R.id.tv_submit).performClick();
        // The login refusal arrives asynchronously, so the toast is polled. The screen must stay
        // open so the same instance can submit again.
        waitFor("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!report.isFinishing());

        // After logging in, the same screen is resubmitted with the text still in the field. The
        // news id n1 becomes type_id under type benefit_news.
        logIn();
        report.findViewById(R.id.tv_submit).performClick();
        waitFor("the report", report::isFinishing);
        assertEquals("benefit_news", lastReport().get("type").getAsString());
        assertEquals("n1", lastReport().get("type_id").getAsString());
        assertEquals("内容不实", lastReport().get("content").getAsString());
    }
}
