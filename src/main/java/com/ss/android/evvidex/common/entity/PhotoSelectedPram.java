/*
 * Carries the state of a photo or video selection screen. Callers set the input fields before
 * opening it, and fields such as topicList and evvidexChaoName are read back afterwards. The
 * static helpers split a mixed list of MediaItem objects into photos and a single video, and turn
 * photos into file paths. They do not touch the instance fields. Instances are also stored as JSON
 * through PhotoSelectedPramConverter, so renaming a field can leave older stored JSON unread.
 */
package com.ss.android.evvidex.common.entity;

import androidx.annotation.Nullable;

import com.ss.android.evvidex.common.model.bean.MusicModel;
import com.ss.android.evvidex.common.model.bean.TagModel;
import com.ss.android.evvidex.feed.model.EventInfoModel;
import com.ss.android.evvidex.feed.model.FilterDetailModel;
import com.ss.android.evvidex.topic.model.TagInfoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectedPram implements Serializable {

    public List<PhotoUpImageItem> selectPhotoList = new ArrayList<>();
    public List<PhotoUpImageItem> tccBgList = new ArrayList<>();
    public List<PhotoUpImageItem> tccWaterMarkList = new ArrayList<>();
    /**
     * Only one video is carried, which matches getSelectedVideo returning just the first video it
     * finds.
     */
    public VideoUpItem selectVideo;

    public boolean isLivePhoto;
    // input
    public boolean useCamera = false;
    public boolean tryFilter = false;
    public boolean clickAdjustment = false;
    public boolean useAdjustment = false;

    // input
    public int maxSelectImageCount = -1;
    public boolean needShowMaxImageCount = false;
    public boolean commentMode = false;

    // input
    public int filterMinImageWidth = -1;
    public int filterMinImageHeight = -1;
    public int position;
    // input
    public int isSelf = 0;
    @Nullable
    // input 拍摄结束使用的滤镜
    public FilterDetailModel filterDetailModel;
    // input
    @Nullable
    public MusicModel musicModel;
    // input
    @Nullable
    public MusicModel backgroundMusicModel;
    @Nullable
    public String selectedEffectId = "";
    public String from; // 进入页面对应的tab名字 for log
    public String beatTemplatePreviewImagePath = "";
    public String logBeatVideoName = "";
    @Nullable
    public String momentType = "";
    public boolean showSearchMusic = false;

    @Nullable
    // input
    public String eventId;
    @Nullable
    public String eventName;
    @Nullable
    public String eventType;

    // input
    public ArrayList<String> eventCategories = new ArrayList<String>();
    // input
    public ArrayList<TagEntity> circleTags = new ArrayList<>();
    // input
    public ArrayList<TagModel> editableCircleTags = new ArrayList<>();

    // input
    @Nullable
    public TagInfoModel tagInfoModel = null;

    // input
    public String siteId;

    // input
    public String submitCompetitionName = "";

    // input
    public String submitCompetitionType = "";

    // input
    public ArrayList<TagEntity> TagEntityList = new ArrayList<>();

    // input
    public EventInfoModel mEventInfo = null;

    // input
    public int feedsSwitch = -1;

    // input
    public ArrayList<String> tagList = new ArrayList<>();

    // return 话题列表
    public ArrayList<String> topicList = new ArrayList<>();

    // return 摄影达人写真名称
    public String evvidexChaoName = "";



    /**
     * 获取选择的图片列表
     */
    public static ArrayList<PhotoUpImageItem> getSelectedPhotos(List<MediaItem> uploadItemList) {
        ArrayList<PhotoUpImageItem> photoUpImageItems = new ArrayList<>();
        for (MediaItem item : uploadItemList) {
            // instanceof keeps only photo items, in their original order. Videos and other
            // MediaItem subtypes are dropped, an empty input gives an empty list, and a null list
            // throws from the for-each.
            if (item instanceof PhotoUpImageItem){
                photoUpImageItems.add((PhotoUpImageItem)item);
            }
        }
        return photoUpImageItems;
    }

    @Nullable
    public static VideoUpItem getSelectedVideo(List<MediaItem> uploadItemList) {
        for (MediaItem item : uploadItemList) {
            // Returns the first VideoUpItem in list order and ignores any later ones. The result
            // is null when the list holds no video, including when it is empty.
            if (item instanceof VideoUpItem){
                return (VideoUpItem) item;
            }
        }
        return null;
    }

    public static ArrayList<String> getPathList(List<PhotoUpImageItem> photoUpImageItems) {
        // The list is sized up front because exactly one path is added per photo. getFilePath
        // returns an empty string rather than null for a photo without a path, so the result holds
        // no nulls.
        ArrayList<String> list = new ArrayList<>(photoUpImageItems.size());
        for (PhotoUpImageItem photoUpImageItem : photoUpImageItems) {
            list.add(photoUpImageItem.getFilePath());
        }
        return list;
    }

    public Boolean isSelectingVideoCover() {
        // A null from gives false instead of throwing, and the boxed result is never null.
        return from != null && from.equals("select_video_cover");
    }
}
