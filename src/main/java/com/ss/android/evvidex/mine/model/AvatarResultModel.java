package com.ss.android.evvidex.mine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to an avatar (logo) upload: the site with the new logo in its sizes.
 */
public class AvatarResultModel implements Serializable {
    @SerializedName("site") public Site site;

    public static class Site implements Serializable {
        @SerializedName("logo") public Logo logo;
    }

    public static class Logo implements Serializable {
        @SerializedName("tiny") public String tiny;
        @SerializedName("middle") public String middle;
        @SerializedName("big") public String big;
    }
}
