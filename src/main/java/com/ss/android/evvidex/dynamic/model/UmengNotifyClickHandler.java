/*
 * Handles taps on Umeng push notifications. Each override first runs the SDK's default handling,
 * then reports a Umeng analytics event: "dismiss_notification" on its own, or "click_notification"
 * with an "action" value naming the handler. dealWithCustomAction also parses the message's custom
 * JSON and routes on its "type" to a web or in-app link, an event, a post, a main-page tab or the
 * follow list. It logs the push_id when the device is online, and falls back to the main page when
 * a type lacks its data or needs a login.
 */
package com.ss.android.evvidex.dynamic.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.evvidex.common.app.AccountExtraInfo;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.applog.monitor.bean.PostPushExtraBean;
import com.ss.android.evvidex.common.applog.monitor.bean.PushExtraBean;
import com.ss.android.evvidex.common.applog.monitor.bean.TagIdPushExtraBean;
import com.ss.android.evvidex.common.applog.monitor.bean.UrlPushExtraBean;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengNotifyClickHandler extends UmengNotificationClickHandler {
	/**
	 * Passed to every page started here as the source page name.
	 */
	private static final String PAGE_NAME = UmengNotifyClickHandler.class.getSimpleName();
	@Override
	public void dismissNotification(Context context, UMessage msg) {
		Log.d("UmengNotifyClickHandler","dismissNotification");
		super.dismissNotification(context, msg);
		MobclickAgent.onEvent(context, "dismiss_notification");
		
	}

	@Override
	public void launchApp(Context context, UMessage msg) {
		Log.d("UmengNotifyClickHandler","launchApp");
		super.launchApp(context, msg);
		Map<String, String> map = new HashMap<String,String>();
		map.put("action", "launch_app");
		MobclickAgent.onEvent(context, "click_notification", map);
	}

	@Override
	public void openActivity(Context context, UMessage msg) {
		Log.d("UmengNotifyClickHandler","openActivity");
		super.openActivity(context, msg);
		
		Map<String, String> map = new HashMap<String,String>();
		map.put("action", "open_activity");
		MobclickAgent.onEvent(context, "click_notification", map);
	}

	@Override
	public void openUrl(Context context, UMessage msg) {
		Log.d("UmengNotifyClickHandler","openUrl");
		super.openUrl(context, msg);
		Map<String, String> map = new HashMap<String,String>();
		map.put("action", "open_url");
		MobclickAgent.onEvent(context, "click_notification", map);
	}

	@Override
	public void dealWithCustomAction(Context context, UMessage msg) {
		super.dealWithCustomAction(context, msg);
		Map<String, String> map = new HashMap<String,String>();
		map.put("action", "custom_action");
		MobclickAgent.onEvent(context, "click_notification", map);
		LogUtil.i("----------------custom="+msg.custom);
		// A custom string that is not a JSON object throws JSONException, which is caught below,
		// so no page opens and nothing is logged.
		try {
			JSONObject jsonObj = new JSONObject(msg.custom);
			String type = jsonObj.optString("type");
			// A missing or empty type skips all routing, logging and fallback.
			if (!TextUtils.isEmpty(type)) {
				// Starts true; cases that cannot open their page set it to false to trigger the
				// main-page fallback. The default case leaves it true, so an unknown type opens
				// nothing but is still logged.
				boolean isExecuteNext = true;
				// A plain bean is used unless a case replaces it with a subtype that carries that
				// case's link or id.
				PushExtraBean pushExtraBean = new PushExtraBean();
				switch (type) {
				case "link": {
					String link_url = jsonObj.optString("link_url");
					if (!TextUtils.isEmpty(link_url)) {
						UrlPushExtraBean bean = new UrlPushExtraBean();
						bean.link_url = link_url;
						pushExtraBean = bean;
						// "evvidex:" links open in the app. On success this returns at once, so
						// the push log below is skipped. On failure it falls back to the main
						// page. Other links open in a web view.
						if(link_url.startsWith("evvidex:")) {
							ReferenceEntity reference = BridgeUtil.parseWebViewUrl(link_url.trim());
							boolean isOpen = BridgeUtil.openPageFromType(context, null, reference, PAGE_NAME);
							if(!isOpen) {
								isExecuteNext = false;
							}else {
								return;
							}
						}
						else {
							IntentUtils.startWebViewActivity(context, link_url, "");
							isExecuteNext = true;
						}
						
					} else {
						// An empty link_url opens nothing here and relies on the fallback.
						isExecuteNext = false;
					}
							
					break;
				}
				case "switch": {
					int id = jsonObj.optInt("id", 0);
					// Only 1 and 2 are kept; any other value, including the default 0 for a
					// missing id, becomes 0, so an id of 5 gives 0.
					if (id != 2 && id != 1) {
						id = 0;
					}
					IntentUtils.startMainActivity(context, 2, id, PAGE_NAME);
					break;
				}
				case "event": {
					String eventId = jsonObj.optString("tag_id");
					if (!TextUtils.isEmpty(eventId)) {
						TagIdPushExtraBean bean = new TagIdPushExtraBean();
						bean.tag_id = eventId;
						pushExtraBean = bean;
						IntentUtils.startEventDetailActivity(context, eventId, "", PAGE_NAME);
						isExecuteNext = true;
					} else {
						isExecuteNext = false;
					}
					break;
				}
				case "post": {
					String postId = jsonObj.optString("post_id");
					if (!TextUtils.isEmpty(postId)) {
						PostPushExtraBean bean = new PostPushExtraBean();
						bean.post_id = postId;
						pushExtraBean = bean;
						IntentUtils.startBlogDetailActivity(context, postId, null, PAGE_NAME);
						isExecuteNext = true;
					} else {
						isExecuteNext = false;
					}
					break;
				}
				case "common": {
					int firstPageFollow = 0;
					// The same first-page rule as the fallback: 1 if either account setting is
					// true, else 0. getExtraInfo must not return null.
					AccountExtraInfo extraInfo = AccountManager.instance().getExtraInfo();
					if (extraInfo.settingFirstPageFollow || extraInfo.exitPageIsFollow) {
						firstPageFollow = 1;
					}
					IntentUtils.startMainActivity(context, 1, firstPageFollow, PAGE_NAME);
					isExecuteNext = true;
					break;
				}
				case "following": {
					// The following, favorite and comment types all require a login; when logged
					// out they fall back to the main page.
					if (AccountManager.instance().isLogin()) {
						String userId = AccountManager.instance().getUserId();
						IntentUtils.startFollowListActivity(context, userId, 0, PAGE_NAME);
						isExecuteNext = true;
					} else {
						isExecuteNext = false;
					}
					break;
				}
				case "favorite": {
					if (AccountManager.instance().isLogin()) {
						// Favorite and comment both open the main activity with 3 as its second
						// argument and differ only in the third, 0 or 1.
						IntentUtils.startMainActivity(context, 3, 0, PAGE_NAME);
						isExecuteNext = true;
					} else {
						isExecuteNext = false;
					}
					break;
				}
				case "comment": {
					if (AccountManager.instance().isLogin()) {
						IntentUtils.startMainActivity(context, 3, 1, PAGE_NAME);
						isExecuteNext = true;
					} else {
						isExecuteNext = false;
					}
					break;
				}
				default:
					break;
				}
				
				//统计进入应用类型
				if (Utils.isConnected(context)) {
					// optInt gives 0 when push_id is missing. The bean receives type and push_id,
					// but only push_id is passed to pushLog, as a decimal string; for example, 42
					// logs "42".
					int push_id = jsonObj.optInt("push_id");
					pushExtraBean.type = type;
					pushExtraBean.push_id = push_id;
					LogFacade.pushLog(push_id+"");
				}
				
				// Runs after the push log, so cases that failed still log their push_id before the
				// main page opens.
				if (!isExecuteNext) {//如果走破除逻辑，则进入逻辑判断进入主页面
					int firstPageFollow = 0;
					AccountExtraInfo extraInfo = AccountManager.instance().getExtraInfo();
					if (extraInfo.settingFirstPageFollow || extraInfo.exitPageIsFollow) {
						firstPageFollow = 1;
					}
					
					IntentUtils.startMainActivity(context, 1, firstPageFollow, PAGE_NAME);  
				}
			}
		} catch (JSONException e) {
			// Parse failures are only printed; the analytics event sent above is kept.
			e.printStackTrace();
		}
	}

	@Override
	public void autoUpdate(Context context, UMessage msg) {
		Log.d("UmengNotifyClickHandler","autoUpdate");
		super.autoUpdate(context, msg);
		Map<String, String> map = new HashMap<String,String>();
		map.put("action", "auto_update");
		MobclickAgent.onEvent(context, "click_notification", map);
	}

}
