/*
 * Collects what a picture post needs for publishing: chosen photos, text, tags, grouping, event
 * and competition data, music, sync flags and upload bookkeeping. clone gives a copy whose main
 * lists can be edited without touching the original, while the items and models inside them stay
 * shared. The music getters turn a missing model into the id 0. getFirstBlueprintIndex scans the
 * photos for the first one with one specific filter type and a frame other than one excluded frame
 * name.
 */
package com.ss.android.evvidex.common.entity;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.ss.android.evvidex.common.model.bean.MusicModel;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;
import com.ss.android.evvidex.main.model.VideoUploadAuthModel;
import com.ss.android.evvidex.publish.model.FrameModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

@KeepClassAndMembers
public class PicBlogEntity extends BaseEntity implements Serializable, Cloneable {

    /**
     * Reported when no background music is set; getMusicId returns the same value 0 for a missing
     * musicModel.
     */
    public static final long NO_MUSIC_ID = 0L;

    //待发布的图片列表
    public List<PhotoUpImageItem> mSelectedPhotoList = new ArrayList<>();
    public List<PhotoUpImageItem> tccBgList = new ArrayList<>();
    public List<PhotoUpImageItem> tccWaterMarkList = new ArrayList<>();
    //作品描述
    public String description;
    //作品标注
    public List<String> tags;
    //作品所属分组类型
    public List<String> groups;
    //作品所属分组名字
    public String category;
    //作品poiId
    public String poiId;

    public int id;

    //作品所属分组ID
    public int category_id;

    public int isSelf = 0;

    public String compressedDirName;

    public String type = "multi-photo";

    public int isAuth = -1;

    //上传参数
    public List<String> eventIdList = new ArrayList<>();

    public String eventName = "";

    public String eventType = "";

    public VideoUploadAuthModel videoUploadAuthModel;

    /**
     * IdentityHashMap compares keys by reference, so two equal strings built separately stay as
     * separate entries.
     */
    public IdentityHashMap<String, String> uploadedMap;

    public long getMusicId() {
        if (musicModel == null) {
            return 0;
        } else {
            return musicModel.musicId;
        }
    }

    public long getBackgroundMusicId() {
        if (backgroundMusic == null) {
            return NO_MUSIC_ID;
        } else {
            return backgroundMusic.musicId;
        }
    }

    @Nullable
    private MusicModel musicModel;

    @Nullable
    public MusicModel getMusicModel() {
        return musicModel;
    }

    public void setMusicModel(MusicModel musicModel) {
        this.musicModel = musicModel;
    }

    public MusicModel backgroundMusic;

    //作品的ID
    public String post_id;

    //作品的是否可以显示在推荐页(TOUTIAO)
    public int syncToToutiao = 0;
    public int syncToDouyin = 0;
    public int syncAllToDouyin = 0;

    public String title;

    public boolean isFromDraft = false;

    @Nullable
    public TagEntity fromCircle = null;
    public boolean isNewMusicAlbum = false;
    public boolean needNotifyProgressEvent = true;
    public boolean needCacheTaskWhenFailed = true;
    public int machineTags = 0;
    public int checkedMachineTags = 0;
    //摄影达人写真名称
    public String evvidexChaoName = "";
    public String submitCompetitionName = "";
    public String submitCompetitionType = "";

    public Boolean hasDescriptionTemplateClick = false;

    //用户是否同意投稿
    public Boolean shouldContribution = false;

    //作者手动填写的标签
    public String postTag = "";

    @Nullable
    public PublishExtraParam publishExtraParam;

    //图片发布的unEnableTagList
    public List<String> unEnabledEventTags;

    //图片用户搜索或者推荐得出的话题
    public List<String> userSelectEventTags;

    @Expose
    public long logStartTimeMs = -1;

    public boolean isLiveBlog = false;

    public PicBlogEntity() {
    }

    @Override
    public PicBlogEntity clone() {
        try {
            PicBlogEntity vo = (PicBlogEntity) super.clone();
            // These lists are re-created, so adding to or removing from them in the copy leaves
            // the original lists unchanged. The elements are still the same objects. Fields not
            // reassigned here keep whatever super.clone gave them.
            vo.mSelectedPhotoList = new ArrayList<>();
            vo.mSelectedPhotoList.addAll(mSelectedPhotoList);
            vo.tags = new ArrayList<>();
            vo.tags.addAll(tags);
            vo.groups = new ArrayList<>();
            vo.groups.addAll(groups);
            // Models are assigned by reference, so the copy shares the same MusicModel and
            // PublishExtraParam objects with the original.
            vo.musicModel = musicModel;
            vo.backgroundMusic = backgroundMusic;
            vo.poiId = poiId;
            vo.hasDescriptionTemplateClick = hasDescriptionTemplateClick;
            vo.publishExtraParam = publishExtraParam;
            vo.unEnabledEventTags = new ArrayList<>();
            vo.unEnabledEventTags.addAll(unEnabledEventTags);
            
            return vo;
        } catch (CloneNotSupportedException e) {
            // When cloning is refused, callers receive null rather than an exception.
            e.printStackTrace();
            return null;
        }
    }


    public int getFirstBlueprintIndex() {
        // A null or empty list gives -1 without scanning.
        if (mSelectedPhotoList == null || mSelectedPhotoList.size() == 0) return -1;

        for (int i = 0; i < mSelectedPhotoList.size(); i++) {
            PhotoUpImageItem model = mSelectedPhotoList.get(i);
            // Example: for photos [other type, matching type with a null frame, matching type with
            // a non-excluded frame], index 0 fails the type test, index 1 is skipped for its null
            // frame, and 2 is returned.
            if (model.filterModel.getFilterType().equals("古典蓝晒")) {
                FrameModel frameModel = model.filterModel.getFrameModel();
                if (frameModel != null && !frameModel.getFrameName().equals("无边框")) {
                    return i;
                }
            }
        }
        return -1;
    }
}
