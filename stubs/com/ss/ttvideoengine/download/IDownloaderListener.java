// Stand-in for the video SDK's downloader listener, which no registry serves.
package com.ss.ttvideoengine.download;

import com.ss.ttvideoengine.utils.Error;

import java.util.List;

public interface IDownloaderListener {
    void downloaderDidComplete(Downloader downloader, DownloadTask task, Error error);

    void downloaderDidLoadAllTask(Downloader downloader, List<DownloadTask> tasks, Error error);

    void downloaderDidResume(Downloader downloader, DownloadTask task, long downloaded, long total);

    void downloaderProgress(Downloader downloader, DownloadTask task, long downloaded, long total);

    void downloaderStateChanged(Downloader downloader, DownloadTask task, int state);

    void downloaderWriteData(Downloader downloader, DownloadTask task, long offset, long length);
}
