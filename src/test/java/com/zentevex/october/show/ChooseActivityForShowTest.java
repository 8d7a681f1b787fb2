package com.zentevex.october.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.show.ChooseActivityToMadeShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Without an open sign-in, the show tab's add button offers this year's signed-out activities to show. */
public class ChooseActivityForShowTest extends AppTestBase {

    @Test
    public void addButtonWithoutOpenSignInListsTheSignedOutActivities() {
        logIn();
        long now = System.currentTimeMillis() / 1000;
        JsonObject done = new JsonObject();
        done.addProperty("signid", "sg-done");
        done.addProperty("zyzid", "u1");
        done.addProperty("card_activityid", "ca2");
        done.addProperty("card_activityname", "三江口护河巡查");
        done.addProperty("sign_time", now - 7200);
        done.addProperty("signout_time", now - 3600);
        done.addProperty("status", 2);
        server.store.list("cardSigns").add(done);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gongyi_show).performClick();
        waitFor("the show tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) != null
                && !main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getChildFragmentManager().getFragments().isEmpty());
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getChildFragmentManager().getFragments().get(0);
        waitFor("the feed", () -> server.calls.contains("weibo_list"));
        page.getView().findViewById(R.id.fab_add_show).performClick();
        ShadowActivity shadowMain = shadowOf(main);
        waitFor("the activity chooser", () -> shadowMain.peekNextStartedActivity() != null);
        Intent next = shadowMain.getNextStartedActivity();
        assertEquals(ChooseActivityToMadeShowActivity.class.getName(), next.getComponent().getClassName());

        ChooseActivityToMadeShowActivity choose = Robolectric.buildActivity(ChooseActivityToMadeShowActivity.class, next).setup().get();
        RecyclerView rows = choose.findViewById(R.id.rv_finished_activity);
        BaseQuickAdapter<?, ?> acts = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        waitFor("the signed-out activities", () -> acts.getData().size() == 1);
        RecyclerView.Adapter<RecyclerView.ViewHolder> bound = (RecyclerView.Adapter) acts;
        int at = acts.getHeaderLayoutCount();
        RecyclerView.ViewHolder row = bound.createViewHolder(rows, bound.getItemViewType(at));
        bound.bindViewHolder(row, at);
        assertEquals("三江口护河巡查", ShowFeedTest.text(row.itemView, R.id.ac_name));
    }
}
