/*
 * Defines the string identifiers of analytics events, grouped by screen, and passes a chosen
 * identifier to the Umeng MobclickAgent through a single static method. A caller picks one of the
 * constants and hands it, together with a Context, to onEvent, which forwards both in one call
 * with no lookup, filtering or buffering of its own. The class keeps no state beyond these string
 * fields and cannot be instantiated, so every use goes through the static members. onEvent accepts
 * any string, so an identifier need not come from this class to be reported.
 */
package com.ss.android.evvidex.common.applog.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计工具类
 */
public class MobclickHelper {

	/**
	 * Private so the class is only ever used through its static fields and static method; nothing
	 * here depends on an instance.
	 */
	private MobclickHelper() {
	}

	/**
	 * The string value, not the constant name, is what reaches the analytics call, so editing a
	 * value renames the event in reports while callers keep compiling unchanged; for example
	 * onEvent(ctx, EVENT_LOGIN_001) sends "230_visitor_wechat_click". The three-digit suffix in a
	 * constant name only orders the constants within a group and never appears in the identifier.
	 */
	public static String EVENT_LOGIN_001 = "230_visitor_wechat_click";
	public static String EVENT_LOGIN_002 = "230_visitor_weibo_click";
	public static String EVENT_LOGIN_003 = "230_visitor_qq_click";
	public static String EVENT_LOGIN_004 = "230_visitor_register_click";
	public static String EVENT_LOGIN_005 = "230_visitor_login_click";
	public static String EVENT_LOGIN_006 = "230_visitor_register_commit_click";
	public static String EVENT_LOGIN_007 = "230_visitor_login_commit_click";
	public static String EVENT_LOGIN_008 = "230_visitor_justlook_click";
	public static String EVENT_LOGIN_009 = "230_visitor_login_forgetpassword_click";

	/**
	 * The only setting event here; a new switch on the settings screen needs its own identifier,
	 * since onEvent takes no extra value to say which switch changed.
	 */
	public static String EVENT_SETTING_001 = "230_set_switch_follow_click";

	/**
	 * One identifier per bottom tab, five in all; a tab switch is reported by sending the
	 * identifier of the tab being opened.
	 */
	public static String EVENT_MAIN_TAB_001 = "230_home_tab_home";
	public static String EVENT_MAIN_TAB_002 = "230_home_tab_discovery";
	public static String EVENT_MAIN_TAB_003 = "230_home_tab_publish";
	public static String EVENT_MAIN_TAB_004 = "230_home_tab_notice";
	public static String EVENT_MAIN_TAB_005 = "230_home_tab_mineprofile";
	/**
	 * The home screen's inner tabs each have a click and a slide identifier, so tapping a tab and
	 * swiping to it are counted as separate events rather than one event with a parameter.
	 */
	public static String EVENT_HOME_001 = "230_home_tab_home_tab_follow_click";
	public static String EVENT_HOME_002 = "230_home_tab_home_tab_follow_slide";
	public static String EVENT_HOME_003 = "230_home_tab_home_tab_recommend_click";
	public static String EVENT_HOME_004 = "230_home_tab_home_tab_recommend_slide";

