package org.cocos2dx.javascript;

import android.content.Context;

import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.download.Downloader;

/**
 * Wraps the video SDK: one engine whose events reach script through
 * SDKTosDataTransferListener's callback, and the downloader's listener.
 */
public class SDKTts {
    private final TTVideoEngine engine;
    int videoWidth;
    int videoHeight;

    public SDKTts(Context context) {
        engine = new TTVideoEngine(context);
        engine.setVideoEngineCallback(SDKTosDataTransferListener.createVideoEngineCallback());
        Downloader.getInstance().setListener(SDKTosDataTransferListener.createIDownloaderListener());
    }

    /**
     * Called by the engine's callback once the video is prepared.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void play(String url) {
        engine.setDirectURL(url);
        engine.play();
    }

    public void seekTo(int msec) {
        engine.seekTo(msec, SDKTosDataTransferListener.createSeekCompletionListener());
    }
}
