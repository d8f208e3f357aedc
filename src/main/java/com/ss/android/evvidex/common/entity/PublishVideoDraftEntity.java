/*
 * Holds one saved publish-video draft: a string key, the owning user, two sets of selections, a
 * draft type and a flag for the home dialog. PublishVideoDraftEntityDao stores it in the
 * publish_video_draft table. The DAO turns both selection objects into text with converters and
 * the flag into an integer, and it builds instances through the six-argument constructor.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.publish.model.PublishDraftSelectedParam;

import java.io.Serializable;

public class PublishVideoDraftEntity implements Serializable {
    /**
     * Fixed so that Java serialization of saved instances still matches after compatible field
     * changes; serializing also needs the referenced selection objects to be serializable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * key 值
     */
    public String key;
    /**
     * userId 所属的用户
     */
    public String userId;
    /**
     * photoSelectedPram 选择的参数
     */
    public PhotoSelectedPram photoSelectedPram;
    /**
     * type 当前草稿的类型
     */
    public String type = "";
    /**
     * canShowInMainDialog 能不能展示在首页 对话框里
     */
    public boolean canShowInMainDialog = true;
    /**
     * publishDraftSelectedParam 发布草稿之前选择的数据
     */
    public PublishDraftSelectedParam publishDraftSelectedParam;

    /**
     * Keeps the field defaults: type is "" and canShowInMainDialog is true.
     */
    public PublishVideoDraftEntity() {
    }

    /**
     * Argument order matches the column order the DAO reads, so a NULL column gives a null type
     * here even though the field defaults to "".
     */
    public PublishVideoDraftEntity(String key, String userId, PhotoSelectedPram photoSelectedPram, String type, boolean canShowInMainDialog, PublishDraftSelectedParam publishDraftSelectedParam) {
        this.key = key;
        this.userId = userId;
        this.photoSelectedPram = photoSelectedPram;
        this.type = type;
        this.canShowInMainDialog = canShowInMainDialog;
        this.publishDraftSelectedParam = publishDraftSelectedParam;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public PhotoSelectedPram getPhotoSelectedPram() {
        return photoSelectedPram;
    }

    public void setPhotoSelectedPram(PhotoSelectedPram photoSelectedPram) {
        this.photoSelectedPram = photoSelectedPram;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getCanShowInMainDialog() {
        return canShowInMainDialog;
    }

    public void setCanShowInMainDialog(boolean canShowInMainDialog) {
        this.canShowInMainDialog = canShowInMainDialog;
    }

    public PublishDraftSelectedParam getPublishDraftSelectedParam() {
        return publishDraftSelectedParam;
    }

    public void setPublishDraftSelectedParam(PublishDraftSelectedParam publishDraftSelectedParam) {
        this.publishDraftSelectedParam = publishDraftSelectedParam;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
