/*
 * Robolectric tests that drive the home shop entry, the shop web screen and the share boards
 * against the test server from AppTestBase. tapShop is the shared first step. It waits for the
 * home grid to fill, clicks the row that HomeTabTest.row returns for index 3, and returns the
 * screen that click started, so a test can check whether a guest is sent to login and a logged-in
 * volunteer to the shop. Robolectric records started activities rather than running them, so each
 * test builds the started screen itself. The last test calls the page's JavaScript bridge by
 * reflection and waits for the share's loading dialog to close.
 */
package com.zentevex.october.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.YouZanActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.personal.ProfileTest;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ShopAndShareTest extends AppTestBase {

    /**
     * Returns null if the click started nothing. getNextStartedActivity also removes the intent it
     * returns, so a later call will not see it again.
     */
    static Intent tapShop(MainActivity main) {
        RecyclerView nav = main.findViewById(R.id.rv_top_grid);
        // The grid is filled from a server answer, so clicking earlier would find no row to click.
        waitFor("the home content", () -> nav.getAdapter().getItemCount() > 0);
        HomeTabTest.row(nav, 3).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void shopOpensLoggedInWithItsCookieAndSharesThePage() throws Exception {
        // Before logIn the same tap must lead to LoginActivity, so the guest path is fixed before
        // the logged-in path is checked.
        assertEquals(LoginActivity.class.getName(), tapShop(HomeTabTest.openHome(HomeTabTest.NINGBO, "宁波市")).getComponent().getClassName());
        logIn();
        Intent toShop = tapShop(HomeTabTest.openHome(HomeTabTest.NINGBO, "宁波市"));
        assertEquals(YouZanActivity.class.getName(), toShop.getComponent().getClassName());
        // setup() creates, starts and resumes the shop, and that is where its page loading begins.
        YouZanActivity shop = Robolectric.buildActivity(YouZanActivity.class, toShop).setup().get();
        WebView page = shop.findViewById(R.id.view);
        String url = server.baseUrl() + "web/shop";
        // The page loads only after an asynchronous step, and the unknown-volunteer test below
        // shows that no load happens when that step refuses. The load therefore has to be awaited
        // rather than asserted right after setup.
        waitFor("the shop page", () -> url.equals(shadowOf(page).getLastLoadedUrl()));
        // The Robolectric WebView renders nothing, so the page is fetched again directly to check
        // that the server serves the shop content at this address.
        assertTrue(new String(ProfileTest.load(url), StandardCharsets.UTF_8).contains("志愿者保温杯：30益币"));
        // The server must hold a token for volunteer u1, and the next check ties that same value
        // to the WebView's cookie for the shop URL.
        assertEquals("yzc-u1", server.store.object("youzanTokens").getAsJsonObject("u1").get("cookie_value").getAsString());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("open_cookie_october=yzc-u1"));

        // The share board is expected to be a list AlertDialog with four entries.
        shop.findViewById(R.id.web_share).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        assertEquals(4, board.getListView().getAdapter().getCount());
    }

    @Test
    public void shopOfAnUnknownVolunteerCloses() {
        // Logs in with a volunteer id that the shop lookup is expected to reject.
        com.zentevex.october.App.me.loginCenter2.logIn("ghost", "tok-x", "share-x");
        YouZanActivity shop = Robolectric.buildActivity(YouZanActivity.class,
                new Intent().putExtra(WebActivity.BUNDLE_KEY_ID, server.baseUrl() + "web/shop")).setup().get();
        // isFinishing turns true once the activity calls finish(), and that is how the refusal
        // becomes visible here.
        waitFor("the refusal", shop::isFinishing);
        // A null last URL shows the WebView was never asked to load anything before the screen
        // closed.
        assertEquals(null, shadowOf((WebView) shop.findViewById(R.id.view)).getLastLoadedUrl());
    }

    @Test
    public void shareBoardOfAnArticleAndThePictureShareReportsToItsListener() throws Exception {
        WebArticleActivity article = NewsTest.openArticle(new Intent().putExtra("id", "n2"));
        article.findViewById(R.id.btnRight).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The board title carries the article's title, and the first item's toString names the
        // first share target.
        assertEquals("年度优秀志愿者揭晓", shadowOf(board).getTitle().toString());
        assertEquals("WEIXIN_CIRCLE", board.getListView().getAdapter().getItem(0).toString());

        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra(WebActivity.BUNDLE_KEY_URL, server.baseUrl() + "web/card")).setup().get();
        WebView card = web.findViewById(R.id.webview);
        // Robolectric does not run page loads, so no client callback would fire unless it is
        // called here.
        shadowOf(card).getWebViewClient().onPageStarted(card, shadowOf(card).getLastLoadedUrl(), null); // as the view reports the page it loads
        // The bridge is registered under the name android. Its class is not visible to the test,
        // so its method is found and invoked by reflection.
        Object js = shadowOf(card).getJavascriptInterface("android");
        Method share = js.getClass().getMethod("doSharePic", String.class);
        // setAccessible lets invoke succeed even when the bridge class itself is not public.
        share.setAccessible(true);
        share.invoke(js, server.baseUrl() + "img/card.png");
        AlertDialog pictureBoard = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking index 1 picks the second choice on the picture board.
        shadowOf(pictureBoard).clickOnItem(1);
        // A started share shows a new dialog, so waiting for the latest dialog to change captures
        // that loading dialog rather than the board.
        waitFor("the share's start", () -> ShadowDialog.getLatestDialog() != pictureBoard);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog closes when the share reports its result to its listener, and that
        // report is what the test name asserts.
        waitFor("the share's result", () -> !loading.isShowing());
        assertFalse(loading.isShowing());
    }
}
