package com.fensatec.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNApplication;
import com.fensatec.FNContext;
import com.fensatec.user.FNUserinfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Settings (application meta-data), device and thread helpers of the SDK.
 */
public class FNUtils {
    private static final String Tag = "FNUtils";

    static Context getContext() {
        Context context = FNContext.getInstance().getApplicationContext();
        return null != context ? context : FNApplication.getAppContext();
    }

    /**
     * Reads an &lt;application&gt; meta-data value as text: numbers and booleans come back in their
     * string form, e.g. 10 gives "10". Null when the key is absent or no context is set yet.
     */
    public static String getApplicationMetaData(String key) {
        Context context = getContext();
        if (null == context) {
            Log.d(Tag, "getApplicationMetaData: no context for " + key);
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (null == bundle || !bundle.containsKey(key)) {
                return null;
            }
            Object value = bundle.get(key);
            return null == value ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(Tag, "getApplicationMetaData: " + e.getMessage());
            return null;
        }
    }

    /**
     * True when FN_OVERSEAS is "true". The context is not needed: the settings are read from the
     * SDK's application context.
     */
    public static boolean IsOverseas(Context context) {
        return "true".equals(getApplicationMetaData("FN_OVERSEAS"));
    }

    /**
     * True when FN_PRODUCTION is "true".
     */
    public static boolean IsProduction() {
        return "true".equals(getApplicationMetaData("FN_PRODUCTION"));
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * The current language as a tag with its script, e.g. "zh-Hans-CN", "zh-Hant-TW", "ko-Kore-KR",
     * "en-Latn-US": a locale without a script gets its likely one.
     */
    public static String getLang() {
        Locale locale = getContext().getResources().getConfiguration().getLocales().get(0);
        return android.icu.util.ULocale.addLikelySubtags(android.icu.util.ULocale.forLocale(locale)).toLanguageTag();
    }

    /**
     * HarmonyOS devices carry com.huawei.system.BuildEx, whose getOsBrand() answers "harmony".
     */
    public static boolean isHarmonyOS() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            return "harmony".equals(brand);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The HarmonyOS version from the system property hw_sc.build.platform.version, "" when unset.
     */
    public static String getHarmonyVersion() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object version = properties.getMethod("get", String.class, String.class)
                    .invoke(properties, "hw_sc.build.platform.version", "");
            return null == version ? "" : version.toString();
        } catch (Throwable e) {
            Log.d(Tag, "getHarmonyVersion: " + e.getMessage());
            return "";
        }
    }

    /**
     * Vibrates once: fade is the duration in milliseconds, level the strength from 1 to 255
     * (higher values are capped; 0 or less uses the device's default strength). A duration of 0
     * or less, or a device without a vibrator, does nothing.
     */
    public static void vibratorFeedback(int fade, int level) {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (null == vibrator || !vibrator.hasVibrator() || fade <= 0) {
            Log.d(Tag, "vibratorFeedback: skipped, fade " + fade);
            return;
        }
        int amplitude = level <= 0 ? VibrationEffect.DEFAULT_AMPLITUDE : Math.min(level, 255);
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(fade, amplitude));
        } else {
            vibrator.vibrate(fade);
        }
    }

    /**
     * The common parameters of every FN server request: appid, fn_deviceid, fn_uid and token.
     */
    public static Map<String, String> getAuthorizationParam() {
        FNUserinfo userinfo = FNUserinfo.getInstance();
        Map<String, String> param = new HashMap<>();
        String appId = getApplicationMetaData("FN_APP_ID");
        param.put("appid", TextUtils.isEmpty(appId) ? "" : appId);
        param.put("fn_deviceid", userinfo.FnDeviceId);
        param.put("fn_uid", userinfo.FnUid);
        param.put("token", userinfo.Token);
        return param;
    }
}
