package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppActivityTest.await;
import static org.cocos2dx.javascript.AppActivityTest.idleGL;
import static org.cocos2dx.javascript.AppActivityTest.script;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, makes the calls that script would make, and prints what script
 * receives through the engine's bridge. Run as the README says; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        System.out.println("started " + AppActivity.mContext);
        String url = System.getProperty("url");
        if (url != null) {
            AppActivity.downLoadObjectToFile(url, System.getProperty("path"));
            await(() -> script().stream().anyMatch(s -> s.contains("Result")));
        }
        String video = System.getProperty("video");
        if (video != null) {
            AppActivity.playVideo(video);
        }
        idleGL();
        script().forEach(System.out::println);
    }
}
