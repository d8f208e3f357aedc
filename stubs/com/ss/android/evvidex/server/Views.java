// Part of AppServer, the local stand-in for the app's API server (see AppServer.java): turns the
// stored users, posts, comments and circles into the JSON the app's response beans read
// (SiteModel/SiteEntity/UserModel, PostCard, VideoCard, CommentModel, TagModel/TagInfoModel),
// as seen by the requesting user (following, liked, collected...).
package com.ss.android.evvidex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Views {
    private final Store store;
    private final String base;
    Medals medals; // the medal a user wears
    java.util.function.LongPredicate wallpapers; // the posts the editors picked as wallpapers (Discovery)
    java.util.function.Function<String, byte[]> videoFiles; // the files the video uploader received, by video id (Discovery)

    Views(Store store, String base) {
        this.store = store;
        this.base = base;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(ms));
    }

    static long seconds(long ms) {
        return ms / 1000;
    }

    String imageUrl(long ownerId, String size, long imgId) {
        return base + "/" + ownerId + "/" + size + "/" + imgId + ".jpg";
    }

    String userUrl(long id) {
        return base + "/u/" + id;
    }

    static long viewerId(Store.User viewer) {
        return viewer == null ? -1 : viewer.id;
    }

    /** A user as SiteModel, SiteEntity and UserModel all read it. */
    JsonObject site(Store.User u, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("site_id", u.id);
        o.addProperty("user_id", u.id);
        o.addProperty("type", "user");
        o.addProperty("name", u.name);
        o.addProperty("domain", String.valueOf(u.id));
        o.addProperty("url", userUrl(u.id));
        o.addProperty("icon", u.icon);
        o.addProperty("avatar", u.icon);
        o.addProperty("coverUrl", u.cover);
        o.addProperty("description", u.description);
        o.addProperty("intro", u.description);
        o.addProperty("location", u.location);
        o.addProperty("followers", store.followersOf(u.id).size());
        o.addProperty("following", store.followingOf(u.id).size());
        o.addProperty("favorites", store.likesReceived(u.id));
        o.addProperty("posts", store.postCount(u.id));
        long v = viewerId(viewer);
        o.addProperty("is_following", store.follows(v, u.id));
        o.addProperty("is_follower", store.follows(u.id, v));
        o.addProperty("verified", false);
        o.addProperty("is_new_user", u.isNew ? 1 : 0);
        if (medals != null) o.add("medal", medals.siteMedal(u));
        return o;
    }

    JsonObject image(Store.PostImage pi, long ownerId) {
        Store.Image img = store.images.get(pi.imgId);
        JsonObject o = new JsonObject();
        o.addProperty("img_id", pi.imgId);
        o.addProperty("user_id", ownerId);
        o.addProperty("width", img == null ? 0 : img.width);
        o.addProperty("height", img == null ? 0 : img.height);
        o.addProperty("title", "");
        o.addProperty("excerpt", "");
        o.addProperty("description", pi.description);
        if (!pi.vid.isEmpty()) o.addProperty("vid", pi.vid);
        o.addProperty("url", imageUrl(ownerId, "l", pi.imgId));
        return o;
    }

    /** Source urls of an uploaded image by size, as ImageUploadResultModel.Source reads them. */
    JsonObject uploaded(Store.Image img) {
        JsonObject source = new JsonObject();
        for (String size : new String[]{"t", "g", "s", "m", "mr", "l", "lr"}) {
            source.addProperty(size, imageUrl(img.ownerId, size, img.id));
        }
        JsonObject image = new JsonObject();
        image.addProperty("id", img.id);
        image.addProperty("img_id", img.id);
        image.addProperty("user_id", img.ownerId);
        image.addProperty("width", img.width);
        image.addProperty("height", img.height);
        image.addProperty("title", "");
        image.addProperty("description", "");
        image.add("source", source);
        return image;
    }

    JsonObject tag(Store.Tag t, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("tag_id", t.id);
        o.addProperty("tag_name", t.name);
        o.addProperty("type", "topic");
        o.addProperty("tag_type", "topic");
        o.addProperty("url", base + "/tag/" + t.id);
        o.addProperty("description", "");
        int posts = 0;
        String cover = "";
        for (Store.Post p : store.postsWhere(p -> p.tagIds.contains(t.id))) {
            if (posts++ == 0 && !p.images.isEmpty()) cover = imageUrl(p.authorId, "l", p.images.get(0).imgId);
        }
        o.addProperty("posts", posts);
        o.addProperty("cover_url", cover);
        o.addProperty("avatar_url", cover);
        o.addProperty("participants", t.members.size());
        o.addProperty("subscribers", t.members.size());
        o.addProperty("subscribed", t.members.containsKey(viewerId(viewer)));
        o.addProperty("apply_status", t.members.containsKey(viewerId(viewer)) ? 1 : 0);
        o.addProperty("is_owner", t.creatorId == viewerId(viewer));
        o.addProperty("acl", false);
        return o;
    }

    JsonObject post(Store.Post p, Store.User viewer) {
        Store.User author = store.user(p.authorId);
        long v = viewerId(viewer);
        JsonObject o = new JsonObject();
        o.addProperty("post_id", p.id);
        o.addProperty("type", p.type);
        o.addProperty("url", base + "/a/" + p.id);
        o.addProperty("app_url", base + "/a/" + p.id);
        o.addProperty("site_id", p.authorId);
        o.addProperty("author_id", p.authorId);
        o.addProperty("published_at", time(p.createdAt));
        o.addProperty("created_at", time(p.createdAt));
        o.addProperty("update_at", time(p.updatedAt));
        o.addProperty("category", p.category); // publish: the kind of work, the place and the music picked
        o.addProperty("location_poi_id", p.poiId);
        if (p.musicId > 0 && store.musics.containsKey(p.musicId)) o.add("music", music(store.musics.get(p.musicId), p.templateId));
        o.addProperty("title", p.title);
        o.addProperty("content", p.content);
        o.addProperty("excerpt", p.content.length() > 140 ? p.content.substring(0, 140) : p.content);
        o.addProperty("favorites", p.likes.size());
        o.addProperty("comments", store.commentCount(p.id));
        o.addProperty("views", p.views);
        o.addProperty("shares", store.shareCount(p.id));
        o.addProperty("image_count", p.images.size());
        o.addProperty("is_favorite", p.likes.containsKey(v));
        o.addProperty("collected", store.collected(v, p.id));
        o.addProperty("collect_num", store.collectCount(p.id));
        o.addProperty("is_self", p.authorId == v ? 1 : 0);
        o.addProperty("delete", p.authorId == v); // its author may delete and edit it (the more dialog's own items)
        o.addProperty("is_top", store.pinned.getOrDefault(p.authorId, java.util.Collections.emptySet()).contains(p.id));
        o.addProperty("rewardable", !store.rewardsOff.contains(p.authorId)); // unless its author turned rewards off
        o.addProperty("is_wallpaper", wallpapers != null && wallpapers.test(p.id)); // its pictures may be downloaded as wallpapers
        for (Store.PostImage pi : p.images) { // the notary's record of the post's picture
            if (store.ledger.containsKey(pi.imgId)) {
                o.addProperty("ledger_status", Ledger.RECORDED);
                o.addProperty("ledger_success_img_id", String.valueOf(pi.imgId));
                break;
            }
        }
        o.add("site", site(author, viewer));
        JsonArray imgs = new JsonArray();
        for (Store.PostImage pi : p.images) imgs.add(image(pi, p.authorId));
        o.add("images", imgs);
        JsonArray tags = new JsonArray();
        for (long id : p.tagIds) {
            Store.Tag t = store.tags.get(id);
            if (t != null) tags.add(tag(t, viewer));
        }
        o.add("tags", tags);
        o.add("topics", tags);
        if (p.video) {
            o.addProperty("vid", p.vid);
            o.addProperty("cover", p.coverUrl);
        }
        return o;
    }

    /** A video post as VideoCard reads it. */
    JsonObject video(Store.Post p, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("vid", p.vid);
        o.addProperty("video_id", p.vid);
        o.addProperty("post_id", p.id);
        o.addProperty("type", p.musicId > 0 ? "new_film" : "video");
        if (p.musicId > 0) o.add("music", music(store.musics.get(p.musicId), p.templateId));
        o.addProperty("title", p.title);
        o.addProperty("content", p.content);
        o.addProperty("cover", p.coverUrl);
        o.addProperty("raw_cover", p.coverUrl);
        o.addProperty("video_width", String.valueOf(p.videoWidth));
        o.addProperty("video_height", String.valueOf(p.videoHeight));
        o.addProperty("duration", Math.round(p.duration));
        o.addProperty("created", time(p.createdAt));
        o.addProperty("favorites", p.likes.size());
        o.addProperty("is_favorite", p.likes.containsKey(viewerId(viewer)));
        o.addProperty("liked", p.likes.containsKey(viewerId(viewer)));
        o.addProperty("collected", store.collected(viewerId(viewer), p.id));
        o.addProperty("is_self", p.authorId == viewerId(viewer));
        o.addProperty("views", p.views);
        o.addProperty("comments", store.commentCount(p.id));
        o.addProperty("author_id", String.valueOf(p.authorId));
        o.add("author", site(store.user(p.authorId), viewer));
        o.addProperty("share_url", base + "/video/" + p.vid);
        byte[] mp4 = videoFiles == null ? null : videoFiles.apply(p.vid);
        if (mp4 != null) { // the play info of the uploaded file, served at /vod/<id>.mp4: its stream, length and size
            JsonObject play = Mp4Info.of(mp4);
            if (play == null) play = new JsonObject();
            play.addProperty("size", mp4.length);
            play.addProperty("video_id", p.vid);
            play.addProperty("main_url", base + "/vod/" + p.vid + ".mp4");
            o.addProperty("video_model", play.toString());
        }
        return o;
    }

    /** A music of the library as MusicModel reads it, with the template a video was made from. */
    JsonObject music(Store.Music m, String templateId) {
        JsonObject o = new JsonObject();
        o.addProperty("music_id", m.id);
        o.addProperty("name", m.name);
        o.addProperty("author", m.author);
        o.addProperty("tmpl_id", templateId.isEmpty() ? "0" : templateId);
        return o;
    }

    JsonObject feedCard(Store.Post p, Store.User viewer) {
        JsonObject card = new JsonObject();
        card.addProperty("type", p.video ? (p.musicId > 0 ? "new_film" : "video") : "post");
        card.add("entry", p.video ? video(p, viewer) : post(p, viewer));
        card.addProperty("rqt_id", "");
        return card;
    }

    JsonArray feedCards(List<Store.Post> list, Store.User viewer) {
        JsonArray a = new JsonArray();
        for (Store.Post p : list) a.add(feedCard(p, viewer));
        return a;
    }

    JsonArray posts(List<Store.Post> list, Store.User viewer) {
        JsonArray a = new JsonArray();
        for (Store.Post p : list) a.add(p.video ? video(p, viewer) : post(p, viewer));
        return a;
    }

    JsonObject comment(Store.Comment c, Store.User viewer, boolean withReplies) {
        JsonObject o = new JsonObject();
        o.addProperty("note_id", c.id);
        o.addProperty("note_type", "common");
        o.addProperty("type", c.parentId == 0 ? "comment" : "reply");
        o.addProperty("content", c.content);
        o.addProperty("created_at", time(c.createdAt));
        o.addProperty("likes", c.likes.size());
        o.addProperty("liked", c.likes.contains(viewerId(viewer)));
        Store.Post post = store.posts.get(c.postId);
        o.addProperty("author_liked", post != null && c.likes.contains(post.authorId));
        o.addProperty("author_id", String.valueOf(c.authorId));
        o.addProperty("delete", viewer != null && (c.authorId == viewer.id || post != null && post.authorId == viewer.id)); // as DELETE /comments allows
        o.addProperty("post_id", c.postId);
        o.addProperty("parent_note_id", String.valueOf(c.parentId));
        o.addProperty("reply_to_note_id", c.replyToId);
        o.addProperty("reply", c.parentId != 0);
        o.add("author", site(store.user(c.authorId), viewer));
        JsonArray replyTo = new JsonArray();
        for (long id : c.replyToUsers) {
            Store.User u = store.users.get(id);
            if (u != null) replyTo.add(site(u, viewer));
        }
        o.add("reply_to", replyTo);
        JsonArray imgs = new JsonArray();
        for (long id : c.imageIds) {
            Store.Image img = store.images.get(id);
            if (img == null) continue;
            JsonObject i = new JsonObject();
            i.addProperty("img_id", String.valueOf(img.id));
            i.addProperty("user_id", String.valueOf(img.ownerId));
            i.addProperty("width", img.width);
            i.addProperty("height", img.height);
            i.addProperty("url", imageUrl(img.ownerId, "l", img.id));
            JsonObject source = new JsonObject(); // the large picture and the row's one, as Image.source reads them
            source.addProperty("l", imageUrl(img.ownerId, "l", img.id));
            source.addProperty("f", imageUrl(img.ownerId, "f", img.id));
            i.add("source", source);
            imgs.add(i);
        }
        o.add("images", imgs);
        List<Store.Comment> replies = store.replies(c.id);
        o.addProperty("sub_notes_count", replies.size());
        JsonArray subs = new JsonArray();
        if (withReplies) {
            for (int i = 0; i < replies.size() && i < 2; i++) subs.add(comment(replies.get(i), viewer, false));
        }
        o.add("sub_notes", subs);
        return o;
    }
}
