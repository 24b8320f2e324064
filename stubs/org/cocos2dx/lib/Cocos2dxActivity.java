// Stand-in for the Cocos2d-x engine's activity, which no registry serves: there is no GL view, and
// runOnGLThread runs each Runnable in order on one thread of its own, as the GL thread would.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private final ExecutorService glThread = Executors.newSingleThreadExecutor();

    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
