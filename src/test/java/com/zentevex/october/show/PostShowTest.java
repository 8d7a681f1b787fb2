/*
 * Drives the show-posting flows through the real activities under Robolectric, with sign-in
 * records seeded into server.store before each screen opens. pressAddShow opens MainActivity,
 * switches to the show tab, waits for the nested page fragment and the feed request, then taps the
 * add button and returns the intent of whichever screen the app starts. The tests assert on that
 * intent's target to tell which route the app chose: an open sign-in leads to AddGYShowActivity,
 * and a signed-out one leads to the chooser of finished activities. Each test ends by reading back
 * what the server stored, or what server.calls recorded.
 */
package com.zentevex.october.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.show.ChooseActivityToMadeShowActivity;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.pages.main.gongyishow.AddGYShowActivity;

import october.server.Server;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** From the show tab's add button, a volunteer signed in at an activity posts a show with a photo. */
public class PostShowTest extends AppTestBase {

    /** The show tab's add button, pressed; the screen it starts. */
    private static Intent pressAddShow() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gongyi_show).performClick();
        // The show tab hosts its page in a child fragment manager, so both the container fragment
        // and at least one child must exist before the first child is read.
        waitFor("the show tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) != null
                && !main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getChildFragmentManager().getFragments().isEmpty());
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getChildFragmentManager().getFragments().get(0);
        // The add button is tapped only once the page has asked for its feed, that is, once
        // "weibo_list" appears in server.calls.
        waitFor("the feed", () -> server.calls.contains("weibo_list"));
        page.getView().findViewById(R.id.fab_add_show).performClick();
        ShadowActivity shadowMain = shadowOf(main);
        // The next screen starts only after the sign check answers. peek leaves the intent queued
        // while polling, and getNextStartedActivity then takes it.
        waitFor("the next screen", () -> shadowMain.peekNextStartedActivity() != null);
        return shadowMain.getNextStartedActivity();
    }

    @Test
    public void signedInVolunteerPostsAShowWithAPhoto() throws Exception {
        logIn();
        // This is an open sign-in for u1: status 1, no signout_time, and signed in ten minutes ago
        // (now in seconds minus 600).
        JsonObject sign = new JsonObject();
        sign.addProperty("signid", "sg-post");
        sign.addProperty("zyzid", "u1");
        sign.addProperty("card_activityid", "ca1");
        sign.addProperty("card_activityname", "西湖环湖文明劝导");
        sign.addProperty("sign_time", System.currentTimeMillis() / 1000 - 600);
        sign.addProperty("status", 1);
        server.store.list("cardSigns").add(sign);

        Intent add = pressAddShow();
        // With an open sign-in the chooser is skipped and the post screen opens straight away.
        assertEquals(AddGYShowActivity.class.getName(), add.getComponent().getClassName());

        AddGYShowActivity post = Robolectric.buildActivity(AddGYShowActivity.class, add).setup().get();
        // The activity name on the post screen comes from the seeded sign-in, so the intent
        // carried it over.
        assertEquals("西湖环湖文明劝导", ((TextView) post.findViewById(R.id.tv_activity_name)).getText().toString());
        ((EditText) post.findViewById(R.id.et_content)).setText("清理湖边落叶");
        // Tapping add picture starts a picker for a result. Its request intent is captured so the
        // result can be delivered back to that same request.
        post.findViewById(R.id.tv_add_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        File photo = File.createTempFile("show", ".jpg");
        // Five bytes are enough here, because the uploaded file's length is compared with 5 at the
        // end.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // The picker answers with a string list under "select_result" holding one path, which must
        // add exactly one thumbnail to ll_pics.
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        assertEquals(1, ((LinearLayout) post.findViewById(R.id.ll_pics)).getChildCount());

        // btn_right sends the post. The activity finishing is the sign that the post has come
        // back.
        post.findViewById(R.id.btn_right).performClick();
        waitFor("the show to be posted", post::isFinishing);
        JsonObject stored = null;
        // The stored show is found by its content. If none matches, stored stays null and the next
        // line throws instead of reporting an assertion.
        for (JsonElement e : server.store.list("shows")) {
            if ("清理湖边落叶".equals(e.getAsJsonObject().get("content").getAsString())) {
                stored = e.getAsJsonObject();
            }
        }
        // The show carries the sign-in's user, its activity name as card_name and its sign id,
        // which links it to the sign-in seeded above.
        assertEquals("u1", stored.get("zyzid").getAsString());
        assertEquals("西湖环湖文明劝导", stored.get("card_name").getAsString());
        assertEquals("sg-post", stored.get("signid").getAsString());
        String url = stored.getAsJsonArray("attach").get(0).getAsString();
        // The attachment is a URL under the server's files/ prefix. The rest after that prefix is
        // the key looked up in server.files, and that file's byte count must be the five written.
        assertTrue(url, url.startsWith(server.baseUrl() + "files/"));
        assertEquals(5, server.files.get(url.substring((server.baseUrl() + "files/").length())).length);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    /** Without an open sign-in, the add button offers this year's signed-out activities to show. */
    @Test
    public void addButtonWithoutOpenSignInListsTheSignedOutActivities() throws Exception {
        server.reset(); // no sign-in left open by another test
        logIn();
        long now = System.currentTimeMillis() / 1000;
        // This is a finished sign-in for activity ca2: signed in two hours ago, signed out one
        // hour ago, status 2.
        JsonObject done = new JsonObject();
        done.addProperty("signid", "sg-done");
        done.addProperty("zyzid", "u1");
        done.addProperty("card_activityid", "ca2");
        done.addProperty("card_activityname", "三江口护河巡查");
        done.addProperty("sign_time", now - 7200);
        done.addProperty("signout_time", now - 3600);
        done.addProperty("status", 2);
        server.store.list("cardSigns").add(done);

        Intent next = pressAddShow();
        // With no open sign-in, the add button opens the chooser of finished activities instead of
        // the post screen.
        assertEquals(ChooseActivityToMadeShowActivity.class.getName(), next.getComponent().getClassName());

        ChooseActivityToMadeShowActivity choose = Robolectric.buildActivity(ChooseActivityToMadeShowActivity.class, next).setup().get();
        RecyclerView rows = choose.findViewById(R.id.rv_finished_activity);
        // getData gives the loaded rows of the BaseQuickAdapter without any layout pass.
        BaseQuickAdapter<?, ?> acts = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        waitFor("the signed-out activities", () -> acts.getData().size() == 1);
        // A row is built and bound by hand through the plain adapter type, so its text can be read
        // without the RecyclerView laying out children.
        RecyclerView.Adapter<RecyclerView.ViewHolder> bound = (RecyclerView.Adapter) acts;
        // Data rows follow any header views, so the first data row's position is the header count,
        // and 0 when there is no header.
        int at = acts.getHeaderLayoutCount();
        RecyclerView.ViewHolder row = bound.createViewHolder(rows, bound.getItemViewType(at));
        bound.bindViewHolder(row, at);
        assertEquals("三江口护河巡查", text(row.itemView, R.id.ac_name));
    }

    /** A second tap while the sign check is pending opens no second screen; after the answer the button works again. */
    @Test
    public void aTapWhileTheSignCheckIsPendingIsIgnored() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gongyi_show).performClick();
        waitFor("the show tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) != null
                && !main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getChildFragmentManager().getFragments().isEmpty());
        View add = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.fab_add_show);
        ShadowActivity shadowMain = shadowOf(main);
        // Counts the sign checks made before the taps, so the later count measures only what these
        // taps add.
        long before = new ArrayList<>(server.calls).stream().filter("card_activity_is_sign"::equals).count();
        add.performClick();
        // No wait separates this tap from the first, so it lands while the first check is still
        // pending.
        add.performClick();
        waitFor("the next screen", () -> shadowMain.getNextStartedActivity() != null);
        // Exactly one more check means the second tap sent nothing. The wait above has also
        // consumed the one started screen.
        assertEquals(before + 1, new ArrayList<>(server.calls).stream().filter("card_activity_is_sign"::equals).count());
        // A tap after the answer must start a screen again, which shows the pending state has been
        // released.
        add.performClick();
        waitFor("the screen of the next tap", () -> shadowMain.getNextStartedActivity() != null);
    }

    @Test
    public void aShowWithoutTextIsNotSent() {
        logIn();
        // Opens the post screen directly with an activity id and name extra, skipping the add
        // button.
        Intent intent = new Intent(App.me, AddGYShowActivity.class).putExtra("card_activityid", "ca1").putExtra("activity_name", "西湖环湖文明劝导");
        AddGYShowActivity post = Robolectric.buildActivity(AddGYShowActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.et_content)).setText("   ");
        int before = server.calls.size();
        post.findViewById(R.id.btn_right).performClick();
        // The condition holds at once; this only marks the point after which nothing should have
        // been sent.
        waitFor("nothing to be sent", () -> true);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        // An unchanged call count means no request reached the server.
        assertEquals(before, server.calls.size());
    }

    /** A card activity's add button offers last year's sign-out when this year's list comes back empty. */
    @Test
    public void aCardActivitysAddButtonLooksInLastYearWhenThisYearIsEmpty() throws Exception {
        server.reset();
        logIn();
        // The finished sign-in is dated one year back, so only last year's list holds it.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        JsonObject done = new JsonObject();
        done.addProperty("signid", "sg-last-year");
        done.addProperty("zyzid", "u1");
        done.addProperty("card_activityid", "ca2");
        done.addProperty("card_activityname", "三江口护河巡查");
        done.addProperty("sign_time", lastYear.getTimeInMillis() / 1000);
        done.addProperty("signout_time", lastYear.getTimeInMillis() / 1000 + 3600);
        done.addProperty("status", 2);
        server.store.list("cardSigns").add(done);
        // The new handler takes the reply of the endpoint that answer returns, held in own[0], and
        // deep-copies it so the stored reply stays untouched. The array lets the lambda refer to a
        // value that is assigned after the lambda is created.
        Server.Endpoint[] own = new Server.Endpoint[1];
        own[0] = answer("weibo_aclist", p -> {
            JsonObject a = ((JsonObject) own[0].answer(p)).deepCopy();
            a.addProperty("errCode", "0000"); // an empty year answered as a success
            return a;
        });
        // Opens activity ca2's detail screen directly by its id extra.
        SignActivityDetailActivity detail = Robolectric.buildActivity(SignActivityDetailActivity.class,
                new Intent().putExtra(SignActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, "ca2")).setup().get();
        // The detail content becomes visible only after it has loaded, and only then is the add
        // button tapped.
        waitFor("the detail", () -> detail.findViewById(R.id.llActivityDetail).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.llAdd).performClick();
        waitFor("the show screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent add = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddGYShowActivity.class.getName(), add.getComponent().getClassName());
        // The sign id handed to the post screen is last year's record, found after this year
        // answered empty with a success code.
        assertEquals("sg-last-year", add.getStringExtra("signId"));
    }
}
