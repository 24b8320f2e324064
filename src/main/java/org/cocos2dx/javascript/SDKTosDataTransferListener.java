/*
 * Builds callback objects for a third-party storage SDK and the TTVideoEngine player, each
 * returned as a fresh anonymous instance from a static factory method. The two transfer listeners
 * compare the event's d() value with constants of c and write progress lines to Logcat. The get
 * listener's read/write events and three of the video callbacks go further: they post a Runnable
 * to AppActivity.mContext.runOnGLThread that calls Cocos2dxJavascriptJavaBridge.evalString with a
 * cc.esp.sdk function call, so the script runs on the GL thread. Those paths read the static
 * AppActivity.mContext, which must be non-null by the time the SDK fires a callback, or a
 * NullPointerException is thrown.
 */
package org.cocos2dx.javascript;

import android.util.Log;
import android.view.Surface;

import com.ss.texturerender.VideoSurface;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineCallback;
import com.ss.ttvideoengine.download.DownloadTask;
import com.ss.ttvideoengine.download.Downloader;
import com.ss.ttvideoengine.download.IDownloaderListener;

import d.g.a.j.d.a;
import d.g.a.j.d.b;
import d.g.a.j.d.c;

import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Holds only static factory methods and no state, so every call hands the SDK a new, independent
 * listener.
 */
public class SDKTosDataTransferListener  {
    /**
     * Matching is exact and case-sensitive: "get" gives the read listener, "put" the write
     * listener, and anything else, such as "GET", returns null. A null name throws
     * NullPointerException at name.equals.
     */
    public static a createDataTransferListener(String name)
    {
        if (name.equals("get")) {
            return getListener();
        } else if (name.equals("put")) {
            return putListener();
        } else {
            return null;
        }
    }
    /**
     * In the returned object's a(b), the STARTED case logs a fixed line and returns early. RW,
     * FAILED and SUCCEED only pick a prefix and separator for the shared log call at the end, and
     * any other d() value returns without logging. For example, an RW event with b()=1024,
     * a()=4096 and c()=10000 logs "data transfer, sends 1024 bytes once, has sent 4096 bytes,
     * total bytes: 10000".
     */
    public static a putListener() {
        return new a() {
            public void a(b dataTransferEvent) {
                String beginStr = "";
                String endStr = "";
                if (dataTransferEvent.d() == c.DATA_TRANSFER_STARTED) {
                    beginStr = "data transfer started.";
                    Log.i("putObject", beginStr);
                    return;
                } else if (dataTransferEvent.d() == c.DATA_TRANSFER_RW) {
                    beginStr = "data transfer, sends " + dataTransferEvent.b() + " bytes once, has sent ";
                    endStr = " bytes, total bytes: ";
                } else if (dataTransferEvent.d() == c.DATA_TRANSFER_FAILED) {
                    beginStr = "data transfer failed, has sent bytes: ";
                    endStr = " , total bytes: ";
                } else if (dataTransferEvent.d() == c.DATA_TRANSFER_SUCCEED) {
                    beginStr = "data transfer finishes, has sent bytes: ";
                    endStr = ", total bytes: ";
                } else return;
                // One log call serves the three remaining cases, which differ only in the text
                // placed around a() and c().
                Log.i("putObject", beginStr + dataTransferEvent.a() + endStr + dataTransferEvent.c());
            }
        };
    }
    /**
     * Same branch layout as putListener, under the tag "getObject", except that the RW case logs
     * its own full message and forwards progress to JavaScript instead of using the shared log
     * call at the end.
     */
    public static a getListener() {
        return new a() {
            public void a(b dataTransferEvent) {
                String beginStr = "";
                String endStr = "";
                long alreadyReadBytes = 0;
                long totalReadBytes = 0;
                if (dataTransferEvent.d() == c.DATA_TRANSFER_STARTED) {
                    beginStr = "get object started.";
                    Log.i("getObject", beginStr);
                    return;
                } else if (dataTransferEvent.d() == c.DATA_TRANSFER_RW) {
                    alreadyReadBytes = dataTransferEvent.a();
                    totalReadBytes = dataTransferEvent.c();
                    beginStr = "get object, read " + dataTransferEvent.b() + " bytes once, has read " + alreadyReadBytes + " bytes, total bytes: " + totalReadBytes;
                    Log.i("getObject", beginStr);

                    // The Runnable can only capture effectively final locals, and alreadyReadBytes
                    // and totalReadBytes are assigned twice, so they are copied into final
                    // variables first.
                    final long finalAlreadyReadBytes = alreadyReadBytes;
                    final long finalTotalReadBytes = totalReadBytes;

                    // Report download progress to the JS layer on the GL thread
                    AppActivity.mContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both numbers are wrapped in single quotes, so JavaScript receives
                            // strings. With a()=4096 and c()=10000 the evaluated call is
                            // onDownLoadObjectToFileProgress('4096', '10000').
                            Cocos2dxJavascriptJavaBridge.evalString("cc.esp.sdk.onDownLoadObjectToFileProgress('"+finalAlreadyReadBytes+"', '"+finalTotalReadBytes+"')");
                        }
                    });
                    // Returning here keeps the RW case from also reaching the FAILED/SUCCEED log
                    // call below.
                    return;
                } else if (dataTransferEvent.d() == c.DATA_TRANSFER_FAILED) {
                    beginStr = "get object failed, has read bytes: ";
                    endStr = " , total bytes: ";
                } else if (dataTransferEvent.d() == c.DATA_TRANSFER_SUCCEED) {
                    beginStr = "get object finishes, has read bytes: ";
                    endStr = ", total bytes: ";
                } else return;

