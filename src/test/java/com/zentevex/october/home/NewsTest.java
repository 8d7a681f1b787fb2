/*
 * Tests the news list and the article screens against the test server. A logged-in volunteer opens
 * an article from CommonwealHorizonsActivity, then likes and follows it; count tallies the
 * matching entries in the server store, so the test can wait for each toggle. Articles are also
 * opened by id in WebActivity: a public one loads, and one that needs a login sends the user to
 * LoginActivity. The JavaScript bridges are called by reflection after onPageStarted is called by
 * hand, to show that they act only for the opened site's pages.
 */
package com.zentevex.october.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.R;
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.home.CommonwealHorizonsActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTestBase {

    static ListView newsList(CommonwealHorizonsActivity a) {
        // The screen's list sits inside a RefreshableListView, so the real ListView, with its
        // header and footer counts, comes from getListView.
        return ((RefreshableListView) a.findViewById(R.id.refreshable_view)).getListView();
    }

    /**
     * Counts the entries in the named store list for volunteer zyzid that have type benefit_news
     * and type_id equal to the article id; it returns 0 when none match.
     */
    static int count(String list, String zyzid, String typeId) {
        int n = 0;
        for (JsonElement e : server.store.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("zyzid").getAsString().equals(zyzid) && o.get("type").getAsString().equals("benefit_news")
                    && o.get("type_id").getAsString().equals(typeId)) {
                n++;
            }
        }
        return n;
    }

    static WebArticleActivity openArticle(Intent intent) {
        WebArticleActivity article = Robolectric.buildActivity(WebArticleActivity.class, intent).setup().get();
        WebView web = article.findViewById(R.id.webview);
        // The article screen loads its page asynchronously, so this returns only once the web view
        // has been asked to load a URL.
        waitFor("the article page", () -> shadowOf(web).getLastLoadedUrl() != null);
        return article;
    }

    @Test
    public void newsListOpensTheArticleWhichTheVolunteerLikesAndFollows() {
        logIn();
        CommonwealHorizonsActivity news = Robolectric.buildActivity(CommonwealHorizonsActivity.class).setup().get();
        ListView list = newsList(news);
        waitFor("the news", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The adapter counts the header and footer views too, so they are taken off to leave the
        // three seeded articles.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first real row sits at the header count; building its view through the adapter and
        // clicking it fires the row's listener.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Intent toArticle = shadowOf(news).getNextStartedActivity();
        assertEquals("n1", toArticle.getStringExtra("id"));

        WebArticleActivity article = openArticle(toArticle);
        WebView web = article.findViewById(R.id.webview);
        // The URL carries the article id, the platform and the logged-in volunteer u1.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "article/detail-content?id=n1&app_id=android&app_zyzid=u1"));
        // After the article opens, the server's visit count for n1 reads 121.
        assertEquals("121", server.store.find("news", "id", "n1").get("visits").getAsString());

        article.findViewById(R.id.lin_thumbs_up).performClick();
        // Likes and follows reach the server asynchronously; the count goes to 1 and back to 0 as
        // the same button toggles.
        waitFor("the like", () -> count("clicks", "u1", "n1") == 1);
        article.findViewById(R.id.lin_collection).performClick();
        waitFor("the follow", () -> count("follows", "u1", "n1") == 1);
        article.findViewById(R.id.lin_thumbs_up).performClick();
        waitFor("the like taken back", () -> count("clicks", "u1", "n1") == 0);

        // opened again, the page knows it is followed: a tap now unfollows
        WebArticleActivity again = openArticle(new Intent().putExtra("id", "n1"));
        // The reopened page has loaded the follow state, so the same button now removes the
        // follow.
        again.findViewById(R.id.lin_collection).performClick();
        waitFor("the unfollow", () -> count("follows", "u1", "n1") == 0);
    }

    @Test
    public void categoriesPagesAndArticlesByIdInTheBrowser() {
        // The id extra selects category c2, which lists two articles.
        CommonwealHorizonsActivity c2 = Robolectric.buildActivity(CommonwealHorizonsActivity.class, new Intent().putExtra("id", "c2")).setup().get();
        ListView list = newsList(c2);
        waitFor("category c2", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        Robolectric.buildActivity(WebArticleActivity.class, new Intent().putExtra("id", "nope")).setup();
        // An unknown id shows the toast 文章不存在; String.valueOf keeps the comparison working while
        // no toast exists yet.
        waitFor("the refusal", () -> "文章不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // an article by id alone (deep links): a public one loads, one that needs a login asks for it
        WebActivity.go(c2, "n1", "");
        WebActivity browser = Robolectric.buildActivity(WebActivity.class, shadowOf(c2).getNextStartedActivity()).setup().get();
        WebView web = browser.findViewById(R.id.webview);
        waitFor("the article by id", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "article/detail-content?id=n1"));
        WebActivity.go(c2, "n2", "");
        WebActivity closed = Robolectric.buildActivity(WebActivity.class, shadowOf(c2).getNextStartedActivity()).setup().get();
        // n2 needs a login and this test has not logged in, so the browser starts LoginActivity
        // and loads nothing; peek leaves the intent in the queue for the check below.
        waitFor("the login", () -> shadowOf(closed).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(closed).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf((WebView) closed.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The page bridges answer the opened site's pages, not another site's page reached from them. */
    @Test
    public void thePageBridgesAnswerTheOpenedSiteOnly() throws Exception {
        logIn();
        // A plain Activity serves as the host for go, which starts WebActivity on the help page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.go(host, "", server.baseUrl() + "web/help");
        WebActivity browser = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = browser.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The bridge is registered under the name android, and its methods are reached by
        // reflection.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method userInfo = bridge.getClass().getMethod("getUserInfo");
        userInfo.setAccessible(true);
        // onPageStarted is called by hand to tell the client which page is current: first another
        // site, then the opened site's menu page.
        client.onPageStarted(web, "https://elsewhere.example/page", null);
        userInfo.invoke(bridge);
        // The bridge answers through the main looper, so the looper is idled before the last
        // loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf allows for a null URL; with no share-u1 in it, the user info was not
        // handed to the other site.
        assertFalse(String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("share-u1"));
        client.onPageStarted(web, server.baseUrl() + "web/menu", null);
        userInfo.invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
        // On the opened site's own page the user info does reach the page, and shows up as
        // share-u1 in the loaded URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("share-u1"));

        // the article screen's bridge dials for its own site alone
        WebArticleActivity article = openArticle(new Intent().putExtra("id", "n1"));
        WebView page = article.findViewById(R.id.webview);
        Object articleBridge = shadowOf(page).getJavascriptInterface("android");
        Method dial = articleBridge.getClass().getMethod("mcall", String.class);
        // While another site is reported as current, mcall starts nothing.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://elsewhere.example/page", null);
        dial.invoke(articleBridge, "12300000000");
        assertNull(shadowOf(article).getNextStartedActivity());
        // Reporting the page the article loaded makes its own site current again, so the same
        // number now opens the dialler.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        dial.invoke(articleBridge, "12300000000");
        assertEquals(Intent.ACTION_DIAL, shadowOf(article).getNextStartedActivity().getAction());
    }
}
