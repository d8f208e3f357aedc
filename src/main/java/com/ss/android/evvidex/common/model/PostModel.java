/*
 * Gson model for a post, with nested SiteModel, TitleImageModel and ImageModel objects. Strings
 * and lists start non-null, so absent keys leave empty values rather than null. site and
 * titleImage have no default object and are null whenever their keys are missing, so readers must
 * check them.
 */
package com.ss.android.evvidex.common.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.model.bean.TitleImageModel;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class PostModel implements Serializable {

    @SerializedName("post_id")     @NotNull public String postId = "";
    @SerializedName("author_id")   @NotNull public String authorId = "";
    @SerializedName("type")        @NotNull public String type = "";
    @SerializedName("url")         @NotNull public String url = "";
    @SerializedName("published_at")@NotNull public String publishedAt = "";
    @SerializedName("excerpt")     @NotNull public String excerpt = "";
    @SerializedName("title")       @NotNull public String title = "";
    @SerializedName("content")     @NotNull public String content = "";
    @SerializedName("site")        @Nullable public SiteModel site = null;
    @SerializedName("rewardable")  public boolean rewardable;
    @SerializedName("title_image") public TitleImageModel titleImage;
    @SerializedName("delete")      public boolean delete;
    @SerializedName("is_favorite") public boolean isFavorite;
    @SerializedName("update")      public boolean update;
    /**
     * imageCount comes from its own key and is not derived from images.size(), so nothing here
     * keeps the two in step.
     */
    @SerializedName("image_count") public int imageCount;
    @SerializedName("comments")    public int comments;
    @SerializedName("favorites")   public int favorites;
    @SerializedName("images")      @NotNull public ArrayList<ImageModel> images = new ArrayList<>();
    /**
     * tags and users hold untyped elements, which Gson fills with its generic mapping: strings,
     * numbers as Double, and nested objects as maps.
     */
    @SerializedName("tags")        @NotNull public ArrayList<Object> tags = new ArrayList<>();
    @SerializedName("users")       @NotNull public ArrayList<Object> users = new ArrayList<>();
}
