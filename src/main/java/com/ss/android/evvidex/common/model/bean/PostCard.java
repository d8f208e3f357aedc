/*
 * Models a feed post card on top of the post base type, adding circle and topic flags, search
 * data, display-layout state and author shortcuts. Circle checks compare the topics list with
 * circleTag, matching by tag name for work-top and by tag id for owner star and ownership. getTags
 * inserts an equipment tag at the head of the inherited tags list, and isBlueprintPost reads that
 * same list. Feed text and the share-dialog type are derived from the post type, title, content,
 * deletion and reward state, and the signed-in user's id.
 */
package com.ss.android.evvidex.common.model.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.entity.TagEntity;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;
import com.ss.android.evvidex.detail.model.CommentModel;
import com.ss.android.evvidex.feed.model.FeedExtraInfoModel;
import com.ss.android.evvidex.feed.model.GuideSyncToDYModel;
import com.ss.android.evvidex.topic.model.TagInfoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@KeepClassAndMembers
public class PostCard extends Post implements Serializable {
    public final static String POST_CARD_TYPE_PHOTO = "photo";
    public final static String POST_CARD_TYPE_TEXT = "text";

    /**
     * Starts as an empty list, so callers can add to it without a null check.
     */
    public List<SiteBase> users = new ArrayList<>();
    private List<SiteEntity> sites;
    /**
     * Read by the circle checks below; a null or empty list makes each of them return false.
     */
    public @Nullable ArrayList<TagModel> topics;
    public List<List<ImageEntity>> mItemList;//每行Item(绑定了view)
    public int rewards;

    /**
     * Search context for this card; rank starts at 0 and request id as an empty string until a
     * search result fills them.
     */
    public int searchRank = 0;
    public @Nullable String requestId = "";
    @SerializedName("search_attached_info")
    public String searchAttachedInfo = "";

    /**
     * 是否是工作置顶
     */
    @SerializedName("is_top")
    public Boolean isWorkTop = false;

    @SerializedName("is_hot")
    public boolean isHot = false;
    /**
     * 是否是作者置顶的作品
     */
    @SerializedName("is_owner_top")
    public boolean isOwnerTop  = false;

    /**
     * Flat list of every image on the post, next to mItemList, which holds the same kind of items
     * split into rows.
     */
    public List<ImageEntity> allImageList;

    /**
     * TS保全平台保全状态
     */
    @SerializedName("ledger_status")
    public int ledger_status = 0;

    @SerializedName("ledger_success_img_id")
    public String ledger_success_img_id = "";

    @SerializedName("attend_event")
    public AttendEventModel attendEvent;

    /**
     * 改版之前的最后一个活动
     */
    @SerializedName("last_event")
    public TagInfoModel lastEvent = null;

    @SerializedName("is_tag_excellent")
    public boolean isStarWork = false;

    @SerializedName("is_tag_excellent_v2")
    public boolean isExcellent = false;

    /**
     * The JSON key is matched exactly as written here, so it must not be respelled without the
     * server changing too.
     */
    @SerializedName("photograhpy_comment_img_urls")
    public ArrayList<String> photoCommentImgUrls = new ArrayList<>();

    @SerializedName("text_img_urls")
    public ArrayList<String> textImgUrls = new ArrayList<>();

    public @Nullable TagEntity toTopTag = null;

    @SerializedName("comment_list")
    public @Nullable List<CommentModel> commentList;

    @SerializedName("comment_best")
    public @Nullable CommentModel commentBest;

    /**
     * 标志该post是否来自精选课程页面
     */
    public boolean postFromCourseSelect = false;
    // Set on the card just published by this user, so its row can offer sharing at once.
    public boolean justPost = false;

    // UI状态标志
    public ImageEntity selectedImgItem;
    public ImageEntity termSelectedImgItem;//学期选择图片
    /**
     * Display size computed for layout, kept apart from any size the server sends.
     */
    public double showWidth;
    public double showHeight;
    public @Nullable String moreType;

    /**
     * Reached through getRecomType and setRecomType rather than directly.
     */
    private RecomType recom_type;

    @Nullable
    public FeedExtraInfoModel extraInfoModel;

    @Nullable
    public GuideSyncToDYModel guideSyncToDYModel;

    /**
     * 教程是否精选
     */
    @SerializedName("is_selected")
    public boolean isSelected = false;

    /**
     * 主页置顶作品的介绍气泡显示选项
     */
    @SerializedName("page_show_bubble")
    public int showTipOption = 0;

