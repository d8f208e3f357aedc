/*
 * Shows a web page inside a native screen and connects the page's script to native features
 * through a JS bridge. onCreate reads the "url" extra, appends a referrer parameter and parses
 * display flags from the query, then runs initView, initJSBridge and firstLoad in that order,
 * since the bridge needs the bound WebView and the first load needs both. The WebViewClient and
 * chrome client keep mCurrentPageUrl current, inject bridge script while a page loads, and rebuild
 * the bridge after each page finishes. Page requests such as config, share, pay, login, reward ads
 * and back prompts run native actions, whose results go back to the page through bridge callbacks,
 * EventBus events or activity results. While a page loads, a WeakHandler loop moves the progress
 * bar forward in small random steps.
 */
package com.ss.android.evvidex.common.app;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.TCInitializeTrigger;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.base.BaseWebView;
import com.ss.android.evvidex.common.base.JSBridge.AppTTRdModel;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.base.JSBridge.CustomWebChromeClient;
import com.ss.android.evvidex.common.base.JSBridge.JavascriptObject;
import com.ss.android.evvidex.common.base.JSBridge.UrlParser;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView;
import com.ss.android.evvidex.common.base.webview.WebViewJSBridgeHelper;
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.DialogFactoryFuncKt;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.TCTheme1StyleDoubleTextDialog;
import com.ss.android.evvidex.common.dialog.controller.WebViewRefreshEvent;
import com.ss.android.evvidex.common.dialog.model.TCTheme1StyleDoubleTextModel;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.eventbus.SignTkAgreementSuccessEvent;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.CourseGroup;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.observer.EventObserver;
import com.ss.android.evvidex.common.observer.EventObserverUtils;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.ImageUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.util.WallpaperUtil;
import com.ss.android.evvidex.common.video.videoController.VideoController;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;
import com.ss.android.evvidex.detail.controller.IHasContentId;
import com.ss.android.evvidex.feed.model.WXPaySuccessEvent;
import com.ss.android.evvidex.find.controller.FindFragment;
import com.ss.android.evvidex.find.controller.SearchActivity;
import com.ss.android.evvidex.publish.pick.SimpleImagePickActivity;
import com.ss.android.evvidex.ttad.RewardVideoManager;
import com.ss.android.evvidex.util.WeakHandler;
import com.ss.android.evvidex.wxapi.WXUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

import platform.android.extension.ActivityKt;
import platform.android.extension.ViewKt;
import platform.android.util.ImmersedStatusBarHelper;
import platform.android.util.ToastUtils;
import platform.android.util.ToolUtils;

public class WebViewActivity extends BaseSwipeActivity implements Refreshable, EventObserver, IHasContentId, WeakHandler.IHandler {
    /**
     * Query key whose integer value onCreate reads into needLoadUrlBySelf.
     */
    public static String LOAD_URL_BY_SELF = "load_url_by_self";
    /**
     * URL to load, with enter_from appended when a referrer exists; getPageId and the paid-course
     * checks in getPageName use this form, while getOriginUrl gives the unmodified one.
     */
    protected String mUrl;
    /**
     * Pending single-Uri chooser callback, set by openFileChooserCallBack and answered, then
     * cleared, in onActivityResult under FILECHOOSER_RESULTCODE.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-Uri chooser callback, shared by the in-app image picker (request code 22) and
     * the generic chooser (FILECHOOSER_RESULTCODE_FOR_5); it is nulled after each answer so the
     * next chooser can store its own.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request codes that tell the two chooser entry points apart in onActivityResult.
     */
    public final int FILECHOOSER_RESULTCODE = 10001;
    public final int FILECHOOSER_RESULTCODE_FOR_5 = 10002;
    /**
     * Handler given to each JavascriptObject that initJSBridge creates.
     */
    protected Handler mHandler = new Handler();
    protected WebViewJSBridgeHelper mWebViewJSBridgeHelper;
    /**
     * Message what for the progress loop: appendProgress posts it, handleMsg consumes it, and
     * updateProgress and switchLoadingStatus remove pending ones.
     */
    private final int mHandlerMessageProgressUpdate = 1;
    private BaseWebView mBaseWebView;
    /**
     * True once the right button was decided natively, either by no_more in the URL or by the
     * default shown in onPageFinished; together with mJSSetRightBtn it keeps onPageFinished from
     * applying the default again.
     */
    private boolean mSetNativeRightBtn = false;
    /**
     * True when the latest page config set the right button itself; each config resets it before
     * deciding.
     */
    private boolean mJSSetRightBtn = false;
    private SimpleNavigationView mSimpleNavigationView;

    private ImageView mNoHeadBackImageView;
    private ImageView mNoHeadMoreImageView;
    /**
     * Share parameters sent to the page by shareDialogItemClick; when the page answers through the
     * share action, their type and platform replace the page's values and this is cleared.
     */
    private JsonObject mShareClickParam = null;

    private ProgressBar mProgressBar;
    private String mTitle;
    private String mOriginUrl;
    private String mCurrentPageUrl;
    private Bundle mExtraInfo;

    /**
     * Set by switchLoadingStatus once a page finished while online; until then onBackPressed skips
     * all page-side back handling.
     */
    private boolean mPageLoaded = false;

    private WeakHandler mWeakHandler = new WeakHandler(this);
    /**
     * Set when the page asks to handle left-back itself; the next back press hands it to the page
     * once instead of navigating.
     */
    private boolean mDeliverLeftBack = false;

    /**
     * -1 means the URL did not carry the key; page configs use the same -1 for a value they do not
     * provide.
     */
    private int mNoHead = -1;
    private int mNoMore = -1;
    private int mStatusBar = -1;
    private int mBackStyleLight = 0; // 0=黑 1=白
    /**
     * 1 makes each back press ask the page first through a "back_prompt" trigger.
     */
    private int mBackPrompt = 0;
    private int mNoHeadKeepMore = 0;
    private int mNoBack = 0;
    private boolean cancelPictureSizeLimit = false;
    private int openLongClickToSave = 0;//是否可保存长按的图片
    private int needLoadUrlBySelf = -1;//0 代表h5此WebView的load url 1 代表app接管load url

    private static final String PARAM_NO_HEAD_KEEP_MORE = "no_head_keep_more";
    private static final String PARAM_BACK_STYLE_LIGHT = "back_style_light";
    private static final String PARAM_NO_BACK = "no_back";
    private static final String PARAM_CAN_SAVE_IMAGE = "can_save_image";
    private static final String PARAM_BACK_PROMPT = "back_prompt";

    /**
     * Result of getPageName, which overwrites it on every call; it is also passed to the image
     * picker, the prompt dialog and the paid-course intent.
     */
    private String pageName = PAGE_NAME_DEFAULT;
    public static final String PAGE_NAME_DEFAULT = "page_web";

    private WindowManager mWindowManager;
    /**
     * Built lazily and shared by all instances in the process; because the cache test is isEmpty,
     * an empty BridgeUtil result is fetched again on the next call.
     */
    private static String mInjectJavascriptString = "";
    private static String mNotifyWebBridgeReadyString = "";
    public static final String EXTRA_INFO_TYPE_TIME_UPDATE = "timeUpdate";

    /**
     * Timestamp of the pay request in flight; a WXPaySuccessEvent counts as this screen's success
     * only when its timestamp equals it. Stays -1 until a payment starts.
     */
    protected long mPayStamp = -1;
    private static String getInjectJavascriptString() {

        if (TextUtils.isEmpty(mInjectJavascriptString)) {
            mInjectJavascriptString = BridgeUtil.getSetAppInfoJS();
        }

        return mInjectJavascriptString;
    }

    private static String getNotifyWebBridgeReadyString() {

        if (TextUtils.isEmpty(mNotifyWebBridgeReadyString)) {
            mNotifyWebBridgeReadyString = BridgeUtil.getNotifyWebBridgeReadyJavascript();
        }

        return mNotifyWebBridgeReadyString;
    }

    /**
     * 检查js bridge是否已经注入
     *
     * @param currentUrl
     */
    public static void checkBridgeInfoInjectState(final WebView webView, String currentUrl) {
        // Pages whose URL BridgeUtil.auth rejects get no bridge script.
        if (!BridgeUtil.auth(currentUrl)) {
            return;
        }

        // evaluateJavascript returns JSON text, so an undefined or null JSBridge.appInfo arrives
        // as "null". Then the app-info script is injected first and the ready notification runs
        // only in its callback, so the page hears ready only after appInfo exists; otherwise only
        // the notification runs. The method is called on each progress change, resource load, page
        // start and page finish, so one page can be notified many times.
        runJavascript(webView, "JSBridge.appInfo", value -> {
            if (TextUtils.isEmpty(value) || TextUtils.equals("null", value)) {
                runJavascript(webView, getInjectJavascriptString(), value1 -> runJavascript(webView, getNotifyWebBridgeReadyString(), null));

            } else {
                runJavascript(webView, getNotifyWebBridgeReadyString(), null);
            }
        });
    }

