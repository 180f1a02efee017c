/*
 * Holds process-wide flags that decide whether the custom purchase view is used: an enabled flag
 * with an integer list, and a disabled flag. FNPurchaseViewManager fills them from a server check
 * and reads isEnabled to choose between a registered view and the default channel flow. needCheck
 * decides whether that server check runs at all.
 */
package com.fensatec.purchase;

import android.util.Log;

import com.fensatec.util.FNUtils;

import java.util.ArrayList;
import java.util.List;

public class FNPFeature {

    private static final String TAG = FNPFeature.class.getSimpleName();

    /**
     * Holds the integers from the server's pms reply. setEnabled stores the given list by
     * reference rather than copying it.
     */
    private List<Integer> lists = new ArrayList<>();

    private boolean mEnabled = false;

    private boolean isDisabled = false;

    private FNPFeature() {}

    private static class SingletonHolder {
        private static final FNPFeature INSTANCE = new FNPFeature();
    }

    public static FNPFeature getInstance() {
        return FNPFeature.SingletonHolder.INSTANCE;
    }

    public void setEnabled(boolean mEnabled, List<Integer> lists) {
        Log.d(TAG, "setEnabled:"+ mEnabled + ", data:" + lists.toString());
        this.mEnabled = mEnabled;
        this.lists = lists;
    }

    public void setDisabled(boolean disabled) {
        Log.d(TAG, "setDisabled:"+ disabled);
        isDisabled = disabled;
        // Any call clears mEnabled, even setDisabled(false), so isEnabled stays false until
        // setEnabled is called again.
        mEnabled = false;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public List<Integer> getLists() {
        return lists;
    }

    /**
     * Returns true only when neither flag is set and FN_GAME_PLATFORM matches neither listed
     * value. A null platform reaches true because equals is called on the literals.
     */
    public boolean needCheck() {
        if(mEnabled || isDisabled){
            Log.d(TAG, "needCheck:true, mEnabled:"+mEnabled+", isDisabled:"+isDisabled);
            return false;
        }

        String platform = FNUtils.getApplicationMetaData("FN_GAME_PLATFORM");
        if("Samsung".equals(platform) ||
                "OneStore".equals(platform) ){
            Log.d(TAG, "needCheck:true, platform:"+platform);
            return false;
        }
        Log.d(TAG, "needCheck:false, platform:"+platform);
        return true;
    }
}
