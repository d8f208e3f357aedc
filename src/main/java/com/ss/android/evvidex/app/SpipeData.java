/*
 * Process-wide singleton holding the application context, the app data and the three shared
 * platform items; it also runs the WeChat token request on a separate thread. init must run before
 * instance(), which otherwise throws IllegalStateException. Later init calls keep the first
 * instance and ignore their arguments. Messages sent to the handler are processed on the main
 * thread by handleMsg: a MSG_WEIXIN_SEND_CODE message's String obj is passed to WeiXin.sendCode,
 * and every other message, including the user info codes, is ignored.
 */
package com.ss.android.evvidex.app;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.waterfall.BaseAppData;
import com.ss.android.evvidex.wxapi.WeiXin;
import com.ss.android.evvidex.wxapi.WeiXinTokenThread;

/**
 * 记录数据
 */
public class SpipeData implements WeakHandler.IHandler {
	public static final int MSG_USERINFO_OK = 1001;
	public static final int MSG_USERINFO_ERROR = 1002;
	static private SpipeData mInstance;
	public static final String PLAT_NAME_WEIBO = "weibo";
	public static final String PLAT_NAME_NAME = "name";
	public static final String PLAT_NAME_QQ = "qq";

	public static final String PLAT_NAME_WEIXIN = "weixin";

	/**
	 * 0xF keeps the low four bits, values 0 to 15. 1 << 7 is 128, which lies outside that mask, so
	 * the two can share one int without overlapping; for example, 0x81 has low bits 1 with the
	 * flag set.
	 */
	public static final int MASK_PLATFORM_INDEX = 0xF;
	public static final int FLAG_NEW_PLATFORM = 1 << 7;

	public static final int MSG_WEIXIN_SEND_CODE = 1003;// 发送请求获取token

	final Context mContext;
	final BaseAppData mAppData;
	/**
	 * Bound to the main looper, so handleMsg runs on the main thread whichever thread sends the
	 * message.
	 */
	protected final WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);

	private final PlatformItem[] mPlatforms;

	private SpipeData(Context context, BaseAppData appData) {
		// Only the application context is kept, so the long-lived singleton does not hold on to
		// the Activity that called init.
		mContext = context.getApplicationContext();
		mAppData = appData;

		mPlatforms = new PlatformItem[] {
			PlatformItem.WEIBO, PlatformItem.TENCENT, PlatformItem.WEIXIN
		};

	}

	public static void init(Context context, BaseAppData appData) {
		if (null == mInstance) {
			mInstance = new SpipeData(context, appData);
		}
		if(Logger.debug()) Logger.d("Process", " SpipeData = " + mInstance.toString() + " pid = " + android.os.Process.myPid());
	}

	public static SpipeData instance() {
		if (null == mInstance) { throw new IllegalStateException("SpipeData not inited"); }
		return mInstance;
	}

	public void getWeiXinToken(Context pContext, String code) {
		// The thread receives mHandler, which gives it a way to deliver its result back to
		// handleMsg on the main thread.
		WeiXinTokenThread t = new WeiXinTokenThread(pContext, mHandler, code);
		t.start();		
	}

	@Override
	public void handleMsg(Message msg) {

		switch (msg.what) {

		case MSG_WEIXIN_SEND_CODE:
			// The cast requires obj to be a String; any other object type throws
			// ClassCastException on the main thread.
			String token = (String) msg.obj;
			WeiXin.sendCode(true, token);
			break;
		default:
			break;
		}

	}

}
