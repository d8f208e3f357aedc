/*
 * Wrapper whose "user" key holds the settings. user stays null when that key is missing or null,
 * so callers must check it before use.
 */
package com.ss.android.evvidex.setting.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class UserSettingsResultModel {

    @org.jetbrains.annotations.Nullable
    @SerializedName("user")
    public UserSettingsModel user = null;

}
