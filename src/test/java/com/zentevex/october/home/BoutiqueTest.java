/*
 * Follows a boutique from the Ningbo home tab to BoutiqueActivity and checks the page's fields and
 * its web content. It then toggles a like and follows the sign-up button to the activity list. A
 * second test covers a missing id, an unknown id and a like attempted while logged out. State is
 * checked both on screen and in the fake server's clicks list.
 */
package com.zentevex.october.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.pages.boutique.BoutiqueActivity;
import com.zentevex.october.personal.ProfileTest;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BoutiqueTest extends AppTestBase {

    @Test
    public void boutiqueFromTheHomeTabShowsItsPageTakesALikeAndLeadsToSignUp() throws Exception {
        logIn();
        MainActivity main = HomeTabTest.openHome(HomeTabTest.NINGBO, "宁波市");
        RecyclerView boutiques = main.findViewById(R.id.rv_top_operate);
        waitFor("the home content", () -> boutiques.getAdapter().getItemCount() > 0);
        // Clicking the first boutique row starts BoutiqueActivity, and its intent is replayed to
        // build that activity with the same extras.
        HomeTabTest.row(boutiques, 0).performClick();
        Intent toBoutique = shadowOf(main).getNextStartedActivity();
        assertEquals(BoutiqueActivity.class.getName(), toBoutique.getComponent().getClassName());

        BoutiqueActivity b = Robolectric.buildActivity(BoutiqueActivity.class, toBoutique).setup().get();
        waitFor("the boutique", () -> text(b, R.id.tvName).length() > 0);
        assertEquals("西湖守护者", text(b, R.id.tvName));
        assertEquals(3, ((ViewGroup) b.findViewById(R.id.flowLayout)).getChildCount());
        assertEquals(2, ((ViewGroup) b.findViewById(R.id.llLines)).getChildCount());
        assertEquals("我要报名", text(b, R.id.tvAdd));
        // The web view is only given the URL. Its page is fetched separately through
        // ProfileTest.load to check the served text.
        assertEquals(server.baseUrl() + "web/boutique?id=b1", shadowOf((WebView) b.findViewById(R.id.content_webview)).getLastLoadedUrl());
        assertTrue(new String(ProfileTest.load(server.baseUrl() + "web/boutique?id=b1"), StandardCharsets.UTF_8).contains("每周末在西湖边劝导文明游览。"));
        assertEquals("点赞", text(b, R.id.tvComment));

        // The first tap likes b1, showing the count in brackets and storing a good_activity click
        // by u1. The second tap takes the like back and the label returns to plain 点赞.
        b.findViewById(R.id.llComment).performClick();
        waitFor("the like counted", () -> "点赞[1]".equals(text(b, R.id.tvComment)));
        assertTrue(server.store.list("clicks").toString().contains("\"type\":\"good_activity\",\"type_id\":\"b1\",\"zyzid\":\"u1\""));
        b.findViewById(R.id.llComment).performClick();
        waitFor("the like taken back", () -> "点赞".equals(text(b, R.id.tvComment)));

        b.findViewById(R.id.llAdd).performClick();
        assertEquals(ActivityListActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boutiqueWithoutIdUnknownOrLikedLoggedOutIsRefused() {
        // Without the id extra the activity shows 没有获取到精品ID and finishes at once. An unknown id,
        // b9, instead shows 获取活动信息失败.
        BoutiqueActivity none = Robolectric.buildActivity(BoutiqueActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("没有获取到精品ID"));
        assertTrue(none.isFinishing());

        Robolectric.buildActivity(BoutiqueActivity.class, new Intent().putExtra(BoutiqueActivity.BUNDLE_KEY_ACTIVITY_ID, "b9")).setup();
        waitFor("the refusal", () -> "获取活动信息失败".equals(ShadowToast.getTextOfLatestToast()));

        BoutiqueActivity b = Robolectric.buildActivity(BoutiqueActivity.class, new Intent().putExtra(BoutiqueActivity.BUNDLE_KEY_ACTIVITY_ID, "b2")).setup().get();
        waitFor("the boutique", () -> "书香宁波".equals(text(b, R.id.tvName)));
        // Logged out, the like still calls zyz_click, but clicks must hold no good_activity entry
        // afterwards.
        b.findViewById(R.id.llComment).performClick();
        waitFor("the login asked for", () -> server.calls.contains("zyz_click"));
        waitFor("no like", () -> ShadowToast.shownToastCount() > 1);
        assertFalse(server.store.list("clicks").toString().contains("good_activity"));
    }
}
