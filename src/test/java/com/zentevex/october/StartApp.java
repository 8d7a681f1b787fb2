/*
 * Runs the nested Run test through JUnitCore from a plain main method, prints each screen the app
 * reaches and the failure traces, and exits with 1 on failure and 0 otherwise. No server is
 * started here, so one must already answer at the configured address. The privacy dialog and the
 * guide are handled only when they appear, which allows repeated runs.
 */
package com.zentevex.october;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric from its launcher against the server at the app's setting
 * (server_url, or the october.server_url property): privacy consent, launch, guide, main tabs.
 */
public class StartApp {

    public static void main(String[] args) {
        // This property is set before JUnitCore creates the Robolectric runner, which reads it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        /**
         * Advances the main looper in 100 ms turns, so run(10000) makes 100 turns, sleeping 20 ms
         * of real time each so that network answers can arrive; an interrupt stops it early.
         */
        private static void run(long millis) {
            for (long t = 0; t < millis; t += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private static void show(Activity activity) {
            System.out.println("[app] on screen: " + activity.getClass().getSimpleName());
        }

        @Test
        public void start() {
            Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            show(launch);
            Dialog privacy = ShadowDialog.getLatestDialog();
            // The dialog may be missing, or already closed, once consent has been stored.
            if (privacy != null && privacy.isShowing()) {
                System.out.println("[app] privacy dialog: agree");
                privacy.findViewById(R.id.tvConfirm).performClick();
            }
            run(10000);
            ViewPager guide = launch.findViewById(R.id.viewpager);
            // A null adapter means no guide was shown, so the main tabs' intent is expected
            // without any clicks.
            if (guide.getAdapter() != null) {
                System.out.println("[app] first-run guide: " + guide.getAdapter().getCount() + " pages");
                // Goes to the last page, because the pages before it do not move on when clicked.
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                run(100);
                for (int i = 0; i < guide.getChildCount(); i++) {
                    guide.getChildAt(i).performClick();
                }
            }
            Intent next = shadowOf(launch).getNextStartedActivity();
            if (next == null) {
                // A missing intent means the launcher never left the splash, which usually follows
                // from an unanswered version check.
                throw new AssertionError("the launcher did not go on; is the server replacement running?");
            }
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            show(main);
            // Waits five seconds so the main tabs can load their fragments before they are listed.
            run(5000);
            System.out.println("[app] main tabs: " + ((MainActivity) main).getSupportFragmentManager().getFragments());
        }
    }
}
