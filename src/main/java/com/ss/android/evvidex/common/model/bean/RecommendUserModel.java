/*
 * SiteCard with one added field, the reason for a recommendation, read from the JSON key
 * recommend_reason.
 */
package com.ss.android.evvidex.common.model.bean;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class RecommendUserModel extends SiteCard implements Serializable {

    @SerializedName("recommend_reason")
    public String recommendReason;

}