                Log.i("getObject", beginStr + dataTransferEvent.a() + endStr + dataTransferEvent.c());
            }
        };
    }

    /**
     * Every implemented callback only writes to Logcat under the tag "downLoader"; none of them
     * forwards anything to JavaScript.
     */
    public static IDownloaderListener createIDownloaderListener(){
        return new IDownloaderListener(){

            @Override
            public void downloaderDidComplete(Downloader downloader, DownloadTask downloadTask, com.ss.ttvideoengine.utils.Error error) {
                // downloadTask.toString() is called unconditionally, so a null task throws
                // NullPointerException before the error check.
                Log.d("downLoader","downloaderDidComplete: "+downloadTask.toString());
                // A null error is treated as success ("download succeeded"), and any non-null
                // error as failure ("download failed"). The error's contents are not logged.
                if (error == null){
                    Log.d("downLoader","下载成功: ");
                }else{
                    Log.d("downLoader","下载失败: ");
                }
            }

            @Override
            public void downloaderDidLoadAllTask(Downloader downloader, List<DownloadTask> list, com.ss.ttvideoengine.utils.Error error) {
                Log.d("downLoader","downloaderDidLoadAllTask: "+list.toString());
            }

            @Override
            public void downloaderDidResume(Downloader downloader, DownloadTask downloadTask, long l, long l1) {
                Log.d("downLoader","downloaderDidResume: "+downloadTask.toString());
            }

            @Override
            public void downloaderProgress(Downloader downloader, DownloadTask downloadTask, long l, long l1) {
                // Logs the task followed by the two unnamed long arguments joined with "-", for
                // example "downloaderProgress: <task>-512-2048".
                Log.d("downLoader","downloaderProgress: "+downloadTask.toString()+"-"+l+"-"+l1);
            }

            @Override
            public void downloaderStateChanged(Downloader downloader, DownloadTask downloadTask, int i) {
                Log.d("downLoader","downloaderStateChanged: "+downloadTask.toString());
            }

            @Override
            public void downloaderWriteData(Downloader downloader, DownloadTask downloadTask, long l, long l1) {

            }
        };
    }

    /**
     * Three callbacks do real work: playback time, prepared and playback-state changes are posted
     * to JavaScript on the GL thread. The remaining overrides pass straight through to the
     * interface defaults.
     */
    public static VideoEngineCallback createVideoEngineCallback()
    {
        return new VideoEngineCallback(){

            @Override
            public void onCurrentPlaybackTimeUpdate(final TTVideoEngine ttVideoEngine, final int time) {

                AppActivity.mContext.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // time is concatenated without quotes, so JavaScript receives a number,
                        // whereas the download progress above arrives as strings.
                        Cocos2dxJavascriptJavaBridge.evalString("cc.esp.sdk.onCurrentPlaybackTimeUpdate("+time+")");
                    }
                });

            }

            @Override
            public void onPrepared(TTVideoEngine ttVideoEngine) {
                // The video dimensions are passed to getSdkTts().setVideoSize synchronously on the
                // callback thread. The JavaScript onPrepared call is only posted afterwards, so it
                // runs once the size has already been set. The log line below reads "video
                // playback state: ready to play".
                AppActivity.mContext.getSdkTts().setVideoSize(ttVideoEngine.getVideoWidth(), ttVideoEngine.getVideoHeight());
                //视频播放状态
                Log.d("视频播放状态", "可以播放了");

                AppActivity.mContext.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc.esp.sdk.onPrepared()");
                    }
                });
            }

            // This override and every one after it down to onAVBadInterlaced call
            // VideoEngineCallback.super, so each behaves exactly like the interface default. This
            // includes the default return values of onSetSurface and getEncryptedLocalTime.
            @Override
            public void onCompletion(TTVideoEngine engine) {
                VideoEngineCallback.super.onCompletion(engine);
            }

            @Override
            public void onError(com.ss.ttvideoengine.utils.Error error) {
                VideoEngineCallback.super.onError(error);
            }

            @Override
            public void onSARChanged(int num, int den) {
                VideoEngineCallback.super.onSARChanged(num, den);
            }

            @Override
            public void onBufferStart(int type, int headCache, int driverCache) {
                VideoEngineCallback.super.onBufferStart(type, headCache, driverCache);
            }

            @Override
            public void onBufferEnd(int headCache) {
                VideoEngineCallback.super.onBufferEnd(headCache);
            }

            @Override
            public void onLoadStateChanged(TTVideoEngine engine, int loadState) {
                VideoEngineCallback.super.onLoadStateChanged(engine, loadState);
            }

            @Override
            public void onPlaybackStateChanged(TTVideoEngine engine, final int state) {

                // Logs the raw state integer under the tag "video playback state" before
                // forwarding the same value unquoted to JavaScript.
                Log.d("视频播放状态", String.valueOf(state));

                AppActivity.mContext.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc.esp.sdk.onPlaybackStateChanged("+state+")");
                    }
                });
            }

            @Override
            public void onBufferingUpdate(TTVideoEngine engine, int percent) {
                VideoEngineCallback.super.onBufferingUpdate(engine, percent);
            }

            @Override
            public void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {
                VideoEngineCallback.super.onVideoSizeChanged(engine, width, height);
            }

            @Override
            public void onFirstAVSyncFrame(TTVideoEngine engine) {
                VideoEngineCallback.super.onFirstAVSyncFrame(engine);
            }

            @Override
            public void onVideoStreamBitrateChanged(Resolution resolution, int bitrate) {
                VideoEngineCallback.super.onVideoStreamBitrateChanged(resolution, bitrate);
            }

            @Override
            public void onVideoURLRouteFailed(com.ss.ttvideoengine.utils.Error error, String streamType) {
                VideoEngineCallback.super.onVideoURLRouteFailed(error, streamType);
            }

            @Override
            public void onVideoStatusException(int status) {
                VideoEngineCallback.super.onVideoStatusException(status);
            }

            @Override
            public int onSetSurface(TTVideoEngine engine, VideoSurface videoSurface, Surface surface) {
                // Returns whatever int the interface default produces, unchanged.
                return VideoEngineCallback.super.onSetSurface(engine, videoSurface, surface);
            }

            @Override
            public void onRefreshSurface(TTVideoEngine engine) {
                VideoEngineCallback.super.onRefreshSurface(engine);
            }

            @Override
            public void onVideoSecondFrame(TTVideoEngine engine) {
                VideoEngineCallback.super.onVideoSecondFrame(engine);
            }

            @Override
            public void onPrepare(TTVideoEngine engine) {
                VideoEngineCallback.super.onPrepare(engine);
            }

            @Override
            public void onInfoIdChanged(int infoId) {
                VideoEngineCallback.super.onInfoIdChanged(infoId);
            }

            @Override
            public void onStreamChanged(TTVideoEngine engine, int type) {
                VideoEngineCallback.super.onStreamChanged(engine, type);
            }

            @Override
            public String getEncryptedLocalTime() {
                // Returns the interface default's string as is.
                return VideoEngineCallback.super.getEncryptedLocalTime();
            }

            @Override
            public void onABRPredictBitrate(int predictBitrate, int selectedBitrate) {
                VideoEngineCallback.super.onABRPredictBitrate(predictBitrate, selectedBitrate);
            }

            @Override
            public void onRenderStart(TTVideoEngine engine) {
                VideoEngineCallback.super.onRenderStart(engine);
            }

            @Override
            public void onReadyForDisplay(TTVideoEngine engine) {
                VideoEngineCallback.super.onReadyForDisplay(engine);
            }

            @Override
            public void onFrameAboutToBeRendered(TTVideoEngine engine, int dataType, long pts, long userDefined, Map<Integer, String> frameInfo) {
                VideoEngineCallback.super.onFrameAboutToBeRendered(engine, dataType, pts, userDefined, frameInfo);
            }

            @Override
            public void onFrameDraw(int type, Map values) {
                VideoEngineCallback.super.onFrameDraw(type, values);
            }

            @Override
            public void onAVBadInterlaced(Map values) {
                VideoEngineCallback.super.onAVBadInterlaced(values);
            }
        };
    }

    /**
     * Returns a new listener whose onCompletion takes no action for either value of its boolean
     * argument.
     */
    public static SeekCompletionListener createSeekCompletionListener()
    {
        return new SeekCompletionListener(){
            @Override
            public void onCompletion(boolean b) {

            }
        };
    }
}
