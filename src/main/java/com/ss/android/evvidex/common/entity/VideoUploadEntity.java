package com.ss.android.evvidex.common.entity;

import android.text.TextUtils;

import com.ss.android.evvidex.common.db.VideoDbManager;
import com.ss.android.evvidex.common.util.JsonUtil;

/**
 * A video the user is publishing or has published from this device, one row of video_upload
 * (see VideoUploadEntityDao for the columns). otherInfoString holds VideoDbManager.VideoOtherInfo
 * as JSON.
 */
public class VideoUploadEntity {
    private Long id;
    private String vid;
    private String videoType;
    private int photoCount;
    private String musicId;
    private String musicName;
    private String templateName;
    private String logBeatVideoName;
    private boolean isSaveToLocal;
    private boolean loggedFailedRate;
    private String enterFrom;
    private boolean isAuthorize;
    private String effectId;
    private String imageIdString;
    private boolean isSelf;
    private String title;
    private String tagJsonStr;
    private String categoryJsonStr;
    private String eventJsonStr;
    private String eventIdJsonStr;
    private String userId;
    private String filePath;
    private String coverPath;
    private int uploadStatus;
    private String videoInfo;
    private Long createTime;
    private Long updateTime;
    private Boolean syncToToutiao;
    private Boolean syncToDouyin;
    private int circleCount;
    private String publishFromCircleId;
    private String publishFromCircleName;
    private String otherInfoString;
    private String device;

    public VideoUploadEntity() {
    }

    public VideoUploadEntity(Long id, String vid, String videoType, int photoCount, String musicId, String musicName, String templateName, String logBeatVideoName, boolean isSaveToLocal, boolean loggedFailedRate, String enterFrom, boolean isAuthorize, String effectId, String imageIdString, boolean isSelf, String title, String tagJsonStr, String categoryJsonStr, String eventJsonStr, String eventIdJsonStr, String userId, String filePath, String coverPath, int uploadStatus, String videoInfo, Long createTime, Long updateTime, Boolean syncToToutiao, Boolean syncToDouyin, int circleCount, String publishFromCircleId, String publishFromCircleName, String otherInfoString, String device) {
        this.id = id;
        this.vid = vid;
        this.videoType = videoType;
        this.photoCount = photoCount;
        this.musicId = musicId;
        this.musicName = musicName;
        this.templateName = templateName;
        this.logBeatVideoName = logBeatVideoName;
        this.isSaveToLocal = isSaveToLocal;
        this.loggedFailedRate = loggedFailedRate;
        this.enterFrom = enterFrom;
        this.isAuthorize = isAuthorize;
        this.effectId = effectId;
        this.imageIdString = imageIdString;
        this.isSelf = isSelf;
        this.title = title;
        this.tagJsonStr = tagJsonStr;
        this.categoryJsonStr = categoryJsonStr;
        this.eventJsonStr = eventJsonStr;
        this.eventIdJsonStr = eventIdJsonStr;
        this.userId = userId;
        this.filePath = filePath;
        this.coverPath = coverPath;
        this.uploadStatus = uploadStatus;
        this.videoInfo = videoInfo;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.syncToToutiao = syncToToutiao;
        this.syncToDouyin = syncToDouyin;
        this.circleCount = circleCount;
        this.publishFromCircleId = publishFromCircleId;
        this.publishFromCircleName = publishFromCircleName;
        this.otherInfoString = otherInfoString;
        this.device = device;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getLogBeatVideoName() {
        return logBeatVideoName;
    }

    public void setLogBeatVideoName(String logBeatVideoName) {
        this.logBeatVideoName = logBeatVideoName;
    }

    public boolean getIsSaveToLocal() {
        return isSaveToLocal;
    }

    public void setIsSaveToLocal(boolean isSaveToLocal) {
        this.isSaveToLocal = isSaveToLocal;
    }

    public boolean getLoggedFailedRate() {
        return loggedFailedRate;
    }

    public void setLoggedFailedRate(boolean loggedFailedRate) {
        this.loggedFailedRate = loggedFailedRate;
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
    }

    public boolean getIsAuthorize() {
        return isAuthorize;
    }

    public void setIsAuthorize(boolean isAuthorize) {
        this.isAuthorize = isAuthorize;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public String getImageIdString() {
        return imageIdString;
    }

    public void setImageIdString(String imageIdString) {
        this.imageIdString = imageIdString;
    }

    public boolean getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTagJsonStr() {
        return tagJsonStr;
    }

    public void setTagJsonStr(String tagJsonStr) {
        this.tagJsonStr = tagJsonStr;
    }

    public String getCategoryJsonStr() {
        return categoryJsonStr;
    }

    public void setCategoryJsonStr(String categoryJsonStr) {
        this.categoryJsonStr = categoryJsonStr;
    }

    public String getEventJsonStr() {
        return eventJsonStr;
    }

    public void setEventJsonStr(String eventJsonStr) {
        this.eventJsonStr = eventJsonStr;
    }

    public String getEventIdJsonStr() {
        return eventIdJsonStr;
    }

    public void setEventIdJsonStr(String eventIdJsonStr) {
        this.eventIdJsonStr = eventIdJsonStr;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(String videoInfo) {
        this.videoInfo = videoInfo;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Boolean getSyncToToutiao() {
        return syncToToutiao;
    }

    public void setSyncToToutiao(Boolean syncToToutiao) {
        this.syncToToutiao = syncToToutiao;
    }

    public Boolean getSyncToDouyin() {
        return syncToDouyin;
    }

    public void setSyncToDouyin(Boolean syncToDouyin) {
        this.syncToDouyin = syncToDouyin;
    }

    public int getCircleCount() {
        return circleCount;
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    public String getPublishFromCircleId() {
        return publishFromCircleId;
    }

    public void setPublishFromCircleId(String publishFromCircleId) {
        this.publishFromCircleId = publishFromCircleId;
    }

    public String getPublishFromCircleName() {
        return publishFromCircleName;
    }

    public void setPublishFromCircleName(String publishFromCircleName) {
        this.publishFromCircleName = publishFromCircleName;
    }

    public String getOtherInfoString() {
        return otherInfoString;
    }

    public void setOtherInfoString(String otherInfoString) {
        this.otherInfoString = otherInfoString;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /** The extra publish facts stored with the row, or null when there are none. */
    public VideoDbManager.VideoOtherInfo getOtherInfo() {
        if (TextUtils.isEmpty(otherInfoString)) {
            return null;
        }
        try {
            return JsonUtil.fromJson(otherInfoString, VideoDbManager.VideoOtherInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
