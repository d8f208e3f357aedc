// Part of AppServer, the local stand-in for the app's API server (see AppServer.java): what the app asks as it starts
// and opens its main screen - the app settings whoever runs the server keeps (pictures and the list of
// phone zone codes are on this server), the app's long connection, the launches and devices reported, the start-up
// checks and pop-ups, the feed's "liked by whom you follow" bars, the rating prompt, the feedback service's unread
// replies and a user's achievements. The stand-in's editors put up no welcome picture, licence picture,
// pop-up or one-click submission invitation: those answers are empty.
package com.ss.android.evvidex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

final class Start {
    private final Store store;
    private final Views views;

    Start(Store store, Views views, String base) {
        this.store = store;
        this.views = views;
        store.appSettings.addProperty("image_host", base.substring(base.indexOf("://") + 3));
        store.appSettings.addProperty("country_code_url", base + "/misc/zone-codes");
    }

    private static Store.User need(Store.User me) {
        if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
        return me;
    }

    private static JsonObject list(String key) {
        JsonObject o = new JsonObject();
        o.add(key, new JsonArray());
        return o;
    }

    Object route(ApiRequest r, Store.User me) {
        if (r.is("GET", "/app/settings")) {
            return CloudAlbums.withAlbumShown(store.appSettings.deepCopy()); // display_lorriren: cloud album
        }
        if (r.is("GET", "/misc/zone-codes")) {
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(store.zoneCodes.toString());
        }
        if (r.is("GET", "/ws")) { // the app's long connection: kept open; the stand-in pushes nothing on it
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            });
        }
        if (r.is("GET", "/launch")) {
            store.launches.merge(me != null ? String.valueOf(me.id) : "device " + r.headers.get("device"), 1, Integer::sum);
            return new JsonObject();
        }
        if (r.is("GET", "/service/2/app_alert")) {
            store.alertDevices.put(r.param("device_id", ""), r.param("version_code", ""));
            return new JsonObject();
        }
        if (r.is("GET", "/2/welcome-images")) {
            JsonObject o = list("app");
            o.add("app_timing", new JsonArray());
            o.add("welcome_ads", new JsonArray());
            return o;
        }
        if (r.is("GET", "/welcome-display-image")) {
            throw new Store.ApiError(Store.ERR_NOT_FOUND, "没有这个版本的预览图");
        }
        if (r.is("GET", "/misc/app/guide")) {
            JsonObject o = new JsonObject();
            o.addProperty("publisher_icon_url", "");
            return o;
        }
        if (r.is("GET", "/licence")) {
            JsonObject o = new JsonObject();
            o.addProperty("data", "");
            return o;
        }
        if (r.is("GET", "/misc/popups/get")) {
            JsonObject o = new JsonObject();
            o.addProperty("have", false);
            return o;
        }
        if (r.is("GET", "/misc/one-click-submit/popup")) {
            JsonObject o = list("popups");
            o.addProperty("have", false);
            return o;
        }
        if (r.is("GET", "/misc/user/notification/check")) {
            JsonObject o = new JsonObject();
            o.addProperty("authorization", false);
            o.addProperty("noticeDelivery", false);
            o.addProperty("whiteList", false);
            return o;
        }
        if (r.is("GET", "/misc/account/bind-mobile-remind")) {
            JsonObject o = new JsonObject();
            o.addProperty("isRemind", need(me).mobile.isEmpty());
            return o;
        }
        if (r.is("GET", "/users/self/app-store")) {
            JsonObject o = new JsonObject();
            o.addProperty("status", !store.ratingAnswered.contains(need(me).id));
            return o;
        }
        if (r.is("POST", "/users/self/app-store/(cancel|uncancel)")) {
            store.ratingAnswered.add(need(me).id);
            return new JsonObject();
        }
        if (r.is("GET", "/feed/app/extra/bars")) {
            return bars(r, me);
        }
        if (r.is("GET", "/feedback/2/list")) {
            JsonObject o = new JsonObject();
            o.addProperty("unread_count", me == null ? 0 : store.unreadFeedback.getOrDefault(me.id, 0));
            return o;
        }
        if (r.is("GET", "/users/self/share-card")) {
            return achievements(need(me));
        }
        return null;
    }

    /** For each post of the feed page ("type_postId_authorId,..."), the people the viewer follows who liked it. */
    private JsonObject bars(ApiRequest r, Store.User me) {
        JsonArray following = new JsonArray();
        for (String content : r.param("contents", "").split(",")) {
            String[] parts = content.split("_");
            Store.Post p = parts.length > 1 && parts[0].equals("1") ? store.posts.get(parseLong(parts[1])) : null;
            if (p == null || me == null) continue;
            StringBuilder names = new StringBuilder();
            for (Long liker : p.likes.keySet()) {
                if (!store.follows(me.id, liker)) continue;
                if (names.length() > 0) names.append("、");
                names.append(store.user(liker).name);
            }
            if (names.length() == 0) continue;
            JsonObject bar = new JsonObject();
            bar.addProperty("id", String.valueOf(p.id));
            bar.addProperty("type", "1");
            bar.addProperty("text", names + " 喜欢了");
            following.add(bar);
        }
        JsonObject o = new JsonObject();
        o.add("followingBars", following);
        o.add("favoritesBars", new JsonArray());
        return o;
    }

    /** The likes the user's works received in all and since the card was last asked for, with the most liked picture work. */
    private JsonObject achievements(Store.User u) {
        long since = store.achievementsSeen.getOrDefault(u.id, 0L);
        store.achievementsSeen.put(u.id, Store.now());
        int total = 0, fresh = 0;
        Store.Post best = null;
        for (Store.Post p : store.posts.values()) {
            if (p.authorId != u.id) continue;
            total += p.likes.size();
            for (Map.Entry<Long, Long> like : p.likes.entrySet()) if (like.getValue() > since) fresh++;
            if (!p.images.isEmpty() && (best == null || p.likes.size() > best.likes.size())) best = p; // the card shows its picture
        }
        JsonObject o = new JsonObject();
        o.add("total", achievement(total, best, u));
        o.add("new", achievement(fresh, best, u));
        return o;
    }

    private JsonObject achievement(int favorites, Store.Post post, Store.User u) {
        JsonObject a = new JsonObject();
        a.addProperty("favorites", favorites);
        a.addProperty("status", favorites > 0);
        if (post != null) a.add("post", views.post(post, u));
        return a;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