    /**
     * A null WebView or an empty script is ignored. From API 19 the script runs through
     * evaluateJavascript and the callback gets the result; below that it is loaded as a
     * javascript: URL and the callback argument is not used.
     */
    private static void runJavascript(WebView webView, String javaScriptScript, ValueCallback<String> value) {
        if (null == webView || TextUtils.isEmpty(javaScriptScript)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(javaScriptScript, value);
        } else {
            webView.loadUrl("javascript:" + javaScriptScript);
        }
    }

    /**
     * Progress loop and refresh state: mCurrentProgress holds the value appendProgress grows, and
     * userRefresh is set by the refresh button and cleared by onPageFinished.
     */
    private boolean mProgressStarted = false;
    private int mCurrentProgress = 0;
    private boolean userRefresh = false;
    private TCTheme1StyleDoubleTextDialog mPromptDialog = null;

    /**
     * Used by shouldOverrideUrlLoading when the app loads a whitelisted link itself.
     */
    private void loadNewUrl(String url) {
        mBaseWebView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Pairs with the unregister at the end of onDestroy; the onEventMainThread methods below
        // receive these events.
        EventBus.getDefault().register(this);

        WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());
        mWindowManager = getWindowManager();

        // With no extras there is no URL, so the screen closes at once.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            mUrl = extras.getString("url", "");
            mOriginUrl = mUrl;
            if (!mUrl.isEmpty() && !TextUtils.isEmpty(getPageRefer())) {
                //加渠道参数
                String separator = urlHasParam(mUrl) ? "&" : "?";
                mUrl += separator + "enter_from=" + getPageRefer();
            }
            // Seeds mCurrentPageUrl so the bridge check in initJSBridge already has a URL before
            // any page has started.
            updateCurrentPage(mUrl);

            mTitle = extras.getString("title");
            mExtraInfo = extras.getBundle("web_extra_info");

