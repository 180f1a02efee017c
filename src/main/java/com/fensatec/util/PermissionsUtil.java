package com.fensatec.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fensatec.FNContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks the game activity for the missing ones and answers once the request
 * result comes back through onRequestPermissionsResult.
 */
public class PermissionsUtil {
    private static final String Tag = "PermissionsUtil";
    public static final int REQUEST_CODE = 7201;
    private static PermissionsUtil smInstance;
    private IPermissionsResult mPending;

    public interface IPermissionsResult {
        void passPermissions();

        void forbidPermissions();
    }

    public static synchronized PermissionsUtil getInstance() {
        if (null == smInstance) {
            smInstance = new PermissionsUtil();
        }
        return smInstance;
    }

    /**
     * Answers passPermissions at once when every permission is already granted; otherwise requests
     * the missing ones from the activity (without an activity they count as refused).
     */
    public void checkPermissions(Activity activity, String[] permissions, IPermissionsResult result) {
        Context context = null != activity ? activity : FNContext.getInstance().getApplicationContext();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        Log.d(Tag, "checkPermissions missing: " + missing);
        if (missing.isEmpty()) {
            result.passPermissions();
            return;
        }
        if (null == activity) {
            result.forbidPermissions();
            return;
        }
        mPending = result;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * The activity's request result (forwarded by the host activity): passPermissions when all were
     * granted, forbidPermissions when any was refused or the request was cancelled.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || null == mPending) {
            return;
        }
        IPermissionsResult result = mPending;
        mPending = null;
        boolean granted = null != grantResults && grantResults.length > 0;
        if (granted) {
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        Log.d(Tag, "onRequestPermissionsResult granted: " + granted);
        if (granted) {
            result.passPermissions();
        } else {
            result.forbidPermissions();
        }
    }
}
