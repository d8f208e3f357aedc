/*
 * Builds Intents for the app's screens and background services and starts them, so callers pass
 * only ids, models and a referer page name. Most screen launchers fill a Bundle that always
 * carries the referer key, then hand it to one of two startActivity overloads. The
 * class-plus-bundle overload adds a new-task flag for push or Application starts and can route
 * web-to-post launches for a result. The intent-plus-flag overload starts from an Activity found
 * for the context, or adds a new-task flag when none is found. Service starters send the action
 * constants to EvviDexService or UploadService, and registerReceiverForUserPager listens for four
 * of those actions on the in-process broadcast bus.
 */
package com.ss.android.evvidex.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ss.android.evvidex.account.controller.BindPhoneNumberActivity;
import com.ss.android.evvidex.account.controller.LoginActivity;
import com.ss.android.evvidex.account.login.LoginEntryActivity;
import com.ss.android.evvidex.account.view.LoginUIView;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper;
import com.ss.android.evvidex.common.applog.PublishLogHelper;
import com.ss.android.evvidex.common.base.JSBridge.ImageListModel;
import com.ss.android.evvidex.common.base.TCIntentBuilder;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.entity.PicBlogEntity;
import com.ss.android.evvidex.common.entity.PicBlogSharePram;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.SiteCard;
import com.ss.android.evvidex.common.service.EvviDexService;
import com.ss.android.evvidex.common.service.UploadService;
import com.ss.android.evvidex.common.share.model.DownloadVideoEntry;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.view.explore.util.ViewLogUtils;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;
import com.ss.android.evvidex.detail.controller.EventPageActivity;
import com.ss.android.evvidex.detail.controller.ImagePreviewActivity;
import com.ss.android.evvidex.detail.controller.TagPageActivity;
import com.ss.android.evvidex.dynamic.notify.NotifyListActivity;
import com.ss.android.evvidex.feed.model.EventInfoModel;
import com.ss.android.evvidex.find.controller.PhotographyContestActivity;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.main.controller.MainConsts;
import com.ss.android.evvidex.main.model.HomeTabModel;
import com.ss.android.evvidex.mine.controller.FollowListActivity;
import com.ss.android.evvidex.mine.controller.FrequentVisitActivity;
import com.ss.android.evvidex.mine.controller.RecommendPhotographersFragment;
import com.ss.android.evvidex.mine.controller.RecommendUserPageActivity;
import com.ss.android.evvidex.photomovie.controller.MusicAlbumEventListActivity;
import com.ss.android.evvidex.photomovie.controller.MusicBlogDisplayActivity;
import com.ss.android.evvidex.photomovie.controller.UserWorkFilmListFragment;
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity;
import com.ss.android.evvidex.publish.controller.NewPhotoCreatePublishActivity;
import com.ss.android.evvidex.publish.controller.NewPhotoEditPublishActivity;
import com.ss.android.evvidex.publish.controller.NormalSelectMusicFragment;
import com.ss.android.evvidex.publish.controller.PhotoEditActivity;
import com.ss.android.evvidex.publish.controller.PublishLargePhotoActivity;
import com.ss.android.evvidex.publish.model.BasicPostInfo;
import com.ss.android.evvidex.publish.view.manager.SelectMusicActivity;
import com.ss.android.evvidex.reward.controller.RewardActivity;
import com.ss.android.evvidex.setting.controller.BindQQActivity;
import com.ss.android.evvidex.setting.controller.HotUsersActivity;
import com.ss.android.evvidex.setting.controller.UserInfoActivity;
import com.ss.android.evvidex.setting.controller.UserPagerActivity;
import com.ss.android.evvidex.setting.personal.PersonalBasicInfoActivity;

import java.util.ArrayList;
import java.util.List;

import platform.http.PageLifecycle;

/**
 * Static-only helper with no instance state, so every method can be called from any context. The
 * constants double as the shared vocabulary between launchers here and the screens that read their
 * extras.
 */
public class IntentUtils {
    /**
     * Action strings for local broadcasts and service commands; a receiver or service matches them
     * by exact string comparison, so the values must stay identical on both sides.
     */
    public static final String ACTION_DELETE_BLOG = "android.intent.action.DELETE_BLOG";
    public static final String ACTION_SERVICE_RELOAD_BLOG = "android.intent.action.UPLOAD_SERVICE_RELOAD_BLOG";
    public static final String ACTION_SERVICE_CREATE_BLOG = "android.intent.action.UPLOAD_SERVICE_CREATE_BLOG";
    public static final String ACTION_EDIT_BLOG = "android.intent.action.EDIT_BLOG";
    public static final String ACTION_RELOAD_MINE_BLOG = "android.intent.action.RELOAD_MINE_BLOG";
    public static final String ACTION_RELOAD_MINE_SITE = "android.intent.action.RELOAD_MINE_SITE";
    public static final String ACTION_DOWNLOAD_NEW_APK = "android.intent.action.DOWNLOAD_APK";
    public static final String ACTION_DOWNLOAD_VIDEO = "android.intent.action.DOWNLOAD_VIDEO";
    public static final String ACTION_DOWNLOAD_FILTER_SKY_ANIMATION = "android.intent.action.DOWNLOAD_FILTER_SKY_ANIMATION";
    public static final String ACTION_DOWNLOAD_FILTER_LOOKUP_TABLE = "android.intent.action.DOWNLOAD_FILTER_LOOKUP_TABLE";
    public static final String ACTION_START_APP = "android.intent.action.START_APP";
    public static final String ACTION_LOGIN_SUCCESS = "android.intent.action.LOGIN_SUCCESS";
    public static final String ACTION_LOGIN_OUT = "android.intent.action.LOGIN_OU";
    /**
     * Extra key read by web view screens and download services for the target address.
     */
    public static final String INTENT_KEY_URL = "url";
    /**
     * Every launcher that takes a referer or page name stores it under this key, which also drives
     * the push check in startActivity(Context, Class, Bundle).
     */
    public static final String INTENT_KEY_REFERER = "referer";
    public static final String INTENT_KEY_PRE_REFERER = "pre_referer"; //传递上一个Activity的referer

