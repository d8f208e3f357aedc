/*
 * Data holder for one saved photography-comment draft. PhotographyCommentDraftEntityDao stores it
 * as a row with key as the primary key and the two models as JSON text.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.publish.model.PhotographyCommentDraftExtraInfo;
import com.ss.android.evvidex.publish.model.PhotographyCommentWorkListModel;

import java.io.Serializable;

/**
 * 摄影点评的草稿对象
 */
public class PhotographyCommentDraftEntity implements Serializable {

    public String key;

    public PhotographyCommentWorkListModel commentWorkModel;

    public PhotographyCommentDraftExtraInfo extraInfo;

    /**
     * A fixed version id keeps Java serialization of saved instances readable across builds, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = 123L;

    public PhotographyCommentDraftEntity(String key, PhotographyCommentWorkListModel commentWorkModel, PhotographyCommentDraftExtraInfo extraInfo) {
        this.key = key;
        this.commentWorkModel = commentWorkModel;
        this.extraInfo = extraInfo;
    }

    /**
     * Lets a caller create an empty draft and fill it through the setters, as the in-place
     * readEntity of the DAO does.
     */
    public PhotographyCommentDraftEntity() {

    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public PhotographyCommentWorkListModel getCommentWorkModel() {
        return this.commentWorkModel;
    }

    public void setCommentWorkModel(PhotographyCommentWorkListModel commentWorkModel) {
        this.commentWorkModel = commentWorkModel;
    }

    public PhotographyCommentDraftExtraInfo getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraInfo(PhotographyCommentDraftExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

}
