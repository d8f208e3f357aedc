// Stand-in for the maker's video uploader (upload SDK, served by no registry). It sends the file
// over HTTP with OkHttp: a multipart POST to the upload address (the system property
// "bduploader.url", a setting that points it at this machine), form field "space" = space name,
// part "file" = the video, headers X-Upload-Access-Key / X-Upload-Session-Token from the
// credentials it was given. It reports
// progress as the body goes out, then the answer: a JSON object whose "video_id", "cover_uri" and
// "media_info" fill the BDVideoInfo. Failures: 1 network (no address, no network, HTTP error),
// 2 file (missing or unreadable), 0 anything else.
package com.ss.bduploader;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONObject;

public class BDVideoUploader {
    private static OkHttpClient client;

    private String pathName, accessKey, secretKey, sessionToken, spaceName;
    private BDVideoUploaderListener listener;
    private volatile Call call;
    private volatile boolean stopped;

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public void setTopAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setTopSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setTopSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public void setListener(BDVideoUploaderListener listener) {
        this.listener = listener;
    }

    public void start() {
        stopped = false;
        new Thread(this::upload, "BDVideoUploader").start();
    }

    public void stop() {
        stopped = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    private void upload() {
        UploadEventManager.instance.add("start", pathName);
        File file = pathName == null ? null : new File(pathName);
        if (file == null || !file.isFile() || !file.canRead()) {
            fail(2, "file not readable: " + pathName);
            return;
        }
        String url = System.getProperty("bduploader.url");
        if (url == null || url.isEmpty()) {
            fail(1, "no upload address set");
            return;
        }
        if (listener != null && listener.videoUploadCheckNetState(1, 1) == 0) {
            fail(1, "no network");
            return;
        }
        final long total = file.length();
        RequestBody fileBody = RequestBody.create(MediaType.parse("video/mp4"), file);
        RequestBody multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("space", spaceName == null ? "" : spaceName)
                .addFormDataPart("file", file.getName(), new ProgressBody(fileBody, total))
                .build();
        Request.Builder request = new Request.Builder().url(url).post(multipart);
        if (accessKey != null) {
            request.header("X-Upload-Access-Key", accessKey);
        }
        if (sessionToken != null) {
            request.header("X-Upload-Session-Token", sessionToken);
        }
        try {
            synchronized (BDVideoUploader.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder().writeTimeout(5, TimeUnit.MINUTES).build();
                }
            }
            call = client.newCall(request.build());
            try (Response response = call.execute()) {
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    fail(1, "HTTP " + response.code());
                    return;
                }
                JSONObject answer = new JSONObject(body);
                BDVideoInfo info = new BDVideoInfo();
                info.mVideoId = answer.optString("video_id", null);
                info.mCoverUri = answer.optString("cover_uri", null);
                Object mediaInfo = answer.opt("media_info");
                info.mVideoMediaInfo = mediaInfo == null ? null : mediaInfo.toString();
                UploadEventManager.instance.add("complete", info.mVideoId);
                if (listener != null && !stopped) {
                    listener.onNotify(0, 100, info);
                }
            }
        } catch (IOException e) {
            fail(1, String.valueOf(e));
        } catch (Exception e) {
            fail(0, String.valueOf(e));
        }
    }

    private void fail(int code, String why) {
        UploadEventManager.instance.add("fail", why);
        if (listener != null && !stopped) {
            listener.onLog(code, 0, why);
            listener.onNotify(2, code, null);
        }
    }

    /** Counts the bytes as OkHttp writes them and reports whole percents. */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final long total;

        ProgressBody(RequestBody body, long total) {
            this.body = body;
            this.total = total;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    if (percent != lastPercent && listener != null && !stopped) {
                        lastPercent = percent;
                        listener.onNotify(1, percent, null);
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
