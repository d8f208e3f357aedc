/*
 * Serializable Gson model describing one event. String constants list the values used for its
 * status, type, auth type and screen type, and most string fields start as empty strings. Category
 * entries carry a client-side isSelected flag. setCategorySelection sets that flag by
 * name-and-screen-name equality, and getCategorySelection returns the first flagged entry, which
 * the name helpers then read. deepClone builds a copy with fresh vote and category objects, so
 * changing the selection on a clone leaves the source untouched.
 */
package com.ss.android.evvidex.feed.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.model.UserModel;
import com.ss.android.evvidex.common.model.bean.MusicModel;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class EventInfoModel implements Serializable {

    // 活动状态
    public static final String EVENT_STATUS_OPEN = "open";
    public static final String EVENT_STATUS_CLOSE = "closed";

    // 活动类型
    public static final String EVENT_TYPE_TOPIC = "topic";
    public static final String EVENT_TYPE_COMPETITION = "competition"; //有奖投稿
    public static final String EVENT_TYPE_BEAT_VIDEO = "beat_video";
    public static final String EVENT_TYPE_PHOTO_FILM = "photo_film";
    public static final String EVENT_TYPE_COMPETITION_LIST = "competition_page";
    public static final String EVENT_TYPE_VIDEO_COMPETITION = "video_competition";
    public static final String EVENT_TYPE_CROWD_TASK = "crowd_task";
    public static final String EVENT_TYPE_CONTRIBUTION_TASK = "contribution";
    public static final String EVENT_TYPE_THIRD_PARTY = "third_party";
    
    //活动审核类型
    public static final String EVENT_AUTH_TYPE_CODE = "code";//邀请码
    public static final String EVENT_AUTH_TYPE_FEISHU = "feishu";//飞书

    // 竞图筛选类型
    public static final String EVENT_SCREEN_TYPE_CASH = "cash";
    /**
     * isRankType compares this against eventSubType, while isCashType compares
     * EVENT_SCREEN_TYPE_CASH against eventScreenType.
     */
    public static final String EVENT_SCREEN_TYPE_CASH_RANK = "rank";
    public static final String EVENT_SCREEN_TYPE_NORMAL = "normal";

    /**
     * Gson creates this class through its implicit no-argument constructor, so these initial
     * values remain for any key missing from the JSON.
     */
    @SerializedName("tag_id") @NotNull
    public String tagId = "";

    @SerializedName("tag_name") @NotNull
    public String tagName = "";

    @SerializedName("status") @NotNull
    public String status = "";

    @SerializedName("posts") @NotNull
    public String posts = "";

    @SerializedName("new_posts") @NotNull
    public String newPosts = "";

    @SerializedName("participants") @NotNull
    public String participants = "";

    @SerializedName("end_at") @NotNull
    public String endAt = "";

    @SerializedName("title") @NotNull
    public String title = "";

    @SerializedName("url") @NotNull
    public String url = "";

    @SerializedName("event_type") @NotNull
    public String eventType = "";

    @SerializedName("external_url") @NotNull
    public String externalUrl = "";

    @SerializedName("external_url_open_type") @NotNull
    public String externalUrlOpenType = "";

    @SerializedName("deadline") @NotNull
    public String deadline = "";

    @SerializedName("prize_desc") @NotNull
    public String prizeDesc = "";

    @SerializedName("prize_url") @NotNull
    public String prizeUrl = "";

    @SerializedName("introduction_url") @NotNull
    public String introductionUrl = "";

    @SerializedName("introduction_id")
    public int introductionId;

    @SerializedName("competition_type")
    public int competitionType;

    @SerializedName("remainingDays")
    public int remainingDays;

    @SerializedName("dueDays")
    public int dueDays;

    @SerializedName("image_count") @NotNull
    public String imageCount = "";

    @SerializedName("description") @NotNull
    public String description = "";

    @SerializedName("prize_description") @NotNull
    public String prizeDescription = "";

    @SerializedName("owner_site") @Nullable
    public UserModel ownerSite = null;

    @SerializedName("app_banner")
    public boolean appBanner;

    @SerializedName("images") @NotNull
    public ArrayList<String> images = new ArrayList<>();

    @SerializedName("is_invited")
    public boolean isInvited = false;

    @SerializedName("app_url") @NotNull
    public String appUrl = "";

    @SerializedName("category")
    public ArrayList<String> categoryList = new ArrayList<>();

    @SerializedName("category_v2")
    public ArrayList<EventCategoryModel> eventCategoryModelList = new ArrayList<>();

    @SerializedName("total_money_reward")
    public int totalMoneyReward = 0;

    @SerializedName("progress")
    public int progress = 0;

    @SerializedName("event_screen_type")
    public String eventScreenType = "";

    @SerializedName("event_sub_type")
    public String eventSubType = "";

    @SerializedName("exist_selected_works")
    public boolean existSelectedWork = false;

    /**
     * The JSON key differs from the field name. The value -1 remains when the key is absent, which
     * lets callers tell "not sent" apart from 0 or 1.
     */
    @SerializedName("isAuthorTK")
    public int isAuth = -1;
    @SerializedName("auth_type")
    public String authType = "";

    @SerializedName("music")
    public MusicModel musicModel = null;

    @SerializedName("is_packet")
    public Boolean isPacketEvent = false;

    public Boolean canNotCancel = false;

    @SerializedName("is_douyin_competition") // 判断是否是抖音大赛
    public Boolean isDouyinCompetition = false;

    @SerializedName("vote")
    @Nullable public Vote vote = null;

    @SerializedName("custom_tabs")
    @Nullable public ArrayList<CustomTab> customTabs = null;

    public Boolean selected = false;

    /**
     * 下面是一些通用逻辑
     */

    public boolean isCashType() {
        // This is an exact, case-sensitive match, unlike isPhotoFilm, which ignores case.
        return eventScreenType.equals(EVENT_SCREEN_TYPE_CASH);
    }

    // 是否是现金分级活动
    public boolean isRankType() {
        return eventSubType.equals(EVENT_SCREEN_TYPE_CASH_RANK);
    }

    /**
     * Static and null-tolerant: a null type gives false, and "PHOTO_FILM" matches as well as
     * "photo_film".
     */
    public static boolean isPhotoFilm(@Nullable String eventType) {
        return eventType != null && eventType.equalsIgnoreCase(EVENT_TYPE_PHOTO_FILM);
    }

    /**
     * TextUtils.isEmpty also covers a null tagId, which returns "". Otherwise tagId and eventType
     * are placed into a fixed query string in that order.
     */
    public String getJumpUrl() {
        if (TextUtils.isEmpty(tagId)) {
            return "";
        }
        return "evvidex://?id=" + tagId + "&type=event&event_type=" + eventType;
    }

    // 是否是子分类活动
    @SerializedName("is_sub_category")
    public Boolean isSubCategory = false;

    // 子活动关联的父活动id
    @SerializedName("parent_event_id")
    public String parentEventId = "";

    // 活动简称
    @SerializedName("abbr_title")
    public String abbreviatedTitle = "";

    /**
     * 分类模型
     */

    public static class EventCategoryModel implements Serializable {

        public static final String EVENT_CATEGORY_ALL = "全部";

        public String name = "";

        @SerializedName("screen_name")
        public String screenName = "";

        @SerializedName("is_live_photo")
        public int isLivePhoto = 0; // 是否是实况照

        /**
         * Not used by equals, hashCode or deepClone, so a cloned category keeps the default ""
         * here.
         */
        @SerializedName("tag_id")
        public String tagId = "";

        /**
         * This flag has no JSON key. setCategorySelection writes it and getCategorySelection reads
         * it.
         */
        public boolean isSelected = false; // 是否选中此分类

        /**
         * Only name and screenName count toward equality, so a selected entry equals its
         * unselected clone. This is how setCategorySelection matches a selection taken from
         * another copy of the list.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            EventCategoryModel model = (EventCategoryModel) o;
            return name.equals(model.name) &&
                    screenName.equals(model.screenName);
        }

        /**
         * Hashes the same two fields that equals compares, so equal entries also hash equally.
         */
        @Override
        public int hashCode() {
            return Objects.hash(name, screenName);
        }

        /**
         * Copies name, screenName, isSelected and isLivePhoto into a new object.
         */
        public EventCategoryModel deepClone() {
            EventCategoryModel cloneModel = new EventCategoryModel();
            cloneModel.name = this.name;
            cloneModel.screenName = this.screenName;
            cloneModel.isSelected = this.isSelected;
            cloneModel.isLivePhoto = this.isLivePhoto;
            return cloneModel;
        }
    }

    // 设置当前tab为选中分类，其他tab为未选中
    public void setCategorySelection(EventCategoryModel selection) {
        // A null selection clears every entry. Otherwise every entry equal to the selection is
        // flagged and all others are cleared. If two entries shared a name and screenName, both
        // would end up selected.
        for (EventCategoryModel model : eventCategoryModelList) {
            if (selection == null) {
                model.isSelected = false;
            } else {
                model.isSelected = model.equals(selection);
            }
        }
    }

    // 当前选中的分类
    public EventCategoryModel getCategorySelection() {
        // Returns the first flagged entry in list order, or null when none is flagged or the list
        // is empty.
        for (EventCategoryModel model : eventCategoryModelList) {
            if (model.isSelected) {
                return model;
            }
        }
        return null;
    }

    // 投稿任务的显示名称：活动简称（无简称时用活动名）-选中分类名
    public String getContributionTaskShowName(){
        // Expects a selected category, because screenName is read from the result without a null
        // check.
        EventCategoryModel eventCategory = getCategorySelection();
        StringBuilder stringBuilder = new StringBuilder();
        // A null or empty abbreviation falls back to tagName. For example, an empty abbreviation
        // with tagName "Spring" and a selected screenName "Photos" gives "Spring-Photos".
        if(abbreviatedTitle==null || TextUtils.equals(abbreviatedTitle, "")){
            stringBuilder.append(tagName).append("-");
        }else {
            stringBuilder.append(this.abbreviatedTitle).append("-");
        }
        stringBuilder.append(eventCategory.screenName);
        return stringBuilder.toString();
    }

    public String getEventShowName() {

        // With no categories, the event's own tagName is shown. Otherwise a selection is expected,
        // since the selected entry is dereferenced directly.
        if(this.eventCategoryModelList==null||this.eventCategoryModelList.isEmpty()){
            return this.tagName;
        }
        return getCategorySelection().screenName;
    }

    public String getEventName() {
        // Same rule as getEventShowName, but returns the category's name instead of its
        // screenName.
        if(this.eventCategoryModelList==null||this.eventCategoryModelList.isEmpty()){
            return this.tagName;
        }
        return getCategorySelection().name;
    }

    /**************** 活动投票相关 *********************/

    public static class Vote implements Serializable {

        @SerializedName("status")
        @NotNull
        public String status = "";

        // 剩余天数
        @SerializedName("remaining_days")
        public int remainingDays;

        // 当前投票环节
        @SerializedName("phase")
        public int phase;

        /**
         * Every field here is an immutable value, so copying them gives an independent Vote.
         */
        public Vote deepClone() {
            Vote vote = new Vote();
            vote.status = this.status;
            vote.remainingDays = this.remainingDays;
            vote.phase = this.phase;
            return vote;
        }
    }

    /**
     * 自定义tab
     */

    public static class CustomTab implements Serializable {

        @SerializedName("title")
        @NotNull
        public String title = "";

        @SerializedName("link_url")
        public String link_url;
    }

    /**
     * Strings are shared, which is harmless because they are immutable. ownerSite, musicModel and
     * the images list are shared by reference. Fields not assigned here, such as externalUrl,
     * externalUrlOpenType, isSubCategory and parentEventId, keep their defaults in the clone.
     */
    public EventInfoModel deepClone() {
        EventInfoModel cloneModel = new EventInfoModel();
        cloneModel.tagId = this.tagId;
        cloneModel.tagName = this.tagName;
        cloneModel.status = this.status;
        cloneModel.posts = this.posts;
        cloneModel.newPosts = this.newPosts;
        cloneModel.participants = this.participants;
        cloneModel.endAt = this.endAt;
        cloneModel.title = this.title;
        cloneModel.url = this.url;
        cloneModel.eventType = this.eventType;
        cloneModel.deadline = this.deadline;
        cloneModel.prizeDesc = this.prizeDesc;
        cloneModel.prizeUrl = this.prizeUrl;
        cloneModel.introductionUrl = this.introductionUrl;
        cloneModel.introductionId = this.introductionId;
        cloneModel.competitionType = this.competitionType;
        cloneModel.remainingDays = this.remainingDays;
        cloneModel.dueDays = this.dueDays;
        cloneModel.imageCount = this.imageCount;
        cloneModel.description = this.description;
        cloneModel.prizeDescription = this.prizeDescription;
        cloneModel.ownerSite = this.ownerSite;
        cloneModel.appBanner = this.appBanner;
        // The clone and the source point at the same list, so adding an image to one shows up in
        // the other.
        cloneModel.images = this.images;
        cloneModel.appUrl = this.appUrl;
        cloneModel.isDouyinCompetition = this.isDouyinCompetition;
        cloneModel.totalMoneyReward = this.totalMoneyReward;
        cloneModel.progress = this.progress;
        cloneModel.eventScreenType = this.eventScreenType;
        cloneModel.eventSubType = this.eventSubType;
        if (this.vote == null) {
            cloneModel.vote = null;
        } else {
            // Vote is copied into a new object, so editing the clone's vote leaves the source
            // unchanged.
            cloneModel.vote = this.vote.deepClone();
        }
        if (this.customTabs == null) {
            cloneModel.customTabs = null;
        } else {
            // The list is new, but it holds the same CustomTab objects as the source.
            cloneModel.customTabs = new ArrayList<>(this.customTabs);
        }
        cloneModel.isInvited = this.isInvited;
        cloneModel.categoryList = new ArrayList<>(this.categoryList);
        // Each category is cloned into the clone's fresh empty list. Toggling isSelected on the
        // clone therefore never changes the source's selection.
        for (EventCategoryModel categoryModel : this.eventCategoryModelList) {
            cloneModel.eventCategoryModelList.add(categoryModel.deepClone());
        }
        cloneModel.isAuth = this.isAuth;
        cloneModel.authType = this.authType;
        cloneModel.musicModel = this.musicModel;
        cloneModel.isPacketEvent = this.isPacketEvent;
        cloneModel.canNotCancel = this.canNotCancel;
        cloneModel.selected = this.selected;
        cloneModel.abbreviatedTitle = this.abbreviatedTitle;
        return cloneModel;
    }

    /**
     * With high quality requested and a non-null first image, index 0 is returned. Otherwise index
     * 1 is used when present. For example, ["a","b"] gives "a" when high quality is requested and
     * "b" when it is not, while ["a"] without high quality gives "".
     */
    public String getEventCover(boolean isSupportHighQuality) {
        if (images == null || images.isEmpty()) {
            return "";
        } else {
            if (isSupportHighQuality && this.images.get(0) != null) {
                return this.images.get(0);
            } else if (this.images.size() >= 2 && this.images.get(1) != null) {
                return this.images.get(1);
            } else {
                return "";
            }
        }
    }
}
