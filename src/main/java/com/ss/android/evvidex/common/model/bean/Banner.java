/*
 * Holds one banner record read through Gson annotations: serialized names map JSON keys such as
 * bar_text, type_text and is_ad onto camel-case fields, while unannotated fields take the JSON key
 * from the field name itself. The private id, url and image fields are reached only through plain
 * getters and setters; the size, text and ad fields are public.
 */
package com.ss.android.evvidex.common.model.bean;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.model.UserModel;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class Banner implements Serializable {
    private String url;
    private String banner_id;
    private String src;
    private String oid;

    public int height;
    public int width;

    /**
     * Starts as an empty string rather than null, and typeText does the same.
     */
    @SerializedName("bar_text")
    public String barText = "";

    @SerializedName("type_text")
    public String typeText = "";

    /**
     * 是否广告
     */
    @SerializedName("is_ad")
    public Boolean isAd = false;

    /**
     * May be null when no site object comes with the banner.
     */
    @SerializedName("site")
    @Nullable
    public UserModel site;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
