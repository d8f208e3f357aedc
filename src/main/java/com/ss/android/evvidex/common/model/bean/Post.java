package com.ss.android.evvidex.common.model.bean;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.entity.TagEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.util.DateTimeUtils;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import platform.http.PageLifecycle;

/**
 * A post (picture post, text post or film) as the server sends it in feeds and details. The field
 * names are the JSON keys unless @SerializedName says otherwise. Image addresses are built on the
 * image host from the image_url pattern: user id, size letter ("l" large, "f" full, "g" square,
 * "s" small) and image id.
 */
@KeepClassAndMembers
public class Post implements Serializable {

    public String post_id;
    public String type;
    public String url;
    public String app_url;
    public String site_id;
    public String author_id;
    public String published_at;
    public String created_at;
    public String title;
    public String excerpt;
    public String content;
    public int favorites;
    public int comments;
    public int shares;
    public int downloads;
    public int views;
    public int image_count;
    public boolean is_favorite;
    public boolean recommend;
    public boolean rewardable;
    public boolean delete;
    public String rqt_id = "";
    public SiteEntity site;
    public List<ImageEntity> images = new ArrayList<>();
    public List<TagEntity> tags;
    public String[] event_tags;
    public TitleImageModel title_image;
    public PostCardEquipment equip;
    public Attachment attachment;

    @SerializedName("is_self")
    public int isSelf;

    @SerializedName("collected")
    public boolean isCollected;

    @SerializedName("collect_num")
    public int collectNum;

    @SerializedName("music")
    public MusicModel musicModel;

    @SerializedName("background_music")
    public MusicModel backgroundMusic;

    /** 2 marks a post that won an award. */
    @SerializedName("work_type")
    public int workType;

    @SerializedName("is_genius")
    public boolean isGeniusPost;

    @SerializedName("is_wallpaper")
    public boolean isWallpaper;

    /** The post was also published to Douyin (shown with its hashtag). */
    @SerializedName("sync_to_douyin")
    public boolean isSyncToDouyin;

    /** Show the comment bar with the best or latest comments under the post. */
    @SerializedName("show_user_comment")
    public boolean showUserComment;

    /** Highlighted character ranges of a search hit, as {start, end} pairs. */
    @SerializedName("title_hlp")
    public ArrayList<ArrayList<Integer>> titleHlp = new ArrayList<>();

    @SerializedName("excerpt_hlp")
    public ArrayList<ArrayList<Integer>> excerptHlp = new ArrayList<>();

    @SerializedName("content_hlp")
    public ArrayList<ArrayList<Integer>> contentHlp = new ArrayList<>();

    /** Highlighted ranges in the author's name. */
    @SerializedName("name_hlp")
    public ArrayList<ArrayList<Integer>> nameHlp = new ArrayList<>();

    /** When the post came on screen, for the stay-time log; not part of the answer. */
    public transient long statTime;

    /** Download permissions that come with a post. */
    @KeepClassAndMembers
    public static class Attachment implements Serializable {
        public int has_wallpaper_download_permission;
    }

    public Attachment getAttachment() {
        if (attachment == null) {
            attachment = new Attachment();
        }
        return attachment;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getPublished_at() {
        return published_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getShares() {
        return shares;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public int getImage_count() {
        return image_count;
    }

    public void setImage_count(int image_count) {
        this.image_count = image_count;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean getRecommend() {
        return recommend;
    }

    public boolean isDelete() {
        return delete;
    }

    public String getRqt_id() {
        return rqt_id;
    }

    public SiteEntity getSite() {
        return site;
    }

    public void setSite(SiteEntity site) {
        this.site = site;
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public void setImages(List<ImageEntity> images) {
        this.images = images;
    }

    public List<TagEntity> getTags() {
        return tags;
    }

    public void setTags(List<TagEntity> tags) {
        this.tags = tags;
    }

    public boolean isPostAward() {
        return workType == 2;
    }

    public String getMusicName() {
        return musicModel != null ? musicModel.musicName : "";
    }

    /** The publish time as "2018-05-01 12:00". */
    public String getFormatPublishAtTime() {
        return TextUtils.isEmpty(published_at) ? "" : DateTimeUtils.formatPrettyHHMM(DateTimeUtils.parse(published_at));
    }

    /** The publish time as DateTimeUtils.formatPretty gives it (recent times relative to now). */
    public String getFormatPrettyPublishAtTime() {
        return TextUtils.isEmpty(published_at) ? "" : DateTimeUtils.formatPretty(DateTimeUtils.parse(published_at));
    }

    private static String imageUrl(Context context, String userId, String size, String imgId) {
        return Urls.API_IMAGE_SERVER_URL + context.getString(R.string.image_url, userId, size, imgId);
    }

    /** Shows the post's first image in the given size letter, loaded at width x height. */
    public void displayImage(PageLifecycle pageLifecycle, Context context, String size, ImageView imageView, int width, int height) {
        if (images == null || images.isEmpty()) return;
        ImageEntity image = images.get(0);
        ImageLoaderUtils.displayImage(pageLifecycle, imageUrl(context, image.getUser_id(), size, image.getImg_id()), imageView, width, height);
    }

    public static String getLargeImageUrl(Context context, String userId, String imgId) {
        return imageUrl(context, userId, "l", imgId);
    }

    public static String getFrontImageUrl(Context context, String userId, String imgId) {
        return imageUrl(context, userId, "f", imgId);
    }

    public static String getSquareImageUrl(Context context, String userId, String imgId) {
        return imageUrl(context, userId, "g", imgId);
    }

    public static String getThumbImageUrl(Context context, String userId, String imgId) {
        return imageUrl(context, userId, "s", imgId);
    }

    /**
     * The smallest size that still fills the image's place on screen: the full image when it is
     * shown wider than a large one (1080 px), else the large one.
     */
    public static String getOptImageUrl(Context context, ImageEntity image) {
        String size = image.showWidth > 1080 ? "f" : "l";
        return imageUrl(context, image.getUser_id(), size, image.getImg_id());
    }
}