    public static final String INTENT_KEY_NAME = "name";
    public static final String INTENT_KEY_SAVE_PATH = "save_path";
    public static final String INTENT_KEY_POSITION = "position";
    public static final String INTENT_KEY_TYPE = "type";
    public static final String INTENT_KEY_TAB = "tab";
    /**
     * The key's value does not match its name: the upload service starters store both the blog
     * entity and the reload flag under this same "tabs" key.
     */
    public static final String INTENT_KEY_DATA = "tabs";
    public static final String INTENT_KEY_INDEX = "index";
    public static final String INTENT_KEY_SHARE_PRM = "share_prm";
    public static final String INTENT_KEY_IMAGE_LIST = "image_list";
    public static final String INTENT_KEY_CURRENT_POSITION = "current_position";
    /**
     * Boolean extra that makes startActivity(Context, Class, Bundle) launch for a result instead
     * of a plain start.
     */
    public static final String INTENT_KEY_WEB_TO_POST = "web_to_post";
    public static final String INTENT_KEY_CODE = "code";
    /**
     * Matches the flag value that startActivity(Context, Intent, int) treats as no extra flags.
     */
    public static final int INTENT_EMPTY_FLAG = 0;
    /**
     * Request codes are distinct integers so one onActivityResult can tell the launched screens
     * apart.
     */
    public static final int REQUEST_CODE_SETTING = 100;
    public static final int REQUEST_CODE_PHOTO_DETAIL = 101;
    public static final int REQUEST_CODE_CONTENT_PAGER = 102;
    public static final int REQUEST_CODE_FOLLOWING_CONTENT_PAGER = 103;
    public static final int REQUEST_CODE_FEED_CONTENT_PAGER = 104;
    public static final int REQUEST_CODE_NOTIFY_LIST_PAGER = 105;
    public static final int REQUEST_CODE_WEBVIEW_PAGER = 107;
    public static final int REQUEST_CODE_EVENT_DETAIL_LIST_PAGER = 108;
    public static final int REQUEST_CODE_TAG_RECOMMEND_DETAIL_LIST_PAGER = 109;
    public static final int REQUEST_CODE_TAG_HOT_DETAIL_LIST_PAGER = 110;
    public static final int REQUEST_CODE_TAG_NEW_DETAIL_LIST_PAGER = 111;
    public static final int REQUEST_CODE_TAG_USERPAGER_SELF_DETAIL_LIST_PAGER = 112;
    public static final int REQUEST_CODE_TAG_USERPAGER_LIKE_DETAIL_LIST_PAGER = 113;
    public static final int REQUEST_CODE_TAG_BLOG_DETAIL_PAGER = 114;
    public static final String INTENT_KEY_TAG_ID = "tag_id";
    public static final String INTENT_KEY_REFER_CONTENT_ID = "refer_content_id";
    public static final String INTENT_KEY_FOR_FINISH = "for_finish";
    /**
     * Request and result codes used for the web view to blog detail round trip started by the
     * web-to-post branch below.
     */
    public static final int WEB_TO_BLOG_DETAIL_REQUEST_CODE = 202;
    public static final int WEB_TO_BLOG_DETAIL_RESULT_CODE = 203;

    /**
     * Extra key and the tab bar values a login screen can receive to know which tab triggered it.
     */
    public static final String INTENT_KEY_LOGIN_OPERATE_TYPE = "login_operate_type";
    public static final String LOGIN_OPERATE_TYPE_TABBAR_MAIN = "tabbar_main";
    public static final String LOGIN_OPERATE_TYPE_TABBAR_REVIEW = "tabbar_review";
    public static final String LOGIN_OPERATE_TYPE_TABBAR_PUBLISH =  "tabbar_publish";
    public static final String LOGIN_OPERATE_TYPE_TABBAR_MESSAGE = "tabbar_message";
    public static final String LOGIN_OPERATE_TYPE_TABBAR_MINE = "tabbar_mine";
    /**
     * Keys for the course paging data that the course variant of the image preview launcher adds.
     */
    public static final String INTENT_KEY_NOW_PAGE = "now_page";
    public static final String INTENT_KEY_COUNT = "count";
    public static final String INTENT_KEY_COURSE_ID = "course_id";
    public static final String INTENT_KEY_IS_COURSE = "is_course";

    /**
     * A null class makes this a no-op. With a null bundle no flag is added, so the context must
     * then be an Activity, because the platform rejects a start from a non-Activity context
     * without a new-task flag.
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        if (cls == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            // Starts from push or from the application context need a new task
            boolean isNeed = TextUtils.equals(bundle.getString(INTENT_KEY_REFERER), "UmPushInitConfig")
                    || (context instanceof Application);

            if (isNeed) {
                // setFlags replaces any flags already on the fresh Intent, which here has none, so
                // only the new-task flag is set.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtras(bundle);
        }
        // With the web-to-post flag set, the screen is only started when the caller is a
        // WebViewActivity; any other context starts nothing, because a result launch needs an
        // Activity.
        if (bundle != null && bundle.getBoolean(IntentUtils.INTENT_KEY_WEB_TO_POST, false)) {
            if (context instanceof WebViewActivity) {
                ((Activity) context).startActivityForResult(intent, IntentUtils.WEB_TO_BLOG_DETAIL_REQUEST_CODE);
            }
        } else {
            // All other cases, including a null bundle, take the plain start path.
            context.startActivity(intent);
        }
    }

    /**
     * Delegates with flag 0, meaning no extra flags beyond what the context type requires.
     */
    public static void startActivity(Context context, Intent intent) {
        startActivity(context, intent, 0);
    }

