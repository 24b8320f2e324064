/*
 * Downloads a URL to a local file in the background and reports progress and the outcome to the
 * Cocos JavaScript layer. downloadFile starts a thread that runs a Retrofit call built from
 * RequestAPI and keeps it in downCall so cancelDownCall can abort it. writeResponseBodyToDisk
 * streams the body to disk while a Timer pushes curSize and the content length to JS every 200 ms.
 * The success and failure helpers stop the timer, clear downCall and post a boolean result onto
 * the GL thread. doInBackground is a second, enqueue-based path that writes the file and uses the
 * same result helpers.
 */
package org.cocos2dx.javascript.service;

import android.os.AsyncTask;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The progress, timer and call fields describe a single in-flight download, and they are shared
 * between the caller, the worker and the timer threads.
 */
public class Request extends AsyncTask<String, Long, Boolean> {
    public static final String TAG = "Request";

    /**
     * Bytes written so far, read by the timer thread; downloadFile resets it to 0.
     */
    private long curSize = 0;
    /**
     * Set by cancelDownCall so the worker treats the resulting error as a cancellation, not a
     * failure.
     */
    private volatile boolean isCancel = false;
    /**
     * The executing call, or null when idle; volatile so a cancelling thread sees what the worker
     * stored.
     */
    private volatile Call<ResponseBody> downCall;
    private Retrofit retrofit;
    private Timer timer;
    private TimerTask timerTask;

    public Request(String base) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(base);
        builder.client(new OkHttpClient());
        this.retrofit = builder.build();
    }

    /**
     * Returns false both for a missing file and for a failed delete.
     */
    private boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    private void showDownloadFailed() {
        // the request may fail before any progress timer was created
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        downCall = null;
        // evalString is posted to the GL thread instead of being called from the worker, callback
        // or timer thread.
        AppActivity.mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String funcStr = "cc.esp.sdk.onDownLoadObjectToFileResult(false)";
                Cocos2dxJavascriptJavaBridge.evalString(funcStr);
            }
        });
    }

    private void showDownloadSuccess() {
        // Both callers reach this only after the timer has been created.
        timerTask.cancel();
        timer.cancel();
        downCall = null;
        AppActivity.mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String funcStr = "cc.esp.sdk.onDownLoadObjectToFileResult(true)";
                Cocos2dxJavascriptJavaBridge.evalString(funcStr);
            }
        });
    }

    /**
     * Values are quoted into the script, e.g. current 4096 and total 10000 give
     * onDownLoadObjectToFileProgress('4096', '10000').
     */
    private void updateProgress(final Long current, final Long total) {
        Log.d("自定义下载文件进度", current + "/" + total);
        AppActivity.mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String funcStr = "cc.esp.sdk.onDownLoadObjectToFileProgress('" + current + "', '" + total + "')";
                Cocos2dxJavascriptJavaBridge.evalString(funcStr);
            }
        });
    }

    /**
     * Returns true only when the whole stream is copied and flushed. A path with no parent makes
     * new File(null) throw NullPointerException, which reaches the caller's catch.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String path) {
        try {
            File filePath = new File(path);
            File fileDir = new File(filePath.getParent());
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                // OkHttp reports -1 when the length is unknown, so JS then receives a total of -1.
                final long contentLength = body.contentLength();
                long fileSize = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(filePath);

                // report progress periodically while the body is being written
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        updateProgress(curSize, contentLength);
                    }
                };
                // The first tick comes after 100 ms and then every 200 ms, until a result helper
                // or cancelDownCall cancels it.
                timer.schedule(timerTask, 100, 200);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSize += read;
                    // The timer thread reads this copy; for example, after three full 4096-byte
                    // reads it is 12288.
                    curSize = fileSize;
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does nothing when no call is stored. Cancelling makes the worker's execute or read throw,
     * and the worker then deletes the partial file without sending a result.
     */
    public void cancelDownCall() {
        // read once: the worker thread may clear the field when the download ends
        Call<ResponseBody> call = downCall;
        if (call != null) {
            // the call may be cancelled before the progress timer exists
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
            // The flag is set before call.cancel() so the worker's error handling already sees it.
            isCancel = true;
            call.cancel();
            downCall = null;
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        final String url = params[0];
        final String path = params[1];
        Log.d(TAG, "11@" + url + "22@" + path);
        try {
            RequestAPI requestAPI = retrofit.create(RequestAPI.class);
            requestAPI.downloadFile(url).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        try {
                            // The task is empty, so this path sends no progress; the timer exists
                            // so the result helpers have one to cancel.
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                }
                            };
                            timer.schedule(timerTask, 100, 200);

                            File filePath = new File(path);
                            File fileDir = new File(filePath.getParent());
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }
                            InputStream inputStream = null;
                            OutputStream outputStream = null;
                            try {
                                byte[] fileReader = new byte[4096];
                                inputStream = responseBody.byteStream();
                                outputStream = new FileOutputStream(filePath);

                                while (true) {
                                    int read = inputStream.read(fileReader);
                                    if (read == -1) {
                                        break;
                                    }
                                    outputStream.write(fileReader, 0, read);
                                }
                                outputStream.flush();
                                // The finally block still runs after this return and closes both
                                // streams.
                                showDownloadSuccess();
                                return;
                            } catch (IOException e) {
                                showDownloadFailed();
                            } finally {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            }
                        } catch (IOException e) {
                            showDownloadFailed();
                        }
                    } else {
                        // A non-2xx status counts as a failure.
                        showDownloadFailed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Covers network errors and cancelled calls.
                    showDownloadFailed();
                }
            });
        } catch (Exception e) {
            showDownloadFailed();
        }
        return null;
    }

    /**
     * Returns immediately and runs the download on a new thread. The flag and counter are reset
     * first so a reused instance starts clean.
     */
    public void downloadFile(final String url, final String path) {
        Log.d(TAG, "11" + url + "22" + path);
        isCancel = false;
        curSize = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestAPI requestAPI = retrofit.create(RequestAPI.class);
                    Call<ResponseBody> call = requestAPI.downloadFile(url);
                    // Stored before the blocking execute so cancelDownCall can abort it
                    // mid-transfer.
                    downCall = call;
                    Response<ResponseBody> response = call.execute();
                    if (response.isSuccessful()) {
                        boolean isOk = writeResponseBodyToDisk(response.body(), path);
                        // A cancel during streaming surfaces as an IOException and isOk is false;
                        // the flag separates this from a real failure and removes the partial
                        // file.
                        if (isCancel) {
                            deleteFile(path);
                            return;
                        }

                        if (isOk) {
                            showDownloadSuccess();
                        } else {
                            showDownloadFailed();
                        }
                    } else {
                        showDownloadFailed();
                    }
                } catch (Exception e) {
                    // Exceptions thrown after a cancel, for example from execute, land here.
                    if (isCancel) {
                        deleteFile(path);
                    } else {
                        showDownloadFailed();
                    }
                }
            }
        }).start();
    }

    /**
     * Returns null when no download is running.
     */
    public Call<ResponseBody> getDownTask() {
        return downCall;
    }
}
