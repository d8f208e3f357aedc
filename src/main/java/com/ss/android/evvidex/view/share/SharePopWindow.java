/*
 * Share sheet built on BasePopWindow. Taps on a grid of four targets come back through a Handler.
 * It then formats the share text for the chosen target and hands it to the WeChat, QQ or Weibo
 * helpers. setShareInfo must be called before a tap. The handler checks for content and a network,
 * records the chosen index, and either shares at once or first downloads the share image into the
 * loader's disk cache. QQ shares skip the image step, and "app" shares use a bundled icon copied
 * to storage. Paths that share or fail to load the image dismiss the window, which also fades this
 * view out.
 */
package com.ss.android.evvidex.view.share;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.model.ShareInfoBean;
import com.ss.android.evvidex.qq.QQShareUtils;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.evvidex.view.BasePopWindow;
import com.ss.android.evvidex.weibo.WeiboShareEntryActivity;
import com.ss.android.evvidex.wxapi.WXShareUtils;

import java.io.File;
import java.io.IOException;

public class SharePopWindow extends BasePopWindow implements View.OnClickListener{

    /**
     * Must equal PopWindowContainerView.MESSAGE_SHARE, the what code ShareAdapter sends.
     */
    protected static final int MESSAGE_SHARE = 10000;
    /**
     * These indexes match the icon order in ShareAdapter.
     */
    private static final int SHARE_TO_WX_PYQ = 0;
    private static final int SHARE_TO_WX_FRIEND = 1;
    private static final int SHARE_TO_QQ_FRIEND = 2;
    private static final int SHARE_TO_WEIBO = 3;

    /**
     * -1 means no target has been chosen; doShare matches no case for it, and setShareInfo resets
     * it.
     */
    private int currentShareIndex = -1;
    private GridView shareGrid;
    private ShareInfoBean shareInfo;
    /**
     * Display target that downloadShareImage hands to the image loader.
     */
    private ImageView perchImg;

    private Animation mViewAnimIn;
    private Animation mViewAnimOut;

