/*
 * Gson-mapped account flags covering binding, sync switch visibility and the verification type and
 * reason.
 */
package com.ss.android.evvidex.common.app;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountDbOpenInfo implements Serializable {
    /**
     * 记录是否已认证
     */
    @SerializedName("is_bind")
    public boolean isBind = false;
    /**
     * 同步开关是否显示，显示代表同步已设置
     */
    @SerializedName("is_sync_opened")
    public boolean switchButtonShow = false;
    /**
     * 认证类型
     * 0  未认证
     * 1  个人认证
     * 2  企业认证,服务商或事业机构认证
     */
    @SerializedName("verified_type")
    public int verifiedType = 0;

    @SerializedName("verified_reason")
    public String verifiedReason = "";

    public boolean localSyncOpened = false;

}
