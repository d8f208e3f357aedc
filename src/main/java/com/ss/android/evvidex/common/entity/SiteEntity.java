/*
 * Holds a site or user profile as read by Gson, with follow counts, verification data, medals and
 * wallpaper limits, plus helpers that interpret it. getIcon upgrades the stored icon URL, while
 * isGroup, isUserSelf and showVerificationTitle test the profile. siteToUserModel copies part of
 * the profile into a UserModel.
 */
package com.ss.android.evvidex.common.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.app.AppConsts;
import com.ss.android.evvidex.common.model.UserModel;
import com.ss.android.evvidex.common.model.bean.UserWearMedalModel;
import com.ss.android.evvidex.common.model.bean.Verification;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;
import com.ss.android.evvidex.medal.model.UserWearMedalInfoModel;
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@KeepClassAndMembers
public class SiteEntity implements Serializable {

    public String site_id;
    public String domain;
    /**
     * Kept private so that reads go through getIcon, which rewrites the URL; siteToUserModel still
     * reads this field directly, so it sees the rewritten form only after getIcon has run.
     */
    private String icon;
    public String type;
    public String name;
    public int followers = 0;
    public int following = 0;
    public int favorites = 0;
    @SerializedName("tag_star")
    public boolean isDaka = false;
    @SerializedName("red_dot")
    public boolean showRedDot = false;
    @SerializedName("posts")
    public int postCount = 0;
    public boolean is_following;
    public boolean is_follower;
    public String url;
    public String description;
    public String coverUrl;
    public boolean verified = false;
    @Deprecated
    public int verified_type = 0;
    @Deprecated
    public String verified_reason;
    public int verifications = 0;
    public List<Verification> verification_list = new ArrayList<>();
    public boolean qualified = true;
    public boolean has_permission;
    public int membership = 0;
    @SerializedName("visit_at")
    public String visitAt = "";
    public boolean selected = true;

    @SerializedName("is_super_owner")
    public boolean isSuperOwner = false;
    public static final int MEMBERSHIP_TOPIC_MASTER = 1;

    @SerializedName("is_ab_following")
    public boolean isAbFollowing;

    @SerializedName("wallpaperLimit")
    public WallpaperLimitModel wallpaperLimit = new WallpaperLimitModel();

    @SerializedName("ac_camera")
    public @NotNull UserWearMedalModel userMedal = new UserWearMedalModel();
    // 是否是新用户
    public int is_new_user;

    public String location = "";

    @SerializedName("enable_show")
    public boolean enableShow = true;

    @SerializedName("medal")
    public UserWearMedalInfoModel userMedalModel;
    
    public String getIcon() {
        if (icon != null && icon.startsWith("http:")) {
            icon = icon.replace("http://", "https://");
        }
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Boolean isGroup() {
        // TextUtils.equals handles a null type, which gives false.
        return TextUtils.equals(type, "group");
    }

    public boolean showVerificationTitle() {
        // The checks short-circuit, so get(0) runs only after the list is known to be non-empty;
        // all four conditions must hold for a true result.
        if (verified && verifications > 0 && verification_list.size() > 0
                && !TextUtils.isEmpty(verification_list.get(0).verification_reason)) {
            return true;
        }
        return false;
    }


    public Boolean isUserSelf() {
        // False when either id is null or empty, so two missing ids never count as the same user.
        return !TextUtils.isEmpty(site_id) && !TextUtils.isEmpty(AppConsts.getUserId()) && site_id.equals(AppConsts.getUserId());
    }

    public UserModel siteToUserModel() {
        UserModel userModel = new UserModel();
        // Integer.valueOf throws NumberFormatException when site_id is null or not a decimal int.
        userModel.siteId = Integer.valueOf(this.site_id);
        userModel.type = this.type;
        userModel.name = this.name;
        userModel.domain = this.domain;
        userModel.description = this.description;
        userModel.followers = this.followers;
        userModel.isFollowing = this.is_following;
        userModel.url = this.url;
        userModel.icon = this.icon;
        userModel.verified = this.verified;
        userModel.verifiedType = this.verified_type;
        userModel.verifiedReason = this.verified_reason;
        userModel.verifications = this.verifications;
        // The verification list is copied into a new ArrayList, but its Verification objects are
        // shared, and userMedal is the same instance in both objects.
        userModel.verificationList = new ArrayList<>(this.verification_list);
        userModel.userMedal = this.userMedal;
        userModel.enableShow = this.enableShow;

        userModel.hasPermission = this.has_permission;
        userModel.isNewUser = this.is_new_user;

        return userModel;
    }
}
