/*
 * Gives Robolectric tests a stub server that starts once per test class and stops after it, with
 * its base URL held in the system property stub.url for that time. Tests wrap activity controllers
 * with track() so the per-test teardown can close them. They poll with waitFor until main-thread
 * and background work has landed, and read what is on screen with screenText.
 */
package me.belnovo.zhibo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs the app under Robolectric against an in-process stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public abstract class AppTestBase {
    protected static StubServer server;
    /**
     * Static and shared by all tests of the class; closeTrackedActivities empties it after each
     * test, so it only holds the current test's controllers.
     */
    private static final List<ActivityController<?>> tracked = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("stub.url", server.baseUrl());
    }

    /**
     * Closes the activities that track() was given, as leaving the screen would: Robolectric
     * keeps them otherwise, and their timers would go on writing into the next test's app.
     */
    @After
    public void closeTrackedActivities() {
        for (ActivityController<?> controller : tracked) {
            // Skips activities the test already destroyed itself.
            if (!controller.get().isDestroyed()) {
                // Pause, stop, destroy follows the lifecycle order a real exit takes.
                controller.pause().stop().destroy();
            }
        }
        tracked.clear();
    }

    static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        tracked.add(controller);
        return controller;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("stub.url");
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs every task queued on the main looper, including callbacks posted from
            // background threads since the last pass; the sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** The text of every shown TextView under view, one per line. */
    public static String screenText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews add no blank line, and a hidden view cuts off its whole subtree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
