/*
 * Shows a bottom share panel and sends a ShareInfoBean to one of four platforms. The grid adapter
 * posts MESSAGE_SHARE to mHandler with the tapped index. The handler checks the bean and the
 * network, makes sure the share image is ready, then calls doShare and dismissPopupWindow. doShare
 * rewrites the bean's title and content for the chosen platform, hands the bean to that platform's
 * share utility and logs the share. setShareInfo must be called before a tap; otherwise the
 * handler only shows a toast.
 */
package com.ss.android.evvidex.view.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.applog.monitor.bean.ExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.PostShareExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.ShareExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.TagIdShareExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.TagNameShareExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.UserShareExtraBean;
import com.ss.android.evvidex.model.ShareInfoBean;
import com.ss.android.evvidex.qq.QQShareUtils;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.evvidex.weibo.WeiboShareEntryActivity;
import com.ss.android.evvidex.wxapi.WXShareUtils;

import java.io.File;
import java.io.IOException;

public class SharePopWindowNew extends PopupWindow implements View.OnClickListener {
	/**
	 * Built by initHandler and handed to the grid adapter, which posts MESSAGE_SHARE with the
	 * platform index as msg.obj.
	 */
	public Handler mHandler; 
	protected static final int MESSAGE_SHARE = 10000;
	/**
	 * Platform indices; these are compared with the value parsed from msg.obj, so they must match
	 * what the adapter sends.
	 */
	private static final int SHARE_TO_WX_PYQ = 0;
	private static final int SHARE_TO_WX_FRIEND = 1;
	private static final int SHARE_TO_QQ_FRIEND = 2;
	private static final int SHARE_TO_WEIBO = 3;

	private ShareInfoBean shareInfo;
	private Context mContext;
	private CallBack mCallback;

	private GridView shareGrid;
	private View cancel_btn;
	/**
	 * The platform chosen by the latest tap, or -1 after setShareInfo; doShare switches on it, and
	 * -1 matches no case.
	 */
	private int currentShareIndex = -1;

	/**
	 * Hidden target view, used only so the image loader can download the share image into its disk
	 * cache.
	 */
	private ImageView perchImg;

	public SharePopWindowNew(Context context, CallBack pCallback) {
		super(context);
		this.mContext = context;
		mCallback = pCallback;
		// Must run before initPopupWindow, because the adapter is constructed with mHandler;
		// reversing the order would hand it null.
		initHandler();
		initPopupWindow();
	}

