/*
 * Exercises a show's detail screen for topics t1, t2 and t3, comparing what it displays with what
 * the server holds in its comments, clicks and shows lists. open builds GYShowDetailActivity for a
 * topic id, and clicks counts the stored like records for one topic, so counts on screen can be
 * checked against stored ones. The tests check liking, commenting and deleting one's own show;
 * taking a like back with a second tap; blocking a show so the feed no longer lists it; and the
 * menu on a comment for a logged-out viewer.
 */
package com.zentevex.october.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A show's page: like it, comment on it; its author deletes it. */
public class ShowDetailTest extends AppTestBase {

    @Test
    public void likeAndCommentAShowThenDeleteOwnShow() {
        logIn();
        GYShowDetailActivity show = open("t1");
        // The show loads after the activity is built, so the test waits for the author's name.
        waitFor("the show", () -> "李四".equals(text(show, R.id.tvName)));
        assertEquals("今天在北山街劝导游客文明出行", text(show, R.id.tvContent));
        // The likes tab starts at one. btnRight is invisible because t1 is not the logged-in
        // user's show.
        assertEquals("1", text(show, R.id.tvTabRight));
        assertEquals(View.INVISIBLE, show.findViewById(R.id.btnRight).getVisibility());

        show.findViewById(R.id.do_show_like).performClick();
        waitFor("the like", () -> "2".equals(text(show, R.id.tvTabRight)));
        // Two stored like records after a single like means one was already there, which matches
        // the tab going from 1 to 2.
        assertEquals(2, clicks("t1"));
        show.findViewById(R.id.llRight).performClick();
        // The likes list exists only once its tab is opened, so the wait checks that the view
        // exists before reading its count.
        waitFor("the likes tab", () -> show.findViewById(R.id.zan_list) != null
                && ((ListView) show.findViewById(R.id.zan_list)).getAdapter().getCount() == 2);

        show.findViewById(R.id.do_comment).performClick();
        // The comment box is a dialog, and the latest dialog is the one just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtComment)).setText("辛苦了");
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitFor("the comment", () -> "1".equals(text(show, R.id.tvTabLeft)));
        JsonObject comment = server.store.find("comments", "content", "辛苦了");
        // The comment is stored against the show by type card_show and type_id t1.
        assertEquals("card_show", comment.get("type").getAsString());
        assertEquals("t1", comment.get("type_id").getAsString());
        show.findViewById(R.id.llLeft).performClick();
        LinearLayout thread = show.findViewById(R.id.llContent);
        // The thread fills after its tab is opened; a single child row is the new comment.
        waitFor("the comment in the thread", () -> thread.getChildCount() == 1);
        assertEquals("辛苦了", ((TextView) thread.getChildAt(0).findViewById(R.id.tvComment)).getText().toString());

        GYShowDetailActivity mine = open("t2");
        waitFor("my show", () -> "张三".equals(text(mine, R.id.tvName)));
        // t2's author is the logged-in user, so the delete button shows.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btnRight).getVisibility());
        mine.findViewById(R.id.btnRight).performClick();
        // The latest dialog is the delete confirmation, and tvConfirm accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor("the deletion", mine::isFinishing);
        // find returns null once the show has left the store.
        assertNull(server.store.find("shows", "topicid", "t2"));
    }

    @Test
    public void aSecondTapTakesTheLikeBackAndABlockedShowLeavesTheFeed() {
        logIn();
        GYShowDetailActivity show = open("t3");
        waitFor("the show", () -> "三江口巡河一圈".equals(text(show, R.id.tvContent)));
        show.findViewById(R.id.do_show_like).performClick();
        // After one like the count shows as 1 and is visible. After the take-back it hides rather
        // than showing zero.
        waitFor("the like", () -> "1".equals(text(show, R.id.tvTabRight)) && show.findViewById(R.id.tvTabRight).getVisibility() == View.VISIBLE);
        show.findViewById(R.id.do_show_like).performClick();
        waitFor("the like taken back", () -> show.findViewById(R.id.tvTabRight).getVisibility() == View.GONE);
        // No like record remains for t3, so the second tap removed the first tap's record.
        assertEquals(0, clicks("t3"));

        show.findViewById(R.id.do_show_other_function).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_actions)).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // The detail screen is already finishing right after the confirm, checked with no wait.
        assertTrue(show.isFinishing());
        // A fresh main screen loads the feed again, and no row in it may be t3.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gongyi_show).performClick();
        waitFor("the show tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) != null
                && !main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getChildFragmentManager().getFragments().isEmpty()
                && main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getChildFragmentManager().getFragments().get(0).getView() != null);
        View page = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getChildFragmentManager().getFragments().get(0).getView();
        ListView feed = ((RefreshableListView) page.findViewById(R.id.refreshable_view)).getListView();
        waitFor("the feed", () -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            assertNotEquals("t3", ((GongYiShowBean.DataBean) feed.getAdapter().getItem(i)).getTopicid());
        }
    }

    @Test
    public void loggedOutACommentsMenuOffersReplyAndReport() {
        // This comment exists only for this test and is removed once the thread has loaded it.
        JsonObject comment = new JsonObject();
        comment.addProperty("messageid", "m-t1");
        comment.addProperty("type", "card_show");
        comment.addProperty("type_id", "t1");
        comment.addProperty("zyzid", "u1");
        comment.addProperty("pid", "");
        comment.addProperty("content", "辛苦了");
        comment.addProperty("create_time", System.currentTimeMillis() / 1000);
        server.store.list("comments").add(comment);
        GYShowDetailActivity show = open("t1");
        show.findViewById(R.id.llLeft).performClick();
        LinearLayout thread = show.findViewById(R.id.llContent);
        // The thread must show the comment before the test opens its menu.
        waitFor("the comment in the thread", () -> thread.getChildCount() == 1);
        server.store.list("comments").remove(comment); // the other tests of the class start with none
        thread.getChildAt(0).findViewById(R.id.img_action).performClick();
        // The action button opens a popup window, read from the application's shadow.
        View menu = shadowOf(App.me).getLatestPopupWindow().getContentView();
        // With no user logged in, the menu's first entry is reply and its second is report.
        assertEquals("回复", text(menu, R.id.first_call));
        assertEquals("举报", text(menu, R.id.second_call));
    }

    /**
     * Builds a detail screen for the given topic id through create, start and resume.
     */
    static GYShowDetailActivity open(String topicid) {
        Intent intent = new Intent(App.me, GYShowDetailActivity.class).putExtra("topicid", topicid);
        return Robolectric.buildActivity(GYShowDetailActivity.class, intent).setup().get();
    }

    /**
     * Counts like records whose type_id is the topic; records of other topics add 0. For example,
     * records for t1, t3 and t1 give 2 for t1.
     */
    static int clicks(String topicid) {
        int n = 0;
        for (JsonElement e : server.store.list("clicks")) {
            n += topicid.equals(e.getAsJsonObject().get("type_id").getAsString()) ? 1 : 0;
        }
        return n;
    }
}
