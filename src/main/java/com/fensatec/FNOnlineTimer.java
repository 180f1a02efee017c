package com.fensatec;

import android.os.Handler;
import android.util.Log;

import com.fensatec.lifecycles.FNLifecycleBroadcast;

import java.util.Date;

/**
 * Reports the seconds online once a minute on the main looper, from main-activity creation:
 * now - gameLaunchTime - pausedTime. FNActivityLifecycleCallbacks adds each pause of the main
 * activity to pausedTime at its resume, so a pause still under way is left out here.
 */
public class FNOnlineTimer {
    private static final String Tag = "FNOnlineTimer";
    private static final long Interval = 60 * 1000L;
    public static long pausedTime = 0L;

    private static class SingletonHolder {
        private static final FNOnlineTimer INSTANCE = new FNOnlineTimer();
    }

    public static FNOnlineTimer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            FNContext.Analysis analysis = FNContext.getInstance().getAnalysis();
            long until = analysis.lastPauseTime > analysis.lastResumeTime ? analysis.lastPauseTime : new Date().getTime();
            long online = until - analysis.gameLaunchTime - pausedTime;
            Log.d(Tag, "online seconds: " + online / 1000);
            FNLifecycleBroadcast.getInstance().onReportOnlineTime((int) (online / 1000));
            FNContext.getInstance().getUiThreadHandler().postDelayed(this, Interval);
        }
    };

    /**
     * Starts (or restarts, when the main activity is created again) the one-minute report.
     */
    public void start() {
        Handler handler = FNContext.getInstance().getUiThreadHandler();
        handler.removeCallbacks(mTick);
        handler.postDelayed(mTick, Interval);
    }
}
