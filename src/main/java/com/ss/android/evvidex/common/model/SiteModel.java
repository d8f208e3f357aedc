/*
 * Gson model for a site profile, mapped by @SerializedName, with non-null defaults for most
 * strings and lists so that missing keys leave empty values. Nested objects such as appearance,
 * wallpaper, wallpaperSetting, rewards, influenceDetail and userMedalModel stay null unless sent.
 * getIconUrl upgrades the icon scheme in place, and isBlueprintSite scans the tags. toSiteEntity
 * copies a chosen subset of fields into a SiteEntity for code that works with that type.
 */
package com.ss.android.evvidex.common.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.entity.TagEntity;
import com.ss.android.evvidex.common.model.bean.RewardModel;
import com.ss.android.evvidex.common.model.bean.UserWearMedalModel;
import com.ss.android.evvidex.common.model.bean.Verification;
import com.ss.android.evvidex.common.model.bean.WallpaperSettingMode;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;
import com.ss.android.evvidex.medal.model.UserWearMedalInfoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class SiteModel implements Serializable {

    @SerializedName("site_id") @NotNull public String siteId = "";
    @SerializedName("type") @NotNull public String type = "";
    @SerializedName("name") @NotNull public String name = "";
    @SerializedName("domain") @NotNull public String domain = "";
    @SerializedName("url") @NotNull public String url = "";
    @SerializedName("icon") @NotNull public String icon = ""; // 头像
    @SerializedName("favorites") public int favorites;
    @SerializedName("group_posts") public int groupPosts;
    @SerializedName("followers") public int followers;
    @SerializedName("following") public int following;
    @SerializedName("verified") public boolean verified;
    @SerializedName("verified_type") public int verifiedType;
    @SerializedName("description") @NotNull public String description = "";
    @SerializedName("intro") @NotNull public String introduction = "";
    @SerializedName("appearance") @Nullable public Appearance appearance = null;
    @SerializedName("verified_reason") @NotNull public String verifiedReason = "";
    /**
     * 是否站点所有者
     */
    @SerializedName("is_super_owner") public boolean isSuperOwner;
    @SerializedName("verifications") public int verifications;
    @SerializedName("verification_list") @NotNull public ArrayList<Verification> verificationList = new ArrayList<>();
    @SerializedName("is_follower") public boolean isFollower;
    @SerializedName("is_following") public boolean isFollowing;
    @SerializedName("default_follow") public boolean defaultFollow;
    /**
     * The JSON key contains a hyphen, which no Java identifier can hold, so it has to be named
     * explicitly.
     */
    @SerializedName("moment-album") public boolean momentAlbum;
    @SerializedName("qualified") public boolean qualified;

    @SerializedName("posts") public int postCount = 0;
    @Nullable
    @SerializedName("wallpaper") public Wallpaper wallpaper = null;
    @Nullable
    @SerializedName("wallpaperSetting") public WallpaperSettingMode wallpaperSetting = null;
    @Nullable
    @SerializedName("rewards") public RewardModel rewards = null;

    @SerializedName("tags") public @NotNull ArrayList<Object> tags = new ArrayList<>();
    @SerializedName("coverUrl") @NotNull public String coverUrl = "";
    @SerializedName("images") @NotNull public ArrayList<String> imageList = new ArrayList<>();

    @SerializedName("owner_tag")
    public List<TagEntity> ownerTag = new ArrayList<>();
    @SerializedName("medal")
    public UserWearMedalInfoModel userMedalModel;
    @SerializedName("ac_camera")
    @NotNull
    public UserWearMedalModel userMedal = new UserWearMedalModel();

    /**
     * Each inner list holds integers taken as-is from name_hlp or description_hlp; nothing in this
     * class reads them.
     */
    @SerializedName("name_hlp")
    public @NotNull ArrayList<ArrayList<Integer>> nameHlp = new ArrayList<>();
    @SerializedName("description_hlp")
    public @NotNull ArrayList<ArrayList<Integer>> descHlp = new ArrayList<>();

    @SerializedName("influence_detail")
    public InfluenceDetail influenceDetail = null;

    @SerializedName("check_in")
    public boolean checkIn = false;
    @SerializedName("members")
    public int members;
    @SerializedName("has_permission")
    public boolean hasPermission;
    @SerializedName("is_new_user")
    public int isNewUser;
    public String location= "";
    @SerializedName("point_level")
    public int pointLevel;

    /**
     * 搜索填充的字段
     */
    public int searchRank = 0;
    /**
     * Starts as an empty string but is marked nullable, so readers should still check for null.
     */
    @Nullable
    public String requestId = "";

    @SerializedName("search_attached_info")
    public String searchAttachedInfo = "";


    public String getIconUrl() {
        if(icon.startsWith("http:")){
            icon = icon.replace("http://","https://");
        }
        return icon ;
    }


    /**
     * Returns true when any tag's string form equals the fixed tag text. String.valueOf turns a
     * null element into "null" instead of throwing, non-string tags compare by their toString, and
     * an empty list gives false.
     */
    public boolean isBlueprintSite() {
        for (Object tag : this.tags) {
            if (String.valueOf(tag).equals("古典蓝晒")) {
                return true;
            }
        }

        return false;
    }


    public static class Appearance implements Serializable {
        @SerializedName("color") @NotNull public String color = "";
        @SerializedName("image") @NotNull public String image = "";
    }

    public static class Wallpaper implements Serializable {
        @SerializedName("wallpaper_reward") public boolean wallpaperReward;
        @SerializedName("wallpaper_following") public boolean wallpaperFollowing;
        @SerializedName("author_require_following_watermark") public boolean waterpaperFollowingWatermark;
    }

    public static class InfluenceDetail implements Serializable {
        @SerializedName("level") public int level;
        @SerializedName("points") public int points;
        @SerializedName("text") public String text;
        @SerializedName("link_url") public String linkUrl;
    }

    /**
     * Copies a fixed subset of fields; appearance, wallpaper, rewards, tags, images, medal info
     * and the search fields are not carried over. icon is passed to setIcon as stored, without
     * calling getIconUrl. verificationList and userMedal are assigned by reference, so the entity
     * shares those objects with this model.
     */
    public SiteEntity toSiteEntity(){
        SiteEntity entity = new SiteEntity();
        entity.site_id = siteId;
        entity.type=type;
        entity.name=name;
        entity.setIcon(icon);
        entity.url = url;
        entity.isSuperOwner = isSuperOwner;
        entity.coverUrl=coverUrl;
        entity.description=description;
        entity.domain=domain;
        entity.followers=followers;
        entity.following=following;
        entity.favorites=favorites;
        entity.is_follower=isFollower;
        entity.is_following=isFollowing;
        entity.verified=verified;
        entity.verified_reason=verifiedReason;
        entity.verifications=verifications;
        entity.verification_list=verificationList;
        // The JSON members count lands in the entity's membership field.
        entity.membership = members;
        entity.userMedal = userMedal;
        entity.location = location;
        entity.has_permission = hasPermission;
        entity.is_new_user = isNewUser;
        return entity;
    }

}
