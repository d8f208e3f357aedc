package com.ss.android.evvidex.account.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;
import com.ss.android.evvidex.feed.model.EventInfoModel;

import java.io.Serializable;

@KeepClassAndMembers
public class IsPostModel implements Serializable {

    /**
     * Possible values of isUserIdOdd.
     */
    public static final int USER_ID_UNKNOWN = -1;
    public static final int USER_ID_EVEN = 0;
    public static final int USER_ID_ODD = 1;

    @Nullable
    public EventInfoModel event;

    public boolean isPost = false;
    /**
     * Read from the "type_popups_new" key. It stays USER_ID_UNKNOWN (-1) when the response lacks
     * that key.
     */
    @SerializedName("type_popups_new")
    public int isUserIdOdd = USER_ID_UNKNOWN;

    public String userId;
}
