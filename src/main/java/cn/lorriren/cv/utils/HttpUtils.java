/*
 * Downloads model files over HTTPS and reports whether each saved file matches the MD5 digest
 * carried in its URL. getConnection opens a GET request that accepts gzip. downloadModelFile
 * streams the body to the target path, inflating it when the server reports gzip, and checkMD5
 * then hashes the saved file and compares it with the URL. No state is shared between calls: each
 * download opens and closes its own connection and streams.
 */
package cn.lorriren.cv.utils;

import cn.lorriren.utils.DigestUtils;
import cn.lorriren.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static final String BASE_LF_URL =
            "https://cdn-a.example/obj/model-statics/faceModel/";
    private static final String BASE_SF_URL =
            "https://cdn-b.example/obj/model-statics/faceModel/";
    /**
     * Each model URL is built from one shared base. Its final segment must equal the downloaded
     * file's MD5 string exactly, or downloadModelFile returns false.
     */
    public static final String URL_FACE_MODEL =
            BASE_SF_URL + "92d4f9a5970a288b1d5ca43a980f0b04";
    public static final String URL_C1_MODEL =
            BASE_SF_URL + "3e3e2c405786058da44af3ae61b879a8";
    public static final String URL_AFTER_EFFECT_MODEL =
            BASE_SF_URL + "377f7d2e1b7b816000217d957a200c6b";
    public static final String URL_BIG_BROTHER_MODEL =
            BASE_SF_URL + "44c4f2cb69c4ade541de56806f25fe90";
    public static final String URL_FACE_VERIFY_MODEL =
            BASE_SF_URL + "1c97816d25ef5a714310fd69c27ae4e3";

    public static final String URL_PORN_CLASSIFIER_MODEL =
            BASE_SF_URL + "9bf90775194f0b9ab1a60a36249aa14e";

    public static final String URL_FACE_ATTR_MODEL =
            BASE_SF_URL + "73245e6212bd755537985f179164582c";
    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    private HttpUtils() {
    }

    /**
     * Returns true only when the file at filePath afterwards hashes to the URL's last segment. For
     * example, a URL ending in "/abc" is checked against "abc". Network, status and IO failures
     * are logged or printed, not thrown, and the MD5 check still runs. So if a matching earlier
     * copy is still at filePath, the result is true even after a failed request.
     */
    public static boolean downloadModelFile(String modelUrl, String filePath) {
        // With no slash in the URL, lastIndexOf gives -1 and the whole URL becomes the expected
        // digest.
        int fileNamePos = modelUrl.lastIndexOf("/");
        String fileName = modelUrl.substring(fileNamePos + 1);
        HttpURLConnection conn = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            conn = getConnection(modelUrl);

            if (conn.getResponseCode() == 200) {
                // getConnection sends Accept-Encoding gzip, so a gzip body has to be inflated here
                // or the saved bytes would not match the digest.
                if ("gzip".equals(conn.getContentEncoding())) {
                    bis = new BufferedInputStream(new GZIPInputStream(conn.getInputStream()));
                } else {
                    bis = new BufferedInputStream(conn.getInputStream());
                }

                LogUtils.v(TAG, filePath);
                File file = new File(filePath);
                // The old file is deleted and recreated only after a 200 response, so a failed
                // request leaves it in place.
                if (file.exists()) {
                    file.delete();
                }

                // For a filePath with no parent directory, getParentFile returns null. The
                // resulting exception is caught below, and the result then comes from the MD5
                // check alone.
                File dir = new File(file.getParentFile().getAbsolutePath());
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                file.createNewFile();
                bos = new BufferedOutputStream(new FileOutputStream(file));
                byte[] fileBuffer = new byte[1024];
                int readLen;

                while ((readLen = bis.read(fileBuffer)) != -1) {
                    bos.write(fileBuffer, 0, readLen);
                }
            } else {
                LogUtils.e(TAG, conn.getResponseCode() + " " + conn.getResponseMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (bos != null) {
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // the file name in the URL is the expected MD5 of the model
        return checkMD5(fileName, filePath);
    }

    private static boolean checkMD5(String expectedMD5, String filePath) {
        String realMD5 = DigestUtils.getFileMd5(filePath);
        LogUtils.d(TAG, "real md5: " + realMD5);
        LogUtils.d(TAG, "url md5: " + expectedMD5);
        return expectedMD5.equals(realMD5);
    }

    /**
     * The caller owns the returned connection and must disconnect it. Because of the cast, a plain
     * http URL fails with ClassCastException, and a malformed string throws from the URL
     * constructor.
     */
    public static HttpsURLConnection getConnection(String urlStr) throws Exception {
        URL url = new URL(urlStr);
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setRequestMethod("GET");

        // 构造请求头
        conn.setRequestProperty("Upgrade-Insecure-Requests", "1");
        conn.setRequestProperty("Content-Type", "application/octet-stream, text/plain; charset=utf-8");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Accept-Encoding", "gzip");
        conn.setRequestProperty("Accept", "application/octet-stream, text/plain; charset=utf-8");

        // Headers must be set before connect, since HttpURLConnection rejects request property
        // changes once connected.
        conn.connect();
        return conn;
    }
}
