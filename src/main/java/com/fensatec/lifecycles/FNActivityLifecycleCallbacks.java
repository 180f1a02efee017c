/*
 * Tracks the app's activities for the SDK. It recognises the main game activity by the
 * FN_MAIN_ACTIVITY meta-data flag, forwards lifecycle events to FNLifecycleBroadcast, and keeps
 * start, launch, pause and resume times on FNContext's analysis object. On each main resume, the
 * time since the last main pause is added to FNOnlineTimer.pausedTime. A count of started
 * activities, changed only on the background handler, drives the switch-life notifier's onShow and
 * onHide. The first match in isMainActivity caches the main class name, and later matches restore
 * the weak reference after recreation.
 */
package com.fensatec.lifecycles;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.FNOnlineTimer;
import com.fensatec.FNOrentation;
import com.fensatec.notifier.FNNotifierMgr;

import java.lang.ref.WeakReference;
import java.util.Date;

public class FNActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static String Tag = "FNActLifecb";
    /**
     * Empty until an activity carrying the flag is seen, so until then every activity triggers a
     * package-manager lookup.
     */
    private String mainActivityClassName;
    /**
     * Cleared and set to null when the main activity is destroyed, then set again by
     * isMainActivity.
     */
    private WeakReference<Activity> curMainActivity;

    /**
     * Activities started but not yet stopped; 0 means none are visible. Only the background
     * thread changes it.
     */
    private int activityCount = 0;

    private static class SingletonHolder {
        private static final FNActivityLifecycleCallbacks INSTANCE = new FNActivityLifecycleCallbacks();
    }

    public static FNActivityLifecycleCallbacks getInstance() {
        return FNActivityLifecycleCallbacks.SingletonHolder.INSTANCE;
    }

    public Activity getCurMainActivity() {
        return null != curMainActivity ? curMainActivity.get() : null;
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle bundle) {
        Log.d(Tag, "On Activity lifecycle: ON_CREATE:" + activity.getLocalClassName());
        // isMainActivity also records the main activity reference, so it runs before anything
        // reads curMainActivity.
        if (this.isMainActivity(activity)) {
            try {
                Log.d(Tag, "On Activity lifecycle: ON_CREATE(main):" + activity.getLocalClassName());
                // Start and launch times are set only while still 0, so a recreated main activity
                // keeps the first values. onActivityStarted, however, overwrites gameStartTime on
                // every start.
                if (FNContext.getInstance().getAnalysis().gameStartTime == 0L) {
                    FNContext.getInstance().getAnalysis().gameStartTime = (new Date()).getTime();
                }

                if (FNContext.getInstance().getAnalysis().gameLaunchTime == 0L) {
                    FNContext.getInstance().getAnalysis().gameLaunchTime = (new Date()).getTime();
                }
                Log.d(Tag, "On Activity lifecycle: ON_CREATE(main)2:" + activity.getLocalClassName());
                // Wrapped in try so that an exception from a listener is logged instead of
                // escaping activity creation.
                FNLifecycleBroadcast.getInstance().onLifecycleMainActivityCreate(activity);
                Log.d(Tag, "On Activity lifecycle: ON_CREATE(main)1:" + activity.getLocalClassName());
            } catch (Exception e) {
                Log.d(Tag, "On Activity lifecycle: ON_CREATE(main)3:" + activity.getLocalClassName());
                e.printStackTrace();
            }
        } else {
            Log.d(Tag, "On Activity lifecycle: ON_CREATE:" + activity.getLocalClassName());
            FNLifecycleBroadcast.getInstance().onLifecycleActivityCreate();
        }
    }


    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(Tag, "On Activity lifecycle: ON_START:" + activity.getLocalClassName());
        if (this.isMainActivity(activity)) {
            Log.d(Tag, "Game Activity lifecycle: ON_START(main):" + activity.getLocalClassName());
        }
        // Set on the calling thread for every activity's start, not only the main one.
        FNContext.getInstance().getAnalysis().gameStartTime = (new Date()).getTime();
        FNContext.getInstance().getBgThreadHandler().post(new Runnable() {
            public void run() {
                // onShow fires only when the count goes from 0 to 1 and a notifier is set.
                if (activityCount++ == 0) {
                    if (null != FNNotifierMgr.getSwitchLifeNotifier()) {
                        FNNotifierMgr.getSwitchLifeNotifier().onShow();
                    }
                }
                // The start broadcast runs on the background thread, while the create, resume,
                // pause and stop broadcasts run on the calling thread.
                FNLifecycleBroadcast.getInstance().onLifecycleActivityStart();
            }
        });

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(Tag, "On Activity lifecycle: ON_RESUME: PAUSE" + activity.getLocalClassName());
        FNLifecycleBroadcast.getInstance().onLifecycleActivityResume();
        if (!this.isMainActivity(activity)) {
            return;
        }
        Log.d(Tag, "Game Activity lifecycle: ON_RESUME(main):" + activity.getLocalClassName());
        // Reapplies the stored orientation only when it is set (not -1) and differs from the
        // current request. isMainActivity has just ensured a reference exists.
        if (FNOrentation.orientation != -1 && this.curMainActivity.get().getRequestedOrientation() != FNOrentation.orientation) {
            Log.d(Tag, "On Activity lifecycle: onActivityResumed: ON_RESUME" + FNOrentation.orientation);
            this.curMainActivity.get().setRequestedOrientation(FNOrentation.orientation);
        }

        FNContext.getInstance().getAnalysis().lastResumeTime = (new Date()).getTime();
        Log.d(Tag, ",pausedTime: PAUSE" + FNOnlineTimer.pausedTime + ",lastResumeTime:" + FNContext.getInstance().getAnalysis().lastResumeTime + ",lastPauseTime:" + FNContext.getInstance().getAnalysis().lastPauseTime);
        // Zero means no main pause has been recorded, as on the first resume after launch, so
        // nothing is added. Otherwise, for a pause at 10,000 ms and a resume at 13,500 ms,
        // pausedTime grows by 3,500.
        if (FNContext.getInstance().getAnalysis().lastPauseTime == 0L) {
            Log.e(Tag, "PAUSE lastPauseTime is 0");
        } else {
            FNOnlineTimer.pausedTime += FNContext.getInstance().getAnalysis().lastResumeTime - FNContext.getInstance().getAnalysis().lastPauseTime;
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(Tag, "On Activity lifecycle: ON_PAUSE:" + activity.getLocalClassName());
        FNLifecycleBroadcast.getInstance().onLifecycleActivityPause();
        if (!this.isMainActivity(activity)) {
            return;
        }
        Log.d(Tag, "Game Activity lifecycle: ON_PAUSE(main):" + activity.getLocalClassName());
        // Only main-activity pauses set the value that the next main resume subtracts.
        FNContext.getInstance().getAnalysis().lastPauseTime = (new Date()).getTime();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(Tag, "On Activity lifecycle: ON_STOP:" + activity.getLocalClassName());
        FNLifecycleBroadcast.getInstance().onLifecycleActivityStop();
        // Counted on the background thread after the start's increment, which is queued there.
        FNContext.getInstance().getBgThreadHandler().post(new Runnable() {
            public void run() {
                // For example, when activity A opens B, A pauses, B starts (1 to 2), and then A
                // stops (2 to 1), so neither onHide nor onShow fires. The count reaches 0 only
                // when the last started activity stops.
                activityCount--;
                if (activityCount == 0) {
                    if (null == FNNotifierMgr.getSwitchLifeNotifier()) {
                        return;
                    }
                    FNNotifierMgr.getSwitchLifeNotifier().onHide();
                }
            }
        });
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(Tag, "On Activity lifecycle: ON_DESTROY:" + activity.getLocalClassName());
        // Every destroy, main or not, is broadcast through onLifecycleLaunchActivityDestroy.
        FNLifecycleBroadcast.getInstance().onLifecycleLaunchActivityDestroy();

        if (!this.isMainActivity(activity)) {
            return;
        }
        Log.d(Tag, "Game Activity lifecycle: ON_DESTROY(main):" + activity.getLocalClassName());
        // With the reference null, the next isMainActivity call for the main class stores the new
        // instance.
        this.curMainActivity.clear();
        this.curMainActivity = null;
    }

    private boolean isMainActivity(Activity activity) {
        Log.d(Tag, "isMainActivity:" + activity.getClass().getName());
        if (TextUtils.isEmpty(this.mainActivityClassName)) {
            try {
                ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                // getBoolean returns false when the key is absent, so only an explicit true marks
                // the main activity.
                if (null != activityInfo.metaData && activityInfo.metaData.getBoolean("FN_MAIN_ACTIVITY")) {
                    this.mainActivityClassName = activity.getClass().getName();
                    this.curMainActivity = new WeakReference<>(activity);
                    Log.d(Tag, "isMainActivity:" + activity.getClass().getName() + ",true");
                    return true;
                }
                Log.d(Tag, "isMainActivity:2 " + activity.getClass().getName() + ",false");

                return false;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

                Log.d(Tag, "isMainActivity:1 " + activity.getClass().getName() + ",false");
                return false;
            }
        } else {
            Log.d(Tag, "isMainActivity:3 " + activity.getClass().getName() + "," + this.mainActivityClassName);

            // Matching is by class name, so any instance of the main class counts as main.
            boolean isMain = activity.getClass().getName().equals(this.mainActivityClassName);
            // 主 Activity 销毁后重新创建时重新记录引用
            if (isMain && null == this.curMainActivity) {
                this.curMainActivity = new WeakReference<>(activity);
            }
            return isMain;
        }
    }
}
