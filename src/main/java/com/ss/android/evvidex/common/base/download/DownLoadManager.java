/*
 * Downloads a URL into a file and reports each stage through DownLoadListener callbacks. Callers
 * share one instance: downLoad resets the cancel flag, then runs downloadFile on a new thread when
 * the calling thread is named "main" (in any letter case), and otherwise on the calling thread
 * itself. downloadFile streams the response in 10 KB chunks and reports the start, progress in
 * whole percent, and then finish, cancel or failure. cancelDownload sets one volatile flag on the
 * shared instance, so it stops whichever download is reading at that moment.
 */
package com.ss.android.evvidex.common.base.download;

import com.ss.android.evvidex.common.applog.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadManager {

    private static final String MAIN = "main";

    private static DownLoadManager instance = new DownLoadManager();

    private volatile boolean isCancel = false;

    public static DownLoadManager getInstance() {
        return instance;
    }


    public void downLoad(final String uri, final DownLoadListener listener, final File fileDir) {
        LogUtil.i("downLoad","downLoad");
        // Resetting the flag here means a cancelDownload issued before this call has no effect on
        // the new download.
        this.isCancel = false;
        final String filePath = fileDir.getAbsolutePath();
        String currentThreadName = Thread.currentThread().getName();
        if (MAIN.equalsIgnoreCase(currentThreadName)) {
            new Thread() {
                @Override
                public void run() {
                    downloadFile(uri, listener, filePath);
                }
            }.start();
        } else {
            downloadFile(uri, listener, filePath);
        }
    }

    private void downloadFile(final String url, final DownLoadListener listener, final String filePath) {

        try {
            URL myURL = new URL(url);
            URLConnection urlconn = myURL.openConnection();
            urlconn.connect();
            // getContentLength gives -1 when the server sends no length; a negative total turns
            // off the progress callbacks and makes the size check below accept any byte count.
            long downLoadTotalSize = urlconn.getContentLength();
            listener.onStartLoading(downLoadTotalSize);

            InputStream is = new BufferedInputStream(urlconn.getInputStream());
            OutputStream fos = new FileOutputStream(filePath);
            byte[] buffer = new byte[1024 * 10];
            int curSize = 0;
            long downloadTotalSize = 0L;
            long startTime = System.currentTimeMillis();
            int percent = 0;
            while ((curSize = is.read(buffer)) != -1) {
                // The flag is checked only after a read returns data, so a cancel takes effect at
                // the next chunk; the partly written file stays on disk.
                if (isCancel) {
                    fos.close();
                    is.close();
                    if (null != listener) {
                        listener.onLoadingCancel(downloadTotalSize, downLoadTotalSize);
                    }
                    return;
                }
                downloadTotalSize += curSize;
                fos.write(buffer, 0, curSize);
                // Progress fires only when the truncated whole percent rises, so there are at most
                // 100 calls: e.g. 10,240 of 200,000 bytes gives 100*10240/200000 = 5. The third
                // argument is the milliseconds elapsed since streaming began.
                if (downLoadTotalSize > 0 && (int)(100 * downloadTotalSize / downLoadTotalSize) > percent) {
                    percent = (int)(100 * downloadTotalSize / downLoadTotalSize);
                    listener.onLoading(downloadTotalSize,
                            (int)(100 * downloadTotalSize / downLoadTotalSize), System.currentTimeMillis() - startTime);
                }
            }
            fos.flush();
            fos.close();
            is.close();

            if (null != listener) {
                // Success needs the byte count read to equal the reported length exactly, or no
                // length to have been reported; any other count reports a size failure.
                if(downLoadTotalSize < 0 || downloadTotalSize == downLoadTotalSize){
                    LogUtil.i("downLoad","onLoadingFinish");
                    listener.onLoadingFinish(downloadTotalSize);
                }else {
                    listener.onFailure("文件大小不对");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onFailure("文件下载失败");
            }
        }
    }



    public void cancelDownload() {
        this.isCancel = true;
    }

    public interface DownLoadListener {

        public void onStartLoading(long downloadTotalSize);

        public void onLoading(long downloadSize, float percent, float speed);

        public void onLoadingFinish(long downloadTotalSize);

        public void onLoadingCancel(long downloadSize, long realSize);

        public void onFailure(String msg);
    }

}
