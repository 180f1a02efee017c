// Stand-in for the Cocos2d-x engine's activity: no GL view; runOnGLThread runs the task on the
// activity's UI thread, where the engine would run it on its GL thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