    /**
     * Starts at -1 until a value is assigned.
     */
    @Nullable
    public int workRankRes = -1;

    /**
     * Circle context for this card; when null, every owner check below returns false.
     */
    @Nullable
    public TagModel circleTag = null;
    /**
     * <p>判断作品是否是圈子作品工作置顶</>
     */
    public boolean isCircleWorkTop(String circleName) {
        // Delegates with this card's own topics, so the static form can also be used on a bare
        // topic list.
        return isCircleWorkTop(topics, circleName);
    }

    /**
     * <p>判断作品是否是圈子作品工作置顶</>
     */
    public static boolean isCircleWorkTop(ArrayList<TagModel> topics, String circleName) {
        // A null or empty circle name never matches, so no work counts as top.
        if (TextUtils.isEmpty(circleName)) {
            return false;
        }
        if (topics == null || topics.isEmpty()) {
            return false;
        }
        // Only the first topic whose name equals circleName decides: with topics A(top=false),
        // A(top=true) and name A the result is false.
        for (TagModel topic : topics) {
            if (circleName.equals(topic.getTagName())) {
                return topic.isTopWork;
            }
        }
        return false;
    }

    /**
     * Returns the star flag of the topic whose id equals the circle tag's id, and only when the
     * circle tag is an owner tag; a missing topics list, a missing circle tag or no matching topic
     * gives false.
     */
    public boolean getOwnerWorkStar() {
        if (topics == null) {
            return false;
        }
        if (circleTag == null) {
            return false;
        }
        if (!circleTag.isOwnerTag()) {
            return false;
        }
        for (TagModel topic : topics) {
            if (topic.getTagId() == circleTag.getTagId()) {
                return topic.isStarWork;
            }
        }
        return false;
    }

