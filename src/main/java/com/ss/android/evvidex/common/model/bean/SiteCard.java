package com.ss.android.evvidex.common.model.bean;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.List;

/**
 * A user (site) card in a feed: the user with a few of their images and the reason they are
 * recommended.
 */
@KeepClassAndMembers
public class SiteCard extends SiteEntity implements Serializable {
    private RecomType recom_type;
    private List<ImageEntity> images;

    @SerializedName("recommend_reason")
    public String recommendReason;

    /** Rows of images bound to views, built from images after parsing. */
    public List<List<ImageEntity>> mItemList;

    public RecomType getRecom_type() {
        return recom_type;
    }

    public void setRecom_type(RecomType recom_type) {
        this.recom_type = recom_type;
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public void setImages(List<ImageEntity> images) {
        this.images = images;
    }
}
