/*
 * Walks one logged-in user's settings screen through five steps on the same activity instance:
 * showing the cache size, clearing the cache, opening the about page, the push switch and logging
 * out. Each step asserts the screen, preference or started intent it changes before the next
 * begins.
 */
package com.zentevex.october.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.zentevex.october.App;
import com.zentevex.october.AppTestBase;
import com.zentevex.october.R;
import com.zentevex.october.activity.personal.SettingCenter;
import com.zentevex.october.pages.web.WebActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Settings: cache size and clearing, about page, push switch, log out. */
public class SettingsTest extends AppTestBase {

    @Test
    public void clearTheCacheOpenAboutTurnPushThenLogOut() throws Exception {
        logIn();
        // A 3 × 1024-byte file in the cache directory shows as "3.00KB".
        File cached = new File(App.me.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        // Committed before the screen is built so the about link opens this URL served by the test
        // server.
        App.me.mSharedPreferences.edit().putString("AppIntroducActionUrl", server.baseUrl() + "about.html").commit();
        SettingCenter settings = Robolectric.buildActivity(SettingCenter.class).setup().get();
        TextView cache = settings.findViewById(R.id.cache);
        assertEquals("3.00KB", cache.getText().toString());

        settings.findViewById(R.id.clear_cache).performClick();
        // Clearing runs only after the confirm dialog. It completes asynchronously, hence the wait
        // on the file. A size of zero then shows as "0.0Byte".
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor("the clearing", () -> !cached.exists());
        assertEquals("0.0Byte", cache.getText().toString());

        settings.findViewById(R.id.about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(server.baseUrl() + "about.html", about.getStringExtra(WebActivity.BUNDLE_KEY_URL));

        // The push switch opens a dialog whose confirm starts the system notification settings for
        // the app.
        settings.findViewById(R.id.switch_btn).performClick();
        Dialog push = ShadowDialog.getLatestDialog();
        push.findViewById(R.id.tvConfirm).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        // Logging out needs the confirm dialog. It ends the login and finishes the screen.
        settings.findViewById(R.id.exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(App.me.loginCenter2.isLoggedin());
        assertTrue(settings.isFinishing());
    }
}
