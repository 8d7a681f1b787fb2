package com.zentevex.october.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.igexin.sdk.PushManager;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.LaunchActivity;
import com.zentevex.october.MainActivity;
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.pages.boutique.BoutiqueActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.pages.market.GoodsDetailActivity;
import com.zentevex.october.pages.market.ShoppingRecordActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DeepLinkPushTest extends AppTestBase {

    /** Collects the screens started until one of the class wanted is, and returns that one's intent. */
    static Intent started(List<Intent> into, Class<?> wanted) {
        waitFor(wanted.getSimpleName(), () -> {
            // The queue is drained on every poll. Each returned intent is removed from it, so
            // collected starts live only in the caller's list.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                into.add(i);
            }
            return into.stream().anyMatch(i -> i.getComponent().getClassName().equals(wanted.getName()));
        });
        // After waitFor succeeds at least one start matches, so get() has a value. The first
        // matching start is returned, not the latest one.
        return into.stream().filter(i -> i.getComponent().getClassName().equals(wanted.getName())).findFirst().get();
    }

    /** Opens the app from a link with this category and id, as a browser or another app would. */
    static Intent openLink(String category, String id, Class<?> screen) {
        // Without this drain, starts left by an earlier openLink call would be counted for this
        // one.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what earlier launches started
        }
        // The id is URL-encoded because one test passes a whole page URL as the id, and its own
        // ':', '/' and '?' would otherwise split the query string.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("october://open?category=" + category + "&id=" + Uri.encode(id)));
        Robolectric.buildActivity(LaunchActivity.class, link).setup();
        List<Intent> seen = new ArrayList<>();
        Intent target = started(seen, screen);
        // Reusing seen lets MainActivity start either before or after the target screen.
        started(seen, MainActivity.class); // the main tabs open under it
        return target;
    }

    static Intent push(String category, String url, Class<?> screen) {
        // category and url go into the JSON text unescaped, so they must contain no quote or
        // backslash.
        PushManager.deliverMessage(RuntimeEnvironment.getApplication(), "{\"payload\":\"jump\",\"category\":\"" + category + "\",\"url\":\"" + url + "\",\"title\":\"通知\"}");
        return started(new ArrayList<>(), screen);
    }

    @Test
    public void aLinkOpensTheAppAndThenTheScreenItNames() {
        // Both stored flags are set before any launch, so every openLink in this test starts from
        // the same state.
        SharedPreferencesUtils.putShareData("isReadConceal", "yes");
        App.me.mSharedPreferences.edit().putBoolean("FirstRun", false).commit();
        // Each category names its own screen and id extra. For example, applink_department_detail
        // with d1 must start GroupDetailActivity with d1 under BUNDLE_KEY_GROUP_ID.
        assertEquals("d1", openLink("applink_department_detail", "d1", GroupDetailActivity.class).getStringExtra(GroupDetailActivity.BUNDLE_KEY_GROUP_ID));
        assertEquals("a1", openLink("applink_activity_detail", "a1", ActivityDetailActivity.class).getStringExtra(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID));
        assertEquals("b1", openLink("applink_good_activity_detail", "b1", BoutiqueActivity.class).getStringExtra(BoutiqueActivity.BUNDLE_KEY_ACTIVITY_ID));
        assertEquals("u1", openLink("applink_zyz_card", "u1", MyNameCardActivity.class).getStringExtra("uid"));
        assertEquals("n1", openLink("applink_benefit_news_detail", "n1", WebArticleActivity.class).getStringExtra("id"));
        String page = server.baseUrl() + "files/notice.html";
        // For applink_article_detail the id is a whole URL, and it must arrive decoded under
        // WebActivity's URL key.
        assertEquals(page, openLink("applink_article_detail", page, WebActivity.class).getStringExtra(WebActivity.BUNDLE_KEY_URL));
        // a link without a category opens the main tabs alone
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // what the earlier links started
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("october://open?id=a1"))).setup();
        // Passing only needs MainActivity to start. No other screen is asserted.
        started(new ArrayList<>(), MainActivity.class);
    }

    @Test
    public void aPushMessageOpensTheScreenInItsPayload() {
        // The order-list push needs a logged-in volunteer. The privacy agreement is given before
        // the push SDK starts, the same order the guest test uses.
        logIn();
        App.me.onPrivacyAgreed();
        App.me.initGetuiPushSdk();
        assertEquals("a1", push("applink_activity_detail", "a1", ActivityDetailActivity.class).getStringExtra(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID));
        assertEquals("g1", push("applink_goods_detail", "g1", GoodsDetailActivity.class).getStringExtra(GoodsDetailActivity.BUNDLE_KEY_GOOD_ID));
        // For the points list, the url field carries the total, 100. It arrives as the totalcount
        // extra, with a fixed title.
        Intent points = push("applink_zyz_points_list", "100", GongyiListAcitvity.class);
        assertEquals("公益益币", points.getStringExtra("title"));
        assertEquals("100", points.getStringExtra("totalcount"));
        // An empty url is enough for the order list, since only the screen is checked.
        assertNotNull(push("applink_zyz_goods_order_list", "", ShoppingRecordActivity.class));
    }

    @Test
    public void aPushForTheLoggedInOnlyAsksAGuestToLogIn() {
        App.me.onPrivacyAgreed();
        App.me.initGetuiPushSdk();
        List<Intent> seen = new ArrayList<>();
        PushManager.deliverMessage(RuntimeEnvironment.getApplication(), "{\"payload\":\"jump\",\"category\":\"applink_zyz_goods_order_list\",\"url\":\"\"}");
        // For a guest, the order-list push must start LoginActivity. The size check that follows
        // rules out the order screen also starting.
        started(seen, LoginActivity.class);
        assertEquals(1, seen.size());
        logIn();
        // For a volunteer who is already registered, applink_register shows a toast and starts no
        // screen.
        PushManager.deliverMessage(RuntimeEnvironment.getApplication(), "{\"payload\":\"jump\",\"category\":\"applink_register\",\"url\":\"\"}");
        waitFor("the answer to a registered volunteer", () -> "您已注册".equals(ShadowToast.getTextOfLatestToast()));
        // null means no activity start was recorded after the toast.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A message without a jump is shown as a notification that opens the app.
        PushManager.deliverMessage(RuntimeEnvironment.getApplication(), "活动明天开始");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the count is polled. Exactly one shows
        // that the earlier jump pushes posted none.
        waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        assertEquals("活动明天开始", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
        // The notification's content intent is a PendingIntent whose saved intent must target
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
