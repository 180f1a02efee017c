package com.fensatec.util;

import android.widget.Toast;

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
            FNContext.getInstance().getUiThreadHandler().post(() -> show(msg));
        }
    }

    private static void show(String msg) {
        Toast.makeText(FNUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
