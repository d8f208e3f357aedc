/*
 * Result of a third-party bind. Fields without @SerializedName map to JSON keys with the same
 * name; only the permission scope is read from a renamed key, "scope".
 */
package com.ss.android.evvidex.setting.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

@KeepClassAndMembers
public class ThirdPartBindResult {
    public int code;
    public String message;
    public String result;
    public String identity;
    public String nickname;


    @SerializedName("scope")
    public String douyinPermissionScope;
}
