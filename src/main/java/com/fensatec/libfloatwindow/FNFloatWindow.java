/*
 * Starts FNFloatWindowActivity from the current game activity.
 */
package com.fensatec.libfloatwindow;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fensatec.FNContext;

/**
 * Opens the float window screen over the game activity.
 */
public class FNFloatWindow {
    private static final String Tag = FNFloatWindow.class.getSimpleName();

    public static void Show() {
        // The activity comes from the lifecycle callbacks and is used unchecked, so Show needs a
        // main activity to exist.
        Activity act = FNContext.getInstance().getGameActivity();
        Log.d(Tag, "Show");
        act.startActivity(new Intent(act, FNFloatWindowActivity.class));
    }
}
