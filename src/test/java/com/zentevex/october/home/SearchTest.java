/*
 * Tests the search history screen and the results screen it leads to. search types a word into
 * SearchHisActivity and taps the search button, returning the intent for SearchActivity; the type
 * extra chooses activities or organisations, and the results pager opens on the matching page. The
 * saved words persist between openings of the history screen, so the tests open fresh screens and
 * count their rows to see what was stored.
 */
package com.zentevex.october.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.App;
import com.zentevex.october.activity.home.SearchActivity;
import com.zentevex.october.bean.ActivityListBean;
import com.zentevex.october.fragment.ActivityFragment;
import com.zentevex.october.fragment.GroupFragment;
import com.zentevex.october.pages.search.SearchHisActivity;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends AppTestBase {

    /**
     * The tests pass 0 for activities and 2 for organisations as the type.
     */
    static SearchHisActivity openHistory(int type) {
        return Robolectric.buildActivity(SearchHisActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    /** Types the word and taps search; returns the results screen it starts. */
    static Intent search(SearchHisActivity his, String word) {
        ((EditText) his.findViewById(R.id.search_edit_text)).setText(word);
        // The search button starts the results screen, and the word is also stored in the history.
        his.findViewById(R.id.btnRight).performClick();
        return shadowOf(his).getNextStartedActivity();
    }

    static int historyRows(SearchHisActivity his) {
        return ((ListView) his.findViewById(R.id.myList)).getAdapter().getCount() - 1; // less the "clear all" footer
    }

    @Test
    public void searchFromHomeForOrganisationsKeepsTheWordInHistory() {
        MainActivity main = HomeTabTest.openHome(HomeTabTest.NINGBO, "宁波市");
        // The home's search box opens the history screen, which starts on activities.
        main.findViewById(R.id.search_income).performClick();
        Intent toHistory = shadowOf(main).getNextStartedActivity();
        SearchHisActivity his = Robolectric.buildActivity(SearchHisActivity.class, toHistory).setup().get();
        assertEquals("活动", ((TextView) his.findViewById(R.id.my_type)).getText().toString());
        his.findViewById(R.id.ll_type).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout rows = types.getContentView().findViewById(R.id.llContent);
        // The type menu has two rows, and the second switches to organisations.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        assertEquals("组织", ((TextView) his.findViewById(R.id.my_type)).getText().toString());

        Intent toResults = search(his, "志愿");
        assertEquals(SearchActivity.class.getName(), toResults.getComponent().getClassName());
        // Organisations are sent as type 2 and open on the pager's second page, index 1.
        assertEquals(2, toResults.getIntExtra("type", -1));
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, toResults).setup().get();
        assertEquals(1, ((ViewPager) results.findViewById(R.id.view_pager)).getCurrentItem());
        GroupFragment groups = null;
        for (Fragment f : results.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupFragment) {
                groups = (GroupFragment) f;
            }
        }
        ListView list = ((RefreshableListView) groups.getView().findViewById(R.id.refreshable_view)).getListView();
        waitFor("the organisations found", () -> list.getAdapter().getCount() > 0);
        // Three organisations match 志愿 in the seeded data.
        assertEquals(3, list.getAdapter().getCount());
        // A fresh history screen for type 2 shows the one word just searched.
        assertEquals(1, historyRows(openHistory(2)));
    }

    @Test
    public void historyIsOncePerWordNewestFirstFilteredByPrefixAndCleared() {
        // Each search uses a fresh screen; searching 西湖 twice keeps it only once and moves it back
        // to the top.
        search(openHistory(0), "西湖");
        search(openHistory(0), "宁波");
        search(openHistory(0), "西湖");
        SearchHisActivity his = openHistory(0);
        ListView list = his.findViewById(R.id.myList);
        assertEquals(2, historyRows(his));
        // The newest word comes first in the adapter.
        assertEquals("西湖", ((com.zentevex.october.request.History) list.getAdapter().getItem(0)).getSearchname());
        ((EditText) his.findViewById(R.id.search_edit_text)).setText("宁");
        // Typing 宁 narrows the history to words that start with it, which leaves only 宁波.
        assertEquals(1, historyRows(his));
        ((EditText) his.findViewById(R.id.search_edit_text)).setText("");
        // The clear-all view is the list's footer, so it is looked up inside the list.
        View clear = list.findViewById(R.id.tvClearAll);
        clear.performClick();
        assertEquals(0, historyRows(openHistory(0)));
        // With no history left, the tips view is shown.
        assertEquals(View.VISIBLE, openHistory(0).findViewById(R.id.tips_view).getVisibility());
    }

    @Test
    public void activityTabListsOnlyActivitiesWhoseTitleHasTheWord() {
        App.me.relative_province = "";
        App.me.relative_city = "";
        App.me.relative_county = "";
        Intent toResults = search(openHistory(0), "社区");
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, toResults).setup().get();
        // Type 0 opens on the activities page, index 0.
        assertEquals(0, ((ViewPager) results.findViewById(R.id.view_pager)).getCurrentItem());
        ActivityFragment acts = null;
        for (Fragment f : results.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivityFragment) {
                acts = (ActivityFragment) f;
            }
        }
        ListView list = ((RefreshableListView) acts.getView().findViewById(R.id.refreshable_view)).getListView();
        waitFor("the activities found", () -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        // Each of the two rows must have 社区 in its title, and the title is the assert message, so
        // a failure names the row.
        for (int i = 0; i < 2; i++) {
            String title = ((ActivityListBean.DataBean) list.getAdapter().getItem(i)).getTitle();
            org.junit.Assert.assertTrue(title, title.contains("社区"));
        }
    }
}
