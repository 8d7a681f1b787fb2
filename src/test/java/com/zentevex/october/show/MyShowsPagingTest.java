/*
 * Fills the store with eleven shows for u1, opens MyGongyiShowActivity and checks its paging. The
 * first page must have ten rows. A touch-scroll at the end must load the next page, and another
 * one must give the no-more toast without adding rows.
 */
package com.zentevex.october.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.R;
import com.zentevex.october.pages.main.personal.MyGongyiShowActivity;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My shows come ten a page: dragging at the end appends the next page, and past the last one says so. */
public class MyShowsPagingTest extends AppTestBase {

    @Test
    public void dragAtTheEndAppendsTheNextPageUntilNoneIsLeft() {
        logIn();
        // Eleven added shows are more than one page of ten, so at least one must come on the
        // second page.
        for (int i = 0; i < 11; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("topicid", "p" + i);
            o.addProperty("zyzid", "u1");
            o.addProperty("type_id", "ca1");
            o.addProperty("content", "第" + i + "条");
            // create_time rises with i, so p0 is the oldest added show.
            o.addProperty("create_time", 1760000000 + i);
            o.add("attach", new JsonArray());
            server.store.list("shows").add(o);
        }
        MyGongyiShowActivity mine = Robolectric.buildActivity(MyGongyiShowActivity.class).setup().get();
        ListView list = ((RefreshableListView) mine.findViewById(R.id.refreshable_view)).getListView();
        waitFor("the first page", () -> list.getAdapter().getCount() == 10);

        dragAtTheEnd(list);
        waitFor("the second page", () -> list.getAdapter().getCount() == 12);
        // After the second page the adapter holds 12 rows and row 11 is p0's content, the smallest
        // create_time, so the list runs newest first.
        assertEquals("第0条", text(list.getAdapter().getView(11, null, list), R.id.tvContent));

        // Resetting the toasts keeps any earlier toast from being taken for the end-of-list one.
        ShadowToast.reset();
        dragAtTheEnd(list);
        waitFor("the end of the list", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getCount());
    }

    private static void dragAtTheEnd(ListView list) {
        // Selecting the last row and idling the main looper moves the list to its end. The scroll
        // listener then receives a touch-scroll start, which is what loads the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }
}
