/*
 * Drives the home tab of the main screen under Robolectric against the test server. openHome sets
 * the city in the app-wide App.me.select_city before it builds MainActivity, because the home
 * reads that city when it loads. The tests wait for the server's answers, check the counts and
 * views that the seeded data yields, and tap rows laid out by row to see which screen each tap
 * starts. popOf opens the home and returns the pop-up advert only when a new one is showing, so
 * the advert's display count in shared preferences can be tracked across openings. State in App.me
 * and its preferences carries from one opening to the next within a test.
 */
package com.zentevex.october.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.CommonwealHorizonsActivity;
import com.zentevex.october.activity.home.GroupListActivity;
import com.zentevex.october.bean.ActivityListBean;
import com.zentevex.october.fragment.HomeViewController;
import com.zentevex.october.pages.areafilter.AreaFilterActivity;
import com.zentevex.october.activity.home.LoveRankAcitivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.FileUtils;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTabTest extends AppTestBase {

    /**
     * City id that the tests pass as the chosen city with the name 宁波市; the scan and search tests
     * reuse it through openHome.
     */
    static final String NINGBO = "14760841123573711f8eba11e682992c56dcba85b9";

    /** Lays the list out on a large area, so that its rows exist, and returns the row at position. */
    public static View row(RecyclerView rv, int position) {
        // Scrolling first points the layout manager at the position, so a row past the first
        // screenful is bound when the list lays out.
        rv.scrollToPosition(position);
        // Exact specs give the list a fixed area of 1080 by 4000 pixels, so its rows get real
        // bounds and can take clicks; without the measure and layout the layout manager holds no
        // row views and findViewByPosition finds nothing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    public static MainActivity openHome(String cityId, String cityName) {
        Area.City c = new Area.City();
        c.id = cityId;
        c.name = cityName;
        // The home reads the city from App.me, so the city must be set before the activity is
        // built; setup runs the activity through create, start and resume.
        App.me.select_city = c;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeTabShowsTheCityContentPopAdAndHeadlinesAndRoutesTaps() throws Exception {
        MainActivity main = openHome(NINGBO, "宁波市");
        RecyclerView nav = main.findViewById(R.id.rv_top_grid);
        // The grid fills only after the home data arrives from the test server, so every count
        // below is read after this wait.
        waitFor("the home content", () -> nav.getAdapter().getItemCount() > 0);
        // Seven nav cells, two horizontal items, a shown area row and a hidden scene row are what
        // the server's seeded data for this city produces.
        assertEquals(7, nav.getAdapter().getItemCount());
        assertEquals("宁波市", ((TextView) main.findViewById(R.id.city_textview)).getText().toString());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rv_horizontal)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_area).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_scene).getVisibility());
        // The home data's help link is kept in shared preferences under ZyzHelpUrl and points at
        // the test server's web path.
        assertEquals(server.baseUrl() + "web/zyz-help", App.me.mSharedPreferences.getString("ZyzHelpUrl", null));
        // the pages of the home data's links (help centre, about, agreements, the special area) show their seeded text
        for (String k : server.store.object("pages").keySet()) {
            // Each page is loaded through ProfileTest.load, and its body must contain the content
            // seeded under the same key; the key is the assert message, so a failure names the
            // page.
            assertTrue(k, new String(com.zentevex.october.personal.ProfileTest.load(server.baseUrl() + "web/" + k), StandardCharsets.UTF_8)
                    .contains(server.store.object("pages").getAsJsonObject(k).get("content").getAsString()));
        }

        // the pop-up advert of Ningbo; closing it records its id
        waitFor("the pop-up advert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog pop = ShadowDialog.getLatestDialog();
        // Closing the advert with dialog_de stores its id, pop1, under KEY_NOTICE_ID.
        pop.findViewById(R.id.dialog_de).performClick();
        assertEquals("pop1", App.me.mSharedPreferences.getString("KEY_NOTICE_ID", null));

        // a nav cell routes by its link (the rankings' cell is for this version); a cell for a newer version only asks for the update
        row(nav, 2).performClick();
        // getNextStartedActivity takes the queued intent off the queue, so each check sees only
        // the intent that its own tap started.
        assertEquals(CommonwealHorizonsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        row(nav, 4).performClick();
        assertEquals(LoveRankAcitivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        row(nav, 5).performClick();
        assertEquals("更新下载最新版 即可体验使用", ShadowToast.getTextOfLatestToast());
        // Null shows that the newer-version cell started nothing, because the earlier checks
        // already took the intents before it.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // a headline opens its article page
        RecyclerView headlines = main.findViewById(R.id.rcv_menu);
        assertEquals(2, headlines.getAdapter().getItemCount());
        row(headlines, 1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Row 1 is the second headline, whose id n2 ends up in the detail URL built on the
        // server's base address.
        assertEquals(server.baseUrl() + "article/detail-content?id=n2", web.getStringExtra(WebActivity.BUNDLE_KEY_URL));
        // The server's call log must hold the pop-up advert request that the home made for the
        // city.
        assertTrue(server.calls.contains("other_index_pop_ads"));
    }

    @Test
    public void theCityChosenAtTheLabelDrivesTheHomeTheActivityListAndTheOrganisationList() throws Exception {
        // the consent and the area file, as the launcher leaves them
        App.me.onPrivacyAgreed();
        // The area list is read from the server and saved as area-mobile.json before the home or
        // the picker opens.
        try (InputStream in = new URL(server.baseUrl() + "other/area-mobile?version=0").openStream()) {
            FileUtils.writeFileData(App.me, "area-mobile.json", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        App.me.select_city = new Area.City();
        App.me.select_city.id = NINGBO;
        App.me.select_city.name = "宁波市";
        // The controller is kept, unlike in openHome, so that the activity can be paused and
        // resumed later.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TextView label = home.get().findViewById(R.id.city_textview);
        waitFor("the home", () -> "宁波市".equals(label.getText().toString()));
        // Tapping the city row starts the area picker, and its intent is replayed into a new
        // AreaFilterActivity below.
        home.get().findViewById(R.id.lin_city).performClick();
        Intent pick = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AreaFilterActivity.class.getName(), pick.getComponent().getClassName());
        AreaFilterActivity picker = Robolectric.buildActivity(AreaFilterActivity.class, pick).setup().get();
        waitFor("the provinces", () -> ((android.widget.LinearLayout) picker.findViewById(R.id.llProvince)).getChildCount() > 0);
        // ChooseCityTest.choose taps the province and then the city; the home's label is still
        // attached and updates while the picker is in front.
        ChooseCityTest.choose(picker, "浙江", "杭州市");
        waitFor("the home city label", () -> "杭州市".equals(label.getText().toString()));
        home.pause().resume(); // back from the picker: the relative area of Hangzhou
        // relative_city is filled in after the resume and must equal the chosen city's id before
        // the lists below are built.
        waitFor("the relative area", () -> App.me.select_city.id.equals(App.me.relative_city));

        // Both lists are built after the change, so they use the city now held in App.me: two
        // activities come back with the location label 全市, and three organisations.
        ActivityListActivity activities = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        android.widget.ListView rows = ((RefreshableListView) activities.findViewById(R.id.refreshable_view)).getListView();
        waitFor("Hangzhou's activities", () -> rows.getAdapter().getCount() == 2);
        assertEquals("全市", ((TextView) activities.findViewById(R.id.tvLocation)).getText().toString());
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        android.widget.ListView orgs = ((RefreshableListView) groups.findViewById(R.id.refreshable_view)).getListView();
        waitFor("Hangzhou's organisations", () -> orgs.getAdapter().getCount() == 3);
    }

    /** Opens the home tab and returns the pop-up advert shown for the city, or null when none shows. */
    static Dialog popOf(String cityId, String cityName) {
        // The dialog from before this opening is kept, so an advert left over from an earlier
        // opening is not taken for this one.
        Dialog before = ShadowDialog.getLatestDialog();
        MainActivity main = openHome(cityId, cityName);
        // Waiting until the OkHttp dispatcher behind OkGo has no running or queued calls means
        // every home request has been answered, so a missing advert is a real absence and not a
        // late one.
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getOkHttpClient().dispatcher();
        waitFor("the home's answers", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that is the same object as before, or is no longer showing, counts as no
        // advert.
        return d != before && d != null && d.isShowing() ? d : null;
    }

    @Test
    public void popAdShowsAsOftenAsItsPopTimesAndOnlyInItsCity() {
        // The Hangzhou id gets no advert, because the seeded advert belongs to the Ningbo id.
        assertEquals(null, popOf("1476084112357362988eba11e682992c56dcba85b9", "杭州市"));
        popOf(NINGBO, "宁波市").findViewById(R.id.dialog_de).performClick();
        // Each close adds one to POPTIMES: 1 after the first showing, 2 after the second.
        assertEquals(1, App.me.mSharedPreferences.getInt("POPTIMES", 0));
        popOf(NINGBO, "宁波市").findViewById(R.id.dialog_de).performClick();
        assertEquals(2, App.me.mSharedPreferences.getInt("POPTIMES", 0));
        // After two showings the advert no longer appears, so its pop-times limit is two.
        assertEquals(null, popOf(NINGBO, "宁波市"));
    }

    @Test
    public void anActivityRowTappedWhileTheHomeRefreshesOpensThatActivity() {
        logIn();
        MainActivity main = openHome(NINGBO, "宁波市");
        RecyclerView bottom = main.findViewById(R.id.rv_bottom);
        waitFor("the home's activities", () -> bottom.getAdapter().getItemCount() > 0);
        // The first row's id is read before the refresh, so the opened detail screen can be
        // matched to the row that was tapped.
        String id = ((ActivityListBean.DataBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) bottom.getAdapter()).getData().get(0)).getId();
        // onRefresh is called directly on the HomeViewController fragment, which leaves the old
        // rows on screen while the new page is requested.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeViewController) {
                ((HomeViewController) f).onRefresh(); // pulled; the new page has not come yet
            }
        }
        // The tap lands before the refreshed data arrives, and the detail screen must still
        // receive the id read above.
        row(bottom, 0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID));
    }
}
