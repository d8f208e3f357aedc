/*
 * Computes MD5 and SHA256 digests of files, streams, strings and byte arrays, rendered as hex by
 * HexUtils.fromBytes. The file methods open a buffered stream, feed a new MessageDigest block by
 * block and close the stream in finally through IOUtils.close; any exception is logged or reported
 * and the empty string returned instead of being thrown. The fast variants read only a head and a
 * tail window, so their cost stays bounded for large files. No state is shared between calls.
 */
package cn.lorriren.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtils {

    private DigestUtils() { }

    private static final String TAG = "EP_DigestUtils";

    public static final int BLOCK = 4096;
    /**
     * Window size for the fast variants: 32768 bytes each for the head and the tail.
     */
    static final int BLOCK_SIZE_FAST_ID = 32 * 1024;
    private static final String DIGEST_ALGORITHM_MD5 = "MD5";
    private static final String DIGEST_ALGORITHM_SHA256 = "SHA256";


    /**
     * 对文件全文生成MD5摘要
     *
     * @param filePath 要生成摘要的文件
     * @return MD5签名过的String, 如果目标文件是一个目录, 或者不存在, 或者发生内部错误, 返回空串""
     */
    @NonNull
    public static String getFileMd5(String filePath) {
        InputStream in = null;
        try {
            byte[] buffer = new byte[BLOCK];
            MessageDigest messageDigest = MessageDigest.getInstance(DIGEST_ALGORITHM_MD5);
            in = new BufferedInputStream(new FileInputStream(filePath));
            int len;
            // Only len bytes are fed, since the final block is usually partial.
            while ((len = in.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, len);
            }
            return HexUtils.fromBytes(messageDigest.digest());
        } catch (Exception e) {
            LogUtils.e(TAG, e.getStackTrace().toString());
            return "";
        } finally {
            IOUtils.close(in);
        }
    }

    /**
     * Digests from the stream's current position to its end and closes it in finally, so the
     * caller cannot reuse it; a null stream gives the empty string.
     */
    @NonNull
    public static String getFileMd5(InputStream inputStream) {
        if (null != inputStream) {
            try {
                byte[] buffer = new byte[BLOCK];
                MessageDigest messageDigest = MessageDigest.getInstance(DIGEST_ALGORITHM_MD5);
                int len;
                while ((len = inputStream.read(buffer)) > 0) {
                    messageDigest.update(buffer, 0, len);
                }
                return HexUtils.fromBytes(messageDigest.digest());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            } finally {
                IOUtils.close(inputStream);
            }
        }
        return "";
    }

    /**
     * 对文件部分内容生成MD5摘要
     *
     * @param filePath 要生成摘要的文件
     * @return the file's MD5 signature
     */
    public static String getFileMd5Fast(String filePath) {
        InputStream in = null;
        try {
            byte[] buffer = new byte[BLOCK_SIZE_FAST_ID];
            MessageDigest messageDigest = MessageDigest.getInstance(DIGEST_ALGORITHM_MD5);

            in = new BufferedInputStream(new FileInputStream(filePath));
            int len, offset;
            // Taken before any read as the total byte count; it decides whether a tail window is
            // read.
            int availableBytes = in.available();
            int totalLen = 0;
            if ((len = in.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, len);
            }
            totalLen += len;

            if (availableBytes > BLOCK_SIZE_FAST_ID) {
                // With available() at 100000 the first read usually fills bytes 0 to 32767, offset
                // = 100000 - 32768 - 32768 = 34464 bytes are skipped and the second read takes the
                // last 32768. At 40000 bytes offset is negative, nothing is skipped and the second
                // read takes the remaining 7232, so the whole file is digested.
                offset = availableBytes - BLOCK_SIZE_FAST_ID - totalLen;
                if (offset > 0) {
                    in.skip(offset);
                }

                if ((len = in.read(buffer)) > 0) {
                    messageDigest.update(buffer, 0, len);
                }
            }

            return HexUtils.fromBytes(messageDigest.digest());
        } catch (Exception e) {
            LogUtils.e(TAG, e.getStackTrace().toString());
            return "";
        } finally {
            IOUtils.close(in);
        }
    }

    /**
     * Same head-and-tail digest as getFileMd5Fast with the file length appended, so files sharing
     * head and tail but differing in length feed different input to the digest.
     */
    public static String getFileFastId(String filePath) {
        InputStream in = null;
        try {
            byte[] buffer = new byte[BLOCK_SIZE_FAST_ID];
            MessageDigest messageDigest = MessageDigest.getInstance(DIGEST_ALGORITHM_MD5);

            in = new BufferedInputStream(new FileInputStream(filePath));
            int len, offset;
            int availableBytes = in.available();
            int totalLen = 0;
            if ((len = in.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, len);
            }
            totalLen += len;

            if (availableBytes > BLOCK_SIZE_FAST_ID) {
                offset = availableBytes - BLOCK_SIZE_FAST_ID - totalLen;
                if (offset > 0) {
                    in.skip(offset);
                }

                if ((len = in.read(buffer)) > 0) {
                    messageDigest.update(buffer, 0, len);
                }
            }

            // The length goes in as decimal UTF-8 text, e.g. the six bytes of "100000".
            messageDigest.update(String.valueOf(new File(filePath).length()).getBytes("UTF-8"));

            return HexUtils.fromBytes(messageDigest.digest());
        } catch (Exception e) {
            LogUtils.e(TAG, e.getStackTrace().toString());
            return "";
        } finally {
            IOUtils.close(in);
        }
    }

    /**
     * Runs the full-file MD5 of getFileMd5 but discards the hash, returning null on success or the
     * exception that stopped it.
     */
    public static Exception getFileMd5Exception(String filePath) {
        InputStream in = null;
        try {
            byte[] buffer = new byte[BLOCK];
            MessageDigest messageDigest = MessageDigest.getInstance(DIGEST_ALGORITHM_MD5);

            in = new BufferedInputStream(new FileInputStream(filePath));
            int len;
            while ((len = in.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, len);
            }
            HexUtils.fromBytes(messageDigest.digest());

            return null;
        } catch (Exception e) {
            return e;
        } finally {
            IOUtils.close(in);
        }
    }

    @NonNull
    public static String getStringMd5(String text) {
        return getStringDigest(text, DIGEST_ALGORITHM_MD5);
    }

    @NonNull
    public static String getStringSha256(String text) {
        return getStringDigest(text, DIGEST_ALGORITHM_SHA256);
    }

    @NonNull
    private static String getStringDigest(String text, String algo) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(algo);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name makes the method return the input text itself rather than
            // a hash.
            return text;
        }
        try {
            byte[] textData = text.getBytes("utf8");
            byte[] result = digest.digest(textData);
            return HexUtils.fromBytes(result);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Digests the bytes in one call; only a missing MD5 provider yields the empty string.
     */
    public static String getFeatureMd5(byte[] featureData) {
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            return HexUtils.fromBytes(m.digest(featureData));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

}
