/*
 * Collects the string keys used to put and read extras, the request codes for activity results,
 * numbered error cases and content-type labels. It also has two getContentType helpers that map a
 * PostCard or VideoCard to one of those labels. A writer and a reader agree only through these
 * strings, so changing a value here changes which extra the other side finds. Each ARG_ constant
 * holds a different string, so any mix of them can go into one Bundle without one value
 * overwriting another.
 */
package com.ss.android.evvidex.common.util

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard

/**
 * @Description 常量配置
 */

object TCConstants {

    const val ARG_OPEN_INFO_DIALOG = "arg_open_info_dialog"

    const val PRE_SHOW_CLOUD_EFFECT_GUIDE = "show_cloud_effect_guide"
    const val PRE_SHOW_RED_PACKET_PERMISSION_TIPS = "show_red_packet_permission_tips"
    const val PRE_SHOW_DOWNLOAD_WALLPAPER_TIP = "show_download_wallpaper"
    const val PRE_SHOW_USER_PAGE_NEW_USER_NAME_GUIDE = "show_user_page_new_user_name_guide"//用户主页改名引导
    const val PRE_SHOW_USER_PAGE_SIGN_IN_GUIDE = "show_user_page_sign_in_guide"//用户主页开启签到模块引导
    const val PRE_APP_LAST_UPDATE_TIME = "app_last_update_time"//app最后更新时间

    const val PRE_PIC_DETAIL_TOP_BUBBLE = "pic_detail_top_bubble"//极简图片流顶部切橱窗气泡
    const val PRE_PIC_DETAIL_NEXT_GROUP = "pic_detail_next_group"//极简图片流底部切另一组图气泡

    const val COURSE_PRE_SEARCH_TIPS = "search_tips"

    const val TC_COURSE_PRE = "tc_course_pre"

    /**
     * Extra Args
     */

    const val ARG_COURSE_ID = "course_id"

    const val ARG_COURSE_PROGRESS = "course_progress"

    const val ARG_VIDEO_ID = "video_id"

    const val ARG_HOME_COURSE_TYPE = "home_course_type"

    const val ARG_SHOW_LORRIREN = "show_lorriren"

    const val ARG_LIST = "list"
    const val ARG_PICK_MODEL = "pick_model"
    const val ARG_TITLE = "title"
    const val ARG_CUSTOMIZE_TITLE = "customize_title"
    const val ARG_PATH = "path"
    const val ARG_TYPE = "type"
    const val ARG_FILTER_TYPE = "filter_type"
    const val ARG_DIALOG = "tc_dialog"
    const val ARG_DIALOG_MODEL = "dialog_model"
    const val ARG_IS_INITIAL = "is_initial"
    const val ARG_POST_ID = "post_id"

    const val ARG_PAGES = "pages"
    const val ARG_INDEX = "index"
    const val ARG_FROM_TYPE = "from_type"
    const val ARG_CIRCLE_MODEL = "circle_model"

    const val ARG_USER = "user"

    const val ARG_POST = "post"
    const val ARG_VIDEO = "video"
    const val ARG_URL = "url"
    const val ARG_NOTIFY = "notify"
    const val ARG_DESC = "desc"
    const val SETTING_AD_RECOMMEND_LOCAL_KEY = "setting_ad_recommend_local_key"

    const val ARG_POSITION = "position"
    const val ARG_AVATAR = "avatar"
    const val ARG_CHECK_ID = "check_id"
    const val ARG_RANK = "rank"
    const val ARG_ORDER_TYPE = "order_type"
    const val ARG_FROM_PUSH = "from_push"
    const val ARG_INITIAL_IMAGE_ID = "imageid"
    const val ARG_MAX = "max"
    const val ARG_FEEDBACK_MAX_ID = "feedback_max_id"
    const val ARG_DISMISS = "dismiss"
    const val ARG_NEXT = "next"
    const val ARG_SHOW_COMMENT = "show_comment"
    const val ARG_TAG_NAME = "tag_name"
    const val ARG_TAG_ID = "tag_id"
    const val ARG_EVENT_ID = "event_id"
    const val ARG_EVENT_INFO = "event_info"
    const val ARG_EVENT_TYPE = "event_type"
    const val ARG_REGISTERED = "registered"
    const val ARG_NAME = "name"
    const val ARG_PAGER = "pager"
    const val ARG_CURRENT_CHANNEL = "current_channel"
    const val ARG_REFER = "referer"
    const val ARG_IS_REVIEW = "is_review"
    /**
     * The string is "userid" with no underscore, while ARG_USER is "user", so the two keys never
     * collide.
     */
    const val ARG_USER_ID = "userid"
    const val ARG_SITE_ID = "siteid"
    const val ARG_BRIDGE_REFER = "bridge_refer"
    const val ARG_FROM_OWN_USER_PAGE = "from_own_user_page"
    const val ARG_USER_MEDAL = "user_medal"
    const val ARG_BRAND = "brand"
    /**
     * Differs from ARG_POST_ID ("post_id") only by the missing underscore, so a value put under
     * one of the two keys is never found under the other.
     */
    const val ARG_CONCAT_POST_ID = "postid"
    const val ARG_IS_GIF = "is_gif"
    const val ARG_EDITABLE = "editable"
    const val ARG_SCALE_TYPE = "scale_type"

