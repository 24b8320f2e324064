// Stand-in for the video SDK's downloader, which no registry serves: it downloads nothing and only
// keeps the listener that the SDK would call.
package com.ss.ttvideoengine.download;

public class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    private IDownloaderListener listener;

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public void setListener(IDownloaderListener listener) {
        this.listener = listener;
    }

    public IDownloaderListener getListener() {
        return listener;
    }
}