            // Query values are text; each integer flag below is parsed with Integer.valueOf, and a
            // non-numeric value is printed and skipped, leaving that field at its default.
            HashMap<String, String> mParams = UrlParser.parseUrl(mUrl).getParameters();
            try {
                // Only one of no_head, no_more and status_bar is read from the URL, in that
                // priority: with no_head present the other two are ignored, and status_bar is read
                // only when both others are absent. A page config can still set any of them later.
                if (mParams.containsKey("no_head")) {
                    mNoHead = Integer.valueOf(mParams.get("no_head"));
                } else if (mParams.containsKey("no_more")) {
                    mNoMore = Integer.valueOf(mParams.get("no_more"));
                } else if (mParams.containsKey("status_bar")) {
                    mStatusBar = Integer.valueOf(mParams.get("status_bar"));
                    setmStatusBar(mStatusBar);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // Only the exact text "1" turns the limit off; the chooser then always uses the base
            // implementation instead of the in-app picker.
            if (mParams.containsKey("cancel_picture_size_limit") && mParams.get("cancel_picture_size_limit").equals("1")) {
                cancelPictureSizeLimit = true;
            }

            if (mParams.containsKey(PARAM_CAN_SAVE_IMAGE)) {
                String canSave = mParams.get(PARAM_CAN_SAVE_IMAGE);
                if (!TextUtils.isEmpty(canSave)) {
                    try {
                        openLongClickToSave = Integer.valueOf(canSave);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }

            if (mParams.containsKey(LOAD_URL_BY_SELF)) {
                try {
                    needLoadUrlBySelf = Integer.valueOf(mParams.get(LOAD_URL_BY_SELF));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            if (mParams.containsKey(PARAM_BACK_STYLE_LIGHT)) {
                String canSave = mParams.get(PARAM_BACK_STYLE_LIGHT);
                if (!TextUtils.isEmpty(canSave)) {
                    try {
                        mBackStyleLight = Integer.valueOf(canSave);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }

            if (mParams.containsKey(PARAM_BACK_PROMPT)) {
                String canSave = mParams.get(PARAM_BACK_PROMPT);
                if (!TextUtils.isEmpty(canSave)) {
                    try {
                        mBackPrompt = Integer.valueOf(canSave);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }

            if (mParams.containsKey(PARAM_NO_HEAD_KEEP_MORE)) {
                String canSave = mParams.get(PARAM_NO_HEAD_KEEP_MORE);
                if (!TextUtils.isEmpty(canSave)) {
                    try {
                        mNoHeadKeepMore = Integer.valueOf(canSave);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }

            if (mParams.containsKey(PARAM_NO_BACK)) {
                String canSave = mParams.get(PARAM_NO_BACK);
                if (!TextUtils.isEmpty(canSave)) {
                    try {
                        mNoBack = Integer.valueOf(canSave);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }

            // initView binds mBaseWebView and its listeners, initJSBridge attaches to that view,
            // and firstLoad then loads with everything in place.
            initView();
            initJSBridge();
            firstLoad();
            // The page view is logged only after the app's initialize trigger has fired.
            if (TCInitializeTrigger.getInstance().getTriggered()) {
                LogFacade.logWebViewPV(mUrl, getPageRefer());
            }
        } else {
            finish();
        }
    }

    /**
     * Stores "url", "title" and "referer" extras, of which onCreate reads "url" and "title". The
     * component is set with the application context, which the policy helpers below replace with
     * the calling activity through setClass.
     */
    public static Intent makeIntent(final String url, final String title, final String referer) {

        Intent intent = new Intent();

        Bundle extras = new Bundle();
        extras.putString("referer", referer);
        extras.putString("url", url);
        extras.putString("title", title);
        intent.putExtras(extras);
        intent.setClass(EvviDexApplication.instance(), WebViewActivity.class);

        return intent;
    }

    /**
     * Adds the "web_extra_info" bundle, which onCreate keeps in mExtraInfo for handleExtraInfo and
     * onBackPressed.
     */
    public static Intent makeIntent(final String url, final String title, final String referer, final Bundle extraInfo) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putString("referer", referer);
        extras.putString("url", url);
        extras.putString("title", title);
        extras.putBundle("web_extra_info", extraInfo);
        intent.putExtras(extras);
        intent.setClass(EvviDexApplication.instance(), WebViewActivity.class);

        return intent;
    }

    protected RewardVideoManager mRewardVideoManager;

    /**
     * Creates at most one RewardVideoManager per screen and shows pbLoading while a slot loads.
     * The callback taking a code and message hides the spinner; the reward callback tells the page
     * through runOpenTTRdJSCallBack with the id the page supplied, and only when isRewarded is
     * true. The other two callbacks only log.
     */
    private void showRewardVideoAd(AppTTRdModel jsModel, final int callbackId) {
        if (mRewardVideoManager == null) {
            mRewardVideoManager = new RewardVideoManager(this);
        }
        pbLoading.setVisibility(View.VISIBLE);
        mRewardVideoManager.loadAttendanceAdSlot(jsModel.rdType, null, null, null, jsModel.slotID,
                (code, msg) -> {
                    pbLoading.setVisibility(View.GONE);
                    return null;
                },
                isRewarded -> {
                    if (isRewarded) {
                        mWebViewJSBridgeHelper.runOpenTTRdJSCallBack(callbackId);
                    }
                    return null;
                },
                () -> {
                    LogcatUtils.i("mRewardVideoManager skip");
                    return null;
                },
                () -> {
                    LogcatUtils.i("mRewardVideoManager download_App");
                    return null;
                });
    }

    /**
     * Only 0 changes the window: it applies the two ActivityKt helpers, and the flag steps that
     * follow end with FLAG_FULLSCREEN cleared from the attributes and FLAG_LAYOUT_NO_LIMITS
     * cleared. Any other value leaves the window unchanged.
     */
    private void setmStatusBar(int mStatusBar) {
        if (mStatusBar == 0) {
            //隐藏状态栏
            ActivityKt.fullScreen(this);
            ActivityKt.noStatusBar(this);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags = attrs.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Colors the status bar and clears FLAG_FULLSCREEN.
     */
    @Override
    public void setStatusBar() {
        ImmersedStatusBarHelper.setColor(this, getResources().getColor(R.color.sezhi_7), 0);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 1 hides the native title bar and shows floating icons: back unless mNoBack is 1, more only
     * when mNoHeadKeepMore is 1 and mNoMore is not 1, and white icons when mBackStyleLight is 1. 0
     * restores the native bar and hides both icons. Other values, including the -1 default, change
     * nothing, so the views keep their layout visibility.
     */
    private void setNavigateLayout(int no_head) {
        if (no_head == 1) {
            mSimpleNavigationView.setVisibility(View.GONE);
            if (mNoBack != 1) {
                mNoHeadBackImageView.setVisibility(View.VISIBLE);
            } else {
                mNoHeadBackImageView.setVisibility(View.GONE);
            }
            if (mNoHeadKeepMore == 1 && mNoMore != 1) {
                mNoHeadMoreImageView.setVisibility(View.VISIBLE);
                // The floating more icon opens the same share dialog as the native more button;
                // noDoubleClick filters quick repeat taps.
                ViewKt.noDoubleClick(mNoHeadMoreImageView, v -> mDialogFactory.showShareWebDialog(mShareDialogItemClickAction));
                if (mBackStyleLight == 1) {
                    mNoHeadMoreImageView.setImageResource(R.drawable.titlebar_more_white);
                } else {
                    mNoHeadMoreImageView.setImageResource(R.drawable.feed_more);
                }
            } else {
                mNoHeadMoreImageView.setVisibility(View.GONE);
            }


            if (mBackStyleLight == 1) {
                mNoHeadBackImageView.setImageResource(R.drawable.back_icon_white_with_shadow);
            } else {
                mNoHeadBackImageView.setImageResource(R.drawable.icon_back_black);
            }

        } else if (no_head == 0) {
            mSimpleNavigationView.setVisibility(View.VISIBLE);
            mNoHeadBackImageView.setVisibility(View.GONE);
            mNoHeadMoreImageView.setVisibility(View.GONE);
        }

    }

    /**
     * Spinner shown while a reward ad slot loads, separate from the page progress bar.
     */
    private ProgressBar pbLoading;

    /**
     * Right button set to more
     * 默认右侧更多
     */
    private void setRightMoreBtn() {
        // The default more button opens the share dialog, whose item clicks go to
        // shareDialogItemClick.
        mSimpleNavigationView.setRightDrawable(ContextCompat.getDrawable(this, R.drawable.titlebar_more));
        mSimpleNavigationView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogFactory.showShareWebDialog(mShareDialogItemClickAction);
            }
        });
    }

    private void initView() {

        mProgressBar = (ProgressBar) findViewById(R.id.web_pb_progress);
        View mLoadingView = findViewById(R.id.loading_view);
        setLoadView(mLoadingView);

        mSimpleNavigationView = (SimpleNavigationView) findViewById(R.id.navigate_layout);
        mSimpleNavigationView.setTitleText(mTitle);
        if (mSimpleNavigationView.getLeftTextView() != null) {
            mSimpleNavigationView.getLeftTextView().setVisibility(mNoBack == 1 ? View.GONE : View.VISIBLE);
        }
        mSimpleNavigationView.setLeftOnClickListener(v -> WebViewActivity.this.onBackPressed());

        mNoHeadBackImageView = (ImageView) findViewById(R.id.webview_iv_no_head_back_icon);
        mNoHeadMoreImageView = (ImageView) findViewById(R.id.webview_iv_no_head_more_icon);

        ViewKt.noDoubleClick(mNoHeadBackImageView, v -> WebViewActivity.this.onBackPressed());
        // Layout flags from the URL are applied before the WebView is set up, and
        // setNavigateMoreBtn(true) also records whether the URL decided the right button.
        setNavigateLayout(mNoHead);
        setNavigateMoreBtn(true);
        pbLoading = findViewById(R.id.pb_loading);
        mBaseWebView = (BaseWebView) findViewById(R.id.webview);
        // All three listeners must be set before firstLoad so the first page passes through them.
        mBaseWebView.setWebViewClient(mWebViewClient);
        mBaseWebView.setDownloadListener(mDownloadListener);
        mBaseWebView.setWebChromeClient(mWebChromeClient);

        // Long-press saving is turned on only when the URL carried can_save_image=1.
        if (openLongClickToSave == 1) {
            mBaseWebView.setOnLongClickListener(v -> {
                        final WebView.HitTestResult hrURI = mBaseWebView.getHitTestResult();
                        int type = hrURI.getType();
                        // Only image hits are handled. The listener returns false in every case,
                        // so the WebView's own long-press handling still runs.
                        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                            // Write-storage permission must be granted before the confirm dialog
                            // appears; if it is refused, nothing happens.
                            getPermissionDelegate().doubleRequestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "", hasP -> {
                                if (hasP) {
                                    mDialogFactory.showConfirmDialogOutBottom("下载保存到相册", () -> {
                                        String imgUrl = hrURI.getExtra();//获取响应的链接
                                        if (TextUtils.isEmpty(imgUrl)) {
                                            return;
                                        }
                                        // An image inside a link is downloaded from its extra as
                                        // is. A plain image with an http URL is downloaded too;
                                        // anything else is decoded as inline image data by
                                        // webDataToBitmap and saved under a 14-digit
                                        // yyyyMMddHHmmss name plus ".jpg". A decode that yields
                                        // null or throws shows a failure toast.
                                        if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                                            WallpaperUtil.downloadPhoto(EvviDexAppContext.instance().getContext(), imgUrl, () -> ToastUtils.showCenter("保存成功"));
                                        } else {
                                            if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                                                WallpaperUtil.downloadPhoto(EvviDexAppContext.instance().getContext(), imgUrl, () -> ToastUtils.showCenter("保存成功"));
                                            } else {
                                                try {
                                                    Bitmap bitmap = ImageUtils.webDataToBitmap(imgUrl);
                                                    if (bitmap != null) {
                                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                                                        Date date = new Date();
                                                        ImageUtils.saveBitmapToPhonePhotoAlbum(bitmap, simpleDateFormat.format(date) + ".jpg");
                                                    } else {
                                                        ToastUtils.showCenter("保存失败");
                                                    }
                                                } catch (Exception e) {
                                                    ToastUtils.showCenter("保存失败");
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                                return null;
                            }, null, null);
                        }
                        return false;
                    }
            );
        }
    }

    private void setRightSearchBtn() {
        mSimpleNavigationView.setRightDrawable(ContextCompat.getDrawable(this, R.drawable.titlebar_search));
        // Opens SearchActivity with a custom enter animation.
        mSimpleNavigationView.setRightOnClickListener(v -> {
            startActivity(SearchActivity.makeIntent(this, this));
            overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
        });
    }

    private void setRightTextForJS(String rightText, String rightTextColor) {
        mSimpleNavigationView.setRightText(rightText);
        // "#0", or a value that Color.parseColor rejects, keeps the default color.
        if (!TextUtils.isEmpty(rightTextColor) && !TextUtils.equals("#0", rightTextColor)) {
            try {
                mSimpleNavigationView.setRightTextColor(Color.parseColor(rightTextColor));
            } catch (IllegalArgumentException e) {
                // keep the default text color
            }
        }
        // A tap on page-set text is sent back to the page as a "more" trigger with native_id 0,
        // not handled natively.
        mSimpleNavigationView.setRightOnClickListener(v -> {
            JsonObject params = new JsonObject();
            params.addProperty("native_id", 0);
            mWebViewJSBridgeHelper.runJSTrigger("more", params);
        });
    }

    /**
     * @see CustomWebChromeClient
     */
    private CustomWebChromeClient mWebChromeClient = new CustomWebChromeClient() {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // With the limit cancelled by the URL, the base chooser handles every upload.
            if (cancelPictureSizeLimit) {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
            if (fileChooserParams != null) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes.length == 1 && !TextUtils.isEmpty(acceptTypes[0])) {
                    if (acceptTypes[0].contains("image/*")) {
                        mUploadCallbackAboveL = filePathCallback;
                        PhotoSelectedPram photoSelectedPram = new PhotoSelectedPram();
                        photoSelectedPram.needShowMaxImageCount = false;
                        // On pages whose URL contains the configured host key, images under 800 by
                        // 800 are filtered out of the picker.
                        if (!TextUtils.isEmpty(AppSettingManager.getYinpinHostKey()) && mUrl.contains(AppSettingManager.getYinpinHostKey())) {
                            photoSelectedPram.filterMinImageWidth = 800;
                            photoSelectedPram.filterMinImageHeight = 800;
                        }
                        startActivityForResult(SimpleImagePickActivity.makeIntent(pageName, photoSelectedPram), 22);
                        return true;
                    }
                }
            }
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page's title fills the bar only when neither the intent nor a page config
            // supplied mTitle.
            if (TextUtils.isEmpty(mTitle)) {
                mSimpleNavigationView.setTitleText(title);
            }
        }

        @Override
        public void openFileChooserCallBackforAndroid5(ValueCallback<Uri[]> filePathCallback, Intent intent) {
            // For Android > 5.0
            mUploadCallbackAboveL = filePathCallback;
            // Answered in onActivityResultAboveL under FILECHOOSER_RESULTCODE_FOR_5.
            WebViewActivity.this.startActivityForResult(
                    Intent.createChooser(intent, "选择文件"), FILECHOOSER_RESULTCODE_FOR_5);
        }

        @Override
        public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, Intent intent) {

            // Answered in onActivityResult with one Uri, or null on cancel.
            mUploadMessage = uploadMsg;
            WebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "选择文件"), FILECHOOSER_RESULTCODE);
        }

        // Full-screen video view currently added to the decor view, or null; at most one is shown
        // at a time.
        private View customView;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The base method runs first; a second request while a view is shown is refused by
            // telling the new callback that its view was hidden.
            super.onShowCustomView(view, callback);
            if (null != customView) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customView.setFitsSystemWindows(false);//否则没有全屏
            //添加自定义的全屏View
            ViewGroup parent = (ViewGroup) getWindow().getDecorView();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(customView, layoutParams);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);//允许随传感器横竖屏旋转
        }

        //退出全屏
        @Override
        public void onHideCustomView() {
            if (customView == null)//不是全屏播放状态
                return;
            //移除全屏视图
            ViewGroup parent = (ViewGroup) getWindow().getDecorView();
            parent.removeView(customView);
            customView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
            // The base method runs only after the view is removed and portrait orientation is
            // restored.
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each progress step rechecks the bridge so script is injected as early as the page
            // allows; it uses mBaseWebView and mCurrentPageUrl rather than the view argument.
            super.onProgressChanged(view, newProgress);
            if (null != view) {
                checkBridgeInfoInjectState(mBaseWebView, mCurrentPageUrl);
            }
        }
    };

    private void initJSBridge() {

        // The helper wraps mBaseWebView, so this must run after initView; a new helper and a new
        // JavascriptObject are created on each call.
        mWebViewJSBridgeHelper = new WebViewJSBridgeHelper(this, mBaseWebView);

        checkBridgeInfoInjectState(mBaseWebView, mCurrentPageUrl);

        mJSInterface = new JavascriptObject(mHandler);
        mJSInterface.setJSBridge(mWebViewJSBridgeHelper);
        // The page reaches native code through this object under the name "Evvidex"; it holds
        // mHandler and the current helper.
        mBaseWebView.addJavascriptInterface(mJSInterface, "Evvidex");

        // When the page reports that authorization finished, the caller gets RESULT_OK and the
        // screen closes.
        mWebViewJSBridgeHelper.setFeishuAuthAction(() -> {
            this.setResult(Activity.RESULT_OK);
            finish();
        });

        // The flag is used by the next onBackPressed.
        mWebViewJSBridgeHelper.setLeftBackAction(() -> mDeliverLeftBack = true);

        // Each config field is applied only when it is not -1, so a page can change one setting
        // without touching the others.
        mWebViewJSBridgeHelper.setJsConfigAction(jsConfigModel -> {

            // A page that sets no_back without giving no_head switches the screen to the headless
            // layout (1), so the floating back icon shows the new no_back value.
            if (jsConfigModel.no_back != -1) {
                mNoBack = jsConfigModel.no_back;
                if (mSimpleNavigationView != null && mSimpleNavigationView.getLeftTextView() != null) {
                    if (mNoBack == 1) {
                        mSimpleNavigationView.getLeftTextView().setVisibility(View.GONE);
                    } else {
                        mSimpleNavigationView.getLeftTextView().setVisibility(View.VISIBLE);
                    }
                }
                if (jsConfigModel.no_head == -1) {
                    setNavigateLayout(1);
                }
            }

            if (jsConfigModel.back_prompt != -1) {
                mBackPrompt = jsConfigModel.back_prompt;
            }

            if (jsConfigModel.no_head_keep_more != -1) {
                mNoHeadKeepMore = jsConfigModel.no_head_keep_more;
            }

            if (jsConfigModel.back_style_light != -1) {
                mBackStyleLight = jsConfigModel.back_style_light;
            }

            // A page title replaces the intent title, and onReceivedTitle stops setting the bar
            // because mTitle is no longer empty.
            if (!TextUtils.isEmpty(jsConfigModel.title)) {
                mTitle = jsConfigModel.title;
                mSimpleNavigationView.setTitleText(jsConfigModel.title);
            }

            // This call still uses the earlier mNoMore, so the earlier right-button state is
            // applied before the new config is read.
            setNavigateMoreBtn(false);
            //optimize, 如果右上角功能开启(禁言=0) 优先执行
            mJSSetRightBtn = false;
            // moreInfo takes priority over no_more: icon "search" or "refresh", or any text,
            // installs that button and sets mJSSetRightBtn; an icon with another value installs
            // nothing. Example: {type:"icon", value:"search"} shows the search button and sets
            // mJSSetRightBtn to true.
            if (jsConfigModel.moreInfo != null && jsConfigModel.no_more != 1) {
                if (TextUtils.equals("icon", jsConfigModel.moreInfo.type)) {
                    if (TextUtils.equals(jsConfigModel.moreInfo.value, "search")) {
                        setRightSearchBtn();
                        mJSSetRightBtn = true;
                    } else if (TextUtils.equals(jsConfigModel.moreInfo.value, "refresh")) {
                        setRightRefreshBtn();
                        mJSSetRightBtn = true;
                    }
                } else if (TextUtils.equals("text", jsConfigModel.moreInfo.type)) {
                    setRightTextForJS(jsConfigModel.moreInfo.value, jsConfigModel.moreInfo.color);
                    mJSSetRightBtn = true;
                }
            }
            //优先级 禁言=1 默认显示
            if (!mJSSetRightBtn && jsConfigModel.no_more != -1) {
                mNoMore = jsConfigModel.no_more;
                setNavigateMoreBtn(false);
                mNoHeadMoreImageView.setVisibility(View.GONE);
                if (mNoMore == 1 || mNoMore == 0) {
                    //默认显示更多
                    mJSSetRightBtn = true;
                }
            }

            // The layout is applied last, so it sees mNoBack, mNoHeadKeepMore, mBackStyleLight and
            // mNoMore as updated above.
            if (jsConfigModel.no_head != -1) {
                setNavigateLayout(jsConfigModel.no_head);
            }

            // Only a status_bar of 0 changes the window; see setmStatusBar.
            if (jsConfigModel.status_bar != -1) {
                setmStatusBar(jsConfigModel.status_bar);
            }
        });

        mWebViewJSBridgeHelper.setJsRefreshAction(() -> refresh());

        mWebViewJSBridgeHelper.setJsCloseAction(() -> finish());

        // A login request refreshes at once when the user is logged in; otherwise it opens the
        // login page and waits for "user_login_success" in dispatchChange, which refreshes and
        // unregisters the observer.
        mWebViewJSBridgeHelper.setJsLoginAction(() -> {
            if (!AccountManager.instance().isLogin()) {
                ReferenceEntity reference = new ReferenceEntity();
                reference.type = "login";
                BridgeUtil.openPageFromType(this, null, reference, getPageName());

                EventObserverUtils.registerLoginObserver(this);
            } else {
                refresh();
            }
        });

        // An empty list does nothing; one number opens the dialer directly, and several show a
        // list and dial the chosen entry. ACTION_DIAL only fills in the dialer and places no call.
        mWebViewJSBridgeHelper.setPhoneDialogShowAction(phoneList -> {
            if (phoneList.isEmpty()) {
                return;
            }

            if (phoneList.size() == 1) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneList.get(0)));
                startActivity(intent);
            } else {
                ArrayList items = CustomListDialogFragment.construct(phoneList);
                mDialogFactory.showWebViewPhoneListDialog(items, (which, tag) -> {
                    if (which >= 0 && which <= phoneList.size()) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phoneList.get(which)));
                        startActivity(intent);
                    }
                });
            }
        });

        // A share runs in two rounds. A request with no platform shows the share dialog and is
        // kept in mShareReference; the dialog click in shareDialogItemClick triggers the page,
        // which calls back with a platform and is then shared natively. The mShareClickParam set
        // by that click supplies type and platform and is used up here.
        mWebViewJSBridgeHelper.setJsShareAction((reference, nativeId) -> {
            if (mShareClickParam != null) {
                reference.type = mShareClickParam.get("type").getAsString();
                reference.platform = mShareClickParam.get("platform").getAsString();
                mShareClickParam = null;
            }

            if (TextUtils.isEmpty(reference.platform)) {
                if (!TextUtils.equals(reference.type, "link")) {
                    mDialogFactory.showOnlyShareWebDialog(mShareDialogItemClickAction);
                } else {
                    mDialogFactory.showShareWebDialog(mShareDialogItemClickAction);
                }
                mShareReference = reference;
            } else {
                // The kept first-round request completes the second: user_name, path and
                // imageBase64 only when missing, while type, image_url and current_page_url
                // replace the new values whenever the kept ones are non-empty. The kept request is
                // then dropped.
                if (mShareReference != null) {
                    if (TextUtils.isEmpty(reference.user_name)) {
                        reference.user_name = mShareReference.user_name;
                    }

                    if (TextUtils.isEmpty(reference.path)) {
                        reference.path = mShareReference.path;
                    }

                    if (!TextUtils.isEmpty(mShareReference.type)) {
                        reference.type = mShareReference.type;
                    }

                    if (!TextUtils.isEmpty(mShareReference.image_url)) {
                        reference.image_url = mShareReference.image_url;
                    }

                    if (!TextUtils.isEmpty(mShareReference.current_page_url)) {
                        reference.current_page_url = mShareReference.current_page_url;
                    }

                    String imageBase64 = mShareReference.imageBase64;
                    if (!TextUtils.isEmpty(imageBase64) && TextUtils.isEmpty(reference.imageBase64)) {
                        reference.imageBase64 = imageBase64;
                    }

                    mShareReference = null;
                }
                ShareUtils.shareReference(WebViewActivity.this, reference, reference.platform);
            }

            // The success observer is registered only when the page asked for a callback, that is,
            // when nativeId is not the default id; dispatchChange then answers with
            // runShareJSCallBack.
            if (nativeId.intValue() != mWebViewJSBridgeHelper.getCALLBACK_ID_DEFAULT()) {
                EventObserverUtils.registerShareObserver(this);
            }
        });

        // Completion returns as "common_reward_success" in dispatchChange when the page asked for
        // a callback.
        mWebViewJSBridgeHelper.setJsRewardAction((rewardModel, nativeId) -> {
            IntentUtils.startRewardActivity(this, rewardModel.post_id, getPageName());
            if (nativeId.intValue() != mWebViewJSBridgeHelper.getCALLBACK_ID_DEFAULT()) {
                EventObserverUtils.registerRewardObserver(this);
            }
        });

        // The timestamp is stored before paying so onEventMainThread(WXPaySuccessEvent) can match
        // the result. When pay returns true, the request has no from value and the page asked for
        // a callback, the reward observer is registered, and "wx_pay_success" in dispatchChange
        // calls the page back.
        mWebViewJSBridgeHelper.setJsWXPayAction((payRquest, nativeId, wxPayRequestModel) -> {
            mPayStamp = wxPayRequestModel.timeStamp;
            if (WXUtils.pay(payRquest)) {
                if (TextUtils.isEmpty(wxPayRequestModel.from) && nativeId.intValue() != mWebViewJSBridgeHelper.getCALLBACK_ID_DEFAULT()) {
                    EventObserverUtils.registerRewardObserver(this);
                }
            }
        });

        mWebViewJSBridgeHelper.setJsOpenTTAdAction((model, native_id) -> {
            showRewardVideoAd(model, native_id);
        });
        // The page supplies title, content, image and button texts; each button's action string
        // goes to onBackPromptAction, which dismisses the dialog kept in mPromptDialog.
        mWebViewJSBridgeHelper.setJsBackPromptAction(param -> {
            TCTheme1StyleDoubleTextModel model = new TCTheme1StyleDoubleTextModel();
            model.setTitle(param.getTitle());
            model.setContent(param.getContent());
            model.setImageUrl(param.getUrl());
            if (param.getLeft() != null) {
                model.setLeftText(param.getLeft().getText());
            }
            if (param.getRight() != null) {
                model.setRightText(param.getRight().getText());
            }
            mPromptDialog = DialogFactoryFuncKt.showTheme1StyleDoubleTextDialog(mDialogFactory, pageName, model, new TCTheme1StyleDoubleTextDialog.TCTheme1StyleDialogListener() {
                @Override
                public void onLeftClick(@NotNull DialogFragment dialog) {
                    if (param.getLeft() != null) {
                        onBackPromptAction(param.getLeft().getAction());
                    }
                }

                @Override
                public void onRightClick(@NotNull DialogFragment dialog) {
                    if (param.getRight() != null) {
                        onBackPromptAction(param.getRight().getAction());
                    }
                }
            });
        });

        // Keeps the playback position the page reports so the native video controller can resume
        // it. Seconds become milliseconds: 12.5 becomes 12500. An empty id or a position of 0 is
        // ignored.
        mWebViewJSBridgeHelper.setJsTimeUpdateAction((value) -> {
            String course_id = value.get("id").getAsString();
            float course_progress = value.get("position").getAsFloat();
            if (course_id == null || course_id.equals("") || course_progress == 0) {
                return;
            }

            CourseGroup newCourseGroup = new CourseGroup();
            newCourseGroup.setGroupId(course_id);
            long progressMs = (long) (course_progress * 1000);
            newCourseGroup.setSavedPosition(progressMs);

            LogcatUtils.e(">>> save from JSBridge Callback: " + course_id + " " + progressMs);
            VideoController.get().setMLastCourseGroup(newCourseGroup);
        });
    }

