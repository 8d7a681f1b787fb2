/*
 * Follows the show tab from the city feed to one activity's shows and then to the user's own
 * shows. The test sets the selected city before MainActivity starts, waits for the tab's
 * controller and its child page, and reads rows by asking each adapter for views directly rather
 * than laying the lists out. The older feed row's activity label leads to ActivityGYShowActivity,
 * whose list is read through a hand-bound RecyclerView holder. MyGongyiShowActivity is then opened
 * on its own and must list only the user's show.
 */
package com.zentevex.october.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.show.ActivityGYShowActivity;
import com.zentevex.october.fragment.GongyiShowViewController;
import com.zentevex.october.pages.main.personal.MyGongyiShowActivity;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The show tab lists the shows of the chosen city; a show's activity opens its shows; my shows lists mine. */
public class ShowFeedTest extends AppTestBase {

    /**
     * City id written into App.me.select_city before the main screen starts, so the feed loads
     * this city's shows.
     */
    static final String HANGZHOU = "1476084112357362988eba11e682992c56dcba85b9";

    @Test
    public void showTabListsTheCitysShowsThenAnActivitysShowsAndMyShows() {
        logIn();
        App.me.select_city.id = HANGZHOU;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gongyi_show).performClick();
        // The tab is ready when the container holds a GongyiShowViewController. Its city page is a
        // child fragment that needs a view before its list can be read.
        waitFor("the show tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof GongyiShowViewController);
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        waitFor("the city page", () -> !tab.getChildFragmentManager().getFragments().isEmpty()
                && tab.getChildFragmentManager().getFragments().get(0).getView() != null);
        View page = tab.getChildFragmentManager().getFragments().get(0).getView();
        ListView list = ((RefreshableListView) page.findViewById(R.id.refreshable_view)).getListView();
        // The city has two shows, newest first.
        waitFor("the city's shows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView with a null convert view inflates fresh rows, so they can be read without the
        // list being laid out.
        View newest = list.getAdapter().getView(0, null, list), older = list.getAdapter().getView(1, null, list);
        assertEquals("张三", text(newest, R.id.tvName));
        assertEquals("捡拾垃圾两袋", text(newest, R.id.tvContent));
        assertEquals("李四", text(older, R.id.tvName));
        assertEquals("西湖环湖文明劝导", text(older, R.id.tvType));
        assertEquals("西湖区·北山街", text(older, R.id.tv_location));

        // Tapping the older row's activity label starts that activity's show list.
        older.findViewById(R.id.ll_type).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityGYShowActivity.class.getName(), next.getComponent().getClassName());
        ActivityGYShowActivity activityShows = Robolectric.buildActivity(ActivityGYShowActivity.class, next).setup().get();
        RecyclerView rows = activityShows.findViewById(R.id.rv_finished_activity);
        BaseQuickAdapter<?, ?> shows = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        waitFor("the activity's shows", () -> shows.getData().size() == 2);
        RecyclerView.Adapter<RecyclerView.ViewHolder> bound = (RecyclerView.Adapter) shows;
        // Position 1 is built and bound by hand so its content can be read without layout.
        RecyclerView.ViewHolder row = bound.createViewHolder(rows, bound.getItemViewType(1));
        bound.bindViewHolder(row, 1);
        assertEquals("捡拾垃圾两袋", text(row.itemView, R.id.tvContent));

        MyGongyiShowActivity mine = Robolectric.buildActivity(MyGongyiShowActivity.class).setup().get();
        // The title of the my shows screen is read from its custom navigation bar.
        assertEquals("我的风采秀", ((CustomNavView) mine.findViewById(R.id.navigation_bar)).getTitleView().getText().toString());
        ListView myList = ((RefreshableListView) mine.findViewById(R.id.refreshable_view)).getListView();
        // Only one of the city's shows belongs to the logged-in user.
        waitFor("my shows", () -> myList.getAdapter().getCount() == 1);
        assertEquals("捡拾垃圾两袋", text(myList.getAdapter().getView(0, null, myList), R.id.tvContent));
    }
}
