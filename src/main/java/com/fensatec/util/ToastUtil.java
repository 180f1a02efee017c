package com.fensatec.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fensatec.FNApplication;
import com.fensatec.FNContext;

/**
 * Shows a short toast from any thread: off the main thread it is posted to the main looper.
 */
public class ToastUtil {
    private static final String Tag = "ToastUtil";

    public static void toast(final String msg) {
        if (FNUtils.isMainThread()) {
            show(msg);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(msg));
        }
    }

    private static void show(String msg) {
        Context context = FNContext.getInstance().getApplicationContext();
        if (null == context) {
            context = FNApplication.getAppContext();
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