    const val CONTENT_TYPE_TEXT = "text"
    const val CONTENT_TYPE_PHOTO = "photo"
    const val CONTENT_TYPE_VIDEO = "video"
    const val CONTENT_TYPE_BEAT_VIDEO = "beatvideo"
    const val CONTENT_TYPE_MUSIC_ALBUM = "music_album"

    /**
     * BASE_CONTENT_TYPE_VIDEO, CONTENT_TYPE_VIDEO and ARG_VIDEO all hold "video", so comparing
     * strings alone cannot tell which of these constants a value came from.
     */
    const val BASE_CONTENT_TYPE_POST = "post"
    const val BASE_CONTENT_TYPE_VIDEO = "video"

    const val SEARCH_HISTORY_TYPE_DEFAULT = "default"
    const val SEARCH_HISTORY_TYPE_CIRCLE = "circle"

    const val ARG_MODEL = "model"
    const val ARG_CAN_SKIP = "can_skip"
    const val ARG_ACTION_FROM = "action_from"
    const val ARG_LAZY_MODE = "lazy_mode"
    const val ARG_EFFECT = "effectl"
    const val ARG_IN_MAIN = "in_main"
    /**
     * The key string is "style", which does not follow the constant's name, so code that reads
     * this extra by a literal string must use "style".
     */
    const val ARG_USE_BLACK = "style"
    const val ARG_FAKE_BAR = "fake_bar"
    const val ARG_SCROLL_Y = "scroll_y"
    const val ARG_MESSAGE = "message"
    const val ARG_QQ_AUTH_RES = "qq_auth_res"
    const val ARG_PHONE_NUMBER = "phone_number"
    const val ARG_GOTO_LOGIN = "goto_login"
    const val ARG_HOT_BOOT = "hot_boot"
    const val ARG_LOGIN_ENTITY = "login_entity"
    const val ARG_OTHER_LOGIN_ENTITY = "other_login_entity"
    const val ARG_MOMENT_ID = "moment_id"

    const val ARG_PARAM = "param"

    const val ARG_WEB_EXTRA_INFO = "web_extra_info"
    const val ARG_WEB_EXTRA_INFO_TYPE = "web_extra_info_type"

    const val ARG_TEMPLATE = "template"

    const val ARG_SOURCE_PATH = "source_path"

    /**
     * Paired with ARG_SOURCE_PATH; its string is "target_path", so a literal lookup under
     * "result_path" finds nothing.
     */
    const val ARG_RESULT_PATH = "target_path"

    // 自得评论参数
    const val ARG_SUBMIT_COMMENT_PARAMS_BUILDER = "submit_comment_params_builder"
    const val ARG_EVENT_NAME = "event_name"
    const val ARG_TARGET_ID = "target_id"
    const val ARG_COMMENT_ID = "comment_id"
    const val ARG_TOP_COMMENT_ID = "top_comment_id"
    const val ARG_PARENT_PAGE_NAME = "parent_page_name"
    const val ARG_ID = "id"
    const val ARG_IS_FROM_CIRCLE = "is_from_circle"
    const val ARG_SHARE_TOKEN = "token"

    /**
     * Codes 1 to 24 are each used once in this block. A result is matched to its request only by
     * this number, so a new code needs a value not already taken here. All of them stay far inside
     * the lower 16 bits that androidx FragmentActivity allows for request codes.
     */
    const val REQUEST_CODE_LOGIN = 1
    const val REQUEST_CODE_LOGIN_FEED_COMMENT = 2
    const val REQUEST_CODE_LOGIN_BEAT_FLOW = 3
    const val REQUEST_CODE_COMMENT_AT_ENTRY = 4
    const val REQUEST_CODE_COMMENT_PICK_IMAGE = 5
    const val REQUEST_CODE_COMMENT_DELETE_IMAGE = 6
    const val REQUEST_CODE_COMMENT_INPUT_LOGIN = 7
    const val REQUEST_CODE_LOGIN_DELEGATE = 8
    const val REQUEST_CODE_SEARCH_CIRCLE_SELECTED = 9
    const val REQUEST_CODE_MOMENT_LIST = 10
    const val REQUEST_CODE_LOGIN_PHONE_MESSAGE = 11
    const val REQUEST_CODE_LOGIN_FROM_QQ = 12
    const val REQUEST_CODE_BIND_PHONE_CONFLICT = 13
    const val REQUEST_CODE_BIND_PHONE = 14
    const val REQUEST_CODE_LOGIN_FROM_TC_ACCOUNT = 15
    const val REQUEST_CODE_BIND_PHONE_MESSAGE = 16
    const val REQUEST_CODE_FORGET_PASSWORD = 17
    const val REQUEST_CODE_FORGET_THEN_SET_PASSWORD = 18
    const val REQUEST_CODE_FORGET_THEN_VERIFY_PHONE = 19
    const val REQUEST_CODE_CHANGE_OR_UNBIND = 20
    const val REQUEST_CODE_USER_TO_SETTING = 21
    const val REQUEST_CODE_WEB_REQUEST_IMAGE_PICK = 22
    const val REQUEST_CODE_TC_CROP_IMAGE = 23
    const val REQUEST_CODE_SEARCH_POI = 24

