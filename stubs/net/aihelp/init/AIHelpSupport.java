/*
 * Stand-in for the AIHelp SDK's net.aihelp.init.AIHelpSupport. init checks its key, domain and app
 * id and finishes on the main looper, where the initialized callback is answered (also when it
 * is set later). updateUserInfo keeps the current user; show opens the support entrance for that
 * user: instead of starting the support screens it logs the entrance and the user's data
 * ("show entrance E001 for {"userId":...}", when logging is enabled). Nothing is sent anywhere.
 */
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpSupport {
    private static final String TAG = "AIHelp";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static boolean logging;
    private static String appId;
    private static Boolean initResult;
    private static String initMessage;
    private static OnAIHelpInitializedCallback callback;
    private static UserConfig user = new UserConfig.Builder().build();

    public static synchronized void enableLogging(boolean enable) {
        logging = enable;
    }

    public static synchronized void init(Context context, String appKey, String domain, final String id) {
        initResult = null;
        final boolean ok = context != null && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(domain)
                && !TextUtils.isEmpty(id);
        log("init appId=" + id + ", domain=" + domain);
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AIHelpSupport.class) {
                    initResult = ok;
                    initMessage = ok ? "AIHelp initialized" : "AIHelp init failed: app key, domain and app id are required";
                    appId = ok ? id : null;
                }
                answer();
            }
        });
    }

    public static synchronized void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback cb) {
        callback = cb;
        if (initResult != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    answer();
                }
            });
        }
    }

    private static void answer() {
        OnAIHelpInitializedCallback cb;
        boolean result;
        String message;
        synchronized (AIHelpSupport.class) {
            cb = callback;
            result = initResult != null && initResult;
            message = initMessage;
        }
        if (cb != null) {
            cb.onAIHelpInitialized(result, message);
        }
    }

    public static synchronized void updateUserInfo(UserConfig config) {
        user = config;
        log("updateUserInfo " + config);
    }

    public static synchronized void show(String entranceId) {
        if (appId == null) {
            Log.e(TAG, "show " + entranceId + ": AIHelp is not initialized");
            return;
        }
        if (TextUtils.isEmpty(entranceId)) {
            Log.e(TAG, "show: no entrance id");
            return;
        }
        log("show entrance " + entranceId + " for " + user);
    }

    private static void log(String msg) {
        if (logging) {
            Log.d(TAG, msg);
        }
    }
}
