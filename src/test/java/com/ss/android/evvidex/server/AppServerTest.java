package com.ss.android.evvidex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Calls AppServer the way platform.http.HttpClient sends the app's requests. */
public class AppServerTest {
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEklEQVR4nGP4z8AARAwQCv4DAD7JBPypE8V1AAAAAElFTkSuQmCC");
    private final OkHttpClient client = new OkHttpClient();
    private final java.util.Map<String, String> ids = new java.util.HashMap<>();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private JsonObject call(String method, String path, String token, String... form) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) b.add(form[i], form[i + 1]);
        RequestBody body = method.equals("GET") ? null : b.build();
        String url = server.url() + path;
        if (body == null && form.length > 0) {
            StringBuilder q = new StringBuilder(path.contains("?") ? "&" : "?");
            for (int i = 0; i < form.length; i += 2) q.append(form[i]).append('=').append(java.net.URLEncoder.encode(form[i + 1], "UTF-8")).append('&');
            url += q;
        }
        return send(new Request.Builder().url(url).method(method, body), token);
    }

    private JsonObject send(Request.Builder rb, String token) throws Exception {
        rb.header("device", "dev-1").header("platform", "android");
        if (token != null) rb.header("token", token);
        try (Response resp = client.newCall(rb.build()).execute()) {
            return JsonParser.parseString(resp.body().string()).getAsJsonObject();
        }
    }

    private static boolean ok(JsonObject o) {
        return "SUCCESS".equals(o.get("result").getAsString());
    }

    /** SMS log-in as the app does it: phone encrypted under the signed-out key. */
    private String login(String phone) throws Exception {
        String enc = SensitiveCodec.encrypt(phone, "0");
        assertTrue(ok(call("POST", "/gapi/account/send-captcha", null, "mobile_number", enc, "scene", "login")));
        JsonObject login = call("POST", "/accounts/login-mobile", null, "mobile_number", enc, "captcha", server.smsCode(phone));
        assertTrue(login.toString(), ok(login));
        ids.put(login.get("token").getAsString(), login.get("identity").getAsString());
        return login.get("token").getAsString();
    }

    private long publish(String token, String title, String tag) throws Exception {
        RequestBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("user_id", "x")
                .addFormDataPart("photoupload", "a.png", RequestBody.create(MediaType.parse("image/png"), PNG)).build();
        JsonObject img = send(new Request.Builder().url(server.url() + "/publisher/image/upload").post(upload), token);
        assertEquals(2, img.getAsJsonObject("image").get("width").getAsInt());
        String imgId = img.getAsJsonObject("image").get("img_id").getAsString();
        JsonObject created = call("POST", "/posts", token, "type", "multi-photo", "title", title, "content", "c",
                "images[0][img_id]", imgId, "images[0][vid]", "", "tags[0]", tag);
        assertTrue(created.toString(), ok(created));
        return created.getAsJsonArray("activity_list").get(0).getAsJsonObject().getAsJsonObject("entry").get("post_id").getAsLong();
    }

    @Test
    public void account() throws Exception {
        String enc = SensitiveCodec.encrypt("13800000001", "0");
        call("POST", "/account/send-captcha", null, "mobile_number", enc, "scene", "login");
        JsonObject wrong = call("POST", "/accounts/login-mobile", null, "mobile_number", enc, "captcha", "000000x");
        assertEquals(1001, wrong.get("code").getAsInt());
        JsonObject login = call("POST", "/accounts/login-mobile", null, "mobile_number", enc, "captcha", server.smsCode("13800000001"));
        assertEquals(1, login.get("isNewV2").getAsInt());
        String token = login.get("token").getAsString(), uid = login.get("identity").getAsString();
        JsonObject user = call("GET", "/misc/user/self/setting", token).getAsJsonObject("user");
        assertEquals("13800000001", SensitiveCodec.decrypt(user.get("mobile_number").getAsString(), uid));
        // set a password (code checked first), then log in with it
        call("POST", "/account/send-captcha", token, "mobile_number", SensitiveCodec.encrypt("13800000001", uid), "scene", "reset");
        assertTrue(ok(call("PATCH", "/users/self/mobile-rebinding-password-modify-app", token, "mobile_number", "13800000001",
                "captcha", server.smsCode("13800000001"), "newpassword", "secret1", "newpasswordconfirm", "secret1")));
        assertEquals(1002, call("POST", "/accounts/login", null, "account", enc, "password", "nope").get("code").getAsInt());
        assertEquals(uid, call("POST", "/accounts/login", null, "account", enc, "password", "secret1").get("identity").getAsString());
        // third-party sign-in: the same stand-in token data finds the same account
        String tokenData = SensitiveCodec.encrypt("{\"openid\":\"wx-abc\",\"access_token\":\"t\"}", "0");
        JsonObject sns = call("POST", "/2/accounts/login-app-sns", null, "type", "weixin", "tokenData", tokenData, "qqChan", "app");
        assertFalse(sns.get("hasMobile").getAsBoolean());
        assertEquals(sns.get("identity"), call("POST", "/2/accounts/login-app-sns", null, "type", "weixin", "tokenData", tokenData).get("identity"));
        // log-out: the device reports itself signed out, and the session ends
        assertTrue(ok(call("GET", "/misc/device/post", null)));
        assertEquals(1, call("GET", "/misc/user/self/setting", token).get("code").getAsInt());
    }

    @Test
    public void publishAndFeeds() throws Exception {
        String a = login("13800000002"), b = login("13800000003");
        long post = publish(a, "Sunset", "城市");
        JsonObject detail = call("GET", "/misc/post/app/" + post, b);
        assertEquals("Sunset", detail.getAsJsonObject("post").get("title").getAsString());
        String imageUrl = detail.getAsJsonArray("images").get(0).getAsJsonObject().get("url").getAsString();
        try (Response img = client.newCall(new Request.Builder().url(imageUrl).build()).execute()) {
            assertEquals(PNG.length, img.body().bytes().length);
        }
        assertTrue(ok(call("PATCH", "/posts/" + post, a, "title", "Sunrise", "content", "c2")));
        assertEquals(403, call("PATCH", "/posts/" + post, b, "title", "x").get("code").getAsInt());
        JsonObject feed = call("GET", "/feed/app", b, "page", "1", "count", "20");
        assertEquals("Sunrise", feed.getAsJsonArray("feedList").get(0).getAsJsonObject().getAsJsonObject("entry").get("title").getAsString());
        String aId = ids.get(a);
        assertEquals(0, call("GET", "/feed/following", b).getAsJsonArray("activity_list").size());
        call("PUT", "/interactive/follow", b, "site_id", aId);
        assertEquals(1, call("GET", "/feed/following", b).getAsJsonArray("activity_list").size());
        assertEquals(1, call("GET", "/misc/site/" + aId + "/works", b, "page", "1").get("count").getAsInt());
        assertTrue(ok(call("DELETE", "/posts/" + post, a)));
        assertEquals(404, call("GET", "/misc/post/app/" + post, b).get("code").getAsInt());
    }

    @Test
    public void interactionsAndMessages() throws Exception {
        String a = login("13800000004"), b = login("13800000005");
        long post = publish(a, "Lake", "湖");
        JsonObject c = call("POST", "/3/posts/" + post + "/comments", b, "content", "nice", "parent_note_id", "0", "reply_to_note_id", "0");
        String note = c.getAsJsonObject("comment").get("note_id").getAsString();
        call("POST", "/3/posts/" + post + "/comments", a, "content", "thanks", "parent_note_id", note, "reply_to_note_id", note);
        JsonObject list = call("GET", "/interactive/comment/post/" + post + "/list/v4", a, "page", "1", "sort_by", "0");
        assertEquals(2, list.get("comments").getAsInt());
        assertEquals(1, list.getAsJsonArray("commentlist").get(0).getAsJsonObject().get("sub_notes_count").getAsInt());
        assertEquals(1, call("PUT", "/comments/" + note + "/likes/self", a).get("likes").getAsInt());
        JsonObject like = call("PUT", "/interactive/favorite", b, "post_id", String.valueOf(post));
        assertEquals("favorite", like.get("favoriteStatus").getAsString());
        assertEquals(1, like.get("favoriteCount").getAsInt());
        String aId = ids.get(a), bId = ids.get(b);
        assertTrue(ok(call("POST", "/collections-app/" + bId + "/posts/" + post, b)));
        assertTrue(call("GET", "/misc/post/app/" + post, b).get("collected").getAsBoolean());
        call("PUT", "/interactive/follow", b, "site_id", aId);
        JsonObject total = call("GET", "/misc/users/self/news-total", a);
        assertEquals(1, total.get("newFollowers").getAsInt());
        assertEquals(1, total.get("newFavorites").getAsInt());
        assertEquals(1, total.get("news_collections").getAsInt());
        assertEquals(1, total.get("commentsTotal").getAsInt());
        assertEquals(2, call("GET", "/interactive/news/favorited-or-collected", a, "count", "20").getAsJsonArray("list").size());
        assertEquals("nice", call("GET", "/5/users/self/comments", a, "page", "1").getAsJsonArray("comment_list")
                .get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(1, call("GET", "/interactive/followers", a, "user_id", aId, "page", "1").getAsJsonArray("sites").size());
        assertEquals(0, call("GET", "/misc/users/self/news-total", a).get("total_v2").getAsInt());
        call("DELETE", "/interactive/follow?site_id=" + aId, b);
        assertEquals(0, call("GET", "/interactive/following", b, "user_id", bId).getAsJsonArray("sites").size());
        assertEquals(1, call("GET", "/2/users/" + bId + "/collections-app", b).getAsJsonArray("feedList").size());
    }

    @Test
    public void searchAndCircles() throws Exception {
        String a = login("13800000006");
        long post = publish(a, "Mountain trip", "山野");
        JsonObject posts = call("GET", "/search/posts", a, "query", "mountain", "page", "1").getAsJsonObject("data");
        assertEquals(post, posts.getAsJsonArray("post_list").get(0).getAsJsonObject().get("post_id").getAsLong());
        assertEquals(1, call("GET", "/search/sites", a, "query", "0006").getAsJsonObject("data").get("sites").getAsInt());
        JsonObject tag = call("GET", "/search/tags", a, "query", "山").getAsJsonObject("data").getAsJsonArray("tag_list").get(0).getAsJsonObject();
        String tagId = tag.get("tag_id").getAsString();
        assertTrue(ok(call("PUT", "/users/self/tagmarks/" + tagId, a)));
        assertEquals(1, call("GET", "/misc/tag/my-tag", a, "page", "1", "count", "20").get("total").getAsInt());
        assertTrue(call("GET", "/misc/tag/info", a, "tag_id", tagId).get("subscribed").getAsBoolean());
        assertTrue(ok(call("DELETE", "/users/self/tagmarks/" + tagId, a)));
        assertEquals(0, call("GET", "/misc/tag/my-tag", a).get("total").getAsInt());
        assertEquals(1, call("GET", "/feed/tag/" + tagId + "/works", a).getAsJsonArray("feedList").size());
    }
}
