// Stand-in for the video SDK's player callback, which no registry serves: every method that callers
// reach through VideoEngineCallback.super does nothing by default.
package com.ss.ttvideoengine;

import android.view.Surface;

import com.ss.texturerender.VideoSurface;
import com.ss.ttvideoengine.utils.Error;

import java.util.Map;

public interface VideoEngineCallback {
    void onCurrentPlaybackTimeUpdate(TTVideoEngine engine, int time);

    void onPrepared(TTVideoEngine engine);

    void onPlaybackStateChanged(TTVideoEngine engine, int state);

    default void onCompletion(TTVideoEngine engine) {}

    default void onError(Error error) {}

    default void onSARChanged(int num, int den) {}

    default void onBufferStart(int type, int headCache, int driverCache) {}

    default void onBufferEnd(int headCache) {}

    default void onLoadStateChanged(TTVideoEngine engine, int loadState) {}

    default void onBufferingUpdate(TTVideoEngine engine, int percent) {}

    default void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {}

    default void onFirstAVSyncFrame(TTVideoEngine engine) {}

    default void onVideoStreamBitrateChanged(Resolution resolution, int bitrate) {}

    default void onVideoURLRouteFailed(Error error, String streamType) {}

    default void onVideoStatusException(int status) {}

    default int onSetSurface(TTVideoEngine engine, VideoSurface videoSurface, Surface surface) {
        return 0;
    }

    default void onRefreshSurface(TTVideoEngine engine) {}

    default void onVideoSecondFrame(TTVideoEngine engine) {}

    default void onPrepare(TTVideoEngine engine) {}

    default void onInfoIdChanged(int infoId) {}

    default void onStreamChanged(TTVideoEngine engine, int type) {}

    default String getEncryptedLocalTime() {
        return null;
    }

    default void onABRPredictBitrate(int predictBitrate, int selectedBitrate) {}

    default void onRenderStart(TTVideoEngine engine) {}

    default void onReadyForDisplay(TTVideoEngine engine) {}

    default void onFrameAboutToBeRendered(TTVideoEngine engine, int dataType, long pts, long userDefined, Map<Integer, String> frameInfo) {}

    default void onFrameDraw(int type, Map values) {}

    default void onAVBadInterlaced(Map values) {}
}
