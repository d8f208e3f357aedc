/*
 * Reads HTTP response bodies from an InputStream into memory or onto disk while enforcing size
 * limits. stream2ByteArray and readResponse buffer into byte arrays; readResponse can also gunzip
 * and reports the valid length through a one-element array. stream2File spools the body to a temp
 * file, then copies it to the target name while publishing throttled progress. On failure each
 * reader aborts the passed request handler before rethrowing, and each one closes its input
 * through safeClose. testIsSSBinary and decodeSSBinary detect a content-type marker and apply a
 * repeating xor key in place.
 */
package com.ss.android.common.http.impl;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.StringUtils;
import com.ss.android.common.util.DownloadFileTooLargeException;
import com.ss.android.common.util.IDownloadPublisher;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.TaskInfo;
import com.ss.android.http.legacy.util.ByteArrayBuffer;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.zip.GZIPInputStream;

public class StreamParseHelper {
    /**
     * Cap used by readResponse when the caller passes zero or a negative limit, 5 MiB.
     */
    private final static int MAX_API_RESPONSE_LENGTH = 5 * 1024 * 1024;
    public static final String CONTENT_TYPE_OCTET = "application/octet-stream";
    private static final String TAG = "NetworkUtils";

    /**
     * True only when the content type contains the octet-stream type followed later by "ssmix=":
     * "application/octet-stream; ssmix=1" matches, but "ssmix=" placed only before the octet type
     * does not, because the search starts after it.
     */
    public static boolean testIsSSBinary(String contentType) {
        boolean result = false;
        //test if it's ssbinary
        if (null != contentType) {
            int firstSplitPos = contentType.indexOf(CONTENT_TYPE_OCTET);
            int secondSplitPos = -1;
            if (firstSplitPos >= 0) {
                secondSplitPos = contentType.indexOf("ssmix=", firstSplitPos + CONTENT_TYPE_OCTET.length());
            }
            // A hit can only lie past the octet type, so it is always greater than zero when
            // found.
            if (secondSplitPos > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * decode binary data with a fixed 4-byte xor key
     */
    public static void decodeSSBinary(byte[] binaryData, int dataLen) throws IOException {
        if (null != binaryData && dataLen > 0) {
            final int keyLen = 4;
            byte[] key = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
            final int maxSize = dataLen;
            // Only the first dataLen bytes are changed, and the key index cycles every four
            // positions, so byte 5 uses key[1]; dataLen larger than the array throws
            // ArrayIndexOutOfBoundsException.
            for (int s = 0; s < maxSize; ++s) {
                int keyChar = key[s % keyLen];
                binaryData[s] = (byte) (binaryData[s] ^ keyChar);
            }
        }
    }

    public static void safeClose(final Closeable io) {
        safeClose(io, null);
    }

    /**
     * Close failures are swallowed; they are logged only in debug builds and only with a
     * description, so the public one-argument overload is silent.
     */
    private static void safeClose(final Closeable io, final String des) {
        if (io != null) {
            try {
                io.close();
            } catch (Exception e) {
                if (Logger.debug()) {
                    if (des != null) {
                        Logger.d(TAG, des + " " + e);
                    }
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when the declared length or the bytes actually read exceed
     * maxLength; other exceptions abort the request and propagate, and the stream is closed in
     * every case.
     */
    public static byte[] stream2ByteArray(int maxLength, InputStream inputStream, long contentLength, NetworkUtils.RequestHandler request) throws IOException {
        if (inputStream == null) {
            return null;
        }
        final InputStream instream = inputStream;
        try {
            // Byte arrays are indexed by int, so larger bodies cannot be buffered.
            if (contentLength > Integer.MAX_VALUE) {
                Logger.w(TAG, "HTTP entity too large to be buffered in memory");
                return null;
            }
            long length = contentLength;
            // A negative length means unknown; 4096 only sets the initial capacity, and the buffer
            // grows as data arrives.
            if (length < 0) {
                // length is unknown size
                length = 4096;
            } else if (length > maxLength) {
                Logger.w(TAG, "entity length exceed given maxLength: " + maxLength + " " + length);
                return null;
            }
            final ByteArrayBuffer buffer = new ByteArrayBuffer((int) length);
            final byte[] tmp = new byte[4096];
            int l;
            int count = 0;
            while ((l = instream.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
                count += l;
                // Checked after each append because servers may send more than they declare: with
                // maxLength 10, a single 11-byte chunk returns null.
                if (count > maxLength) {
                    Logger.w(TAG, "entity length did exceed given maxLength");
                    return null;
                }
            }
            return buffer.toByteArray();
        } catch (Exception e) {
            if (request != null) {
                try {
                    request.abort();
                } catch (Throwable ignored) {
                }
            }
            throw e;
        } finally {
            safeClose(inputStream);
        }
    }

    /**
     * Returns false for a null stream, a null temp file or cancellation, and true on success,
     * including an empty body where no target file is written; oversize throws
     * DownloadFileTooLargeException, and maxLenth of zero or less disables the limit.
     */
    public static boolean stream2File(InputStream inputStream, long contentLength, NetworkUtils.RequestHandler request, int maxLenth,
                                      String filePath, String altPath, String tmpFileName, IDownloadPublisher<String> publisher, String id, TaskInfo taskInfo) throws Exception {
        InputStream instream = inputStream;
        OutputStream outstream = null;
        RandomAccessFile tmpFile = null;
        File tmpfile = null;
        if (instream == null) {
            return false;
        }

        try {
            if (contentLength > Integer.MAX_VALUE) {
                Logger.w(TAG, "HTTP entity too large");
                throw new DownloadFileTooLargeException(maxLenth, Integer.MAX_VALUE);
            }
            long length = contentLength;
            if (length < 0) {
                // length is unknown size
                length = 4096;
            } else if (maxLenth > 0) {
                if (length > maxLenth) {
                    Logger.w(TAG, "entity length exceed given maxLength");
                    throw new DownloadFileTooLargeException(maxLenth, length);
                }
            }

            int currentSize = 0;
            final byte[] tmp = new byte[4096];
            int l;

            //prepare tmp file
            File f = new File(filePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            // If the temp file cannot be created, altPath is tried when it is non-empty and
            // different; filePath is reassigned, so the final file then lands in altPath too.
            try {
                tmpfile = File.createTempFile("tempimage", ".tmp", new File(filePath));
            } catch (IOException e) {
                if (StringUtils.isEmpty(altPath) || altPath.equals(filePath)) {
                    throw e;
                }
                //存在altPath并且altPath与filePath不同，使用备用目录
                filePath = altPath;
                f = new File(filePath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                tmpfile = File.createTempFile("tempimage", ".tmp", new File(filePath));
            }

            if (tmpfile == null) {
                return false;
            }
            tmpFile = new RandomAccessFile(tmpfile, "rw");

            final RandomAccessFile tmpf = tmpFile;
            tmpf.setLength(0);
            long lastReportTime = 0;

            while ((l = instream.read(tmp)) != -1) {
                // Cancellation is polled once per chunk, before writing, so the chunk read just
                // before noticing it is discarded.
                if (taskInfo != null) {
                    if (taskInfo.isCanceled()) {
                        URI uri = null;
                        if (request != null) {
                            uri = request.getURI();
                            request.abort();
                        }
                        Logger.v(TAG, "download file canceled " + uri);
                        if (tmpFile != null) {
                            tmpFile.close();
                        }
                        return false;
                    }
                }

                currentSize += l;
                // The running total catches bodies longer than the declared length.
                if (maxLenth > 0 && currentSize > maxLenth) {
                    Logger.w(TAG, "entity length did exceed given maxLength");
                    if (tmpFile != null) {
                        tmpFile.close();
                    }
                    throw new DownloadFileTooLargeException(maxLenth, length);
                }

                tmpf.write(tmp, 0, l);

                // 通知发布
                if (publisher != null && id != null) {
                    long curTime = System.currentTimeMillis();
                    // At most one progress report every 500 ms.
                    if (curTime - lastReportTime >= 500) {
                        lastReportTime = curTime;
                        int progress = 80;
                        // With length 2000 and currentSize 500, progress is 25; if the length was
                        // unknown (the 4096 placeholder) and the body outgrows it, progress stays
                        // 80.
                        if (length >= currentSize) {
                            progress = (int) ((long) currentSize * 100 / length);
                        }
                        // Capped at 99, so this loop never reports 100.
                        if (progress >= 99) {
                            progress = 99;
                        }
                        publisher.publishProgress(progress, id);
                    }
                }
            }

            // Closed and nulled here so the finally block does not close it again.
            instream.close();
            instream = null;

            // Empty body: the temp file is discarded, no target is created, and the call still
            // succeeds.
            if (currentSize <= 0) {
                if (tmpFile != null) {
                    tmpFile.close();
                }
                tmpFile = null;
                tmpfile.delete();
                tmpfile = null;
                return true;
            }

            //大小合乎请求，复制文件
            tmpf.seek(0);
            outstream = new FileOutputStream(new File(filePath, tmpFileName));

            while ((l = tmpf.read(tmp)) != -1) {
                outstream.write(tmp, 0, l);
            }
            outstream.close();
            outstream = null;
            if (tmpFile != null) {
                tmpFile.close();
            }
            tmpFile = null;
            tmpfile.delete();
            tmpfile = null;

            return true;
        } catch (Exception e) {
            // Aborting releases the connection before the original exception propagates.
            if (request != null) {
                try {
                    request.abort();
                } catch (Throwable ignored) {
                }
            }
            throw e;
        } finally {
            // Closes whatever is still open and deletes the temp file unless a success path
            // already nulled these references.
            safeClose(instream, "close instream exception ");
            safeClose(outstream, "close outstream exception ");
            safeClose(tmpFile, "close random file exception ");
            if (tmpfile != null) {
                try {
                    tmpfile.delete();
                } catch (Exception e) {
                    Logger.d(TAG, "delete temp file exception " + e);
                }
            }
        }
    }

    /**
     * Wraps readResponse, turning an empty result into null and aborting the request on any
     * exception before rethrowing.
     */
    public static byte[] response2buf(boolean gzipEncoding, int maxLength, InputStream stream, int[] dataLen, NetworkUtils.RequestHandler request) throws IOException {
        if (stream == null) {
            return null;
        }
        try {
            byte[] data = readResponse(gzipEncoding, maxLength, stream, dataLen);
            if (data == null || dataLen[0] <= 0) {
                return null;
            }
            return data;
        } catch (Exception e) {
            if (request != null) {
                try {
                    request.abort();
                } catch (Throwable ignored) {
                }
            }
            throw e;
        }
    }

    /**
     * @param dataLen      具体长度
     */
    public static byte[] readResponse(boolean gzipEncoding, int maxLength, InputStream stream, int[] dataLen) throws IOException {
        // A limit of zero or less becomes 5 MiB, and anything under 1 MiB is raised to 1 MiB, so
        // the effective cap is never below 1 MiB.
        if (maxLength <= 0) {
            maxLength = MAX_API_RESPONSE_LENGTH;
        }
        if (maxLength < 1024 * 1024) {
            maxLength = 1024 * 1024;
        }

        if (stream == null) {
            return null;
        }
        try {
            if (gzipEncoding) {
                // Reassigning stream means the finally block closes the gzip wrapper, which also
                // closes the underlying stream.
                stream = new GZIPInputStream(stream);
            }

            // The returned array is usually longer than the data, so callers must use dataLen[0]
            // as the valid length.
            byte[] data = new byte[8192];
            int baseSize = 4096;
            int limit = 0;
            do {
                // Doubling before each read guarantees 4096 free bytes: at limit 4097 the read
                // needs 8193 > 8192, so the array grows to 16384.
                if (limit + baseSize > data.length) {
                    byte[] dup = new byte[data.length * 2];
                    System.arraycopy(data, 0, dup, 0, limit);
                    data = dup;
                }
                try {
                    int len = stream.read(data, limit, baseSize);
                    // A read of 0 or -1 ends the loop, returning the data if any was read.
                    if (len > 0) {
                        limit += len;
                        if (maxLength > 0 && limit > maxLength) {
                            Logger.w(TAG, "entity length did exceed given maxLength");
                            return null;
                        }
                    } else {
                        if (limit > 0) {
                            dataLen[0] = limit;
                            return data;
                        } else {
                            return null;
                        }
                    }
                } catch (EOFException e) {
                    // A truncated gzip body that already produced bytes returns what was decoded
                    // instead of failing.
                    if (gzipEncoding && limit > 0) {
                        Logger.w(TAG, "ungzip got exception " + e);
                        dataLen[0] = limit;
                        return data;
                    }
                    throw e;
                } catch (IOException e) {
                    String message = e.getMessage();
                    // Likewise for the trailer checksum and size mismatch messages thrown by
                    // GZIPInputStream once some data was decoded.
                    if (gzipEncoding && limit > 0 &&
                            ("CRC mismatch".equals(message) || "Size mismatch".equals(message))) { // ungzip 这里会出 IOException CRC mismatch
                        Logger.w(TAG, "ungzip got exception " + e);
                        dataLen[0] = limit;
                        return data;
                    } else {
                        throw e;
                    }
                }
            } while (true);
        } finally {
            safeClose(stream);
        }

    }

}
