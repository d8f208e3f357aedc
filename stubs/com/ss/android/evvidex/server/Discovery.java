// Part of AppServer, the local stand-in for the app's API server (see AppServer.java): what the editors
// and organisers keep and what users find with it - events (contests, contribution tasks, recruiting),
// wallpapers, photography courses and basics videos, the equipment catalogue, the circles' categories, the find page and search
// boards, licensing works to the gallery and photo-review articles (and the main screen's publish entries that lead to
// the review). Every answer is built from what
// the server was given (here and in Store); an empty catalogue gives empty answers.
package com.ss.android.evvidex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class Discovery {
    private final Store store;
    private final Views views;
    private final String base;

    private final List<String> workCategories; // the kinds of work the operators defined (AppServer's list)

    Discovery(Store store, Views views, String base, List<String> workCategories) {
        this.store = store;
        this.views = views;
        this.base = base;
        this.workCategories = workCategories;
        views.videoFiles = videoFiles::get; // video cards carry their uploaded file's play info
        // the app settings name where the photography basics are served
        store.appSettings.addProperty("photography_basis_settings_url", base + "/photography-basis/settings");
        store.appSettings.addProperty("photography_basis_list_url", base + "/photography-basis/list");
        // the entries of the main screen's publish button: the app's own three and the photo review, each with its icon
        JsonArray entries = new JsonArray();
        entries.add(publishEntry("发视频", "video", "video", 0x3366cc));
        entries.add(publishEntry("发图片", "photo", "photo", 0x339966));
        entries.add(publishEntry("卡点视频", "beatvideo", "music_album", 0xcc6633));
        entries.add(publishEntry("点评", "review", "photography_comment", 0x9933cc));
        store.appSettings.add("main_publisher_tabs_with_pupple", entries);
    }

    /** A publish entry: its word, its kind, the link it opens and its icon, a square of that colour on this server. */
    private JsonObject publishEntry(String text, String type, String contentType, int rgb) {
        java.awt.image.BufferedImage icon = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) icon.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(icon, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Store.Image img = store.storeImage(0, new ApiRequest.Part(type + ".png", "image/png", png.toByteArray()));
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("type", type);
        o.addProperty("url", "evvidex://?type=publish&content_type=" + contentType);
        o.addProperty("light_icon", views.imageUrl(0, "l", img.id));
        o.addProperty("dark_icon", views.imageUrl(0, "l", img.id));
        return o;
    }

    private static long longOf(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private boolean visible(Store.Post p, Store.User viewer) {
        long v = Views.viewerId(viewer);
        return !store.blocked(v, p.authorId) && !store.reportedBy(v, p.id);
    }

    private static boolean hit(String text, String q) {
        return text != null && text.toLowerCase().contains(q);
    }

    private String cover(Store.Post p) {
        if (p.video) return p.coverUrl;
        return p.images.isEmpty() ? "" : views.imageUrl(p.authorId, "l", p.images.get(0).imgId);
    }

    /** Posts under a topic of that name (case as the store keeps topics), newest first. */
    private List<Store.Post> postsUnder(String topic, Store.User me) {
        List<Store.Post> out = new ArrayList<>();
        for (Store.Post p : store.postsWhere(p -> visible(p, me))) {
            for (long id : p.tagIds) {
                Store.Tag t = store.tags.get(id);
                if (t != null && t.name.equalsIgnoreCase(topic)) {
                    out.add(p);
                    break;
                }
            }
        }
        return out;
    }

    Object route(ApiRequest r, Store.User me) {
        Object o;
        if ((o = wallpapers(r, me)) != null) return o;
        if ((o = events(r, me)) != null) return o;
        if ((o = equipment(r, me)) != null) return o;
        if ((o = courses(r, me)) != null) return o;
        if ((o = search(r, me)) != null) return o;
        if ((o = licensing(r, me)) != null) return o;
        if ((o = reviews(r, me)) != null) return o;
        if (r.is("GET", "/feed/discover")) return discover(me);
        if (r.is("GET", "/users/taghot")) return circleMembers(r, me);
        if (r.is("POST", "/misc/tag/member/(add|remove)-owner")) return circleOwner(r, me);
        if ((o = circleCategories(r, me)) != null) return o;
        if (r.is("GET", "/ac/camera/token/(\\d+)")) return shareToken(r.groupLong(1), me);
        if (r.is("POST", "/ac/camera/token")) return sharedCircle(r.param("share_text"), me);
        return null;
    }

    // ---- circle invitations: a token a member shares, which leads whoever pastes it to the circle ----

    private final Map<String, long[]> shareTokens = new LinkedHashMap<>(); // token -> circle, inviter

    /** A circle's invitation token for this user (one per circle and inviter), as pieces and the text to paste. */
    private JsonObject shareToken(long tagId, Store.User me) {
        Store.Tag t = store.tag(tagId);
        long inviter = Views.viewerId(me);
        String token = null;
        for (Map.Entry<String, long[]> e : shareTokens.entrySet()) {
            if (e.getValue()[0] == tagId && e.getValue()[1] == inviter) token = e.getKey();
        }
        if (token == null) {
            token = "#" + Long.toString(1_000_000L + shareTokens.size() * 7919L + tagId, 36).toUpperCase();
            shareTokens.put(token, new long[]{tagId, inviter});
        }
        JsonArray pieces = new JsonArray();
        for (int i = 0; i < token.length(); i += 3) pieces.add(token.substring(i, Math.min(token.length(), i + 3)));
        JsonObject o = new JsonObject();
        o.add("share_tokens", pieces);
        o.addProperty("share_text", "复制这段话 " + token + " 打开App，加入圈子「" + t.name + "」");
        return o;
    }

    /** The circle and inviter of the token a pasted text holds. */
    private JsonObject sharedCircle(String text, Store.User me) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, long[]> e : shareTokens.entrySet()) {
            if (text != null && text.contains(e.getKey())) {
                o.addProperty("tag_id", String.valueOf(e.getValue()[0]));
                o.addProperty("inviter_id", String.valueOf(e.getValue()[1]));
            }
        }
        o.addProperty("user_id", me == null ? "" : String.valueOf(me.id));
        o.addProperty("is_guest", me == null);
        return o;
    }

    // ---- wallpapers: posts the editors picked, under wallpaper categories -------------------

    private final Map<Long, Integer> wallpaperPosts = new LinkedHashMap<>(); // post -> category id
    private final List<String> wallpaperTags = new ArrayList<>();             // category id - 1 -> name
    private final Map<Long, Integer> wallpaperDownloads = new LinkedHashMap<>(); // image -> downloads
    // what authors ask before their pictures are downloaded as wallpapers: a follow (following,
    // following-wm: with the watermark) or a reward; until they change it, a follow
    private final Map<Long, Set<String>> wallpaperAsks = new LinkedHashMap<>();
    // the files the video uploader received (video id -> MP4 bytes): a live wallpaper's play info and the video cards point at them
    private final Map<String, byte[]> videoFiles = new LinkedHashMap<>();

    void keepVideoFile(String vid, byte[] mp4) {
        videoFiles.put(vid, mp4);
    }

    /** The operators show wallpaper downloads after an ad (the app's pangolin_wallpaper setting), or not. */
    void wallpaperAds(boolean on) {
        store.appSettings.addProperty("pangolin_wallpaper", on);
    }
    // the users who asked an author to let a picture be downloaded as a wallpaper: author -> users
    private final Map<Long, Set<Long>> wallpaperRequests = new LinkedHashMap<>();

    private Set<String> asks(long authorId) {
        return wallpaperAsks.computeIfAbsent(authorId, k -> new LinkedHashSet<>(java.util.Arrays.asList("following", "following-wm")));
    }

    int addWallpaper(long postId, String category) {
        if (!wallpaperTags.contains(category)) wallpaperTags.add(category);
        int tag = wallpaperTags.indexOf(category) + 1;
        wallpaperPosts.put(postId, tag);
        return tag;
    }

    boolean isWallpaper(long postId) {
        return wallpaperPosts.containsKey(postId);
    }

    private List<Store.Post> wallpapers(int tag, Store.User me) {
        return store.postsWhere(p -> wallpaperPosts.containsKey(p.id)
                && (tag == 0 || wallpaperPosts.get(p.id) == tag) && visible(p, me));
    }

    /** Wallpaper cards: a video (a live wallpaper) shows its cover as its moving cover. */
    private JsonArray wallpaperCards(List<Store.Post> list, Store.User me) {
        JsonArray cards = views.feedCards(list, me);
        for (JsonElement c : cards) {
            JsonObject entry = c.getAsJsonObject().getAsJsonObject("entry");
            if (entry.has("vid")) entry.addProperty("gif_cover", entry.get("cover").getAsString());
        }
        return cards;
    }

    private Store.PostImage imageOf(Store.Post p, long imgId) {
        for (Store.PostImage pi : p.images) if (pi.imgId == imgId) return pi;
        throw new Store.ApiError(Store.ERR_NOT_FOUND, "图片不存在");
    }

    private Object wallpapers(ApiRequest r, Store.User me) {
        if (r.is("GET", "/wall-paper/tags")) {
            JsonArray tags = new JsonArray();
            for (int i = 0; i < wallpaperTags.size(); i++) {
                JsonObject t = new JsonObject();
                t.addProperty("tag_id", i + 1);
                t.addProperty("tag_name", wallpaperTags.get(i));
                tags.add(t);
            }
            JsonObject o = new JsonObject();
            o.add("tags", tags);
            return o;
        }
        if (r.is("GET", "/4/wall-paper/app")) {
            JsonObject o = new JsonObject();
            o.add("feedList", wallpaperCards(AppServer.page(r, wallpapers(r.intParam("tag", 0), me), p -> p.createdAt, 20, o), me));
            return o;
        }
        if (r.is("GET", "/misc/post/(\\d+)/image/(\\d+)/wallpaper")) {
            // What a wallpaper of this picture asks of the user, as its author set it, and the picture at its full size.
            Store.Post p = store.post(r.groupLong(1));
            Store.PostImage pi = imageOf(p, r.groupLong(2));
            JsonObject o = new JsonObject();
            o.addProperty("is_following", store.follows(Views.viewerId(me), p.authorId));
            o.addProperty("author_require_following", asks(p.authorId).contains("following"));
            o.addProperty("author_require_following_watermark", asks(p.authorId).contains("following-wm"));
            o.addProperty("is_reward", false);
            o.addProperty("author_require_reward", asks(p.authorId).contains("reward"));
            o.addProperty("url", views.imageUrl(p.authorId, "l", pi.imgId));
            return o;
        }
        if (r.is("PUT", "/preferences/wallpaper-(following|following-wm|reward)") || r.is("DELETE", "/preferences/wallpaper-(following|following-wm|reward)")) {
            if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
            if (r.method.equals("PUT")) asks(me.id).add(r.group(1));
            else asks(me.id).remove(r.group(1));
            return new JsonObject();
        }
        if (r.is("POST", "/users/(\\d+)/wallpaper-request")) { // a user asks the author to open its pictures as wallpapers
            if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
            wallpaperRequests.computeIfAbsent(store.user(r.groupLong(1)).id, k -> new LinkedHashSet<>()).add(me.id);
            return new JsonObject();
        }
        if (r.is("GET", "/misc/wall-paper/(\\d+)/download/(\\d+)")) {
            // The picture itself, counted as one more download of that wallpaper.
            Store.Post p = store.post(r.groupLong(1));
            Store.Image img = store.images.get(imageOf(p, r.groupLong(2)).imgId);
            if (img == null) throw new Store.ApiError(Store.ERR_NOT_FOUND, "图片不存在");
            wallpaperDownloads.merge(img.id, 1, Integer::sum);
            return new MockResponse().setHeader("Content-Type", img.contentType).setBody(new Buffer().write(img.bytes));
        }
        if (r.is("GET", "/video/([^/]+)/playinfos")) {
            // where the uploaded file of a video is played and downloaded from
            if (!videoFiles.containsKey(r.group(1))) throw new Store.ApiError(Store.ERR_NOT_FOUND, "视频不存在");
            JsonObject o = new JsonObject();
            o.addProperty("OriginalVideoCdnUrl", base + "/vod/" + r.group(1) + ".mp4");
            return o;
        }
        if (r.is("GET", "/vod/([^/]+)\\.mp4")) {
            byte[] mp4 = videoFiles.get(r.group(1));
            if (mp4 == null) return new MockResponse().setResponseCode(404);
            return new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(mp4));
        }
        return null;
    }

    // ---- events: a contest, contribution task or recruiting is a topic with a title, a description
    // and an end; works join it by the topic

    static final class Event {
        long tagId, createdAt, endAt;
        long voteEndAt; // the end of the event's vote; 0: the event has no vote
        String kind, title, description;
    }

    private final Map<Long, Event> events = new LinkedHashMap<>(); // topic id -> event

    long addEvent(String kind, String topic, String title, String description, long endAtMs) {
        Store.Tag t = store.tagNamed(topic, 0);
        Event e = new Event();
        e.tagId = t.id;
        e.kind = kind;
        e.title = title;
        e.description = description;
        e.endAt = endAtMs;
        e.createdAt = Store.now();
        events.put(t.id, e);
        return t.id;
    }

    /** The organisers give the event a vote, open until endAtMs (a time past: a vote that has closed). */
    void addVote(long tagId, long endAtMs) {
        eventOf(String.valueOf(tagId)).voteEndAt = endAtMs;
    }

    /** The event on that topic, or null. */
    Event event(long tagId) {
        return events.get(tagId);
    }

    /** The topic ids of the events open now, in the order they were opened. */
    List<Long> openEvents() {
        List<Long> out = new ArrayList<>();
        for (Event e : events.values()) if (open(e)) out.add(e.tagId);
        return out;
    }

    private boolean open(Event e) {
        return e.endAt > Store.now();
    }

    private List<Store.Post> works(Event e, Store.User me) {
        return store.postsWhere(p -> p.tagIds.contains(e.tagId) && visible(p, me));
    }

    /**
     * The home feed's first page with a hot-topic card (FeedHotTopicModel) after its first work: the topics that hold
     * the most works, up to six; no card when no topic holds a work.
     */
    JsonArray withHotTopics(ApiRequest r, Store.User me, JsonArray feed) {
        if (r.intParam("page", 1) > 1 || longOf(r.param("before_timestamp")) > 0) return feed;
        Map<Store.Tag, Integer> works = new LinkedHashMap<>();
        for (Store.Post p : store.postsWhere(p -> visible(p, me))) {
            for (long id : p.tagIds) if (store.tags.containsKey(id)) works.merge(store.tags.get(id), 1, Integer::sum);
        }
        if (works.isEmpty()) return feed;
        List<Store.Tag> hot = new ArrayList<>(works.keySet());
        hot.sort((a, b) -> works.get(b) - works.get(a));
        JsonArray topics = new JsonArray();
        for (Store.Tag t : hot.subList(0, Math.min(6, hot.size()))) {
            JsonObject m = views.tag(t, me); // as RecommendTopicItemModel reads it
            m.addProperty("id", t.id);
            m.addProperty("name", t.name);
            m.add("icon", m.get("cover_url"));
            m.add("works_count", m.get("posts"));
            topics.add(m);
        }
        JsonObject entry = new JsonObject();
        entry.add("topics", topics);
        JsonObject card = new JsonObject();
        card.addProperty("type", "hot_topic");
        card.add("entry", entry);
        JsonArray out = new JsonArray();
        for (int i = 0; i < feed.size(); i++) {
            out.add(feed.get(i));
            if (i == 0) out.add(card);
        }
        if (feed.size() == 0) out.add(card);
        return out;
    }

    /** An event as EventModel and EventInfoModel read it. */
    private JsonObject event(Event e, Store.User me) {
        Store.Tag t = store.tags.get(e.tagId);
        List<Store.Post> works = works(e, me);
        Set<Long> authors = new LinkedHashSet<>();
        for (Store.Post p : works) authors.add(p.authorId);
        long days = Math.max(0, (e.endAt - Store.now() + 24 * 3600 * 1000L - 1) / (24 * 3600 * 1000L));
        JsonObject o = new JsonObject();
        o.addProperty("tag_id", String.valueOf(e.tagId));
        o.addProperty("tag_name", t == null ? e.title : t.name);
        o.addProperty("title", e.title);
        o.addProperty("description", e.description);
        o.addProperty("status", open(e) ? "open" : "closed");
        o.addProperty("event_type", e.kind);
        o.addProperty("posts", works.size());
        o.addProperty("quant", String.valueOf(works.size()));
        o.addProperty("selected_count", 0);
        o.addProperty("participants", String.valueOf(authors.size()));
        o.addProperty("created_at", Views.time(e.createdAt));
        o.addProperty("end_at", Views.time(e.endAt));
        o.addProperty("deadline", Views.time(e.endAt));
        o.addProperty("dueDays", days);
        o.addProperty("remainingDays", days);
        o.addProperty("url", base + "/event/" + e.tagId);
        if (e.voteEndAt > 0) {
            JsonObject vote = new JsonObject();
            vote.addProperty("status", e.voteEndAt > Store.now() ? "open" : "closed");
            vote.addProperty("remaining_days", Math.max(0, (e.voteEndAt - Store.now() + 24 * 3600 * 1000L - 1) / (24 * 3600 * 1000L)));
            vote.addProperty("phase", 1);
            o.add("vote", vote);
        }
        JsonArray images = new JsonArray();
        if (!works.isEmpty()) {
            images.add(cover(works.get(0)));
            images.add(cover(works.get(0)));
        }
        o.add("images", images);
        o.addProperty("image_count", works.stream().mapToInt(p -> p.images.size()).sum());
        return o;
    }

    /** Open events first, each group newest first, of the kinds asked for ("all": every kind). */
    private List<Event> eventsOf(String type) {
        List<Event> out = new ArrayList<>();
        for (Event e : events.values()) {
            boolean kind = type == null || type.isEmpty() || type.equals("all") || type.equals(e.kind)
                    || (type.equals("crowd_task") && e.kind.equals("contribution"));
            if (kind) out.add(e);
        }
        out.sort((a, b) -> open(a) != open(b) ? (open(a) ? -1 : 1) : Long.compare(b.createdAt, a.createdAt));
        return out;
    }

    /** The contribution task as ContributionTask reads it (times in seconds). */
    private JsonObject task(Event e, Store.User me) {
        Store.Tag t = store.tags.get(e.tagId);
        List<Store.Post> works = works(e, me);
        Set<Long> authors = new LinkedHashSet<>();
        for (Store.Post p : works) authors.add(p.authorId);
        long days = Math.max(0, (e.endAt - Store.now() + 24 * 3600 * 1000L - 1) / (24 * 3600 * 1000L));
        JsonObject o = new JsonObject();
        o.addProperty("tag_id", e.tagId);
        o.addProperty("title", e.title);
        o.addProperty("abbr_title", t == null ? e.title : t.name);
        o.addProperty("description", e.description);
        o.addProperty("task_requirement", e.description);
        o.addProperty("crowd_status", open(e) ? "open" : "closed");
        o.addProperty("event_type", e.kind);
        o.addProperty("type", "image");
        o.addProperty("deadline", e.endAt / 1000);
        o.addProperty("end_at", e.endAt / 1000);
        o.addProperty("create_at", e.createdAt / 1000);
        o.addProperty("due_days", days);
        o.addProperty("remaining_days", days);
        o.addProperty("applicants", authors.size());
        o.addProperty("submission_count", works.size());
        o.addProperty("selected_count", 0);
        o.addProperty("share_link", base + "/event/" + e.tagId);
        JsonArray images = new JsonArray();
        if (!works.isEmpty()) {
            images.add(cover(works.get(0)));
            images.add(cover(works.get(0)));
        }
        o.add("images", images);
        return o;
    }

    private Event eventOf(String id) {
        Event e = events.get(longOf(id));
        if (e == null) throw new Store.ApiError(Store.ERR_NOT_FOUND, "活动不存在");
        return e;
    }

    /** The themes of a contribution task: the other topics its works carry. */
    private List<String> themes(Event e, Store.User me) {
        List<String> out = new ArrayList<>();
        for (Store.Post p : works(e, me)) {
            for (long id : p.tagIds) {
                Store.Tag t = store.tags.get(id);
                if (id != e.tagId && t != null && !out.contains(t.name)) out.add(t.name);
            }
        }
        return out;
    }

    private Object events(ApiRequest r, Store.User me) {
        if (r.is("GET", "/feed/events")) {
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            List<Event> all = eventsOf(r.param("event_type", "all"));
            for (Event e : AppServer.page(r, all, e -> e.createdAt, 15, o)) {
                JsonObject item = new JsonObject();
                item.addProperty("type", e.kind);
                item.add("entry", event(e, me));
                list.add(item);
            }
            o.add("feedList", list);
            o.addProperty("counts", all.size());
            return o;
        }
        if (r.is("GET", "/misc/event/contribution/detail")) {
            JsonObject o = new JsonObject();
            o.add("crowd_task", task(eventOf(r.param("event_id")), me));
            return o;
        }
        if (r.is("GET", "/misc/event/contribution/filter")) {
            // all works of the task, or those the organisers selected (none are selected here), by theme
            Event e = eventOf(r.param("tag_id"));
            String theme = r.param("theme", "");
            boolean all = !"selected".equals(r.param("sub_tab"));
            List<Store.Post> works = new ArrayList<>();
            for (Store.Post p : works(e, me)) {
                boolean inTheme = theme.isEmpty() || p.tagIds.stream().anyMatch(id -> store.tags.containsKey(id) && store.tags.get(id).name.equals(theme));
                if (all && inTheme) works.add(p);
            }
            JsonObject o = new JsonObject();
            o.add("works", views.posts(AppServer.page(r, works, p -> p.createdAt, 20, o), me));
            return o;
        }
        if (r.is("GET", "/misc/event/contribution/(theme-options|theme-search)")) {
            Event e = eventOf(r.param("event_id"));
            String q = r.param("keyword", "").trim().toLowerCase();
            JsonArray names = new JsonArray();
            for (String t : themes(e, me)) if (hit(t, q)) names.add(t);
            Store.Tag t = store.tags.get(e.tagId);
            String name = t == null ? e.title : t.name;
            if (names.size() == 0 && (q.isEmpty() || hit(name, q))) names.add(name);
            JsonObject themes = new JsonObject();
            themes.add(e.title, names);
            JsonObject o = new JsonObject();
            o.add("themes", themes);
            return o;
        }
        if (r.is("GET", "/misc/event/([^/]+)")) {
            Event e = null;
            for (Event x : events.values()) {
                Store.Tag t = store.tags.get(x.tagId);
                boolean byName = "name".equals(r.param("type")) && t != null && t.name.equals(r.group(1));
                if (byName || String.valueOf(x.tagId).equals(r.group(1))) e = x;
            }
            if (e == null) throw new Store.ApiError(Store.ERR_NOT_FOUND, "活动不存在");
            JsonObject o = new JsonObject();
            JsonObject ev = event(e, me);
            ev.addProperty("tag_id", e.tagId);
            ev.addProperty("participants", works(e, me).stream().map(p -> p.authorId).distinct().count());
            o.add("event", ev);
            return o;
        }
        if (r.is("GET", "/app-events/(\\d+)/votes")) { // the event's vote: its works, and whether the vote is open
            Event e = eventOf(r.group(1));
            if (e.voteEndAt == 0) throw new Store.ApiError(Store.ERR_NOT_FOUND, "该活动没有投票");
            boolean open = e.voteEndAt > Store.now();
            StringBuilder b = new StringBuilder("<h1>" + WebPages.escape(e.title) + " 投票</h1><p id=\"status\">"
                    + (open ? "投票进行中" : "投票已结束") + "</p><ul>");
            for (Store.Post p : works(e, me)) {
                b.append("<li>").append(WebPages.escape(p.title.isEmpty() ? p.content : p.title)).append(" · ")
                        .append(WebPages.escape(store.user(p.authorId).name)).append("</li>");
            }
            return WebPages.page(e.title + " 投票", b.append("</ul>").toString());
        }
        if (r.is("GET", "/search/competitions")) {
            String q = query(r);
            List<Event> all = new ArrayList<>();
            for (Event e : eventsOf("all")) if (!q.isEmpty() && (hit(e.title, q) || hit(e.description, q))) all.add(e);
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            for (Event e : AppServer.page(r, all, e -> e.createdAt, 20, data)) list.add(event(e, me));
            data.add("tag_list", list);
            data.addProperty("tags", all.size());
            data.addProperty("search_id", "s" + store.newId());
            JsonObject o = new JsonObject();
            o.add("data", data);
            o.add("more", data.get("more"));
            return o;
        }
        return null;
    }

    // ---- photographic equipment: the catalogue the editors keep; its works and evaluations are the
    // pictures and videos published under a topic named after the piece ------------------------

    static final class Equip {
        String type, brand, name, time;
        int price;
        List<String> features = new ArrayList<>();
    }

    private final Map<String, Equip> equipment = new LinkedHashMap<>(); // type/name -> piece

    void addEquipment(String type, String brand, String name, int price, String released, String... features) {
        Equip e = new Equip();
        e.type = type;
        e.brand = brand;
        e.name = name;
        e.price = price;
        e.time = released;
        for (String f : features) e.features.add(f);
        equipment.put(type + "/" + name, e);
    }

    private Equip equip(String type, String name) {
        Equip e = equipment.get(type + "/" + name);
        if (e == null) throw new Store.ApiError(Store.ERR_NOT_FOUND, "没有找到该器材");
        return e;
    }

    /** Leaderboard order: the pieces with the most liked works first, then the most works. */
    private List<Equip> ranked(java.util.function.Predicate<Equip> filter, Store.User me) {
        List<Equip> out = new ArrayList<>();
        for (Equip e : equipment.values()) if (filter.test(e)) out.add(e);
        Map<Equip, long[]> score = new LinkedHashMap<>();
        for (Equip e : out) {
            long likes = 0, works = 0;
            for (Store.Post p : postsUnder(e.name, me)) {
                likes += p.likes.size();
                works++;
            }
            score.put(e, new long[]{likes, works});
        }
        out.sort((a, b) -> score.get(a)[0] != score.get(b)[0] ? Long.compare(score.get(b)[0], score.get(a)[0])
                : Long.compare(score.get(b)[1], score.get(a)[1]));
        return out;
    }

    private String equipIcon(Equip e, Store.User me) {
        for (Store.Post p : postsUnder(e.name, me)) if (!p.video && !p.images.isEmpty()) return cover(p);
        return "";
    }

    /** A brand's picture: the first of its pieces' works. */
    private String brandIcon(String brand, Store.User me) {
        for (Equip e : equipment.values()) if (e.brand.equals(brand) && !equipIcon(e, me).isEmpty()) return equipIcon(e, me);
        return "";
    }

    private String score(Equip e, Store.User me) {
        return String.valueOf(postsUnder(e.name, me).stream().mapToInt(p -> p.likes.size()).sum());
    }

    /** A piece as EquipLeaderBoardItem and the filter and brand cards read it. */
    private JsonObject equipCard(Equip e, Store.User me) {
        JsonObject o = new JsonObject();
        o.addProperty("name", e.name);
        o.addProperty("equip_type", e.type);
        o.addProperty("icon", equipIcon(e, me));
        o.addProperty("price", e.price);
        JsonArray f = new JsonArray();
        for (String x : e.features) f.add(x);
        o.add("features", f);
        o.addProperty("rank_score", score(e, me));
        o.addProperty("redirect_url", "evvidex://?type=equipment_detail&equip_type=" + e.type + "&name=" + e.name);
        return o;
    }

    private JsonObject equipList(ApiRequest r, List<Equip> all, String listKey, Store.User me) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (Equip e : AppServer.page(r, all, e -> 0, 20, o)) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "equip");
            item.add("entry", equipCard(e, me));
            list.add(item);
        }
        o.add(listKey, list);
        o.addProperty("total", all.size());
        return o;
    }

    private List<String> brands(String type) {
        List<String> out = new ArrayList<>();
        for (Equip e : equipment.values()) if ((type == null || type.isEmpty() || e.type.equals(type)) && !out.contains(e.brand)) out.add(e.brand);
        return out;
    }

    private List<String> features(String type) {
        List<String> out = new ArrayList<>();
        for (Equip e : equipment.values()) if (type == null || type.isEmpty() || e.type.equals(type)) for (String f : e.features) if (!out.contains(f)) out.add(f);
        return out;
    }

    /** The filter the app sends: {"brand":[..],"feature":[..]}; a piece matches every key given. */
    private boolean matches(Equip e, JsonObject filter) {
        for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
            List<String> wanted = new ArrayList<>();
            if (f.getValue().isJsonArray()) for (JsonElement x : f.getValue().getAsJsonArray()) wanted.add(x.getAsString());
            else if (f.getValue().isJsonPrimitive()) wanted.add(f.getValue().getAsString());
            if (wanted.isEmpty()) continue;
            if (f.getKey().equals("brand") && !wanted.contains(e.brand)) return false;
            if (f.getKey().equals("feature") && e.features.stream().noneMatch(wanted::contains)) return false;
        }
        return true;
    }

    private static JsonObject access(String name, String url, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("icon", "");
        o.addProperty("url", url);
        o.addProperty("type", "");
        o.addProperty("value", value);
        return o;
    }

    private Object equipment(ApiRequest r, Store.User me) {
        if (!r.path.startsWith("/feed/equip") || !r.method.equals("GET")) return null;
        if (r.is("GET", "/feed/equip/equipment/detail")) {
            Equip e = equip(r.param("type"), r.param("name"));
            List<Store.Post> works = postsUnder(e.name, me);
            JsonObject o = new JsonObject();
            o.addProperty("type", e.type);
            o.addProperty("name", e.name);
            o.addProperty("price", e.price);
            o.addProperty("time", e.time);
            List<Equip> board = ranked(x -> x.type.equals(e.type), me);
            o.addProperty("rank", board.indexOf(e) + 1);
            JsonArray f = new JsonArray();
            for (String x : e.features) f.add(x);
            o.add("features", f);
            List<Store.Post> pictures = new ArrayList<>(), videos = new ArrayList<>();
            for (Store.Post p : works) (p.video ? videos : pictures).add(p);
            o.add("header", views.feedCards(pictures.subList(0, Math.min(5, pictures.size())), me));
            o.add("advantage", new JsonArray());
            o.add("evaluation", views.feedCards(videos.subList(0, Math.min(5, videos.size())), me));
            return o;
        }
        if (r.is("GET", "/feed/equip/equipment/works")) {
            // by a piece (type and name), or by a brand (type "brand": the works of its pieces)
            List<Store.Post> all = new ArrayList<>();
            if ("brand".equals(r.param("type"))) {
                for (Equip e : equipment.values()) if (e.brand.equals(r.param("name"))) for (Store.Post p : postsUnder(e.name, me)) if (!p.video && !all.contains(p)) all.add(p);
                all.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
            } else {
                for (Store.Post p : postsUnder(equip(r.param("type"), r.param("name")).name, me)) if (!p.video) all.add(p);
            }
            JsonObject o = new JsonObject();
            o.add("works", views.feedCards(AppServer.page(r, all, p -> p.createdAt, 20, o), me));
            return o;
        }
        if (r.is("GET", "/feed/equip/equipment/exif")) {
            Equip e = equip(r.param("type"), r.param("name"));
            JsonArray exif = new JsonArray();
            String[][] rows = {{"品牌", e.brand}, {"型号", e.name}, {"价格", "¥" + e.price}, {"发布时间", e.time}, {"特点", String.join(" / ", e.features)}};
            for (String[] row : rows) {
                JsonObject item = new JsonObject();
                item.addProperty("key", row[0]);
                item.addProperty("value", row[1]);
                exif.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("exif", exif);
            return o;
        }
        if (r.is("GET", "/feed/equip/leaderboard")) {
            // classification 0: cameras with the 单反 feature, 1: the other cameras, 2: lenses
            int c = r.intParam("classification", 0);
            List<Equip> all = ranked(e -> c == 2 ? e.type.equals("lens")
                    : e.type.equals("camera") && (c == 0) == e.features.contains("单反"), me);
            JsonObject o = equipList(r, all, "equips", me);
            o.addProperty("background_image_url", all.isEmpty() ? "" : equipIcon(all.get(0), me));
            return o;
        }
        if (r.is("GET", "/feed/equip/hot")) {
            return equipList(r, ranked(e -> true, me), "equips", me);
        }
        if (r.is("GET", "/feed/equip/homepage")) {
            JsonObject o = new JsonObject();
            JsonArray tabs = new JsonArray();
            if (!equipment.isEmpty()) {
                tabs.add(access("器材排行", "evvidex://?type=equipment_leaderboard", "leaderboard"));
                tabs.add(access("器材筛选", "evvidex://?type=equipment_all", "filter"));
            }
            o.add("quick_access_tabs", tabs);
            JsonArray brands = new JsonArray();
            for (String b : brands(null)) {
                JsonObject piece = access(b, "evvidex://?type=equipment_brand&id=" + b, b);
                piece.addProperty("icon", brandIcon(b, me));
                brands.add(piece);
            }
            o.add("brand_pieces", brands);
            JsonArray values = new JsonArray();
            for (String f : features("camera")) values.add(access(f, "", f));
            if (!equipment.isEmpty()) values.add(access("更多条件", "", "更多条件"));
            o.add("filter_values", values);
            o.add("banners", new JsonArray());
            return o;
        }
        if (r.is("GET", "/feed/equip/evaluation")) {
            String brand = r.param("brand", "");
            List<Store.Post> all = new ArrayList<>();
            for (Equip e : equipment.values()) {
                if (!brand.isEmpty() && !e.brand.equals(brand)) continue;
                for (Store.Post p : postsUnder(e.name, me)) if (p.video && !all.contains(p)) all.add(p);
            }
            all.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
            JsonObject o = new JsonObject();
            o.add("works", views.feedCards(AppServer.page(r, all, p -> p.createdAt, 20, o), me));
            return o;
        }
        if (r.is("GET", "/feed/equip/brand")) {
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (String b : AppServer.page(r, brands(null), x -> 0, 20, o)) {
                JsonObject item = new JsonObject();
                item.addProperty("name", b);
                item.addProperty("icon", brandIcon(b, me));
                item.addProperty("quantity", equipment.values().stream().filter(e -> e.brand.equals(b)).count());
                list.add(item);
            }
            o.add("brands", list);
            return o;
        }
        if (r.is("GET", "/feed/equip/brand/header")) {
            String b = r.param("brand", "");
            List<Equip> pieces = new ArrayList<>();
            for (Equip e : equipment.values()) if (e.brand.equals(b)) pieces.add(e);
            if (pieces.isEmpty()) throw new Store.ApiError(Store.ERR_NOT_FOUND, "没有找到该品牌");
            JsonObject o = new JsonObject();
            o.addProperty("name", b);
            o.addProperty("description", String.valueOf(pieces.size()));
            o.addProperty("icon", brandIcon(b, me));
            o.addProperty("background_img_url", equipIcon(pieces.get(0), me));
            o.add("banners", new JsonArray());
            JsonArray subtabs = new JsonArray();
            for (String[] tab : new String[][]{{"作品", ""}, {"相机", "camera"}, {"镜头", "lens"}, {"测评", ""}}) {
                if (!tab[1].isEmpty() && pieces.stream().noneMatch(e -> e.type.equals(tab[1]))) continue;
                JsonObject t = new JsonObject();
                t.addProperty("name", tab[0]);
                t.addProperty("url", "");
                subtabs.add(t);
            }
            o.add("subtabs", subtabs);
            return o;
        }
        if (r.is("GET", "/feed/equip/brand/([^/]+)")) {
            String type = r.group(1), b = r.param("brand", "");
            return equipList(r, ranked(e -> e.brand.equals(b) && (type.isEmpty() || e.type.equals(type)), me), "equips", me);
        }
        if (r.is("GET", "/feed/equip/filter")) {
            String type = r.param("type", "camera");
            JsonObject filter;
            try {
                filter = JsonParser.parseString(r.param("filter", "{}")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Store.ApiError(Store.ERR_PARAM, "filter 参数无效");
            }
            return equipList(r, ranked(e -> e.type.equals(type) && matches(e, filter), me), "equips", me);
        }
        if (r.is("GET", "/feed/equip/filter-param")) {
            String type = r.param("type", "camera");
            JsonArray options = new JsonArray();
            String[][] groups = {{"品牌", "brand"}, {"特点", "feature"}};
            List<List<String>> values = java.util.Arrays.asList(brands(type), features(type));
            for (int i = 0; i < groups.length; i++) {
                if (values.get(i).isEmpty()) continue;
                JsonObject g = new JsonObject();
                g.addProperty("name", groups[i][0]);
                g.addProperty("type", groups[i][1]);
                JsonArray opts = new JsonArray();
                for (String v : values.get(i)) opts.add(v);
                g.add("options", opts);
                options.add(g);
            }
            JsonObject o = new JsonObject();
            o.add("filter_options", options);
            return o;
        }
        return null;
    }

    // ---- courses: video posts the editors made free courses, by tab and level; basics videos -----

    static final class Course {
        long postId;
        String tab, level;
    }

    private static final String[][] LEVELS = {{"getting_start", "入门"}, {"advanced", "进阶"}, {"high_order", "高阶"}};
    private static final String[][] TABS = {{"early_shooting", "前期拍摄"}, {"photo_revision", "后期修片"}, {"marketing", "账号营销"}};
    private final Map<Long, Course> courses = new LinkedHashMap<>(); // post -> course
    private final Map<Long, String> basics = new LinkedHashMap<>();  // post -> basics category

    void addCourse(long postId, String tab, String level) {
        Store.Post p = store.post(postId);
        if (!p.video) throw new IllegalArgumentException("a free course is a video post");
        Course c = new Course();
        c.postId = postId;
        c.tab = tab;
        c.level = level;
        courses.put(postId, c);
    }

    void addBasicsVideo(long postId, String category) {
        if (!store.post(postId).video) throw new IllegalArgumentException("a basics video is a video post");
        basics.put(postId, category);
    }

    private List<Store.Post> coursePosts(String tab, String level, List<String> themes, String q, Store.User me) {
        List<Store.Post> out = new ArrayList<>();
        for (Store.Post p : store.postsWhere(p -> courses.containsKey(p.id) && visible(p, me))) {
            Course c = courses.get(p.id);
            if (tab != null && !tab.equals("all") && !tab.equals(c.tab)) continue;
            if (level != null && !level.equals("all") && !level.equals(c.level)) continue;
            if (!themes.isEmpty() && themes.stream().noneMatch(t -> p.tagIds.stream().anyMatch(id -> store.tags.containsKey(id) && store.tags.get(id).name.equals(t)))) continue;
            if (!q.isEmpty() && !hit(p.title, q) && !hit(p.content, q)) continue;
            out.add(p);
        }
        return out;
    }

    private JsonObject courseItem(Store.Post p, Store.User me) {
        JsonObject item = new JsonObject();
        item.addProperty("type", "free_course");
        item.add("entry", views.video(p, me));
        return item;
    }

    /** The growth path: one list of courses a level. */
    private JsonObject growthPath(Store.User me) {
        JsonObject entry = new JsonObject();
        for (String[] level : LEVELS) {
            List<Store.Post> list = coursePosts("all", level[0], new ArrayList<>(), "", me);
            if (list.isEmpty()) continue;
            JsonObject l = new JsonObject();
            l.addProperty("course_count", list.size());
            l.addProperty("name", level[1]);
            l.addProperty("description", level[1] + "课程");
            JsonArray items = new JsonArray();
            for (Store.Post p : list) items.add(courseItem(p, me));
            l.add("courses", items);
            entry.add(level[0] + "_list", l);
        }
        return entry;
    }

    private static JsonObject filter(String title, String[][] options) {
        JsonObject f = new JsonObject();
        f.addProperty("title", title);
        JsonArray list = new JsonArray();
        for (String[] o : options) {
            JsonObject x = new JsonObject();
            x.addProperty("key", o[0]);
            x.addProperty("title", o[1]);
            list.add(x);
        }
        f.add("options", list);
        return f;
    }

    private Object courses(ApiRequest r, Store.User me) {
        if (r.is("GET", "/misc/course/v2/course/total-list-app")) {
            JsonArray items = new JsonArray();
            JsonObject path = growthPath(me);
            if (path.size() > 0) items.add(section("growth_path", path));
            JsonObject tips = new JsonObject();
            List<Store.Post> all = coursePosts("all", "all", new ArrayList<>(), "", me);
            tips.addProperty("tips", all.isEmpty() ? "" : all.get(0).title);
            items.add(section("search_tips", tips));
            JsonObject options = new JsonObject();
            options.add("price", filter("价格", new String[][]{{"free", "免费"}}));
            options.add("sort_by", filter("排序", new String[][]{{"default", "综合排序"}, {"newest", "最新"}, {"hottest", "最热"}}));
            String[][] levels = new String[LEVELS.length + 1][];
            levels[0] = new String[]{"all", "不限"};
            System.arraycopy(LEVELS, 0, levels, 1, LEVELS.length);
            options.add("difficulty", filter("难度", levels));
            for (String[] tab : TABS) {
                JsonObject topic = new JsonObject();
                topic.addProperty("key", tab[0]);
                topic.addProperty("title", tab[1]);
                JsonArray sel = new JsonArray();
                for (Store.Post p : coursePosts(tab[0], "all", new ArrayList<>(), "", me)) {
                    for (long id : p.tagIds) {
                        Store.Tag t = store.tags.get(id);
                        if (t != null && !sel.contains(new com.google.gson.JsonPrimitive(t.name))) sel.add(t.name);
                    }
                }
                topic.add("selections", sel);
                if (sel.size() > 0) options.add(tab[0], topic); // a topic with no theme to pick is left out
            }
            items.add(section("options", options));
            JsonObject o = new JsonObject();
            o.add("item_list", items);
            return o;
        }
        if (r.is("POST", "/misc/course/v2/course/search") || r.is("POST", "/search/v2/course")) {
            // Paid courses are sold from their own catalogue; the free list holds the free ones.
            String q = r.path.startsWith("/search") ? query(r) : "";
            List<Store.Post> all = "paid".equals(r.param("price")) ? new ArrayList<>()
                    : coursePosts(r.param("tab", "all"), r.param("difficulty", "all"), r.list("themes"), q, me);
            if ("hottest".equals(r.param("sort"))) all.sort((a, b) -> b.views != a.views ? b.views - a.views : b.likes.size() - a.likes.size());
            int count = Math.max(1, r.intParam("court", 10));
            int page = Math.max(1, r.intParam("page", 1));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) items.add(courseItem(all.get(i), me));
            JsonObject o = new JsonObject();
            o.add("item_list", items);
            o.addProperty("has_more", page * count < all.size());
            o.addProperty("search_id", "s" + store.newId());
            o.addProperty("request_id", "r" + store.newId());
            return o;
        }
        if (r.is("GET", "/misc/course/v2/course/(growth-path-close|study-status-report|study-status-close)")) {
            return new JsonObject();
        }
        if (r.is("GET", "/search/courses")) {
            String q = query(r);
            List<Store.Post> all = q.isEmpty() ? new ArrayList<>() : coursePosts("all", "all", new ArrayList<>(), q, me);
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.Post p : AppServer.page(r, all, p -> p.createdAt, 20, data)) list.add(views.post(p, me)); // courses as post cards
            data.add("post_list", list);
            data.addProperty("posts", all.size());
            data.addProperty("search_id", "s" + store.newId());
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        }
        if (r.is("GET", "/search/v4/explore")) {
            // courses to find on the course search page: the free courses, newest first
            JsonArray items = new JsonArray();
            for (Store.Post p : coursePosts("all", "all", new ArrayList<>(), "", me)) {
                if (items.size() >= 10) break;
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(p.id));
                item.addProperty("name", p.title);
                item.addProperty("link_url", "evvidex://?type=video_detail&id=" + p.vid);
                items.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("first_item_list", items);
            return o;
        }
        if (r.is("GET", "/photography-basis/settings")) {
            JsonArray nav = new JsonArray();
            List<String> cats = new ArrayList<>();
            for (String c : basics.values()) if (!cats.contains(c)) cats.add(c);
            for (String c : cats) {
                JsonObject n = new JsonObject();
                n.addProperty("name", c);
                n.addProperty("type", c);
                nav.add(n);
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", "摄影基础");
            o.add("nav", nav);
            o.add("default_search_tab", new JsonArray());
            o.add("search", new JsonArray());
            return o;
        }
        if (r.is("GET", "/photography-basis/list")) {
            String type = r.param("type", "");
            List<Store.Post> all = store.postsWhere(p -> type.equals(basics.get(p.id)) && visible(p, me));
            JsonObject o = new JsonObject();
            o.add("workList", views.feedCards(AppServer.page(r, all, p -> p.createdAt, 20, o), me));
            o.addProperty("counts", all.size());
            return o;
        }
        return null;
    }

    private static JsonObject section(String type, JsonElement entry) {
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        s.add("entry", entry);
        return s;
    }

    // ---- search: videos, hot searches, boards, circles --------------------------------------

    private String query(ApiRequest r) {
        return r.param("query", r.param("keyword", "")).trim().toLowerCase();
    }

    private List<Store.Tag> hotTags() {
        List<Store.Tag> hot = new ArrayList<>(store.tags.values());
        hot.removeIf(t -> events.containsKey(t.id));
        hot.sort((a, b) -> b.members.size() != a.members.size() ? b.members.size() - a.members.size() : Long.compare(b.createdAt, a.createdAt));
        return hot;
    }

    /** Authors by the likes their works received, most first (those with works only). */
    private List<Store.User> hotAuthors() {
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : store.users.values()) if (store.postCount(u.id) > 0) out.add(u);
        out.sort((a, b) -> store.likesReceived(b.id) != store.likesReceived(a.id) ? store.likesReceived(b.id) - store.likesReceived(a.id)
                : store.postCount(b.id) - store.postCount(a.id));
        return out;
    }

    private static com.google.protobuf.MessageLite explore(List<String[]> firsts, List<String[]> seconds) {
        com.ss.android.pb.evvidex.api.search.Search.ExplodeData.Builder data = com.ss.android.pb.evvidex.api.search.Search.ExplodeData.newBuilder();
        for (String[] f : firsts) data.addFirstItemList(exploreItem(f));
        for (String[] s : seconds) data.addSecondItemList(exploreItem(s));
        return com.ss.android.pb.evvidex.api.search.Search.ExplodeResponseV2.newBuilder().setData(data.build()).build();
    }

    private static com.ss.android.pb.evvidex.api.search.Search.ExplodeItem exploreItem(String[] f) {
        return com.ss.android.pb.evvidex.api.search.Search.ExplodeItem.newBuilder()
                .setId(Long.parseLong(f[0])).setName(f[1]).setLinkUrl(f[2]).build();
    }

    private Object search(ApiRequest r, Store.User me) {
        if (r.is("GET", "/search/home")) {
            // The "all" tab: the matching users, circles, events, pictures, videos and courses, each as one group.
            String q = query(r);
            JsonArray sites = new JsonArray(), tags = new JsonArray(), competitions = new JsonArray();
            for (Store.User u : store.users.values()) if (!q.isEmpty() && (hit(u.name, q) || hit(u.description, q))) sites.add(views.site(u, me));
            for (Store.Tag t : hotTags()) if (!q.isEmpty() && hit(t.name, q)) tags.add(views.tag(t, me));
            for (Event e : eventsOf("all")) if (!q.isEmpty() && (hit(e.title, q) || hit(store.tags.get(e.tagId).name, q))) competitions.add(event(e, me));
            List<Store.Post> pictures = new ArrayList<>(), videos = new ArrayList<>(), lessons = new ArrayList<>();
            for (Store.Post p : store.postsWhere(p -> !q.isEmpty() && visible(p, me) && (hit(p.title, q) || hit(p.content, q)))) {
                (courses.containsKey(p.id) ? lessons : p.video ? videos : pictures).add(p);
            }
            String[] types = {"site", "tag", "competition", "post", "video", "course"};
            JsonArray[] entries = {sites, tags, competitions, views.posts(pictures.subList(0, Math.min(20, pictures.size())), me),
                    new JsonArray(), new JsonArray()};
            for (Store.Post p : videos.subList(0, Math.min(20, videos.size()))) entries[4].add(views.video(p, me));
            for (Store.Post p : lessons.subList(0, Math.min(20, lessons.size()))) entries[5].add(views.post(p, me)); // a course as a post card
            JsonArray data = new JsonArray();
            for (int i = 0; i < types.length; i++) {
                if (entries[i].size() == 0) continue;
                data.add(section(types[i], entries[i]));
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            o.addProperty("search_id", "s" + store.newId());
            o.addProperty("request_id", "r" + store.newId());
            return o;
        }
        if (r.is("GET", "/search/v2/explore")) {
            // The find part of the search page: the open events, then the circles most people joined.
            List<String[]> firsts = new ArrayList<>(), seconds = new ArrayList<>();
            for (Event e : eventsOf("all")) {
                if (!open(e)) continue;
                Store.Tag t = store.tags.get(e.tagId);
                firsts.add(new String[]{String.valueOf(e.tagId), e.title, "evvidex://?type=event&id=" + e.tagId + "&tag_name=" + (t == null ? "" : t.name)});
            }
            for (Store.Tag t : hotTags()) seconds.add(new String[]{String.valueOf(t.id), t.name, "evvidex://?type=tag&id=" + t.id + "&tag_name=" + t.name});
            if ("protobuf".equals(r.headers.get("response-format"))) {
                return new MockResponse().setHeader("Content-Type", "application/x-protobuf")
                        .setBody(new Buffer().write(explore(firsts, seconds).toByteArray()));
            }
            JsonObject o = new JsonObject();
            String[] keys = {"first_item_list", "second_item_list"};
            List<List<String[]>> lists = java.util.Arrays.asList(firsts, seconds);
            for (int i = 0; i < keys.length; i++) {
                JsonArray a = new JsonArray();
                for (String[] f : lists.get(i)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", Long.parseLong(f[0]));
                    item.addProperty("name", f[1]);
                    item.addProperty("link_url", f[2]);
                    a.add(item);
                }
                o.add(keys[i], a);
            }
            return o;
        }
        if (r.is("GET", "/search/videos")) {
            String q = query(r);
            List<Store.Post> all = store.postsWhere(p -> p.video && !q.isEmpty() && visible(p, me) && (hit(p.title, q) || hit(p.content, q)));
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            JsonObject paging = new JsonObject();
            for (Store.Post p : AppServer.page(r, all, p -> p.createdAt, 20, paging)) list.add(views.video(p, me));
            data.add("video_list", list);
            data.addProperty("search_id", "s" + store.newId());
            data.addProperty("request_id", "r" + store.newId());
            JsonObject o = new JsonObject();
            o.add("data", data);
            o.add("more", paging.get("more"));
            return o;
        }
        if (r.is("GET", "/search/leaderboard/user")) {
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.User u : AppServer.page(r, hotAuthors(), u -> 0, 20, o)) list.add(views.site(u, me));
            o.add("author_list", list);
            return o;
        }
        if (r.is("GET", "/search/leaderboard/topic")) {
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.Tag t : AppServer.page(r, hotTags(), t -> 0, 20, o)) list.add(views.tag(t, me));
            o.add("topic_list", list);
            return o;
        }
        if (r.is("GET", "/search/leaderboard/v2/user")) {
            List<Store.User> all = hotAuthors();
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.User u : AppServer.page(r, all, u -> 0, 20, o)) list.add(boardCard(all, u, me));
            o.add("author_list", list);
            boolean on = me != null && all.contains(me);
            o.addProperty("on_list", on);
            o.addProperty("show_ranking", on);
            if (on) o.add("user", boardCard(all, me, me));
            return o;
        }
        if (r.is("GET", "/photoapp/search")) {
            // circles by name, for picking one (SearchTagModel)
            String q = query(r);
            List<Store.Tag> all = new ArrayList<>();
            for (Store.Tag t : hotTags()) if (!q.isEmpty() && hit(t.name, q)) all.add(t);
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.Tag t : AppServer.page(r, all, t -> t.createdAt, 20, o)) {
                JsonObject m = views.tag(t, me);
                m.addProperty("is_following", t.members.containsKey(Views.viewerId(me)));
                if (!m.get("acl").getAsBoolean()) m.addProperty("apply_status", -1); // SearchTagModel: any other status is a private circle's
                list.add(m);
            }
            o.add("data", list);
            o.addProperty("beforeTimestamp", 0);
            return o;
        }
        return null;
    }

    private JsonObject boardCard(List<Store.User> board, Store.User u, Store.User me) {
        JsonObject c = new JsonObject();
        c.addProperty("ranking", board.indexOf(u) + 1);
        c.addProperty("ranking_change", 0);
        c.addProperty("score", store.likesReceived(u.id));
        c.add("site", views.site(u, me));
        return c;
    }

    /** A circle's members: those who published in it, most works first, then those who joined, newest first. */
    private JsonObject circleMembers(ApiRequest r, Store.User me) {
        Store.Tag t = r.param("tag_id") != null ? store.tag(longOf(r.param("tag_id"))) : store.tagNamed(r.param("tag_name", ""), 0);
        Map<Long, Integer> works = new LinkedHashMap<>();
        for (Store.Post p : store.postsWhere(p -> p.tagIds.contains(t.id) && visible(p, me))) works.merge(p.authorId, 1, Integer::sum);
        List<Long> members = new ArrayList<>(works.keySet());
        members.sort((a, b) -> works.get(b) - works.get(a));
        List<Long> joined = new ArrayList<>(t.members.keySet());
        java.util.Collections.reverse(joined);
        for (long id : joined) if (!members.contains(id)) members.add(id);
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (long id : AppServer.page(r, members, x -> 0, 10, o)) if (store.users.containsKey(id)) list.add(views.site(store.user(id), me));
        o.add("author_list", list);
        return o;
    }

    // ---- circle owners: the circle's creator (its super owner) and the managers the creator made

    private final Map<Long, Set<Long>> circleManagers = new LinkedHashMap<>(); // circle -> its managers

    private Set<Long> managers(Store.Tag t) {
        return circleManagers.computeIfAbsent(t.id, k -> new LinkedHashSet<>());
    }

    private JsonObject circleOwner(ApiRequest r, Store.User me) {
        if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
        Store.Tag t = store.tag(longOf(r.param("tag_id")));
        if (t.creatorId != me.id) throw new Store.ApiError(Store.ERR_FORBIDDEN, "只有圈主可以设置管理员");
        long site = longOf(r.param("site_id"));
        if (!store.users.containsKey(site) || site == t.creatorId) throw new Store.ApiError(Store.ERR_PARAM, "该用户不能设为管理员");
        if (r.group(1).equals("add")) managers(t).add(site);
        else managers(t).remove(site);
        return new JsonObject();
    }

    // ---- circle categories: the operators sort circles into the categories of the circles' discover tab

    private final List<String> circleCategoryNames = new ArrayList<>();      // category id - 1 -> name
    private final Map<Long, Integer> circleCategory = new LinkedHashMap<>(); // circle -> category id, in the order sorted

    int addCircleToCategory(long tagId, String category) {
        store.tag(tagId);
        if (!circleCategoryNames.contains(category)) circleCategoryNames.add(category);
        int id = circleCategoryNames.indexOf(category) + 1;
        circleCategory.remove(tagId);
        circleCategory.put(tagId, id);
        return id;
    }

    private JsonObject circleCategories(ApiRequest r, Store.User me) {
        if (r.is("GET", "/misc/tag/nav")) {
            JsonArray items = new JsonArray();
            for (int i = 0; i < circleCategoryNames.size(); i++) {
                JsonObject c = new JsonObject();
                c.addProperty("category_id", i + 1);
                c.addProperty("category_name", circleCategoryNames.get(i));
                items.add(c);
            }
            JsonObject o = new JsonObject();
            o.add("tag_nav_items", items);
            return o;
        }
        if (r.is("GET", "/misc/tag/category")) { // a category's circles, page by page
            int id = r.intParam("category_id", 0);
            List<Store.Tag> all = new ArrayList<>();
            circleCategory.forEach((tag, c) -> {
                if (c == id && store.tags.containsKey(tag)) all.add(store.tags.get(tag));
            });
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.Tag t : AppServer.page(r, all, t -> t.createdAt, 10, o)) list.add(views.tag(t, me));
            o.add("tags", list);
            return o;
        }
        return null;
    }

    /** A circle's owners as its info tells them: the creator first, then the managers, each with their works there. */
    void addOwners(JsonObject info, Store.Tag t, Store.User me) {
        long v = Views.viewerId(me);
        List<Long> owners = new ArrayList<>();
        if (store.users.containsKey(t.creatorId)) owners.add(t.creatorId);
        owners.addAll(managers(t));
        JsonArray list = new JsonArray();
        JsonObject posts = new JsonObject();
        for (long id : owners) {
            JsonObject site = views.site(store.user(id), me);
            site.addProperty("is_super_owner", id == t.creatorId);
            list.add(site);
            List<Store.Post> works = store.postsWhere(p -> p.authorId == id && p.tagIds.contains(t.id) && visible(p, me));
            posts.add(String.valueOf(id), views.posts(works.subList(0, Math.min(3, works.size())), me));
        }
        info.add("owners", list);
        info.add("owner_posts", posts);
        info.addProperty("is_super_owner", t.creatorId == v);
        info.addProperty("is_owner", t.creatorId == v || managers(t).contains(v));
    }

    // ---- the find page: its sections, built from what the server holds ----------------------

    private JsonObject discover(Store.User me) {
        JsonArray items = new JsonArray();
        // banners: the open contests, each with its first work as the picture
        JsonArray banners = new JsonArray();
        for (Event e : eventsOf("competition")) {
            List<Store.Post> works = works(e, me);
            if (!open(e) || works.isEmpty()) continue;
            JsonObject b = new JsonObject();
            b.addProperty("url", "evvidex://?type=event&id=" + e.tagId + "&tag_name=" + store.tags.get(e.tagId).name);
            b.addProperty("icon", cover(works.get(0)));
            banners.add(b);
        }
        if (banners.size() > 0) items.add(section("banner", banners));
        // entries to what the catalogues hold
        JsonArray entries = new JsonArray();
        if (!equipment.isEmpty()) entries.add(entry("器材大厅", "evvidex://?type=equipment_main"));
        if (!basics.isEmpty()) entries.add(entry("摄影基础", "evvidex://?type=course_photography"));
        if (!eventsOf("competition").isEmpty()) entries.add(entry("摄影大赛", "evvidex://?type=event_list"));
        if (!hotAuthors().isEmpty()) entries.add(entry("摄影师榜", "evvidex://?type=leaderboard"));
        if (entries.size() > 0) items.add(section("title", entries));
        // hot circles
        JsonArray topics = new JsonArray();
        List<Store.Tag> hot = hotTags();
        for (Store.Tag t : hot.subList(0, Math.min(10, hot.size()))) topics.add(views.tag(t, me));
        if (topics.size() > 0) items.add(section("topic", topics));
        // the free courses' growth path
        JsonObject path = growthPath(me);
        if (path.size() > 0) {
            JsonArray c = new JsonArray();
            c.add(path);
            items.add(section("course", c));
        }
        // recruiting: the open contribution tasks and recruitments
        JsonArray crowd = new JsonArray();
        for (Event e : eventsOf("crowd_task")) if (open(e) && crowd.size() < 3) crowd.add(event(e, me));
        if (crowd.size() > 0) items.add(section("crowd", crowd));
        // photo-review articles, newest first
        List<Store.Post> articles = store.postsWhere(p -> reviews.containsKey(p.id) && visible(p, me));
        if (!articles.isEmpty()) items.add(section("review", reviewArticles(articles.subList(0, Math.min(6, articles.size())), me)));
        // wallpapers
        List<Store.Post> papers = wallpapers(0, me);
        if (!papers.isEmpty()) {
            JsonObject w = new JsonObject();
            w.add("feedList", wallpaperCards(papers.subList(0, Math.min(6, papers.size())), me));
            JsonArray a = new JsonArray();
            a.add(w);
            items.add(section("wallpaper", a));
        }
        JsonObject o = new JsonObject();
        o.add("item_list", items);
        return o;
    }

    private static JsonObject entry(String name, String url) {
        JsonObject e = new JsonObject();
        e.addProperty("name", name);
        e.addProperty("title", name);
        e.addProperty("icon", "");
        e.addProperty("url", url);
        return e;
    }

    // ---- licensing works to the gallery: the agreement a user signed, and the works they licensed

    static final class Agreement {
        String realName, credential, mobile;
        long at;
    }

    private final Map<Long, Agreement> agreements = new LinkedHashMap<>(); // user -> signed agreement
    private final Set<Long> licensed = new LinkedHashSet<>();               // posts licensed to the gallery
    // what a contributor gave each picture for the gallery: picture -> desc, keywords, categories, location, proofs
    private final Map<Long, JsonObject> contributed = new LinkedHashMap<>();

    boolean signed(Store.User u) {
        return u != null && agreements.containsKey(u.id);
    }

    /** What a user may contribute (user_auto_sign_permission_level): a signer of the agreement may (1), others may apply (2). */
    int contributionLevel(Store.User u) {
        return signed(u) ? 1 : 2;
    }

    /** Pictures of the user's own picture posts, licensed or not yet. */
    int[] licenceCounts(Store.User u) {
        int on = 0, off = 0;
        for (Store.Post p : store.postsWhere(p -> p.authorId == u.id && !p.video)) {
            if (licensed.contains(p.id)) on += p.images.size();
            else off += p.images.size();
        }
        return new int[]{on, off};
    }

    private Object licensing(ApiRequest r, Store.User me) {
        if (r.is("GET", "/contribute-pr")) { // 了解供稿: what contributing is, the tasks open now, and whether the user signed
            StringBuilder b = new StringBuilder("<h1>了解供稿</h1><p>签署图库授权协议后，你可以把自己的图片作品授权给图库，"
                    + "并参加征稿任务。</p><p id=\"state\">" + (signed(me) ? "你已签署图库授权协议" : "你尚未签署图库授权协议")
                    + "</p><h2>正在征稿</h2><ul>");
            for (Event e : eventsOf("contribution")) if (open(e)) b.append("<li>").append(WebPages.escape(e.title)).append("</li>");
            return WebPages.page("了解供稿", b.append("</ul>").toString());
        }
        if (r.is("GET", "/contribute/home")) { // the contributor's home: the works licensed to the gallery (tab auth) or not yet (unauth)
            if (me == null) return WebPages.page("我的供稿", "<p>请先登录</p>");
            int[] counts = licenceCounts(me);
            String tab = r.param("tab", "");
            StringBuilder b = new StringBuilder("<h1>我的供稿</h1><p id=\"counts\">已授权 " + counts[0] + " 张 · 未授权 " + counts[1] + " 张</p>");
            if (tab.equals("auth") || tab.equals("unauth")) {
                b.append("<h2>").append(tab.equals("auth") ? "已授权作品" : "未授权作品").append("</h2><ul>");
                for (Store.Post p : store.postsWhere(p -> p.authorId == me.id && !p.video && !p.images.isEmpty()
                        && licensed.contains(p.id) == tab.equals("auth"))) {
                    b.append("<li>").append(WebPages.escape(p.title.isEmpty() ? p.content : p.title)).append("</li>");
                }
                b.append("</ul>");
            }
            return WebPages.page("我的供稿", b.toString());
        }
        if (r.is("POST", "/sign/tc")) {
            if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
            String mobile = SensitiveCodec.phone(r.param("mobile_number"), String.valueOf(me.id));
            if (mobile == null) mobile = r.param("mobile_number", "");
            String credential = SensitiveCodec.text(r.param("credential_number"), String.valueOf(me.id));
            if (credential == null) credential = r.param("credential_number", "");
            String name = r.param("user_realname", "").trim();
            if (name.isEmpty() || credential.trim().isEmpty()) throw new Store.ApiError(Store.ERR_PARAM, "请填写真实姓名和证件号码");
            store.checkSms(mobile, r.param("sms_captcha"), true);
            Agreement a = new Agreement();
            a.realName = name;
            a.credential = credential.trim();
            a.mobile = mobile;
            a.at = Store.now();
            agreements.put(me.id, a);
            return new JsonObject();
        }
        if (r.is("POST", "/sign/tc-simple")) {
            // 开通供稿: the contribution agreement, signed with the account alone (the full one, /sign/tc, adds
            // the real name, the credential and a confirmed phone)
            if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
            agreements.computeIfAbsent(me.id, k -> {
                Agreement a = new Agreement();
                a.mobile = me.mobile;
                a.at = Store.now();
                return a;
            });
            JsonObject o = new JsonObject();
            o.addProperty("message", "开通成功");
            return o;
        }
        if (r.is("GET", "/account/white-verify")) {
            // a contributor's works go out under a real name: the one the full agreement or the certificate form gave
            if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
            Agreement a = agreements.get(me.id);
            boolean named = a != null && a.realName != null && !a.realName.isEmpty() || store.identities.containsKey(me.id);
            JsonObject o = new JsonObject();
            o.addProperty("need_real_name_verify", !named);
            o.addProperty("real_name_verify_text", named ? "" : "供稿前请先填写真实姓名和证件信息");
            return o;
        }
        if (r.is("POST", "/publisher/store/image-info")) {
            // what each picture of a work goes to the gallery with: what its author gave it, else what the work tells
            // (its title as the description, its topics as keywords); the categories are the kinds of work
            if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
            Store.Post p = store.ownPost(me, longOf(r.param("post_id")));
            JsonObject info = new JsonObject();
            for (Store.PostImage pi : p.images) {
                JsonObject given = contributed.get(pi.imgId);
                if (given == null) {
                    given = new JsonObject();
                    given.addProperty("desc", p.title.isEmpty() ? p.content : p.title);
                    JsonArray words = new JsonArray();
                    for (long id : p.tagIds) if (store.tags.containsKey(id)) words.add(store.tags.get(id).name);
                    given.add("keywords", words);
                }
                info.add(String.valueOf(pi.imgId), given);
            }
            JsonObject kinds = new JsonObject();
            kinds.addProperty("title", "作品分类");
            kinds.addProperty("max_num", 3);
            JsonArray names = new JsonArray();
            for (String c : workCategories) names.add(c);
            kinds.add("categories", names);
            JsonArray selector = new JsonArray();
            if (names.size() > 0) selector.add(kinds);
            JsonObject o = new JsonObject();
            o.add("info", info);
            o.add("category_selector", selector);
            return o;
        }
        if (r.is("POST", "/publisher/store/publish")) {
            // the information for the gallery, kept for each picture of the contributor's work
            if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
            JsonObject body = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            Store.Post p = store.ownPost(me, body.has("post_id") ? body.get("post_id").getAsLong() : -1);
            JsonObject given = body.has("image_info") ? body.getAsJsonObject("image_info") : new JsonObject();
            for (Store.PostImage pi : p.images) {
                JsonElement one = given.get(String.valueOf(pi.imgId));
                if (one != null && one.isJsonObject()) contributed.put(pi.imgId, one.getAsJsonObject());
            }
            return new JsonObject();
        }
        if (r.is("GET", "/users/self/unvolumed-posts")) {
            if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
            List<Store.Post> all = store.postsWhere(p -> p.authorId == me.id && !p.video && !p.images.isEmpty() && !licensed.contains(p.id));
            JsonObject o = new JsonObject();
            o.add("post_list", views.posts(AppServer.page(r, all, p -> p.createdAt, 20, o), me));
            o.addProperty("st_img_count", licenceCounts(me)[0]);
            return o;
        }
        if (r.is("POST", "/post/volume")) {
            if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
            if (!signed(me)) throw new Store.ApiError(Store.ERR_FORBIDDEN, "请先签署图库授权协议");
            List<Store.Post> picked = new ArrayList<>();
            if ("all".equals(r.param("type"))) {
                picked.addAll(store.postsWhere(p -> p.authorId == me.id && !p.video && !p.images.isEmpty()));
            } else {
                for (String id : r.list("post_ids")) picked.add(store.ownPost(me, longOf(id)));
            }
            if (picked.isEmpty()) throw new Store.ApiError(Store.ERR_PARAM, "请选择要授权的作品");
            for (Store.Post p : picked) licensed.add(p.id);
            JsonObject o = new JsonObject();
            o.addProperty("st_img_count", licenceCounts(me)[0]);
            return o;
        }
        return null;
    }

    // ---- photo reviews: the score and comment a reviewer gave each work of an article --------

    static final class Review {
        long postId, imgId;
        int score;
        String comment = "";
    }

    private final Map<Long, List<Review>> reviews = new LinkedHashMap<>(); // article -> reviews

    /** Keeps the reviews of an article (reviews[i][post_id|img_id|score|content]) as the app sent them. */
    void keepReviews(long articleId, ApiRequest r) {
        Map<Integer, Review> byIndex = new java.util.TreeMap<>();
        for (String name : r.params.keySet()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("reviews\\[(\\d+)]\\[(post_id|img_id|score|content)]").matcher(name);
            if (!m.matches()) continue;
            Review v = byIndex.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new Review());
            String value = r.param(name);
            switch (m.group(2)) {
                case "post_id": v.postId = longOf(value); break;
                case "img_id": v.imgId = longOf(value); break;
                case "score": v.score = (int) longOf(value); break;
                default: v.comment = value == null ? "" : value;
            }
        }
        // entries that name no work (the form's header) carry nothing to keep; the picture is the work's own
        List<Review> kept = new ArrayList<>();
        for (Review v : byIndex.values()) {
            Store.Post p = store.posts.get(v.postId);
            if (p == null) continue;
            if (!p.images.isEmpty()) v.imgId = p.images.get(0).imgId;
            kept.add(v);
        }
        reviews.put(articleId, kept);
    }

    /** The reviews of an article, as a post view carries them. */
    JsonArray reviewsOf(long articleId) {
        JsonArray a = new JsonArray();
        for (Review v : reviews.getOrDefault(articleId, new ArrayList<>())) {
            Store.Post p = store.posts.get(v.postId);
            JsonObject o = new JsonObject();
            o.addProperty("post_id", String.valueOf(v.postId));
            o.addProperty("img_id", String.valueOf(v.imgId));
            o.addProperty("score", v.score);
            o.addProperty("content", v.comment);
            if (p != null) {
                o.addProperty("author_name", store.user(p.authorId).name);
                o.addProperty("url", views.imageUrl(p.authorId, "l", v.imgId));
            }
            a.add(o);
        }
        return a;
    }

    /** Review articles as post views, each marked a review (sub_type) with its reviews and the pictures of the works it rates. */
    private JsonArray reviewArticles(List<Store.Post> articles, Store.User me) {
        JsonArray list = views.posts(articles, me);
        for (int i = 0; i < articles.size(); i++) {
            JsonObject a = list.get(i).getAsJsonObject();
            JsonArray rated = reviewsOf(articles.get(i).id), pictures = new JsonArray();
            for (JsonElement v : rated) if (v.getAsJsonObject().has("url")) pictures.add(v.getAsJsonObject().get("url"));
            a.addProperty("sub_type", "review");
            a.add("reviews", rated);
            a.add("photograhpy_comment_img_urls", pictures);
        }
        return list;
    }

    /** The works a review article rates, as its page shows them: each picture with its author, stars and comment. */
    String reviewsHtml(long articleId) {
        StringBuilder h = new StringBuilder();
        for (Review v : reviews.getOrDefault(articleId, new ArrayList<>())) {
            Store.Post p = store.posts.get(v.postId);
            if (p == null) continue;
            String stars = "★★★★★".substring(0, Math.max(0, Math.min(5, v.score))) + "☆☆☆☆☆".substring(0, 5 - Math.max(0, Math.min(5, v.score)));
            h.append("<section class=\"review\"><img src=\"").append(views.imageUrl(p.authorId, "l", v.imgId)).append("\">")
                    .append("<p class=\"author\">@").append(AppServer.html(store.user(p.authorId).name)).append("</p>")
                    .append("<p class=\"score\" title=\"").append(v.score).append("\">").append(stars).append("</p>")
                    .append("<p class=\"comment\">").append(AppServer.html(v.comment)).append("</p></section>");
        }
        return h.toString();
    }

    private Object reviews(ApiRequest r, Store.User me) {
        if (r.is("GET", "/misc/review/comments")) {
            List<Store.Post> all = store.postsWhere(p -> reviews.containsKey(p.id) && visible(p, me));
            if ("hot".equals(r.param("order"))) all.sort((a, b) -> b.likes.size() - a.likes.size());
            JsonObject o = new JsonObject();
            List<Store.Post> slice = AppServer.page(r, all, p -> p.createdAt, 20, o);
            o.add("feedList", reviewArticles(slice, me));
            o.addProperty("data_type", "post");
            return o;
        }
        if (r.is("GET", "/misc/review/detail")) {
            // the collection's counts, as its header names them: the review articles, and the pictures they rate
            int works = 0, images = 0;
            Store.Post latest = null;
            for (Map.Entry<Long, List<Review>> e : reviews.entrySet()) {
                if (!store.posts.containsKey(e.getKey())) continue;
                works++;
                images += e.getValue().size();
                for (Review v : e.getValue()) if (store.posts.containsKey(v.postId)) latest = store.posts.get(v.postId);
            }
            JsonObject o = new JsonObject();
            o.addProperty("photography_comment_works", works);
            o.addProperty("photography_comment_images", images);
            o.addProperty("description", "摄影师对作品的点评");
            o.addProperty("cover_url", latest == null ? "" : cover(latest));
            if (latest != null) o.add("cover_owner", views.site(store.user(latest.authorId), me));
            o.addProperty("tag_name", "");
            return o;
        }
        return null;
    }
}
