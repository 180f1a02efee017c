/*
 * Checks calls the game makes through FNSdk that end in Android itself: share intents, device
 * data, vibration, permission requests, the home-site link and activity lifecycle notices. Started
 * intents are read back through the Robolectric shadows, and results are fed in as if the person
 * answered. Notifier and callback replies land in the heard list in arrival order.
 */
package com.fensatec.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.FNTestBase;
import com.fensatec.callback.PermissionCheckCallBack;
import com.fensatec.callback.data.FNDeviceData;
import com.fensatec.liboversea.FNShare;
import com.fensatec.notifier.FNShareNotifier;
import com.fensatec.notifier.FNSwitchLifeNotifier;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** Share, device calls and lifecycle notices, as the game calls them through FNSdk. */
public class SdkCallsTest extends FNTestBase {
    /**
     * Copy-on-write so waitFor can read the list while callbacks add to it. JUnit makes a new test
     * instance per test, so each test starts with it empty.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shareStartsTheAppOfEachTypeAndFacebookAnswersTheNotifier() {
        AppActivity game = startGame();
        // Share type t maps to apps[t - 1]. Type 2 is mail, checked by its mailto data URI; the
        // others are checked by target package.
        String[] apps = {FNShare.LINE_PACKAGE, "mailto:", FNShare.MESSENGER_PACKAGE};
        for (int type = 1; type <= 3; type++) {
            FNSdk.onShare(type, "join me " + type);
            Intent share = nextStarted();
            assertEquals(apps[type - 1], type == 2 ? share.getDataString() : share.getPackage());
            assertEquals("join me " + type, share.getStringExtra(Intent.EXTRA_TEXT));
        }
        FNShareNotifier notifier = new FNShareNotifier() {
            public void onSuccess() { heard.add("success"); }
            public void onCancel() { heard.add("cancel"); }
            public void onFailed(String msg) { heard.add("failed"); }
        };
        // A URL goes to Facebook as text; its result comes back through the game activity.
        FNSdk.onFacebookShare(null, "http://127.0.0.1/pic.png", notifier);
        ShadowActivity.IntentForResult url = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(FNShare.FACEBOOK_PACKAGE, url.intent.getPackage());
        assertEquals("http://127.0.0.1/pic.png", url.intent.getStringExtra(Intent.EXTRA_TEXT));
        // RESULT_OK through the game activity yields onSuccess.
        shadowOf(game).receiveResult(url.intent, Activity.RESULT_OK, null);
        // A bitmap goes as an image from the media store; a back press cancels.
        FNSdk.onFacebookShare(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null, notifier);
        Intent image = shadowOf(game).getNextStartedActivityForResult().intent;
        // Only the URI scheme is checked, which must be content.
        assertEquals("content", ((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        shadowOf(game).receiveResult(image, Activity.RESULT_CANCELED, null);
        // failed is never heard: each result gives exactly one notifier call.
        assertEquals(Arrays.asList("success", "cancel"), heard);
    }

    @Test
    public void deviceCalls() {
        AppActivity game = startGame();
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 8000000000 bytes reads as 7629M: 8000000000 / 1048576 = 7629.39, fraction dropped.
        mem.totalMem = 8000000000L;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        FNDeviceData data = FNSdk.getDeviceData();
        // The model is trimmed; brand and OS release come from Build as they are.
        assertEquals(Arrays.asList(Build.MODEL.trim(), Build.BRAND, "android", "Android " + Build.VERSION.RELEASE, "7629M"),
                Arrays.asList(data.getModel(), data.getBrand(), data.getPlatform(), data.getOs(), data.getMemory()));

        FNSdk.onVibrator(120, 200);
        // Only the duration, 120 ms, is checked, not the second argument.
        assertEquals(120, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // A permission already granted passes at once; one the player refuses is refused.
        PermissionCheckCallBack cb = new PermissionCheckCallBack() {
            public void onPassPermission() { heard.add("pass"); }
            public void onAgreePermission() { heard.add("refused"); }
        };
        // An already granted permission gets onPassPermission with no request. A refusal calls
        // onAgreePermission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FNSdk.onPermission(new String[]{Manifest.permission.CAMERA}, cb);
        FNSdk.onPermission(new String[]{Manifest.permission.RECORD_AUDIO}, cb);
        // The refusal is played by handing the request's own code and permissions back with
        // PERMISSION_DENIED.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("pass", "refused"), heard);

        // The role's zone 5 and id 9001 appear in the home URL below.
        FNUserinfo.getInstance().initRoleInfo(new FNRoleinfo(5, "9001", "Mage", false, "u5", ""));
        FNSdk.GoToSite();
        assertEquals("http://127.0.0.1:18480/home?appid=1001&uid=" + FNUserinfo.getInstance().FnUid
                + "&roleid=9001&zoneid=5", nextStarted().getDataString());
    }

    @Test
    public void lifecycleNoticesShowAndHide() throws Exception {
        // With no notifier the providers still hear the start.
        FNSdk.onLifeSwitch(null);
        ActivityController<AppActivity> ctl = Robolectric.buildActivity(AppActivity.class).setup();
        // The start shows up only in the FNLifecycleBroadcast log, so the test polls that.
        waitFor("the start broadcast", () -> !logs("FNLifecycleBroadcast", "onLifecycleActivityStart -> ").isEmpty());
        ctl.pause().stop().destroy();

        FNSdk.onLifeSwitch(new FNSwitchLifeNotifier() {
            public void onShow() { heard.add("show"); }
            public void onHide() { heard.add("hide"); }
        });
        ctl = Robolectric.buildActivity(AppActivity.class).setup();
        // onShow comes after setup, onHide once the activity has stopped.
        waitFor("onShow", () -> heard.contains("show"));
        ctl.pause().stop();
        waitFor("onHide", () -> heard.contains("hide"));
        ctl.destroy();

        // An activity that stops before the background thread has counted its start.
        heard.clear();
        // The latch holds the background thread, so the quick activity starts and stops before any
        // of its notices is counted.
        CountDownLatch busy = new CountDownLatch(1);
        FNContext.getInstance().getBgThreadHandler().post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // A Runnable cannot throw checked exceptions, so an interrupt is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        });
        ActivityController<Activity> quick = Robolectric.buildActivity(Activity.class).setup();
        quick.pause().stop();
        // Releasing the latch lets the queued work run. Both notices still arrive, show before
        // hide.
        busy.countDown();
        waitFor("onShow and onHide", () -> heard.size() == 2);
        assertEquals(Arrays.asList("show", "hide"), heard);
        quick.destroy();
    }
}