	/** 230 打点规范 首页-推荐 */
	public static String EVENT_HOME_RECOMMEND_001 = "230_home_tab_home_recommend_banner_click";
	/**
	 * These recommend-feed identifiers all share the prefix "230_home_tab_home_recommend_", which
	 * lets reports group them; a new one that keeps that prefix falls into the same group.
	 */
	public static String EVENT_HOME_RECOMMEND_002 = "230_home_tab_home_recommend_banner_close_click";
	public static String EVENT_HOME_RECOMMEND_003 = "230_home_tab_home_recommend_tag_recommend_click";
	public static String EVENT_HOME_RECOMMEND_004 = "230_home_tab_home_recommend_tag_recommend_follow_click";
	public static String EVENT_HOME_RECOMMEND_005 = "230_home_tab_home_recommend_event_recommend_click";
	public static String EVENT_HOME_RECOMMEND_006 = "230_home_tab_home_recommend_user_click";
	public static String EVENT_HOME_RECOMMEND_007 = "230_home_tab_home_recommend_user_follow_click";
	public static String EVENT_HOME_RECOMMEND_008 = "230_home_tab_home_recommend_user_list_click";
	public static String EVENT_HOME_RECOMMEND_009 = "230_home_tab_home_recommend_user_list_follow_click";
	public static String EVENT_HOME_RECOMMEND_010 = "230_home_tab_home_recommend_user_list_more_click";
	public static String EVENT_HOME_RECOMMEND_011 = "230_home_tab_home_recommend_reason_click";
	public static String EVENT_HOME_RECOMMEND_012 = "230_home_tab_home_recommend_avatar_click";
	public static String EVENT_HOME_RECOMMEND_013 = "230_home_tab_home_recommend_postdetail_click";
	public static String EVENT_HOME_RECOMMEND_014 = "230_home_tab_home_recommend_bigphoto_click";
	public static String EVENT_HOME_RECOMMEND_015 = "230_home_tab_home_recommend_favoritebutton_click";
	public static String EVENT_HOME_RECOMMEND_016 = "230_home_tab_home_recommend_commentbutton_click";
	public static String EVENT_HOME_RECOMMEND_017 = "230_home_tab_home_recommend_sharebutton_click";
	public static String EVENT_HOME_RECOMMEND_018 = "230_home_tab_home_recommend_favoriteuser_click";
	public static String EVENT_HOME_RECOMMEND_019 = "230_home_tab_home_recommend_comment_click";
	public static String EVENT_HOME_RECOMMEND_020 = "230_home_tab_home_recommend_more_click";
	public static String EVENT_HOME_RECOMMEND_021 = "230_home_tab_home_recommend_event_click";
	public static String EVENT_HOME_RECOMMEND_022 = "230_home_tab_home_recommend_tag_click";
	/**
	 * Share actions opened from the "more" menu get one identifier per target, so which target was
	 * chosen is carried in the name itself and not as a separate argument.
	 */
	public static String EVENT_HOME_RECOMMEND_023 = "230_home_tab_home_recommend_more_sharetomoments_click";
	public static String EVENT_HOME_RECOMMEND_024 = "230_home_tab_home_recommend_more_sharetowechat_click";
	public static String EVENT_HOME_RECOMMEND_025 = "230_home_tab_home_recommend_more_sharetoqq_click";
	public static String EVENT_HOME_RECOMMEND_026 = "230_home_tab_home_recommend_more_sharetoweibo_click";
	public static String EVENT_HOME_RECOMMEND_027 = "230_home_tab_home_recommend_more_exif_click";
	public static String EVENT_HOME_RECOMMEND_028 = "230_home_tab_home_recommend_more_report_click";
	/**
	 * Paging and manual refresh of the recommend feed are reported as events too, so a caller
	 * sends these from the list's load callbacks, not from a tap handler.
	 */
	public static String EVENT_HOME_RECOMMEND_029 = "230_home_tab_home_recommend_loadmore";
	public static String EVENT_HOME_RECOMMEND_030 = "230_home_tab_home_recommend_refresh_manual";

