// Stand-in for the Cocos2d-x engine's JavaScript bridge: there is no script engine, so each script
// handed to the game is logged as it is ("evalString: " and the script).
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String Tag = "Cocos2dxJsBridge";

    public static int evalString(String script) {
        Log.d(Tag, "evalString: " + script);
        return 0;
    }
}
