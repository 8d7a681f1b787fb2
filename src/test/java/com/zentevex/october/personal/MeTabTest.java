/*
 * Checks the me tab of the main screen against the test server. After login, it waits for the
 * person centre and volunteer card figures and compares them with the store. It then fetches the
 * menu and card pages over HTTP and follows the avatar to the profile screen. The second test logs
 * out from the settings and checks that the app falls back to the home tab and asks for login. The
 * static page helper is also used by HoursTest to read pages that the test WebView does not load.
 */
package com.zentevex.october.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.personal.PersonalInfoActivity;
import com.zentevex.october.activity.personal.SettingCenter;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.pages.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The me tab shows the person centre, its menu page and the volunteer card, and leads to the card page and the profile. */
public class MeTabTest extends AppTestBase {

    @Test
    public void meTabShowsProfileFiguresAndCardThenOpensTheProfile() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        // The tab's fragment replaces the frame after the radio click, so its type is awaited
        // before its view is read.
        waitFor("the me tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof PersonalViewControler);
        android.view.View tab = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        TextView nick = tab.findViewById(R.id.nick), vNo = tab.findViewById(R.id.v_no);
        // The nickname and the card number are awaited separately before anything else is read.
        waitFor("the person centre", () -> "三".equals(nick.getText().toString()));
        waitFor("the volunteer card", () -> vNo.getText().length() > 0);
        // The sixteen-digit number is split into groups of four, each followed by two tabs, the
        // last one included.
        assertEquals("3301\t\t2000\t\t0001\t\t2345\t\t", vNo.getText().toString());
        assertEquals("张三", ((TextView) tab.findViewById(R.id.v_name)).getText().toString());
        assertEquals("服务他人，快乐自己", ((TextView) tab.findViewById(R.id.motto)).getText().toString());
        assertEquals("5.5", ((TextView) tab.findViewById(R.id.tvNum3)).getText().toString());
        assertEquals("10.0", ((TextView) tab.findViewById(R.id.tvNum2)).getText().toString());
        assertEquals("14.0", ((TextView) tab.findViewById(R.id.tvRongYu)).getText().toString()); // the honour list's 10.0 and 4.0
        // Points are compared with the stored user u1 rather than a constant, so the check follows
        // whatever the store holds.
        assertEquals(server.store.find("users", "zyzid", "u1").get("points").getAsString(), ((TextView) tab.findViewById(R.id.tvNum4)).getText().toString());
        // Counts the medalsHeld entries whose zyzid is u1; the tab's medal count must equal it.
        int medals = 0;
        for (com.google.gson.JsonElement e : server.store.list("medalsHeld")) {
            medals += "u1".equals(e.getAsJsonObject().get("zyzid").getAsString()) ? 1 : 0;
        }
        assertEquals(String.valueOf(medals), ((TextView) tab.findViewById(R.id.tvNum1)).getText().toString());
        // Both the index call and the volunteer info call must have reached the server.
        assertTrue(server.calls.contains("zyz_index") && server.calls.contains("get_v_info"));

        // the menu page and the card page, built from the store
        String menu = server.baseUrl() + "web/menu?zyzid=u1";
        // The tab's WebView only records the URL it was asked to load; its content is read with
        // page instead.
        assertEquals(menu, shadowOf((android.webkit.WebView) tab.findViewById(R.id.content_webview)).getLastLoadedUrl());
        assertTrue(page(menu).contains("已报名活动：1"));
        tab.findViewById(R.id.img_gycard).performClick();
        String card = shadowOf(main).getNextStartedActivity().getStringExtra(WebActivity.BUNDLE_KEY_URL);
        assertEquals(server.baseUrl() + "web/card?zyzid=u1", card);
        // The card page must show the card number without separators, along with the medal name.
        assertTrue(page(card).contains("3301200000012345") && page(card).contains("优秀志愿者"));

        tab.findViewById(R.id.imv_avatar).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The page at url as a browser gets it (the WebView of the tests loads no page). */
    static String page(String url) throws Exception {
        // openStream performs a GET; the body is read fully and decoded as UTF-8, and
        // try-with-resources closes the stream even if reading fails.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Logged out from the settings, the me tab gives way to home; the messages tab then asks to log in and home stays. */
    @Test
    public void afterLoggingOutTheMessagesTabAsksToLogIn() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        waitFor("the me tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof PersonalViewControler);
        // Settings is built on its own; main is checked afterwards to see that the logout reached
        // it.
        SettingCenter settings = Robolectric.buildActivity(SettingCenter.class).setup().get();
        settings.findViewById(R.id.exit_login).performClick();
        // The logout acts only after its confirmation dialog is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor("the home tab", () -> ((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        // Clearing earlier started intents makes the next read the one the messages tab tap
        // starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.love_ranking).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The home tab must still be selected after the login screen is started.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
    }
}