	/**
	 * The follow feed repeats most recommend-feed actions under the prefix
	 * "230_home_tab_home_follow_", so the same action on the two feeds is counted apart; a caller
	 * must pick the constant matching the feed it is in.
	 */
	public static String EVENT_HOME_FOLLOW_001 = "230_home_tab_home_follow_loadmore";
	/**
	 * The value here is used exactly as written, so a report query must match this string
	 * character for character rather than the recommend-feed pattern.
	 */
	public static String EVENT_HOME_FOLLOW_002 = "230_home_tab_home_follow_referesh_manual";
	public static String EVENT_HOME_FOLLOW_003 = "230_home_tab_home_follow_avatar_click";
	public static String EVENT_HOME_FOLLOW_004 = "230_home_tab_home_follow_postdetail_click";
	public static String EVENT_HOME_FOLLOW_005 = "230_home_tab_home_follow_postbig_click";
	public static String EVENT_HOME_FOLLOW_006 = "230_home_tab_home_follow_more_click";
	public static String EVENT_HOME_FOLLOW_007 = "230_home_tab_home_follow_more_sharetomoments_click";
	public static String EVENT_HOME_FOLLOW_008 = "230_home_tab_home_follow_more_sharetowechat_click";
	public static String EVENT_HOME_FOLLOW_009 = "230_home_tab_home_follow_more_sharetoqq_click";
	public static String EVENT_HOME_FOLLOW_010 = "230_home_tab_home_follow_more_sharetoweibo_click";
	public static String EVENT_HOME_FOLLOW_011 = "230_home_tab_home_follow_more_exif_click";
	public static String EVENT_HOME_FOLLOW_012 = "230_home_tab_home_follow_more_report_click";
	public static String EVENT_HOME_FOLLOW_013 = "230_home_tab_home_follow_event_click";
	public static String EVENT_HOME_FOLLOW_014 = "230_home_tab_home_follow_tag_click";
	public static String EVENT_HOME_FOLLOW_015 = "230_home_tab_home_follow_favoritebutton_click";
	public static String EVENT_HOME_FOLLOW_016 = "230_home_tab_home_follow_commentbutton_click";
	public static String EVENT_HOME_FOLLOW_017 = "230_home_tab_home_follow_sharebutton_click";
	public static String EVENT_HOME_FOLLOW_018 = "230_home_tab_home_follow_favoriteuser_click";
	public static String EVENT_HOME_FOLLOW_019 = "230_home_tab_home_follow_comment_click";
	/**
	 * These two record taps on recommended tags and events placed inside the follow feed, separate
	 * from the ordinary tag and event taps on the two lines above.
	 */
	public static String EVENT_HOME_FOLLOW_020 = "230_home_tab_home_follow_recommendtag_click";
	public static String EVENT_HOME_FOLLOW_021 = "230_home_tab_home_follow_recommendevent_click";

	/** 230 打点规范 首页-发现 */
	public static String EVENT_MIAN_DISCOVERY_001 = "230_home_tab_discovery_tab_discovery_click";
	/**
	 * Discovery tabs follow the same click/slide pairing as the home tabs, with three tabs giving
	 * six identifiers.
	 */
	public static String EVENT_MIAN_DISCOVERY_002 = "230_home_tab_discovery_tab_discovery_slide";
	public static String EVENT_MIAN_DISCOVERY_003 = "230_home_tab_discovery_tab_event_click";
	public static String EVENT_MIAN_DISCOVERY_004 = "230_home_tab_discovery_tab_event_slide";
	public static String EVENT_MIAN_DISCOVERY_005 = "230_home_tab_discovery_tab_vision_click";
	public static String EVENT_MIAN_DISCOVERY_006 = "230_home_tab_discovery_tab_vision_slide";
	/**
	 * Search entry from the discovery screen; the searches themselves use the search-page
	 * identifiers further down.
	 */
	public static String EVENT_MIAN_DISCOVERY_007 = "230_home_tab_discovery_search_click";

	/** 232 打点规范 发现页新版 */
	public static String EVENT_MIAN_EXPLORE_001 = "232_find_search_click";
	/**
	 * The newer discovery screen reports under the "232_find_" prefix, so its events are counted
	 * apart from the "230_home_tab_discovery_" ones above; both groups stay defined and a caller
	 * picks the set matching the screen it belongs to.
	 */
	public static String EVENT_MIAN_EXPLORE_002 = "232_find_banner_click";
	public static String EVENT_MIAN_EXPLORE_003 = "232_find_banner_slide";
	public static String EVENT_MIAN_EXPLORE_004 = "232_find_user_click";
	public static String EVENT_MIAN_EXPLORE_005 = "232_find_yinxiang_click";
	public static String EVENT_MIAN_EXPLORE_006 = "232_find_course_click";
	public static String EVENT_MIAN_EXPLORE_007 = "232_find_event_click";
	public static String EVENT_MIAN_EXPLORE_008 = "232_find_event_more_click";
	public static String EVENT_MIAN_EXPLORE_009 = "232_find_tab_click";
	public static String EVENT_MIAN_EXPLORE_010 = "232_find_tab_more_click";
	public static String EVENT_MIAN_EXPLORE_011 = "232_find_tab_slide";
	/**
	 * Hot and new tabs each have their own click and paging identifiers, while the generic tab
	 * paging identifier below is a separate event that does not replace them.
	 */
	public static String EVENT_MIAN_EXPLORE_012 = "232_find_tab_hot_click";
	public static String EVENT_MIAN_EXPLORE_013 = "232_find_tab_new_click";
	public static String EVENT_MIAN_EXPLORE_014 = "232_find_tab_hot_loadmore";
	public static String EVENT_MIAN_EXPLORE_015 = "232_find_tab_new_loadmore";
	public static String EVENT_MIAN_EXPLORE_016 = "232_find_tab_loadmore";

