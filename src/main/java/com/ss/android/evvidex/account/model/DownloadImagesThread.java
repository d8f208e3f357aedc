/*
 * Downloads one image URL over HTTP into a file under a given directory. Only when the copy
 * finishes without an exception does it mark that image's id with status 1 in the welcome-images
 * database. run does the work on whichever thread calls it; the class starts no thread of its own.
 * The file name comes from the URL alone, so the same URL always maps to the same file, and a
 * later download overwrites it.
 */
package com.ss.android.evvidex.account.model;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.evvidex.common.db.WelcomeImagesDbManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import platform.http.HttpClient;

public class DownloadImagesThread{
    private static final String TAG = "DownloadImagesThread";
    private static final int MAX_WIDTH = 2500;
    private static final int MAX_HEIGHT = 2500;
    private WeakHandler mHandler;
    private String mImagId;
    private String mImageUrl;
    private Context mContext;
    private int mWaterMark = 0;
    private AtomicBoolean mHasInterupted = new AtomicBoolean();
    private String mPath;
    private WelcomeImagesDbManager manager = WelcomeImagesDbManager.instance();

    public DownloadImagesThread(Context pContext, WeakHandler pWeakHandler, final String path, final String pId, final String pUrl, int pWaterMark){
        mHandler = pWeakHandler;
        mPath = path;
        mImagId = pId;
        mImageUrl = pUrl;
        // Only the application context is kept, so an activity passed in is not held by this
        // object.
        mContext = pContext.getApplicationContext();
        mWaterMark = pWaterMark;
        }

    public void run() {
        if (downloadBitmap(mPath, mImageUrl)) {
            manager.updateWelcomeImagesStatus(mImagId, 1);
            }
        }

    private boolean downloadBitmap(String path, String urlString) {
        boolean success = true;
        OutputStream outputToLocal = null;
        InputStream inputStreamFromHttps = null;
        final File tmpFile;
        // The name is String.hashCode written in decimal, so it can begin with a minus sign.
        String fileName = String.valueOf(urlString.hashCode());
        String filePath = createFilePath(new File(path), fileName);
        tmpFile = new File(filePath);
        File parent = tmpFile.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        OkHttpClient client = HttpClient.instance().getOkHttpClient();
        try{
            Request okRequest = new Request.Builder().url(urlString).get().build();
            Response response = client.newCall(okRequest).execute();
            // Any status outside 200 to 299 becomes an IOException, which the catch below turns
            // into a false result, leaving the database unchanged.
            if (!response.isSuccessful())
                throw new IOException("request image with response code: " + response.code() + " " + urlString);
            outputToLocal = new FileOutputStream(tmpFile);
            inputStreamFromHttps = response.body().byteStream();
            try{
                int count;
                byte[] buffer = new byte[1024];
                count = inputStreamFromHttps.read(buffer);
                // read returns -1 at the end of the stream, which ends the loop; the body is
                // copied in chunks of at most 1024 bytes.
                while (count > 0){
                    outputToLocal.write(buffer, 0, count);
                    count = inputStreamFromHttps.read(buffer);
                }
            }finally {
                // Closing in finally releases the file handle even when a read or write throws
                // mid-copy; a partly written file stays on disk in that case.
                outputToLocal.close();
                }
        }catch (Exception e){
            success = false;
            Logger.e("download " + urlString + " error:" + e.toString());
            }
        return  success;
        }

    public static String createFilePath(File cacheDir, String key) {
        return cacheDir.getAbsolutePath() + File.separator + key;
        }

    public static final int IO_BUFFER_SIZE = 8 * 1024;
    }
