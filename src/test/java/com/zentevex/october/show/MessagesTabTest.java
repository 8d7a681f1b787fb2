/*
 * Checks the messages tab of MainActivity against the store's activity notices and system messages
 * (informs). The tab's summary rows must show the newest entries, and each row must open its own
 * list screen. A message sent to the fragment's handler must clear the unread badges. Lists are
 * counted net of header and footer views, since a ListView's adapter includes them when they are
 * present. The second test removes one inform and sets the other's createtime to the text "null",
 * to show that the row still fills without a time.
 */
package com.zentevex.october.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.HXSystemMessageAcitivity;
import com.zentevex.october.activity.HXSystemMessageAcitivity2;
import com.zentevex.october.activity.MessageDetailActivity;
import com.zentevex.october.fragment.ConversationListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The messages tab shows the newest activity notice and system message; their lists open; a read notice loses its badge. */
public class MessagesTabTest extends AppTestBase {

    @Test
    public void messagesTabShowsTheNewestNoticesAndOpensTheirLists() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.love_ranking).performClick();
        // The wait checks the fragment's type in frameLayout rather than assuming the click
        // switches tabs at once.
        waitFor("the messages tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof ConversationListFragment);
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        waitFor("the newest notice", () -> "社区助老服务".equals(text(tab, R.id.message)));
        // Only the first of the two other-message rows is shown, and the second stays gone.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.new_system).getVisibility());
        assertEquals("系统升级通知", text(tab, R.id.message_other1));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.list_other_layout1).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.list_other_layout2).getVisibility());

        tab.findViewById(R.id.list_other_layout1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HXSystemMessageAcitivity2.class.getName(), next.getComponent().getClassName());
        HXSystemMessageAcitivity2 informs = Robolectric.buildActivity(HXSystemMessageAcitivity2.class, next).setup().get();
        ListView informList = informs.findViewById(R.id.listView);
        // Two messages are expected besides any header or footer views, and the first real row
        // sits at index getHeaderViewsCount().
        waitFor("the system messages", () -> informList.getAdapter().getCount() == informList.getHeaderViewsCount() + informList.getFooterViewsCount() + 2);
        View first = informList.getAdapter().getView(informList.getHeaderViewsCount(), null, informList);
        assertEquals("系统升级通知", text(first, R.id.tvTitle));
        assertEquals("系统将于周六凌晨升级", text(first, R.id.tvMessage));
        // The expected extras are those of the first message, so position 1 lands on it. Its title
        // must be passed as name and its text as content.
        informList.performItemClick(null, 1, 0);
        Intent detail = shadowOf(informs).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("系统升级通知", detail.getExtras().getString("name"));
        assertEquals("系统将于周六凌晨升级", detail.getExtras().getString("content"));

        tab.findViewById(R.id.list_itease_layout).performClick();
        // next is reused for the activity-notice list, which must open HXSystemMessageAcitivity
        // rather than the inform list.
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(HXSystemMessageAcitivity.class.getName(), next.getComponent().getClassName());
        HXSystemMessageAcitivity notices = Robolectric.buildActivity(HXSystemMessageAcitivity.class, next).setup().get();
        ListView noticeList = notices.findViewById(R.id.listView);
        waitFor("the activity notices", () -> noticeList.getAdapter().getCount() == noticeList.getHeaderViewsCount() + noticeList.getFooterViewsCount() + 2);
        View notice = noticeList.getAdapter().getView(noticeList.getHeaderViewsCount(), null, noticeList);
        assertEquals("社区助老服务", text(notice, R.id.sign_activity_name));
        // A notice row shows the activity's name and its hours with a leading plus sign.
        assertEquals("+2.5", text(notice, R.id.no_auditing_hours));

        // Sending what 0 to the fragment's static handler marks the notices read. Both badges must
        // then turn invisible rather than gone.
        ConversationListFragment.mHandler.sendEmptyMessage(0);
        waitFor("the notice read", () -> tab.findViewById(R.id.new_system).getVisibility() == View.INVISIBLE
                && tab.findViewById(R.id.new_other1).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aSystemMessageWithoutATimeStillShows() {
        logIn();
        // Removing entry 1 and setting entry 0's createtime to the text "null" leaves a single
        // inform whose time cannot be shown; its title must still appear in the row.
        server.store.list("informs").remove(1);
        server.store.list("informs").get(0).getAsJsonObject().addProperty("createtime", "null");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.love_ranking).performClick();
        waitFor("the messages tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof ConversationListFragment);
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        waitFor("the system message", () -> "系统升级通知".equals(text(tab, R.id.message_other1)));
    }
}
