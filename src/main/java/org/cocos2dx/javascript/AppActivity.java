package org.cocos2dx.javascript;

import android.os.Bundle;

import okhttp3.HttpUrl;

import org.cocos2dx.javascript.service.Request;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. Script code calls the static methods below through the engine's bridge.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity mContext;

    /**
     * The running download, kept so that script can cancel it.
     */
    static Request request;

    private SDKTts sdkTts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        sdkTts = new SDKTts(this);
    }

    public SDKTts getSdkTts() {
        return sdkTts;
    }

    public static void downLoadObjectToFile(String url, String path) {
        request = new Request(HttpUrl.get(url).resolve("/").toString());
        request.downloadFile(url, path);
    }

    public static void cancelDownLoadObjectToFile() {
        if (request != null) {
            request.cancelDownCall();
        }
    }

    public static void playVideo(String url) {
        mContext.getSdkTts().play(url);
    }

    public static void seekVideo(int msec) {
        mContext.getSdkTts().seekTo(msec);
    }
}
