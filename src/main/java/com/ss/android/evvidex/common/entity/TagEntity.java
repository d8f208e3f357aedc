/*
 * Serializable tag model, filled from JSON through Gson (two fields carry SerializedName) or from
 * a TagInfoModel. Its type and eventType strings decide which of the kind-of-tag checks return
 * true.
 */
package com.ss.android.evvidex.common.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;
import com.ss.android.evvidex.topic.model.TagInfoModel;

import java.io.Serializable;

@KeepClassAndMembers
public class TagEntity implements Serializable {

    private final String TAG_TYPE_EVENT = "event";
    private final String TAG_TYPE_JOINT = "jointfilter";
    private final String TAG_TYPE_TOPIC = "topic";
    private final String TAG_TYPE_TOPIC_V2 = "topic_v2";

    public boolean isSelectedToTop = false;

    /**
     * Kept as an int and exposed as a String by getTag_id, for example 42 becomes "42", while
     * originTagId returns the raw int.
     */
    private int tag_id = 0;
    public String tag_name = "";
    public String type = "";
    @SerializedName("event_type")
    public String eventType = "";
    public String status = "";
    public String parent_event_id = "";
    public Boolean is_sub_category = false;
    //tab打开的链接,目前标签有，标签->联合标签
    public String url = "";

    @SerializedName("is_contribution_theme")
    public boolean isContributionTaskTheme = false;

    public String getTag_id() {
        return String.valueOf(tag_id);
    }

    public int originTagId() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    /**
     * Both this and isTopic require type "event" and split on eventType: type "event" with
     * eventType "topic" makes isTopic true and isEventTag false; TextUtils.equals does not throw
     * on null.
     */
    public boolean isEventTag() {
        return TextUtils.equals(TAG_TYPE_EVENT, type) && !TextUtils.equals(TAG_TYPE_TOPIC, eventType);
    }

    public boolean isTopic() {
        return TextUtils.equals(TAG_TYPE_EVENT, type) && TextUtils.equals(TAG_TYPE_TOPIC, eventType);
    }

    public boolean isJointTag() {
        return TextUtils.equals(TAG_TYPE_JOINT, type);
    }

    public boolean isPhotoFilmEvent() {
        return TextUtils.equals("photo_film", eventType);
    }

    public boolean isOpen() {
        return TextUtils.equals("open", type);
    }

    public TagEntity() {
    }

    /**
     * Overwrites this instance and returns it for chaining; tagType goes into both type and
     * eventType, so tagType "event" yields isEventTag true and isTopic false.
     */
    public TagEntity fromTagInfoModel(TagInfoModel tagInfoModel) {
        tag_id = tagInfoModel.tagId;
        tag_name = tagInfoModel.tagName;
        type = tagInfoModel.tagType;
        eventType = tagInfoModel.tagType;
        return this;
    }

    /**
     * Calls equals on type directly, so type must not be null here.
     */
    public Boolean isEquipmentTag(){
        return type.equals("equipment");
    }
}
