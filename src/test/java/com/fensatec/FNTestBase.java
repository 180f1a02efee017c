package com.fensatec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import fnserver.FNServerStub;

/**
 * Base of the tests: the app has started (FNTestApplication) before each test; the main looper
 * is paused, the SDK's background thread runs by itself.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FNTestBase {
    protected ActivityController<AppActivity> game;

    /** Runs what is posted to the main looper. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds; fails after 10 s. */
    protected void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * What the app logged under tag during this test (Robolectric clears the log between tests)
     * in messages starting with prefix, the prefix cut off, oldest first.
     */
    protected static List<String> logs(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }

    protected FNServerStub server() {
        return FNServerStub.get();
    }

    /**
     * Launches the game's main activity as Android would, then waits until the device activation
     * queued at application start has been answered and handled.
     */
    protected AppActivity startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup();
        AtomicBoolean bgDone = new AtomicBoolean();
        FNContext.getInstance().getBgThreadHandler().post(() -> bgDone.set(true));
        waitFor("the device activation", () -> bgDone.get() && server().last("/device/active") != null);
        idle();
        return game.get();
    }

    /**
     * Ends the game activity so that the next test's game becomes the SDK's main activity, and
     * waits until the background thread has counted its stop (the test's end clears that queue).
     */
    @After
    public void finishGame() throws InterruptedException {
        if (null != game) {
            game.pause().stop().destroy();
            game = null;
            CountDownLatch counted = new CountDownLatch(1);
            FNContext.getInstance().getBgThreadHandler().post(counted::countDown);
            counted.await(10, TimeUnit.SECONDS);
        }
    }
}
