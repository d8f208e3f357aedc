/*
 * Bottom popup that offers four share channels in a grid. Grid taps reach the handler built in
 * initHandler as MESSAGE_SHARE messages. The handler maps the tapped icon to a channel index,
 * prepares the image path on shareInfo, then calls doShare. doShare rewrites the title and content
 * of shareInfo for that channel and hands the bean to WXShareUtils, QQShareUtils or
 * WeiboShareEntryActivity. setShareInfo has to be called before a tap, and initHandler before
 * initPopupWindow, so the adapter receives a non-null handler.
 */
package com.ss.android.evvidex.common.view.share;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.EvviDexApplication;
import com.ss.android.evvidex.common.model.ShareInfoBean;
import com.ss.android.evvidex.common.qq.QQShareUtils;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.ToastUtils;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.BasePopWindow;
import com.ss.android.evvidex.common.weibo.WeiboShareEntryActivity;
import com.ss.android.evvidex.wxapi.WXShareUtils;

import java.io.File;
import java.io.IOException;

/**
 * 分享弹出框（已废弃）
 */
@Deprecated
public class SharePopWindow extends BasePopWindow implements View.OnClickListener {

    /**
     * These values are the positions of the channels in the grid, which SHARE_ICONS and the names
     * set in initPopupWindow follow, and doShare switches on them.
     */
    private static final int SHARE_TO_WX_PYQ = 0;
    private static final int SHARE_TO_WX_FRIEND = 1;
    private static final int SHARE_TO_QQ_FRIEND = 2;
    private static final int SHARE_TO_WEIBO = 3;
    /**
     * A MESSAGE_SHARE message carries the tapped icon in arg1; its index here is the channel.
     */
    private static final int[] SHARE_ICONS = {R.drawable.btn_share_pyq, R.drawable.btn_share_wx,
            R.drawable.btn_share_qq, R.drawable.btn_share_weibo};

    /**
     * GridView宫格
     */
    private GridView shareGrid;
    /**
     * 分享跳转选项
     */
    private int currentShareIndex = -1;
    /**
     * 弹出框显示动画
     */
    private Animation mViewAnimIn;
    /**
     * 弹出框消失动画
     */
    private Animation mViewAnimOut;
    private ImageView perchImg;
    /**
     * handler message
     */
    protected static final int MESSAGE_SHARE = 10000;
    /**
     * 分享内容
     */
    private ShareInfoBean shareInfo;

