/*
 * Drives LaunchActivity in Robolectric against the in-process server from AppTestBase. The tests
 * cover a first run through privacy consent and the guide to MainActivity's home tab, an upgrade
 * dialog for a newer server version in optional and forced form, a version check answered with
 * another error code, and a tap on the splash ad. The tests change the shared server store and the
 * app's shared preferences; the ad test resets the store itself, because the upgrade test leaves a
 * raised version behind.
 */
package com.zentevex.october;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.zentevex.october.fragment.HomeViewController;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherAsksForPrivacyConsentThenReachesTheMainTabs() {
        // setup() runs the activity through create, start and resume, so the privacy dialog is
        // already the latest dialog.
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        privacy.findViewById(R.id.tvConfirm).performClick();
        // The address is the one AppTestBase put in the october.server_url property.
        assertEquals(server.baseUrl(), App.BASE_WEB_URL);
        waitFor("the version check", () -> server.calls.contains("comm_appversion"));
        ViewPager guide = launch.get().findViewById(R.id.viewpager);
        // The guide's adapter is only set once the launch has gone past the version check.
        waitFor("the first-run guide", () -> guide.getAdapter() != null);
        assertEquals(3, guide.getAdapter().getCount());
        guide.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < guide.getChildCount(); i++) {
            // Every child is clicked, because which child holds the current page is not fixed.
            guide.getChildAt(i).performClick(); // only the last page takes a click
        }
        // The intent returned here is consumed, so it is built into the MainActivity below.
        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor("the home tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) != null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof HomeViewController);
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpgradeAndAForcedOneHasNoLater() {
        // The server now offers 3.4.0, and the dialog is still expected to show V3.3.3 in
        // tv_version.
        server.store.object("appVersion").addProperty("version", "3.4.0");
        server.store.object("appVersion").addProperty("message", "新版本");
        for (String forced : new String[]{"0", "1"}) {
            // "0" is the optional upgrade and "1" the forced one; tvCancl must be visible only for
            // "0".
            server.store.object("appVersion").addProperty("is_update", forced);
            // Marking consent as read and calling onPrivacyAgreed directly skips the privacy
            // dialog.
            App.me.mSharedPreferences.edit().putString("isReadConceal", "yes").commit();
            App.me.onPrivacyAgreed();
            Robolectric.buildActivity(LaunchActivity.class).setup();
            // The wait is for a dialog that has tv_version, so no other dialog is mistaken for the
            // upgrade dialog.
            waitFor("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_version) != null);
            Dialog upgrade = ShadowDialog.getLatestDialog();
            assertEquals("新版本", ((TextView) upgrade.findViewById(R.id.tvTip)).getText().toString());
            assertEquals("V3.3.3", ((TextView) upgrade.findViewById(R.id.tv_version)).getText().toString());
            assertEquals("0".equals(forced), upgrade.findViewById(R.id.tvCancl).getVisibility() == View.VISIBLE);
            upgrade.dismiss();
            // The reset clears the latest dialog, so the second round does not pass on the first
            // round's dialog.
            ShadowDialog.reset();
        }
    }

    /** A version check answered with another code does not hold the launch on the splash. */
    @Test
    public void anotherAnswerToTheVersionCheckLetsTheLaunchGoOn() {
        // The replacement endpoint ignores its argument and answers error code 0002;
        // restoreAnswers puts the server's own endpoint back after the test.
        answer("comm_appversion", p -> "{\"errCode\":\"0002\",\"message\":\"版本信息暂不可用\"}");
        // With FirstRun false there is no guide, so the launch should go straight to MainActivity.
        App.me.mSharedPreferences.edit().putString("isReadConceal", "yes").putBoolean("FirstRun", false).commit();
        App.me.onPrivacyAgreed();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor("the main tabs", () -> shadowOf(launch).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    /** Tapping the ad opens the main tabs once; the version check is not made again. */
    @Test
    public void tappingTheAdLeavesTheSplashOnce() throws Exception {
        server.reset(); // the app's version is the newest again
        App.me.mSharedPreferences.edit().putString("isReadConceal", "yes").putBoolean("FirstRun", false).commit();
        App.me.onPrivacyAgreed();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The tap sits inside the condition, so it is repeated on each looper turn until a tap
        // actually starts an activity.
        waitFor("the ad to open", () -> { // a tap before the ad has loaded does nothing
            launch.findViewById(R.id.ivAdvert).performClick();
            return shadowOf(launch).peekNextStartedActivity() != null;
        });
        int[] turns = {0};
        // The condition fails 100 times, giving 100 turns of 100 ms, or 10 s of looper time, so
        // any timed exit from the splash would also fire.
        waitFor("the ad's time to pass", () -> ++turns[0] > 100);
        assertEquals(1, new ArrayList<>(server.calls).stream().filter("comm_appversion"::equals).count());
        int mains = 0;
        // Drains every started intent; exactly one MainActivity shows that the tap and the ad's
        // timer did not both open it.
        for (Intent next; (next = shadowOf(launch).getNextStartedActivity()) != null; ) {
            mains += MainActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, mains);
    }
}