	/** 230 打点规范 首页-我 */
	public static String EVENT_USERPAGE_MINE_001 = "230_home_tab_mineprofile_setting_click";
	/**
	 * Own-profile events all begin with "230_home_tab_mineprofile_", so a report can sum every
	 * action on the user's own profile by that prefix.
	 */
	public static String EVENT_USERPAGE_MINE_002 = "230_home_tab_mineprofile_more_click";
	public static String EVENT_USERPAGE_MINE_003 = "230_home_tab_mineprofile_more_myfavoritetag_click";
	public static String EVENT_USERPAGE_MINE_004 = "230_home_tab_mineprofile_more_share_click";
	public static String EVENT_USERPAGE_MINE_005 = "230_home_tab_mineprofile_more_changecover_click";
	public static String EVENT_USERPAGE_MINE_006 = "230_home_tab_mineprofile_changeavatar_click";
	public static String EVENT_USERPAGE_MINE_007 = "230_home_tab_mineprofile_following_click";
	public static String EVENT_USERPAGE_MINE_008 = "230_home_tab_mineprofile_follower_click";
	public static String EVENT_USERPAGE_MINE_009 = "230_home_tab_mineprofile_tab_post_click";
	public static String EVENT_USERPAGE_MINE_010 = "230_home_tab_mineprofile_tab_post_slide";
	public static String EVENT_USERPAGE_MINE_011 = "230_home_tab_mineprofile_tab_favorite_click";
	public static String EVENT_USERPAGE_MINE_012 = "230_home_tab_mineprofile_tab_favorite_slide";
	public static String EVENT_USERPAGE_MINE_013 = "230_home_tab_mineprofile_tab_info_click";
	public static String EVENT_USERPAGE_MINE_014 = "230_home_tab_mineprofile_tab_info_slide";
	/**
	 * A post tap inside the profile post tab is distinct from tapping the tab itself, which has
	 * its own identifier above.
	 */
	public static String EVENT_USERPAGE_MINE_015 = "230_home_tab_mineprofile_tab_post_post_click";
	public static String EVENT_USERPAGE_MINE_016 = "230_home_tab_mineprofile_tab_post_loadmore";
	public static String EVENT_USERPAGE_MINE_017 = "230_home_tab_mineprofile_tab_favorite_loadmore";
	/**
	 * Ending in "_post_click_loadmore", these identifiers are separate events from plain
	 * "_post_click" and "_loadmore"; sending one does not count as either of the others.
	 */
	public static String EVENT_USERPAGE_MINE_018 = "230_home_tab_mineprofile_tab_post_post_click_loadmore";
	public static String EVENT_USERPAGE_MINE_019 = "230_home_tab_mineprofile_tab_favorite_post_click_loadmore";

