/*
 * Downloads a file from a URL into a given directory and hands the resulting File to a callback.
 * loadDrawable puts each request on a pool of five threads. downLoadFile returns an existing file
 * at once; otherwise it creates the parent directories and enqueues an asynchronous OkHttp
 * request. The response body is streamed into the file, and the callback gets onSuccess with the
 * File or onFail with a fixed message. Callbacks therefore run on pool threads or OkHttp's
 * threads, never on the caller's thread.
 */
package com.ss.android.evvidex.common.base.download;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ss.android.evvidex.common.base.download.task.ImageReqCallBack;
import com.ss.android.evvidex.common.base.download.task.ReqCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

    private String TAG = "AsyncImageLoader";
    private OkHttpClient mOkHttpClient;
    public Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

    /**
     * A pool thread only checks the file and enqueues the request, so it is not held for the
     * transfer itself.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);

    public AsyncImageLoader() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
    }

    /**
     * The callback receives the File at path/fileName, not a decoded image.
     */
    public void loadDrawable(final String imageUrl, final String path, final String fileName, final ImageReqCallBack callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                downLoadFile(imageUrl, path, fileName, callback);
            }
        });
    }

    /**
     * 下载文件
     *
     * @param fileUrl     文件url
     * @param destFileDir 存储目标目录
     * @param fileName    文件名
     */
    private <T> void downLoadFile(final String fileUrl, final String destFileDir, final String fileName,
                                  final ReqCallBack<T> callBack) {
        // Any existing file at this path counts as already downloaded and is returned without a
        // network request.
        final File file = new File(destFileDir, fileName);
        if (file.exists()) {
            successCallBack((T) file, callBack);
        } else {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                // Creates the whole missing directory chain so that the FileOutputStream opened
                // later can create the file.
                parent.mkdirs();
            }
            final Request request = new Request.Builder().url(fileUrl).build();

            final Call call = mOkHttpClient.newCall(request);

            // enqueue returns at once; the callbacks below run later on OkHttp's own threads.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A transport failure happens before the output file is opened, so no partial
                    // file is left behind.
                    failedCallBack("下载失败", callBack);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[10 * 1024];
                    int len = 0;
                    FileOutputStream fos = null;
                    long current = 0;
                    try {
                        response.body().contentLength();
                        is = response.body().byteStream();
                        // The status is checked before the output file is opened, so an error
                        // response never creates or overwrites the target file.
                        if (!response.isSuccessful()) {
                            failedCallBack("下载失败", callBack);
                            return;
                        }
                        fos = new FileOutputStream(file);
                        // Copies the body in 10 KB chunks until read returns -1 at end of stream.
                        while ((len = is.read(buf)) != -1) {
                            current += len;
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        successCallBack((T) file, callBack);
                    } catch (IOException e) {
                        Log.e(TAG, e.toString());
                        // Deleting a partly written file matters because the exists check above
                        // would otherwise report it as a finished download on the next call.
                        file.delete();
                        failedCallBack("下载失败", callBack);
                    } finally {
                        // Both streams are closed whatever the outcome; errors from close are only
                        // logged.
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }
            });

        }

    }

    private <T> void failedCallBack(final String errorMsg, final ReqCallBack<T> callBack) {
        callBack.onFail(errorMsg);
    }

    private <T> void successCallBack(final T t, final ReqCallBack<T> callBack) {
        callBack.onSuccess(t);
    }
}
