/*
 * Gson-mapped response for a music search whose "data" object fills a SearchMusicResultDataModel;
 * the field starts non-null, so a reply without a "data" key still yields an empty result.
 */
package com.ss.android.evvidex.publish.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

/**
 * 搜索音乐的Model
 *
 */
@KeepClassAndMembers
public class SearchMusicResultModel implements Serializable{

    @SerializedName("data")
    public SearchMusicResultDataModel resultData = new SearchMusicResultDataModel();
}