    /**
     * "confirm" dismisses and then navigates through backPressInner, which does not ask the page
     * again; "cancel" and any other action only dismiss. With no dialog open, nothing happens.
     */
    final void onBackPromptAction(String action) {
        {
            if (mPromptDialog != null) {
                if (TextUtils.equals(action, "cancel")) {
                    // 取消对话框
                    mPromptDialog.dismissAllowingStateLoss();
                    mPromptDialog = null;
                } else if (TextUtils.equals(action, "confirm")) {
                    //确定对话框
                    mPromptDialog.dismissAllowingStateLoss();
                    mPromptDialog = null;
                    backPressInner();
                } else {
                    mPromptDialog.dismissAllowingStateLoss();
                    mPromptDialog = null;
                }
            }
        }
    }

    /**
     * On the first call from initView, a no_more given in the URL marks the right button as
     * natively decided. 1 removes the button and its listener, 0 shows the default, and -1 leaves
     * it as it is.
     */
    private void setNavigateMoreBtn(boolean firstInit) {
        if (firstInit && mNoMore != -1) {
            mSetNativeRightBtn = true;
        }
        if (mNoMore == 1) {
            mSimpleNavigationView.setRightDrawable(null);
            mSimpleNavigationView.setRightOnClickListener(null);
        } else if (mNoMore == 0) {
            showDefaultRightBtn();
        }

    }

