/*
 * Gson result of an invite-code check, holding one boolean auth flag behind a plain getter and
 * setter.
 */
package com.ss.android.evvidex.feed.model;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

/**
 * 校验邀请码接口返回的model
 */
@KeepClassAndMembers
public class CheckInviteCodeResultModel implements Serializable {
    public boolean auth;

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }
}
