/*
 * Game activity that records itself in a static field, starts the SDK bridge when created, and
 * forwards activity results, new intents and permission results to the SDK after the framework has
 * handled them.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fensatec.lifecycles.FNLifecycleBroadcast;
import com.fensatec.util.PermissionsUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity (manifest meta-data FN_MAIN_ACTIVITY): starts the SDK bridge and hands
 * the activity's results to the SDK.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String Tag = "AppActivity";
    public static AppActivity Inst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(Tag, "onCreate");
        Inst = this;
        AgameSdkMgr.inst.initSDK(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FNLifecycleBroadcast.getInstance().onLifecycleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FNLifecycleBroadcast.getInstance().onLifecycleActivityNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionsUtil acts only on its own request code 7201 and on a pending request, and
        // ignores every other call, so every result can be forwarded to it. The broadcast then
        // receives the same result.
        PermissionsUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        FNLifecycleBroadcast.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
