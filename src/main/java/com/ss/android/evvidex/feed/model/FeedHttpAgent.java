/*
 * Builds query parameters and endpoint URLs for feed, event, favorite, dislike, score, course and
 * topic requests, then hands each one to HttpAgent with the caller's response handler. The methods
 * hold no state and return nothing, so results reach the caller only through the handler. Paging
 * comes from the Pager passed in. Two methods read AppSettingManager's feed-UI setting to add a
 * "new-feed" flag. Several URLs are Urls templates that String.format fills with an id before the
 * call.
 */
package com.ss.android.evvidex.feed.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.CourseSelectedWorkModel;
import com.ss.android.evvidex.common.model.bean.PaidCourseListResult;
import com.ss.android.evvidex.common.model.entity.FeedListResult;
import com.ss.android.evvidex.common.model.entity.TagBlogListResult;
import com.ss.android.evvidex.common.net.Pager;
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel;
import com.ss.android.evvidex.mine.model.FeedListResponseHandler;
import com.ss.android.evvidex.publish.model.RecommendTopicModel;
import com.ss.android.evvidex.topic.model.EmptyResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.HttpAgent;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;
import platform.http.result.FailedResult;
import platform.util.action.Action0;

public class FeedHttpAgent {

    /**
     * Delegates with an empty anchorEntryId, which the isEmpty check in the eight-argument form
     * drops, so no anchor_entry_id is sent.
     */
    public static void getFeedData(Pager pager, boolean loadMore, String postId, String videoId, String topPostId, boolean show_moment, @NotNull FeedListResponseHandler<FeedListResult> handler) {
       getFeedData(pager, loadMore, postId, videoId, topPostId, show_moment, "", handler);
    }

    /**
     * On load-more, the caller's pager supplies the page parameters, and post_id and video_id mark
     * where to continue. On refresh, a new Pager is used and those two ids are ignored. topPostId,
     * show_moment, the new-feed flag and the anchor apply in both modes.
     */
    public static void getFeedData(Pager pager, boolean loadMore, String postId, String videoId, String topPostId, boolean show_moment, String anchorEntryId, @NotNull FeedListResponseHandler<FeedListResult> handler) {
        Map<String, String> params = new HashMap<>();
        if (loadMore) {
            pager.addToMap(params);
            params.put("type", "loadmore");
            if (!TextUtils.isEmpty(postId)) {
                params.put("post_id", postId);
            }
            if (!TextUtils.isEmpty(videoId)) {
                params.put("video_id", videoId);
            }
        } else {
            // Refresh ignores the passed pager, so paging comes from a new Pager's values whatever
            // state the caller's pager holds.
            Pager.newPager().addToMap(params);
            params.put("type", "refresh");
        }
        if (!TextUtils.isEmpty(topPostId)) {
            params.put("top_post_id", topPostId);
        }
        // Sent as "1" or "0"; for example, true gives show_moment=1.
        params.put("show_moment", String.valueOf(show_moment?1:0));
        // Only the setting value 1 adds the flag; any other value leaves it out.
        if (AppSettingManager.getUseNewFeedUi() == 1) {
            params.put("new-feed", "1");
        }
        if (!TextUtils.isEmpty(anchorEntryId)) {
            params.put("anchor_entry_id", anchorEntryId);
        }
        HttpAgent.get(Urls.TC_ACTIVITY_GET_RECOMMEND, params, handler);
    }

    /**
     * Load-more-only variant on the same endpoint. Unlike getFeedData, it sends no video_id,
     * show_moment, new-feed or anchor parameters.
     */
    public static void getFeedMore(Pager pager, String postId, String topPostId, @NotNull JsonResponseHandler<FeedListResult> handler) {
        Map<String, String> params = new HashMap<>();
        pager.addToMap(params);
        params.put("type", "loadmore");
        if (!TextUtils.isEmpty(postId)) {
            params.put("post_id", postId);
        }
        if (!TextUtils.isEmpty(topPostId)) {
            params.put("top_post_id", topPostId);
        }
        HttpAgent.get(Urls.TC_ACTIVITY_GET_RECOMMEND, params, handler);
    }

    /**
     * Same refresh/load-more split as getFeedData, but for the topic feed and with an explicit
     * page size; for example, count 20 sends count=20 in both modes.
     */
    public static void getTopicFeedData(Pager pager, int count, boolean loadMore, @NotNull JsonResponseHandler<FeedListResult> handler) {
        Map<String, String> params = new HashMap<>();
        if (loadMore) {
            pager.addToMap(params);
            params.put("type", "loadmore");
        } else {
            new Pager().addToMap(params);
            params.put("type", "refresh");
        }
        params.put("count", String.valueOf(count));
        HttpAgent.get(Urls.TC_TOPIC_GET_NEW_FEEDS, params, handler);
    }