    /**
     * True only when an owner circle tag exists and a topic with the same id is present; unlike
     * getOwnerWorkStar it ignores that topic's star flag.
     */
    public boolean isOwner() {
        if (circleTag == null) {
            return false;
        }
        if (topics == null) {
            return false;
        }
        if (!circleTag.isOwnerTag()) {
            return false;
        }
        for (TagModel topic : topics) {
            if (topic.getTagId() == circleTag.getTagId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null both when there is no circle tag and when it is not an owner tag, so callers
     * must null-check.
     */
    public TagModel getOwnerTag() {
        if (circleTag != null && circleTag.isOwnerTag()) {
            return circleTag;
        }
        return null;
    }


    /**
     * The tag id turned into text with String.valueOf must equal circleId exactly; an id printing
     * as 42 matches "42" but not " 42", and a null circleId never matches.
     */
    public boolean canStarWork(String circleId) {
        if (circleTag != null && TextUtils.equals(String.valueOf(circleTag.getTagId()), circleId)) {
            return circleTag.isOwnerTag();
        }
        return false;
    }

    public RecomType getRecomType() {
        return recom_type;
    }

    public void setRecomType(RecomType recomType) {
        this.recom_type = recomType;
    }

    public List<SiteEntity> getSites() {
        return sites;
    }

    public void setSites(List<SiteEntity> sites) {
        this.sites = sites;
    }

    /**
     * TextUtils.equals treats a null type as different from "text", so a post with no type counts
     * as non-text.
     */
    public boolean isPostText() {
        return TextUtils.equals(getType(), POST_CARD_TYPE_TEXT);
    }

    //是否影片作品
    public boolean isFilm() {
        // A film is a non-text post whose music model has a positive music id; a null music model
        // or an id of 0 means a plain photo post.
        return !isPostText() && musicModel != null && musicModel.musicId > 0;
    }

    @Override
    public List<TagEntity> getTags() {
        // Adds an equipment tag only when equip has both a display name and a url; otherwise the
        // inherited list is returned as is, possibly null.
        if (equip != null && !TextUtils.isEmpty(equip.getDisplayName()) && !TextUtils.isEmpty(equip.getUrl())) {
            // Creates the list on demand so the equipment tag can be stored even when no tags were
            // received.
            if (tags == null) {
                tags = new ArrayList<>();
            }
            // When the first tag already reports itself as equipment, the list is returned
            // unchanged instead of gaining another entry.
            if (tags.size() > 0 && tags.get(0).isEquipmentTag()) {
                return tags;
            }
            TagEntity tagEntity = new TagEntity();
            tagEntity.type = "equipment";
            tagEntity.url = equip.getUrl();
            tagEntity.tag_name = equip.getDisplayName();
            // 把器材保存到第一个位置
            tags.add(0, tagEntity);
        }
        return tags;
    }

    /**
     * These author getters fall back to "", 0 or false when site is null, so callers need no null
     * check on site.
     */
    public String getSiteId() {
        return site != null ? site.site_id : "";
    }

    public String getSiteName() {
        return site != null ? site.name : "";
    }

    public String getSiteIconUrl() {
        return site != null ? site.getIcon() : "";
    }

    public int getVerifications() {
        return this.site != null ? this.site.verifications : 0;
    }


    public int getFollowers() {
        return site != null ? site.followers : 0;
    }


    public boolean isFollowing() {
        return site != null && site.is_following;
    }

    public boolean isFollower() {
        return site != null && site.is_follower;
    }

    /**
     * Does nothing when site is null, so the new follow state is not kept anywhere.
     */
    public void setFollowing(boolean state) {
        if (site != null) {
            site.is_following = state;
        }
    }

    @SerializedName("poi_data")
    public PoiModel poiModel;

    @SerializedName("rank")
    public int rank;

    @SerializedName("vote")
    public int vote;

    @SerializedName("sub_type")
    public String subType;

    /**
     * Joins title and body with a middle dot; text posts use excerpt as the body, others use
     * getContent(). Title "Dusk" and content "Sea" give "Dusk·Sea", an empty title gives just
     * "Sea", and both empty give "".
     */
    public String getFeedContent() {
        StringBuilder builder = new StringBuilder();
        if (title != null && !title.isEmpty()) {
            builder.append(title);
        }
        String content = isPostText() ? excerpt : getContent();
        if (content != null && !content.isEmpty()) {
            if (builder.length() > 0) {
                builder.append("·");
                builder.append(content);
            } else {
                builder.append(content);
            }
        }

        return builder.toString();
    }

    /**
     * Same body choice as getFeedContent but without the title; returns "" when the body is null
     * or empty.
     */
    public String getFeedContentWithNoTitle() {
        StringBuilder builder = new StringBuilder();
        String content = isPostText() ? excerpt : getContent();
        if (content != null && !content.isEmpty()) {
            builder.append(content);
        }
        return builder.toString();
    }

    public boolean isBlueprintPost() {
        // Reads through getTags, so an equipment tag may be inserted into tags as a side effect
        // before the scan.
        List<TagEntity> blueprintTags = getTags();
        if (blueprintTags == null || blueprintTags.size() == 0) {
            return false;
        }

        for (TagEntity tag : blueprintTags) {
            // A single tag with this literal name is enough to mark the post.
            if (tag != null && tag.tag_name.equals("古典蓝晒")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Chooses the share-dialog type from three facts: whether the signed-in user wrote the post,
     * whether it is a text post, and then isDelete() for the user's own posts or rewardable for
     * others. For example, another user's rewardable photo post maps to
     * dialog_share_recommend_blog_pic_reward.
     */
    public String mapFromShareDialogTypeToMoreType() {
        if (TextUtils.equals(AccountManager.instance().getUserId(), this.getAuthor_id())) {
            //是自己微详情
            if (isPostText()) {
                //自己的图文
                if (this.isDelete()) {
                    return "dialog_share_blog_text";
                }
                return "dialog_share_recommend_blog_text";
            } else {
                //自己的图片
                if (this.isDelete()) {
                    return "dialog_share_blog_pic_self";
                }
                return "dialog_share_recommend_blog_pic";
            }

        } else {
            if (isPostText()) {
                if (this.rewardable) {
                    return "dialog_share_recommend_blog_text_reward";
                }
                return "dialog_share_feed_blog_text";
            } else {
                if (this.rewardable) {
                    return "dialog_share_recommend_blog_pic_reward";
                }
                return "dialog_share_recommend_blog_pic";
            }
        }
    }

    /**
     * Returns a boxed Boolean that is never null here; true only when subType is exactly "review".
     */
    public Boolean isPhotographyCommentPost() {
        return subType != null && subType.equals("review");
    }

    /**
     * Every post that is not text, films included, reports the photo type.
     */
    public String getPostContentType() {
        if (isPostText()) {
            return POST_CARD_TYPE_TEXT;
        } else {
            // photo 涵盖影片
            return POST_CARD_TYPE_PHOTO;
        }
    }

}
