/*
 * Sets up the AppLovin MAX SDK and, once the SDK reports that it is initialized, starts loading
 * the rewarded and interstitial ads. init first gives a non-main process on API 28 and above its
 * own WebView data directory suffix. It then reads the FN_MAX_DEBUG manifest metadata to decide
 * whether to open the mediation debugger, sets the mediation provider, and initializes the SDK
 * with a callback that calls initAd. getProcessName finds the current process by pid, and both
 * init and isMainProcess compare that name with the package name.
 */
package com.fensatec.libmax;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.fensatec.FNApplication;
import com.fensatec.FNContext;
import com.fensatec.util.FNUtils;

import java.util.List;

public class FNMax {
    private static FNMax smInstance;
    private static String Tag = "FNMax";
    private boolean isDebug = false;

    /**
     * Creates the shared instance lazily on the first call. The second null check inside the lock
     * stops two threads that both passed the first check from each creating an instance.
     */
    public static FNMax getInstance() {
        if (null != smInstance) {
            return smInstance;
        }

        synchronized (FNContext.class) {
            if (null == smInstance) {
                smInstance = new FNMax();
            }
        }
        return smInstance;
    }

    public void init() {
        Context context = FNContext.getInstance().getApplicationContext();
        Log.d("FNMax", "init Max");
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = getProcessName(context);
            String packageName = FNUtils.getPackageName();
            // The main process, whose name equals the package name, keeps the default WebView
            // directory, and so does a process whose name is not known.
            if (null != processName && !packageName.equals(processName)) {
                // Must run before any WebView is created in this process, which is why it comes
                // ahead of SDK setup.
                WebView.setDataDirectorySuffix(processName);
            }
        }
        //调试模式
        String maxDebug = FNUtils.getApplicationMetaData("FN_MAX_DEBUG");
        // Debug mode turns on only when the trimmed, lower-cased value is "true", so " TRUE "
        // enables it. An absent value, an empty value or any other text leaves isDebug false.
        if (!TextUtils.isEmpty(maxDebug))
        {
            if(maxDebug.trim().toLowerCase().equals("true"))
            {
                Log.d(Tag,"sandbox");
                AppLovinSdk.getInstance( FNContext.getInstance().getGameActivity() ).showMediationDebugger();
                isDebug = true;
            }
        }
        // The provider is set before initializeSdk is called below.
        AppLovinSdk.getInstance(FNApplication.getAppContext()).setMediationProvider("max");
        // initAd runs from this callback, so neither ad object is created here before the SDK is
        // ready. FNMaxProvider.onLoadAd can also reach initAd directly.
        AppLovinSdk.initializeSdk(FNApplication.getAppContext(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                Log.d(Tag, "AppLovin SDK is initialized, start loading ads");
                initAd();
            }
        });
    }

    /**
     * Each init call creates its ad object the first time it runs and only requests a new load on
     * later calls.
     */
    public void initAd() {
        Log.d(Tag, "initAd");
        FNMaxRewardVideoAd.getInstance().init();
        FNMaxInterstitialAd.getInstance().init();
    }

    /**
     * 判断是否为主进程
     *
     * @param cx 应用的 Context 对象
     * @return true：主进程；false：其他进程
     */
    public boolean isMainProcess(Context cx) {
        if (null == cx) {
            return false;
        }

        try {
            // Below API 28 the answer is true without any lookup. A null process name makes equals
            // return false, and any exception during the lookup also counts as not the main
            // process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return cx.getPackageName().equals(getProcessName(cx));
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 获取当前进程名
     *
     * @param cx 应用的 Context 对象
     * @return 当前进程名
     */
    public String getProcessName(Context cx) {
        // Returns null when the system gives no process list or when no entry carries this pid.
        int pid = android.os.Process.myPid();
        ActivityManager am = ((ActivityManager) cx.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        if (null == appList) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo rap : appList) {
            if (rap.pid == pid) {
                return rap.processName;
            }
        }

        return null;
    }
}
