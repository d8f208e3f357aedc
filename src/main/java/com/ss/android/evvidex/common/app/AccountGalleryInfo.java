/*
 * Gson-mapped gallery account state: an authorization flag, authorized and unauthorized counts for
 * items and videos, unsynced counts, user info and the contribution permission level.
 */
package com.ss.android.evvidex.common.app;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;
import com.ss.android.evvidex.publish.model.AccountGalleryUserInfo;

import java.io.Serializable;

@KeepClassAndMembers
public class AccountGalleryInfo implements Serializable {

    @SerializedName("is_st_user")
    public boolean authorized = false;

    @SerializedName("st_auth_counts")
    public int authCount = 0;

    @SerializedName("st_unauth_counts")
    public int unAuthCount = 0;

    public String toast = "";

    @SerializedName("user")
    public AccountGalleryUserInfo userInfo;

    @SerializedName("need_resign_agreement")
    public Boolean needResign = false;

    @SerializedName("st_auth_video_counts")
    public int authVideoCounts = 0;

    @SerializedName("st_unauth_video_counts")
    public int unAuthVideoCounts = 0;

    @SerializedName("douyin_unsync_videos")
    public int unSyncDouyinVideos = 0;

    @SerializedName("douyin_unsync_posts")
    public int unSyncDouyinPosts = 0;

    // 用户自动签约权限等级
    @SerializedName("user_auto_sign_permission_level")
    public int userAutoSignPermissionLevel = 3;

    //能力开关 取值 true 或  false
    @SerializedName("has_permission")
    public boolean hasPermission = false;

    /**
     * Levels compared against userAutoSignPermissionLevel; only this one is read by the check
     * below.
     */
    public static int CONTRIBUTION_PERMISSION_POSSESS = 1; //拥有商单权限

    public static int CONTRIBUTION_PERMISSION_CAN_APPLY = 2; //拥有申请商单权限

    /**
     * True only when userAutoSignPermissionLevel equals CONTRIBUTION_PERMISSION_POSSESS: 1 gives
     * true, while 2 (CONTRIBUTION_PERMISSION_CAN_APPLY) or the field's default 3, kept when the
     * key is absent, gives false.
     */
    public Boolean isUserHaveContributionPermission() {
        return userAutoSignPermissionLevel == CONTRIBUTION_PERMISSION_POSSESS;
    }
}
