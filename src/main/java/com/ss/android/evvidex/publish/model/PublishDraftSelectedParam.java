/*
 * Serializable holder for the choices made on a publish draft: flags, category, text fields,
 * location and selected lists.
 */
package com.ss.android.evvidex.publish.model;

import com.ss.android.evvidex.common.model.bean.TagModel;
import com.ss.android.evvidex.feed.model.EventInfoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishDraftSelectedParam implements Serializable {
    public boolean isAuth = false;
    public boolean isAllAuth = false;
    public boolean syncToToutiao = false;
    public boolean syncToDouyin = false; //视频图集同时同步到抖音
    public boolean allSyncToDouyin = false; //全部作品同时同步到抖音
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean musicPlayNeedMute = true; // 视频图集是否需要静音
    public int category_id;//视频分类
    public String category;//视频分类，保存title
    public String title;//视频标题
    public String device;//视频来源
    public String videoCoverPath;//视频封面
    public String description;//视频描述
    public String content;
    /**
     * The lists start empty rather than null, so callers can add to them without a check.
     */
    public List<String> selectedCategories = new ArrayList<>();
    public List<TagModel> selectedCircles = new ArrayList<>();
    public List<String> selectedTags = new ArrayList<>();
    /**
     * Video and photo contest selections are kept in separate lists.
     */
    public List<EventInfoModel> videoSelectedContests = new ArrayList<>();
    public List<EventInfoModel> photoSelectedContests = new ArrayList<>();
    public String poiItemId; //Poi点
    public String poiItemStr;
    public boolean isAIGC = false;
}