    /**
     * Handles String payloads only. Each event answers the page through its JS callback and
     * unregisters the observer that was registered for it; "wx_pay_success" unregisters the reward
     * observer because the pay action registers that one.
     */
    @Override
    public void dispatchChange(String event, Object obj) {
        if (obj instanceof String == false) {
            return;
        }

        if (TextUtils.equals("user_login_success", event)) {
            refresh();
            EventObserverUtils.unregisterLoginObserver();
        } else if (TextUtils.equals("share_comm_success", event)) {
            mWebViewJSBridgeHelper.runShareJSCallBack();
            EventObserverUtils.unregisterShareObserver();
        } else if (TextUtils.equals("common_reward_success", event)) {
            // After a reward the share dialog is offered, and then the page is told.
            mDialogFactory.showRewardShareDialog("分享至", mShareDialogItemClickAction);
            mWebViewJSBridgeHelper.runRewardJSCallBack();
            EventObserverUtils.unregisterRewardObserver();
        } else if (TextUtils.equals("wx_pay_success", event)) {
            mWebViewJSBridgeHelper.runWXPayJSCallBack();
            EventObserverUtils.unregisterRewardObserver();
        }
    }

    /**
     * Refresh requested elsewhere in the app; ignored until the WebView is bound.
     */
    public void onEventMainThread(WebViewRefreshEvent event) {
        if (mBaseWebView != null) {
            refresh();
        }
    }