    /**
     * A null context starts nothing. The flag is added to the Intent's flags, not set in place of
     * them, so flags the caller already set are kept.
     */
    public static void startActivity(Context context, Intent intent, int flag) {
        if (context != null) {
            // Uses the resolved Activity so the new screen joins the caller's task when one
            // exists.
            Activity activity = ViewLogUtils.findActivity(context);
            if (activity != null) {
                if (flag == 0) {
                    activity.startActivity(intent);
                } else {
                    intent.addFlags(flag);
                    activity.startActivity(intent);
                }
            } else {
                if (flag == 0) {
                    // Example: an Application context with flag FLAG_ACTIVITY_CLEAR_TOP ends up
                    // with FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP, because a
                    // non-Activity start requires the new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flag);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * The title travels under the literal key "title" in both remote web view overloads; the
     * shorter one sends no referer, so the push check never matches.
     */
    public static void startRemoteWebViewActivity(Context context, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_URL, url);
        bundle.putString("title", title);
        startActivity(context, RemoteWebViewActivity.class, bundle);
    }

    public static void startRemoteWebViewActivity(Context context, String url, String title, String referer) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_URL, url);
        bundle.putString("title", title);
        bundle.putString(INTENT_KEY_REFERER, referer);
        startActivity(context, RemoteWebViewActivity.class, bundle);
    }
    /**
     * Unlike the other web view overloads, this one goes through the intent-based start, so the
     * new-task decision depends on finding an Activity and not on the bundle.
     */
    public static void startWebViewActivity(Context context, String url) {
        startActivity(context, new TCIntentBuilder().append(INTENT_KEY_URL, url).append(WebViewActivity.class).build());
    }

    public static void startWebViewActivity(Context context, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_URL, url);
        bundle.putString("title", title);
        startActivity(context, WebViewActivity.class, bundle);
    }

