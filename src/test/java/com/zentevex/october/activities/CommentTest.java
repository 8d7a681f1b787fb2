/*
 * Drives comments on activity a1's detail screen and on the standalone comment screen, checking
 * both the views and the comments the server stored. send fills and confirms the latest dialog, so
 * the comment box must be the most recently opened dialog. The class also subscribes itself on the
 * bus so the last test can count CommentsEvent posts.
 */
package com.zentevex.october.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.pages.CommentActivity;
import com.zentevex.october.pages.activity.event.CommentsEvent;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentTest extends AppTestBase {

    /**
     * Works on whichever dialog opened last, so callers open the comment box just before calling
     * it.
     */
    private static void send(String text) {
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.edtComment)).setText(text);
        box.findViewById(R.id.tvConfirm).performClick();
    }

    @Test
    public void commentAndReplyOnAnActivity() {
        logIn();
        ActivityDetailActivity act = ActivityDetailTest.open("a1");
        LinearLayout comments = act.findViewById(R.id.llComents);
        // Before any comment, the no-comments placeholder shows.
        assertEquals(View.VISIBLE, act.findViewById(R.id.llNoComments).getVisibility());

        act.findViewById(R.id.llComment).performClick();
        send("活动很有意义");
        waitFor("the comment shown", () -> comments.getChildCount() == 1);
        assertEquals("活动很有意义", ((TextView) comments.getChildAt(0).findViewById(R.id.tvComment)).getText().toString());
        assertEquals("张三", ((TextView) comments.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // A top-level comment is stored with the activity's type and id and an empty pid.
        JsonObject stored = server.store.list("comments").get(0).getAsJsonObject();
        assertEquals("recruit_activity", stored.get("type").getAsString());
        assertEquals("a1", stored.get("type_id").getAsString());
        assertEquals("", stored.get("pid").getAsString());

        // A reply is stored with the first comment's messageid as pid. It shows in that row's
        // nested rv_p list, not as a new row.
        comments.getChildAt(0).findViewById(R.id.tvReply).performClick();
        send("我也去");
        waitFor("the reply shown", () -> comments.getChildCount() == 1
                && ((RecyclerView) comments.getChildAt(0).findViewById(R.id.rv_p)).getAdapter().getItemCount() == 1);
        assertEquals(stored.get("messageid").getAsString(), server.store.list("comments").get(1).getAsJsonObject().get("pid").getAsString());

        comments.getChildAt(0).findViewById(R.id.img_action).performClick(); // one's own comment: 回复 / 删除
        // On one's own comment this menu entry deletes, after the confirm dialog.
        shadowOf(App.me).getLatestPopupWindow().getContentView().findViewById(R.id.report_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor("the comment deleted", () -> comments.getChildCount() == 0);
        assertEquals(0, server.store.list("comments").size()); // its reply went with it
    }

    @Test
    public void loggedOutACommentsMenuOffersReplyAndReport() {
        logIn();
        ActivityDetailActivity act = ActivityDetailTest.open("a1");
        act.findViewById(R.id.llComment).performClick();
        send("活动很有意义");
        waitFor("the comment", () -> server.store.list("comments").size() == 1);
        // Reopened after logout, the same comment is no longer the viewer's own.
        App.me.loginCenter2.logOut();
        LinearLayout comments = ActivityDetailTest.open("a1").findViewById(R.id.llComents);
        waitFor("the comment shown", () -> comments.getChildCount() == 1);
        server.store.list("comments").remove(0); // the other tests of the class start with none
        comments.getChildAt(0).findViewById(R.id.img_action).performClick();
        View menu = shadowOf(App.me).getLatestPopupWindow().getContentView();
        assertEquals("回复", text(menu, R.id.first_call));
        assertEquals("举报", text(menu, R.id.second_call));
    }

    /**
     * Counts CommentsEvent posts received while this instance is registered. JUnit builds a new
     * instance for each test, so it starts at zero.
     */
    private int commentsEvents;

    @Subscribe
    public void onComments(CommentsEvent e) {
        commentsEvents++;
    }

    @Test
    public void commentScreenListsAndSendsAndRefusesAnEmptyComment() {
        logIn();
        BusProvider.getInstance().register(this);
        // showInput opens the comment box when the screen starts, so send can fill it without a
        // tap first.
        Intent intent = new Intent().putExtra("type", "benefit_news").putExtra("id", "n1").putExtra("showInput", true);
        CommentActivity act = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = ((RefreshableListView) act.findViewById(R.id.refreshable_view)).getListView();
        // Only calls made after this point are searched, so requests from logging in and opening
        // the screen are ignored.
        int before = server.calls.size();
        send("");
        // The empty comment is refused on the screen, and no message_insert request is made.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.subList(before, server.calls.size()).contains("message_insert"));

        send("好文章");
        waitFor("the comment listed", () -> list.getAdapter().getCount() == 1);
        // Exactly one CommentsEvent follows the one comment that was sent.
        assertEquals(1, commentsEvents);
        assertEquals("好文章", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvComment)).getText().toString());
        BusProvider.getInstance().unregister(this);
    }
}
