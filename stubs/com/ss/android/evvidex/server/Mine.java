// Part of AppServer, the local stand-in for the app's API server (see AppServer.java): the "me" tab and what hangs
// off a user's page - the tab's layout (its counts, functions and latest works), visitors and frequently visited
// authors, recommended users, push-notice switches, the comment page's header, and the works a user published before.
package com.ss.android.evvidex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Mine {
    /** The push switches of the notice settings; each is on until the user turns it off. */
    private static final String[] NOTIFY_SWITCHES = {"evvidex", "following", "favorite", "comment"};

    private final Store store;
    private final Views views;

    Mine(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    private static Store.User need(Store.User me) {
        if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
        return me;
    }

    /** A signed-in user looked at another user's page or works. */
    void visited(Store.User me, long siteId) {
        if (me == null || me.id == siteId) return;
        Store.Visit v = new Store.Visit();
        v.visitorId = me.id;
        v.siteId = siteId;
        v.at = Store.now();
        store.visits.add(v);
    }

    /** Who visited the user, each once, latest visit first: visitor id -> last visit. */
    LinkedHashMap<Long, Long> visitorsOf(long userId) {
        LinkedHashMap<Long, Long> out = new LinkedHashMap<>();
        for (int i = store.visits.size() - 1; i >= 0; i--) {
            Store.Visit v = store.visits.get(i);
            if (v.siteId == userId && store.users.containsKey(v.visitorId)) out.putIfAbsent(v.visitorId, v.at);
        }
        return out;
    }

    /** Posts the user liked (what their page's 喜欢 tab lists). */
    int likesGiven(long userId) {
        int n = 0;
        for (Store.Post p : store.posts.values()) if (p.likes.containsKey(userId)) n++;
        return n;
    }

    private static JsonObject item(String name, String title, String type, String newsTotal) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("title", title);
        o.addProperty("url", "evvidex://?type=" + type);
        o.addProperty("icon", "");
        o.addProperty("news-total", newsTotal);
        o.addProperty("toast_type", newsTotal.isEmpty() ? "" : "number");
        return o;
    }

    private static JsonObject entry(String type, JsonObject entry) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("entry", entry);
        return o;
    }

    private static JsonObject content(JsonObject... items) {
        JsonArray list = new JsonArray();
        for (JsonObject i : items) list.add(i);
        JsonObject o = new JsonObject();
        o.add("content", list);
        return o;
    }

    private String unread(long userId, String... kinds) {
        int n = store.unread(userId, kinds);
        return n > 0 ? String.valueOf(n) : "";
    }

    /** The me tab as this server lays it out: the user's counts, their functions and their latest works. */
    private JsonObject template(Store.User u, int unopenedRewards) {
        JsonObject info = new JsonObject();
        info.addProperty("influence_level_display", true);
        info.addProperty("homepage_link_display", true);
        JsonObject works = new JsonObject();
        List<Store.Post> own = store.postsWhere(p -> p.authorId == u.id);
        works.add("content", views.feedCards(own.subList(0, Math.min(6, own.size())), u));
        JsonObject checkIn = new JsonObject();
        checkIn.addProperty("description", store.checkedInToday(u.id) ? "今日已签到" : "今日未签到");
        checkIn.addProperty("button_title", "签到权益");
        checkIn.addProperty("redirect_url", "evvidex://?type=check_in_main");
        JsonArray template = new JsonArray();
        template.add(entry("UserInfo", info));
        // the app opens its follow tab for the link type "follower" and its fans tab for "following"
        template.add(entry("Statistics", content(item("following", "关注", "follower", ""), item("follower", "粉丝", "following", ""),
                item("favorite", "获赞", "favorite", ""), item("visitor", "访客", "recent_visitor", ""))));
        template.add(entry("CommonFuncitons", content(item("work", "我的作品", "my_posts", ""),
                item("like", "我的喜欢", "my_like_posts", ""), item("collection", "我的收藏", "my_collections", ""),
                item("event", "我的活动", "my_events", ""), item("topic", "我的圈子", "my_topics", ""),
                item("reward", "我的奖励", "my_reward", unopenedRewards > 0 ? String.valueOf(unopenedRewards) : ""),
                item("medal", "我的勋章", "user_medal", ""), item("check_in", "签到权益", "check_in_main", ""),
                item("comment", "收到的评论", "comment", unread(u.id, "comment", "reply", "mention")),
                item("notice", "通知", "system_notification", unread(u.id, "follow")),
                item("blockchain", "作品存证", "blockchain", ""),
                item("lorriren", "云相册", "lorriren", "")))); // the cloud album; the app shows it as its settings say
        template.add(entry("MyWorks", works));
        template.add(entry("CheckIn", checkIn));
        JsonObject o = new JsonObject();
        o.add("template", template);
        return o;
    }

    Object route(ApiRequest r, Store.User me, int unopenedRewards) {
        if (r.is("GET", "/misc/user/self/template")) return template(need(me), unopenedRewards);
        if (r.is("GET", "/interactive/visitors")) {
            Store.User u = need(me);
            List<Map.Entry<Long, Long>> all = new ArrayList<>(visitorsOf(u.id).entrySet());
            JsonObject o = new JsonObject();
            JsonArray sites = new JsonArray();
            for (Map.Entry<Long, Long> v : AppServer.page(r, all, Map.Entry::getValue, 20, o)) sites.add(views.site(store.user(v.getKey()), u));
            o.add("sites", sites);
            o.addProperty("before_timestamp", String.valueOf(o.get("before_timestamp").getAsLong()));
            int visits = 0; // every visit of the page by a user who still exists, and how many people made them
            for (Store.Visit v : store.visits) if (v.siteId == u.id && store.users.containsKey(v.visitorId)) visits++;
            o.addProperty("visits", visits);
            o.addProperty("visitors", all.size());
            return o;
        }
        if (r.is("POST", "/interactive/visit/site-report")) {
            visited(need(me), store.user(AppServer.longOf(r.param("site_id"))).id);
            return new JsonObject();
        }
        if (r.is("GET", "/interactive/visit/frequent")) { // the authors the user visits most, with new works since the last visit marked
            Store.User u = need(me);
            Map<Long, Integer> counts = new LinkedHashMap<>();
            Map<Long, Long> last = new LinkedHashMap<>();
            for (Store.Visit v : store.visits) {
                if (v.visitorId != u.id || !store.users.containsKey(v.siteId)) continue;
                counts.merge(v.siteId, 1, Integer::sum);
                last.put(v.siteId, v.at);
            }
            List<Long> ids = new ArrayList<>(counts.keySet());
            ids.sort((a, b) -> !counts.get(a).equals(counts.get(b)) ? counts.get(b) - counts.get(a) : Long.compare(last.get(b), last.get(a)));
            JsonObject o = new JsonObject();
            JsonArray sites = new JsonArray(), dots = new JsonArray();
            for (long id : AppServer.page(r, ids, last::get, 10, o)) {
                sites.add(views.site(store.user(id), u));
                if (!store.postsWhere(p -> p.authorId == id && p.createdAt > last.get(id)).isEmpty()) dots.add(String.valueOf(id));
            }
            o.add("sites", sites);
            o.add("site_ids_with_reddot", dots);
            return o;
        }
        if (r.is("GET", "/site-recommend/(\\d+)") || r.is("GET", "/user-recommend")) {
            // Who the viewer may follow: the authors followed by the people the page's user (or the viewer) follows,
            // then other authors, most works first; never the viewer, the page's user or someone already followed.
            long about = r.path.startsWith("/site") ? store.user(r.groupLong(1)).id : Views.viewerId(me);
            long viewer = Views.viewerId(me);
            Map<Long, Integer> score = new LinkedHashMap<>();
            for (long f : store.followingOf(about).keySet()) {
                for (long g : store.followingOf(f).keySet()) score.merge(g, 1000, Integer::sum);
            }
            for (Store.Post p : store.posts.values()) score.merge(p.authorId, 1, Integer::sum);
            List<Long> ids = new ArrayList<>();
            for (long id : score.keySet()) {
                if (id != viewer && id != about && store.users.containsKey(id) && !store.follows(viewer, id) && !store.blocked(viewer, id)) ids.add(id);
            }
            ids.sort((a, b) -> score.get(b) - score.get(a));
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (long id : AppServer.page(r, ids, id -> 0L, 10, o)) {
                JsonObject s = views.site(store.user(id), me);
                List<Store.Post> works = store.postsWhere(p -> p.authorId == id && !p.images.isEmpty());
                JsonArray images = new JsonArray();
                for (Store.Post p : works.subList(0, Math.min(3, works.size()))) images.add(views.image(p.images.get(0), id));
                s.add("images", images);
                s.addProperty("recommend_reason", score.get(id) >= 1000 ? "你关注的人也关注了TA" : "TA发布了" + store.postCount(id) + "个作品");
                list.add(s);
            }
            o.add("site_list", list);
            return o;
        }
        if (r.is(null, "/misc/user/self/notify")) {
            Store.User u = need(me);
            Map<String, Boolean> flags = store.notifyFlags.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
            if (r.method.equals("PATCH")) {
                String type = r.param("type", "");
                if (!java.util.Arrays.asList(NOTIFY_SWITCHES).contains(type)) throw new Store.ApiError(Store.ERR_PARAM, "没有这项通知设置");
                flags.put(type, "1".equals(r.param("sign")));
            }
            JsonObject o = new JsonObject();
            JsonObject out = new JsonObject();
            for (String s : NOTIFY_SWITCHES) out.addProperty(s, flags.getOrDefault(s, true));
            o.add("notify_flags", out);
            return o;
        }
        if (r.is("GET", "/comments/hot-config")) { // the comment page's header: how many comments came in today
            Store.User u = need(me);
            long dayStart = Store.now() - Store.now() % (24 * 3600 * 1000L);
            int today = 0;
            for (Store.Event e : store.eventsFor(u.id, "comment", "reply", "mention")) if (e.at >= dayStart) today++;
            JsonObject o = new JsonObject();
            o.addProperty("title", "收到的评论");
            o.addProperty("content", today == 0 ? "今天还没有新评论" : "今天收到 " + today + " 条评论");
            return o;
        }
        if (r.is("GET", "/users/self/posts")) { // the user's earlier picture works, to pick from
            Store.User u = need(me);
            List<Store.Post> all = store.postsWhere(p -> p.authorId == u.id && !p.video && !p.images.isEmpty());
            JsonObject o = new JsonObject();
            o.add("post_list", views.posts(AppServer.page(r, all, p -> p.createdAt, 20, o), u));
            o.addProperty("st_img_count", 0);
            return o;
        }
        return null;
    }
}
