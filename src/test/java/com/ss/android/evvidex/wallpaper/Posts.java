package com.ss.android.evvidex.wallpaper;

import com.ss.android.evvidex.TestApp;

import com.ss.android.evvidex.common.app.EvviDexHeaderHelper;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.publish.model.CreateBlogResultModel;
import com.ss.android.evvidex.publish.model.ImageUploadResultModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import kotlin.Pair;
import platform.http.HttpAgent;
import platform.http.HttpMethod;
import platform.http.directhandler.JsonResponseDirectHandler;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.IResult;

/** A picture post published by the signed-in user through the app's own upload and publish requests. */
public final class Posts {
    private Posts() {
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
