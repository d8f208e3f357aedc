/*
 * Builds analytics events and sends them through a single dispatcher. Each public static method
 * fills a fresh org.json JSONObject with fields for one event. Booleans are usually written as
 * "Y"/"N", and optional values are left out when null or empty. The object is then handed to logV3
 * with the event name. logV3 adds the A/B group, copies the event by HTTP POST to a debug host
 * when one is configured, and forwards it to ApplogManager only when TestingEnvManager allows it.
 * JSONExceptions are swallowed in nearly every builder, so the event is still sent with whatever
 * fields were put before the failure.
 */
package com.ss.android.evvidex.common.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.ss.android.evvidex.account.model.TagMarkModel;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.applog.ApplogManager;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppConsts;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.TestingEnvManager;
import com.ss.android.evvidex.common.applog.FeedLogHelper;
import com.ss.android.evvidex.common.applog.PublishLogHelper;
import com.ss.android.evvidex.common.applog.monitor.bean.ExtraBean;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.entity.PublishExtraParam;
import com.ss.android.evvidex.common.entity.TagEntity;
import com.ss.android.evvidex.common.entity.VideoUploadEntity;
import com.ss.android.evvidex.common.model.bean.DislikeInfo;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.RecomType;
import com.ss.android.evvidex.common.model.bean.VideoCard;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.common.video.model.PlayModel;
import com.ss.android.evvidex.main.model.VideoTabModel;
import com.ss.android.evvidex.publish.adjust.params.AdjustFilterParam;
import com.ss.android.evvidex.publish.adjust.params.BeautifyParam;
import com.ss.android.evvidex.publish.adjust.params.BorderParam;
import com.ss.android.evvidex.publish.adjust.params.ContrastParam;
import com.ss.android.evvidex.publish.adjust.params.ExposureParam;
import com.ss.android.evvidex.publish.adjust.params.FadeParam;
import com.ss.android.evvidex.publish.adjust.params.GrainParam;
import com.ss.android.evvidex.publish.adjust.params.HSLParam;
import com.ss.android.evvidex.publish.adjust.params.HighlightParam;
import com.ss.android.evvidex.publish.adjust.params.PosterizeParam;
import com.ss.android.evvidex.publish.adjust.params.RotateCropParam;
import com.ss.android.evvidex.publish.adjust.params.SaturationParam;
import com.ss.android.evvidex.publish.adjust.params.ShadowParam;
import com.ss.android.evvidex.publish.adjust.params.SharpenParam;
import com.ss.android.evvidex.publish.adjust.params.TemperatureParam;
import com.ss.android.evvidex.publish.adjust.params.TintParam;
import com.ss.android.evvidex.publish.adjust.params.VignetteParam;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.android.util.NetworkUtils;
import platform.http.HttpClient;
import platform.http.HttpMethod;
import platform.http.RequestParams;
import platform.http.responsehandler.ResponseHandler;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds only static members and constants and keeps no mutable state of its own. User ids, device
 * ids and settings are read from other singletons at call time, so each event reflects the account
 * and settings current at the moment it is built.
 */
public class LogFacade {
    /**
     * Fallback content_type: many builders write it for any post whose type is not "text".
     */
    public static final String LOG_CONTENT_TYPE_PHOTO = "photo";
    /**
     * Written as content_type wherever the card or entity type equals "new_film"; other video
     * cases use the literal "video".
     */
    public static final String LOG_CONTENT_TYPE_BEAT_VIDEO = "beatvideo";
    public static final String VIDEO_CLICK_AVATAR = "avatar";
    public static final String VIDEO_CLICK_SHARE = "share";
    public static final String VIDEO_CLICK_COLLECT = "collect";
    public static final String VIDEO_CLICK_CANCEL_COLLECT = "cancel_collect"; //取消收藏
    public static final String VIDEO_CLICK_FOLLOW = "follow";
    public static final String VIDEO_CLICK_UNFOLLOW = "unfollow"; //取消关注
    public static final String VIDEO_CLICK_LIKE = "like";
    public static final String VIDEO_CLICK_COMMENT = "comment";
    public static final String VIDEO_CLICK_COMMENTS = "comments"; // 查看全部评论
    public static final String VIDEO_CLICK_FULLSCREEN = "full_screen";
    public static final String VIDEO_CLICK_PAUSE = "pause";
    public static final String VIDEO_CLICK_PLAY = "play";
    public static final String VIDEO_CLICK_HOT_VIDEO = "hot_video";
    public static final String VIDEO_CLICK_HOT_VIDEO_SHARE = "hot_video_share";
    public static final String VIDEO_CLICK_DEFINITION = "definition";
    public static final String VIDEO_CLICK_DISLIKE = "dislike";
    public static final String VIDEO_CLICK_DETAIL = "detail";
    /**
     * Has the same string as VIDEO_CLICK_PLAY, as VIDEO_CLICK_NEW_PAUSE has with
     * VIDEO_CLICK_PAUSE. Once logged, the old and new names cannot be told apart.
     */
    public static final String VIDEO_CLICK_NEW_PLAY = "play";
    public static final String VIDEO_CLICK_NEW_PAUSE = "pause";
    public static final String VIDEO_CLICK_NEW_DOUBLE_CLICK_PLAY = "click_play";
    public static final String VIDEO_CLICK_NEW_DOUBLE_CLICK_PAUSE = "click_pause";
    public static final String VIDEO_CLICK_NEW_PROGRESS_BAR = "progress_bar";
    public static final String VIDEO_CLICK_NEW_PROGRESS_GESTURE = "progress_gesture";
    public static final String VIDEO_CLICK_NEW_VOLUME_GESTURE = "volume_gesture";
    public static final String VIDEO_CLICK_NEW_BRIGHTNESS_GESTURE = "brightness_gesture"; // 亮度调节手势
    public static final String TYPE_CLICK = "click";
    /**
     * Has the same value as GIF_ASSOCIATION_TYPE_SHOW below.
     */
    public static final String TYPE_SHOW = "show";
    public static final String VIDEO_CLICK_SPEED_X = "speed_play_";
    public static final String CIRCLE_FOLLOW_REASON_CODE = "code";
    public static final String CIRCLE_FOLLOW_REASON_ICON = "icon";
    public static final String GIF_ASSOCIATION_TYPE_SHOW = "show";
    public static final String GIF_ASSOCIATION_TYPE_SEND = "send";
    public static final String CLICK_RED_PACKET_CANCEL = "close";
    public static final String CLICK_RED_PACKET_GO = "go";
    public static final String SEARCH_TYPE_DEFAULT = "default";
    public static final String SEARCH_TYPE_HOT = "hot";
    public static final String SEARCH_TYPE_MANNUAL = "manual";
    public static final String CAMERA_POSE_CONTENT_TYPE_TYPE = "type";
    public static final String CAMERA_POSE_CONTENT_TYPE_POSITION = "position";
    public static final String CAMERA_POSE_CONTENT_TYPE_OTHER = "other";
    public static final String CAMERA_POSE_POSITION_SHOT = "shot";
    public static final String CAMERA_POSE_POSITION_BACK = "back";
    public static final String CAMERA_POSE_POSITION_UP = "up";
    public static final String CAMERA_POSE_POSITION_DOWN = "down";
    public static final String CAMERA_POSE_POSITION_ABNORMAL_NEXT = "abnormal_next";
    public static final String CAMERA_POSE_POSITION_NORMAL_NEXT = "normal_next";
    
    /**
     * Central sink that every builder in this class calls. It mutates the caller's JSONObject by
     * adding "tacitly_approve". It then mirrors the event to an optional debug host, and finally
     * either reports it to ApplogManager or writes only the event name to logcat at verbose level,
     * depending on TestingEnvManager.
     */
    public static void logV3(String name, JSONObject json) {
        // Reads the "applog_monitor_address" key from the "debug_settings" preferences. The empty
        // default turns the mirror post off unless a host has been stored there.
        final String testingLogAddress =
                SharedPrefHelper.getInstance().getSp("debug_settings").getString("applog_monitor_address", "");
        try {
            // Maps the home A/B value to a label: 0 gives "B", 1 gives "A", and any other value,
            // for example 2 or -1, gives "Default".
            final int abValue = AppConsts.getUserHomeABValue();
            json.put("tacitly_approve", abValue == 0 ? "B" : abValue == 1 ? "A" : "Default");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(testingLogAddress)) {
            String url = testingLogAddress;
            // A stored host without a colon gets the fixed port ":10304" appended. A value that
            // already has a colon, such as a host with its own port, is used unchanged.
            if (!url.contains(":")) {
                url += ":10304";
            }
            // The debug mirror runs before the normal send and does not depend on the
            // TestingEnvManager switch. With an address set, the event is posted even when
            // ApplogManager reporting is off.
            postLogView(url, name, json);
        }
        
        // With the switch off the payload is dropped and only the name reaches logcat, so the
        // fields can only be inspected through the debug mirror.
        if (TestingEnvManager.INSTANCE.isPostAppLogOpen()) {
            ApplogManager.getInstance().onEventV3(name, json);
        } else {
            Log.v("LogFacade", "name:" + name);
        }
    }
    
