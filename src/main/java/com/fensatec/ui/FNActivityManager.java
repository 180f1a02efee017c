/*
 * Keeps one lazily created, process-wide holder for an optional activity handler and resolves
 * which activity to use: the handler's activity while a handler is set and has one, otherwise the
 * game activity from FNContext.
 */
package com.fensatec.ui;

import android.app.Activity;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.protocol.IFNActivity;

/**
 * The activity that sign-in flows start from: the registered SDK screen while it is open, else the game activity.
 */
public class FNActivityManager {
    private static final String Tag = "FNActivityManager";
    private static FNActivityManager instance;
    private IFNActivity activityHandler;

    public static synchronized FNActivityManager getInstance() {
        if (instance == null) {
            instance = new FNActivityManager();
        }
        return instance;
    }

    public void setActivityHandler(IFNActivity handler) {
        Log.d(Tag, "setActivityHandler");
        activityHandler = handler;
    }

    public void emptyActivityHandler() {
        Log.d(Tag, "emptyActivityHandler");
        activityHandler = null;
    }

    public Activity getActivity() {
        // A handler that is set but reports no activity falls through to the game activity instead
        // of returning the handler's null.
        if (activityHandler != null && activityHandler.getActivity() != null) {
            return activityHandler.getActivity();
        }
        return FNContext.getInstance().getGameActivity();
    }
}
