/*
 * Logs in through LoginActivity and LoginActivity_v2 against the test server and checks what the
 * app keeps in shared preferences, where KEY_LOGIN_INFO2 holds the user id after a login. Refusals
 * are read from the latest toast, and the server's list of calls shows whether a request was sent.
 * A last test plants a token the server does not know and starts MainActivity to see the app
 * validate it and log out.
 */
package com.zentevex.october.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.pages.login.LoginActivity_v2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Log in (LoginActivity, LoginActivity_v2), the token check at start, log out. */
public class LoginTest extends AppTestBase {

    /**
     * Null means nobody is logged in; after a login it equals the user id, for example u1.
     */
    private static String loggedIn() {
        return App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
    }

    @Test
    public void logInWithAccountAndPasswordKeepsTheTokenTheServerHandedOut() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.tv_login).performClick();
        waitFor("the login", () -> "u1".equals(loggedIn()));
        // The token kept on the device must be a key in the server's tokens object, and that key
        // must map to u1.
        String token = App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", null);
        JsonObject tokens = server.store.object("tokens");
        assertTrue(tokens.has(token));
        assertEquals("u1", tokens.get(token).getAsString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordOrUnknownAccountIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret2");
        login.findViewById(R.id.tv_login).performClick();
        waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(loggedIn());
        assertFalse(login.isFinishing());

        // the other login screen, LoginActivity_v2, reads the same answer
        LoginActivity_v2 v2 = Robolectric.buildActivity(LoginActivity_v2.class).setup().get();
        ((EditText) v2.findViewById(R.id.register_name)).setText("nobody");
        ((EditText) v2.findViewById(R.id.register_password1)).setText("secret1");
        // Clears the toast from the first refusal so the wait below needs a new one from the v2
        // screen.
        ShadowToast.reset();
        v2.findViewById(R.id.register_button).performClick();
        waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(loggedIn());

        // an empty form asks for both fields and sends nothing
        int calls = server.calls.size();
        ((EditText) login.findViewById(R.id.et_password)).setText("");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请填写完整的账号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls.size());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsOutAtStart() {
        // Marks the privacy terms as agreed, then logs in with tok-stale, which the tokens store
        // does not contain.
        App.me.onPrivacyAgreed();
        App.me.loginCenter2.logIn("u1", "tok-stale", "share-stale");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the token check", () -> loggedIn() == null);
        // The logout follows the login_token_validate call made at start.
        assertTrue(server.calls.contains("login_token_validate"));
    }
}
