/*
 * Holds at most one result handler in a lazily created singleton and forwards each activity result
 * to it. A result that arrives while no handler is set is only logged and then dropped.
 */
package com.fensatec.ui;

import android.content.Intent;
import android.util.Log;

import com.fensatec.protocol.IFNActivityResult;

/**
 * Hands the activity results that FNLifecycleBroadcast receives to the sign-in flow waiting for one.
 */
public class FNActivityResultManager {
    private static final String Tag = "FNActivityResultMgr";
    private static FNActivityResultManager instance;
    private IFNActivityResult resultHandler;

    public static synchronized FNActivityResultManager getInstance() {
        if (instance == null) {
            instance = new FNActivityResultManager();
        }
        return instance;
    }

    public void setActivityResultHandler(IFNActivityResult handler) {
        Log.d(Tag, "setActivityResultHandler");
        resultHandler = handler;
    }

    public void emptyActivityResultHandler() {
        Log.d(Tag, "emptyActivityResultHandler");
        resultHandler = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(Tag, "onActivityResult:" + requestCode + "," + resultCode);
        // Reads the field once into a local, so a call to emptyActivityResultHandler between the
        // null check and the call cannot lead to a null dereference.
        IFNActivityResult handler = resultHandler;
        if (handler == null) {
            return;
        }
        handler.onActivityResult(requestCode, resultCode, data);
    }
}