    public SharePopWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewAnimIn = AnimationUtils.loadAnimation(context, R.anim.pop_bg_alpha_in);
        mViewAnimOut = AnimationUtils.loadAnimation(context, R.anim.pop_bg_alpha_out);
    }

    public SharePopWindow(Context context) {
        this(context,null);
    }

    public SharePopWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    public void initPopupWindow() {
        View popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.share_pop_layout, null);
		popupWindowView.setFocusable(false);

        // The window is built only on the first call.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // we can not hide the popup window when click out outsize
            popupWindow.setOutsideTouchable(false);
        }

        shareGrid = (GridView) popupWindowView.findViewById(R.id.share_gridview);
        // mHandler must already exist when this runs, because the adapter keeps the reference it
        // is given and sends every tap to it.
        shareGrid.setAdapter(new ShareAdapter(mContext, mHandler));
        // A fully transparent selector hides the grid's default press highlight.
        shareGrid.setSelector(new ColorDrawable(0));
        perchImg = (ImageView) popupWindowView.findViewById(R.id.share_img_perch);
		
		// The cancel button goes to onClick, which dismisses the window.
		popupWindowView.findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_SHARE:
                        // Returns without dismissing, so the sheet stays open after the toast.
                        if (shareInfo == null) {
                            ToastUtils.showToast(mContext, "分享内容不能为空");
                            return;
                        }
                        if (!Utils.isConnected(mContext)) {
                            ToastUtils.showToast(mContext, getResources().getString(R.string.ss_error_no_connections));
                            return;
                        }

                        // Parses the position string ShareAdapter put in obj, so "0" to "3"
                        // becomes the target index.
                        currentShareIndex = Integer.parseInt(msg.obj.toString());
                        // QQ shares go out at once, without first loading the image.
                        if (currentShareIndex == SHARE_TO_QQ_FRIEND) {
                            // 不预加载分享图
                            doShare();
                            dismissPopupWindow();
                            break;
                        }

                        // Copies the bundled "icon.png" and uses the returned path as the image;
                        // if the copy throws, the earlier image value is kept and the share still
                        // goes ahead.
                        if ("app".equals(shareInfo.getType())) {
                            try {
                                shareInfo.setmRemoteImg(AppUtil.copyBigDataToSD(mContext, "icon.png"));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            doShare();
                            dismissPopupWindow();
                            break;
                        } else if (currentShareIndex == SHARE_TO_WEIBO && !TextUtils.isEmpty(shareInfo.getmRemoteImg())) {
                            // String.replace swaps every "/g/" for "/l/", so ".../g/a.jpg" becomes
                            // ".../l/a.jpg". The change is written back into shareInfo and stays
                            // for later shares of the same object.
                            shareInfo.setmRemoteImg(shareInfo.getmRemoteImg().replace("/g/", "/l/"));
                        }

                        // An image already in the disk cache is shared now; otherwise the share
                        // waits for the loader's completion callback.
                        if (isShareImageExist()) {
                            doShare();
                            dismissPopupWindow();
                        } else {
                            // 开始加载分享图
                            downloadShareImage();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Clears the index so a choice made for earlier content is not reused.
     */
    public void setShareInfo(ShareInfoBean info) {
        this.currentShareIndex = -1;
        this.shareInfo = info;
    }

    /**
     * Writes the formatted title and content back into shareInfo, so a later share of the same
     * object starts from the rewritten text.
     */
    private void doShare() {
        Resources resources = mContext.getResources();
        String title = shareInfo.getTitle();
        String content = shareInfo.getContent();

        switch (currentShareIndex) {
            // Moments puts all text in the title. One of three templates is picked by whether the
            // title and the content are empty. Example: both empty gives share_only_content_notext
            // filled with app name and user name.
            case SHARE_TO_WX_PYQ:
                if ("app".equals(shareInfo.getType())) {
                    title = "图虫 － " + title;
                } else {
                    if (TextUtils.isEmpty(title)) {
                        if (TextUtils.isEmpty(content)){
                            title = resources.getString(R.string.share_only_content_notext, shareInfo.getAppName(), shareInfo.getUsrName());
                        } else {
                            title = resources.getString(R.string.share_only_content_hastext_content, shareInfo.getAppName(), shareInfo.getUsrName(), shareInfo.getContent());
                        }
                    } else {
                        title = resources.getString(R.string.share_only_content_hastext_title1, shareInfo.getAppName(), shareInfo.getTitle(), shareInfo.getUsrName());
                    }
                }
                shareInfo.setTitle(title);
                // The helper's second argument is true here and false in the friend case.
                WXShareUtils.getInstance(mContext).shareImageToWX(shareInfo, true);
                break;
            case SHARE_TO_WX_FRIEND:
                // For app shares, the prefixed title goes into the content and the title is
                // cleared.
                if ("app".equals(shareInfo.getType())) {
                    content = "图虫 － " + title;
                    title = "";
                } else {
                    if (TextUtils.isEmpty(title)) {
                        title = resources.getString(R.string.share_blog_title_no_title, shareInfo.getUsrName(), shareInfo.getAppName());
                    } else {
                        title = resources.getString(R.string.share_blog_title, shareInfo.getUsrName(), shareInfo.getTitle(), shareInfo.getAppName());
                    }
                }
                shareInfo.setTitle(title);
                shareInfo.setContent(content);
                WXShareUtils.getInstance(mContext).shareImageToWX(shareInfo, false);
                break;
            case SHARE_TO_QQ_FRIEND:
                // For app shares to QQ, the original title becomes the content and the title
                // becomes a fixed prefix.
                if ("app".equals(shareInfo.getType())) {
                    content = title;
                    title = "图虫 ";
                } else {
                    if (TextUtils.isEmpty(title)) {
                        title = resources.getString(R.string.share_blog_title_no_title, shareInfo.getUsrName(), shareInfo.getAppName());
                    } else {
                        title = resources.getString(R.string.share_blog_title, shareInfo.getUsrName(), shareInfo.getTitle(), shareInfo.getAppName());
                    }
                }
                shareInfo.setTitle(title);
                shareInfo.setContent(content);

                QQShareUtils.getInstance(mContext).shareForQqFriend(shareInfo);
                break;
            case SHARE_TO_WEIBO:
                // Weibo only sets the content; the title is passed through unchanged.
                if ("app".equals(shareInfo.getType())) {
                    content = "图虫 － " + title;
                } else {
                    if (TextUtils.isEmpty(title)) {
                        if (TextUtils.isEmpty(content)){
                            content = resources.getString(R.string.share_only_content_notext, shareInfo.getAppName(), shareInfo.getUsrName());
                        } else {
                            content = resources.getString(R.string.share_only_content_hastext_content, shareInfo.getAppName(), shareInfo.getUsrName(), shareInfo.getContent());
                        }
                    } else {
                        content = resources.getString(R.string.share_only_content_hastext_title1, shareInfo.getAppName(), shareInfo.getTitle(), shareInfo.getUsrName());
                    }
                }
                shareInfo.setContent(content);

                WeiboShareEntryActivity.startWeiboShareEntryActivtiy(mContext, shareInfo);
                break;

        }
    }

    /**
     * Checks the image loader's disk cache for the remote image URL; a null or empty URL counts as
     * not cached.
     */
    private boolean isShareImageExist() {
        // 先查看图片是否已经下载过
        if (shareInfo.getmRemoteImg() != null && !"".equals(shareInfo.getmRemoteImg())) {
            File file = ImageLoaderUtils.getImageLoader().getDiscCache().get(shareInfo.getmRemoteImg());
            return file.exists();
        }
        return false;
    }

    private void downloadShareImage() {
        // Sharing waits for the load to complete; a failure or cancellation shows a toast and
        // dismisses the window without sharing.
        ImageLoaderUtils.displayImage(shareInfo.getmRemoteImg(), perchImg,
                new ImageLoadingListener() {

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

    public void onQqActivityResult(int requestCode, int resultCode, Intent data) {
        // 不需要 回调
    }

	/**
	 * Makes this view visible, then shows the window at bottom centre anchored to it; the fade-in
	 * runs only when the window was not already showing.
	 */
	public void showPopupWindow() {
        if (this.getVisibility() == View.GONE) {
            this.setVisibility(View.VISIBLE);
        }

        if (popupWindow != null && !popupWindow.isShowing()) {
            // show the popup window
            popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // 分享弹出框动画
            this.startAnimation(mViewAnimIn);
        }
	}

	@Override
	public void dismissPopupWindow() {
        // The fade-out runs on each call, after the base class dismisses the window.
        super.dismissPopupWindow();
        this.startAnimation(mViewAnimOut);
	}

    @Override
    public void onClick(View v) {
        // Dismisses only a showing window, so a stray click does not replay the fade-out.
        if (popupWindow != null && popupWindow.isShowing()){
            dismissPopupWindow();
        }
    }
}
