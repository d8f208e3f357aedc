package com.ss.android.evvidex.mine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to a user-page cover upload: the site with the new cover URL.
 */
public class CoverResultModel implements Serializable {
    @SerializedName("site") public Site site;

    public static class Site implements Serializable {
        @SerializedName("cover") public String cover;
    }
}
