package com.zentevex.october;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.squareup.otto.Bus;

import october.server.Server;

/** Runs the app in Robolectric against the server replacement, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Server server;

    /**
     * One server for the whole run, as request classes keep their URL in statics; each test class
     * starts from the seeded store.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new Server(0, new File("stubs/server/data")).start();
            System.setProperty("october.server_url", server.baseUrl());
            org.robolectric.shadows.ShadowLog.stream = System.out;
        } else {
            server.reset();
        }
    }

    /** Screens of earlier tests stay registered on the app's static bus: each test starts with none. */
    @Before
    public void clearBus() throws Exception {
        for (String name : new String[]{"handlersByType", "producersByType"}) {
            Field field = Bus.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(BusProvider.getInstance())).clear();
        }
    }

    private final Map<String, Server.Endpoint> replaced = new java.util.HashMap<>();

    /** Has the server answer the path with this endpoint until the test ends; returns the server's own. */
    protected Server.Endpoint answer(String path, Server.Endpoint endpoint) {
        Server.Endpoint own = server.route(path, endpoint);
        replaced.putIfAbsent(path, own);
        return replaced.get(path);
    }

    @After
    public void restoreAnswers() {
        replaced.forEach(server::route);
        replaced.clear();
    }

    /** Runs the main looper (network answers arrive there; its clock runs 100 ms a turn) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as the seeded volunteer u1 (stubs/server/data/accounts.json), as the login screen leaves it. */
    protected static void logIn() {
        App.me.loginCenter2.logIn("u1", "tok-u1", "share-u1");
    }

    /** Pulls the view down by a finger's drag from its top, far enough to let go into a refresh. */
    protected static void pullDown(View refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 1200, 0));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
