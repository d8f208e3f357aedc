package com.ss.android.evvidex.common.model.bean;

import com.google.gson.JsonElement;
import com.ss.android.evvidex.circle.model.RecommendCircleListModel;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;
import com.ss.android.evvidex.feed.model.FeedHotContributionModel;
import com.ss.android.evvidex.feed.model.FeedHotTopicModel;
import com.ss.android.evvidex.feed.model.MomentCard;
import com.ss.android.evvidex.publish.circle.TCCollection;
import com.ss.android.evvidex.wallpaper.model.FeedWallpaperListResult;

import java.io.Serializable;

/**
 * One item of a feed answer: {"type": ..., "entry": {...}}. The entry arrives raw; the list
 * handlers read it into the typed field that matches type (post, film and like-post into
 * postCard, video and new_film into videoCard, site into siteCard, ...) and then drop it.
 */
@KeepClassAndMembers
public class FeedCard implements Serializable {

    public String type;
    public JsonElement entry;
    public String rqt_id;

    /** Marked as seen by the user (the server's is_marked). */
    public boolean is_marked;

    /** Set on a card the user just published or shared, so it is shown with the share prompt. */
    public transient boolean powerShare;

    public PostCard postCard;
    public VideoCard videoCard;
    public SiteCard siteCard;
    public com.ss.android.evvidex.common.model.SiteModel siteModel;
    public TagCard tagCard;
    public BannerCard bannerCard;
    public EventCard eventCard;
    public AssignmendCard assignmendCard;
    public SiteGroupCard siteGroupCard;
    public TopicListModel topicListModel;
    public TopicListModel topicRecommendListModel;
    public HomepageMessage homepageMessage;
    public FeedWallpaperListResult wallpaperListModel;
    public CourseGroup courseGroup;
    public MomentCard momentCard;
    public OpenEvent openEvent;
    public FeedHotContributionModel hotSellPostCard;
    public PaidCourseListResult paidCourseListResult;
    public LinkDump linkDump;
    public FeedHotTopicModel recommendTopicModel;
    public FeedLeaderBoardUserModel leaderBoardUserModel;
    public TCCollection collectionCard;
    public RecommendCircleListModel recommendCircleListModel;
    public ScoreCard scoreCard;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JsonElement getEntry() {
        return entry;
    }

    public void setEntry(JsonElement entry) {
        this.entry = entry;
    }

    public boolean is_marked() {
        return is_marked;
    }

    public boolean isPost() {
        return "post".equals(type) || "like-post".equals(type) || "film".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type) || "new_film".equals(type);
    }
}
