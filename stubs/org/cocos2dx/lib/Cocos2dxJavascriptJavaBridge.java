// Stand-in for the Cocos2d-x engine's JavaScript bridge: there is no script engine, so each script
// handed to the game is logged and kept in order (tests read them from Scripts).
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    private static final String Tag = "Cocos2dxJsBridge";
    public static final List<String> Scripts = new CopyOnWriteArrayList<>();

    public static int evalString(String script) {
        Log.d(Tag, "evalString: " + script);
        Scripts.add(script);
        return 0;
    }
}
