/*
 * Gson model for a user profile with follow state, verification and medal data, plus three
 * helpers. isGroup checks the type string, showVerificationTitle decides whether a verification
 * line has text to show, and isUserSelf compares siteId with the id from AppConsts.getUserId().
 * Strings and lists start non-null, so absent keys leave empty values.
 */
package com.ss.android.evvidex.common.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.app.AppConsts;
import com.ss.android.evvidex.common.model.bean.UserWearMedalModel;
import com.ss.android.evvidex.common.model.bean.Verification;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;
import com.ss.android.evvidex.medal.model.UserWearMedalInfoModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class UserModel implements Serializable {

    @SerializedName("site_id") public int siteId;
    @SerializedName("type") @NotNull public String type = "";
    @SerializedName("name") @NotNull public String name = "";
    @SerializedName("domain") @NotNull public String domain = "";
    @SerializedName("description") @NotNull public String description = "";
    @SerializedName("appearance") @Nullable public Appearance appearance = null;
    /**
     * The follow flags are boxed Booleans that start false; Gson assigns them directly, so a JSON
     * null leaves them null.
     */
    @SerializedName("is_following") public Boolean isFollowing = false; // 是否已经关注此用户
    @SerializedName("is_ab_following") public Boolean isAbFollowing = false; // 是否已经关注此用户
    @SerializedName("is_follower") public Boolean isFollower = false; // 是否关注了自己
    @SerializedName("url") @NotNull public String url = "";
    /**
     * videos starts at 1, not 0, when the key is absent.
     */
    @SerializedName("videos") public int videos = 1;
    @SerializedName("icon") @NotNull public String icon = "";
    @SerializedName("followers") public int followers;
    @SerializedName("verified") public boolean verified;
    @SerializedName("verified_type") public int verifiedType;
    @SerializedName("verified_reason") @NotNull public String verifiedReason = "";
    @SerializedName("verification_list") @NotNull public ArrayList<Verification> verificationList = new ArrayList<>();
    @SerializedName("ac_camera") @NotNull public UserWearMedalModel userMedal = new UserWearMedalModel();
    @SerializedName("recommend_reason") public String recommendReason;
    @SerializedName("medal") public UserWearMedalInfoModel userMedalModel;
    public String location= "";
    @SerializedName("enable_show")
    public boolean enableShow = false;
    @SerializedName("verifications") public int verifications;
    @SerializedName("has_permission")
    public boolean hasPermission;
    @SerializedName("is_new_user")
    public int isNewUser;

    public static class Appearance implements Serializable {
        @SerializedName("color") @NotNull public String color = "";
        @SerializedName("image") @NotNull public String image = "";
    }


    public Boolean isGroup() {
        // This is an exact, case-sensitive match against "group": "Group" or a null type gives
        // false.
        if (TextUtils.equals(type, "group")) {
            return true;
        }
        return false;
    }

    public boolean showVerificationTitle() {
        // The order of the && checks matters: size() > 0 is tested before get(0), so an empty list
        // returns false instead of throwing. TextUtils.isEmpty also rejects a null reason. For
        // example, verified true, verifications 1 and one entry whose reason is "" gives false.
        return verified && verifications > 0 && verificationList.size() > 0 && !TextUtils.isEmpty(verificationList.get(0).verification_reason);
    }

    public Boolean isUserSelf() {
        // The ids are compared as decimal strings: siteId 42 matches only when
        // AppConsts.getUserId() returns exactly "42", and an empty id from AppConsts always gives
        // false.
        String userId = String.valueOf(this.siteId);
        if (userId != null && !TextUtils.isEmpty(AppConsts.getUserId())
                && userId.equals(AppConsts.getUserId())) {
            return true;
        }
        return false;
    }

}
