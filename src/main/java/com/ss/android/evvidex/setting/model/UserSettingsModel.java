/*
 * Gson-mapped user settings, covering location, description, verification state, gender, birthday,
 * register time, phone and zone, credential, real name, icon and the nickname linked for each
 * third-party account. Most string fields default to an empty string and zone defaults to "86". A
 * key missing from the JSON keeps that default, but a key present with a JSON null value still
 * sets the field to null.
 */
package com.ss.android.evvidex.setting.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

@KeepClassAndMembers
public class UserSettingsModel implements Serializable {

    @NotNull
    @SerializedName("user_location")
    public String userLocation = "";

    /**
     * name_update is a boolean, while name_updated further down is a string; the two keys differ
     * by one letter.
     */
    @SerializedName("name_update")
    public boolean nameUpdate;

    @NotNull
    @SerializedName("description")
    public String description = "";

    @SerializedName("verifications")
    public int verifications;

    @SerializedName("verified")
    public boolean verified;

    @SerializedName("verified_type")
    public int verifiedType;

    @NotNull
    @SerializedName("user_homepage")
    public String userHomepage = "";

    @NotNull
    @SerializedName("user_gender")
    public String userGender = "";

    @NotNull
    @SerializedName("user_birthday")
    public String userBirthday = "";

    @NotNull
    @SerializedName("user_registered")
    public String userRegistered = "";

    @SerializedName("register_time")
    public String registerTime = "";

    @SerializedName("mobile_number")
    @NotNull
    public String mobileNumber = "";

    @SerializedName("user_mobile")
    @NotNull
    public String userMobile = "";

    @SerializedName("zone")
    @NotNull
    public String zone = "86";

    /**
     * The credential type defaults to 0 when the key is absent.
     */
    @SerializedName("credential_type")
    @NotNull
    public int idCardType = 0;

    @SerializedName("credential_num")
    @NotNull
    public String idCardNum = "";

    @SerializedName("user_realname")
    @NotNull
    public String realName = "";

    @SerializedName("name_updated")
    @NotNull
    public String nameUpdated = "";

    @SerializedName("verified_reason")
    @NotNull
    public String verifiedReason = "";

    @SerializedName("icon")
    @NotNull
    public String icon = "";

    @SerializedName("name")
    @NotNull
    public String name = "";

    @SerializedName("weixin_name")
    @NotNull
    public String weiXinName = "";

    @SerializedName("qq_name")
    @NotNull
    public String qqName = "";

    @SerializedName("weibo_name")
    @NotNull
    public String sinaName = "";

    @SerializedName("douyin_name")
    @NotNull
    public String douyinName = "";

    /**
     * A boxed Boolean that defaults to false. A JSON null leaves it null, and unboxing it in a
     * condition would then throw NullPointerException.
     */
    @SerializedName("douyin_permission_valid")
    public Boolean douYinPermissionValid = false;

    /**
     * Has no default, so it stays null when douyin_token_scope is missing.
     */
    @SerializedName("douyin_token_scope")
    public String douyinPermissionScope;

}
