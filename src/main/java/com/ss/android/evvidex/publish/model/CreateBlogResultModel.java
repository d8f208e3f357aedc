/*
 * Holds the JSON reply to creating a post. Gson reads each field from the key in its
 * SerializedName, which often differs from the Java field name.
 */
package com.ss.android.evvidex.publish.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;
import com.ss.android.evvidex.medal.model.UserCameraMedalModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class CreateBlogResultModel implements Serializable {
    /**
     * Filled from the activity_list key. It starts as an empty list, so a reply without that key
     * still gives a non-null list.
     */
    @SerializedName("activity_list")
    @NotNull
    public List<FeedCard> post_list = new ArrayList<>();
    @SerializedName("point")
    @NotNull
    public int point = 0;
    @SerializedName("camera_guide")
    public boolean medalGuide = false;
    @SerializedName("camera_info")
    @Nullable
    public UserCameraMedalModel medalInfo = null;
    @SerializedName("douyin_default_work_popup")
    @Nullable
    public RemindToDouyinModel douyinDefaultWorkPopup;
    @SerializedName("douyin_excellent_work_popup")
    @Nullable
    public RemindToDouyinModel douyinExcellentWorkPopup;
    /**
     * Read from the ass_id key, and stays 0 when that key is absent.
     */
    @SerializedName("ass_id")
    public int redPacketId;
}