    /**
     * Both animations are loaded here, and the shorter constructors delegate to this one, so every
     * instance has them before showPopupWindow or dismissPopupWindow runs.
     */
    public SharePopWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewAnimIn = AnimationUtils.loadAnimation(context, R.anim.pop_bg_alpha_in);
        mViewAnimOut = AnimationUtils.loadAnimation(context, R.anim.pop_bg_alpha_out);
    }

    public SharePopWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SharePopWindow(Context context) {
        this(context, null);
    }

    @Override
    public void initPopupWindow() {
        // A content view is inflated on every call, but the PopupWindow is built only on the first
        // call, while popupWindow is still null.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.share_pop_layout, null);
        contentView.setFocusable(false);
        if (popupWindow == null) {
            // The popup is full width, as tall as its content, and not focusable (last argument
            // false).
            popupWindow = new PopupWindow(contentView,
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(false);
        }
        shareGrid = (GridView) contentView.findViewById(R.id.share_gridview);
        // Names are listed in SHARE_ICONS order, so grid position i pairs name i with icon i.
        // mHandler is read at this moment, so initHandler has to have run or the adapter holds
        // null.
        ShareAdapter adapter = new ShareAdapter(mContext, mHandler, new String[]{mContext.getString(R.string.pyq_share_text),
                mContext.getString(R.string.wx_share_text), mContext.getString(R.string.qq_share_text),
                mContext.getString(R.string.weibo_share_text)}, SHARE_ICONS);
        shareGrid.setAdapter(adapter);
        // A transparent selector removes the grid's default press highlight.
        shareGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        perchImg = (ImageView) contentView.findViewById(R.id.share_img_perch);
        // Only the cancel button is wired to onClick; grid taps arrive through the handler
        // instead.
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void initHandler() {
        // The no-argument Handler binds to the Looper of the thread that calls initHandler, so
        // messages are handled on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case MESSAGE_SHARE:
                        // A null shareInfo or no network ends here with a toast, before msg.arg1 is
                        // read and before super.handleMessage.
                        if (SharePopWindow.this.shareInfo == null) {
                            ToastUtils.showToast(mContext, "分享内容不能为空");
                            return;
                        }
                        if (!Utils.isConnected(mContext)) {
                            ToastUtils.showToast(mContext, getResources().getString(R.string.ss_error_no_connections));
                            return;
                        }
                        // This is a linear search of resource ids with no break. Example: arg1 ==
                        // R.drawable.btn_share_qq gives index 2, SHARE_TO_QQ_FRIEND. If no icon
                        // matches, currentShareIndex keeps its old value (-1 after setShareInfo),
                        // and doShare then falls to its default case and shares nothing.
                        for (int i = 0; i < SHARE_ICONS.length; i++) {
                            if (SHARE_ICONS[i] == msg.arg1) {
                                currentShareIndex = i;
                            }
                        }
                        // For type "app" on any channel except QQ, the image is the bundled
                        // icon.png copied by AppUtil.copyBigDataToSD. If the copy throws, the
                        // trace is printed and sharing continues with the previous image path. The
                        // popup is dismissed right after doShare.
                        if (currentShareIndex != SHARE_TO_QQ_FRIEND && "app".equals(SharePopWindow.this.shareInfo.getType())) {
                            try{
                                SharePopWindow.this.shareInfo.setmRemoteImg(AppUtil.copyBigDataToSD(mContext,"icon.png"));
                            }catch (IOException e){
                                e.printStackTrace();
                            }
                            doShare();
                            dismissPopupWindow();
                            break;
                        }
                        if (currentShareIndex != SHARE_TO_QQ_FRIEND) {
                            // For Weibo, the path segment /g/ in the image URL becomes /l/ before
                            // download; for example, .../g/a.jpg becomes .../l/a.jpg. replace
                            // changes every occurrence.
                            if (currentShareIndex == SHARE_TO_WEIBO && !TextUtils.isEmpty(SharePopWindow.this.shareInfo.getmRemoteImg())) {
                                SharePopWindow.this.shareInfo.setmRemoteImg(SharePopWindow.this.shareInfo.getmRemoteImg().replace("/g/", "/l/"));
                            }
                            // On this path doShare runs inside the download callback. When the
                            // file exists, mRemoteImg is swapped from the URL to the local file
                            // path, which WeiboShareEntryActivity later opens with new File;
                            // otherwise the URL stays. This branch does not dismiss the popup.
                            ImageLoaderUtils.getImageFromCacheOrRemote(EvviDexApplication.getInst(),shareInfo.getmRemoteImg(),new ImageLoaderUtils.DownloadImageLoaderListener(){

                                @Override
                                public void onDownloadComplete(File localFile){
                                    if(localFile.exists()){
                                        SharePopWindow.this.shareInfo.setmRemoteImg(localFile.getAbsolutePath());
                                    }
                                    doShare();
                                }
                            });
                        } else {
                            // QQ skips the download and passes mRemoteImg through unchanged.
                            doShare();
                            dismissPopupWindow();
                        }
                        break;
                    default:
                        break;

                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 设置分享内容
     *
     * @param shareInfo
     */
    public void setShareInfo(ShareInfoBean shareInfo) {
        // 一定要初始化
        currentShareIndex = -1;
        this.shareInfo = shareInfo;
    }

    /**
     * 按当前选择的分享渠道组装标题和内容并发起分享
     */
    private void doShare() {
        // Every branch writes back through the setters of shareInfo, so the bean given to
        // setShareInfo is changed in place. A second share of the same bean therefore starts from
        // the text already built.
        Resources res = mContext.getResources();
        String title = shareInfo.getTitle();
        String content = shareInfo.getContent();
        String realContent = "";
        String realTitle = "";
        switch (currentShareIndex) {
            // For "app", content is a fixed prefix plus the title, and the title is emptied.
            // Otherwise the title comes from share_blog_title (user name, title, app name), or
            // from share_blog_title_no_title (user name, app name) when the title is empty;
            // content stays as it was.
            case SHARE_TO_WX_FRIEND:
                if ("app".equals(shareInfo.getType())) {
                    realContent = "图虫 － " + title;
                    realTitle = "";
                } else {
                    if (TextUtils.isEmpty(title)) {
                        realTitle = res.getString(R.string.share_blog_title_no_title, shareInfo.getUsrName(), shareInfo.getAppName());
                    } else {
                        realTitle = res.getString(R.string.share_blog_title, shareInfo.getUsrName(), shareInfo.getTitle(), shareInfo.getAppName());
                    }
                    realContent = content;
                }
                shareInfo.setTitle(realTitle);
                shareInfo.setContent(realContent);
                WXShareUtils.getInstance(mContext).shareBigImageToWX(shareInfo, false);
                break;

            // SHARE_TO_WX_PYQ sets only a title and leaves content as it was. Example: an empty
            // title with content "hi" gives share_only_content_hastext_content filled with app
            // name, user name and "hi"; with both empty the template is share_only_content_notext.
            case SHARE_TO_WX_PYQ:
                if ("app".equals(shareInfo.getType())) {
                    realTitle = "图虫 － " + title;
                } else {
                    if (TextUtils.isEmpty(title)) {
                        if (TextUtils.isEmpty(content)) {
                            realTitle = res.getString(R.string.share_only_content_notext, shareInfo.getAppName(), shareInfo.getUsrName());
                        } else {
                            realTitle = res.getString(R.string.share_only_content_hastext_content, shareInfo.getAppName(), shareInfo.getUsrName(), shareInfo.getContent());
                        }
                    } else {
                        realTitle = res.getString(R.string.share_only_content_hastext_title1, shareInfo.getAppName(), shareInfo.getTitle(), shareInfo.getUsrName());
                    }
                }
                shareInfo.setTitle(realTitle);
                WXShareUtils.getInstance(mContext).shareWebPageToWX(shareInfo, true);
                break;
            // QQ uses the same title templates as SHARE_TO_WX_FRIEND. For "app", the title is a
            // fixed word and the original title becomes the content.
            case SHARE_TO_QQ_FRIEND:
                if ("app".equals(shareInfo.getType())) {
                    realTitle = "图虫 ";
                    realContent = title;
                } else {
                    if (TextUtils.isEmpty(title)) {
                        realTitle = res.getString(R.string.share_blog_title_no_title, shareInfo.getUsrName(), shareInfo.getAppName());
                    } else {
                        realTitle = res.getString(R.string.share_blog_title, shareInfo.getUsrName(), shareInfo.getTitle(), shareInfo.getAppName());
                    }
                    realContent = content;
                }
                shareInfo.setTitle(realTitle);
                shareInfo.setContent(realContent);
                QQShareUtils.getInstance(mContext).shareForQqFriend(shareInfo);
                break;
            // Weibo builds its content from the same three templates that SHARE_TO_WX_PYQ uses for
            // its title. It leaves the title alone and hands the bean to WeiboShareEntryActivity,
            // which sends the content as status text.
            case SHARE_TO_WEIBO:
                if ("app".equals(shareInfo.getType())) {
                    realContent = "图虫 － " + title;
                } else {
                    if (TextUtils.isEmpty(title)) {
                        if (TextUtils.isEmpty(content)) {
                            realContent = res.getString(R.string.share_only_content_notext, shareInfo.getAppName(), shareInfo.getUsrName());
                        } else {
                            realContent = res.getString(R.string.share_only_content_hastext_content, shareInfo.getAppName(), shareInfo.getUsrName(), shareInfo.getContent());
                        }
                    } else {
                        realContent = res.getString(R.string.share_only_content_hastext_title1, shareInfo.getAppName(), shareInfo.getTitle(), shareInfo.getUsrName());
                    }
                }

                shareInfo.setContent(realContent);
                WeiboShareEntryActivity.startWeiboShareEntryActivtiy(mContext, shareInfo);
                break;
            default:
                break;
        }
    }


    public void onQqActivityResult(int requestcode, int resultcode, Intent data) {

    }

    /**
     * Makes this anchor view visible if it is GONE. The popup is shown at the bottom of the window
     * only when it exists and is not already showing, so a repeat call neither re-shows it nor
     * replays the in-animation.
     */
    public void showPopupWindow() {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            startAnimation(mViewAnimIn);
        }
    }

    @Override
    public void dismissPopupWindow() {
        super.dismissPopupWindow();
        // The out-animation runs on this view once the base class has dismissed the popup.
        startAnimation(mViewAnimOut);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button calls this; a click while the popup is hidden does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissPopupWindow();
        }
    }
}
