// Stand-in for the video SDK's download task, which no registry serves.
package com.ss.ttvideoengine.download;

public class DownloadTask {
}