    public static void deleteBlogData(@NotNull String postId, @NotNull JsonResponseHandler<DeleBlogResultEntity> jsonResponseHandler) {
        // postId fills the URL template; the request carries no parameters.
        String url = String.format(Urls.TC_USER_DELTE_POST_DELETE, postId);
        HttpAgent.delete(url, null, jsonResponseHandler);
    }

    /**
     * Looks up the event by id when eventId is non-empty, otherwise by name. The type parameter
     * tells the endpoint which of the two the URL carries.
     */
    public static void getEventDetail(String eventId, String eventName,@NotNull JsonResponseHandler<EventDetailRusultModel> handler) {
        try {
            String url = Urls.TC_EVENT_GET_DETAIL;
            Map<String, String> params = new HashMap<>();
            if (TextUtils.isEmpty(eventId)) {
                params.put("type", "name");
                // The name is URL-encoded as UTF-8 before going into the path, so spaces or
                // non-ASCII characters stay valid in the URL.
                url = String.format(url, URLEncoder.encode(eventName, "UTF-8"));
            } else {
                params.put("type", "id");
                url = String.format(url, eventId);
            }
            HttpAgent.get(url, params, handler);
        } catch (UnsupportedEncodingException e1) {
            // Every Java platform must support UTF-8, so this branch is not expected to run. If it
            // did, no request would be sent and the handler would never be called.
            e1.printStackTrace();
        }
    }

    /**
     * order must be non-null because equals is called on it; oid fills whichever URL template is
     * chosen.
     */
    public static void getEventList(Pager pager, String oid, String order, String category, @NotNull JsonResponseHandler<TagBlogListResult> handler) {
        Map<String, String> params = new HashMap<>();
        pager.addToMap(params);
        params.put("tag_type", "id");
        params.put("order", order);
        // An empty category or the "全部" label sends no category filter.
        if (!TextUtils.isEmpty(category) && !TextUtils.equals(category, "全部")) {
            params.put("category", category);
        }
        String orderUrl = Urls.TC_TAG_GET_POSTS;
        // Only "selected" switches to the TC_TAG_GET_POSTS_NEW template; any other order uses
        // TC_TAG_GET_POSTS.
        if (order.equals("selected")) {
            orderUrl = Urls.TC_TAG_GET_POSTS_NEW;
        }
        HttpAgent.get(String.format(orderUrl, oid), params, handler);
    }

    /**
     * isFavorite must be non-null because it is unboxed. true sends PUT and false sends DELETE,
     * both to the same URL with the same parameters.
     */
    public static void updatePostFavoriteState(Boolean isFavorite, String postId, String requestId, String position, String referer, @NotNull JsonResponseHandler<PostFavoriteResultModel> jsonHandler) {
        Map<String, String> params = new HashMap<>();
        params.put("position", position);
        params.put("referer", referer);
        // rqt_id is sent only when a request id is present.
        if (!TextUtils.isEmpty(requestId)) {
            params.put("rqt_id", requestId);
        }
        String url = String.format(Urls.TC_USER_PUT_FAVORITES, postId);
        if (isFavorite) {
            HttpAgent.put(url, params, jsonHandler);
        } else {
            HttpAgent.delete(url, params, jsonHandler);
        }
    }

    public static void closeBannerCard(String id, @NotNull SimpleJsonResponseHandler handler) {
        String url = Urls.TC_GET_BANNER_CLOSE;
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpAgent.get(url, params, handler);
    }

    /**
     * When no user is logged in, nothing is sent and callBack is never invoked, so callers must
     * not wait on it.
     */
    public static void showScore(JsonResponseHandler<ScoreResultModel> callBack) {
        if (AccountManager.instance().isLogin()) {
            HttpAgent.get(Urls.TC_SHOW_SCORE, null, callBack);
        }
    }

    /**
     * Unlike showScore, this is sent without a login check.
     */
    public static void showAchievement(JsonResponseHandler<AchievementResultModel> callBack) {
        HttpAgent.get(Urls.TC_SHARE_ACHIEVEMENT, null, callBack);
    }

    public static void cancelScore(SimpleJsonResponseHandler callBack) {
        // An empty ArrayMap is posted, so the request carries no parameters.
        HttpAgent.post(Urls.TC_CANCEL_SCORE, new ArrayMap<>(), callBack);
    }

    public static void scoreOrFeedback(SimpleJsonResponseHandler callBack) {
        HttpAgent.post(Urls.TC_SCORE_FEEDBACK, new ArrayMap<>(), callBack);
    }

    public static void closeLeaderBoard(SimpleJsonResponseHandler callBack) {
        HttpAgent.get(Urls.TC_GET_LEADER_BOARD_CLOSE, new ArrayMap<>(), callBack);
    }

