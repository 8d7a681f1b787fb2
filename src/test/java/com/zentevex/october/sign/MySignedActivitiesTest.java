/*
 * Checks the me tab's list of signed activities against sign-in records placed straight into the
 * store's cardSigns array before login. sign builds a status-2 record for user u1, stamped
 * hoursAgo hours back. Three records over two activities must show as two rows, latest first and
 * each activity once, and tapping a row must open that card activity's detail by its id. With no
 * records, the empty note shows instead.
 */
package com.zentevex.october.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.personal.MySignAcitivity;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My signed activities, from the me tab, latest first, each once; a row opens the card activity. */
public class MySignedActivitiesTest extends AppTestBase {

    private static JsonObject sign(String id, String activity, long hoursAgo) {
        JsonObject r = new JsonObject();
        r.addProperty("signid", id);
        r.addProperty("zyzid", "u1");
        r.addProperty("card_activityid", activity);
        // The timestamp is in seconds: now/1000 minus hoursAgo*3600, so 50 hours back is 180000
        // seconds earlier.
        r.addProperty("sign_time", System.currentTimeMillis() / 1000 - hoursAgo * 3600);
        r.addProperty("status", 2);
        return r;
    }

    @Test
    public void meTabListsTheSignedActivitiesAndOpensOne() {
        JsonArray signs = new JsonArray();
        signs.add(sign("sg1", "ca1", 50));
        signs.add(sign("sg2", "ca3", 26));
        signs.add(sign("sg3", "ca1", 2));
        // JsonObject.add replaces any existing cardSigns member, so these three records are the
        // only ones.
        server.store.data.add("cardSigns", signs);
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        waitFor("the me tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof PersonalViewControler);
        // The signed activities entry sits in the me tab fragment's own view.
        main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.llSignedActivitys).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MySignAcitivity.class.getName(), next.getComponent().getClassName());

        MySignAcitivity mine = Robolectric.buildActivity(MySignAcitivity.class, next).setup().get();
        ListView rows = mine.findViewById(R.id.listView);
        // The row count leaves out header and footer views. The wait also needs the
        // activity_myList call to be recorded, so the count is read after the list was requested.
        waitFor("the list", () -> server.calls.contains("activity_myList") && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        ListAdapter a = rows.getAdapter();
        // Data rows follow the headers, so first is the position of the first record's row.
        int first = rows.getHeaderViewsCount();
        assertEquals("西湖环湖文明劝导", ((TextView) a.getView(first, null, rows)).getText().toString());
        // ca1, signed 50 and 2 hours ago, appears once at the top by its latest sign-in; ca3, from
        // 26 hours ago, comes second.
        assertEquals("滨江社区垃圾分类指导", ((TextView) a.getView(first + 1, null, rows)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.lin_nodata).getVisibility());

        // performItemClick takes the list position including headers, so first + 1 is the ca3 row.
        rows.performItemClick(null, first + 1, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(SignActivityDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ca3", open.getStringExtra(SignActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID));
    }

    @Test
    public void noSignInsShowsTheEmptyNote() {
        // An empty array replaces any sign-ins the store held, so the list has no rows.
        server.store.data.add("cardSigns", new JsonArray());
        logIn();
        MySignAcitivity mine = Robolectric.buildActivity(MySignAcitivity.class).setup().get();
        waitFor("the empty list", () -> mine.findViewById(R.id.lin_nodata).getVisibility() == View.VISIBLE);
        ListView rows = mine.findViewById(R.id.listView);
        assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }
}
