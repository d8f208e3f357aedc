package com.ss.android.evvidex.wallpaper;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.TestApp;

import com.ss.android.evvidex.common.app.EvviDexHeaderHelper;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.publish.model.CreateBlogResultModel;
import com.ss.android.evvidex.publish.model.ImageUploadResultModel;
import com.ss.bduploader.BDVideoInfo;
import com.ss.bduploader.BDVideoUploader;
import com.ss.bduploader.BDVideoUploaderListener;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import kotlin.Pair;
import platform.http.HttpAgent;
import platform.http.HttpMethod;
import platform.http.directhandler.JsonResponseDirectHandler;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.IResult;

/** A picture or video post published by the signed-in user through the app's own upload and publish requests. */
public final class Posts {
    private Posts() {
    }

    /**
     * Publishes a video of the signed-in user as the app's video publish sends it: a frame uploaded as its cover, the
     * file given to the video uploader (its credentials from the server), then the post; returns the post id.
     */
    public static long video(String title, byte[] mp4) throws Exception {
        File frame = File.createTempFile("g7cover", ".png");
        ImageIO.write(new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB), "png", frame);
        Map<String, File> files = new HashMap<>();
        files.put("photoupload", frame);
        Pair<JsonObject, IResult> cover = HttpAgent.executeDirectly(Urls.TC_USER_POST_IMAGES, HttpMethod.POST,
                EvviDexHeaderHelper.INSTANCE.headers(), null, null, new HashMap<>(), files, new JsonResponseDirectHandler<JsonObject>() {
                });
        Map<String, String> fields = new HashMap<>();
        fields.put("vid", upload(mp4));
        fields.put("title", title);
        fields.put("cover_url", cover.getFirst().get("src").getAsString());
        fields.put("video_width", "720");
        fields.put("video_height", "1280");
        JsonObject[] out = {null};
        HttpAgent.post(Urls.TC_VIDEO_UPLOAD, fields, new JsonResponseHandler<JsonObject>() {
            @Override
            public void success(JsonObject o) {
                out[0] = o;
            }
        });
        TestApp.await("the video's publish", () -> out[0] != null);
        return out[0].getAsJsonObject("video").get("post_id").getAsLong();
    }

    /** Gives the file to the video uploader (its credentials from the server) as the app's video publish does; returns the video id. */
    public static String upload(byte[] mp4) throws Exception {
        Pair<JsonObject, IResult> auth = HttpAgent.executeDirectly(Urls.TC_VIDEO_UPLOAD_AUTH, HttpMethod.GET,
                EvviDexHeaderHelper.INSTANCE.headers(), null, null, null, null, new JsonResponseDirectHandler<JsonObject>() {
                });
        File file = File.createTempFile("g7video", ".mp4");
        Files.write(file.toPath(), mp4);
        System.setProperty("bduploader.url", TestApp.server().url() + "/vod/upload");
        BDVideoUploader uploader = new BDVideoUploader();
        uploader.setPathName(file.getPath());
        uploader.setTopAccessKey(auth.getFirst().get("access_key").getAsString());
        uploader.setTopSessionToken(auth.getFirst().get("session_token").getAsString());
        uploader.setSpaceName(auth.getFirst().get("upload_space").getAsString());
        String[] vid = {null};
        uploader.setListener(new BDVideoUploaderListener() {
            @Override public void onNotify(int what, long n, BDVideoInfo info) { // 0 done, 1 progress, 2 failed
                if (what != 1) vid[0] = what == 0 ? info.mVideoId : "";
            }
            @Override public void onLog(int code, int flag, String message) { }
            @Override public int videoUploadCheckNetState(int isWiFi, int isContinue) { return 1; }
            @Override public String getStringFromExtern(int key) { return ""; }
            @Override public void onUploadVideoStage(int stage, long timestamp) { }
        });
        uploader.start();
        TestApp.await("the video's upload", () -> vid[0] != null);
        return vid[0];
    }

    /** Publishes a post of one picture (width x height) with that title, under those topics; returns the post id. */
    public static String picture(String title, int width, int height, String... topics) throws Exception {
        File f = File.createTempFile("g7img", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", f);
        Map<String, File> files = new HashMap<>();
        files.put("photoupload", f);
        Pair<ImageUploadResultModel, IResult> up = HttpAgent.executeDirectly(Urls.TC_USER_POST_IMAGES, HttpMethod.POST,
                EvviDexHeaderHelper.INSTANCE.headers(), null, null, new HashMap<>(), files,
                new JsonResponseDirectHandler<ImageUploadResultModel>() {
                });
        if (up.getFirst() == null) throw new AssertionError("upload failed: " + up.getSecond());
        Map<String, String> fields = new HashMap<>();
        fields.put("title", title);
        fields.put("content", "");
        fields.put("type", "multi-photo");
        fields.put("images[0][img_id]", up.getFirst().image.webImageId);
        for (int i = 0; i < topics.length; i++) fields.put("tags[" + i + "]", topics[i]);
        CreateBlogResultModel[] out = new CreateBlogResultModel[1];
        HttpAgent.post(Urls.TC_USER_POST_POST, fields, new JsonResponseHandler<CreateBlogResultModel>() {
            @Override
            public void success(CreateBlogResultModel m) {
                out[0] = m;
            }
        });
        TestApp.await("the publish", () -> out[0] != null);
        com.ss.android.evvidex.common.model.bean.ModelKt.fromType(out[0].post_list.get(0));
        return out[0].post_list.get(0).postCard.post_id;
    }
}