    /**
     * Sends post_id in a GET to TC_POST_DISLIKE. The response body is ignored and failures are
     * flagged handled, so the caller gets no result back.
     */
    public static void dislikePost(String postId, PageLifecycle pageLifecycle) {
        String url = Urls.TC_POST_DISLIKE;
        Map<String, String> params = new HashMap<>();
        params.put("post_id", postId);

        JsonResponseHandler<EmptyResult> handler = new JsonResponseHandler<EmptyResult>() {

            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return pageLifecycle;
            }

            @Override
            public void failed(@NotNull FailedResult failedResult) {
                // Default failure processing runs first; the failure is flagged handled only after
                // it.
                super.failed(failedResult);
                failedResult.setIsHandled(true);
            }

            @Override
            public void success(@NotNull EmptyResult emptyResultEntity) {

            }
        };


        HttpAgent.get(url, params, handler);
    }

    /**
     * POSTs postId itself, not a parameter map, to TC_FEED_DISLIKE, an endpoint different from the
     * overload above. success runs only after a successful response.
     */
    public static void dislikePost(PageLifecycle pageLifecycle, String postId, Action0 success) {
        JsonResponseHandler<EmptyResult> handler = new JsonResponseHandler<EmptyResult>() {

            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return pageLifecycle;
            }

            @Override
            public void success(@NotNull EmptyResult emptyResult) {
                // success may be null, in which case a successful response does nothing.
                if (success != null) {
                    success.action();
                }
            }

            @Override
            public void failed(@NotNull FailedResult failedResult) {
                super.failed(failedResult);
                failedResult.setIsHandled(true);
            }
        };

        HttpAgent.post(Urls.TC_FEED_DISLIKE, postId, handler);
    }

    /**
     * originIds is passed unchanged as the contents parameter. The new-feed flag follows the same
     * setting rule as getFeedData.
     */
    public static void getExtraFeedItemInfo(String originIds, JsonResponseHandler<FeedExtraListResultModel> handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("contents", originIds);
        if (AppSettingManager.getUseNewFeedUi() == 1) {
            params.put("new-feed", "1");
        }
        HttpAgent.get(Urls.TC_GET_FEED_EXTRA_INFO, params, handler);
    }

    public static void getFeedCourseList(JsonResponseHandler<PaidCourseListResult> handler) {
        HashMap<String, String> params = new HashMap<>();
        HttpAgent.get(Urls.TC_PAID_COURSE_FEED_LIST, params, handler);
    }

    public static void getCourseSelectedWork(String activityId, Pager pager,int count, JsonResponseHandler<CourseSelectedWorkModel> handler){
        Map<String, String> params = new HashMap<>();
        // Only the page number is taken from pager, not its full addToMap parameters; activityId
        // is sent as tag_id.
        params.put("page", String.valueOf(pager.getPage()));
        params.put("tag_id", activityId);
        params.put("count", String.valueOf(count));
        HttpAgent.get(Urls.TC_COURSE_SELECT_COURSE, params, handler);
    }


    public static void getFeedPublishIcon(JsonResponseHandler<PublishResourceModel> handler){
        HashMap<String, String> params = new HashMap<>();
        HttpAgent.get(Urls.TC_GET_FEED_PUBLISH_ICON, params, handler);
    }

    /**
     * Feed callers use source 2 and send an empty input.
     */
    public static void getFeedRecommendTopic(int page, JsonResponseHandler<RecommendTopicModel> handler){
        getRecommendTopic(2,page,"",handler);
    }

    /**
     * Publish callers use source 1 and send the typed message as input.
     */
    public static void getPublishRecommendTopic(int page,String message, JsonResponseHandler<RecommendTopicModel> handler){
        getRecommendTopic(1,page,message,handler);
    }

    /**
     * Page size is fixed at 20. For example, getPublishRecommendTopic(3, "cat", h) sends source=1,
     * page=3, count=20, input=cat.
     */
    public static void getRecommendTopic(int source,int page,String message,JsonResponseHandler<RecommendTopicModel> handler){
        String url = Urls.TC_GET_RECOMMEND_TOPIC;
        HashMap<String,String> params = new HashMap<>();
        params.put("source",String.valueOf(source));
        params.put("page",String.valueOf(page));
        params.put("count","20");
        params.put("input",message);
        HttpAgent.get(url,params,handler);
    }

    /**
     * Both ids are sent as decimal strings, under filter_id and filter_type_id.
     */
    public static void getFilterDetail(int filterId, int filterType, JsonResponseHandler<FilterDetailModel> handler){
        String url = Urls.TC_GET_FILTER_DETAIL;
        HashMap<String,String> params = new HashMap<>();
        params.put("filter_id",String.valueOf(filterId));
        params.put("filter_type_id",String.valueOf(filterType));
        HttpAgent.get(url,params,handler);
    }

}
