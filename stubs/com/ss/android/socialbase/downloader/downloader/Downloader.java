// Stand-in for the maker's download library (com.ss.android.socialbase.downloader.downloader), which no registry
// serves: downloads files over HTTP with OkHttp 3.12 on a fixed pool of threads. A paused or failed download
// keeps its partial file and continues with a Range request; a finished one is checked against its md5 (when
// given as 32 hex digits) and renamed into place.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Downloader {
    private static final int RUNNING = 0, PAUSE = 1, CANCEL = 2, IDLE = 3;
    private static Downloader sDownloader;

    private final ExecutorService mExecutor;
    private final OkHttpClient mClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).build();
    private final Map<Integer, Job> mJobs = new ConcurrentHashMap<>();

    private Downloader(int poolSize) {
        mExecutor = Executors.newFixedThreadPool(poolSize);
    }

    public static synchronized void init(DownloaderBuilder builder) {
        if (sDownloader == null) {
            sDownloader = new Downloader(builder.maxDownloadPoolSize);
        }
    }

    static synchronized Downloader sInstance() {
        if (sDownloader == null) {
            sDownloader = new Downloader(3);
        }
        return sDownloader;
    }

    public static Downloader getInstance(Context context) {
        return sInstance();
    }

    public static DownloadTask with(Context context) {
        return new DownloadTask();
    }

    int start(DownloadTask task) {
        DownloadInfo info = task.info;
        info.id = (info.url + "|" + info.savePath + "|" + info.name).hashCode();
        Job job = mJobs.get(info.id);
        if (job != null && job.state == RUNNING) {
            if (task.listener != null) {
                task.listener.onFailed(info, new BaseException(1025, "same download is running"));
            }
            return info.id;
        }
        job = new Job(task, job != null);
        mJobs.put(info.id, job);
        mExecutor.execute(job);
        return info.id;
    }

    public void pause(int id) {
        Job job = mJobs.get(id);
        if (job != null && job.state == RUNNING) {
            job.state = PAUSE;
        }
    }

    /** A download that is known and not running can continue. */
    public boolean canResume(int id) {
        Job job = mJobs.get(id);
        return job != null && job.state == IDLE;
    }

    public void resume(int id) {
        Job job = mJobs.get(id);
        if (job != null && job.state == IDLE) {
            job.state = RUNNING;
            job.started = true;
            mExecutor.execute(job);
        }
    }

    public void cancel(int id) {
        Job job = mJobs.get(id);
        if (job == null) {
            return;
        }
        if (job.state == RUNNING) {
            job.state = CANCEL;
        } else {
            mJobs.remove(id);
            job.tempFile().delete();
            job.notifyCanceled();
        }
    }

    /** Forgets the download and deletes its partial file. */
    public void clearDownloadData(int id) {
        Job job = mJobs.remove(id);
        if (job != null) {
            if (job.state == RUNNING) {
                job.state = CANCEL;
            }
            job.tempFile().delete();
        }
    }

    private final class Job implements Runnable {
        final DownloadInfo info;
        final IDownloadListener listener;
        final java.util.List<HttpHeader> headers;
        volatile int state = RUNNING;
        boolean started;
        boolean succeeded;

        Job(DownloadTask task, boolean known) {
            info = task.info;
            listener = task.listener;
            headers = task.headers;
            started = known;
        }

        File tempFile() {
            return new File(info.savePath, info.name + ".tmp");
        }

        void notifyCanceled() {
            if (listener != null) {
                listener.onCanceled(info);
            }
        }

        @Override
        public void run() {
            long begin = System.currentTimeMillis();
            try {
                if (listener != null) {
                    listener.onPrepare(info);
                }
                download(begin);
            } catch (BaseException e) {
                state = IDLE;
                if (listener != null) {
                    listener.onFailed(info, e);
                }
            }
        }

        private void download(long begin) throws BaseException {
            if (info.savePath == null || info.savePath.isEmpty()) {
                throw new BaseException(1028, "empty save path");
            }
            if (info.name == null || info.name.isEmpty()) {
                throw new BaseException(1029, "empty file name");
            }
            File dir = new File(info.savePath);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new BaseException(1030, "can't create " + dir);
            }
            File temp = tempFile();
            long have = temp.exists() ? temp.length() : 0;
            if (listener != null) {
                if (started) {
                    listener.onStart(info);
                } else {
                    listener.onFirstStart(info);
                }
            }
            started = true;
            Request.Builder rb;
            try {
                rb = new Request.Builder().url(info.url);
            } catch (IllegalArgumentException e) {
                throw new BaseException(1062, e);
            }
            if (headers != null) {
                for (HttpHeader h : headers) {
                    if (h.getName() != null && h.getValue() != null) {
                        rb.addHeader(h.getName(), h.getValue());
                    }
                }
            }
            if (have > 0) {
                rb.header("Range", "bytes=" + have + "-");
            }
            try (Response response = mClient.newCall(rb.build()).execute()) {
                int code = response.code();
                if (code == 403) {
                    throw new BaseException(1047, "http 403");
                }
                if (code != 200 && code != 206) {
                    throw new BaseException(1002, "http " + code);
                }
                if (code == 200) {
                    have = 0;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new BaseException(1051, "no body");
                }
                long length = body.contentLength();
                info.totalBytes = length >= 0 ? have + length : -1;
                info.curBytes = have;
                if (!copy(body.byteStream(), temp, have > 0, begin)) {
                    return;
                }
            } catch (BaseException e) {
                throw e;
            } catch (UnknownHostException e) {
                throw new BaseException(1055, e);
            } catch (SocketTimeoutException e) {
                throw new BaseException(1048, e);
            } catch (ConnectException e) {
                throw new BaseException(1056, e);
            } catch (IOException e) {
                throw new BaseException(1023, e);
            }
            if (info.totalBytes < 0) {
                info.totalBytes = info.curBytes;
            }
            if (info.md5 != null && info.md5.matches("[0-9a-fA-F]{32}") && !info.md5.equalsIgnoreCase(md5(temp))) {
                temp.delete();
                throw new BaseException(1034, "md5 mismatch");
            }
            File target = new File(info.savePath, info.name);
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new BaseException(1038, "can't move " + temp + " to " + target);
            }
            info.downloadTime = System.currentTimeMillis() - begin;
            state = IDLE;
            mJobs.remove(info.id);
            if (listener != null) {
                listener.onSuccessed(info);
                if (!succeeded) {
                    listener.onFirstSuccess(info);
                }
            }
            succeeded = true;
        }

        /** @return false when paused or cancelled part way */
        private boolean copy(InputStream in, File temp, boolean append, long begin) throws IOException {
            long lastReport = 0;
            byte[] buf = new byte[16 * 1024];
            try (FileOutputStream out = new FileOutputStream(temp, append)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    info.curBytes += n;
                    if (state == PAUSE) {
                        state = IDLE;
                        info.downloadTime = System.currentTimeMillis() - begin;
                        if (listener != null) {
                            listener.onPause(info);
                        }
                        return false;
                    }
                    if (state == CANCEL) {
                        out.close();
                        temp.delete();
                        mJobs.remove(info.id);
                        notifyCanceled();
                        return false;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 200 && listener != null) {
                        lastReport = now;
                        info.downloadTime = now - begin;
                        listener.onProgress(info);
                    }
                }
            }
            return true;
        }

        private String md5(File file) {
            try (InputStream in = new FileInputStream(file)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    digest.update(buf, 0, n);
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : digest.digest()) {
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
