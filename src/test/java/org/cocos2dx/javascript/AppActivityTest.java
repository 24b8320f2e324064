/*
 * Runs AppActivity under Robolectric and checks what reaches script through the bridge. The
 * bridge's evalString logs each script text under its TAG, so ShadowLog serves as the record of
 * script calls. Downloads run against a MockWebServer and write into a TemporaryFolder, and the
 * tests poll the log with await before asserting. Work posted with runOnGLThread runs in order on
 * one thread, so idleGL can flush everything queued before it. The video tests supply source sizes
 * through ShadowMediaMetadataRetriever.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import com.ss.ttvideoengine.download.DownloadTask;
import com.ss.ttvideoengine.download.Downloader;
import com.ss.ttvideoengine.download.IDownloaderListener;
import com.ss.ttvideoengine.utils.Error;

import d.g.a.j.d.a;
import d.g.a.j.d.b;
import d.g.a.j.d.c;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.cocos2dx.javascript.service.Request;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The tests compare whole strings, so any change to the spacing or to the boolean's form
     * breaks them.
     */
    private static final String TRUE = "cc.esp.sdk.onDownLoadObjectToFileResult(true)";
    private static final String FALSE = "cc.esp.sdk.onDownLoadObjectToFileResult(false)";

    @Rule
    public MockWebServer server = new MockWebServer();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppActivity activity;

    @Before
    public void start() {
        // setup() runs onCreate, which sets AppActivity.mContext and builds SDKTts; idleGL and the
        // static calls under test rely on mContext.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static List<String> logs(String tag) {
        // Keeps only the messages, in the order they were logged for that tag.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** What script has received through the engine's bridge. */
    static List<String> script() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about five seconds, and returns without failing either
        // way, so each caller asserts afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /** Waits until what was posted to the GL thread so far has run. */
    static void idleGL() throws InterruptedException {
        CountDownLatch idle = new CountDownLatch(1);
        // The GL thread runs Runnables in order, so this countDown runs only after every earlier
        // post, such as script calls queued by a callback.
        AppActivity.mContext.runOnGLThread(idle::countDown);
        assertTrue(idle.await(5, TimeUnit.SECONDS));
    }

    private void awaitScript(String call) throws InterruptedException {
        await(() -> script().contains(call));
        // Passes the log as the failure message, so a failure shows what script actually received.
        assertTrue(script().toString(), script().contains(call));
    }

    private MockResponse slowBody(int length) {
        // At 1024 bytes per 100 ms, 4096 bytes take about 400 ms and 8192 about 800 ms. That is
        // long enough for progress reports to appear and for a cancel to land mid-transfer.
        return new MockResponse().setBody(new Buffer().write(new byte[length])).throttleBody(1024, 100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void startSetsContextAndSdkTts() {
        assertSame(activity, AppActivity.mContext);
        assertNotNull(activity.getSdkTts());
    }

    @Test
    public void downloadWritesFileAndReportsProgressThenTrue() throws Exception {
        server.enqueue(slowBody(4096));
        // The "dir" folder does not exist yet, so the test expects the download to create it.
        File file = new File(folder.getRoot(), "dir/f.bin");
        AppActivity.downLoadObjectToFile(server.url("/f.bin").toString(), file.getPath());
        awaitScript(TRUE);
        assertArrayEquals(new byte[4096], Files.readAllBytes(file.toPath()));
        // Progress carries two quoted numbers, bytes so far and the total of 4096. The first is
        // matched loosely because chunk timing varies.
        assertTrue(script().stream().anyMatch(s -> s.matches("cc\\.esp\\.sdk\\.onDownLoadObjectToFileProgress\\('\\d+', '4096'\\)")));
    }

    @Test
    public void httpErrorAndUnreachableServerEndInFalse() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        String path = new File(folder.getRoot(), "f").getPath();
        AppActivity.downLoadObjectToFile(server.url("/missing").toString(), path);
        awaitScript(FALSE);
        // Taking the URL before shutdown keeps an address whose port no longer answers, so the
        // second download fails at connecting rather than on an HTTP status.
        String closed = server.url("/f").toString();
        server.shutdown();
        AppActivity.downLoadObjectToFile(closed, path);
        await(() -> script().stream().filter(FALSE::equals).count() == 2);
        // Exactly two falses and nothing else, so neither failure may send progress.
        assertEquals(List.of(FALSE, FALSE), script());
    }

    @Test
    public void cancelDeletesPartialFileAndSendsNoResult() throws Exception {
        server.enqueue(slowBody(8192));
        File file = new File(folder.getRoot(), "f");
        AppActivity.downLoadObjectToFile(server.url("/f").toString(), file.getPath());
        // The file appearing shows that the body is streaming, so the cancel lands mid-transfer.
        await(file::exists);
        assertTrue(file.exists());
        AppActivity.cancelDownLoadObjectToFile();
        await(() -> !file.exists());
        // Runs anything the cancelled call posted to the GL thread before checking that no result
        // was sent.
        idleGL();
        assertFalse(file.exists());
        assertNull(AppActivity.request.getDownTask());
        assertTrue(script().stream().noneMatch(s -> s.contains("Result")));
    }

    @Test
    public void executeWritesFileThenTrueWithoutProgress() throws Exception {
        server.enqueue(new MockResponse().setBody("data"));
        File file = new File(folder.getRoot(), "f");
        // Calls execute on a Request directly; the test expects TRUE and no progress call at all.
        new Request(server.url("/").toString()).execute(server.url("/f").toString(), file.getPath());
        awaitScript(TRUE);
        assertEquals("data", Files.readString(file.toPath()));
        assertEquals(List.of(TRUE), script());
    }

    @Test
    public void playStoresSourceSizeThenReportsPreparedStateAndTime() throws Exception {
        String video = "file:///sdcard/v.mp4";
        // These sizes are expected in SDKTts's fields as soon as playVideo returns, before any GL
        // work runs.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        AppActivity.playVideo(video);
        assertEquals(640, activity.getSdkTts().videoWidth);
        assertEquals(360, activity.getSdkTts().videoHeight);
        idleGL();
        // Follows the engine's play order: prepared, then state 1 for playing, then time 0.
        assertEquals(List.of("cc.esp.sdk.onPrepared()", "cc.esp.sdk.onPlaybackStateChanged(1)",
                "cc.esp.sdk.onCurrentPlaybackTimeUpdate(0)"), script());
    }

    @Test
    public void seekReportsNewTime() throws Exception {
        // Nothing plays first, because the seek needs no prepared video to report the new time.
        AppActivity.seekVideo(1500);
        idleGL();
        assertEquals(List.of("cc.esp.sdk.onCurrentPlaybackTimeUpdate(1500)"), script());
    }

    @Test
    public void storageListenersSendOnlyReadProgressToScript() throws Exception {
        a get = SDKTosDataTransferListener.createDataTransferListener("get");
        get.a(new b(0, 0, 4096, c.DATA_TRANSFER_STARTED));
        // Here 1024 is both the bytes so far and this event's bytes, and only this read event is
        // expected to reach script.
        get.a(new b(1024, 1024, 4096, c.DATA_TRANSFER_RW));
        get.a(new b(4096, 3072, 4096, c.DATA_TRANSFER_SUCCEED));
        a put = SDKTosDataTransferListener.createDataTransferListener("put");
        for (c type : c.values()) {
            put.a(new b(1024, 1024, 4096, type));
        }
        idleGL();
        assertEquals(List.of("cc.esp.sdk.onDownLoadObjectToFileProgress('1024', '4096')"), script());
        // Index 2 is the SUCCEED event's log, which reports 4096, the bytes so far, rather than
        // 3072, the bytes of that event.
        assertEquals("get object finishes, has read bytes: 4096, total bytes: 4096", logs("getObject").get(2));
        // Each of the four types logs once and sends nothing to script.
        assertEquals(4, logs("putObject").size());
        assertNull(SDKTosDataTransferListener.createDataTransferListener("delete"));
    }

    @Test
    public void downloaderListenerLogsSuccessOnlyWithoutError() {
        // This is the listener that SDKTts registered on the downloader singleton during onCreate.
        IDownloaderListener listener = Downloader.getInstance().getListener();
        listener.downloaderDidComplete(Downloader.getInstance(), new DownloadTask(), null);
        listener.downloaderDidComplete(Downloader.getInstance(), new DownloadTask(), new Error());
        List<String> logs = logs("downLoader");
        // Each call is expected to log two lines, so indexes 1 and 3 hold the outcome lines; a
        // null Error counts as success.
        assertEquals("下载成功: ", logs.get(1));
        assertEquals("下载失败: ", logs.get(3));
    }
}
