package com.ss.android.evvidex.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.WebViewActivity;
import com.ss.android.evvidex.activity.comment.CommentActivity;
import com.ss.android.evvidex.activity.content.ContentActivity;
import com.ss.android.evvidex.activity.content.PicDetailActivity;
import com.ss.android.evvidex.activity.events.EventDetailActivity;
import com.ss.android.evvidex.activity.follower.FollowListActivity;
import com.ss.android.evvidex.activity.login.LoginActivity;
import com.ss.android.evvidex.activity.login.LoginStartActivity;
import com.ss.android.evvidex.activity.publish.CreateBlogActivity;
import com.ss.android.evvidex.activity.publish.EditBlogActivity;
import com.ss.android.evvidex.activity.publish.PhotoAlbumActivity;
import com.ss.android.evvidex.activity.publish.PhotoEditActivity;
import com.ss.android.evvidex.activity.publish.PhotoPreviewActivity;
import com.ss.android.evvidex.activity.search.SearchActivity;
import com.ss.android.evvidex.activity.tag.TagListActivity;
import com.ss.android.evvidex.activity.tag.TagSelectActivity;
import com.ss.android.evvidex.activity.user.MinePageActivity;
import com.ss.android.evvidex.applog.LogUtil;
import com.ss.android.evvidex.entity.PhotoPreviewPram;
import com.ss.android.evvidex.entity.PhotoSelectedPram;
import com.ss.android.evvidex.entity.PicBlogEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.main.MainActivity;
import com.ss.android.evvidex.service.UploadService;
import com.ss.android.evvidex.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class IntentUtils {
	public static final int REQUEST_CODE_SETTING = 100;
	public static final int REQUEST_CODE_PHOTO_DETAIL = 101;
	public static final int REQUEST_CODE_CONTENT_PAGER = 102; 
	/**
	 * The "data" key carries different things depending on the launcher: the page index for
	 * MainActivity, a Serializable payload for the photo and blog screens, and a boolean re-upload
	 * flag for UploadService.
	 */
	public static final String INTENT_KEY_DATA = "data";
	public static final String INTENT_KEY_POSITION = "position";
	public static final String INTENT_KEY_TYPE = "type";
	public static final String INTENT_KEY_INDEX = "index";
	/** 统计使用 */
	public static final String INTENT_KEY_REFERER = "referer";

	/**
	 * These actions are delivered only through the LocalBroadcastManager registrations below, and
	 * filters match the exact string, so senders must use these constants rather than retyped
	 * literals.
	 */
	public static final String ACTION_UPLOAD_PROGESS =  "android.intent.action.UPLOAD_PROGESS";
	public static final String ACTION_UPLOAD_SUCCESS =  "android.intent.action.UPLOAD_SUCCESS";
	public static final String ACTION_DELETE_BLOG =  "android.intent.action.DELETE_BLOG";
	public static final String ACTION_LOGIN_SUCCESS = "android.intent.action.LOGIN_SUCCESS";
	public static final String ACTION_LOGIN_OUT = "android.intent.action.LOGIN_OU";
	public static final String ACTION_EDIT_BLOG = "android.intent.action.EDIT_BLOG";
	public static final String ACTION_RELOAD_MINE_BLOG = "android.intent.action.RELOAD_MINE_BLOG";
	


	/** 穿越登录之前的bundle */
	private static Bundle mBundleFromLogin = null; 
	/**
	 * Returns null when no detour was recorded or when the record was already consumed by
	 * startActivityFromLogin.
	 */
	public static Bundle getBundleFromLogin(){ 
		return mBundleFromLogin;
	}
	
	public static void clearBundleFromLogin(){
		mBundleFromLogin = null;
	}
	
	/**
	 * Each call replaces any earlier record. An empty or null postid is left out, so a later
	 * getString("postid") returns null.
	 */
	public static void setBundleFromLogin(String referer, String  position, String postid){
		mBundleFromLogin  = new Bundle();
		mBundleFromLogin.putString("referer", referer);
		mBundleFromLogin.putString("position", position);
		if(!TextUtils.isEmpty(postid)){
			mBundleFromLogin.putString("postid", postid);
		}
	}
	
	/**
	 * A null target class makes this a no-op, and a null bundle starts the screen without extras.
	 */
	public static void startActivity(Context fromActivity, Class<?> toActivity, Bundle bundle){
		if(null == toActivity) return;
		Intent intent = new Intent(fromActivity, toActivity);
		if(bundle != null) intent.putExtras(bundle);
		fromActivity.startActivity(intent);
	}

	public static void startTagSelectActivity(Activity fromActivity, String pageTag) {
		Bundle bundle = new Bundle();
		bundle.putString("referer", pageTag);
		startActivity(fromActivity, TagSelectActivity.class, bundle);
	}
	
	public static void startWebViewActivity(Context fromActivity){
		startActivity(fromActivity, WebViewActivity.class, null);
	}

	public static void startMainActivity(Context fromActivity, int page) {
		Bundle bundle = new Bundle();
		bundle.putInt(INTENT_KEY_DATA, page);
		startActivity(fromActivity, MainActivity.class, bundle);
	}
	
	/**
	 * setFlags replaces every flag on the intent with the given value rather than adding to them.
	 */
	public static void startMainActivity(Context fromActivity, int page, int flag) {
		Intent intent = new Intent(fromActivity, MainActivity.class);
		intent.setFlags(flag);
		
		Bundle bundle = new Bundle();
		bundle.putInt(INTENT_KEY_DATA, page);
		intent.putExtras(bundle);
		fromActivity.startActivity(intent);
	}

	public static void startSearchActivity(Activity fromActivity, String pageTag) {
		Bundle bundle = new Bundle();
		bundle.putString("referer", pageTag);
		startActivity(fromActivity, SearchActivity.class, bundle);
	}

	public static void startMinePageActivity(Context fromActivity, String userid, String referer) {
		Intent intent = new Intent(fromActivity, MinePageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("referer", referer);
		bundle.putString("userid", userid);
		intent.putExtras(bundle);
		fromActivity.startActivity(intent);
	}
	
	/**
	 * Passes only the post id and referer, while the overload below passes the post and site
	 * objects as Serializable extras and no referer.
	 */
	public static void startContentActivity(Context fromActivity, String id, String pageTag) {
		Bundle bundle = new Bundle();
		bundle.putString("referer", pageTag);
		bundle.putString("postid", id);
		startActivity(fromActivity, ContentActivity.class, bundle);
	}
	
	public static void startContentActivity(Context fromActivity, PostEntity pPost, SiteEntity pSite) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("post", pPost);
		bundle.putSerializable("site", pSite);
		startActivity(fromActivity, ContentActivity.class, bundle);
	}
	
	public static void startPicDetailActivity(Context fromActivity, String imageId, PostEntity postEntity, SiteEntity pSite, String refererTag) {
		Bundle bundle = new Bundle();
		bundle.putString("referer", refererTag);
		bundle.putString("imageid", imageId);
		bundle.putSerializable("post", postEntity);
		bundle.putSerializable("site", pSite);
		startActivity(fromActivity, PicDetailActivity.class, bundle);
	}
	
	/**
	 * tagid and tagname are each added only when non-empty, so the receiving screen sees a missing
	 * key rather than an empty string.
	 */
	public static void startTagListActivity(Context context, String tagid, String tagname, String pageTag){
		Bundle bundle = new Bundle();
		bundle.putString("referer", pageTag);
		if(!TextUtils.isEmpty(tagid)){
			bundle.putString("tagid", tagid);
		}
		if(!TextUtils.isEmpty(tagname)){
			bundle.putString("tagname", tagname);
		}
		startActivity(context, TagListActivity.class, bundle);
	}
	
	public static void startFollowListActivity(Context context, String siteid, boolean type, String pageTag){
		Bundle bundle = new Bundle();
		bundle.putString("referer", pageTag);
		bundle.putBoolean("type", type);
		// The bundle is already built, but an empty siteid returns here without starting anything
		// and without telling the caller.
		if(TextUtils.isEmpty(siteid)) return;
		bundle.putString("siteid", siteid);
		startActivity(context, FollowListActivity.class, bundle);
	}

	public static void startCommentActivity(Context fromActivity, String postid, String order, String pageTag) {
		Bundle bundle = new Bundle();
		bundle.putString("referer", pageTag);
		if(TextUtils.isEmpty(postid)) return;
		// The order argument is stored under "rqtid". An empty postid has already returned above,
		// so nothing opens in that case.
		bundle.putString("rqtid", order);
		bundle.putString("postid", postid);
		startActivity(fromActivity, CommentActivity.class, bundle);
	}

	/**
	 * The overload also forwards the site being replied to; those two values are stored even when
	 * null.
	 */
	public static void startCommentActivity(Context fromActivity, String postid, String order, String replysiteid, String replysitename, String pageTag) {
		Bundle bundle = new Bundle();
		bundle.putString("referer", pageTag);
		if(TextUtils.isEmpty(postid)) return;
		bundle.putString("rqtid", order);
		bundle.putString("postid", postid);
		bundle.putString("replysiteid", replysiteid);
		bundle.putString("replysitename", replysitename);
		startActivity(fromActivity, CommentActivity.class, bundle);
	}

	public static void startPhotoAlbumsActivity(Context fromActivity, PhotoSelectedPram data, String pageTag) {
		Bundle bundle = new Bundle();
		bundle.putString("referer", pageTag);
		// With null data no "data" extra is set; startActivityFromLogin relies on this when it
		// opens the album with no preselection.
		if(data!=null)
		bundle.putSerializable(INTENT_KEY_DATA, data);
		startActivity(fromActivity, PhotoAlbumActivity.class, bundle);
	}

	public static void startPhotoPreviewActivity(Context fromActivity, PhotoPreviewPram data) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT_KEY_DATA, data);
		startActivity(fromActivity, PhotoPreviewActivity.class, bundle);
	}

	public static void startPhotoEditActivity(Context fromActivity, PhotoSelectedPram data, String pageTag) {
		Bundle bundle = new Bundle();
		bundle.putString("referer", pageTag);
		bundle.putSerializable(INTENT_KEY_DATA, data);
		startActivity(fromActivity, PhotoEditActivity.class, bundle);
	}

	public static void startCreateBlogActivity(Context fromActivity, PhotoSelectedPram data, String pageTag) {
		Bundle bundle = new Bundle();
		bundle.putString("referer", pageTag);
		bundle.putSerializable(INTENT_KEY_DATA, data);
		startActivity(fromActivity, CreateBlogActivity.class, bundle);
	}

	public static void startEditBlogActivity(Context fromActivity, PicBlogEntity data) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT_KEY_DATA, data);
		startActivity(fromActivity, EditBlogActivity.class, bundle);
	}
	
	public static void startEditBlogActivity(Context fromActivity, PhotoSelectedPram data) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT_KEY_DATA, data);
		startActivity(fromActivity, EditBlogActivity.class, bundle);
	}

	public static void startEventDetailActivity(Context fromActivity, String eventid, String eventname, String pageTag) {
		Bundle bundle = new Bundle();
		bundle.putString("referer", pageTag);
		bundle.putString("event_id", eventid);
		bundle.putString("event_name", eventname);
		startActivity(fromActivity, EventDetailActivity.class, bundle);
	}
	
	public static void startLoginStartActivity(Context fromActivity){
		startActivity(fromActivity, LoginStartActivity.class, null);
	}
	
	public static void startLoginStartActivity(Context fromActivity, String referer, String position, String postid){
		// The destination is recorded before the login screen opens, so startActivityFromLogin can
		// resume it after login. The login screen itself only receives the referer.
		setBundleFromLogin(referer, position, postid);
		
		Bundle bundle = new Bundle();
		bundle.putString("referer", referer);
		startActivity(fromActivity, LoginStartActivity.class, bundle);
	}
	
	public static void startLoginActivityForResult(Activity fromActivity, int requestCode, String pageTag){
		Intent intent = new Intent(fromActivity, LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("referer", pageTag);
		intent.putExtras(bundle);
		// The result comes back to fromActivity's onActivityResult with this requestCode.
		fromActivity.startActivityForResult(intent, requestCode);
	}
	
	public static void startUploadService(Context context, PicBlogEntity blog, String referer){
		Intent intent = new Intent(context, UploadService.class);
		Bundle bundle = new Bundle();
		bundle.putString("referer", referer);
		bundle.putSerializable(INTENT_KEY_DATA, blog);
		intent.putExtras(bundle);
		context.startService(intent);
	}
	
	/**
	 * Here the "data" extra is a boolean, whereas the overload above stores a Serializable blog
	 * under the same key.
	 */
	public static void startUploadService(Context context, boolean ReUpload){
		Intent intent = new Intent(context, UploadService.class);
		intent.putExtra("data", ReUpload);
		context.startService(intent);
	}
	
	/** 首页需要监听的广播 */
	public static void registerReceiverForHome(Context context, BroadcastReceiver pBroadcastReceiver) {
		// Only broadcasts sent in this process with one of these exact actions reach the receiver.
		// The caller is responsible for unregistering it with the same LocalBroadcastManager.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UPLOAD_PROGESS);
		filter.addAction(ACTION_UPLOAD_SUCCESS);
		filter.addAction(ACTION_DELETE_BLOG);
		filter.addAction(ACTION_LOGIN_SUCCESS);
		lbm.registerReceiver(pBroadcastReceiver, filter);
	}
	
	/** 博客编辑、删除时需要监听的广播 */
	public static void registerReceiverForUpdateBlog(Context context, BroadcastReceiver pBroadcastReceiver) {
		// Covers blog edits and deletions only; upload and login actions are not included in this
		// filter.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_EDIT_BLOG);
		filter.addAction(ACTION_DELETE_BLOG);
		lbm.registerReceiver(pBroadcastReceiver, filter);
	}
	
	public static void registerReceiverForMine(Context context, BroadcastReceiver pBroadcastReceiver) {
		// Extends the edit and delete filter with the reload action for the user's own blog list.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DELETE_BLOG);
		filter.addAction(ACTION_EDIT_BLOG);
		filter.addAction(ACTION_RELOAD_MINE_BLOG);
		lbm.registerReceiver(pBroadcastReceiver, filter);
	}
	
	public static void parseWebViewUrl(Context pContext, String pUrl, String pageTag){
		try {
			// URLDecoder turns "+" into a space and throws IllegalArgumentException on a bad
			// escape such as "%zz". That exception is caught below, so nothing is started.
			String url = URLDecoder.decode(pUrl, "UTF-8");
			LogUtil.d("-----url="+url);
			if(url.startsWith("evvidex://")){
				ArrayList<String> needKeys = new ArrayList<String>();
				needKeys.add("id");
				needKeys.add("type");
				needKeys.add("tag_name");
				needKeys.add("is_event");
				HashMap<String, String> params = Utils.parseUrlParameter(url, needKeys);
				// A null or empty parameter map means there is nothing to route.
				if(null == params || params.size() <= 0) return;
				
				String id = params.get("id");
				String type = params.get("type");
				String tag_name = params.get("tag_name");
				String is_event = params.get("is_event");
				
				if("tag".equalsIgnoreCase(type)){
					if("1".equals(is_event)){//是活动
						startEventDetailActivity(pContext, id, tag_name, pageTag);
						// overridePendingTransition exists only on Activity, so a non-Activity
						// context opens the screen with the default animation.
						if(pContext instanceof Activity){
							((Activity)pContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
						}
					}else{//是普通标签
						startTagListActivity(pContext, id, tag_name, pageTag);
						if(pContext instanceof Activity){
							((Activity)pContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
						}
					}
				}else if("site".equalsIgnoreCase(type)){
					startMinePageActivity(pContext, id, pageTag);
					if(pContext instanceof Activity){
						((Activity)pContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
					}
				}else if("event".equalsIgnoreCase(type)){
					startEventDetailActivity(pContext, id, tag_name, pageTag);
					if(pContext instanceof Activity){
						((Activity)pContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
					}
				}
			}
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when a destination screen was started. Once a record exists, it is cleared
	 * on every path, so one login resumes it at most once. Mapping: tabbar_review opens main page
	 * 3, tabbar_mine opens page 4, tabbar_publish opens the album with no preselection, and
	 * TCActivityListFragmentNew opens the stored post. Any other position returns false.
	 */
	public static boolean startActivityFromLogin(Context pContext) {
		boolean isUserLogin = false;
		if(null == getBundleFromLogin()) return false;
		
		// Reads the static field directly after the null check made through the getter; both refer
		// to the same record.
		String referer = mBundleFromLogin.getString("referer");
		String position = mBundleFromLogin.getString("position");
		if(TextUtils.isEmpty(position)){
			IntentUtils.clearBundleFromLogin();
			return false;
		}
		
		// Switching on a null String throws NullPointerException; the empty check above keeps null
		// out of this switch.
		switch (position) {
        case "tabbar_review":
        	IntentUtils.startMainActivity(pContext, 3);
            isUserLogin = true;
        	break;
        case "tabbar_publish":
        	IntentUtils.startPhotoAlbumsActivity(pContext, null, referer);
            isUserLogin = true;
            break;
        case "tabbar_mine":
        	IntentUtils.startMainActivity(pContext, 4);
            isUserLogin = true;
            break;
        case "TCActivityListFragmentNew":
        	String postid = mBundleFromLogin.getString("postid");
			// Without a post id this destination cannot be opened, so the record is dropped and
			// false is returned.
			if(TextUtils.isEmpty(postid)){//清空登录之前的bundle
				IntentUtils.clearBundleFromLogin();
				isUserLogin = false;
				break;
			}
			startContentActivity(pContext, postid, referer);
			isUserLogin = true;
			break;

        default:
			isUserLogin = false;
			break;
		}
		
		// Clearing after the switch stops a later login from replaying this destination.
		IntentUtils.clearBundleFromLogin();
		
		return isUserLogin;
	}
}
