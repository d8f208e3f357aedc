// Part of AppServer, the local stand-in for the app's API server (see AppServer.java): the link
// between an account and its cloud album (/misc/albums/*). Binding makes a cloud-album account for
// the user's phone on the cloud-album server that the "lorriren.server" setting names, with a
// secret only this server keeps; the album token is a fresh session of that account. The app
// settings show the cloud album while that server is set. And the account's moments switch
// (/moment/open), which the recommend feed's moment card tells.
package com.ss.android.evvidex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class CloudAlbums {
    private final Map<Long, String> secrets = new HashMap<>(); // user -> password of the album account

    private final Set<Long> momentsOpen = new HashSet<>(); // users who turned their moments on

    Object route(ApiRequest r, Store.User me) {
        if (r.is("PATCH", "/moment/open")) {
            if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
            if (r.intParam("open", 0) == 1) momentsOpen.add(me.id);
            else momentsOpen.remove(me.id);
            return new JsonObject();
        }
        if (!r.path.startsWith("/misc/albums/")) return null;
        if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
        String secret = secrets.get(me.id);
        if (r.is("GET", "/misc/albums/isbind")) {
            JsonObject o = new JsonObject();
            o.addProperty("is_bind", secret != null);
            o.addProperty("is_bind_mobile", !me.mobile.isEmpty());
            o.addProperty("is_register", secret != null);
            o.addProperty("mobile_number", me.mobile);
            o.addProperty("lorriren_name", secret != null ? me.mobile : "");
            return o;
        }
        boolean bind = r.is("POST", "/misc/albums/bind");
        if (!bind && !r.is("GET", "/misc/albums/token")) return null;
        if (me.mobile.isEmpty()) throw new Store.ApiError(Store.ERR_FORBIDDEN, "请先绑定手机号");
        if (secret == null && !bind) throw new Store.ApiError(Store.ERR_FORBIDDEN, "尚未授权云相册");
        if (secret == null) secret = UUID.randomUUID().toString();
        String token = login(me.mobile, secret);
        secrets.put(me.id, secret);
        JsonObject o = new JsonObject();
        o.addProperty("lorriren_token", token);
        o.addProperty("lorriren_name", me.mobile);
        o.addProperty("expires", 24 * 3600);
        o.addProperty("success", true);
        return o;
    }

    /** The app settings with the cloud album shown (display_lorriren) while there is an album service to bind to. */
    static JsonObject withAlbumShown(JsonObject settings) {
        settings.addProperty("display_lorriren", System.getProperty("lorriren.server") != null ? 1 : 0);
        return settings;
    }

    /** The recommend feed with its moment card first, when the signed-in app asks for it (show_moment=1). */
    JsonArray withMomentCard(ApiRequest r, Store.User me, JsonArray feed) {
        if (me == null || r.intParam("show_moment", 0) != 1) return feed;
        JsonObject entry = new JsonObject();
        entry.addProperty("moment-album", momentsOpen.contains(me.id));
        JsonObject card = new JsonObject();
        card.addProperty("type", "moment-album");
        card.add("entry", entry);
        JsonArray out = new JsonArray();
        out.add(card);
        out.addAll(feed);
        return out;
    }

    /** Logs in to the cloud-album server (making the account on first use); returns the session token. */
    private static String login(String mobile, String password) {
        String server = System.getProperty("lorriren.server");
        if (server == null) throw new Store.ApiError(Store.ERR_FORBIDDEN, "云相册服务不可用");
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server + "/auth").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("mobile=" + URLEncoder.encode(mobile, "UTF-8") + "&password="
                        + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            JsonObject answer = JsonParser.parseReader(new InputStreamReader(
                    c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (answer.get("code").getAsInt() != 0) {
                throw new Store.ApiError(Store.ERR_FORBIDDEN, "云相册授权失败: " + answer.get("message").getAsString());
            }
            return answer.getAsJsonObject("data").get("token").getAsString();
        } catch (java.io.IOException e) {
            throw new Store.ApiError(Store.ERR_FORBIDDEN, "云相册服务不可用");
        }
    }
}