    /**
     * Closes the screen when it shows the agreement-next page and signing succeeded.
     */
    public void onEventMainThread(SignTkAgreementSuccessEvent event) {
        if (!TextUtils.isEmpty(mUrl) && mUrl.contains(Urls.TK_MATERIALS_AGREEMENT_BOOK_NEXT)) {
            finish();
        }
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param intent
     * @see WebChromeClient.FileChooserParams
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Image picker result. A missing intent answers null. Each picked item's file path becomes
        // a file Uri and empty paths are skipped, so three items with one empty path give two
        // Uris. A cancel answers null. The callback is then cleared so a later chooser can
        // register.
        if (requestCode == 22) {
            if (mUploadCallbackAboveL == null) {
                return;
            }

            if (resultCode == RESULT_OK) {
                if (intent == null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                    return;
                }

                Serializable selializable = intent.getSerializableExtra("photo_selected_pram");
                if (selializable instanceof PhotoSelectedPram) {
                    PhotoSelectedPram photoSelectedPram = (PhotoSelectedPram) selializable;
                    if (photoSelectedPram.selectPhotoList.size() > 0) {
                        ArrayList<Uri> results = new ArrayList<>();
                        for (PhotoUpImageItem item : photoSelectedPram.selectPhotoList) {
                            String imagePath = item.filePath;
                            if (!TextUtils.isEmpty(imagePath)) {
                                Uri uri = Uri.fromFile(new File(imagePath));
                                results.add(uri);
                            }
                        }
                        Uri[] listUri = new Uri[results.size()];
                        mUploadCallbackAboveL.onReceiveValue(results.toArray(listUri));
                    }
                }
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
        }
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            // The data Uri of the result, or null on cancel or with no intent.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_5) {
            if (null == mUploadCallbackAboveL) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // With a pending callback the result is handled by onActivityResultAboveL.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (null != result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
            } else {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
            }
        } else if (requestCode == IntentUtils.WEB_TO_BLOG_DETAIL_REQUEST_CODE && resultCode == IntentUtils.WEB_TO_BLOG_DETAIL_RESULT_CODE) {
            // A blog detail opened from the page returns post id and like state, which reach the
            // page as a "likeUpdate" trigger when the id is non-empty.
            String postId = intent.getExtras().getString(BlogDetailActivity.KEY_POST_ID, "");
            boolean isLike = intent.getExtras().getBoolean(BlogDetailActivity.KEY_IS_LIKE);
            if (!"".equals(postId)) {
                JsonObject params = new JsonObject();
                params.addProperty("post_id", postId);
                params.addProperty("is_like", isLike);
                mWebViewJSBridgeHelper.runJSTrigger("likeUpdate", params);
            }
        }
    }

    /**
     * Clip data gives every selected Uri, but a data string on the intent replaces them with that
     * single Uri: two files in clip data and no data string give two Uris, and any data string
     * gives one. A non-OK result or null intent answers null, and the callback is cleared in every
     * case.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE_FOR_5
                || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {

                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
        return;
    }

    @Override
    public void firstLoad() {
        // Shows the loading view and starts the progress loop before loading; an empty URL or one
        // not starting with http shows the error view instead.
        showLoading();
        appendProgress();
        if (TextUtils.isEmpty(mUrl)) {
            showError();
        } else if (mUrl.startsWith("http") || mUrl.startsWith("https")) {
            mBaseWebView.loadUrl(mUrl);
        } else {
            showError();
        }
    }

    @Override
    public void refresh() {
        // Reloads the entry currently shown in history, falling back to mUrl; a URL not starting
        // with http, such as an empty fallback, is not loaded.
        String url = getLastNetUrl();
        if (TextUtils.isEmpty(url)) {
            url = mUrl;
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            mBaseWebView.loadUrl(url);
        }
    }

    /**
     * The search button appears only when the screen was opened from FindFragment with the explore
     * URL, no right button appears on the current user's agreement page, and every other page gets
     * the more button.
     */
    private void showDefaultRightBtn() {
        //发现页默认右边放search
        boolean isExplore = TextUtils.equals(mReferer, PageNameUtils.getName(FindFragment.class));
        boolean isExploreUrl = TextUtils.equals(getOriginUrl(), Urls.TC_EXPLORE_WEB_URL);
        boolean finalIsExplore = isExplore && isExploreUrl;

        //tk用户协议页 不显示右侧按钮
        String userAgreementUrl = String.format(Urls.TK_USER_AGREEMENT_INFO, AccountManager.instance().getUserId());
        boolean is_tk_url = TextUtils.equals(getOriginUrl(), userAgreementUrl);
        if (finalIsExplore) {
            setRightSearchBtn();
        } else if (is_tk_url) {
        } else {
            setRightMoreBtn();
        }
    }

    /**
     * userRefresh makes the next onPageFinished restore the default right button when online.
     */
    private void setRightRefreshBtn() {
        mSimpleNavigationView.setRightDrawable(ContextCompat.getDrawable(this, R.drawable.titlebar_refresh));
        mSimpleNavigationView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userRefresh = true;
                refresh();
            }
        });
    }

    /**
     * URL of the current history entry, or null when there is no entry or its URL is empty.
     */
    private String getLastNetUrl() {
        final WebBackForwardList list = mBaseWebView.copyBackForwardList();
        int currentIndex = list.getCurrentIndex();
        WebHistoryItem item = list.getItemAtIndex(currentIndex);

        if (item != null) {
            final String url = item.getUrl();
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            return url;
        }
        return null;
    }

    /**
     * Shared listener for every share dialog this screen opens.
     */
    private ShareDialogFragment.ShareDialogListener mShareDialogItemClickAction = this::shareDialogItemClick;

    /**
     * Share data for when the page gives none: the current history URL, or mUrl with no history,
     * as both content and url, with mTitle as the title.
     */
    private ReferenceEntity getLocalShareInfo() {
        final WebBackForwardList list = mBaseWebView.copyBackForwardList();
        int currentIndex = list.getCurrentIndex();
        WebHistoryItem item = list.getItemAtIndex(currentIndex);

        String currentUrl = mUrl;
        if (item != null) {
            currentUrl = item.getUrl();
        }

        ReferenceEntity reference = new ReferenceEntity();
        reference.type = "share";
        reference.content = currentUrl;
        reference.title = mTitle;
        reference.url = currentUrl;
        return reference;
    }

    /**
     * A success counts only with the pending pay timestamp: the page's pay callback runs, and for
     * a "payment-course" purchase the screen closes and, with a course id, opens the paid course
     * detail. Failures are sent whatever their timestamp: code 1 when the user backed out, code 2
     * with the error message when there is one.
     */
    public void onEventMainThread(WXPaySuccessEvent wXPaySuccessEvent) {
        //时间戳一致且支付成功
        if (wXPaySuccessEvent.getTimestamp() == mPayStamp && wXPaySuccessEvent.getSuccess()) {
            mWebViewJSBridgeHelper.runWXPayJSCallBack();
            if (TextUtils.equals(wXPaySuccessEvent.getFrom(), "payment-course")) {
                finish();
                if (!TextUtils.isEmpty(mUrl)) {
                    UrlParser.parseUrl(mUrl);
                    if (!TextUtils.isEmpty(wXPaySuccessEvent.getCourseId())) {
                        startActivity(makeIntent(String.format(Urls.TC_PAID_COURSE_DETAIL, wXPaySuccessEvent.getCourseId()), "", pageName));
                    }
                }
            }
        }
        if (!wXPaySuccessEvent.getSuccess()) {
            JsonObject failedResult = new JsonObject();
            if (wXPaySuccessEvent.isBackPressed()) {
                failedResult.addProperty("code", 1);
                failedResult.addProperty("message", "用户主动取消");
            } else {
                failedResult.addProperty("code", 2);
                if (!TextUtils.isEmpty(wXPaySuccessEvent.getErrorMsg())) {
                    failedResult.addProperty("message", wXPaySuccessEvent.getErrorMsg());
                }
            }
            mWebViewJSBridgeHelper.runWXPayJSCallBack(failedResult);
        }
    }


    /**
     * Copy link and refresh are handled natively. Any other button goes to the page first: if
     * JSBridge.trigger is a function, the params go out as a "share" trigger and are kept in
     * mShareClickParam for the page's reply; if not, the kept first-round request, or the local
     * page info, is shared natively with that button type.
     */
    private void shareDialogItemClick(ShareDataInfo shareDataInfo) {
        mDialogFactory.dismissShareDialog();

        boolean runShareJSTrigger = true;

        String shareBtnType = shareDataInfo.shareBtnType;
        switch (shareBtnType) {
            case "btn_copy_link":
                runShareJSTrigger = false;
                String url = getLastNetUrl();
                if (TextUtils.isEmpty(url)) {
                    url = mUrl;
                }
                if (url.startsWith("http") || url.startsWith("https")) {
                    EvviDexMethod.setTextToClipData(url);
                }
                break;
            case "btn_refresh":
                runShareJSTrigger = false;
                refresh();
                break;
            default:
                break;
        }
        if (runShareJSTrigger && null != mBaseWebView) {
            ReferenceEntity reference = getLocalShareInfo();

            final JsonObject params = new JsonObject();
            params.addProperty("type", "link");
            params.addProperty("native_id", mWebViewJSBridgeHelper.getMShareNativeId());
            params.addProperty("platform", shareDataInfo.shareBtnType);
            params.addProperty("response_id", mWebViewJSBridgeHelper.getMShareCallBackId());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                mBaseWebView.evaluateJavascript("typeof(JSBridge.trigger)", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The result is JSON text, so a function type arrives as "\"function\""
                        // and the quotes are stripped before comparing.
                        if (TextUtils.equals("function", value.replace("\"", ""))) {
                            mShareClickParam = params;
                            mWebViewJSBridgeHelper.runJSTrigger("share", params);
                        } else {
                            ShareUtils.shareReference(WebViewActivity.this, mShareReference == null ? reference : mShareReference, shareBtnType);
                        }
                    }
                });
            } else {
                // Where the type cannot be checked, both the native share and the trigger run.
                ShareUtils.shareReference(WebViewActivity.this, mShareReference == null ? reference : mShareReference, shareBtnType);
                mWebViewJSBridgeHelper.runJSTrigger("share", params);
            }
        }
    }

    /**
     * 隐私协议
     */
    public static void gotoPolicyActivity(Activity context, PageRefer pageRefer) {
        // The calling activity replaces the application context as the component's context, and
        // the caller's page name becomes the referer.
        Intent intent = WebViewActivity.makeIntent("https://protocol.photo-app.example/app-privacy", "", pageRefer.getPageName());
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * 用户协议
     */
    public static void gotoUserTermsActivity(Activity context, PageRefer pageRefer) {
        Intent intent = WebViewActivity.makeIntent("https://protocol.photo-app.example/user-agreement", "", pageRefer.getPageName());
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * @see BaseWebView
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Each resource load is another chance to inject bridge script before the page
            // finishes.
            checkBridgeInfoInjectState(mBaseWebView, mCurrentPageUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The new URL is stored on both the activity and the JS interface before the check, so
            // the bridge is authorized against the page that is starting.
            updateCurrentPage(url);
            mJSInterface.updateCurrentPageUrl(url);
            checkBridgeInfoInjectState(mBaseWebView, mCurrentPageUrl);

            if (!TextUtils.isEmpty(url)) {
                LogcatUtils.e("WebViewClient onPageStarted " + url);
            }
        }

        // State for skipping repeats: the last URL passed to openPageFromType and when that
        // happened.
        private String mLastLocalUrl;
        private long mLastTime;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String yinpinHostKey = AppSettingManager.getYinpinHostKey();

            // On pages from the configured host key, payment return links and pay-scheme links are
            // logged as order information; handling continues below.
            if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(AppSettingManager.getYinpinHostKey()) &&
                    mUrl.contains(AppSettingManager.getYinpinHostKey()) && !TextUtils.isEmpty(url)) {
                if (url.contains(yinpinHostKey) && url.contains("evvidex_aliwap_return_url") && url.contains("is_success=T")) {
                    LogFacade.yinpinOrderInformation(url, "alipay");
                } else if (url.contains("weixin://wap/pay")) {
                    LogFacade.yinpinOrderInformation(url, "weixinpay");
                }
            }
            if (!TextUtils.isEmpty(url)) {
                LogcatUtils.e("WebViewClient shouldOverrideUrlLoading " + url);
            }

            if (!TextUtils.isEmpty(url)) {
                // This scheme is swallowed: returning true stops the WebView from loading it, and
                // no other handling runs.
                if (url.startsWith("bytedance://")) {
                    //拦截该协议，不做跳转
                    return true;
                }
            }

            // A URL the bridge maps to a native page yields a reference; null means a web link or
            // an external link.
            final ReferenceEntity reference = BridgeUtil.parseWebViewUrl(url);
            if (null == reference) {
                // With no load_url_by_self key and a whitelisted URL, the app loads the link
                // itself through loadNewUrl.
                if (needLoadUrlBySelf == -1 && mBaseWebView.matchWhiteList(url)) {
                    loadNewUrl(url);
                }

                try {
                    // These app schemes and the applink URL open in an external app; if starting
                    // it throws, false lets the WebView try the URL.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("https://m.weibo.cn/feature/applink")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            // The same native link within 500 ms of the last one opened is dropped. Example: taps
            // at 0 and 300 ms open one page, and a third at 900 ms opens again, since the time is
            // measured from the last page opened.
            if (TextUtils.equals(url, mLastLocalUrl) && System.currentTimeMillis() - mLastTime < 500) {
                return true;
            }

            mLastTime = System.currentTimeMillis();
            mLastLocalUrl = url;

            BridgeUtil.openPageFromType(WebViewActivity.this, null, reference, getPageName());
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {

            if (!TextUtils.isEmpty(url)) {
                LogcatUtils.e("WebViewClient onPageFinished " + url);
            }

            // Stops the progress loop and, when online, sets mPageLoaded, which turns on the
            // page-side back handling.
            switchLoadingStatus();
            checkBridgeInfoInjectState(mBaseWebView, mCurrentPageUrl);
            super.onPageFinished(view, url);
            if (mBaseWebView != null) {
                // Unless the URL or a page config decided the right button, the default button is
                // shown once, after the first page.
                if (!mSetNativeRightBtn && !mJSSetRightBtn) {
                    showDefaultRightBtn();
                    mSetNativeRightBtn = true;
                }
                // After the refresh button is used, the default button comes back once the page
                // finishes online.
                if (userRefresh && Utils.isConnected(WebViewActivity.this)) {
                    showDefaultRightBtn();
                    mSetNativeRightBtn = true;
                    userRefresh = false;
                }

                handleExtraInfo();
                // The bridge helper and the "Evvidex" JS interface are rebuilt after every page
                // finish. Every action above is registered again on the new helper, and nothing
                // kept inside the previous helper carries over.
                initJSBridge();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // After a main-frame error, later bridge checks run against about:blank instead of
            // the failed URL.
            if (request != null && !request.isForMainFrame()) {
                return;
            }
            updateCurrentPage("about:blank");
            mJSInterface.updateCurrentPageUrl("about:blank");
        }
    };

    /**
     * For a timeUpdate extra, sends the saved course position to the page after every page finish,
     * converting milliseconds to seconds: 12500 becomes 12.5. An empty course id sends nothing,
     * and other types are ignored.
     */
    private void handleExtraInfo() {
        if ( null == mExtraInfo ) {
            return;
        }

        String extra_info_type = mExtraInfo.getString("web_extra_info_type", "");
        switch ( extra_info_type ) {
            case EXTRA_INFO_TYPE_TIME_UPDATE:
                String course_id = mExtraInfo.getString("course_id", "");
                long course_progress = mExtraInfo.getLong("course_progress", 0);
                if ( !course_id.equals("")) {
                    final JsonObject params = new JsonObject();
                    params.addProperty("id", course_id);
                    params.addProperty("position", (float)course_progress / 1000.0f);
                    mWebViewJSBridgeHelper.runJSTrigger("timeUpdate", params);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offline: the no-connection view shows, the bar hides and pending ticks are removed, while
     * mPageLoaded keeps its value. Online: loading finishes, the bar is set to 100, which removes
     * pending ticks and hides it 100 ms later, and mPageLoaded is set.
     */
    private void switchLoadingStatus() {
        if (!Utils.isConnected(EvviDexApplication.instance())) {
            showNoConnect();
            mProgressBar.setVisibility(View.GONE);
            mWeakHandler.removeMessages(mHandlerMessageProgressUpdate);
        } else {
            loadingFinished();
            updateProgress(100);
            mPageLoaded = true;
        }
    }

    /**
     * mJSInterface is recreated by each initJSBridge; onPageStarted and onReceivedError keep its
     * page URL in step with mCurrentPageUrl. mShareReference holds the page's first-round share
     * request until the second round or a native share uses it.
     */
    private JavascriptObject mJSInterface;
    private String mJavaScriptStr;

    private ReferenceEntity mShareReference;


    /**
     * @see BaseWebView#setDownloadListener(DownloadListener)
     */
    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Every download link is handed to an external app with ACTION_VIEW and this screen
            // closes; nothing is downloaded here.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
        }
    };

    @Override
    public void onPause() {
        // Passes the lifecycle to the WebView so its page work pauses and resumes with the screen.
        mBaseWebView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mBaseWebView.onResume();

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its parent, stopped, stripped of clients and script, cleared
        // and destroyed before super.onDestroy, as destroy() expects a detached view. EventBus is
        // unregistered and pending ticks removed afterwards, so no tick reaches a destroyed
        // screen.
        EventObserverUtils.unregisterRewardObserver();
        if (mBaseWebView != null) {
            ViewParent parent = mBaseWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mBaseWebView);
            }
            mBaseWebView.stopLoading();
            mBaseWebView.setWebChromeClient(null);
            mBaseWebView.setWebViewClient(null);
            mBaseWebView.getSettings().setJavaScriptEnabled(false);
            mBaseWebView.clearCache(true);
            mBaseWebView.removeAllViews();
            mBaseWebView.setVisibility(View.GONE);
            mBaseWebView.destroy();
        }

        super.onDestroy();

        EventBus.getDefault().unregister(this);
        mWeakHandler.removeMessages(mHandlerMessageProgressUpdate);
    }

    @Override
    public void onBackPressed() {

        // Until the first page finished, back goes straight to navigation. After that one path
        // runs, in this priority: back prompt, one-time left-back handoff, timeUpdate extra, plain
        // navigation.
        if (mPageLoaded) {
            if (mBackPrompt == 1) {
                // If the page has a bridge, it gets "back_prompt" with its callback id and
                // decides; without one, navigation goes ahead.
                mBaseWebView.evaluateJavascript("typeof(JSBridge.trigger)", value -> {
                    LogcatUtils.e("DData onBackPressed " + value);
                    if (TextUtils.equals("function", value.replace("\"", ""))) {
                        JsonObject params = new JsonObject();
                        params.addProperty("native_id", mWebViewJSBridgeHelper.getMBackPromptId());
                        mWebViewJSBridgeHelper.runJSTrigger("back_prompt", params);
                    } else {
                        backPressInner();
                    }
                });
            } else if (mDeliverLeftBack) {
                mBaseWebView.evaluateJavascript("typeof(JSBridge.trigger)", value -> {
                    if (TextUtils.equals("function", value.replace("\"", ""))) {
                        // The left-back flag is used up only when the page can receive the
                        // trigger; otherwise it stays set for the next press.
                        mDeliverLeftBack = false;
                        JsonObject params = new JsonObject();
                        params.addProperty("native_id", mWebViewJSBridgeHelper.getLeftBackId());
                        mWebViewJSBridgeHelper.runJSTrigger("leftBack", params);
                    } else {
                        backPressInner();
                    }
                });
            } else if (mExtraInfo != null){
                String extra_info_type = mExtraInfo.getString("web_extra_info_type", "");
                switch ( extra_info_type ) {
                    case EXTRA_INFO_TYPE_TIME_UPDATE:
                        // Tells the page, with its timeUpdate callback id, that the position is
                        // empty before leaving.
                        final JsonObject params = new JsonObject();
                        params.addProperty("id", "");
                        params.addProperty("position", 0.0f);
                        params.addProperty("native_id", mWebViewJSBridgeHelper.getMTimeUpdateId());
                        mWebViewJSBridgeHelper.runJSTrigger("timeUpdate", params);
                        break;
                    default:
                        break;
                }

                backPressInner();
            } else {
                backPressInner();
            }
        } else {
            backPressInner();
        }
    }

    /**
     * With history, goes back to the nearest entry whose URL differs from the current one,
     * skipping repeats. Example: history [A, B, B] at index 2 checks index 1 (B, same) and then
     * index 0 (A), so goBackOrForward(-2). If every earlier entry matches the current URL, the
     * activity's back handling runs instead.
     */
    private void backPressInner() {
        if (mBaseWebView != null) {
            LogcatUtils.e("WebViewClient onBackPressed canGoBack " + mBaseWebView.canGoBack());
        }

        if (mBaseWebView != null && mBaseWebView.canGoBack()) {
            final WebBackForwardList list = mBaseWebView.copyBackForwardList();
            final int currentIndex = list.getCurrentIndex();
            String currentUrl = list.getItemAtIndex(currentIndex).getUrl();
            LogcatUtils.e("WebViewClient onBackPressed currentUrlIndex " + currentIndex + " current url " + currentUrl);

            for (int i = currentIndex; i > 0; i--) {

                int oldIndex = i - 1;
                String oldUrl = list.getItemAtIndex(oldIndex).getUrl();
                LogcatUtils.e("WebViewClient onBackPressed oldIndex " + oldIndex + " old url " + oldUrl);

                if (!TextUtils.equals(oldUrl, currentUrl)) {
                    int offset = oldIndex - currentIndex;
                    LogcatUtils.e("WebViewClient goBackOrForward to " + offset);
                    mBaseWebView.goBackOrForward(offset);
                    return;
                } else if (i == 1) {
                    LogcatUtils.e("WebViewClient super onBackPressed");
                    super.onBackPressed();
                }
            }

        } else {
            // With no history: as the task's root, the screen finishes and starts the app's launch
            // intent; otherwise it takes normal back with a fade.
            if (isFinishing()) {
                return;
            }

            Intent launchIntent = null;
            if (isTaskRoot()) {
                launchIntent = ToolUtils.getLaunchIntentForPackage(this, getPackageName());
            }
            finish();
            if (null != launchIntent) {
                startActivity(launchIntent);
                this.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
            } else {
                super.onBackPressed();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    @Override
    public String getPageName() {
        // The origin URL is compared with the known page URLs, and then mUrl is checked for
        // paid-course paths; the first match wins. Two entries format the current user id into the
        // URL, so they match only that user's pages.
        if (TextUtils.equals(getOriginUrl(), Urls.TC_EXPLORE_WEB_URL)) {
            pageName = "page_tag_list";
        } else if (TextUtils.equals(getOriginUrl(), Urls.TC_VISION_WEB_URL)) {
            pageName = "page_image";
        } else if (TextUtils.equals(getOriginUrl(), Urls.TC_COURSE_WEB_URL)) {
            pageName = "page_course";
        } else if (TextUtils.equals(getOriginUrl(), Urls.TC_EVENT_WEB_URL)) {
            pageName = "page_event_list";
        } else if (TextUtils.equals(getOriginUrl(), Urls.TC_PHOTO_GROUP_WEB_URL)) {
            pageName = "page_group_list";
        } else if (TextUtils.equals(getOriginUrl(), String.format(Urls.TK_USER_AGREEMENT_INFO, AccountManager.instance().getUserId()))) {
            pageName = "page_my_stock";
        } else if (TextUtils.equals(getOriginUrl(), String.format(Locale.ENGLISH, Urls.TC_VIDEO_WEB_URL, AccountManager.instance().getUserId()))) {
            pageName = "page_video";
        } else if (mUrl.contains("/paid-course/buy?course_group_id")) {
            if (AppSettingConsts.INSTANCE.isBuy()) {
                pageName = "page_pay_course_video_details";
            } else {
                pageName = "page_pay_course_details";
            }

        } else if (mUrl.contains("/paid-course/list")) {
            pageName = "page_pay_course_total";
        } else {
            pageName = PAGE_NAME_DEFAULT;
        }
        return pageName;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape, for example during full-screen video with sensor rotation, hides the system
        // bars, and portrait forces them back.
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @NotNull
    @Override
    public String getPageId() {

        // The id includes the appended enter_from; it is "" when mUrl is empty.
        if (!TextUtils.isEmpty(mUrl)) {
            return mUrl;
        }

        return "";
    }

    @Override
    public void handleMsg(Message message) {
        // Each tick shows the carried value and schedules the next one, unless the screen is
        // closing.
        if (message.what == mHandlerMessageProgressUpdate) {
            if (!isFinishing() && !isDestroyed) {
                updateProgress(message.arg1);
                appendProgress();
            }
        }
    }

    /**
     * Values from 1 to 99 show the bar. 0 or 100 removes the pending tick and hides the bar 100 ms
     * later, but only if it then reads 100. A 100 from switchLoadingStatus therefore ends the loop
     * and hides the bar.
     */
    private void updateProgress(int progress) {

        /** set to new progress by updating progress bar */
        if (progress < 100 && progress > 0) {
            loadingFinished();
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mWeakHandler.removeMessages(mHandlerMessageProgressUpdate);
            mProgressBar.postDelayed(() -> {
                if (!isFinishing() && !isDestroyed() && mProgressBar.getProgress() == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }, 100);
        }

        if (Build.VERSION.SDK_INT >= 24) {
            mProgressBar.setProgress(progress,true);
        } else {
            mProgressBar.setProgress(progress);
        }
    }

    /**
     * Adds a random 0 to 9 while the value is 75 or less, 3 up to 90, 1 up to 95 and nothing above
     * 95, so the loop tops out at 96 and never reaches 100 by itself; each tick waits a random 0
     * to 299 ms. Example: 80 becomes 83. mCurrentProgress is never reset, so later loads continue
     * from that value.
     */
    private void appendProgress() {

        Random rand = new Random(System.currentTimeMillis());
        long next = (long) rand.nextInt(300);
        int add = 0;
        if (mCurrentProgress > 95) {
            /* stop growing when progress is higher than 95% */
            add = 0;
        } else if (mCurrentProgress > 90) {
            add = 1;
        } else if (mCurrentProgress > 75) {
            add = 3;
        } else {
            add = rand.nextInt(10);
        }

        mCurrentProgress += add;

        mWeakHandler.sendMessageDelayed(Message.obtain(mWeakHandler, mHandlerMessageProgressUpdate, mCurrentProgress, 0), next);
    }

    /**
     * mOriginUrl is the URL from before enter_from was appended.
     */
    private String getOriginUrl() {
        return mOriginUrl != null ? mOriginUrl : mUrl;
    }

    /**
     * True when the URL already has a non-empty query, so the referrer is joined with "&" rather
     * than "?".
     */
    private boolean urlHasParam(String url) {
        return !TextUtils.isEmpty(Uri.parse(url).getEncodedQuery());
    }

    private void updateCurrentPage(String url) {
        mCurrentPageUrl = url;
    }


    @Override
    public int getViewLayout() {
        return R.layout.activity_webview;
    }

    @Override
    public boolean includeSwipeLayout() {
        return false;
    }

}
