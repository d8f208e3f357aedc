/*
 * Gson-mapped reply to a video upload, holding the share link under "share_url" and the resulting
 * VideoCard under "video"; both stay null when their keys are missing.
 */
package com.ss.android.evvidex.publish.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.model.bean.VideoCard;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class VideoUploadResultModel implements Serializable {

    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("video")
    public VideoCard video;
}