    /**
     * Sends one event to the debug host as a form POST. The JSON payload is carried in a single
     * URL-encoded field, and the response is ignored.
     */
    private static void postLogView(String host, String name, JSONObject json) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Copies every key into a new object, so the extra keys added below never reach the
            // caller's JSONObject or ApplogManager.
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                jsonParams.put(key, json.get(key));
            }
            
            // These three are put after the copy. If an event carries a key named "category",
            // "tag" or "nt", the debug host sees these values in its place.
            jsonParams.put("category", "event_v3");
            jsonParams.put("tag", name);
            // "nt" is the numeric value of the current network type, read from the application
            // context.
            jsonParams.put("nt", NetworkUtils.getNetworkType(EvviDexApplication.instance()).getValue());
            
            RequestParams params;
            
            Map<String, String> pairs = new ArrayMap<>();
            // The whole JSON payload, already containing "tacitly_approve" from logV3, travels as
            // the string value of the single form field "parameter".
            pairs.put("parameter", jsonParams.toString());
            
            // The scheme is always plain http. The host string may carry the port added in logV3.
            String url = "http://" + host;
            
            params = new RequestParams.Builder()
                    .url(url)
                    .method(HttpMethod.POST)
                    .urlEncodedForm(pairs).build();
            // DummyResponseHandler discards the reply, so network errors here are never reported
            // to the caller or retried.
            HttpClient.instance().execute(params, new ResponseHandler.DummyResponseHandler());
        } catch (JSONException ignore) {
            
        }
    }
    
    // slide_type String  滑动类型："left",
    public static void filmSlide(String slideType) {
        // Same builder shape as most methods below: create the object, put fields inside try, and
        // call logV3 outside it, so a JSONException still sends a partial event.
        JSONObject json = new JSONObject();
        try {
            json.put("slide_type", slideType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logV3("film_slide", json);
    }
    
    // bgm_id：当前正在播放的背景音乐
    public static void filmBgMusicPlay(String musicId) {
        // The music id is written as the caller passes it, as a string under "bgm_id".
        JSONObject json = new JSONObject();
        try {
            json.put("bgm_id", musicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logV3("film_bgm_play", json);
    }
    
    // 图片全屏页事件
    public static void pictureAction(String type) {
        // The type string is sent under "click_position", not under a field named "type".
        JSONObject json = new JSONObject();
        try {
            json.put("click_position", type);
        } catch (JSONException ignore) {
        }
        logV3("picture_action", json);
    }
    
    // 点赞
    public static void interactiveLike(PostCard postCard, String enter_from, String current_page, boolean isLike) {
        // Short form that fixes like_reason to LIKE_REASON.ICON_LIKE, the string "icon".
        interactiveLike(postCard, enter_from, current_page, isLike, LIKE_REASON.ICON_LIKE);
    }
    
    /**
     * Builds "interactive_like" for a post. The content_type is chosen from the post type first
     * and then from the reason string. For example, a non-text post liked with reason
     * "music_album" is logged as "music_album", and the same post with reason "icon" falls through
     * to "photo".
     */
    public static void interactiveLike(PostCard postCard, String enter_from, String current_page, boolean isLike, String reason) {
        JSONObject json = new JSONObject();
        try {
            json.put("author_id", postCard.getAuthor_id()); // 发布者用户ID
            json.put("content_id", postCard.getPost_id());
            json.put("content_time", postCard.getPublished_at()); // 发布时间
            // rem_type 信息流内容为推荐时上报
            RecomType recomType = postCard.getRecomType();
            // rem_type is only sent when the post has a RecomType with a non-empty recall type, so
            // non-recommended posts carry no such key.
            if (recomType != null && !TextUtils.isEmpty(recomType.getRecallType())) {
                json.put("rem_type", recomType.getRecallType());
            }

            // A "text" post stays "text" whatever the reason. The wallpaper and music_album
            // mapping only applies to non-text posts.
            if (TextUtils.equals(postCard.getType(), "text")) {
                json.put("content_type", "text");//文字帖
            } else {
                if (TextUtils.equals("wallpaperarea", reason)) {
                    json.put("content_type", "wallpaper");
                }else if (TextUtils.equals("music_album", reason)) {
                    json.put("content_type", "music_album");
                } else {
                    json.put("content_type", LOG_CONTENT_TYPE_PHOTO);//图片帖
                }
            }
            // is_reward is only ever "Y". Posts that are not selected have no is_reward key at
            // all, rather than "N".
            if (postCard.isSelected) {
                json.put("is_reward", "Y");
            }
            json.put("enter_from", enter_from);
            json.put("current_page", current_page);
            // A new formatter per call gives minute precision in the device's default time zone.
            // Likes within the same minute share one like_time.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);//设置日期格式
            json.put("like_time", df.format(new Date()));
            json.put("is_like", isLike ? "Y" : "N");
            json.put("like_reason", reason);
            // rqt_id is left out when the post has no request id.
            if (!TextUtils.isEmpty(postCard.getRqt_id())) {
                json.put("rqt_id", postCard.getRqt_id());
            }
        } catch (JSONException ignored) {
        }
        logV3("interactive_like", json);
    }

    /**
     * Video counterpart of interactiveLike. It writes the same event name and keys except
     * rem_type, is_reward and rqt_id, and it takes content_type from the card type instead of the
     * reason.
     */
    public static void interactiveVideoLike(VideoCard card , String enter_from, String current_page, boolean isLike, String reason) {
        JSONObject json = new JSONObject();
        try {
            json.put("author_id", card.author.siteId); // 发布者用户ID
            json.put("content_id", card.vid);
            json.put("content_time", card.created); // 发布时间
           // A card whose type is "new_film" logs "beatvideo"; every other card logs "video".
           json.put("content_type",  "new_film".equals(card.type) ? LOG_CONTENT_TYPE_BEAT_VIDEO : "video");

            json.put("enter_from", enter_from);
            json.put("current_page", current_page);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);//设置日期格式
            json.put("like_time", df.format(new Date()));
            json.put("is_like", isLike ? "Y" : "N");
            json.put("like_reason", reason);
        } catch (JSONException ignored) {
        }
        logV3("interactive_like", json);
    }
    
    /**
     * isVisitor becomes "Y"/"N" under is_visitor.
     */
    public static void userTabClickAction(String clickPosition, boolean isVisitor) {
        JSONObject json = new JSONObject();
        try {
            json.put("click_position", clickPosition);
            json.put("is_visitor", isVisitor ? "Y" : "N");
        } catch (JSONException ignore) {
        }
        logV3("tab_user_action", json);
    }
    
    // 点赞评论
    public static void interactiveCommentLike(String current_page, String commentID, boolean isLike, String enterFrom, @Nullable String contentId) {
        JSONObject json = new JSONObject();
        try {
            json.put("content_id", commentID);//评论ID
            json.put("is_like", isLike ? "Y" : "N");
            json.put("content_type", current_page);
            json.put("current_page", enterFrom);
            if (!TextUtils.isEmpty(contentId)) {
                json.put("enter_from", contentId);
            }
        } catch (JSONException ignored) {}
        logV3("action_like_comment", json);
    }
    
    /**
     * Entry point for post comments that works out contentType itself and delegates to the full
     * overload below. A null post sends nothing.
     */
    public static void interactiveComment(String comment_type, PostCard postCard, String enter_from, String current_page, boolean is_speedy,
                                          String speedy_content, int emoji, int at, boolean isPicture, boolean isCharacter, boolean isGif, String actionFrom, String preEnterFrom) {

        if (postCard == null) {
            return;
        }
        // Priority order: a post with a music model is "music_album" even if its type is "text".
        // Otherwise any non-text type becomes "photo", and "text" is used only when neither
        // applies.
        String contentType = "text";
        if (postCard.musicModel != null){
            contentType = "music_album";
        }else if (!TextUtils.equals(postCard.getType(), "text")) {
            contentType = LOG_CONTENT_TYPE_PHOTO;
        }
        interactiveComment(comment_type, contentType, postCard, enter_from, current_page, is_speedy, speedy_content, emoji, at, isPicture, isCharacter, isGif, actionFrom, preEnterFrom);
    }
    
    /**
     * @param commentType 一级评论：1级评论---comment：查看全部评论时对全部评论框的评论时comment --query；评论内容de回复时comment --reply
     *                    2级评论：query_from_query（评论的回复）、query_from_reply（回复的回复）、reply_from_reply（回复的回复）   reply_from_reply_from_query（评论的回复的回复）
     * @param enter_from  homepage\infoflow---首页（榜单\信息流）；video_detail---视频详情；photoDetail---图片详情（包括单图）
     */
    
    public static void interactiveComment(String commentType, String contentType, PostCard postCard, String enter_from, String current_page, boolean is_speedy,
                                          String speedy_content, int emoji, int at, boolean isPicture, boolean isCharacter, boolean isGif, String actionFrom, String preEnterFrom) {
        // Without a post there are no ids to report, so no event is sent at all.
        if (postCard == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("content_id", postCard.getPost_id()); // 内容ID，图片ID
            json.put("author_id", postCard.getAuthor_id()); // 发布者用户ID
            json.put("content_time", postCard.getPublished_at()); // 发布时间
            RecomType recomType = postCard.getRecomType();
            if (recomType != null && !TextUtils.isEmpty(recomType.getRecallType())) {
                json.put("rem_type", recomType.getRecallType());
            }
            // Minute-precision timestamp in the device's default time zone, the same format that
            // interactiveLike uses for like_time.
            json.put("comment_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date()));
            json.put("is_speedy", is_speedy ? "Y" : "N");
            // speedy_content is only attached for quick comments. For normal comments the key is
            // absent even if a value was passed.
            if (is_speedy) {
                json.put("speedy_content", speedy_content);
            }
            json.put("content_type", contentType); // photo（图片）/ text 文字贴/ music_album
            json.put("comment_type", commentType);
            json.put("enter_from", enter_from);
            json.put("current_page", current_page);
            // emoji and at are written as integer counts, not Y/N flags.
            json.put("emoji", emoji);
            json.put("at", at);
            if (!postCard.getRqt_id().isEmpty()) {
                json.put("rqt_id", postCard.getRqt_id());
            }
            // The three attachment flags are always written, each as "Y" or "N", so the receiver
            // can tell "no" from "missing".
            json.put("picture", isPicture ? "Y" : "N");
            json.put("character", isCharacter ? "Y" : "N");
            json.put("GIF", isGif ? "Y" : "N");
            json.put("action_from", actionFrom);
            // pre_enter_from is omitted when null or empty.
            if (!TextUtils.isEmpty(preEnterFrom)) {
                json.put("pre_enter_from", preEnterFrom);
            }
        } catch (JSONException ignored) {
        }
        logV3("interactive_comment", json);
    }
    
    /**
     * @param commentType 一级评论：1级评论---comment：查看全部评论时对全部评论框的评论时comment --query；评论内容de回复时comment --reply
     *                    2级评论：query_from_query（评论的回复）、query_from_reply（回复的回复）、reply_from_reply（回复的回复）   reply_from_reply_from_query（评论的回复的回复）
     * @param enter_from  homepage\infoflow---首页（榜单\信息流）；video_detail---视频详情；photoDetail---图片详情（包括单图）
     */
    public static void interactiveVideoComment(String commentType, VideoCard card, String enter_from, String current_page, boolean is_speedy,
                                          String speedy_content, int emoji, int at, boolean isPicture, boolean isCharacter, boolean isGif, String preEnterFrom) {
        // Video version of the comment event. A null card sends nothing, and it carries no
        // rem_type, rqt_id, content_time or action_from.
        if (card == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("content_id", card.vid); // 内容ID
            json.put("author_id", card.author.siteId); // 发布者用户ID

            // Same card-type rule as interactiveVideoLike: "new_film" gives "beatvideo",
            // everything else "video".
            json.put("content_type", "new_film".equals(card.type) ? LOG_CONTENT_TYPE_BEAT_VIDEO : "video"); // video（视频）/beatvideo（律动）
            json.put("comment_type", commentType);
            json.put("is_speedy", is_speedy ? "Y" : "N");
            if (is_speedy) {
                json.put("speedy_content", speedy_content);
            }
            json.put("enter_from", enter_from);
            json.put("current_page", current_page);
            json.put("emoji", emoji);
            json.put("at", at);
            json.put("comment_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date()));
            json.put("picture", isPicture ? "Y" : "N");
            json.put("character", isCharacter ? "Y" : "N");
            json.put("GIF", isGif ? "Y" : "N");
            if (!TextUtils.isEmpty(preEnterFrom)){
                json.put("pre_enter_from",preEnterFrom);
            }
        } catch (JSONException ignored) {
        }
        logV3("interactive_comment", json);
    }
    
    // 关注
    public static void follow(String target_uid, String follow, String follow_reason, String current_page, String enter_from) {
        // Builds the base "follow" event. The follow flag is passed through as given and not
        // converted from a boolean.
        JSONObject json = new JSONObject();
        try {
            json.put("target_uid", target_uid); // 被关注用户ID
            json.put("follow", follow);
            // follow_reason is only attached when follow is exactly "Y" (case-sensitive), so
            // unfollow events never carry a reason even if one is passed.
            if (TextUtils.equals(follow, "Y")) {
                json.put("follow_reason", follow_reason);
            }
            json.put("current_page", current_page);
            json.put("enter_from", enter_from);
        } catch (JSONException ignored) {
        }
        logV3("follow", json);
    }
    // 关注 postId 关联的关注行为
    public static void follow(String postId, String contentType, String target_uid, String follow, String follow_reason, String current_page, String enter_from) {
        // Same event as the five-argument follow, with the related post id and content type added
        // when they are non-empty.
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(postId)) {
                json.put("post_id", postId);
            }
            if (!TextUtils.isEmpty(contentType)) {
                json.put("content_type", contentType);
            }
            json.put("target_uid", target_uid); // 被关注用户ID
            json.put("follow", follow);
            if (TextUtils.equals(follow, "Y")) {
                json.put("follow_reason", follow_reason);
            }
            json.put("current_page", current_page);
            json.put("enter_from", enter_from);
        } catch (JSONException ignored) {
        }
        logV3("follow", json);
    }
    /**
     * 圈子简介页 关注行为
     */
    public static void followInCircleIntroduction(String target_uid, String follow, String follow_reason, String current_page, String enter_from, boolean isFocusOwner) {
        // Same "follow" event as above, plus a focus_owner "Y"/"N" flag.
        JSONObject json = new JSONObject();
        try {
            json.put("target_uid", target_uid); // 被关注用户ID
            json.put("follow", follow);
            if (TextUtils.equals(follow, "Y")) {
                json.put("follow_reason", follow_reason);
            }
            json.put("current_page", current_page);
            json.put("enter_from", enter_from);
            json.put("focus_owner",isFocusOwner ? "Y" : "N");
        } catch (JSONException ignored) {
        }
        logV3("follow", json);
    }

    // 话题订阅
    public static void subscription(String subscription, String content_id, String tag_id, String current_page) {
        // All four values are passed through unchanged, and none of them is optional.
        JSONObject json = new JSONObject();
        try {
            json.put("subscription", subscription); // 话题订阅 Y, N
            json.put("tag_name", content_id);
            json.put("tag_id", tag_id);
            json.put("current_page", current_page);
        } catch (JSONException ignored) {
        }
        logV3("subscription", json);
    }
    
    public static void feedAction(String feedAction, String pageNum, String pageId, String currentPage, String enterFrom) {
        // enter_from is optional here, while page_num, current_page and page_id are always
        // written, even when null.
        JSONObject json = new JSONObject();
        try {
            json.put("feed_action", feedAction);
            json.put("page_num", pageNum);
            json.put("current_page", currentPage);
            if (!TextUtils.isEmpty(enterFrom)) {
                json.put("enter_from", enterFrom);
            }
            json.put("page_id",pageId);
        } catch (JSONException ignore) {
        }
        logV3("feed_action", json);
    }
    
    public static void recommendInsertAction(String contentId, String action, String url, String position) {
        // Passes -1 as the index, which keeps content_position out of the event.
        recommendInsertAction(contentId, action, url, position, -1);
    }
    
    /**
     * Builds "rem_insert_click". content_id is optional, and content_type is the action string
     * itself.
     */
    public static void recommendInsertAction(String contentId, String action, String url, String position, int indexIn) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(contentId)) {
                json.put("content_id", contentId);
            }
            json.put("content_type", action);
            // banner_url is only written when the action is "banner" or "new_banner". For other
            // actions the url argument is ignored.
            if (TextUtils.equals(action, "banner") || TextUtils.equals(action, "new_banner")) {
                json.put("banner_url", url);
            }
            json.put("rem_insert_click_position", position);
            // Any index of 0 or more is logged, so the first slot reports 0, while -1 or any other
            // negative value leaves the key out.
            if (indexIn >= 0) {
                json.put("content_position", indexIn);
            }
        } catch (JSONException ignore) {}
        logV3("rem_insert_click", json);
    }
    
    public static void feedContentAction(PostCard card, String currentPage, String feedContentClickPosition) {
        // A null card sends nothing.
        if (card == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", currentPage);
            json.put("feed_content_click_position", feedContentClickPosition);
            json.put("content_id", card.getPost_id());
            json.put("author_id", card.getAuthor_id());
            // Only "text" keeps its type. Every other post type is reported as "photo".
            json.put("content_type", TextUtils.equals("text", card.getType()) ? "text" : LOG_CONTENT_TYPE_PHOTO);
            if (card.getRecomType() != null && !TextUtils.isEmpty(card.getRecomType().getRecallType())) {
                json.put("rem_type", card.getRecomType().getRecallType());
            }

            // abtest carries the current multi-photo style setting turned into a string.
            String multiPhotoStyle = String.valueOf(AppSettingManager.instance().getMultiPhotoStyle());
            json.put("abtest", multiPhotoStyle);
        } catch (JSONException e) {
        }
        logV3("feed_content_click", json);
    }

    
    /**
     * Writes the same "feed_content_click" event name as feedContentAction but fills it from three
     * plain strings instead of a PostCard.
     */
    public static void feedOtherClickAction(String btn_pos, String feedContentClickPosition, String content_type) {
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", btn_pos);
            json.put("content_id", feedContentClickPosition);
            json.put("content_type", content_type);
        } catch (JSONException e) {
        }
        logV3("feed_content_click", json);
    }

    public static void yinpinOrderInformation(String payment_url, String payment_channel) {
        JSONObject json = new JSONObject();
        try {
            json.put("payment_url", payment_url);
            // When logged in, the same user id is written twice, under both user_unique_id and
            // user_id. Logged-out users get neither key.
            if(AccountManager.instance().isLogin()) {
                json.put("user_unique_id", AccountManager.instance().getUserId());
                json.put("user_id", AccountManager.instance().getUserId());
            }
            json.put("payment_channel", payment_channel);
            long currentTime = System.currentTimeMillis();
            // payment_time is the current moment formatted by DateTimeUtils.DEFAULT.
            json.put("payment_time", DateTimeUtils.DEFAULT.format(new Date(currentTime)));
        } catch (JSONException e) {
        }
        logV3("order_information", json);
    }

    public static void pinterest(String action, String pageNum, String pageId, String currentPage, String enterFrom) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("page_num", pageNum);
            // page_id is optional; the other four fields are always written.
            if (!TextUtils.isEmpty(pageId)) {
                json.put("page_id", pageId);
            }
            json.put("current_page", currentPage);
            json.put("enter_from", enterFrom);
        } catch (JSONException e) {
        }
        logV3("pinterest", json);
    }

    public static void pinterestContentClickAction(String currentPage, String pinterestId, String contentId, String contentId1, String authorId) {
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", currentPage);
            // Each of the four ids is left out when null or empty, so the event may carry only
            // current_page.
            if (!TextUtils.isEmpty(pinterestId)) {
                json.put("page_id", pinterestId);
            }
            if (!TextUtils.isEmpty(contentId)) {
                json.put("content_id", contentId);
            }
            if (!TextUtils.isEmpty(contentId1)) {
                json.put("content_type", contentId1);
            }
            if (!TextUtils.isEmpty(authorId)) {
                json.put("author_id", authorId);
            }
        } catch (JSONException e) {
        }
        logV3("pinterest_content_click", json);
    }

    public static void applyToJoinCircle(String userId, String circleId, String clickPosition) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("tag_id", circleId);
            json.put("click_position", clickPosition);
        } catch (JSONException e) {
        }
        logV3("applly_operation", json);
    }
    
    
    public static void reg(String source) {
        JSONObject json = new JSONObject();
        try {
            // The source string is reported under "platform".
            json.put("platform", source);
        } catch (JSONException e) {
        }
        logV3("reg", json);
    }
    
    public static void resetPasswordSuccess(boolean isVisitor, boolean isSuccess, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("is_visitor", isVisitor ? "Y" : "N");
            json.put("is_success", isSuccess ? "Y" : "N");
            // msg is only added when non-empty, so a successful reset usually has no msg key.
            if (!TextUtils.isEmpty(msg)) {
                json.put("msg", msg);
            }
        } catch (JSONException e) {
        }
        logV3("reset_password_success", json);
    }

    public static void loginSuccessEvent(String source, boolean isLogin, boolean isVisitor, boolean isSuccess, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("login_platform", source);
            // isLogin picks "login"; false reports "reg".
            json.put("reg_or_login", isLogin ? "login" : "reg");
            json.put("is_visitor", isVisitor ? "Y" : "N");
            json.put("is_success", isSuccess ? "Y" : "N");
            if (!TextUtils.isEmpty(msg)) {
                json.put("msg", msg);
            }
        } catch (JSONException e) {
        }
        logV3("login_success", json);
    }
    
    public static void clickSharedPhoto(String id, String currentPage, String enterFrom) {
        JSONObject json = new JSONObject();
        try {
            // All three values are passed through with no optional handling.
            json.put("id", id);
            json.put("current_page", currentPage);
            json.put("enter_from", enterFrom);
        } catch (JSONException e) {
        }
        logV3("click_share_photo", json);
    }
    
    public static void clickReward(String authorId, String contentId, String reason, String page, String enterId) {
        JSONObject json = new JSONObject();
        try {
            // All five values are passed through unchanged.
            json.put("author_id", authorId);
            json.put("content_id", contentId);
            json.put("reward_reason", reason); //reward_reason：	功德来源说明	text
            json.put("current_page", page);
            json.put("enter_from", enterId);
        } catch (JSONException e) {
        }
        logV3("click_reward", json);
    }
    
    // push打开log
    public static void pushLog(HashMap<String, String> info) {
        // A null or empty map sends nothing.
        if (info == null || info.size() <= 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // The device id, user id and fixed platform "android" are put first.
            json.put("device_id", AppSettingManager.instance().getDeviceId()); // 设备id
            json.put("user_id", AccountManager.instance().getUserId()); // 用户id
            json.put("platform", "android"); // 设备平台
            
            for (Map.Entry<String, String> entry : info.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with an empty key or an empty value are skipped instead of being sent as
                // empty strings.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                // Map entries are written after the base fields, so a key such as "user_id" in the
                // map replaces the value taken from AccountManager.
                json.put(key, value);
            }
            // Unlike most builders, logV3 sits inside the try here, so a JSONException means no
            // event is sent at all.
            logV3("push_log", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public static void clickMusicSearch(String state, String typeorword) {
        // A null or empty state sends nothing.
        if (TextUtils.isEmpty(state)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // search_type is only written for a non-empty string.
            if (typeorword.length() != 0) {
                json.put("search_type", typeorword);
            }
            json.put("click_state", state);
        } catch (JSONException ignore) {
        }
        logV3("music_search", json);
    }
    
    public static void clickMusicSelect(String page_type, String state, long musicId, String... mWhopic) {
        JSONObject json = new JSONObject();
        try {
            json.put("page_type", page_type);
            json.put("click_state", state);
    
            // A musicId of 0 leaves bgm_id out; any other id is sent as its decimal string, so 123
            // becomes "123".
            if (musicId != 0) {
                json.put("bgm_id", String.valueOf(musicId));
            }
            // Only the first vararg is read; more arguments are ignored, and an empty first
            // argument leaves click_position out.
            if (mWhopic.length>0&&!"".equals(mWhopic[0])) {
                json.put("click_position", mWhopic[0]);
            }
        } catch (JSONException ignore) {
        }
        logV3("music_select", json);
    }
    
    public static void impressionLog(String request_id, String contentId, long maxPlayedDuration, long playDuration, String enterFrom, String posId, ExtraBean extraBean) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("rqt_id", request_id);
            jsonData.put("post_id", contentId);
            // Both durations are written as raw long numbers, in whatever unit the caller
            // supplies.
            jsonData.put("max_duration", maxPlayedDuration);
            jsonData.put("duration", playDuration);
            jsonData.put("position", enterFrom);
            jsonData.put("referer", posId);
            // Extra fields are added after the fixed ones, so an ExtraBean field with one of the
            // names above overwrites that value. A JSONException from the extras ends the copying,
            // but the event is still sent.
            fillInWithExtra(jsonData, extraBean);
        } catch (JSONException e) {
        }

        logV3("tc_client_impression_log", jsonData);
    }


    // 将 extraBean 的公开实例字段按字段名写入 jsonData
    private static void fillInWithExtra(JSONObject jsonData, ExtraBean extraBean) throws JSONException {
        if (extraBean == null) {
            return;
        }
        // getFields returns only public fields, inherited ones included, so the public test below
        // always passes and only the static check filters anything out.
        for (Field field : extraBean.getClass().getFields()) {
            if (Modifier.isPublic(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
                try {
                    Object inObject = field.get(extraBean);
                    // org.json's put with a null value removes the key, so a null field leaves no
                    // entry at all.
                    jsonData.put(field.getName(), inObject);
                } catch (IllegalAccessException e) {
                }

            }
        }
    }

    /**
     * 发现页运营按钮点击
     */
    public static void findPageBtn(String content) {
        JSONObject json = new JSONObject();
        try {
            // The content string goes out under the key "btn".
            json.put("btn", content);
        } catch (JSONException ignore) {
        }
        logV3("find_page_btn", json);
    }

    /**
     * 发现页运营tab点击
     */
    public static void actionFindTab(String id, int pos) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            // The position is sent as a string; for example, 3 becomes "3".
            json.put("position", "" + pos);
        } catch (JSONException ignore) {
        }
        logV3("action_find_tab", json);
    }

    /**
     * 加载更多发现内容
     */
    public static void loadMoreFindPinterest(String id, int pageNum, int pos) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            // Both numbers are turned into strings by concatenation with "".
            json.put("page_num", "" + pageNum);
            json.put("position", "" + pos);
        } catch (JSONException ignore) {
        }
        logV3("loadmore_find_pinterest", json);
    }

    /**
     * 点击发现页内容
     */
    public static void clickFindPinterestItem(String id, String type, int pageNum, int pos) {
        JSONObject json = new JSONObject();
        try {
            // The tab index is reported under tab_position here, not under position as in
            // actionFindTab.
            json.put("content_type", type);
            json.put("id", id);
            json.put("page_num", "" + pageNum);
            json.put("tab_position", "" + pos);
        } catch (JSONException ignore) {
        }
        logV3("click_find_pinterest_item", json);
    }

    /** 点击 不喜欢
     * @param type 内容贴类别
     * @param DislikeReason 不喜欢原因 详见{@link DislikeInfo}
     */
    //    点击不喜欢
    //	参数	类型	说明
    //	user_id	String	用户id
    //	post_id	String	内容贴id
    //	content_type	String	内容贴类别：text(文章)、photo(图片)
    //	reason_refer_user	String	推荐自他人转发：Y：是，N：否
    //	reason_user	String	推荐博主：Y：是，N：否
    //	reason_tag	String	推荐话题：Y：是，N：否
    //	reason_low	String	质量较低：Y：是，N：否
    public static void clickDislike(String postId,String type, SparseArray<DislikeInfo> DislikeReason) {
        JSONObject json = new JSONObject();
        try {
            // Each variable is used as a 0/1 flag that becomes true when any selected reason has
            // the matching type.
            int tagId = 0,userId=0, postId_ = 0  , lowQuality= 0 ;
            // A null array leaves all four flags at 0, so every reason field is "N".
            if (DislikeReason!=null) {
                int size = DislikeReason.size();
                for (int i = 0; i < size; i++) {
                    // Walks the entries by index with keyAt, so every entry is visited whatever
                    // its key values are.
                    DislikeInfo dislikeInfo = DislikeReason.get(DislikeReason.keyAt(i));
                    // Example: selected types "bad_post" and "tag_id" set lowQuality and tagId,
                    // giving reason_low "Y" and reason_tag "Y", while reason_user and
                    // reason_refer_user stay "N". Any other type string sets no flag.
                    if (TextUtils.equals("bad_post", dislikeInfo.type)) {
                        lowQuality = 1;
                    }else if (TextUtils.equals("site_id", dislikeInfo.type)){
                        userId = 1;
                    }else if (TextUtils.equals("share_id", dislikeInfo.type)){
                        postId_ = 1;
                    }else if (TextUtils.equals("tag_id", dislikeInfo.type)){
                        tagId = 1;
                    }
                }
            }
            json.put("reason_refer_user", postId_ != 0?"Y":"N");
            json.put("reason_user", userId!=0?"Y":"N");
            json.put("reason_tag", tagId!=0?"Y":"N");
            json.put("reason_low",lowQuality==0 ? "N" : "Y");
            // Only "text" passes through; any other type, including null, is reported as "photo".
            if (TextUtils.equals("text", type)) {
                json.put("content_type", type);
            } else {
                json.put("content_type", LOG_CONTENT_TYPE_PHOTO);
            }
            // The user id comes from the current account, not from the arguments.
            json.put("user_id", AccountManager.INSTANCE.getUserId());
            json.put("post_id", postId);
        } catch (JSONException e) {
        }
        logV3("click_dislike", json);
    }

    /**
     * 点击不喜欢(不感兴趣)
     */
    public static void clickFeedDislike(String page, String enterFrom, int type, String uid, String postId, String ReasonTheAuthor, List<String> authorId, String reasonTheTag, List<String> tagIds, String reasonQuality, String contentType, String reasonResemblance, String reasonPornography) {
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", page);
            json.put("enter_from", enterFrom);
            json.put("user_type", type);
            json.put("user_id", uid);
            json.put("content_id", postId);
            json.put("reason_author", ReasonTheAuthor);
            // Both id lists become JSON arrays in list order, so the receiver gets author_id and
            // tag_id as arrays rather than strings.
            JSONArray authorIdJson = new JSONArray();
            for (String authorIdStr : authorId){
                authorIdJson.put(authorIdStr);
            }
            json.put("author_id", authorIdJson);
            json.put("reason_tag", reasonTheTag);
            JSONArray tagIdJson = new JSONArray();
            for (String tagIdStr : tagIds){
                tagIdJson.put(tagIdStr);
            }
            json.put("tag_id", tagIdJson);
            json.put("reason_low", reasonQuality);
            json.put("content_type", contentType);
            json.put("reason_resemblance", reasonResemblance);
            json.put("reason_pornography", reasonPornography);

        } catch (JSONException ignore) {}
        logV3("click_dislike", json);
    }
    /**
     * 圈子聚合页点击不喜欢(不感兴趣)
     */
    public static void clickCircleDislike(String contentType, String content_id, String uid, String reasonTheAuthor, String authorId, String reasonTag, String tagName, String reasonQuality) {
        JSONObject json = new JSONObject();
        try {
            // Every value is passed through; the author and tag are single strings here, unlike
            // the list-based clickFeedDislike.
            json.put("user_id", uid);
            json.put("reason_author", reasonTheAuthor);
            json.put("author_id", authorId);
            json.put("reason_tag", reasonTag);
            json.put("tag_name", tagName);
            json.put("reason_low", reasonQuality);
            json.put("content_type", contentType);
            json.put("content_id", content_id);
        } catch (JSONException ignore) {}
        logV3("circle_click_dislike", json);
    }

    /**
     * 点击发现页 banner 统计点击
     */
    public static void clickFindBanners(String url, String id, String current_page) {
        JSONObject json = new JSONObject();
        try {
            // The id is sent under "position".
            json.put("url", url);
            json.put("position", id);
            json.put("current_page", current_page);
        } catch (JSONException ignore) {}
        logV3("click_banners", json);
    }

    /**
     * 点击其他页面 banner 统计点击
     */
    public static void clickBanners(String current_page) {
        // Shares the "click_banners" event name with clickFindBanners but sends only current_page,
        // with no url or position.
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", current_page);
        } catch (JSONException ignore) {}
        logV3("click_banners", json);
    }

    public static void logCompressImage(final String imageId, final String originPath, @Nullable final String compressPath,final float compressRatio, final int quality) {
        JSONObject json = new JSONObject();

        try {
            // The second argument of getImageSize is true in both calls. A null result, for
            // example for a missing file, makes that width and height 0.
            int[] orangeSize = ImageUtils.getImageSize(originPath,true);
            int originWidth = orangeSize == null ? 0 : orangeSize[0];
            int originHeight = orangeSize == null ? 0 : orangeSize[1];
            // Sizes are read with a unit argument of 3 in both calls, so the original and
            // compressed figures use the same unit and can be compared directly.
            double originSize = FileUtil.getFileOrFilesSize(originPath, 3);
            // With no compressed path, all three compressed values are 0 and no file is read.
            int[] compressSize = TextUtils.isEmpty(compressPath) ? null : ImageUtils.getImageSize(compressPath,true);
            int compressWidth = compressSize == null ? 0 : compressSize[0];
            int compressHeight = compressSize == null ? 0 : compressSize[1];
            double compressionSize = TextUtils.isEmpty(compressPath) ? 0 : FileUtil.getFileOrFilesSize(compressPath, 3);
            // The user id is looked up first inside the try, so if it fails, only the parts that
            // were put earlier are sent.
            json.put("user_id", AccountManager.instance().getUserId());
            json.put("image_id", imageId);
            json.put("original_width", originWidth);//原始宽度
            json.put("original_height", originHeight);//原始高度
            // Both sizes are sent as their String.valueOf text, while widths and heights stay
            // numbers.
            json.put("original_size", String.valueOf(originSize));//原始大小
            json.put("compression_ratio", compressRatio);//压缩比
            json.put("compression_quality", quality);//图片质量
            json.put("after_compression_width", compressWidth);//压缩后宽度
            json.put("after_compression_height", compressHeight);//压缩后高度
            json.put("after_compression_size", String.valueOf(compressionSize));//压缩后大小
            json.put("phone_model", Build.MODEL);//手机型号
            json.put("version_number", Build.VERSION.SDK_INT);//系统版本
        } catch (Throwable e) {
            LogcatUtils.logException(e);
        }
        logV3("image_compression", json);
    }

    public static void clickFindEvent(String eventId, int pos, String current_page) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", eventId);
            json.put("position", "" + pos);
            json.put("content_type", current_page);
        } catch (JSONException ignore) {}
        logV3("click_find_event", json);
    }

    /**
     * 发布图片错误率
     *
     * @param isSuccess   是否成功
     * @param failedCause 产生错误原因（错误类型）
     */
    public static void photoReleaseFailRate(boolean isSuccess, int photoCount, String failedCause, @Nullable String subCause, @Nullable String msg) {
        // Photo uploads use the shared fail-rate event with content type "photo".
        releaseFailRate(isSuccess, LOG_CONTENT_TYPE_PHOTO, photoCount, failedCause, subCause, msg);
    }

    /**
     * 发布视频错误率
     *
     * @param isSuccess   是否成功
     * @param failedCause 产生错误原因（错误类型）
     */
    public static void videoReleaseFailRate(VideoUploadEntity entity, boolean isSuccess, String type, int photoCount, String failedCause, @Nullable String subCause, @Nullable String msg) {
        // "new_film" maps to "beatvideo" and every other type to "video".
        if ("new_film".equals(type)) {
            releaseFailRate(isSuccess, LOG_CONTENT_TYPE_BEAT_VIDEO, photoCount, failedCause, subCause, msg);
        } else {
            releaseFailRate(isSuccess, "video", photoCount, failedCause, subCause, msg);
        }
    }

    /**
     * 发布耗时
     *
     * @param consumeTime 耗时时间
     * @param isSuccess   是否成功
     */
    public static void releaseConsumeTime(long consumeTime, boolean isSuccess, String contentType) {
        JSONObject json = new JSONObject();
        try {
            json.put("is_success", isSuccess ? "Y" : "N");
            json.put("content_type", contentType);
            // Milliseconds become float seconds; for example, 2500 becomes 2.5.
            json.put("consume_time_image", consumeTime / 1000f);
            // type is always the fixed string "upload".
            json.put("type", "upload");
        } catch (JSONException ignore) {
        }
        logV3("release_consume_time", json);
    }

    /**
     * Shared builder for "release_fail_rate". The three optional texts are left out when null or
     * empty, and success is keyed "success_is" rather than "is_success".
     */
    private static void releaseFailRate(boolean isSuccess,
                                        String type,
                                        int photoCount,
                                        String failedCause,
                                        @Nullable String subCause,
                                        @Nullable String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("success_is", isSuccess ? "Y" : "N");
            // release_time is the current moment formatted by DateTimeUtils.DEFAULT.
            json.put("release_time", DateTimeUtils.DEFAULT.format(new Date()));
            if (!TextUtils.isEmpty(failedCause)) {
                json.put("failed_cause", failedCause);
            }
            json.put("content_type", type);
            json.put("photo_count", photoCount);
            // The user id is read at send time from AccountManager, not passed in.
            json.put("user_id", AccountManager.instance().getUserId());
            if (!TextUtils.isEmpty(subCause)) {
                json.put("sub_cause", subCause);
            }
            if (!TextUtils.isEmpty(msg)) {
                json.put("msg", msg);
            }
        } catch (JSONException ignored) {
        }
        logV3("release_fail_rate", json);
    }

    public static void customThrowableLog(String tag, @Nullable String msg, @Nullable Throwable t) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", AccountManager.instance().getUserId());//当前登录用户id
            json.put("device_id", AppSettingManager.instance().getDeviceId());//设备id
            json.put("tag", tag);

            // The message is built as the text msg, then " throwableClass:" and the class name,
            // then " throwableMsg:" and the message. For example, msg "upload" with an IOException
            // whose message is "timeout" gives "upload throwableClass:java.io.IOException
            // throwableMsg:timeout". With no msg, the text starts with a space.
            StringBuilder msgBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(msg)) {
                msgBuilder.append(msg);
            }
            if (t != null) {
                msgBuilder.append(" throwableClass:");
                msgBuilder.append(t.getClass().getName());
                String tMsg = t.getMessage();
                if (!TextUtils.isEmpty(tMsg)) {
                    msgBuilder.append(" throwableMsg:");
                    msgBuilder.append(tMsg);
                }

                String info = LogcatUtils.getTcRelatedStackTrace(t);
                // Only the first 200 characters of the filtered stack trace are kept; a
                // 350-character trace is cut to characters 0 to 199.
                if (info.length() > 200) {
                    json.put("stacktrace", info.substring(0, 200));
                } else {
                    json.put("stacktrace", info);
                }
            }

            json.put("msg", msgBuilder.toString());//自定义信息

        } catch (JSONException e) {
            LogcatUtils.logException(e);
        } catch (Throwable t1) {
            LogcatUtils.logException(t1);
        }
        logV3("wrong_log", json);
    }

    /**
     * 发布成功
     *
     * @param isEdit                 是否为编辑操作
     * @param eventIds               参与的活动ID
     * @param isAuthorize            是否授权
     * @param editAuthorizeSetting   单独设置的授权细节
     * @param backgroundMusic        背景音乐
     * @param rollMachineTagCount    机器识别标签总数量
     * @param checkedMachineTagCount 发布用户勾选的机器标签数量
     * @param isNewMusicAlbum        是否为新歌单
     * @param timeMills              发布内容用时
     * @param submitCompetitionName  竞赛名称
     * @param isContentTemplate      是否使用内容模版发布
     */
    public static void releaseSuccessData(final PostCard postCard,
                                          List<String> eventIds,
                                          final boolean isEdit,
                                          boolean isAuthorize,
                                          List<String> editAuthorizeSetting,
                                          long backgroundMusic,
                                          int rollMachineTagCount,
                                          int checkedMachineTagCount,
                                          boolean isNewMusicAlbum,
                                          boolean isSelfOnly,
                                          long timeMills,
                                          String submitCompetitionName,
                                          String submitCompetitionSubscribeType,
                                          Boolean isDraft,
                                          boolean showPublishLocation,
                                          boolean isContentTemplate,
                                          PublishExtraParam publishExtraParam,
                                          boolean isDouyinOpen) {
        // A null post sends nothing.
        if (postCard == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", postCard.getAuthor_id());//发布者用户id
            // Tags are split into event tags and ordinary tags. For example, three tags with one
            // event tag give event_count 1 and tag_count 2.
            int actualTagCount = 0;
            int eventCount = 0;
            List<TagEntity> tags = postCard.getTags();
            if (tags != null) {
                for (TagEntity tag : tags) {
                    if (tag.isEventTag()) {
                        eventCount++;
                    } else {
                        actualTagCount++;
                    }
                }
            }
            // circle_count is 0 when the post has no topics list.
            json.put("circle_count", (postCard.topics == null ? 0 : postCard.topics.size()));// 选择圈子投稿数
            json.put("content_type", LOG_CONTENT_TYPE_PHOTO);
            // enter_from is read from PublishLogHelper's shared state, not passed in.
            json.put("enter_from", PublishLogHelper.INSTANCE.getEnterPublishSourcePage());
            json.put("tag_count", actualTagCount);// 非活动标签数量
            json.put("event_count", eventCount);// 活动标签数量
            json.put("is_edit", isEdit ? "Y" : "N");//是否为编辑操作
            json.put("photo_count", postCard.getImages().size());
            json.put("content_id", postCard.getPost_id());
            json.put("content_type", LOG_CONTENT_TYPE_PHOTO);
            json.put("title_is", TextUtils.isEmpty(postCard.getTitle()) ? "N" : "Y");
            json.put("content_is", TextUtils.isEmpty(postCard.getContent()) ? "N" : "Y");
            json.put("is_authorize", isAuthorize ? "Y" : "N");//是否授权
            json.put("new_music_album", isNewMusicAlbum ? "Y" : "N");//是否是新歌单
            json.put("is_open_douyin", isDouyinOpen ? "Y" : "N");//是否开启同步到抖音

            // Only the first tag's name is reported, or an empty string when there are no tags.
            if (postCard.getTags() != null && postCard.getTags().size() > 0) {
                json.put("tag_name", postCard.getTags().get(0).tag_name);
            } else {
                json.put("tag_name", "");
            }
            // is_private is written only for new film posts. Edits and non-film posts carry no
            // such key.
            if (!isEdit && postCard.isFilm()) {
                json.put("is_private", isSelfOnly ? "Y" : "N");//是否为私密发布
            }

            // Verification status is only reported for a logged-in user making a new post; it is
            // "Y" for any verifiedType other than 0.
            if (AccountManager.instance().isLogin() && !isEdit) {
                json.put("is_verification", AccountManager.instance().getDbOpenInfo().verifiedType != 0 ? "Y" : "N");//是否为认证用户
            }
            if (eventIds.isEmpty()) {
                json.put("submit_event_id", "");//活动id
                json.put("is_history_submit", "N");//是否经由历史活动发布
            } else {
                // Joins the ids with commas and no trailing comma; ["a", "b", "c"] becomes
                // "a,b,c".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < eventIds.size() - 1; i++) {
                    sb.append(eventIds.get(i)).append(",");
                }
                sb.append(eventIds.get(eventIds.size() - 1));
                json.put("submit_event_id", sb.toString());//活动id

                // is_history_submit is "Y" only for an edit that has at least one event id. New
                // posts and edits without events report "N".
                if (isEdit) {
                    json.put("is_history_submit", "Y");//是否经由历史活动发布
                } else {
                    json.put("is_history_submit", "N");//是否经由历史活动发布
                }
            }

            // A background music id of 0 is treated as none, and the key is left out.
            if (backgroundMusic != 0) {
                json.put("background_music_id", backgroundMusic);//背景音乐
            }
            // The machine tag counts are sent only when at least one tag was recognized, so both
            // keys are absent together.
            if (rollMachineTagCount > 0) {//有识别标签才上报
                json.put("machine_tags", rollMachineTagCount);//机器识别标签总数量
                json.put("checked_machine_tags", checkedMachineTagCount);//发布用户勾选的机器标签数量
            }

            // Joins the authorize settings with commas. A null list gives "", which is still sent
            // under site_id.
            StringBuilder sb = new StringBuilder();
            if (editAuthorizeSetting != null) {
                for (int i = 0; i < editAuthorizeSetting.size(); i++) {
                    sb.append(editAuthorizeSetting.get(i));
                    if (i != (editAuthorizeSetting.size() - 1)) {
                        sb.append(',');
                    }
                }
            }
            json.put("site_id", sb.toString());
            // consume_time is only sent for durations above 0 and below 600000 ms (ten minutes),
            // in seconds; 90000 ms becomes 90.0.
            if (timeMills > 0 && timeMills < 10 * 60 * 1000) {
                json.put("consume_time", timeMills / 1000f);
            }
            json.put("submit_competition_name", submitCompetitionName);// 设置竞赛名称
            json.put("submit_competition_type", submitCompetitionSubscribeType); // 设置竞赛订阅类型
            if (isDraft) {
                json.put("is_draft", "Y");//是否保存到草稿箱
            } else {
                json.put("is_draft", "N");
            }
            json.put("is_location", showPublishLocation ? "Y" : "N");//是否显示位置

            json.put("is_content_template", isContentTemplate ? "Y" : "N");//是否使用内容模版发布
            // theme_count is only sent when extra publish parameters are given.
            if (publishExtraParam != null) {
                json.put("theme_count", publishExtraParam.getThemeCount());
            }
        } catch (JSONException ignored) {
        }
        logV3("app_content_release", json);
    }
    
    public static void commonVideoRelease(List<String> eventIds, int customTag, String contentId, long timeMills, boolean isDraft) {
        JSONObject json = new JSONObject();
        try {
            json.put("content_type", "video");//发布内容类型
            // event_count is the list size, so a duplicate id counts twice.
            json.put("event_count", eventIds.size());//参与的活动数量
            StringBuilder sb = new StringBuilder();
            // submit_event_id is joined as in releaseSuccessData, but it is left out entirely when
            // the list is empty.
            if (!eventIds.isEmpty()) {
                for (int i = 0; i < eventIds.size() - 1; i++) {
                    sb.append(eventIds.get(i)).append(",");
                }
                sb.append(eventIds.get(eventIds.size() - 1));//活动id
    
                json.put("submit_event_id", sb.toString());//活动id
            }
    
            json.put("tag_count", customTag);//自定义标签数量
            json.put("content_id", contentId);
            
            // Unlike releaseSuccessData there is no upper bound here; any positive duration is
            // reported in seconds.
            if (timeMills > 0) {
                json.put("consume_time", timeMills / 1000f);
            }
            
            if (isDraft) {
                json.put("is_draft", "Y");//是否保存到草稿箱
            } else {
                json.put("is_draft", "N");
            }
        } catch (JSONException ignored) {
        }
        logV3("app_content_release", json);
    }
    
    public static void photographyCommentRelease(boolean isDraft) {
        JSONObject json = new JSONObject();
        try {
            // A fixed content type, with only the draft flag varying.
            json.put("content_type", "photography_comment");//发布内容类型 竞赛修评
            
            if (isDraft) {
                json.put("is_draft", "Y");//是否保存到草稿箱
            } else {
                json.put("is_draft", "N");
            }
        } catch (JSONException ignored) {
        }
        logV3("app_content_release", json);
    }
    
    public static void recommendTagShow(String submitCompetitionName) {
        JSONObject json = new JSONObject();
        try {
            // type is always "competition".
            json.put("type", "competition");
            json.put("submit_competition_name", submitCompetitionName);
        } catch (JSONException ignored) {
        }
        logV3("recommend_tag", json);
    }
    
    public static void beatVideoRelease(String activityId,
                                        String contentId,
                                        VideoUploadEntity videoUploadEntity,
                                        long timeMills) {
        // The category JSON string is parsed by Gson into a list of strings; tag_count and
        // tag_name below come from this list.
        List<String> tags = (List<String>) JsonUtil.fromJson(videoUploadEntity.getCategoryJsonStr(), new TypeToken<List<String>>() {
        }.getType());
        JSONObject json = new JSONObject();
        try {
            json.put("content_type", LOG_CONTENT_TYPE_BEAT_VIDEO);
            if (!TextUtils.isEmpty(activityId)) {
                json.put("submit_event_id", activityId);//活动id
            }
            json.put("tag_count", tags.size());//标签数量
            json.put("content_id", contentId);
            json.put("circle_count", videoUploadEntity.getCircleCount());// 选择圈子投稿数
            if (!TextUtils.isEmpty(videoUploadEntity.getEffectId())){
                json.put("tmpl_id", videoUploadEntity.getEffectId()); // effect id
            }
            // The music id is left out when empty or equal to "0", the string form of 0L.
            if (!TextUtils.isEmpty(videoUploadEntity.getMusicId()) && !TextUtils.equals(videoUploadEntity.getMusicId(), String.valueOf(0L))) {
                json.put("bgm_id", videoUploadEntity.getMusicId()); // 音乐 ID
            }
            json.put("is_save", videoUploadEntity.getIsSaveToLocal() ? "Y" : "N");//是否保存
            json.put("photo_count", videoUploadEntity.getPhotoCount());// 律动合成图片数量

            if (AccountManager.instance().isLogin()) {
                json.put("is_verification", AccountManager.instance().getDbOpenInfo().verifiedType != 0 ? "Y" : "N");//是否为认证用户
            }
            json.put("is_authorize", videoUploadEntity.getIsAuthorize() ? "Y" : "N");//内容权限
            // A missing enter_from is sent as an empty string rather than being left out.
            json.put("enter_from", TextUtils.isEmpty(videoUploadEntity.getEnterFrom()) ? "" : videoUploadEntity.getEnterFrom());
            json.put("title_is", TextUtils.isEmpty(videoUploadEntity.getTitle()) ? "N" : "Y");
            // Only the first category is reported as tag_name, and the key is absent when there
            // are none.
            if (tags.size() > 0) {
                json.put("tag_name", tags.get(0));
            }
            json.put("is_private", videoUploadEntity.getIsSelf() ? "Y" : "N");//是否为私密发布
            json.put("beatvideo_name", videoUploadEntity.getLogBeatVideoName());//律动名称

            // moment_type is only sent when the entity has other info with a non-empty moment
            // type.
            if (videoUploadEntity.getOtherInfo() != null && !TextUtils.isEmpty(videoUploadEntity.getOtherInfo().getMomentType())) {
                json.put("moment_type", videoUploadEntity.getOtherInfo().getMomentType());
            }
            // Milliseconds become float seconds, and a zero or negative time is left out.
            float time = timeMills / 1000f;
            if (time > 0) {
                json.put("consume_time", time);
            }

        } catch (JSONException ignored) {
        }
        logV3("app_content_release", json);
    }

    // 从用户黑名单中移除某个用户
    public static void popFromBlacklist(String passive_user_id) {
        JSONObject json = new JSONObject();
        try {
            // The id is the only field, so the event carries no record of who did the removal.
            json.put("passive_user_id", passive_user_id);
        } catch (JSONException ignored) {
        }
        logV3("remove_blacklist", json);
    }

    // 将用户加入黑名单
    public static void push2Blacklist(String position_type, String position_id, String be_blacklist_user_id) {
        JSONObject json = new JSONObject();
        try {
            // All three values are passed through unchanged.
            json.put("blacklist_position", position_type); //来源位置
            json.put("position_id", position_id); //导入位置id
            json.put("be_blacklist_user_id", be_blacklist_user_id); //黑名单id

        } catch (JSONException ignored) {
        }
        logV3("blacklist_operate", json);
    }

    // 对评论进行操作
    public static void commentOperate(String operateType, String commentId) {
        JSONObject json = new JSONObject();
        try {
            // The operation type and comment id are passed through unchanged.
            json.put("comment_operate_type", operateType); //评论操作类型
            json.put("comment_id", commentId); //评论id

        } catch (JSONException ignored) {
        }
        logV3("comment_operate", json);
    }

    public static void report(String operateType, String enterfrom, String type, String reason, String postid) {
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", operateType); //举报什么内容的页面
            json.put("enter_from", enterfrom); //举报入口
            json.put("report_reason_type", reason); //举报原因
            json.put("report_content_type", type); //举报内容类型
            json.put("report_content_id", postid); //举报内容id

        } catch (JSONException ignored) {
        }
        logV3("report_operate", json);
    }


    public static void slidePhoto(@NotNull final String contentId,final int useTime) {
        // Short form that never marks the photo as the last one.
        slidePhoto(contentId,useTime,false);
    }
    public static void slidePhoto(@NotNull final String contentId,final int useTime,final boolean isLast) {
        JSONObject json = new JSONObject();
        try {
            json.put("content_id", contentId);
            // A stay time of 0 is treated as unknown and left out.
            if (useTime != 0) {
                json.put("stay_time", useTime); //停留时间
            }
            // is_last is only ever "Y"; otherwise the key is absent.
            if (isLast) {
                json.put("is_last", "Y");
            }
        } catch (JSONException ignored) {
        }
        logV3("slide_photo", json);
    }

    public static void recordClickForOtherLoginAuth(String ptype, boolean isLogin, boolean isVisitor, String channel) {
        JSONObject json = new JSONObject();
        try {
            // Both booleans become "Y"/"N"; the platform and channel strings pass through.
            json.put("authorize_platform", ptype);
            json.put("is_login", isLogin ? "Y" : "N");
            json.put("is_visitor", isVisitor ? "Y" : "N");
            json.put("channel", channel);
        } catch (JSONException e) {
        }
        logV3("login_authorize", json);
    }
    
    public static void recordGuideTagMark(List<TagMarkModel> tagMarkModels) {
        JSONObject json = new JSONObject();
        try {
            // tag_num is the list size, and tags_name joins the names with commas and no trailing
            // comma; tags A, B give "A,B", and an empty list gives "".
            int size = tagMarkModels.size();
            json.put("tag_num", size);
            String tagsName = "";
            for (int i =0;i<size;i++) {
                if (i==size-1) {
                    tagsName+=tagMarkModels.get(i).tagName;
                }else {
                    tagsName+=tagMarkModels.get(i).tagName+",";
                }
            }
            json.put("tags_name", tagsName);
        } catch (JSONException ignored) {
        }
        logV3("confirm_guide_tag", json);
    }

    public static void recordClickUserAgreement() {
        // The payload starts empty, but logV3 still adds tacitly_approve before it is sent.
        logV3("authorize_apply", new JSONObject());
    }


    public static void recordClickPicAuth(boolean isAutorize, int count) {
        JSONObject json = new JSONObject();
        try {
            // isAutorize becomes "Y"/"N"; the count goes out as a number.
            json.put("is_authorize", isAutorize ? "Y" : "N");
            json.put("content_num", count);
        } catch (JSONException ignored) {
        }
        logV3("authorize_history_content", json);
    }

    public static void recordStartPage(String currentPage,boolean isVisitor) {
        JSONObject json = new JSONObject();
        try {
            // The page string goes under position_start_page_btn.
            json.put("position_start_page_btn", currentPage);
            json.put("is_visitor", isVisitor ? "Y" : "N");
        } catch (JSONException ignored) {
        }
        logV3("click_start_page_btn", json);
    }

    public static void recordRegType(boolean isVisitor, String way,String currentPage) {
        JSONObject json = new JSONObject();
        try {
            // The page string goes under position_click_reg_page, and way under reg_way.
            json.put("position_click_reg_page", currentPage);
            json.put("is_visitor", isVisitor ? "Y" : "N");
            json.put("reg_way", way);
        } catch (JSONException ignored) {
        }
        logV3("click_reg_page_btn", json);
    }

    public static void recordLogin(boolean isVisitor,String currentPage) {
        JSONObject json = new JSONObject();
        try {
            // The page string goes under position_click_login_page.
            json.put("position_click_login_page", currentPage);
            json.put("is_visitor", isVisitor ? "Y" : "N");
        } catch (JSONException ignored) {
        }
        logV3("click_login_page_btn", json);
    }

    public static void recordRedPacket( String num) {
        JSONObject json = new JSONObject();
        try {
            // The count arrives as a string and is sent unchanged.
            json.put("howmany_hongbao", num);
        } catch (JSONException ignored) {
        }
        logV3("get_hongbao", json);
    }

    public static void recordGuideUserFollow(int follwCount) {
        JSONObject json = new JSONObject();
        try {
            // The follow count is sent as a number.
            json.put("follow_num", follwCount);
        } catch (JSONException ignored) {
        }
        logV3("guide_user_follow", json);
    }

    public static void circleFollow(String type, String circleId,String circleName,String page,boolean isFollow, @androidx.annotation.Nullable String reason) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("tag_id", circleId);
            // tag_name is optional; tag_id and the other fields are always written.
            if(!TextUtils.isEmpty(circleName)) {
                json.put("tag_name", circleName);
            }
            json.put("current_page", page);
            json.put("is_follow", isFollow ? "Y" : "N");
            // user_id is only added for a logged-in user.
            if(AccountManager.instance().isLogin()) {
                json.put("user_id", AccountManager.instance().getUserId());
            }
            // follow_reason is left out when null or empty.
            if(!TextUtils.isEmpty(reason)) {
                json.put("follow_reason", reason);
            }
        } catch (JSONException ignored) {
        }
        logV3("circle_follow", json);
    }

    public static void clickScore(String pageName,String tag) {
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", pageName);
            json.put("score_operate_type", tag);
            // score_time is the current time in milliseconds formatted by DateTimeUtils.DEFAULT.
            json.put("score_time", DateTimeUtils.DEFAULT.format(System.currentTimeMillis()));
        } catch (JSONException ignored) {
        }
        logV3("click_score", json);
    }

    public static void scoreAppearance(String pageName) {
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", pageName);
            // The appearance time uses the same formatter as clickScore.
            json.put("appearance_time", DateTimeUtils.DEFAULT.format(System.currentTimeMillis()));
        } catch (JSONException ignored) {
        }
        logV3("score_appearance", json);
    }

    /**
     * Base "video_click" builder. user_id always comes from the current account, and a null subTab
     * is sent as "".
     */
    public static void videoClick(String page, String authorId, String vid, String ttid, String position, boolean isFullScreen, String subTab) {
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", page);
            json.put("user_id", AccountManager.instance().getUserId());
            json.put("author_id", authorId);
            json.put("video_id", vid);
            json.put("video_toutiao_id", ttid);
            json.put("click_position", position);
            json.put("is_full", isFullScreen ? "Y" : "N");
            json.put("sub_tab", TextUtils.isEmpty(subTab) ? "" : subTab);
        } catch (JSONException ignored) {
        }
        logV3("video_click", json);
    }
    /**
     * 视频点击日志
     */
    public static void videoClick(String page, String authorId, String vid, String ttid, String position, boolean isFullScreen, String subTab, String enterFrom) {
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", page);
            json.put("user_id", AccountManager.instance().getUserId());
            json.put("author_id", authorId);
            json.put("video_id", vid);
            json.put("video_toutiao_id", ttid);
            json.put("click_position", position);
            json.put("is_full", isFullScreen ? "Y" : "N");
            json.put("sub_tab", TextUtils.isEmpty(subTab) ? "" : subTab);
            // The only difference from the seven-argument form is the extra "type" field, filled
            // from enterFrom.
            json.put("type", enterFrom);
        } catch (JSONException ignored) {
        }
        logV3("video_click", json);
    }


    /**
     * Turns a card into the seven-argument form. Nothing is logged when the card or its author is
     * null, and is_full is always "N" on this path.
     */
    public static void videoClick(String page, @Nullable VideoCard card, String clickType, @Nullable VideoTabModel videoTabModel) {
        if (card != null) {
            String subTab = "";
            if(videoTabModel != null){
                // sub_tab is the tab entry's category, or "" without a tab model.
                subTab = videoTabModel.getEntry().getCategory();
            }
            if (card.author != null)
                videoClick(page, String.valueOf(card.author.siteId), card.vid,  card.ttVideoId, clickType, false, subTab);
        }
    }
    /**
     * 视频点击日志
     */
    public static void videoClick(String page, @Nullable VideoCard card, String clickType, @Nullable VideoTabModel videoTabModel, String enterFrom) {
        // Same as the card overload above, but it uses the eight-argument form, so "type" carries
        // enterFrom.
        if (card != null) {
            String subTab = "";
            if(videoTabModel != null){
                subTab = videoTabModel.getEntry().getCategory();
            }
            if (card.author != null)
                videoClick(page, String.valueOf(card.author.siteId), card.vid,  card.ttVideoId, clickType, false, subTab, enterFrom);
        }
    }
    
    /**
     * PlayModel version that, unlike the card versions, passes the caller's full-screen flag
     * through.
     */
    public static void videoPlayerViewClick(String page, PlayModel playModel, String clickType, VideoTabModel videoTabModel, boolean isFullScreen) {
        if (playModel != null) {
            String subTab = "";
            if(videoTabModel != null){
                subTab = videoTabModel.getEntry().getCategory();
            }
            videoClick(page, playModel.getAuthorId(), playModel.getVid(),  playModel.getTtVid(), clickType, isFullScreen, subTab);
        }
    }

    public static void videoPlayerViewClick(String page, PlayModel playModel, String clickType, boolean isFullScreen) {
        if (playModel != null) {
            // Without a tab model, sub_tab is always "".
            String subTab = "";
            videoClick(page, playModel.getAuthorId(), playModel.getVid(),  playModel.getTtVid(), clickType, isFullScreen, subTab);
        }
    }
    
    /**
     * 视频 播放结束日志上报
     */
    public static void videoPlayClick(String page, PlayModel playModel, int playDuration, boolean isFinish, int duration, VideoTabModel videoTabModel) {
        // A null model sends nothing.
        if (playModel == null) {
            return;
        }
        // Both the video id and its second id (getTtVid) must be non-empty, or nothing is logged.
        if (TextUtils.isEmpty(playModel.getVid()) || TextUtils.isEmpty(playModel.getTtVid())) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", page);
            json.put("author_id", playModel.getAuthorId());
            json.put("video_id", playModel.getVid());
            json.put("video_position", playModel.getPostion());
            json.put("video_toutiao_id", playModel.getTtVid());
            json.put("is_pause", playModel.isPausePlay() ? "Y" : "N");
            json.put("is_auto_play", playModel.isAutoPlay() ? "Y" : "N");
            // 若播放时间大于总时长 按总时长计
            if (playDuration > duration && duration > 0) {
                playDuration = duration;
            }
            // Both times are divided by 1000 with NumberUtils, passing 2 as the third argument.
            json.put("play_time", NumberUtils.INSTANCE.divide(playDuration, 1000, 2));
            json.put("total_play_time", NumberUtils.INSTANCE.divide(duration, 1000, 2));
            // The ratio needs a positive duration so it never divides by zero; 45000 of 90000
            // gives 0.5.
            if(duration > 0)
                json.put("play_finish_percentage", NumberUtils.INSTANCE.divide(playDuration, duration, 2));

            json.put("sub_tab", videoTabModel != null ? videoTabModel.getEntry().getCategory() : "");
            json.put("is_play_finish", isFinish ? "Y" : "N");
        } catch (JSONException ignored) {
        }
        logV3("video_play_click", json);
    }
    
    /**
     * 上报push开关状态
     */
    public static void pushSwich(boolean isOpen) {
        JSONObject json = new JSONObject();
        try {
            // One flag for whether push is enabled.
            json.put("push_open", isOpen ? "Y" : "N");//是否开通推送
        } catch (JSONException ignored) {
        }
        logV3("push_condition", json);
    }
    
    /**
     * push提示条操作
     */
    public static void pushHintAction(boolean open, String currentTag) {
        JSONObject json = new JSONObject();
        try {
            // open gives "open" and false gives "close".
            json.put("push_hint_action", open ? "open" : "close");//是否开通推送
            json.put("current_page", currentTag);//当前tab页
        } catch (JSONException ignored) {
        }
        logV3("action_push_hint", json);
    }
    
    /**
     * 消息页点击气泡
     */
    public static void msgClickEvent() {
        JSONObject json = new JSONObject();
        try {
            // click_position is always the fixed value "message_toast".
            json.put("click_position", "message_toast");
        } catch (JSONException ignored) {
        }
        logV3("message_click_btn", json);
    }
    
    /***
     * 曝光Push提示条时上报
     */
    public static void showPushHintEvent(String current_page) {
        JSONObject json = new JSONObject();
        try {
            // The page string is the only field.
            json.put("current_page", current_page);
        } catch (JSONException ignored) {
        }
        logV3("show_push_hint", json);
    }
    
    public static void clickPhotoAuthorize(String currentPage, String enterFrom, String type, String status) {
        JSONObject json = new JSONObject();
        try {
            // All four values are passed through; status is a string here, not a boolean.
            json.put("current_page", currentPage);
            json.put("enter_from", enterFrom);
            json.put("photo_authorize_type", type);
            json.put("authorize_ison", status);
        } catch (JSONException ignored) {
        }
        logV3("click_photo_authorize", json);
    }
    
    public static void authorizedSwitch(String pageName, String enterFrom, String status, String contentType) {
        JSONObject json = new JSONObject();
        try {
            // The switch status arrives as a string and is sent unchanged.
            json.put("current_page", pageName);
            json.put("enter_from", enterFrom);
            json.put("switch_status", status);
            json.put("content_type", contentType);
        } catch (JSONException ignored) {
        }
        logV3("authorized_switch", json);
    }
    
    public static void historyAllAuth(String page, String enter, String uid, String type, Boolean isOpen) {
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", page);
            json.put("enter_from", enter);
            json.put("user_id", uid);
            json.put("content_type", type);
            // The Boolean becomes "Y"/"N" under switch_status.
            json.put("switch_status", isOpen ? "Y" : "N");
        } catch (JSONException ignored) {
        }
        logV3("history_auth", json);
    }
    
    public static void intoLoginPage(Boolean isVisitor, String page) {

        JSONObject json = new JSONObject();
        try {
            // The Boolean becomes "Y"/"N" under is_visitor.
            json.put("is_visitor", isVisitor ? "Y" : "N");
            json.put("current_page", page);
        } catch (JSONException ignored) {
        }
        logV3("into_login_page", json);
    }

    public static void clickWallpaper(String page, String enterFrom, PostCard postCard, boolean isDownload, boolean isLongPress) {
        // A null post sends nothing.
        if (postCard == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", page);
            json.put("enter_from", enterFrom);
            json.put("content_id", postCard.getPost_id());
            json.put("content_type", LOG_CONTENT_TYPE_PHOTO);
            // author_id is only written when the post has a site.
            if (postCard.getSite() != null) {
                json.put("author_id", postCard.getSite().site_id);
            }
            json.put("is_download", isDownload ? "Y" : "N");
            json.put("longpress_wallpaper", isLongPress ? "Y" : "N");
            // The separate FeedLogHelper "download" event is sent on every call that reaches this
            // line, before click_wallpaper and whatever isDownload says.
            FeedLogHelper.feedRecommendEventForPost(postCard, "download", page);
        } catch (JSONException ignored) {
        }
        logV3("click_wallpaper", json);
    }

    public static void clickWallpaper(String page, String enterFrom, String postId, String contentType, String siteId) {
        // Both the post id and the site id must be non-empty, or nothing is logged.
        if (TextUtils.isEmpty(postId) || TextUtils.isEmpty(siteId)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", page);
            json.put("enter_from", enterFrom);
            json.put("content_id", postId);
            json.put("content_type", contentType);
            json.put("author_id", siteId);
        } catch (JSONException ignored) {
        }
        logV3("click_wallpaper", json);
    }

    public static void apply4Wallpaper(String postId, String contentType, String siteId, boolean follow) {
        JSONObject json = new JSONObject();
        try {
            json.put("content_id", postId);
            json.put("content_type", contentType);
            json.put("author_id", siteId);
            // The follow flag goes under is_like.
            json.put("is_like", follow ? "Y" : "N");
        } catch (JSONException ignored) {
        }
        logV3("applyfor_wallpaper", json);
    }

    public static void wallpaperFollow(String postId, String contentType, String siteId, boolean follow) {
        JSONObject json = new JSONObject();
        try {
            json.put("content_id", postId);
            json.put("content_type", contentType);
            json.put("author_id", siteId);
            // The follow flag goes under ever_follow.
            json.put("ever_follow", follow ? "Y" : "N");
        } catch (JSONException ignored) {
        }
        logV3("wallpaper_follow", json);
    }

    public static void wallpaperReward(String postId, String contentType, String siteId, boolean reward) {
        JSONObject json = new JSONObject();
        try {
            json.put("content_id", postId);
            json.put("content_type", contentType);
            json.put("author_id", siteId);
            // The reward flag goes under ever_reward.
            json.put("ever_reward", reward ? "Y" : "N");
        } catch (JSONException ignored) {
        }
        logV3("wallpaper_reward", json);
    }

    public static void rewardSuccess(String postId, String contentType, String siteId, int amount,String reason) {
        JSONObject json = new JSONObject();
        try {
            json.put("content_id", postId);
            json.put("content_type", contentType);
            json.put("author_id", siteId);
            // The amount is sent as a number, and the reason string as given.
            json.put("reward_count", amount);
            json.put("reward_reason", reason);
        } catch (JSONException ignored) {
        }
        logV3("reward_success", json);
    }

    public static void stayPicture(int post,int image,int stayTime,String pageId,String enterFrom) {
        JSONObject json = new JSONObject();
        try {
            // All three counts are sent as numbers.
            json.put("content_num", post);
            json.put("photo_num", image);
            json.put("stay_time", stayTime);
            json.put("page_id", pageId);
            json.put("enter_from", enterFrom);
        } catch (JSONException ignored) {
        }
        logV3("stay_picture", json);
    }

    // 手势动作
    public static void gestureAction(String contentId, String contentType, String action) {
        // The short gesture form carries only content and action, with no page, user or author.
        JSONObject json = new JSONObject();
        try {
            json.put("content_id", contentId);
            json.put("content_type", contentType);
            json.put("gesture_action", action);
        } catch (JSONException ignored) {
        }
        logV3("gesture_action", json);
    }

    // 手势动作
    public static void gestureAction(String currentPage, String enterFrom, String contentId, String contentType, String action, String userId, String authorId) {
        // The full gesture form adds page, entry and both user ids to the same event name.
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", currentPage);
            json.put("enter_from", enterFrom);
            json.put("content_id", contentId);
            json.put("content_type", contentType);
            json.put("gesture_action", action);
            json.put("user_id", userId);
            json.put("author_id", authorId);
        } catch (JSONException ignored) {
        }
        logV3("gesture_action", json);
    }

    public static void wallpaperSwitch(String userId, @Nullable Boolean isFollowSwitchOpen,@Nullable Boolean isRewardSwitchOpen) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            // Each nullable Boolean has three outcomes: null leaves the key out, and true or false
            // gives "Y" or "N". This lets one call report only the switch that changed.
            if (isFollowSwitchOpen != null) {
                json.put("wallpaper_follow_switch", isFollowSwitchOpen ? "Y" : "N");
            }
            if (isRewardSwitchOpen != null) {
                json.put("wallpaper_reward_switch", isRewardSwitchOpen ? "Y" : "N");
            }
        } catch (JSONException ignored) {
        }
        logV3("wallpaper_switch", json);
    }

    public static void videoAutoPlaySwitch(String userId, @Nullable Boolean isVideoAutoPlaySwitchOpen) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            // A null flag sends only user_id.
            if (isVideoAutoPlaySwitchOpen != null) {
                json.put("switch_on", isVideoAutoPlaySwitchOpen ? "Y" : "N");
            }
        } catch (JSONException ignored) {
        }
        logV3("video_autoplay_switch", json);
    }

    /**
     * 首页广播弹窗/首页cannon弹窗
     */
    public static void mainConfigDialogPopupAction(String currentTag,String type,String action) {
        JSONObject json = new JSONObject();
        try {
            // The action string goes under popup_reason and the type string under action.
            json.put("popup_reason", action);
            json.put("current_page", currentTag);
            json.put("action", type);
        } catch (JSONException ignored) {
        }
        logV3("popup_action", json);
    }

    /**
     * 弹窗操作
     */
    public static void  popupAction(String currentPage,String enterFrom, String type, String action) {
        JSONObject json = new JSONObject();
        try {
            // Same mapping as the dialog builder above, plus enter_from.
            json.put("popup_reason", action);
            json.put("current_page", currentPage);
            json.put("enter_from", enterFrom);
            json.put("action", type);
        } catch (JSONException ignored) {
        }
        logV3("popup_action", json);
    }
    /**
     * 用户主页推荐点击
     */
    public static void  followRecommendClick(String currentPage, String type, String contentType) {
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", currentPage);
            json.put("type", type);
            json.put("content_type", contentType);
        } catch (JSONException ignored) {
        }
        logV3("follow_recommend_click", json);
    }
    
    public static void networkConnectError(HttpUrl httpUrl, String errorType, String firstError, String lastError, int ab, int timeoutType) {
        JSONObject json = new JSONObject();
        try {
            // ab and timeoutType are sent as integers as given.
            json.put("ab", ab);
            json.put("exceptions", errorType);// 用户网络错误类型
            json.put("first_exception", firstError);// 第一次自动重试错误类型
            json.put("last_exception", lastError);// 第二次自动重试错误类型
            json.put("timeout_fix", timeoutType);
            // encodedPath holds only the path, with no query string or scheme, and host is the
            // name the request went to.
            json.put("url", httpUrl.encodedPath());// 对应的接口路径，不含参数
            json.put("host", httpUrl.host());//  用户访问接口的host
        } catch (JSONException ignored) {
        }
        debugTestNetwork(errorType,httpUrl.host());
        logV3("network_connect_error", json);
    }
    
    private static void debugTestNetwork(String errorType,String host) {
    }
    
    /**
     * Returns a cold Observable: nothing runs until it is subscribed. On subscription,
     * EvviDexNetworkUtils.isOnline is called once with the count on the RxJava io scheduler, and
     * its Boolean is emitted as the only item.
     */
    public static Observable<Boolean> getPingResult(int count) {
        return Observable.just(count)
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer pingCount) {
                        return EvviDexNetworkUtils.isOnline(pingCount,false);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public static void clickTaskViewAction(boolean is_task_message, String task_message, String current_page) {
        JSONObject json = new JSONObject();
        try {
            // current_page is left out only when it equals "".
            if(!current_page.equals("")) {
                json.put("current_page", current_page);
            }
            json.put("is_task_message", is_task_message ? "Y" : "N");
            json.put("task_message", task_message);
        } catch (JSONException ignored) {
        }
        logV3("click_task_into", json);
    }

    /**
     * Strings for the bonus_type field; the comment inside clickPopTaskViewAction lists them.
     */
    public static final String BONUS_TYPE_NORMAL = "normal";
    public static final String BONUS_TYPE_FEELING = "feeling";
    public static final String BONUS_TYPE_NEW = "new";
    public static final String BONUS_TYPE_DOUBLE = "double";
    public static final String BONUS_TYPE_MEDAL = "medal";
    public static void clickPopTaskViewAction(String task_id, String click_position, String bonus_type) {
        // bonus_type 奖励类型 normal正常 feeling打动 new新发现 double双倍 medal勋章
        JSONObject json = new JSONObject();
        try {
            // The id is only written when non-empty.
            if(!TextUtils.isEmpty(task_id)) {
                json.put("user_id", task_id);
            }
            json.put("click_position", click_position);
            json.put("bonus_type", bonus_type);
        } catch (JSONException ignored) {
        }
        logV3("click_pop_task", json);
    }

    public static void clickCollectPostAction(PostCard mPostCard, String current_page, String type, boolean isCollect) {
        JSONObject json = new JSONObject();
        try {
            // Reads the post without a null check.
            json.put("content_id", mPostCard.getPost_id());
            json.put("author_id", mPostCard.getAuthor_id());
            json.put("content_time", mPostCard.getPublished_at());
            // Text posts report "text" and all others "photo".
            json.put("content_type", mPostCard.isPostText() ? "text" : LOG_CONTENT_TYPE_PHOTO);
            json.put("collect_success", isCollect ? "Y" : "N");
            json.put("enter_from", type);
            json.put("current_page", current_page);

        } catch (JSONException ignored) {
        }
        logV3("click_collect", json);
    }

    public static void clickWorkTopPostAction(PostCard data, String userId, String tag, boolean isAdd) {
        JSONObject json = new JSONObject();
        try {
            // Same field set as the post collect event, except that the outcome flag is
            // top_success.
            json.put("content_id", data.getPost_id());
            json.put("author_id", data.getAuthor_id());
            json.put("content_time", data.getPublished_at());
            json.put("content_type", data.isPostText() ? "text" : LOG_CONTENT_TYPE_PHOTO);
            json.put("top_success", isAdd ? "Y" : "N");
            json.put("enter_from", tag);
            json.put("current_page", userId);

        } catch (JSONException ignored) {
        }
        logV3("topping_action", json);
    }

    public static void clickCollectVideoAction(VideoCard card, String current_page, String type, boolean isCollect) {
        JSONObject json = new JSONObject();
        try {
            json.put("content_id", card.vid);
            // author_id is left out when the card has no author.
            if (card.author != null)
                json.put("author_id", card.author.siteId);
            json.put("content_time", card.created);
            // The same new_film rule as the other video builders.
            json.put("content_type", "new_film".equals(card.type) ? LOG_CONTENT_TYPE_BEAT_VIDEO : "video");

            json.put("collect_success", isCollect ? "Y" : "N");
            json.put("enter_from", type);
            json.put("current_page", current_page);

        } catch (JSONException ignored) {
        }
        logV3("click_collect", json);
    }

    public static void clickWorkTopVideoAction(VideoCard data, String userId, String tag, boolean isAdd) {
        JSONObject json = new JSONObject();
        try {
            json.put("content_id", data.vid);
            // The author's site id is written under user_id here, and content_type is always
            // "video" for every card.
            json.put("user_id", data.author.siteId);
            json.put("content_time", data.created);
            json.put("content_type", "video");
            json.put("top_success", isAdd ? "Y" : "N");
            json.put("enter_from", tag);
            json.put("current_page", userId);

        } catch (JSONException ignored) {
        }
        logV3("topping_action", json);
    }

    public static void searchAction(String userId, String keywords) {
        // A null or empty keyword sends nothing.
        if (keywords == null || keywords.isEmpty()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("search_text", keywords);
        } catch (JSONException ignored) {

        }
        logV3("search", json);
    }

    public static void clickSendChatAction(String current_page, String enterFrom, String target_user_id, String compose_content) {
        // A null or empty target sends nothing.
        if (target_user_id == null || target_user_id.isEmpty()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("current_page", current_page);
            json.put("enter_from", enterFrom);
            json.put("chat_target_id", target_user_id);
            // chat_content_type is always "text".
            json.put("chat_content_type", "text");
            json.put("send_time",compose_content);
        } catch (JSONException ignored) {
        }
        logV3("click_chat_send", json);
    }

    public static void clickMessage() {
        // Empty payload; logV3 still adds tacitly_approve.
        logV3("click_message", new JSONObject());
    }

    public static void bindPhoneNumberDone(String page, String enterFrom, boolean bindSuccess) {
        JSONObject json = new JSONObject();
        try {
            json.put("current_page",page);
            json.put("enter_from",enterFrom);
            // The success flag becomes "Y"/"N".
            json.put("bind_success",bindSuccess?"Y":"N");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logV3("bind_success", json);
    }
    
    public static void clickMusicAlbumPlay(PostCard post, long time, int playCnt, @Nullable String pageUri, String enterFrom) {
        // A null post sends nothing.
        if (post == null) {
            return;
        }
        JSONObject json = new JSONObject();
        // Only plays from 1000 to 600000 ms, both ends included, are logged; 999 ms or eleven
        // minutes send nothing.
        if (time < 1000 || time > 600 * 1000) {
            return;
        }
        try {
            String userId = AccountManager.instance().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                json.put("user_id", userId);//当前登录用户id
            }
            json.put("author_id", post.getAuthor_id());
            json.put("post_id", post.getPost_id());
            // Milliseconds become seconds through NumberUtils.formatDecimalFor2; 2500 ms is passed
            // in as 2.5.
            json.put("play_time", NumberUtils.INSTANCE.formatDecimalFor2((double) time/1000));
            json.put("play_count", playCnt);
            json.put("current_page", enterFrom);
            // bgm_id is filled from pageUri whenever it is non-null, even if it is empty.
            if (pageUri != null) {
                json.put("bgm_id", pageUri);
            }
        } catch (JSONException ignored) {
        }
        logV3("music_album_play", json);
    }

    public static void beatVideoPlay(VideoCard card,  String type, int time, int cnt, String pageId) {
        // A null card sends nothing.
        if (card == null) {
            return;
        }
        JSONObject json = new JSONObject();
        // Same 1000 to 600000 ms window as clickMusicAlbumPlay.
        if (time < 1000 || time > 600 * 1000) {
            return;
        }
        try {
            String userId = AccountManager.instance().getUserId();

            json.put("enter_from", type);
            if (!TextUtils.isEmpty(userId)) {
                json.put("user_id", userId);//当前登录用户id
            }
            if (card.author != null)
                json.put("author_id",String.valueOf(card.author.siteId));
            json.put("content_id", card.vid);
            // Seconds are truncated to an integer, so 2999 ms becomes 2, unlike the decimal
            // seconds in clickMusicAlbumPlay.
            json.put("play_time", (int) (time / 1000.0));
            json.put("play_count", String.valueOf(cnt));
            json.put("current_page", pageId);
            if (!TextUtils.isEmpty(card.rqtId)) {
                json.put("rqt_id", card.rqtId);
            }
            // The music id and template id are only sent for cards with a music model.
            if (card.musicModel != null){
                json.put("bgm_id",  String.valueOf(card.musicModel.musicId));// 所使用的bgm id
                json.put("tmpl_id", card.musicModel.getTmplId()); // effect id
            }
        } catch (JSONException ignored) {
        }
        logV3("beatvideo_play", json);
    }

    public static void beatVideoDownload(String videoId, String page, boolean isSuccess, String failCause) {
        JSONObject json = new JSONObject();
        try {
            json.put("video_id", videoId);
            // user_id is only added for a logged-in user.
            if(AccountManager.instance().isLogin()){
                json.put("user_id", AccountManager.instance().getUserId());
            }
            json.put("current_page", page);
            json.put("success_is", isSuccess ? "Y" : "N");
            // fail_cause is only written on failure.
            if (!isSuccess) {
                json.put("fail_cause", failCause);
            }
        } catch (JSONException ignored) {
        }
        logV3("beatvideo_download", json);
    }

    public static void clickCategory(String tagId, String currentPage) {
        JSONObject json = new JSONObject();
        try {
            // Both values are passed through.
            json.put("tag_id", tagId);
            json.put("current_page", currentPage);
        } catch (JSONException ignored) {
        }
        logV3("click_category", json);
    }

    public static void clickGroupBtn(String groupId, String status) {
        JSONObject json = new JSONObject();
        try {
            json.put("group_id", groupId); //分组ID
            json.put("user_id", status);
        } catch (JSONException ignored) {
        }
        logV3("click_group", json);
    }

    public static void cameraPoseClickAction(String userId, String clickType, String clickPosition) {
        JSONObject json = new JSONObject();
        try {
            // All three values are passed through unchanged.
            json.put("user_id", userId); //用户ID
            json.put("click_type", clickType); //点击类型
            json.put("position_id", clickPosition); //位置id
        } catch (JSONException ignored) {
        }
        logV3("pose_action", json);
    }

    public static void previewClickAction(boolean isSkip) {
        JSONObject json = new JSONObject();
        try {
            // true gives "skip" and false gives "try".
            json.put("action", isSkip ? "skip" : "try");
        } catch (JSONException ignored) {
        }
        logV3("preview_action", json);
    }


    /**
     * 点击发布活动运营位
     */
    public static void clickRecommendPublishEvent(String activityId, String position) {
        JSONObject json = new JSONObject();
        try {
            // The activity id goes under event_id.
            json.put("event_id", activityId);
            json.put("click_position", position);
        } catch (JSONException ignored) {
        }
        logV3("activity_action", json);
    }

    public static void topPostToCircle(String current_page, String postId, String enter_from, boolean isTop,String tag_id,boolean isMore) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", current_page);
            json.put("post_id", postId);
            json.put("enter_from", enter_from);
            // Both flags become "Y"/"N".
            json.put("is_topping", isTop ? "Y" : "N");
            json.put("tag_id", tag_id);
            json.put("is_more", isMore ? "Y" : "N");
        } catch (JSONException ignored) {
        }
        logV3("circle_topping", json);
    }

    /**
     * Logs one "select_adjustment" event for each image that has an active adjustment filter. Each
     * recognized parameter type adds one key. A null list sends nothing.
     */
    public static void selectAdjustment(List<PhotoUpImageItem> imageURIS) {
        if (imageURIS == null) {
            return;
        }
        for (PhotoUpImageItem imageURI : imageURIS) {
            // For an image whose filter type differs from the literal shown, the filter's own
            // adjust settings are compared with the image's parameters. If they do not differ, the
            // whole method returns at once, and images after it in the list are not logged either.
            if (imageURI.filterModel != null && !TextUtils.equals(imageURI.filterModel.getFilterType(), "原图")) {
                if (imageURI.filterModel.getAdjustSettings() != null && !imageURI.filterModel.getAdjustSettings().diffFromParams(imageURI.adjustParams)) {
                    return;
                }
            }
            // Only images whose adjustment filter is active produce an event.
            if (imageURI.adjustFilterActive()) {
                JSONObject json = new JSONObject();
                try {
                    if (imageURI.adjustParams != null) {
                        for (AdjustFilterParam adjustFilterParam : imageURI.adjustParams) {
                            // Most parameter types report their progress value; the HSL and
                            // posterize types report only "Y"/"N" from active().
                            if (adjustFilterParam instanceof ExposureParam) {
                                json.put("adjust_exposure", adjustFilterParam.getProgress());
                            } else if (adjustFilterParam instanceof ContrastParam) {
                                json.put("adjust_contrast", adjustFilterParam.getProgress());
                            } else if (adjustFilterParam instanceof HighlightParam) {
                                json.put("adjust_highlight", adjustFilterParam.getProgress());
                            } else if (adjustFilterParam instanceof ShadowParam) {
                                json.put("adjust_shadow", adjustFilterParam.getProgress());
                            } else if (adjustFilterParam instanceof SaturationParam) {
                                json.put("adjust_saturation", adjustFilterParam.getProgress());
                            } else if (adjustFilterParam instanceof TemperatureParam) {
                                json.put("adjust_colortemperature", adjustFilterParam.getProgress());
                            } else if (adjustFilterParam instanceof TintParam) {
                                json.put("adjust_tone", adjustFilterParam.getProgress());
                            } else if (adjustFilterParam instanceof SharpenParam) {
                                json.put("adjust_sharpen", adjustFilterParam.getProgress());
                            } else if (adjustFilterParam instanceof VignetteParam) {
                                json.put("adjust_vignetting", adjustFilterParam.getProgress());
                            } else if (adjustFilterParam instanceof FadeParam) {
                                json.put("adjust_fade", adjustFilterParam.getProgress());
                            } else if (adjustFilterParam instanceof GrainParam) {
                                json.put("adjust_grain", adjustFilterParam.getProgress());
                            } else if (adjustFilterParam instanceof BeautifyParam) {
                                json.put("microdermabrasion", adjustFilterParam.getProgress());
                            } else if (adjustFilterParam instanceof HSLParam) {
                                json.put("adjust_hsl", adjustFilterParam.active() ? "Y" : "N");
                            } else if (adjustFilterParam instanceof PosterizeParam) {
                                json.put("adjust_separatedtones", adjustFilterParam.active() ? "Y" : "N");
                            } else if (adjustFilterParam instanceof BorderParam) {
                                json.put("adjust_frame", adjustFilterParam.getProgress());
                            } else if (adjustFilterParam instanceof RotateCropParam) {
                                RotateCropParam cropParam = (RotateCropParam) adjustFilterParam;
                                // Rotation is "N" only when the direction is normal and the
                                // progress is 0; a normal direction with any progress, or any
                                // other direction, reports "Y".
                                json.put("adjust_rotate", (cropParam.normalDirection() && cropParam.getProgress() == 0 ? "N" : "Y"));
                                // Crop is "Y" whenever a crop rectangle exists.
                                json.put("adjust_crop", cropParam.getRectF() == null ? "N" : "Y");
                            }
                        }
                    }
                } catch (JSONException e) {

                }
                logV3("select_adjustment", json);
            }
        }
    }

    public static void popupAction(String action) {
        // Smallest of the four builders that send "popup_action"; only popup_reason is set.
        JSONObject json = new JSONObject();
        try {
            json.put("popup_reason", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logV3("popup_action", json);
    }

    public static void circlePublishClickAction(String clickPosition) {
        JSONObject json = new JSONObject();
        try {
            // One field, passed through.
            json.put("click_position", clickPosition);
        } catch (JSONException e) {

        }
        logV3("circle_publisher_click", json);
    }

    public static void logWebViewPV(String url, String enterFrom) {
        // A null or empty url sends nothing.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("current_page_url", url);
            json.put("enter_from", enterFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logV3("webview_pv", json);
    }

    public static void logWebViewError(String url, String msg) {
        // A null or empty url sends nothing; user_id is added only when logged in, and
        // error_message only when non-empty.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            if(AccountManager.instance().isLogin()){
                json.put("user_id", AccountManager.instance().getUserId());
            }
            if (!TextUtils.isEmpty(msg)) {
                json.put("error_message", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logV3("client_web_error", json);
    }

    public static void gifAssociationAction(String type) {
        // A null or empty type sends nothing.
        if (type == null || type.length() <= 0){
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logV3("self_motion_gif", json);
    }

    public static void unregisterAccount(@NonNull Boolean isSuccess, String failCause, String msg) {
        JSONObject json = new JSONObject();
        try {
            // The Boolean becomes "Y"/"N".
            if (isSuccess) {
                json.put("is_success", "Y");
            }else {
                json.put("is_success", "N");
            }
            // fail_cause and msg are left out only for null, so empty strings are still sent.
            if (failCause != null) {
                json.put("fail_cause",failCause);
            }
            if (msg != null) {
                json.put("msg",msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logV3("delete_account",json);

    }
    public static void topTabClick(String clickPosition) {
        JSONObject json = new JSONObject();
        try {
            // One field, passed through.
            json.put("click_position", clickPosition);
        } catch (JSONException e) {

        }
        logV3("top_tab_click", json);
    }
    public static void bottomTabClick(String clickPosition, String user_unique_id, String user_id) {
        JSONObject json = new JSONObject();
        try {
            // All three values are passed through unchanged.
            json.put("click_position", clickPosition);
            json.put("user_unique_id", user_unique_id);
            json.put("user_id", user_id);
        } catch (JSONException e) {

        }
        logV3("bottom_tab_click", json);
    }
    public static void bindPhoneDialogPopUp(String popup_reason, String enter_from, String action_position) {
        JSONObject json = new JSONObject();
        try {
            // Another "popup_action" builder, carrying action_position instead of action.
            json.put("popup_reason", popup_reason);
            json.put("enter_from", enter_from);
            json.put("action_position", action_position);
        } catch (JSONException e) {}
        logV3("popup_action", json);
    }
    public static void clickFloatingIcon(String url) {
        JSONObject json = new JSONObject();
        try {
            // The url goes under icon_url.
            json.put("icon_url", url);
        } catch (JSONException e) {}
        logV3("click_floating_icon", json);
    }


    public static void clickSystemMessage(String url) {
        JSONObject json = new JSONObject();
        try {
            // The url goes under message_url.
            json.put("message_url", url);
        } catch (JSONException e) {
        }
        logV3("click_system_message", json);
    }

    public static void showCase(String type, String category,String lens,String user_id) {
        JSONObject json = new JSONObject();
        try {
            // current_page is always "product_comparison", and the type argument goes under
            // enter_from.
            json.put("current_page", "product_comparison");
            json.put("enter_from", type);
            json.put("category", category);
            json.put("lens", lens);
            json.put("user_id", user_id);
        } catch (JSONException e) {
        }
        logV3("show_case", json);
    }

    public static void showNewPicDetailTip(String type,String currentPage,String userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("content_type", type);
            json.put("current_page", currentPage);
            // type is always the fixed value "show".
            json.put("type", "show");
            json.put("user_unique_id",userId);
        } catch (JSONException e) {
        }
        logV3("page_picture_click", json);
    }

    public static void messageSendFailEvent(String user_unique_id, String enter_from, int order) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_unique_id", user_unique_id);
            json.put("current_page", enter_from);
            // The order number is sent as an integer.
            json.put("order", order);
        } catch (JSONException e) {
        }
        logV3("message_failure", json);
    }

    public static void sendMessageEvent(String type,String phoneNum,String msg) {
        JSONObject json = new JSONObject();
        try {
            // The phone, error text and type are passed through as given.
            json.put("phone", phoneNum);
            json.put("error", msg);
            json.put("type", type);
        } catch (JSONException e) {
        }
        logV3("send_sms", json);
    }

    public static void videoPlay(String id) {
        JSONObject json = new JSONObject();
        try {
            // The error text is one fixed string for a non-empty id and another for a null or
            // empty id; a null id leaves the "id" key out, since org.json's put with null removes
            // the key.
            if (id != null && !id.isEmpty()) {
                json.put("error", "正常");
            } else {
                json.put("error", "id为空");
            }
            json.put("id", id);
        } catch (JSONException e) {
        }
        logV3("video_play", json);
    }


    /**
     * Interface fields are implicitly public static final, so each interface below works as a
     * named group of string literals.
     */
    public interface UserTabClickPosition {
        String CLICK_FAVORITES = "click_favorites";
        String REFRESH = "refresh";
    }

    public interface VisitorBoolean {
        /**
         * "Y"/"N", the same form as the boolean flags written throughout this class.
         */
        String YES = "Y";
        String NO = "N";
    }

    /**
     * 赞的类型
     */
    public interface LIKE_REASON {
        String DOUBLE_LIKE = "double_like";
        String GUIDE_BUBBLES = "guide_bubbles";
        /**
         * The default reason used by the four-argument interactiveLike.
         */
        String ICON_LIKE = "icon";
    }

    /**
     * 关注理由
     */
    public interface FOLLOW_REASON {
        String GUIDE_BUBBLES = "guide_bubbles";
    }

    /**
     * 话题圈类型
     */
    public interface CircleType {
        /**
         * Two string values grouped under one name.
         */
        String CIRCLE_NORMAL = "uncategorized_tag";
        String CIRCLE_TOPIC = "topic_tag";
    }

    public interface MusicSearchClickState {
        /**
         * Three string values grouped under one name.
         */
        String  STATE_SEARCH = "search";
        String  STATE_MORE = "more";
        String  STATE_CLOSE = "close";
    }

    public interface MusicSelectEvent {
        /**
         * Three PAGE_ values and three STATE_ values grouped in one interface.
         */
        String PAGE_LIST = "music_list";
        String PAGE_RESULT = "music_result";
        String PAGE_ADD = "music_add";
        String STATE_SELECT = "select";
        String STATE_USE = "use";
        String STATE_PREVIEW = "preview";
    }
    public interface FilmSlideType {
        // left	用户从左向右滑动
        String SLIDE_LEFT = "left";
    }

    public interface AuthorizeSwitchStatus {
        /**
         * "Y"/"N" pair, with the same values as VisitorBoolean.
         */
        String YES = "Y";
        String NO = "N";
    }

    public interface AuthorizeIsOn {
        /**
         * A third "Y"/"N" pair with identical values.
         */
        String YES = "Y";
        String NO = "N";
    }
    public interface PhotoAuthorizeType {
        /**
         * Two string values grouped under one name.
         */
        String ALL_AUTHORIZE = "all_authorize";
        String SELECT_AUTHORIZE = "select_authorize";

    }
}