	/** 230 打点规范 他人主页 */
	public static String EVENT_USERPAGE_OTHER_001 = "230_otherprofile_show";
	/**
	 * The profile of another user mirrors the own-profile tabs under the "230_otherprofile_"
	 * prefix, so the same tab action is counted apart depending on whose profile is open.
	 */
	public static String EVENT_USERPAGE_OTHER_002 = "230_otherprofile_follow_click";
	public static String EVENT_USERPAGE_OTHER_003 = "230_otherprofile_followinguser_click";
	public static String EVENT_USERPAGE_OTHER_004 = "230_otherprofile_followeruser_click";
	public static String EVENT_USERPAGE_OTHER_005 = "230_otherprofile_tab_post_click";
	public static String EVENT_USERPAGE_OTHER_006 = "230_otherprofile_tab_post_slide";
	public static String EVENT_USERPAGE_OTHER_007 = "230_otherprofile_tab_favorite_click";
	public static String EVENT_USERPAGE_OTHER_008 = "230_otherprofile_tab_favorite_slide";
	public static String EVENT_USERPAGE_OTHER_009 = "230_otherprofile_tab_info_click";
	public static String EVENT_USERPAGE_OTHER_010 = "230_otherprofile_tab_info_slide";
	public static String EVENT_USERPAGE_OTHER_011 = "230_otherprofile_tab_post_post_click";
	public static String EVENT_USERPAGE_OTHER_012 = "230_otherprofile_tab_post_loadmore";
	public static String EVENT_USERPAGE_OTHER_013 = "230_otherprofile_tab_favorite_loadmore";
	public static String EVENT_USERPAGE_OTHER_014 = "230_otherprofile_tab_post_post_click_loadmore";
	public static String EVENT_USERPAGE_OTHER_015 = "230_otherprofile_tab_favorite_post_click_loadmore";

	/** 230 打点规范 标签主页 */
	public static String EVENT_TAGPAGE_001 = "230_tagpage_show";
	/**
	 * Tag-page events begin with "230_tagpage_"; each of its three feed tabs has click, slide,
	 * post-click and paging identifiers, and the photographer tab has click and slide only.
	 */
	public static String EVENT_TAGPAGE_002 = "230_tagpage_favorite_click";
	public static String EVENT_TAGPAGE_003 = "230_tagpage_share_click";
	public static String EVENT_TAGPAGE_004 = "230_tagpage_tab_recommend_click";
	public static String EVENT_TAGPAGE_005 = "230_tagpage_tab_recommend_slide";
	public static String EVENT_TAGPAGE_006 = "230_tagpage_tab_hot_click";
	public static String EVENT_TAGPAGE_007 = "230_tagpage_tab_hot_slide";
	public static String EVENT_TAGPAGE_008 = "230_tagpage_tab_new_click";
	public static String EVENT_TAGPAGE_009 = "230_tagpage_tab_new_slide";
	public static String EVENT_TAGPAGE_010 = "230_tagpage_tab_recommend_post_click";
	public static String EVENT_TAGPAGE_011 = "230_tagpage_tab_hot_post_click";
	public static String EVENT_TAGPAGE_012 = "230_tagpage_tab_new_post_click";
	public static String EVENT_TAGPAGE_013 = "230_tagpage_tab_photographer_click";
	public static String EVENT_TAGPAGE_014 = "230_tagpage_tab_photographer_slide";
	public static String EVENT_TAGPAGE_015 = "230_tagpage_tab_recommend_loadmore";
	public static String EVENT_TAGPAGE_016 = "230_tagpage_tab_hot_loadmore";
	public static String EVENT_TAGPAGE_017 = "230_tagpage_tab_new_loadmore";
	public static String EVENT_TAGPAGE_018 = "230_tagpage_tab_recommend_post_click_loadmore";
	public static String EVENT_TAGPAGE_019 = "230_tagpage_tab_hot_post_click_loadmore";
	public static String EVENT_TAGPAGE_020 = "230_tagpage_tab_new_post_click_loadmore";

	/** 230 打点规范 活动主页 */
	public static String EVENT_EVENTPAGE_001 = "230_eventpage_show";
	/**
	 * The event page has five identifiers, from showing the page through publishing, sharing,
	 * opening a post and paging.
	 */
	public static String EVENT_EVENTPAGE_002 = "230_eventpage_publish_click";
	public static String EVENT_EVENTPAGE_003 = "230_eventpage_share_click";
	public static String EVENT_EVENTPAGE_004 = "230_eventpage_post_click";
	public static String EVENT_EVENTPAGE_005 = "230_eventpage_loadmore";

