// Stand-in for the Cocos2d-x engine's bridge to script, which no registry serves: there is no script
// engine, so evalString logs the script text under its own tag.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