    /**
     * Same extras as the two-argument title overload plus the referer.
     */
    public static void startWebViewActivity(Context context, String url, String title, String referer) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, referer);
        bundle.putString(INTENT_KEY_URL, url);
        bundle.putString("title", title);
        startActivity(context, WebViewActivity.class, bundle);
    }

    /**
     * Sends the tab and the page inside it as separate extras for MainActivity to select.
     */
    public static void startMainActivity(Context context, String tabName, String tabPageName, String referer) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, referer);
        bundle.putString("tab_name", tabName);
        bundle.putString("tab_page_name", tabPageName);
        startActivity(context, MainActivity.class, bundle);
    }
    /**
     * When the user is logged out this opens the login entry instead, passing the referer as its
     * page name.
     */
    public static void startRecommendUsersActivity(Activity context, String referer, String type, String site_id) {
        if (!AccountManager.instance().isLogin()) {
            IntentUtils.startLoginStartActivity(context, referer);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(INTENT_KEY_REFERER, referer);
            bundle.putString(INTENT_KEY_TYPE, type);
            // The comparison is ==, so the early return only fires when type is the very String
            // object returned by getTYPE_RECOMMEND_SITE(); in that case an empty site id starts
            // nothing.
            if (type == RecommendPhotographersFragment.Companion.getTYPE_RECOMMEND_SITE() && TextUtils.isEmpty(site_id)) {
                return;
            }
            bundle.putString("site_id", site_id);
            IntentUtils.startActivity(context, RecommendUserPageActivity.class, bundle);
        }

    }
    /**
     * Same flow as the Activity overload; Java picks that overload when the caller's static type
     * is Activity.
     */
    public static void startRecommendUsersActivity(Context context, String referer, String type, String site_id) {
        if (!AccountManager.instance().isLogin()) {
            IntentUtils.startLoginStartActivity(context, referer);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(INTENT_KEY_REFERER, referer);
            bundle.putString(INTENT_KEY_TYPE, type);
            if (type == RecommendPhotographersFragment.Companion.getTYPE_RECOMMEND_SITE() && TextUtils.isEmpty(site_id)) {
                return;
            }
            bundle.putString("site_id", site_id);
            IntentUtils.startActivity(context, RecommendUserPageActivity.class, bundle);
        }

    }
    /**
     * Adds a post id that MainActivity can place first on the chosen tab page.
     */
    public static void startMainActivity(Context context, String tabName, String tabPageName, String topPostId, String referer) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, referer);
        bundle.putString("tab_name", tabName);
        bundle.putString("tab_page_name", tabPageName);
        bundle.putString("top_post_id", topPostId);
        startActivity(context, MainActivity.class, bundle);
    }

    /**
     * Stores the tab under "toTarget" and not "tab_name", so MainActivity reads a different key
     * for this overload.
     */
    public static void startMainActivity(Context context, String tabName, String referer) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, referer);
        bundle.putString("toTarget", tabName);
        startActivity(context, MainActivity.class, bundle);
    }


    /**
     * The fullest MainActivity launcher, adding the wall category extra to the tab, page and top
     * post.
     */
    public static void startMainActivity(Context context, String tabName, String tabPageName, String topPostId, String wallCat, String referer) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, referer);
        bundle.putString("tab_name", tabName);
        bundle.putString("tab_page_name", tabPageName);
        bundle.putString("top_post_id", topPostId);
        bundle.putString("wall_cat", wallCat);
        startActivity(context, MainActivity.class, bundle);
    }

    /**
     * Opens a user's page; the id travels under "userid".
     */
    public static void startUserPageActivity(Context context, String userid, String referer) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, referer);
        bundle.putString("userid", userid);
        startActivity(context, UserPagerActivity.class, bundle);
    }

    /**
     * Push callers pass their own backTopicId, which must be non-null because the shared launcher
     * calls isEmpty on it.
     */
    public static void startBlogDetailActivityFromPush(Context context, String postid, PostCard postCard, String referer, String backTopicId) {
        startBlogDetailActivity(context, postid, postCard, referer, backTopicId, false, false, null, false, null);
    }

    /**
     * The shorter overloads pass an empty backTopicId, so no "backTopicId" extra is written for
     * them.
     */
    public static void startBlogDetailActivity(Context context, String postId, PostCard postCard, String referer) {
        startBlogDetailActivity(context, postId, postCard, referer, "", false, false,
                null, false, null);
    }

    public static void startBlogDetailActivity(Context context, String postId, PostCard postCard, String referer, HomeTabModel homeTabModel, View fromView) {
        startBlogDetailActivity(context, postId, postCard, referer, "", false, false, homeTabModel, false, fromView);
    }

    public static void startBlogDetailActivityFromWebCourse(Context context, String postId, PostCard postCard, String referer, boolean webToPost) {
        startBlogDetailActivity(context, postId, postCard, referer, "", false, false, null, webToPost, null);
    }

    public static void startBlogDetailActivity(Context context, String postId, PostCard postCard, String referer,
                                               String backTopicId, boolean isJumpToComment, boolean popInput) {
        startBlogDetailActivity(context, postId, postCard, referer, backTopicId,
                isJumpToComment, popInput, null, false, null);
    }

    /**
     * The post id is stored with putSerializable, and a null post card is left out so the detail
     * screen can load by id alone.
     */
    public static void startBlogDetailActivity(Context context, String postId, PostCard postCard, String referer, String backTopicId,
                                               boolean isJumpToComment, boolean popInput, HomeTabModel homeTabModel, boolean webToPost, View fromView) {
        Bundle bundle = new Bundle();
        bundle.putString(IntentUtils.INTENT_KEY_REFERER, referer);
        bundle.putSerializable("postid", postId);
        if (postCard != null) {
            bundle.putSerializable("post", postCard);
        }
        // Throws a NullPointerException for a null backTopicId; an empty one is skipped.
        if (!backTopicId.isEmpty()) {
            bundle.putString("backTopicId", backTopicId);
        }
        if (webToPost) {
            // Only written when true, so readers must default the flag to false. This path does
            // not use the web-to-post result branch, because it starts through ActivityCompat
            // directly.
            bundle.putBoolean(INTENT_KEY_WEB_TO_POST, webToPost);
        }
        bundle.putBoolean(BlogDetailActivity.KEY_JUMP_TO_COMMENT, isJumpToComment);
        bundle.putBoolean(BlogDetailActivity.KEY_POP_INPUT, popInput);
        // Written even when null, so the detail screen sees the key with no value.
        bundle.putSerializable("home_tab", homeTabModel);
        Intent intent = new Intent(context, BlogDetailActivity.class);
        intent.putExtras(bundle);
        // A Service or Application context needs the new-task flag for the start to be accepted.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Null options mean no shared element transition on this path.
        ActivityCompat.startActivity(context, intent, null);
    }

    /**
     * Keys the post to a circle through the tag id. The transition runs only when there is a
     * source view, an Activity context and a transition name on the view.
     */
    public static void startBlogDetailActivityFromCircle(Context context, String postId, PostCard postCard, String referer, String tagId,
                                                         boolean isJumpToComment, boolean popInput, View fromView) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_TAG_ID, tagId);
        bundle.putString(IntentUtils.INTENT_KEY_REFERER, referer);
        bundle.putSerializable("postid", postId);
        if (postCard != null) {
            bundle.putSerializable("post", postCard);
        }
        bundle.putBoolean(BlogDetailActivity.KEY_JUMP_TO_COMMENT, isJumpToComment);
        bundle.putBoolean(BlogDetailActivity.KEY_POP_INPUT, popInput);
        Intent intent = new Intent(context, BlogDetailActivity.class);
        intent.putExtras(bundle);
        // No new-task flag is added here, so a non-Activity context is not supported on this path.
        if (fromView != null && context instanceof Activity) {
            String transitionName = ViewCompat.getTransitionName(fromView);
            if (transitionName != null) {
                // The shared element name must match the transition name set on the detail
                // screen's target view for the animation to link the two.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, fromView, transitionName);
                ActivityCompat.startActivity(context, intent, options.toBundle());
            } else {
                ActivityCompat.startActivity(context, intent, null);
            }
        } else {
            ActivityCompat.startActivity(context, intent, null);
        }
    }

    /**
     * Wraps the single post card into a one-item list, and builds the film list bundle from the
     * post id with the fixed values true and 0.
     */
    public static void startMusicAlbumActivityForResult(Fragment fragment, String postId, String refer, PostCard postCard, String pageName,int requestCode){
        ArrayList<PostCard> postCardArrayList = new ArrayList<>();
        postCardArrayList.add(postCard);
        Intent intent = MusicAlbumEventListActivity.makeIntent(fragment.getActivity(), UserWorkFilmListFragment.makeBundle(postId, true, 0),
                postCardArrayList, "fragment_event_film");
        fragment.startActivityForResult(intent,requestCode);
    }
    /**
     * The Intent uses the application context only as the package source; the start itself runs on
     * the fragment's activity.
     */
    public static void startBlogDetailActivityForResult(Fragment fragment, String postId, PostCard postCard, String tagId,
                                                        String referer, int requestCode, boolean isJumpToComment,
                                                        boolean popInput, View fromView, int imgIndex) {
        // Because the call is made on the hosting activity, the result arrives in that activity's
        // onActivityResult. requireActivity throws IllegalStateException when the fragment is
        // detached.
        Intent intent = new Intent(EvviDexApplication.instance(), BlogDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_TAG_ID, tagId);
        bundle.putString(INTENT_KEY_REFERER, referer);
        bundle.putSerializable("postid",postId);
        if (postCard != null) {
            bundle.putSerializable("post", postCard);
        }
        bundle.putBoolean(BlogDetailActivity.KEY_JUMP_TO_COMMENT, isJumpToComment);
        bundle.putBoolean(BlogDetailActivity.KEY_POP_INPUT, popInput);
        // Image index tells the detail screen which picture of the post to show first.
        bundle.putInt("img_index", imgIndex);
        intent.putExtras(bundle);
        if (fromView != null) {
            String transitionName = ViewCompat.getTransitionName(fromView);
            if (transitionName != null) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.requireActivity(), fromView, transitionName);
                ActivityCompat.startActivityForResult(fragment.requireActivity(), intent, requestCode, options.toBundle());
            } else {
                ActivityCompat.startActivityForResult(fragment.requireActivity(), intent, requestCode, null);
            }
        } else {
            ActivityCompat.startActivityForResult(fragment.requireActivity(), intent, requestCode, null);
        }
    }

    /**
     * Logged-in users get the follow list of their own id with type 4, for a result. Logged-out
     * users are sent to login only when the fragment is attached and implements PageRefer;
     * otherwise nothing happens.
     */
    public static void startFollowListActivityForAt(Fragment fragment, int requestCode) {
        if (AccountManager.instance().isLogin()) {
            Intent intent = new TCIntentBuilder()
                    .append("type", 4)
                    .append("id", AccountManager.instance().getUserId())
                    .append(FollowListActivity.class).build();
            fragment.startActivityForResult(intent, requestCode);
        } else {
            if (fragment.getActivity() != null && fragment instanceof PageRefer) {
                startLoginStartActivity(fragment.getActivity(), ((PageRefer) fragment).getPageName());
            }
        }
    }

    /**
     * An empty or null userId starts nothing, although the bundle is still built first.
     */
    public static void startFollowListActivity(Context context, String userId, int followingPage, String referer) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, referer);
        bundle.putInt(INTENT_KEY_TYPE, followingPage);
        if (!TextUtils.isEmpty(userId)) {
            bundle.putString("id", userId);
            IntentUtils.startActivity(context, FollowListActivity.class, bundle);
        }
    }

    /**
     * Always sets the new-task flag and starts directly on the given context, skipping the shared
     * helpers.
     */
    public static void startFollowListActivityForNewTask(Context context, String userId, int followingPage, String referer) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, referer);
        bundle.putInt(INTENT_KEY_TYPE, followingPage);
        if (!TextUtils.isEmpty(userId)) {
            bundle.putString("id", userId);
            Intent intent = new Intent(context, FollowListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * The Intent already carries the new-task flag before delegation, so even a start from a found
     * Activity opens a new task.
     */
    public static void startPhotographyContestActivityForNewTask(Context context, String referer) {
        Intent intent = new Intent(context, PhotographyContestActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(context, PhotographyContestActivity.class));
        IntentUtils.startActivity(context, intent);
    }

    public static void openPhotographyContestList(Context context, String referer) {
        // A negative index means the competition page is not among the fixed home tabs, so the
        // contest screen opens alone; otherwise MainActivity opens on the home tab's competition
        // page.
        int index = MainConsts.mapHomeIndex("competition", AppSettingManager.instance().getHomeNavigateModelV2().getFixed());
        if (index < 0) {
            Intent i = new Intent(context, PhotographyContestActivity.class);
            i.setComponent(new ComponentName(context, PhotographyContestActivity.class));
            startActivity(context, i);
        } else {
            IntentUtils.startMainActivity(context, "home", "competition", referer);
        }
    }

    public static void startNotifyListActivity(Context context, String refer) {
        // NotifyListActivity builds its own Intent from the referer; the intent-based start adds a
        // new-task flag when no Activity is found.
        IntentUtils.startActivity(context, NotifyListActivity.makeIntent(refer));
    }

    public static void startPhotoEditActivity(Context context, PhotoSelectedPram photoSelectedPram, String refer) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, refer);
        bundle.putSerializable("photo_selected_pram", photoSelectedPram);
        IntentUtils.startActivity(context, PhotoEditActivity.class, bundle);
    }

    /**
     * The photo count is read before launching so the log records how many photos entered the
     * editor. Two log calls follow the start, with the page name as both source and target.
     */
    public static void startCreateBlogOrSelectMusicWithEvent(PhotoSelectedPram photoSelectedPram, PageRefer pageRefer,boolean isEvent,Boolean isMusics,Boolean adjustMent) {
        int picSize = photoSelectedPram.selectPhotoList.size();
        Intent intent = NewPhotoCreatePublishActivity.Companion.makeIntent(pageRefer,photoSelectedPram);
        pageRefer.getActivityContext().startActivity(intent);
        ButtonClickLogHelper.clickEnterPageEdit(pageRefer.getPageName(),pageRefer.getPageName());
        PublishLogHelper.enterEdit(pageRefer.getPageName(),picSize,isEvent,isMusics,adjustMent,photoSelectedPram.clickAdjustment,photoSelectedPram.useAdjustment);
    }
    public static void startSelectMusicActivity(Context context,PhotoSelectedPram photoSelectedPram,String refer){
        // Starts directly on the context with no flag handling, so the context must be an
        // Activity.
        context.startActivity(SelectMusicActivity.makeIntent(context, NormalSelectMusicFragment.newBundle(photoSelectedPram,refer)));
    }

    /**
     * A null context falls back to the top activity; if there is none, the login screen is not
     * opened.
     */
    public static void startLoginStartActivity(Context context, String pageName) {
        if (context == null) {
            context = EvviDexMethod.topActivity();
            if (context == null) {
                return;
            }
        }
        startActivity(context, LoginEntryActivity.makeIntent(pageName));
    }

    /**
     * Takes the same path as the two-argument overload; loginType and operateType are not added to
     * the Intent.
     */
    @Deprecated
    public static void startLoginStartActivity(Context context, String pageName, String loginType, String operateType) {
        if (context == null) {
            context = EvviDexMethod.topActivity();
            if (context == null) {
                return;
            }
        }
        startActivity(context, LoginEntryActivity.makeIntent(pageName));
    }

    /**
     * The activity only supplies the package for the Intent; the fragment starts it, so the result
     * returns to the fragment.
     */
    public static void startLoginActivityForResult(Activity context, Fragment fragment, int requestCode, String pageName) {
        Intent intent = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, pageName);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Started for a result from the given Activity, with the page name under the referer key.
     */
    public static void startBindQQForResult(Activity context, int requestCode, String pageName) {
        Intent intent = new Intent(context, BindQQActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(IntentUtils.INTENT_KEY_REFERER, pageName);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Both bind launchers differ only in the type constant taken from LoginUIView and start from
     * the given Activity.
     */
    public static void startBindPhoneNumberActivityForThirdPardAddPassword(Activity activity) {
        activity.startActivity(BindPhoneNumberActivity.makeIntent(
                activity, LoginUIView.getTYPE_BIND_THIRD_PART_ADD_PASSWORD(), false));
    }

    public static void startBindPhoneNumberActivityForThirdPard(Activity activity) {
        activity.startActivity(BindPhoneNumberActivity.makeIntent(
                activity, LoginUIView.getTYPE_BIND_THIRD_PART(), false));
    }

    /**
     * The hot day value travels as a string under "hotday".
     */
    public static void startHotUsersActivity(Context context, String hotday, String referer) {
        Bundle bundle = new Bundle();
        bundle.putString(IntentUtils.INTENT_KEY_REFERER, referer);
        bundle.putString("hotday", hotday);
        IntentUtils.startActivity(context, HotUsersActivity.class, bundle);
    }

    /**
     * A null context returns without starting. The action is set only when non-empty, so an empty
     * action starts the service with no action.
     */
    public static void startEvviDexService(Context context, String pageName, String action) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, EvviDexService.class);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }

        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, pageName);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * No exception is caught here, unlike the video download starter, so a failed service start
     * reaches the caller.
     */
    public static void startDownloadApkService(Context context, String url, String name) {
        Intent intent = new Intent(context, EvviDexService.class);
        intent.setAction(ACTION_DOWNLOAD_NEW_APK);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_URL, url);
        bundle.putString(INTENT_KEY_NAME, name);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     *
     * @param url 地址
     * @param name 名称
     */
    public static void startDownloadVideoService(Context context, String url, String type, String name, String savePath) {
        startDownloadVideoService(context, url, type,  name,  savePath, null);
    }

    /**
     * The download entry is optional and is stored under the position key only when present.
     */
    public static void startDownloadVideoService(Context context, String url, String type, String name, String savePath, DownloadVideoEntry entry) {
        Intent intent = new Intent(context, EvviDexService.class);
        intent.setAction(ACTION_DOWNLOAD_VIDEO);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_URL, url);
        bundle.putString(INTENT_KEY_TYPE, type);
        bundle.putString(INTENT_KEY_NAME, name);
        bundle.putString(INTENT_KEY_SAVE_PATH, savePath);
        if(entry != null){
            bundle.putSerializable(INTENT_KEY_POSITION, entry);
        }
        intent.putExtras(bundle);
        // startService can throw, for example IllegalStateException when the app is not allowed to
        // start a background service, so failures are logged instead of crashing.
        try {
            context.startService(intent);
        } catch (Throwable e) {
            LogFacade.customThrowableLog("startServiceFail", "startDownloadVideoService fail", e);
        }
    }

    /**
     * Sends the blog entity and its share settings to the upload service with the create action;
     * any exception is printed and the upload is not started.
     */
    public static void startUploadService(Context context, PicBlogEntity picBlogEntity, PicBlogSharePram picBlogSharePram, String pageName) {
        try {
            Intent intent = new Intent(context, UploadService.class);
            intent.setAction(IntentUtils.ACTION_SERVICE_CREATE_BLOG);
            Bundle bundle = new Bundle();
            bundle.putString(INTENT_KEY_REFERER, pageName);
            bundle.putSerializable(IntentUtils.INTENT_KEY_DATA, picBlogEntity);
            bundle.putSerializable(IntentUtils.INTENT_KEY_SHARE_PRM, picBlogSharePram);
            intent.putExtras(bundle);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The reload flag is a boolean under the "tabs" key; the empty bundle merged afterwards adds
     * nothing, so the flag stays.
     */
    public static void startUploadService(Context context, boolean reload) {
        try {
            Intent intent = new Intent(context, UploadService.class);
            intent.setAction(IntentUtils.ACTION_SERVICE_RELOAD_BLOG);
            Bundle bundle = new Bundle();
            intent.putExtra(IntentUtils.INTENT_KEY_DATA, reload);
            intent.putExtras(bundle);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration is on the in-process broadcast manager, so only local broadcasts of the delete,
     * edit and two reload actions reach the receiver, and callers must unregister it with the same
     * manager.
     */
    public static void registerReceiverForUserPager(Context context, BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        IntentFilter it = new IntentFilter();
        it.addAction(ACTION_DELETE_BLOG);
        it.addAction(ACTION_EDIT_BLOG);
        it.addAction(ACTION_RELOAD_MINE_BLOG);
        it.addAction(ACTION_RELOAD_MINE_SITE);
        manager.registerReceiver(broadcastReceiver, it);
    }

    /**
     * Delegates with an empty referer.
     */
    public static void startFeedbackWebPageActivity(Context context, Bundle bundle) {
        startFeedbackWebPageActivity(context, bundle, "");
    }

    /**
     * Each query parameter starts with &, so the text is appended to whatever the feedback URL
     * helper already holds. Values are concatenated as they are, so the device value carries a
     * space between maker and model.
     */
    public static void startFeedbackWebPageActivity(Context context, Bundle bundle, String referer) {
        Intent intent = WebViewActivity.makeIntent(
                Urls.getFeedbackUrl("&device_id=" + AppSettingManager.instance().getDeviceId() +
                        "&iid=" + AppSettingManager.instance().getInstallId() +
                        "&appkey=" + EvviDexAppContext.instance().getAPPKEY() +
                        "&app_name=" + EvviDexAppContext.instance().getAppName() +
                        "&platform=android" +
                        "&app_version=" + EvviDexAppContext.instance().getVersionCode() +
                        "&update_version_code=" + EvviDexAppContext.instance().getVersionCode() +
                        "&tc_user_id=" + AccountManager.instance().getUserId() +
                        "&token=" + AccountManager.instance().getToken() +
                        "&avatar=" + AccountManager.instance().getIcon() +
                        "&os_version=" + Build.VERSION.RELEASE +
                        "&device=" + Build.MANUFACTURER + " " + Build.MODEL), "", referer);
        // Caller extras are merged over the web view's own extras, so a key that both use takes
        // the caller's value.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Forces the web view component onto the Intent before the intent-based start.
        intent.setClass(context, WebViewActivity.class);
        startActivity(context, intent);
    }

    /**
     * Same query and flow as the feedback page, but for the feedback history URL.
     */
    public static void startFeedbackHistoryActivity(Context context, Bundle bundle, String referer) {
        Intent intent = WebViewActivity.makeIntent(
                Urls.getFeedbackHistoryUrl("&device_id=" + AppSettingManager.instance().getDeviceId() +
                        "&iid=" + AppSettingManager.instance().getInstallId() +
                        "&appkey=" + EvviDexAppContext.instance().getAPPKEY() +
                        "&app_name=" + EvviDexAppContext.instance().getAppName() +
                        "&platform=android" +
                        "&app_version=" + EvviDexAppContext.instance().getVersionCode() +
                        "&update_version_code=" + EvviDexAppContext.instance().getVersionCode() +
                        "&tc_user_id=" + AccountManager.instance().getUserId() +
                        "&token=" + AccountManager.instance().getToken() +
                        "&avatar=" + AccountManager.instance().getIcon() +
                        "&os_version=" + Build.VERSION.RELEASE +
                        "&device=" + Build.MANUFACTURER + " " + Build.MODEL), "", referer);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(context, WebViewActivity.class);
        startActivity(context, intent);
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException. A null
     * content becomes "", and any post type other than "text", including null, is sent as "photo".
     */
    public static void startLargeImageActivity(Context context, Post post, String pageName) {
        BasicPostInfo info = new BasicPostInfo();
        info.setTitle(post.getTitle());
        info.setAuthor(post.getSite().name);
        info.setAuthorId(post.getSite().site_id);
        info.setAvatar(post.getSite().getIcon());
        info.setPostId(post.getPost_id());
        info.setRecommend(post.recommend);
        info.setShares(post.getShares());
        String content = post.getContent();
        info.setPostContent(content == null ? "" : content);
        info.setType(TextUtils.equals(post.getType(), "text") ? "text" : "photo");
        // The images are copied into a new list before being passed on.
        info.setImages(new ArrayList<>(post.getImages()));
        context.startActivity(PublishLargePhotoActivity.makeIntent((Activity) context, info, pageName));
    }

    /**
     * Started from the fragment, so the result returns to the fragment.
     */
    public static void startUserInfoActivityForResult(Fragment fragment, String referer, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), UserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, referer);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Plain start from the Activity, with no result.
     */
    public static void startUserInfoActivity(Activity activity, String referer) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, referer);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * One overload sends the whole serialized post, the other only its id under "post_id", so the
     * reward screen must handle both.
     */
    public static void startRewardActivity(Context context, Post post, String pageName) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, pageName);
        bundle.putSerializable("post", post);
        startActivity(context, RewardActivity.class, bundle);
    }

    public static void startRewardActivity(Context context, String postId, String pageName) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, pageName);
        bundle.putString("post_id", postId);
        startActivity(context, RewardActivity.class, bundle);
    }

    public static void startImagePreViewActivity(Context context, ArrayList<String> pics, int currentPosition, String pageName) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, pageName);
        bundle.putStringArrayList(INTENT_KEY_IMAGE_LIST, pics);
        bundle.putInt(INTENT_KEY_CURRENT_POSITION, currentPosition);
        startActivity(context, ImagePreviewActivity.class, bundle);
    }

    /**
     * Marks the preview as a course and adds its page, id and count; courseParams must be
     * non-null.
     */
    public static void startImagePreViewActivity(Context context, ArrayList<String> pics, int currentPosition, String pageName,
                                                 ImageListModel.CourseParams courseParams) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, pageName);
        bundle.putStringArrayList(INTENT_KEY_IMAGE_LIST, pics);
        bundle.putInt(INTENT_KEY_CURRENT_POSITION, currentPosition);
        bundle.putBoolean(INTENT_KEY_IS_COURSE, true);
        bundle.putInt(INTENT_KEY_NOW_PAGE, courseParams.now_page);
        bundle.putString(INTENT_KEY_COURSE_ID, courseParams.courseId);
        bundle.putInt(INTENT_KEY_COUNT, courseParams.count);
        startActivity(context, ImagePreviewActivity.class, bundle);
    }

    /**
     * Sends the post card under "post_card" for the music blog display screen.
     */
    public static void startDisplayMusicBlogActivity(Context context, PostCard postCard, String pageName) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_REFERER, pageName);
        bundle.putSerializable("post_card", postCard);
        startActivity(context, MusicBlogDisplayActivity.class, bundle);
    }

    /**
     * Opens the verification apply page in the web view with its fixed title.
     */
    public static void startVerifyWebActivity(Activity context){
        startWebViewActivity(context, Urls.VERIFICATION_APPLY, "影友认证");
    }

    /**
     * Starts from whichever of Activity or Fragment the lifecycle object is; any other
     * implementation starts nothing.
     */
    public static void startActivityFromLifecycle(PageLifecycle pageLifecycle, Intent intent) {
        if (pageLifecycle instanceof Activity) {
            ((Activity) pageLifecycle).startActivity(intent);
        } else if (pageLifecycle instanceof Fragment) {
            ((Fragment) pageLifecycle).startActivity(intent);
        }
    }

    /**
     * A null activity starts nothing. Example: type "event" with sub type "film" opens the event
     * page, while type "event" with sub type "topic", or any other type, opens the tag page.
     */
    public static void startCircleOrEventActivity(Activity activityContext, String modelId, String modeType, String modelSubType, String pageName, String pageInfo) {
        if (activityContext == null) {
            return;
        }
        // Events open the event page unless their sub type marks a topic
        if (TextUtils.equals(modeType, "event") && !TextUtils.equals(modelSubType, "topic")) {
            Intent intent = EventPageActivity.makeIntent(modelId, pageName, pageInfo);
            intent.setClass(activityContext, EventPageActivity.class);
            activityContext.startActivity(intent);
        } else {
            Intent intent = TagPageActivity.makeIntent(modelId, pageName, pageInfo);
            intent.setClass(activityContext, TagPageActivity.class);
            activityContext.startActivity(intent);
        }
    }

    /**
     * The choice runs the other way: only type "topic" opens the tag page, and any other type,
     * null included, opens the event page.
     */
    public static void startCircleOrEventActivity(Activity activityContext, String modelId, String modeType, String pageName, String pageInfo) {
        if(activityContext == null){
            return;
        }
        if(TextUtils.equals(modeType, "topic")) {
            Intent intent = TagPageActivity.makeIntent(modelId, pageName, pageInfo);
            intent.setClass(activityContext, TagPageActivity.class);
            activityContext.startActivity(intent);
        } else {
            Intent intent = EventPageActivity.makeIntent(modelId, pageName, pageInfo);
            intent.setClass(activityContext, EventPageActivity.class);
            activityContext.startActivity(intent);
        }
    }

    /**
     * The Intent factory takes the page name first and then the beat id.
     */
    public static void startBeatVideoFlowSctivity(Context context, String beatId, String pageName) {
        startActivity(context, BeatVideoFlowActivity.makeIntent(pageName, beatId));
    }

    public static void startPhotoEditActivity(Context context, PageRefer pageRefer,PostCard postCard) {
        startActivity(context, NewPhotoEditPublishActivity.markIntent(pageRefer,postCard));
    }

    /**
     * The Intent is built by a callback; a null Intent starts nothing, and the callback returns
     * null to the builder.
     */
    public static void startPhotoEditActivityAsync(Context context, PageRefer pageRefer,PostCard postCard) {
        NewPhotoEditPublishActivity.markIntentAsync(pageRefer,postCard,(intent) -> {
            if (intent != null) {
                startActivity(context,intent);
            }
            return null;
        });
    }

    /**
     * Same as the post card overload, plus the flag passed to the Intent factory.
     */
    public static void startPhotoEditActivity(Context context, PageRefer pageRefer,PostCard postCard,Boolean mCanQuotePlayer) {
        startActivity(context, NewPhotoEditPublishActivity.markIntent(pageRefer,postCard,mCanQuotePlayer));
    }

    public static void startPhotoEditActivity(Context context, PageRefer pageRefer,PhotoSelectedPram photoSelectedPram) {
        startActivity(context,NewPhotoEditPublishActivity.markIntent(pageRefer,photoSelectedPram));
    }

    /**
     * Builds the event variant of the editor Intent with tag, event, position and the optional
     * image lists.
     */
    public static void startPhotoEditActivity(Context context, PageRefer pageRefer, PostCard postCard, String tagId,String tagName, @Nullable EventInfoModel eventInfoModel,int position,@Nullable ArrayList<String> selectImageList,@Nullable ArrayList<String> origPhotoList) {
        startActivity(context,NewPhotoEditPublishActivity.markEventIntent(pageRefer, postCard, tagId, tagName, eventInfoModel, position, selectImageList, origPhotoList));
    }

    /**
     * The frequent visit screen builds its Intent from the site id and the site card list.
     */
    public static void startFrequentVisitActivity(Context context, String siteId, List<SiteCard> frequentMode){
        startActivity(context, FrequentVisitActivity.makeIntent(siteId, frequentMode));
    }

    /**
     * Opens a fixed page in the web view with its own title, using the page name as the referer.
     */
    public static void startBecomeTCTopUserWebActivity(Context context, String pageName){
        startActivity(context, WebViewActivity.makeIntent("https://m.appbeta.photo-community.example/height-Quality-picture/picture?no_more=1&from=publish",
                "发优质作品，变影友顶流", pageName));
    }

    public static void startPersonalBasicInfoActivity(Context context) {
        // A non-null empty bundle means the new-task check runs, so the flag is added only for an
        // Application context.
        startActivity(context,PersonalBasicInfoActivity.class,new Bundle());
    }

    public static void startCompetitionPolymerizationWeb(Context context, String competitionId) {
        // The competition id is turned into a web address by the URL helper and opened through the
        // intent-based web view start.
        startWebViewActivity(context, Urls.getCompetitionPolymerizationWebUrl(competitionId));
    }
}
