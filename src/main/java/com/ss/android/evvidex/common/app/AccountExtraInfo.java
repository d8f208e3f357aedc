/*
 * Gson-mapped extra profile and settings values for the account, each field bound to a snake_case
 * JSON key.
 */
package com.ss.android.evvidex.common.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountExtraInfo implements Serializable {

    @SerializedName("tt_auth")
    public int ttAuth = 0;

    @SerializedName("desc")
    public String desc = "";

    @SerializedName("address")
    public String address = "";

    @SerializedName("user_gender")
    public String userGender = "";

    @SerializedName("user_birthday")
    public String userBirthday = "";

    @SerializedName("cover")
    public String cover = "";

    @SerializedName("notify_setting")
    public String notifySetting = "";

    /**
     * Defaults to true; because the class has an implicit no-arg constructor, Gson keeps this
     * value when the key is absent, and the same holds for videoAutoPlayOpen and
     * certificatePopupEnabled.
     */
    @SerializedName("reward_switch_visible")
    @Expose
    public boolean rewardSwitchVisible = true;

    /**
     * Unlike rewardSwitchVisible it has no initializer, so a missing key leaves it false.
     */
    @SerializedName("reward_state")
    public boolean rewardState;

    @SerializedName("video_auto_play_open")
    @Expose
    public boolean videoAutoPlayOpen = true;

    //证书设置
    @SerializedName("certificate_enable")
    public boolean cetificateEnabled = false;

    @SerializedName("certificate_popup_enable")
    public boolean certificatePopupEnabled = true;

    @SerializedName("certificate_open_before")
    public boolean isCertificateOpenedBefore = false;

}
