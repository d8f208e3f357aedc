/*
 * Downloads a URL over HTTP into a temporary file in the given directory, then copies it to the
 * target file name in that directory. downloadFile makes up to three request attempts. A retry
 * after a read failure sends a Range header so the download resumes from the bytes already
 * written. Progress goes to an optional IDownloadMonitor, and an optional TaskInfo is polled so
 * the download can be cancelled. The temporary file is deleted in every outcome, so only the
 * copied target remains on success.
 */
package com.ss.android.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileDownloader {
    
    static final String TAG = "FileDownloader";
    /**
     * Receives the caller's tag, the total length (-1 for a chunked response, 0 if no length was
     * read yet) and the byte count written so far.
     */
    public static interface IDownloadMonitor<T> {
        public void onProgressChange(T tag, int total, int current);
    }
    
    public static final String TMP_PREFIX = "tempdownload";
    public static final String TMP_SUFFIX = ".tmp";
    
    /**
     * Returns true only when the whole body was read and copied to pathname/target. Any failure,
     * cancellation, size overflow or unexpected exception returns false.
     */
    public static <T> boolean downloadFile(Context context, final int max_bytes, 
            final T arg,
            String url, String pathname, String target, IDownloadMonitor<T> monitor,
            TaskInfo task) {
        // The timeouts are in milliseconds: 10 s without data on the socket, 15 s to connect.
        // Redirects are followed automatically.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(params, 10000);
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpClientParams.setRedirecting(params, true);
        DefaultHttpClient client = new DefaultHttpClient(params);
        InputStream is = null;
        OutputStream os = null;
        File tmpFile = null;
        RandomAccessFile rf = null;
        boolean is_opened = false;
        boolean dl_ok = false;
        byte[] buf = new byte[8192];
        try {
            int size = 0;
            int content_len = 0;
            File parent = new File(pathname);
            if(!parent.exists()){
                parent.mkdirs();
            }
            // The existence check is repeated because mkdirs may fail silently.
            if(!parent.exists()){
                return false;
            }
            
            // The label lets a failed read jump straight to the next attempt. If all three
            // attempts fail with network errors, the loop ends with dl_ok still false.
            retry:
            for (int i = 0; i < 3; ++i) {
                if (task != null && task.isCanceled()) {
                    return false;
                }
                HttpGet request = null;
                request = new HttpGet(url);
                // size counts bytes already in the temp file. For example, 5000 written bytes
                // gives "bytes=5000-", asking the server for the rest.
                if (size > 0) {
                    request.addHeader("Range", "bytes=" + size + "-");
                }
                HttpResponse resp = null;
                try {
                    resp = client.execute(request);
                }
                catch (IOException e) {
                    // An I/O error is retried only while the network is reported available.
                    // Without a network, the download gives up at once.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        request.abort();
                        return false;
                    }
                    request.abort();
                    continue;
                }
                catch(Exception e2) {
                    request.abort();
                    return false;
                }
                if (task != null && task.isCanceled()) {
                    return false;
                }
                int code = resp.getStatusLine().getStatusCode();
                // A fresh download must get 200 and a resumed one must get 206. A server that
                // ignores Range and answers 200 to a resume request is rejected, so bytes are
                // never appended twice.
                if ((size == 0 && code != 200)
                        || (size > 0 && code != 206)) {
                    Logger.w(TAG, "download failed with code " + code+ " " + size);
                    request.abort();
                    return false;
                }
                // Length headers are read only on the first successful response. content_len keeps
                // that value across resumed attempts.
                if (size == 0) {
                    String transEncoding = null;
                    String contentLength = null;
                    Header trans = resp.getFirstHeader("Transfer-Encoding");
                    if (null != trans) {
                        transEncoding = trans.getValue();
                    }
                    if (null == transEncoding) {
                        Header len = resp.getFirstHeader("Content-Length");
                        if (null != len) {
                            contentLength = len.getValue();
                            // A non-numeric Content-Length throws here and ends in the outer
                            // catch, which returns false.
                            content_len = Integer.parseInt(contentLength);
                        }
                    } else {
                        content_len = -1;
                    }
                    // The body must have a known length or be chunked. A non-chunked
                    // Transfer-Encoding, or a response with neither header, is refused.
                    if (contentLength == null
                            && (transEncoding == null || !transEncoding
                                    .equalsIgnoreCase("chunked"))) {
                        Logger.w(TAG, "can not know content length, give up");
                        request.abort();
                        return false;
                    }
                    if (monitor != null) {
                        monitor.onProgressChange(arg, content_len, size);
                    }
                }
                
                // Closes a stream left over from an earlier attempt before this attempt's stream
                // replaces it.
                if (is_opened) {
                    try {
                        is.close();
                    } catch(Exception e) {}
                    is_opened = false;
                    is = null;
                }
                
                try {
                    is = resp.getEntity().getContent();
                } catch (IOException e) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        request.abort();
                        return false;
                    }
                    Logger.d(TAG, "IOException when getting enttity for " + url + ": " + e);
                    request.abort();
                    continue;
                }
                
                is_opened = true;
                // The temp file is created once, on the first attempt that gets a body. If a read
                // fails before any byte arrives, the next attempt reuses the same file, whose
                // write position is still 0.
                if (size == 0 && tmpFile == null) {
                    tmpFile = File.createTempFile(TMP_PREFIX, TMP_SUFFIX, new File(pathname));
                    if (tmpFile == null) {
                        return false;
                    }
                    
                    rf = new RandomAccessFile(tmpFile, "rw");
                    rf.setLength(0);
                }
                
                int len = 0;
                while (true) {
                    try {
                        len = is.read(buf);
                    } catch (IOException ioe) {
                        Logger.d(TAG, "read failed: " + ioe);
                        try {
                            is.close();
                        } catch(Exception e){}
                        is_opened = false;
                        is = null;
                        request.abort();
                        // try again, resuming from the bytes already written
                        continue retry;
                    }
                    // The end of the stream counts as success only if the byte total matches a
                    // known length. For example, Content-Length 1000 with 900 bytes read returns
                    // false. A chunked length of -1 skips this check.
                    if (len == -1) {
                        if (content_len > 0 && content_len != size) {
                            Logger.w(TAG, "content length mismatch");
                            return false;
                        }
                        is.close();
                        is_opened = false;
                        is = null;
                        dl_ok = true;
                        break;
                    }
                    size += len;
                    try {
                        rf.write(buf, 0, len);
                    } catch(Exception e) {
                        Logger.w(TAG, "can not write data: " + e);
                        return false;
                    }
                    // The limit is checked after the bytes are written, so the temp file can
                    // briefly hold up to one buffer past max_bytes before the method gives up.
                    if (size > max_bytes) {
                        Logger.w(TAG, "exceed max_bytes: " + size + " " + max_bytes);
                        return false;
                    }
                    
                    if (task != null && task.isCanceled()) {
                        return false;
                    }
                    
                    // The monitor is called after every successful buffer write, on the caller's
                    // thread.
                    if (monitor != null) {
                        monitor.onProgressChange(arg, content_len, size);
                    }
                }
                // This is reached only after the inner loop's end-of-stream break, so a completed
                // body stops any further attempts.
                break;
            }
            
            // The temp file handle is still open here. Rewinding it lets the same handle be read
            // back and copied into the target file, which is created or truncated.
            if (dl_ok) {
                // copy the downloaded temp file to the target file
                rf.seek(0);
                File output = new File(parent, target);
                os = new FileOutputStream(output);

                while (true) {
                    int len = rf.read(buf);
                    if (len == -1) {
                        break;
                    }
                    os.write(buf, 0, len);
                }
            }
            
            return dl_ok;
        } catch (Exception e) {
            dl_ok = false;
            Logger.w(TAG, "download exception: " + e);
            return false;
        } finally {
            // Shutting down the connection manager releases any connection still held by an
            // aborted or unfinished request.
            try {
                client.getConnectionManager().shutdown();
            } catch (Exception e) {}
            
            try {
                if (is_opened ) {
                    is.close();
                }
                Logger.d(TAG, "clean 1");
            } catch (Throwable t) {}

            if (os != null) {
                try {
                    os.close();
                } catch (Throwable th) {
                    Logger.d(TAG, "close outstream exception: " + th);
                }
            }

            // The random access handle is closed before the temp file is deleted, so the delete
            // below removes a file that is no longer open.
            if (rf != null) {
                try {
                    rf.close();
                } catch (Throwable th) {
                    Logger.d(TAG, "close random file exception: " + th);
                }
            }

            // The temp file is removed on success as well as failure. After a successful run, only
            // the copied target file remains.
            if (tmpFile != null) {
                try {
                    tmpFile.delete();
                } catch (Exception e) {
                    Logger.d(TAG, "delete temp file exception: " + is);
                }
            }
        }
    }
}
