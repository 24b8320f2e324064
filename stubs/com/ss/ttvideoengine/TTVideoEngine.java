// Stand-in for the video SDK's player, which no registry serves: it decodes and shows nothing. Playing
// reads the source's size through MediaMetadataRetriever (0 where none is known), then reports
// prepared, the playing state and the current time; a seek reports the new time.
package com.ss.ttvideoengine;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;

public class TTVideoEngine {
    public static final int PLAYBACK_STATE_PLAYING = 1;

    private VideoEngineCallback callback;
    private String url;
    private int width;
    private int height;

    public TTVideoEngine(Context context) {
    }

    public void setVideoEngineCallback(VideoEngineCallback callback) {
        this.callback = callback;
    }

    public void setDirectURL(String url) {
        this.url = url;
    }

    public void play() {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(url, new HashMap<>());
            width = size(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = size(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (IOException | RuntimeException e) {
            width = 0;
            height = 0;
        }
        callback.onPrepared(this);
        callback.onPlaybackStateChanged(this, PLAYBACK_STATE_PLAYING);
        callback.onCurrentPlaybackTimeUpdate(this, 0);
    }

    private static int size(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    public void seekTo(int msec, SeekCompletionListener listener) {
        listener.onCompletion(true);
        callback.onCurrentPlaybackTimeUpdate(this, msec);
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }
}
