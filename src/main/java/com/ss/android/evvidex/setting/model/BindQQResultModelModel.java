/*
 * Gson-mapped result of a QQ bind request: a status code, message and result text, plus the QQ
 * identity, name, nickname, uid and an optional nested token. The outer class and the nested Token
 * both implement Serializable.
 */
package com.ss.android.evvidex.setting.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class BindQQResultModelModel implements Serializable {

    public int code;

    public String message;

    public String result;

    /**
     * Stays null when the JSON has no token object, so callers must check it before reading
     * accessToken or the other token fields.
     */
    @org.jetbrains.annotations.Nullable
    @SerializedName("token")
    public Token token = null;

    @NotNull
    @SerializedName("identity")
    public String identity = "";

    @NotNull
    @SerializedName("name")
    public String name = "";

    @NotNull
    @SerializedName("nickname")
    public String nickname = "";

    @NotNull
    @SerializedName("qq_uid")
    public String qqUid = "";

    @KeepClassAndMembers
    public static class Token implements Serializable {
        @NotNull
        @SerializedName("access_token")
        public String accessToken = "";

        @NotNull
        @SerializedName("expires_in")
        public String expiresIn = "";

        @NotNull
        @SerializedName("refresh_token")
        public String refreshToken = "";

    }

}
