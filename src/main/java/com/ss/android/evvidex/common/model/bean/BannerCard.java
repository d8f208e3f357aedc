/*
 * Extends the banner record with a recommendation type, plus a search rank and request id that
 * start as 0 and an empty string until set.
 */
package com.ss.android.evvidex.common.model.bean;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

import javax.annotation.Nullable;

@KeepClassAndMembers
public class BannerCard extends Banner implements Serializable {

    private RecomType recom_type;

    public int searchRank = 0;
    @Nullable
    public String requestId = "";

    public RecomType getRecom_type() {
        return recom_type;
    }

    public void setRecom_type(RecomType recom_type) {
        this.recom_type = recom_type;
    }

}