    const val ARG_CONTENT = "content"
    const val ARG_MUSIC = "music"
    const val ARG_CUSTOM_BGM = "custom_bgm"
    const val ARG_LENS_MODELS = "lens_models"
    const val ARG_COLLECTION_ID = "collection_id"
    const val ARG_SORT_TYPE = "sort_type"
    const val ARG_GUIDE_MOMENT = "guide_moment"

    const val ARG_PLAY_POSITION = "relay_play"
    const val ARG_FILTER_NAME = "filter_name"
    const val ARG_FILTER_ID = "filter_id"

    //媒体选择
    const val ARG_IS_LEFT_SWIPE_DISABLED = "is_left_swipe_disabled"
    const val ARG_IS_TRANSITION_ENABLED = "is_transition_enabled"
    const val ARG_DELAY_INIT = "delay_init"


    /**
     * Camel-case "paramTagId" is a different key from ARG_TAG_ID ("tag_id"), so a value written
     * under one is not visible under the other.
     */
    const val ARG_PARAM_TAG_ID = "paramTagId"
    const val ARG_PARAM_TAB = "paramTab"

    const val ARG_SEARCH_ATTACHED_INFO = "search_attached_info"

    /**
     * These hold the same strings as CONTENT_TYPE_TEXT and CONTENT_TYPE_PHOTO, so what
     * getContentType(PostCard) returns compares equal to either pair of constants.
     */
    const val POST_TYPE_TEXT = "text"
    const val POST_TYPE_PHOTO = "photo"

    const val ARG_ENTRY_TYPE = "entry_type"

    const val ERROR_NUMBER_TOKEN_EXPIRED = 1//token过期
    const val ERROR_NUMBER_USER_NONE_EXIST = 2//账号不存在
    const val ERROR_NUMBER_USER_SEALED = 3//账号被封
    /**
     * Both 11 and 12 mean a verification code is needed, so a check for that case has to accept
     * either number.
     */
    const val ERROR_NUMBER_NEED_VERIFY_CODE_1 = 11//需要验证码 旧版本
    const val ERROR_NUMBER_NEED_VERIFY_CODE_2 = 12//需要验证码 新版本

    const val ARG_PAGE_TYPE = "page_type"
    const val ARG_HOME_TAB = "home_tab"//首页 选择的tab
    const val ARG_IS_HOME_TAB = "is_home_tab"

    const val ARG_IS_SELF = "is_self"
    //跳转的tab名称
    const val ARG_SELECTED_TAB = "selected_tab"
    //sub item index。
    const val ARG_SUB_TAB = "sub_tab"
    const val ARG_IS_VISITOR = "is_visitor"              //bool 以游客模式登录
    const val ARG_RN_FEEDBACK_KEY = "TT_feedback"

    //获取内容来源
    @JvmStatic
    fun getContentType(postCard: PostCard?): String? {
        // A null card returns null. isPostText is tested before isFilm, so a card that passes both
        // gives "text". A film gives "music_album", and every other non-null card falls through to
        // "photo".
        postCard?.let {
            return when {
                it.isPostText() ->  POST_TYPE_TEXT
                it.isFilm() ->  CONTENT_TYPE_MUSIC_ALBUM
                else -> POST_TYPE_PHOTO
            }
        }
        // Reached only for a null card, since each when branch returns from the function.
        return null
    }

    @JvmStatic
    fun getContentType(videoCard: VideoCard?): String? {
        videoCard?.let {
            // This is an exact, case-sensitive match: type "new_film" gives "beatvideo", and any
            // other value gives "video".
            return if (it.type == "new_film") {
                CONTENT_TYPE_BEAT_VIDEO
            } else
                CONTENT_TYPE_VIDEO
        }
        // Only a null VideoCard reaches this, giving null.
        return null
    }

}
