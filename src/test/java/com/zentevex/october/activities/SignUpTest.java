/*
 * Covers signing up for an activity by dates, the lists that then show the sign-up, and cancelling
 * it. It also covers the refusals when an activity is full or has ended, and the retry of a
 * refused next page of the user's sign-ups. Tests move from the detail page to DateSelectActivity
 * by replaying the started intent. They then open list screens and poll their adapters until the
 * fake server's answers have landed. Sign-ups live in the store's activitySignups list, which the
 * helpers read directly and one test edits and restores by hand.
 */
package com.zentevex.october.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.R;
import com.zentevex.october.activity.JoinedActivitiesActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.personal.EnteredActivity;
import com.zentevex.october.adapter.EnteredAdapter;
import com.zentevex.october.pages.activity.DateSelectActivity;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTestBase {

    /**
     * Returns the activity_date of the first sign-up for that activity, or null when there is
     * none. The cancel check relies on null to show the entry was removed.
     */
    private static String signupDates(String activity) {
        for (JsonElement e : server.store.list("activitySignups")) {
            if (e.getAsJsonObject().get("activityid").getAsString().equals(activity)) {
                return e.getAsJsonObject().get("activity_date").getAsString();
            }
        }
        return null;
    }

    /**
     * Reads the text of tvTip inside the latest toast's own view, so a toast with that custom view
     * must already have been shown.
     */
    private static String tip() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTip)).getText().toString();
    }

    @Test
    public void signUpByDatesShowsInMyActivitiesThenCancel() {
        logIn();
        ActivityDetailActivity detail = ActivityDetailTest.open("a2");
        // The label starts with 我要报名 before signing up and reads 我已报名 afterwards. The cancel step
        // waits for the first form to return.
        assertTrue(text(detail, R.id.tvAdd).startsWith("我要报名"));
        detail.findViewById(R.id.llAdd).performClick();
        Intent dates = shadowOf(detail).getNextStartedActivity();
        assertEquals(DateSelectActivity.class.getName(), dates.getComponent().getClassName());

        DateSelectActivity select = Robolectric.buildActivity(DateSelectActivity.class, dates).setup().get();
        ViewGroup chips = select.findViewById(R.id.flowLayout);
        assertEquals(5, chips.getChildCount()); // 随机分配 and the four days of the activity
        chips.getChildAt(0).performClick(); // drops 随机分配
        chips.getChildAt(2).performClick(); // 2030-02-02
        ((CustomNavView) select.findViewById(R.id.navigation_bar)).getRightItem().performClick();
        waitFor("the sign-up", select::isFinishing);
        assertEquals("2030-02-02", signupDates("a2"));
        assertEquals("报名成功，请等待审核", tip());

        // The sign-up must appear in GongyiListAcitvity titled 已报名活动, in JoinedActivitiesActivity
        // and in EnteredActivity's tabs. Each list expects two rows: the new sign-up plus another
        // whose status reads 已审核.
        GongyiListAcitvity mine = Robolectric.buildActivity(GongyiListAcitvity.class,
                new Intent().putExtra("title", "已报名活动")).setup().get();
        ListView list = ((RefreshableListView) mine.findViewById(R.id.refreshable_view)).getListView();
        // The list's adapter is a HeaderViewListAdapter, so the wrapped adapter is unwrapped and
        // its count includes data rows only.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor("my activities", () -> rows.getCount() == 2);
        assertEquals("社区敬老院陪伴", ((TextView) rows.getView(0, null, list).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("待审核", ((TextView) rows.getView(0, null, list).findViewById(R.id.tvStatus)).getText().toString());
        ListView joined = ((RefreshableListView) Robolectric.buildActivity(JoinedActivitiesActivity.class).setup().get()
                .findViewById(R.id.refreshable_view)).getListView();
        waitFor("the joined activities", () -> joined.getAdapter().getCount() == 2);

        // the me tab's 已报名活动: all sign-ups, then the tab of those under review
        EnteredActivity entered = Robolectric.buildActivity(EnteredActivity.class).setup().get();
        EnteredAdapter tabs = (EnteredAdapter) ((androidx.viewpager.widget.ViewPager) entered.findViewById(R.id.view_pager)).getAdapter();
        ListView all = tabs.getItem(0).getView().findViewById(R.id.listView), review = tabs.getItem(1).getView().findViewById(R.id.listView);
        waitFor("my sign-ups", () -> rows(all) == 2 && rows(review) == 1);
        // Data rows start after the header views, so the newest sign-up sits at index
        // getHeaderViewsCount() and the next row at one more.
        View newest = all.getAdapter().getView(all.getHeaderViewsCount(), null, all);
        assertEquals("社区敬老院陪伴", text(newest, R.id.title));
        assertEquals("待审核", text(newest, R.id.activity_stu));
        assertEquals("杭州市余杭区临平街道", text(newest, R.id.address));
        assertEquals("1/2", text(newest, R.id.number));
        assertEquals("已审核", text(all.getAdapter().getView(all.getHeaderViewsCount() + 1, null, all), R.id.activity_stu));
        assertEquals("社区敬老院陪伴", text(review.getAdapter().getView(review.getHeaderViewsCount(), null, review), R.id.title));

        // Reopening the detail shows 我已报名. Tapping it now opens a confirmation dialog, and
        // confirming cancels, after which no sign-up for a2 remains.
        detail = ActivityDetailTest.open("a2");
        assertEquals("我已报名", text(detail, R.id.tvAdd));
        detail.findViewById(R.id.llAdd).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvConfirm).performClick();
        // The lambda needs an effectively final variable, and detail was reassigned, so it gets
        // this copy.
        ActivityDetailActivity shown = detail;
        waitFor("the cancel", () -> text(shown, R.id.tvAdd).startsWith("我要报名"));
        assertEquals(null, signupDates("a2"));
    }

    /**
     * Counts data rows only. For example, 2 sign-ups with one header and one load-more footer give
     * an adapter count of 4, and this returns 4 - 1 - 1 = 2.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void signUpIsRefusedWhenFullAndClosedWhenRecruitmentEnded() {
        logIn();
        // Two more sign-ups by other volunteers fill a2. The user's own submission is then refused
        // with 报名人数已满, and the select screen stays open.
        for (String other : new String[]{"u7", "u8"}) {
            com.google.gson.JsonObject su = new com.google.gson.JsonObject();
            su.addProperty("activityid", "a2");
            su.addProperty("zyzid", other);
            server.store.list("activitySignups").add(su);
        }
        ActivityDetailActivity detail = ActivityDetailTest.open("a2");
        detail.findViewById(R.id.llAdd).performClick();
        DateSelectActivity select = Robolectric.buildActivity(DateSelectActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((CustomNavView) select.findViewById(R.id.navigation_bar)).getRightItem().performClick();
        waitFor("the refusal", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("报名人数已满", tip());
        assertEquals(false, select.isFinishing());
        // Three entries show the refused submission added nothing. Index 2 is removed before index
        // 1 so the second index still points at the intended entry, leaving the list with its one
        // earlier entry.
        assertEquals(3, server.store.list("activitySignups").size());
        server.store.list("activitySignups").remove(2);
        server.store.list("activitySignups").remove(1);

        // For a3 the time label reads 已结束 and the bottom bar llCommmetBottomBar is gone.
        ActivityDetailActivity ended = ActivityDetailTest.open("a3");
        assertEquals("已结束", text(ended, R.id.left_time_label));
        assertEquals(android.view.View.GONE, ended.findViewById(R.id.llCommmetBottomBar).getVisibility());
    }

    /** A refused next page of my sign-ups is asked for again, not skipped. */
    @Test
    public void aRefusedNextPageOfMySignUpsIsAskedForAgain() {
        logIn();
        List<String> nextPages = Collections.synchronizedList(new ArrayList<>());
        // Every recruit_myList call is refused with an error code, and only pages other than 1 are
        // recorded. The list is synchronized because the answer and waitFor may run on different
        // threads.
        answer("recruit_myList", p -> {
            if (!"1".equals(p.get("page"))) {
                nextPages.add(p.get("page"));
            }
            return "{\"errCode\":\"0001\",\"message\":\"稍后再试\"}";
        });
        EnteredActivity entered = Robolectric.buildActivity(EnteredActivity.class).setup().get();
        ListView all = ((EnteredAdapter) ((androidx.viewpager.widget.ViewPager) entered.findViewById(R.id.view_pager)).getAdapter()).getItem(0).getView().findViewById(R.id.listView);
        // The adapter's last item is the load-more footer, and clicking it asks for the next page.
        TextView more = (TextView) all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all); // the load-more row
        waitFor("the first page", () -> server.calls.contains("recruit_myList"));
        more.performClick();
        // After the refusal the footer text goes back to 加载更多 and the page number must not
        // advance. The second click therefore asks for page 2 again rather than page 3.
        waitFor("the next page refused", () -> nextPages.size() == 1 && "加载更多".equals(more.getText().toString()));
        more.performClick();
        waitFor("the next page again", () -> nextPages.size() == 2);
        assertEquals(Arrays.asList("2", "2"), nextPages);
    }
}
