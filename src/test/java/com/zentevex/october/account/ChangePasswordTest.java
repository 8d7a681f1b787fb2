/*
 * Opens the password change from the settings screen as logged-in u1 and checks the outcome in the
 * server store. The right old password changes the password, a wrong old one is refused by the
 * server, and an all-digit new password is refused before any request is sent.
 */
package com.zentevex.october.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zentevex.october.AppTestBase;
import com.zentevex.october.R;
import com.zentevex.october.activity.personal.SettingCenter;
import com.zentevex.october.pages.main.personal.ChangePwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Change the password from the settings. */
public class ChangePasswordTest extends AppTestBase {

    private static String password() {
        return server.store.find("users", "zyzid", "u1").get("password").getAsString();
    }

    /**
     * Logs in first; the password_manager click must start ChangePwdActivity, which is then built
     * from that intent.
     */
    private static ChangePwdActivity open() {
        logIn();
        SettingCenter settings = Robolectric.buildActivity(SettingCenter.class).setup().get();
        settings.findViewById(R.id.password_manager).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePwdActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
    }

    private static void submit(ChangePwdActivity a, String old, String now) {
        ((EditText) a.findViewById(R.id.oldpassword)).setText(old);
        ((EditText) a.findViewById(R.id.newpassword)).setText(now);
        // Clearing toasts keeps a toast left by an earlier submit from satisfying the next check.
        ShadowToast.reset();
        a.findViewById(R.id.submit).performClick();
    }

    @Test
    public void changeThePasswordWithTheOldOne() {
        ChangePwdActivity change = open();
        submit(change, "secret1", "changed2024");
        waitFor("the change", () -> change.isFinishing());
        assertEquals("changed2024", password());
        // Restores secret1, since the other tests in these files type that password for u1.
        server.store.find("users", "zyzid", "u1").addProperty("password", "secret1");
    }

    @Test
    public void wrongOldPasswordOrAllDigitsIsRefused() {
        ChangePwdActivity change = open();
        submit(change, "secret9", "changed2024");
        waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret1", password());

        // The all-digit check runs on the screen itself: the toast is already present right after
        // the click, and the server call count is unchanged.
        int calls = server.calls.size();
        submit(change, "secret1", "12345678");
        assertEquals("密码不能为纯数字", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls.size());
        assertTrue(!change.isFinishing());
    }
}