	/** 230 打点规范 博文主页 */
	public static String EVENT_BLOG_DETAIL_001 = "230_postpage_show";
	/**
	 * Post-detail events cover both the page itself and the photo viewer opened from it; the
	 * "_show" ids on this screen are meant to be sent when a view appears, not on a tap.
	 */
	public static String EVENT_BLOG_DETAIL_002 = "230_postpage_bigphoto_click";
	public static String EVENT_BLOG_DETAIL_003 = "230_postpage_bigphoto_photodetail_show";
	public static String EVENT_BLOG_DETAIL_004 = "230_postpage_tag_click";
	public static String EVENT_BLOG_DETAIL_005 = "230_postpage_avatar_click";
	public static String EVENT_BLOG_DETAIL_006 = "230_postpage_favorite_click";
	public static String EVENT_BLOG_DETAIL_007 = "230_postpage_comment_click";
	public static String EVENT_BLOG_DETAIL_008 = "230_postpage_share_click";
	public static String EVENT_BLOG_DETAIL_009 = "230_postpage_slide";
	public static String EVENT_BLOG_DETAIL_010 = "230_postpage_more_click";
	public static String EVENT_BLOG_DETAIL_011 = "230_postpage_event_click";
	public static String EVENT_BLOG_DETAIL_012 = "230_postpage_commentuser_click";
	public static String EVENT_BLOG_DETAIL_013 = "230_postpage_commentreply_click";
	public static String EVENT_BLOG_DETAIL_014 = "230_postpage_commentinput_click";
	public static String EVENT_BLOG_DETAIL_015 = "230_postpage_favoriteusers_click";

	/** 230 打点规范 关注用户 粉丝用户 */
	public static String EVENT_FOLLOWER_001 = "230_followinguser_follow_click";
	/**
	 * The group covers two lists: the first pair reports taps in the following list and the second
	 * pair taps in the follower list, each with a follow button and an avatar identifier.
	 */
	public static String EVENT_FOLLOWER_002 = "230_followinguser_avatar_click";
	public static String EVENT_FOLLOWER_003 = "230_followeruser_follow_click";
	public static String EVENT_FOLLOWER_004 = "230_followeruser_avatar_click";

	/** 230 打点规范 发布 */
	public static String EVENT_PUBLISH_001 = "230_publish_switchalbums";
	/**
	 * Publishing ids mix "_click" for taps with "_choose" for options picked before posting; each
	 * share target again has its own identifier.
	 */
	public static String EVENT_PUBLISH_002 = "230_publish_edit_photo_click";
	public static String EVENT_PUBLISH_003 = "230_publish_edit_addtag_click";
	public static String EVENT_PUBLISH_004 = "230_publish_original_choose";
	public static String EVENT_PUBLISH_005 = "230_publish_sharetomoments_choose";
	public static String EVENT_PUBLISH_006 = "230_publish_sharetowechat_choose";
	public static String EVENT_PUBLISH_007 = "230_publish_sharetoweibo_choose";

	/** 230 打点规范 搜索页面 */
	public static String EVENT_SEARCHPAGE_001 = "230_home_tab_discovery_searchpage_recommendtag_click";
	/**
	 * Only two search-page identifiers exist, one for recommended tags and one for recommended
	 * users.
	 */
	public static String EVENT_SEARCHPAGE_002 = "230_home_tab_discovery_searchpage_recommendusers_click";

	/** 230 打点规范 摄影师页面 */
	public static String EVENT_PHOTOGRAPHER_001 = "230_photographer_show";
	/**
	 * The photographer page reports a show event when it appears, plus follow, avatar and paging
	 * actions.
	 */
	public static String EVENT_PHOTOGRAPHER_002 = "230_photographer_follow_click";
	public static String EVENT_PHOTOGRAPHER_003 = "230_photographer_avatar_click";
	public static String EVENT_PHOTOGRAPHER_004 = "230_photographer_loadmore";

	/** 240 打点规范 友盟 token 上报 */
	public static String EVENT_POST_UMENG_TOKE_SUCCEED = "240_post_umeng_token_succeed";
	/**
	 * Succeed and failed form a pair; code that posts the token sends one or the other depending
	 * on the outcome, never both for the same attempt.
	 */
	public static String EVENT_POST_UMENG_TOKE_FAILED = "240_post_umeng_token_failed";

	/**
	 * 统计
	 */
	public static void onEvent(Context context, String eventId) {
		// Forwards the context and identifier unchanged to MobclickAgent.onEvent, so whatever that
		// library does with a given context or identifier applies here as well; no value is
		// checked or altered first.
		MobclickAgent.onEvent(context, eventId);
	}
}