	public void initPopupWindow() {
		View popupWindowView = LayoutInflater.from(mContext).inflate(
				R.layout.share_pop_layout, null);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setContentView(popupWindowView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		// The panel neither takes focus nor closes on an outside touch, so it closes only through
		// the callback.
		this.setFocusable(false);
		this.setOutsideTouchable(false);

		shareGrid = (GridView) popupWindowView.findViewById(R.id.share_gridview);
		shareGrid.setAdapter(new ShareAdapter(mContext, mHandler));
		shareGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		perchImg = (ImageView) popupWindowView.findViewById(R.id.share_img_perch);

		cancel_btn = popupWindowView.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
	}

	public void initHandler() {

		// The no-argument Handler binds to the looper of the constructing thread, so construct
		// this window on the UI thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SharePopWindowNew.MESSAGE_SHARE:
					if (shareInfo == null) {
						ToastUtils.showToast(mContext, "分享内容不能为空");
						return;
					}
					if (!Utils.isConnected(mContext)) {
						ToastUtils.showToast(mContext, mContext.getResources()
								.getString(R.string.ss_error_no_connections));
						return;
					}
					// msg.obj must print as an integer; anything else makes parseInt throw
					// NumberFormatException.
					currentShareIndex = Integer.parseInt(msg.obj.toString());
					// QQ shares at once and skips both the icon copy and the image-cache check
					// below.
					if (currentShareIndex == SharePopWindowNew.SHARE_TO_QQ_FRIEND) {
						doShare();
						dismissPopupWindow();
						break;
					}
					// App shares use an icon copied to storage instead of a downloaded image. If
					// the copy throws, the old remote image is kept and the share still goes
					// ahead.
					if("app".equals(shareInfo.getType())){
						try {
							shareInfo.setmRemoteImg(AppUtil.copyBigDataToSD(mContext, "icon.png"));
						} catch (IOException e) {
							e.printStackTrace();
						}
						doShare() ;
						dismissPopupWindow(); 
						break;
					}
					// Only for Weibo: every "/g/" in the image URL becomes "/l/", and this happens
					// before the cache check, so it is the rewritten URL that is looked up or
					// downloaded.
					if(currentShareIndex == SHARE_TO_WEIBO && !TextUtils.isEmpty(shareInfo.getmRemoteImg())){
						shareInfo.setmRemoteImg(shareInfo.getmRemoteImg().replace("/g/", "/l/"));// 换图
					}
					if (isShareImageExist()) {
						doShare();
						dismissPopupWindow();
					} else {
						// This path shares and dismisses only later, from the loader callbacks.
						downloadShareImage();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	public void setShareInfo(ShareInfoBean info) {
		// Resets the index so that a stale platform choice is not reused with the new bean.
		currentShareIndex = -1; 
		shareInfo = info;
	}

	@SuppressWarnings("incomplete-switch")
	private void doShare() {

		String title = shareInfo.getTitle();
		String content = shareInfo.getContent();
		String monitorType = null;

		Resources res = mContext.getResources();
		switch(currentShareIndex){
		case SHARE_TO_WX_PYQ:
			monitorType = "weixin";
			if("app".equals(shareInfo.getType())){// app
				// For "app", title "X" becomes "图虫 － X". For "blog", the format string depends on
				// whether there is a title, whether there is content, and whether the title holds
				// book-title brackets. Any other type uses the content as the title.
				title = "图虫 － " + title;
			}else if("blog".equals(shareInfo.getType())){// blog
				if(TextUtils.isEmpty(title)){// 无标题
					if(TextUtils.isEmpty(content)){// 内容为空
						title = res.getString(R.string.share_only_content_notext, shareInfo.getAppName(), shareInfo.getUsrName());
					}else{// 内容不为空
						title = res.getString(R.string.share_only_content_hastext_content, shareInfo.getAppName(), shareInfo.getUsrName(), shareInfo.getContent());
					}
				}else{
					String blogTitle = shareInfo.getTitle();
					if(blogTitle.contains("《") || blogTitle.contains("》")){
						title = res.getString(R.string.share_only_content_hastext_title1, shareInfo.getAppName(), blogTitle, shareInfo.getUsrName());
					}else{
						title = res.getString(R.string.share_only_content_hastext_title2, shareInfo.getAppName(), blogTitle, shareInfo.getUsrName());
					}
				}
			}else{
				title = shareInfo.getContent();
			}
			shareInfo.setTitle(title);
			WXShareUtils.getInstance(mContext).shareImageToWX(shareInfo, true);
			break;
		case SHARE_TO_WX_FRIEND:
			monitorType = "weixinfriend";
			if("app".equals(shareInfo.getType())){// app
				// Friends and QQ get a fixed title, and the original title moves into the content.
				content = title;
				title = "图虫 ";
			}else if("blog".equals(shareInfo.getType())){// blog
				if(TextUtils.isEmpty(title)){
					title = res.getString(R.string.share_blog_title_no_title, shareInfo.getUsrName(), shareInfo.getAppName());
				}else{
					title = res.getString(R.string.share_blog_title, shareInfo.getUsrName(), shareInfo.getTitle(), shareInfo.getAppName());
				}
			}else{
				title = res.getString(R.string.share_common, shareInfo.getTitle(), shareInfo.getAppName());
			}
			shareInfo.setTitle(title);
			shareInfo.setContent(content);
			WXShareUtils.getInstance(mContext).shareImageToWX(shareInfo, false);
			break;
		case SHARE_TO_QQ_FRIEND:
			monitorType = "qq";
			if("app".equals(shareInfo.getType())){// app
				content = title;
				title = "图虫 ";
			}else if("blog".equals(shareInfo.getType())){// blog
				if(TextUtils.isEmpty(title)){
					title = res.getString(R.string.share_blog_title_no_title, shareInfo.getUsrName(), shareInfo.getAppName());
				}else{
					title = res.getString(R.string.share_blog_title, shareInfo.getUsrName(), shareInfo.getTitle(), shareInfo.getAppName());
				}
			}else{
				title = res.getString(R.string.share_common, shareInfo.getTitle(), shareInfo.getAppName());
			}
			shareInfo.setTitle(title);
			shareInfo.setContent(content);
			QQShareUtils.getInstance(mContext).shareForQqFriend(shareInfo);
			break;
		case SHARE_TO_WEIBO:
			monitorType = "weibo";
			// Weibo is the only case that rebuilds the content and leaves the title as it is.
			if("app".equals(shareInfo.getType())){// app
				content =  "图虫 － " + title;
			}else if("blog".equals(shareInfo.getType())){// blog
				if(TextUtils.isEmpty(title)){// 无标题
					if(TextUtils.isEmpty(content)){// 内容为空
						content = res.getString(R.string.share_only_content_notext, shareInfo.getAppName(), shareInfo.getUsrName()); 
					}else{// 内容不为空
						content = res.getString(R.string.share_only_content_hastext_content, shareInfo.getAppName(), shareInfo.getUsrName(), shareInfo.getContent());
					}
				}else{
					String blogTitle = shareInfo.getTitle(); 
					if(blogTitle.contains("《") || blogTitle.contains("》")){
						content = res.getString(R.string.share_only_content_hastext_title1, shareInfo.getAppName(), shareInfo.getTitle(), shareInfo.getUsrName());
					}else{
						content = res.getString(R.string.share_only_content_hastext_title2, shareInfo.getAppName(), shareInfo.getTitle(), shareInfo.getUsrName());
					}
				}
			}else{
				content = shareInfo.getContent();
			} 
			shareInfo.setContent(content);
			WeiboShareEntryActivity.startWeiboShareEntryActivtiy(mContext, shareInfo);
			break;
		}
		// The extra bean is keyed by the first non-empty id in the order post, user, tag id, tag
		// name. For example, a bean with no post_id, user_id "7" and tag_id "3" is logged as a
		// UserShareExtraBean with user_id "7".
		if(monitorType != null){
			String postId = shareInfo.getPost_id();
			String userid = shareInfo.getUser_id();
			String tag_id = shareInfo.getTag_id();
			String tag_name = shareInfo.getTag_name();
			ExtraBean extraBean;
			if(!TextUtils.isEmpty(postId)){
				PostShareExtraBean bean = new PostShareExtraBean();
				bean.setType("share");
				// Assigned after setType("share"), so the public type field ends up holding the
				// platform key.
				bean.type = monitorType; 
				bean.post_id = postId;
				extraBean = bean;
			}else if(!TextUtils.isEmpty(userid)){
				UserShareExtraBean bean = new UserShareExtraBean();
				bean.setType("share");
				bean.type = monitorType; 
				bean.user_id = userid;
				extraBean = bean;
			}else if(!TextUtils.isEmpty(tag_id)){
				TagIdShareExtraBean bean = new TagIdShareExtraBean();
				bean.setType("share");
				bean.type = monitorType; 
				bean.tag_id = tag_id;
				extraBean = bean;
			}else if(!TextUtils.isEmpty(tag_name)){
				TagNameShareExtraBean bean = new TagNameShareExtraBean();
				bean.setType("share");
				bean.type = monitorType; 
				bean.tag_name = tag_name;
				extraBean = bean;
			}else{
				ShareExtraBean bean = new ShareExtraBean();
				bean.setType("share");
				bean.type = monitorType; 
				extraBean = bean;
			}
			MonitorHelper.getInstance(mContext).addOperation(shareInfo.getRqt_id(),"share",shareInfo.getPosition(),shareInfo.getReferer(),extraBean);
		}
	}

	/**
	 * Returns true only when the image URL is non-empty and the image loader's disk cache already
	 * has a file for it.
	 */
	private boolean isShareImageExist() {

		boolean mFlag = false;
		if (shareInfo.getmRemoteImg() != null
				&& !"".equals(shareInfo.getmRemoteImg())) {
			File file = ImageLoaderUtils.getImageLoader().getDiscCache()
					.get(shareInfo.getmRemoteImg());
			if (file.exists()) {
				mFlag = true;
			}
		}
		return mFlag;
	}

	private void downloadShareImage() {
		// Loads into the hidden perchImg so that the image lands in the disk cache. The share
		// starts only when loading completes; failure or cancellation shows a toast and closes the
		// panel.
		ImageLoaderUtils.displayImage(shareInfo.getmRemoteImg(), perchImg, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						ToastUtils.showToast(mContext, "分享图片不能为空");
						dismissPopupWindow();
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						doShare();
						dismissPopupWindow();
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						ToastUtils.showToast(mContext, "分享图片不能为空");
						dismissPopupWindow();
					}
				});
	}

	/**
	 * Closes by reporting a click on the cancel button to the callback instead of calling
	 * dismiss(), so the callback decides what closing means. A non-null callback is required here.
	 */
	public void dismissPopupWindow() {
		if (cancel_btn != null) {
			mCallback.onClick(cancel_btn);
		}
	}

	@Override
	public void onClick(View v) {
		if (mCallback != null) {
			mCallback.onClick(v);
		}
	}
}
