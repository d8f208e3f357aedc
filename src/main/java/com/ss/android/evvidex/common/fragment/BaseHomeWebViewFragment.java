/*
 * Hosts a web page in a WebView and connects it to native screens, dialogs, sharing, payment,
 * reward video, login and file picking. initializeView first reads activity extras and query flags
 * from mUrl into fields, then calls initView, initJSBridge and firstLoad; each step needs the
 * views or bridge the one before created. The WebView clients keep mCurrentPageUrl current and
 * re-run the bridge inject check as pages load. Results that arrive later (observers, EventBus
 * events, activity results) go back to the page through WebViewJSBridgeHelper callbacks. Flags set
 * by page config decide whether a back press first goes to the page.
 */
package com.ss.android.evvidex.common.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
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
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.TCInitializeTrigger;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppSettingConsts;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.WebViewActivity;
import com.ss.android.evvidex.common.app.EvviDexAppContext;
import com.ss.android.evvidex.common.base.BaseActivity;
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
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.CourseGroup;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.observer.EventObserver;
import com.ss.android.evvidex.common.observer.EventObserverUtils;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.ImageUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.ScreenUtil;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.util.WallpaperUtil;
import com.ss.android.evvidex.common.video.videoController.VideoController;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;
import com.ss.android.evvidex.detail.controller.IHasContentId;
import com.ss.android.evvidex.feed.model.WXPaySuccessEvent;
import com.ss.android.evvidex.find.controller.FindFragment;
import com.ss.android.evvidex.find.controller.SearchActivity;
import com.ss.android.evvidex.main.controller.IMainActivityFragment;
import com.ss.android.evvidex.publish.pick.SimpleImagePickActivity;
import com.ss.android.evvidex.ttad.RewardVideoManager;
import com.ss.android.evvidex.util.WeakHandler;
import com.ss.android.evvidex.wxapi.WXUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

import platform.android.extension.ViewKt;
import platform.android.util.ToastUtils;
import platform.android.util.ToolUtils;

/**
 * Refreshable supplies firstLoad and refresh, EventObserver supplies dispatchChange for the
 * one-shot login, share, reward and pay observers, and WeakHandler.IHandler receives the simulated
 * progress messages through handleMsg.
 */
public class BaseHomeWebViewFragment extends BaseHomeFragment implements Refreshable, EventObserver, IHasContentId, IMainActivityFragment, WeakHandler.IHandler {

    /**
     * Value of "web_extra_info_type" in the extra bundle. With it, handleExtraInfo sends the page
     * a "timeUpdate" trigger after each finished load, and onBackPressed sends a reset
     * "timeUpdate" before leaving.
     */
    public static final String EXTRA_INFO_TYPE_TIME_UPDATE = "timeUpdate";
    /**
     * Request codes for the two generic file-chooser paths; the in-app image picker uses request
     * code 22 instead.
     */
    public final int FILECHOOSER_RESULTCODE = 10001;
    public final int FILECHOOSER_RESULTCODE_FOR_5 = 10002;
    /**
     * Handed to JavascriptObject in initJSBridge; separate from mWeakHandler, which only drives
     * the progress loop.
     */
    protected Handler mHandler = new Handler();
    /**
     * Query parameter name; its value goes to needLoadUrlBySelf. The field is static and not
     * final, so an assignment anywhere changes the key for every instance.
     */
    public static String LOAD_URL_BY_SELF = "load_url_by_self";
    public static final String PAGE_NAME_DEFAULT = "page_web";
    /**
     * onPageFinished installs the default right button only while both flags are false.
     * mSetNativeRightBtn marks a native choice (URL flag or an earlier default); mJSSetRightBtn
     * marks a choice made by the page's config.
     */
    private boolean mSetNativeRightBtn = false;
    private boolean mJSSetRightBtn = false;
    /**
     * Set when a share-dialog button is routed to a page that has JSBridge.trigger; the page's
     * next share request takes type and platform from it, then it is cleared.
     */
    private JsonObject mShareClickParam = null;
    /**
     * Set by switchLoadingStatus once a load finishes while connected; until then onBackPressed
     * skips every page hook and goes straight to backPressInner.
     */
    private boolean mPageLoaded = false;
    /**
     * Carries the simulated-progress messages. The handler talks to this fragment through
     * IHandler, and onDestroy removes its pending messages.
     */
    private final WeakHandler mWeakHandler = new WeakHandler(this);
    private BaseWebView mBaseWebView;
    /**
     * Armed by the page's left-back action; the next back press gives the page one "leftBack"
     * trigger instead of navigating.
     */
    private boolean mDeliverLeftBack = false;
    private SimpleNavigationView mSimpleNavigationView;
    private String mCurrentPageUrl;
    /**
     * Start URL for firstLoad and fallback for refresh, copy link and sharing. Its query string
     * supplies the display flags. no_more is read only when no_head is absent, so with this
     * default mNoMore stays -1.
     */
    protected String mUrl = "https://m.appbeta.example/contribute/home?no_inset=1&no_head=1&no_back=1&no_more=1&no_navigation=1&main_tab=1";
    private String mTitle;
    private String mOriginUrl;
    private JavascriptObject mJSInterface;
    private ProgressBar mProgressBar;
    private ProgressBar pbLoading;
    /**
     * -1 means unset; 1 hides the element; 0 shows it. setNavigateLayout and setNavigateMoreBtn
     * leave views unchanged for -1.
     */
    private int mNoHead = -1;
    private int mNoMore = -1;
    /**
     * 1 turns the behavior on. Values come from the URL query at start and can later be replaced
     * by page config through the JS config action.
     */
    private int mBackStyleLight = 0;
    private int mBackPrompt = 0;
    private int mNoHeadKeepMore = 0;
    private int mNoBack = 0;
    /**
     * Set only when cancel_picture_size_limit is exactly "1"; the file chooser then skips the
     * in-app image picker and uses the parent client's chooser.
     */
    private boolean cancelPictureSizeLimit = false;
    /**
     * 1 makes initView install the long-press save-image handler; any other value installs
     * nothing.
     */
    private int openLongClickToSave = 0;
    /**
     * While -1, shouldOverrideUrlLoading loads whitelisted, non-native URLs through loadNewUrl;
     * any value from the load_url_by_self parameter turns that off.
     */
    private int needLoadUrlBySelf = -1;
    /**
     * getPageName overwrites this on every call. Other code (image picker, back prompt dialog,
     * paid-course intent) reads the field directly and gets the last computed name, or the default
     * if getPageName has not run.
     */
    private String pageName = PAGE_NAME_DEFAULT;
    private static final String PARAM_NO_HEAD_KEEP_MORE = "no_head_keep_more";
    private static final String PARAM_BACK_STYLE_LIGHT = "back_style_light";
    private static final String PARAM_NO_BACK = "no_back";
    private static final String PARAM_BACK_PROMPT = "back_prompt";
    private static final String PARAM_CAN_SAVE_IMAGE = "can_save_image";
    private Bundle mExtraInfo;
    private View mFakeStatusBar;
    private ImageView mNoHeadBackImageView;
    private ImageView mNoHeadMoreImageView;
    /**
     * Together with mLastTime, suppresses a second native page open for the same URL within 500
     * ms.
     */
    private String mLastLocalUrl;
    private long mLastTime;
    /**
     * Timestamp sent by the page with a WeChat pay request; a WXPaySuccessEvent counts as this
     * page's success only when its timestamp equals this value.
     */
    protected long mPayStamp = -1;
    /**
     * Share request from the page that had no platform. It is kept while the user picks a platform
     * and merged into the next request that has one.
     */
    private ReferenceEntity mShareReference;
    protected WebViewJSBridgeHelper mWebViewJSBridgeHelper;
    /**
     * Single listener shared by every share dialog this fragment opens; it sends each click to
     * shareDialogItemClick.
     */
    private final ShareDialogFragment.ShareDialogListener mShareDialogItemClickAction = info -> shareDialogItemClick(info);

    /**
     * Static cache, so every instance in the process shares it. It is rebuilt whenever it is still
     * empty.
     */
    private static String mInjectJavascriptString = "";

    /**
     * Builds the app-info script from BridgeUtil on first use and reuses it after that.
     */
    private static String getInjectJavascriptString() {
        if (TextUtils.isEmpty(mInjectJavascriptString)) {
            mInjectJavascriptString = BridgeUtil.getSetAppInfoJS();
        }
        return mInjectJavascriptString;
    }

    /**
     * Cached like mInjectJavascriptString; holds the script that tells the page the bridge is
     * ready.
     */
    private static String mNotifyWebBridgeReadyString = "";

    private static String getNotifyWebBridgeReadyString() {
        if (TextUtils.isEmpty(mNotifyWebBridgeReadyString)) {
            mNotifyWebBridgeReadyString = BridgeUtil.getNotifyWebBridgeReadyJavascript();
        }
        return mNotifyWebBridgeReadyString;
    }

    private void loadNewUrl(String url) {
        mBaseWebView.loadUrl(url);
    }

    /**
     * Forwards progress passed in by the opener. It runs on every onPageFinished, so each finished
     * load sends the trigger again. Example: course_progress 90500 ms gives position 90500 /
     * 1000.0F = 90.5 seconds. An empty course_id sends nothing.
     */
    private void handleExtraInfo() {
        if (mExtraInfo == null) {
            return;
        }
        String infoType = mExtraInfo.getString("web_extra_info_type", "");
        switch (infoType) {
            case EXTRA_INFO_TYPE_TIME_UPDATE:

                String id = mExtraInfo.getString("course_id", "");
                long position = mExtraInfo.getLong("course_progress", 0);

                if (!id.equals("")) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("id", id);
                    // Float division turns milliseconds into seconds, matching the seconds that
                    // setJsTimeUpdateAction receives back from the page.
                    jsonObject.addProperty("position", position / 1000.0F);

                    mWebViewJSBridgeHelper.runJSTrigger("timeUpdate", jsonObject);
                }

                break;
        }
    }

    /**
     * Builds the page only when the host activity's intent has extras; without them the activity
     * is finished. The URL itself comes from mUrl, not from the extras, which supply only the
     * title and the extra-info bundle.
     */
    @Override
    public void initializeView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.initializeView(view, savedInstanceState);

        // Needed for the onEventMainThread handlers; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        if (getActivity() != null) {
            // Opens the WebView favicon store in the app-private "icons" directory before any page
            // loads.
            WebIconDatabase.getInstance().open(getActivity().getDir("icons", Context.MODE_PRIVATE).getPath());
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                // enter_from is joined with "?" or "&" depending on whether mUrl already has a
                // query. Parameter parsing and loading see the extended URL; page matching uses
                // the URL kept before it.
                mOriginUrl = mUrl;
                if (!mUrl.isEmpty() && !TextUtils.isEmpty(getPageRefer())) {
                    String conjuction = urlHasParam(mUrl) ? "&" : "?";
                    mUrl += conjuction + "enter_from=" + getPageRefer();
                }
                // mCurrentPageUrl must be set before initJSBridge, whose first inject check reads
                // it.
                updateCurrentPage(mUrl);
                mTitle = bundle.getString("title");
                mExtraInfo = bundle.getBundle("web_extra_info");

                // no_head, no_more and load_url_by_self are converted without a catch, so their
                // values must be integers; the other numeric flags catch parse errors and keep
                // their defaults.
                HashMap<String, String> parameters = UrlParser.parseUrl(mUrl).getParameters();
                if (parameters.containsKey("no_head")) {
                    mNoHead = Integer.valueOf(parameters.get("no_head"));
                } else if (parameters.containsKey("no_more")) {
                    mNoMore = Integer.valueOf(parameters.get("no_more"));
                }
                if (parameters.containsKey("cancel_picture_size_limit")) {
                    if (parameters.get("cancel_picture_size_limit").equals("1")) {
                        //设置标志
                        cancelPictureSizeLimit = true;
                    }
                }
                if (parameters.containsKey(PARAM_CAN_SAVE_IMAGE)) {
                    String canSaveImageString = parameters.get(PARAM_CAN_SAVE_IMAGE);
                    if (!TextUtils.isEmpty(canSaveImageString)) {
                        try {
                            openLongClickToSave = Integer.valueOf(canSaveImageString);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (parameters.containsKey(LOAD_URL_BY_SELF)) {
                    needLoadUrlBySelf = Integer.valueOf(parameters.get(LOAD_URL_BY_SELF));
                }
                if (parameters.containsKey(PARAM_BACK_STYLE_LIGHT)) {
                    String backStyleLightString = parameters.get(PARAM_BACK_STYLE_LIGHT);
                    if (!TextUtils.isEmpty(backStyleLightString)) {
                        try {
                            mBackStyleLight = Integer.valueOf(backStyleLightString);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (parameters.containsKey(PARAM_BACK_PROMPT)) {
                    String backPromptString = parameters.get(PARAM_BACK_PROMPT);
                    if (!TextUtils.isEmpty(backPromptString)) {
                        try {
                            mBackPrompt = Integer.valueOf(backPromptString);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (parameters.containsKey(PARAM_NO_HEAD_KEEP_MORE)) {
                    String noHeadKeepMoreString = parameters.get(PARAM_NO_HEAD_KEEP_MORE);
                    if (!TextUtils.isEmpty(noHeadKeepMoreString)) {
                        try {
                            mNoHeadKeepMore = Integer.valueOf(noHeadKeepMoreString);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (parameters.containsKey(PARAM_NO_BACK)) {
                    String noBackString = parameters.get(PARAM_NO_BACK);
                    if (!TextUtils.isEmpty(noBackString)) {
                        try {
                            mNoBack = Integer.valueOf(noBackString);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Order matters: initView creates mBaseWebView and the navigation views,
                // initJSBridge attaches the bridge to that WebView, and firstLoad starts loading
                // only after both are in place.
                initView();
                initJSBridge();
                firstLoad();
                // The page view is logged only after TCInitializeTrigger reports it has fired.
                if (TCInitializeTrigger.getInstance().getTriggered()) {
                    LogFacade.logWebViewPV(mUrl, getPageRefer());
                }
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * The URL before enter_from was added, used to match fixed page URLs exactly. If
     * initializeView did not set it, mUrl is returned.
     */
    private String getOriginUrl() {
        return mOriginUrl != null ? mOriginUrl : mUrl;
    }

    /**
     * Decides the joiner for enter_from. Example: a URL with no query gives an empty encoded
     * query, so "?" is used; a URL with "?a=1" gives "&".
     */
    private boolean urlHasParam(String url) {
        Uri uri = Uri.parse(url);
        return !TextUtils.isEmpty(uri.getEncodedQuery());
    }

    /**
     * Builds an intent for WebViewActivity with the URL, title and referer under "url", "title"
     * and "referer". The class is set against the application instance, so callers need no
     * Activity context.
     */
    public static Intent makeIntent(String url, String title, String refer) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("referer", refer);
        bundle.putString("url", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        intent.setClass(EvviDexApplication.instance(), WebViewActivity.class);
        return intent;
    }

    /**
     * Same as the other overload, plus extraInfo under "web_extra_info", which initializeView
     * reads back into mExtraInfo.
     */
    public static Intent makeIntent(String url, String title, String refer, Bundle extraInfo) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("referer", refer);
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBundle("web_extra_info", extraInfo);
        intent.putExtras(bundle);
        intent.setClass(EvviDexApplication.instance(), WebViewActivity.class);
        return intent;
    }

    /**
     * Created on the first reward-video request and reused for later ones.
     */
    protected RewardVideoManager mRewardVideoManager;

    /**
     * Runs only when the host is a BaseActivity, which RewardVideoManager needs. The spinner shows
     * while the slot loads and is hidden by the first callback. The page's callback runs only when
     * the reward callback reports success; skip and download are just logged.
     */
    private void showRewardVideoAd(AppTTRdModel model, int callBackId) {
        if (!(getActivity() instanceof BaseActivity)) {
            return;
        }
        if (mRewardVideoManager == null) {
            mRewardVideoManager = new RewardVideoManager((BaseActivity) getActivity());
        }
        pbLoading.setVisibility(View.VISIBLE);
        mRewardVideoManager.loadAttendanceAdSlot(model.rdType, null, null, null, model.slotID, (code, message) -> {
            pbLoading.setVisibility(View.GONE);
            return null;
        }, isRewardSuccess -> {
            if (isRewardSuccess) {
                mWebViewJSBridgeHelper.runOpenTTRdJSCallBack(callBackId);
            }
            return null;
        }, () -> {
            LogcatUtils.i("mRewardVideoManager skip");
            return null;
        }, () -> {
            LogcatUtils.i("mRewardVideoManager download_App");
            return null;
        });
    }

    /**
     * Sizes the placeholder view to the system status-bar height so content below starts under it.
     * The view lookup is cached after the first call.
     */
    private void setStatusBar() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (mFakeStatusBar == null) {
            mFakeStatusBar = getView().findViewById(R.id.home_base_web_status_bar);
        }
        ViewGroup.LayoutParams params = mFakeStatusBar.getLayoutParams();
        if (params != null) {
            int height = ScreenUtil.getStatusBarHeight(EvviDexApplication.instance());
            params.height = height;
            mFakeStatusBar.setLayoutParams(params);
        }
    }

    /**
     * For noHead 1 the native bar is hidden and floating icons are used: back unless no_back is 1,
     * and more only when no_head_keep_more is 1 and mNoMore is not 1. back_style_light 1 picks
     * white icons. For 0 the native bar returns and both floating icons hide; any other value
     * changes nothing.
     */
    private void setNavigateLayout(int noHead) {
        if (noHead == 1) {
            mSimpleNavigationView.setVisibility(View.GONE);
            if (mNoBack != 1) {
                mNoHeadBackImageView.setVisibility(View.VISIBLE);
            } else {
                mNoHeadBackImageView.setVisibility(View.GONE);
            }

            if (mNoHeadKeepMore == 1 && mNoMore != 1) {
                mNoHeadMoreImageView.setVisibility(View.VISIBLE);
                ViewKt.noDoubleClick(mNoHeadMoreImageView, view -> {
                    mDialogFactory.showShareWebDialog(mShareDialogItemClickAction);
                });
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
        } else if (noHead == 0) {
            mSimpleNavigationView.setVisibility(View.VISIBLE);
            mNoHeadBackImageView.setVisibility(View.GONE);
            mNoHeadMoreImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the more icon; a tap opens the full share dialog whose clicks go to
     * shareDialogItemClick.
     */
    private void setRightMoreBtn() {
        mSimpleNavigationView.setRightDrawable(
                ContextCompat.getDrawable(getActivity(), R.drawable.titlebar_more));
        mSimpleNavigationView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogFactory.showShareWebDialog(mShareDialogItemClickAction);
            }
        });
    }

    /**
     * Does nothing if the fragment has no view yet; mBaseWebView and the navigation views are set
     * only here.
     */
    @SuppressLint("[ByDesign4.2]BadDomainNameVerifier")
    private void initView() {
        if (getView() == null) {
            return;
        }

        setStatusBar();

        mProgressBar = (ProgressBar) getView().findViewById(R.id.web_pb_progress);

        setLoadView(getView().findViewById(R.id.loading_view));

        mSimpleNavigationView = (SimpleNavigationView) getView().findViewById(R.id.navigate_layout);

        mSimpleNavigationView.setTitleText(mTitle);

        // Hides the bar's back text when no_back is 1, in step with the floating back icon.
        if (mSimpleNavigationView.getLeftTextView() != null) {
            mSimpleNavigationView.getLeftTextView().setVisibility(mNoBack == 1 ? View.GONE : View.VISIBLE);
        }

        // Both back controls go through onBackPressed, so prompts and page hooks apply to taps as
        // well as the system key.
        mSimpleNavigationView.setLeftOnClickListener(view -> onBackPressed());

        mNoHeadBackImageView = (ImageView) getView().findViewById(R.id.webview_iv_no_head_back_icon);
        mNoHeadMoreImageView = (ImageView) getView().findViewById(R.id.webview_iv_no_head_more_icon);

        ViewKt.noDoubleClick(mNoHeadBackImageView, view -> onBackPressed());

        // Uses mNoHead parsed from the URL; -1 (parameter absent) leaves the layout as inflated.
        setNavigateLayout(mNoHead);

        // init true marks a URL-given no_more as a native choice, so onPageFinished will not
        // replace it with the default button.
        setNavigateMoreBtn(true);

        pbLoading = getView().findViewById(R.id.pb_loading);

        mBaseWebView = (BaseWebView) getView().findViewById(R.id.webview);
        // Clients are attached before firstLoad so the first page already reports start, progress
        // and errors here.
        mBaseWebView.setWebViewClient(mWebViewClient);
        mBaseWebView.setDownloadListener(mDownloadListener);
        mBaseWebView.setWebChromeClient(mWebChromeClient);
        // The long-press handler returns false, so the WebView's own long-press handling still
        // runs after it.
        if (openLongClickToSave == 1) {
            mBaseWebView.setOnLongClickListener(view -> {
                WebView.HitTestResult result = mBaseWebView.getHitTestResult();
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // Storage permission is requested first, then a confirm dialog; the image is
                    // saved only if permission is granted and the user confirms.
                    getPermissionDelegate().doubleRequestPermission(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "", (granted) -> {
                                if (granted) {
                                    mDialogFactory.showConfirmDialogOutBottom("下载保存到相册", () -> {
                                        String extra = result.getExtra();
                                        if (TextUtils.isEmpty(extra)) {
                                            return;
                                        }
                                        // Images inside links are always downloaded from the hit
                                        // URL. Plain images are downloaded when the URL starts
                                        // with "http"; otherwise the hit string is decoded as
                                        // inline image data and saved as a JPEG named from the
                                        // current time in yyyyMMddHHmmss form.
                                        if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                                            WallpaperUtil.downloadPhoto(EvviDexAppContext.instance().getContext(), extra, () -> ToastUtils.showCenter("保存成功"));
                                        } else {
                                            if (!TextUtils.isEmpty(extra) && extra.startsWith("http")) {
                                                WallpaperUtil.downloadPhoto(EvviDexAppContext.instance().getContext(), extra, () -> ToastUtils.showCenter("保存成功"));
                                            } else {
                                                try {
                                                    Bitmap bitmap = ImageUtils
                                                            .webDataToBitmap(extra);
                                                    if (bitmap != null) {
                                                        ImageUtils.saveBitmapToPhonePhotoAlbum(bitmap, new SimpleDateFormat("yyyyMMddHHmmss",
                                                                Locale.getDefault()).format(new Date()) + ".jpg");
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
            });
        }
    }

    /**
     * The search button needs an activity for both its icon and its click; the click opens
     * SearchActivity with this fragment and a custom transition.
     */
    private void setRightSearchBtn() {
        if (getActivity() != null) {
            mSimpleNavigationView.setRightDrawable(
                    ContextCompat.getDrawable(getActivity(), R.drawable.titlebar_search));
        }
        mSimpleNavigationView.setRightOnClickListener(view -> {
            if (getActivity() != null) {
                Intent intent = SearchActivity.makeIntent(getActivity(), this);
                startActivity(intent);
                getActivity().overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
            }
        });
    }

    private void setRightTextForJS(String text, String colorStr) {
        mSimpleNavigationView.setRightText(text);
        // Empty and "#0" keep the current text color. Any other value goes to Color.parseColor;
        // a string it cannot parse also keeps the current text color.
        if (!TextUtils.isEmpty(colorStr) && !TextUtils.equals("#0", colorStr)) {
            try {
                mSimpleNavigationView.setRightTextColor(Color.parseColor(colorStr));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // A tap sends the page a "more" trigger with native_id 0 and nothing else.
        mSimpleNavigationView.setRightOnClickListener(view -> {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("native_id", 0);
            mWebViewJSBridgeHelper.runJSTrigger("more", jsonObject);
        });
    }

    /**
     * Connects page-invoked actions to native behaviour and exposes the JS object to pages under
     * the name "Evvidex". It needs mBaseWebView, so it must run after initView.
     */
    private void initJSBridge() {
        mWebViewJSBridgeHelper = new WebViewJSBridgeHelper(((BaseActivity) getActivity()), mBaseWebView);
        // First inject check, using the URL set in initializeView; the WebView clients repeat it
        // as loading goes on.
        checkBridgeInfoInjectState(mBaseWebView, mCurrentPageUrl);
        mJSInterface = new JavascriptObject(mHandler);
        mJSInterface.setJSBridge(mWebViewJSBridgeHelper);

        mBaseWebView.addJavascriptInterface(mJSInterface,
                "Evvidex");
        // Finishes the host with RESULT_OK so the activity that started it can see the action
        // completed.
        mWebViewJSBridgeHelper.setFeishuAuthAction(() -> {
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        mWebViewJSBridgeHelper.setLeftBackAction(() -> {
            mDeliverLeftBack = true;
        });
        // Applies page config; -1 on any numeric field means keep the current value. A no_back
        // change with no no_head forces the floating-icon layout. The right button is cleared by
        // setNavigateMoreBtn(false) and rebuilt from moreInfo unless no_more is 1. no_head is
        // applied last, so it wins over the forced layout.
        mWebViewJSBridgeHelper.setJsConfigAction(model -> {
            if (model.no_back != -1) {
                mNoBack = model.no_back;
                if (mSimpleNavigationView != null && mSimpleNavigationView.getLeftTextView() != null) {
                    if (mNoBack == 1) {
                        mSimpleNavigationView.getLeftTextView().setVisibility(View.GONE);
                    } else {
                        mSimpleNavigationView.getLeftTextView().setVisibility(View.VISIBLE);
                    }
                }
                if (model.no_head == -1) {
                    setNavigateLayout(1);
                }
            }
            if (model.back_prompt != -1) {
                mBackPrompt = model.back_prompt;
            }
            if (model.no_head_keep_more != -1) {
                mNoHeadKeepMore = model.no_head_keep_more;
            }
            if (model.back_style_light != -1) {
                mBackStyleLight = model.back_style_light;
            }
            if (!TextUtils.isEmpty(model.title)) {
                mTitle = model.title;
                mSimpleNavigationView.setTitleText(model.title);
            }
            // Resets the right button from the current mNoMore before moreInfo is applied;
            // mJSSetRightBtn is cleared so a config without right-button data lets the default
            // come back on the next page finish.
            setNavigateMoreBtn(false);
            mJSSetRightBtn = false;
            if (model.moreInfo != null && model.no_more != 1) {
                if (TextUtils.equals("icon", model.moreInfo.type)) {
                    if (TextUtils.equals(model.moreInfo.value, "search")) {
                        setRightSearchBtn();
                        mJSSetRightBtn = true;
                    } else if (TextUtils.equals(model.moreInfo.value, "refresh")) {
                        setRightRefreshBtn();
                        mJSSetRightBtn = true;
                    }
                } else if (TextUtils.equals("text", model.moreInfo.type)) {
                    setRightTextForJS(model.moreInfo.value, model.moreInfo.color);
                    mJSSetRightBtn = true;
                }
            }
            // Used only when moreInfo set nothing. Example: no_more 1 and no moreInfo gives
            // mNoMore 1, clears the right icon, hides the floating more icon and sets
            // mJSSetRightBtn so onPageFinished does not restore the default.
            if (!mJSSetRightBtn && model.no_more != -1) {
                mNoMore = model.no_more;
                setNavigateMoreBtn(false);
                mNoHeadMoreImageView.setVisibility(View.GONE);
                if (mNoMore == 1 || mNoMore == 0) {
                    mJSSetRightBtn = true;
                }
            }
            if (model.no_head != -1) {
                setNavigateLayout(model.no_head);
            }
        });
        mWebViewJSBridgeHelper.setJsRefreshAction(() -> {
            refresh();
        });
        mWebViewJSBridgeHelper.setJsCloseAction(() -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        // A logged-out user gets the login page, and a login observer is registered;
        // dispatchChange refreshes the page after "user_login_success". A logged-in user gets an
        // immediate refresh.
        mWebViewJSBridgeHelper.setJsLoginAction(() -> {
            if (!AccountManager.instance().isLogin()) {
                ReferenceEntity referenceEntity = new ReferenceEntity();
                referenceEntity.type = "login";
                BridgeUtil.openPageFromType(getActivity(), null, referenceEntity, getPageName());
                EventObserverUtils.registerLoginObserver(BaseHomeWebViewFragment.this);
            } else {
                refresh();
            }
        });
        // An empty list does nothing, one number opens the dialer directly, and several numbers
        // open a picker; the bounds check ignores positions outside the list.
        mWebViewJSBridgeHelper.setPhoneDialogShowAction(phoneList -> {
            if (phoneList.isEmpty()) {
                return;
            }
            if (phoneList.size() == 1) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneList.get(0));

                intent.setData(data);
                startActivity(intent);
                return;
            }
            ArrayList dataList =
                    CustomListDialogFragment.construct(phoneList);
            mDialogFactory.showWebViewPhoneListDialog(dataList, (position, data) -> {
                if (position >= 0 && position < phoneList.size()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri uri = Uri.parse("tel:" + phoneList.get(position));

                    intent.setData(uri);
                    startActivity(intent);
                }
            });
        });
        // A request without a platform opens a share dialog (share-only unless type is "link") and
        // is kept in mShareReference. A request with a platform is completed from the kept one:
        // user_name, path and imageBase64 fill only empty fields, while type, image_url and
        // current_page_url replace the incoming values when present. Then it is shared.
        mWebViewJSBridgeHelper.setJsShareAction(((referenceEntity, callBackId) -> {
            if (mShareClickParam != null) {
                referenceEntity.type = mShareClickParam.get("type").getAsString();
                referenceEntity.platform = mShareClickParam.get("platform").getAsString();
                mShareClickParam = null;
            }
            if (TextUtils.isEmpty(referenceEntity.platform)) {
                if (!TextUtils.equals(referenceEntity.type, "link")) {
                    mDialogFactory.showOnlyShareWebDialog(mShareDialogItemClickAction);
                } else {
                    mDialogFactory.showShareWebDialog(mShareDialogItemClickAction);
                }
                mShareReference = referenceEntity;
            } else {
                if (mShareReference != null) {
                    if (TextUtils.isEmpty(referenceEntity.user_name)) {
                        referenceEntity.user_name = mShareReference.user_name;
                    }
                    if (TextUtils.isEmpty(referenceEntity.path)) {
                        referenceEntity.path = mShareReference.path;
                    }
                    if (!TextUtils.isEmpty(mShareReference.type)) {
                        referenceEntity.type = mShareReference.type;
                    }
                    if (!TextUtils.isEmpty(mShareReference.image_url)) {
                        referenceEntity.image_url = mShareReference.image_url;
                    }
                    if (!TextUtils.isEmpty(mShareReference.current_page_url)) {
                        referenceEntity.current_page_url = mShareReference.current_page_url;
                    }
                    String imageBase64 = mShareReference.imageBase64;
                    if (!TextUtils.isEmpty(imageBase64) && TextUtils.isEmpty(referenceEntity.imageBase64)) {
                        referenceEntity.imageBase64 = imageBase64;
                    }
                    mShareReference = null;
                }
                ShareUtils.shareReference(this, referenceEntity, referenceEntity.platform);
            }
            // The share observer is registered only when the page gave a real callback id, so
            // "share_comm_success" answers only requests that asked for it.
            if (callBackId != mWebViewJSBridgeHelper.getCALLBACK_ID_DEFAULT()) {
                EventObserverUtils.registerShareObserver(this);
            }
        }));
        mWebViewJSBridgeHelper.setJsRewardAction(((referenceEntity, callBackId) -> {
            IntentUtils.startRewardActivity(getActivity(), referenceEntity.post_id, getPageName());
            if (callBackId != mWebViewJSBridgeHelper.getCALLBACK_ID_DEFAULT()) {
                EventObserverUtils.registerRewardObserver(BaseHomeWebViewFragment.this);
            }
        }));
        // The timestamp is stored before paying so the later WXPaySuccessEvent can be matched. The
        // observer is registered only when the pay call started, the request has no "from" value
        // and a real callback id was given; it uses the reward observer, which dispatchChange
        // clears on "wx_pay_success".
        mWebViewJSBridgeHelper.setJsWXPayAction(((referenceEntity, callBackId, payCallbackParam) -> {
            mPayStamp = payCallbackParam.timeStamp;
            boolean result = WXUtils.pay(referenceEntity);
            if (result && TextUtils.isEmpty(payCallbackParam.from)) {
                if (callBackId != mWebViewJSBridgeHelper.getCALLBACK_ID_DEFAULT()) {
                    EventObserverUtils.registerRewardObserver(BaseHomeWebViewFragment.this);
                }
            }
        }));
        mWebViewJSBridgeHelper.setJsOpenTTAdAction(((referenceEntity, callBackId) -> {
            showRewardVideoAd(referenceEntity, callBackId);
        }));
        // Builds a two-button dialog from the page's prompt and keeps it in mPromptDialog; each
        // button passes its action string to onBackPromptAction.
        mWebViewJSBridgeHelper.setJsBackPromptAction(param -> {
            TCTheme1StyleDoubleTextModel mdoel = new TCTheme1StyleDoubleTextModel();
            mdoel.setTitle(param.getTitle());
            mdoel.setContent(param.getContent());
            mdoel.setImageUrl(param.getUrl());
            if (param.getLeft() != null) {
                mdoel.setLeftText(param.getLeft().getText());
            }
            if (param.getRight() != null) {
                mdoel.setRightText(param.getRight().getText());
            }
            mPromptDialog = DialogFactoryFuncKt.showTheme1StyleDoubleTextDialog(mDialogFactory, pageName, mdoel, new TCTheme1StyleDoubleTextDialog.TCTheme1StyleDialogListener() {
                @Override
                public void onLeftClick(@NotNull DialogFragment dialogFragment) {
                    if (param.getLeft() != null) {
                        onBackPromptAction(param.getLeft().getAction());
                    }
                }

                @Override
                public void onRightClick(@NotNull DialogFragment dialogFragment) {
                    if (param.getRight() != null) {
                        onBackPromptAction(param.getRight().getAction());
                    }
                }
            });
        });
        // Saves playback progress from the page for VideoController. Example: position 12.5
        // seconds is stored as 12500 ms. An empty id or a zero position saves nothing.
        mWebViewJSBridgeHelper.setJsTimeUpdateAction(jsTriggerPayModel -> {
            String id = jsTriggerPayModel.get("id").getAsString();
            float positionSecond = jsTriggerPayModel.get("position").getAsFloat();

            if (id != null && !id.equals("")) {
                if (positionSecond != 0) {
                    CourseGroup courseGroup = new CourseGroup();
                    courseGroup.setGroupId(id);
                    long positionMilli = (long) (positionSecond * 1000);
                    courseGroup.setSavedPosition(positionMilli);
                    LogcatUtils.e(">>> save from JSBridge Callback: " + id + " " + positionMilli);
                    VideoController.get().setMLastCourseGroup(courseGroup);
                }
            }
        });
    }

    /**
     * Dialog opened by the back-prompt action; onBackPromptAction dismisses it and clears it.
     */
    private TCTheme1StyleDoubleTextDialog mPromptDialog = null;

    /**
     * Any action dismisses the open prompt; only "confirm" goes on to backPressInner. With no
     * prompt open, nothing happens.
     */
    final void onBackPromptAction(String actionType) {
        if (mPromptDialog != null) {
            if (TextUtils.equals(actionType, "cancel")) {
                mPromptDialog.dismissAllowingStateLoss();
                mPromptDialog = null;
            } else if (TextUtils.equals(actionType, "confirm")) {
                mPromptDialog.dismissAllowingStateLoss();
                mPromptDialog = null;
                backPressInner();
            } else {
                mPromptDialog.dismissAllowingStateLoss();
                mPromptDialog = null;
            }
        }
    }

    /**
     * With init true and mNoMore set from the URL, the choice is marked native so onPageFinished
     * keeps it. mNoMore 1 removes the right icon and its click, 0 installs the default button, and
     * -1 leaves the button unchanged.
     */
    private void setNavigateMoreBtn(boolean init) {
        if (init && mNoMore != -1) {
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
     * Only String payloads are handled. Each known type runs its page callback and then
     * unregisters its observer, so each registration answers one event.
     */
    @Override
    public void dispatchChange(String type, Object o) {
        if (!(o instanceof String)) {
            return;
        }
        if (TextUtils.equals("user_login_success", type)) {
            refresh();
            EventObserverUtils.unregisterLoginObserver();
        } else if (TextUtils.equals("share_comm_success", type)) {
            mWebViewJSBridgeHelper.runShareJSCallBack();
            EventObserverUtils.unregisterShareObserver();
        } else if (TextUtils.equals("common_reward_success", type)) {
            mDialogFactory.showRewardShareDialog("分享至", mShareDialogItemClickAction);
            mWebViewJSBridgeHelper.runRewardJSCallBack();
            EventObserverUtils.unregisterRewardObserver();
        } else if (TextUtils.equals("wx_pay_success", type)) {
            mWebViewJSBridgeHelper.runWXPayJSCallBack();
            EventObserverUtils.unregisterRewardObserver();
        }
    }

    /**
     * webview 重新刷新
     */
    public void onEventMainThread(WebViewRefreshEvent event) {
        // Refreshes only after initView has created the WebView; events that arrive before that
        // are dropped.
        if (mBaseWebView != null) {
            refresh();
        }
    }

    /**
     * 素材管理授权成功
     */
    @SuppressLint("[ByDesign4.2]BadDomainNameVerifier")
    public void onEventMainThread(SignTkAgreementSuccessEvent event) {
        // Closes only a page whose URL contains the agreement follow-up URL constant; other pages
        // ignore the event.
        if (!TextUtils.isEmpty(mUrl) && mUrl.contains(Urls.TK_MATERIALS_AGREEMENT_BOOK_NEXT)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Pending file-chooser callbacks: the single-Uri form for the older chooser path, the array
     * form for the others. Each is cleared after it is answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Sends picker results back to the WebView callback stored for the request code, and forwards
     * like changes from a blog detail screen to the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 22 is the in-app image picker. Example: two selected items, one with an empty
        // path, produce an array of one file Uri. The callback field is cleared whatever the
        // result.
        if (requestCode == 22) {
            if (mUploadCallbackAboveL == null) return;
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                    return;
                }
                if (intent.getSerializableExtra("photo_selected_pram")
                        instanceof PhotoSelectedPram) {
                    PhotoSelectedPram photoSelectedPram = (PhotoSelectedPram) intent.getSerializableExtra(
                            "photo_selected_pram");
                    if (photoSelectedPram.selectPhotoList.size() > 0) {
                        ArrayList<Uri> uri = new ArrayList<>();
                        for (PhotoUpImageItem item : photoSelectedPram.selectPhotoList) {
                            String path = item.filePath;
                            if (!TextUtils.isEmpty(path)) {
                                uri.add(Uri.fromFile(new File(path)));
                            }
                        }
                        Uri[] myUri = new Uri[uri.size()];
                        mUploadCallbackAboveL.onReceiveValue(uri.toArray(myUri));
                    }
                }
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
        }
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage == null)
                return;
            // A cancelled result or a missing intent answers null, which the WebView treats as no
            // file chosen.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_5) {
            if (mUploadCallbackAboveL == null)
                return;
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent
                    .getData();
            // When the callback is present this hands the result to onActivityResultAboveL, which
            // builds the Uri array.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (result != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
            } else {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
            }
        } else if (requestCode == IntentUtils.WEB_TO_BLOG_DETAIL_REQUEST_CODE && resultCode == IntentUtils.WEB_TO_BLOG_DETAIL_RESULT_CODE) {
            String postId = intent.getExtras().getString(BlogDetailActivity.KEY_POST_ID, "");
            boolean isLike = intent.getExtras().getBoolean(BlogDetailActivity.KEY_IS_LIKE);
            if (postId != "") {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("post_id", postId);
                jsonObject.addProperty("is_like", isLike);

                mWebViewJSBridgeHelper.runJSTrigger("likeUpdate", jsonObject);
            }
        }

    }

    /**
     * Builds the Uri array for the Lollipop chooser. A ClipData list gives one Uri per item, but a
     * non-null data string replaces it with that single Uri. Example: three clip items and no data
     * string give three Uris. Any result other than OK answers null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE_FOR_5
                || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * Starts the loading view and the simulated progress loop before checking the URL, so an empty
     * or non-http URL shows the error view instead. The "http" prefix check also accepts https.
     */
    @Override
    @SuppressLint("[ByDesign4.2]BadDomainNameVerifier")
    public void firstLoad() {
        showLoading();
        appendProgress();
        if (TextUtils.isEmpty(mUrl)) {
            showError();
            return;
        }

        if (mUrl.startsWith("http") || mUrl.startsWith("https")) {
            mBaseWebView.loadUrl(mUrl);
        } else {
            showError();
        }
    }

    /**
     * Reloads the current history URL so the user stays on the page they navigated to; mUrl is
     * used when there is no history entry. Start URLs not beginning with "http" are not reloaded.
     */
    @Override
    @SuppressLint("[ByDesign4.2]BadDomainNameVerifier")
    public void refresh() {
        String startPageUrl = getLastNetUrl();
        if (TextUtils.isEmpty(startPageUrl)) {
            startPageUrl = mUrl;
        }
        if (startPageUrl.startsWith("http") || startPageUrl.startsWith("https")) {
            mBaseWebView.loadUrl(startPageUrl);
        }
    }

    /**
     * Search is shown only when the referer is FindFragment's page name and the origin URL is the
     * explore URL. The user-agreement page for the current user gets no default button, and every
     * other page gets the more button.
     */
    private void showDefaultRightBtn() {
        boolean needShowSearch = TextUtils.equals(mReferer, PageNameUtils.getName(FindFragment.class)) && TextUtils.equals(getOriginUrl(), Urls.TC_EXPLORE_WEB_URL);
        boolean isKuakuPage = TextUtils.equals(getOriginUrl(), String.format(Urls.TK_USER_AGREEMENT_INFO, AccountManager.instance().getUserId()));
        if (needShowSearch) {
            setRightSearchBtn();
        } else {
            if (!isKuakuPage) {
                setRightMoreBtn();
            }
        }
    }

    /**
     * Returns the URL of the current history entry, or null when there is no entry or its URL is
     * empty; callers then fall back to mUrl.
     */
    private String getLastNetUrl() {
        int currentIndex = mBaseWebView.copyBackForwardList().getCurrentIndex();
        WebHistoryItem currentWebHistoryItem = mBaseWebView.copyBackForwardList().getItemAtIndex(currentIndex);
        if (currentWebHistoryItem != null) {
            String currentUrl = currentWebHistoryItem.getUrl();
            if (TextUtils.isEmpty(currentUrl)) {
                return null;
            } else {
                return currentUrl;
            }
        }
        return null;
    }

    /**
     * Set by the refresh button; the next onPageFinished while connected reinstalls the default
     * right button once and clears it.
     */
    private boolean userRefresh = false;

    /**
     * The refresh icon is installed only by page config with moreInfo value "refresh".
     */
    private void setRightRefreshBtn() {
        mSimpleNavigationView.setRightDrawable(
                ContextCompat.getDrawable(getActivity(), R.drawable.titlebar_refresh));
        mSimpleNavigationView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userRefresh = true;
                refresh();
            }
        });
    }

    /**
     * Native fallback share data built from the current history URL (or mUrl) and the page title,
     * used when the page cannot handle share itself.
     */
    private ReferenceEntity getLocalShareInfo() {
        int index = mBaseWebView.copyBackForwardList().getCurrentIndex();
        WebHistoryItem current = mBaseWebView.copyBackForwardList().getItemAtIndex(index);

        String url = mUrl;
        if (current != null) {
            url = current.getUrl();
        }

        ReferenceEntity referenceEntity = new ReferenceEntity();
        referenceEntity.type = "share";
        referenceEntity.content = url;
        referenceEntity.title = mTitle;
        referenceEntity.url = url;
        return referenceEntity;
    }

    private final CustomWebChromeClient mWebChromeClient = new CustomWebChromeClient() {
        // The view the page asked to show full screen; non-null while one is displayed.
        private View customView;

        @Override
        @SuppressLint("[ByDesign4.2]BadDomainNameVerifier")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // With cancelPictureSizeLimit set, every chooser request goes to the parent client's
            // chooser.
            if (cancelPictureSizeLimit) {
                return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
            }
            if (fileChooserParams != null) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes.length == 1 && !TextUtils.isEmpty(acceptTypes[0]) && acceptTypes[0].contains("image/*")) {
                    mUploadCallbackAboveL = valueCallback;
                    PhotoSelectedPram photoSelectedPram = new PhotoSelectedPram();
                    photoSelectedPram.needShowMaxImageCount = false;
                    if (!TextUtils.isEmpty(AppSettingManager.getYinpinHostKey())
                            && mUrl.contains(AppSettingManager.getYinpinHostKey())) {

                        photoSelectedPram.filterMinImageWidth = 800;
                        photoSelectedPram.filterMinImageHeight = 800;
                    }
                    startActivityForResult(SimpleImagePickActivity.makeIntent(pageName, photoSelectedPram),
                            22);
                    return true;
                }
            }
            return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }

        // A title from the intent or page config takes priority; the document title is shown only
        // when mTitle is empty.
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            if (TextUtils.isEmpty(mTitle)) {
                mSimpleNavigationView.setTitleText(title);
            }
        }

        // For Android >= 5.0
        @Override
        public void openFileChooserCallBackforAndroid5(ValueCallback<Uri[]> uploadMsg, Intent intent) {
            // The array callback is answered on FILECHOOSER_RESULTCODE_FOR_5 through
            // onActivityResultAboveL.
            mUploadCallbackAboveL = uploadMsg;
            startActivityForResult(Intent.createChooser(intent, "选择文件"),
                    FILECHOOSER_RESULTCODE_FOR_5);
        }

        // Older single-Uri chooser path; answered on FILECHOOSER_RESULTCODE with the intent's data
        // Uri or null.
        @Override
        public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, Intent intent) {
            mUploadMessage = uploadMsg;
            startActivityForResult(Intent.createChooser(intent, "选择文件"),
                    FILECHOOSER_RESULTCODE);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A second full-screen request while one is showing is declined by calling its hide
            // callback at once.
            if (this.customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            this.customView = view;
            this.customView.setFitsSystemWindows(false);
            // 全屏播放时把视图直接加到 DecorView 上
            if (getActivity() != null) {
                ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                decor.addView(this.customView, params);
                // Full-screen playback may rotate freely; onHideCustomView locks back to portrait.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }

        @Override
        public void onHideCustomView() {
            // The view is removed and cleared only while an activity is attached; without one,
            // customView stays set.
            if (this.customView == null) return;
            if (getActivity() != null) {
                ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
                decor.removeView(this.customView);
                this.customView = null;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            super.onHideCustomView();
        }

        // Progress events come often while a page loads, so the inject check runs repeatedly until
        // the page reports its bridge info.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (view != null) {
                checkBridgeInfoInjectState(mBaseWebView, mCurrentPageUrl);
            }
        }
    };

    /**
     * Any download is handed to the system viewer for the URL, and the host activity is finished.
     */
    private final DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
        }
    };

    private final WebViewClient mWebViewClient = new WebViewClient() {

        // Re-checks the bridge on each resource, because scripts that define JSBridge may arrive
        // after the page started.
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            checkBridgeInfoInjectState(mBaseWebView, mCurrentPageUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The new URL is recorded before the inject check so the check authorises the page
            // being loaded, not the previous one.
            updateCurrentPage(url);
            mJSInterface.updateCurrentPageUrl(url);
            checkBridgeInfoInjectState(mBaseWebView, mCurrentPageUrl);
            if (!TextUtils.isEmpty(url)) {
                LogcatUtils.e("WebViewClient onPageStarted " + url);
            }
        }

        @Override
        @SuppressLint("[ByDesign4.2]BadDomainNameVerifier")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String feishuHostKey = AppSettingManager.getYinpinHostKey();

            // Only on pages whose mUrl contains AppSettingManager.getYinpinHostKey(): an Alipay
            // return URL reporting success, or a WeChat wap pay URL, is logged as order
            // information.
            if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(AppSettingManager.getYinpinHostKey()) && mUrl.contains(AppSettingManager.getYinpinHostKey()) && !TextUtils.isEmpty(url)) {
                if (url.contains(feishuHostKey)
                        && url.contains("evvidex_aliwap_return_url")
                        && url.contains("is_success=T")) {
                    LogFacade.yinpinOrderInformation(url, "alipay");
                } else if (url.contains("weixin://wap/pay")) {
                    LogFacade.yinpinOrderInformation(url, "weixinpay");
                }
            }
            if (!TextUtils.isEmpty(url)) {
                LogcatUtils.e("WebViewClient shouldOverrideUrlLoading " + url);
            }

            if (!TextUtils.isEmpty(url) && url.startsWith("bytedance://")) {
                return true;
            }
            // A non-null result means the URL maps to a native page; null means it is a web or
            // external link.
            ReferenceEntity referenceEntity = BridgeUtil.parseWebViewUrl(url);
            if (referenceEntity == null) {
                // Whitelisted URLs are loaded directly while load_url_by_self is unset; handling
                // then continues to the checks below.
                if (needLoadUrlBySelf == -1 && mBaseWebView.matchWhiteList(url)) {
                    loadNewUrl(url);
                }
                try {
                    // Payment-app schemes go to an external app through ACTION_VIEW. If starting
                    // it throws, false is returned and the WebView handles the URL itself.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Debounces repeated taps on the same native link. Example: the same URL at t and
            // t+300 ms opens once; at t+600 ms it opens again.
            if (TextUtils.equals(url, mLastLocalUrl) && System.currentTimeMillis() - mLastTime < 500) {
                return true;
            }
            mLastTime = System.currentTimeMillis();
            mLastLocalUrl = url;
            BridgeUtil.openPageFromType(getActivityContext(), null, referenceEntity, getPageName());
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                LogcatUtils.e("WebViewClient onPageFinished " + url);
            }
            // Hides the loading state and completes the progress bar before the right button and
            // extra info are handled.
            switchLoadingStatus();
            checkBridgeInfoInjectState(mBaseWebView, mCurrentPageUrl);
            super.onPageFinished(view, url);
            if (mBaseWebView != null) {
                // The default right button is installed on the first finished page unless a URL
                // flag or page config already decided it.
                if (!mSetNativeRightBtn && !mJSSetRightBtn) {
                    showDefaultRightBtn();
                    mSetNativeRightBtn = true;
                }
                if (userRefresh && Utils.isConnected(getActivityContext())) {
                    showDefaultRightBtn();
                    mSetNativeRightBtn = true;
                    userRefresh = false;
                }
                // Runs on every finished page, so the extra-info trigger reaches each page that
                // finishes loading.
                handleExtraInfo();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // After a main-frame error, later inject checks and the JS object see about:blank
            // instead of the failed page's URL.
            if (request != null && !request.isForMainFrame()) {
                return;
            }
            updateCurrentPage("about:blank");
            mJSInterface.updateCurrentPageUrl("about:blank");
        }
    };

    /**
     * Offline, the no-connection view is shown and the simulated progress stops. Online, loading
     * finishes, the bar jumps to 100 and mPageLoaded is set, which enables the page back hooks.
     */
    private void switchLoadingStatus() {
        if (!Utils.isConnected(EvviDexApplication.instance())) {
            showNoConnect();
            mProgressBar.setVisibility(View.GONE);
            mWeakHandler.removeMessages(mHandlerMessageProgressUpdate);
            return;
        }
        loadingFinished();
        updateProgress(100);
        mPageLoaded = true;
    }

    /**
     * Success counts only when the timestamp matches mPayStamp. A "payment-course" payment also
     * closes this screen and opens the paid course detail for the event's course id. Failures are
     * answered without the timestamp check: code 1 for a back-press cancel, code 2 otherwise, with
     * the error message when present.
     */
    public void onEventMainThread(WXPaySuccessEvent event) {
        if (event.getTimestamp() == mPayStamp && event.getSuccess()) {
            mWebViewJSBridgeHelper.runWXPayJSCallBack();
            if (TextUtils.equals(event.getFrom(), "payment-course")) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                if (!TextUtils.isEmpty(mUrl)) {
                    UrlParser.parseUrl(mUrl);
                    if (!TextUtils.isEmpty(event.getCourseId())) {
                        startActivity(makeIntent(
                                String.format(Urls.TC_PAID_COURSE_DETAIL, event.getCourseId()), "", pageName));
                    }
                }
            }
        }
        if (!event.getSuccess()) {
            JsonObject jsonObject = new JsonObject();
            if (event.isBackPressed()) {
                jsonObject.addProperty("code", 1);
                jsonObject.addProperty("message", "用户主动取消");
                mWebViewJSBridgeHelper.runWXPayJSCallBack(jsonObject);
            } else {
                jsonObject.addProperty("code", 2);
                if (!TextUtils.isEmpty(event.getErrorMsg())) {
                    jsonObject.addProperty("message", event.getErrorMsg());
                }
                mWebViewJSBridgeHelper.runWXPayJSCallBack(jsonObject);
            }
        }
    }

    /**
     * Copy link and refresh are handled natively; every other button is a share.
     */
    @SuppressLint("[ByDesign4.2]BadDomainNameVerifier")
    private void shareDialogItemClick(ShareDataInfo dataInfo) {
        mDialogFactory.dismissShareDialog();
        boolean needShare = true;
        switch (dataInfo.shareBtnType) {
            case "btn_copy_link":
                needShare = false;
                // Copies the current history URL, or mUrl, and only when it starts with "http".
                String startPageUrl = getLastNetUrl();
                if (TextUtils.isEmpty(startPageUrl)) {
                    startPageUrl = mUrl;
                }
                if (startPageUrl.startsWith("http") || startPageUrl.startsWith("https")) {
                    EvviDexMethod.setTextToClipData(startPageUrl);
                }
                break;
            case "btn_refresh":
                needShare = false;
                refresh();
                break;
        }
        if (needShare && mBaseWebView != null) {
            ReferenceEntity referenceEntity = getLocalShareInfo();

            JsonObject js = new JsonObject();
            js.addProperty("type", "link");
            js.addProperty("native_id", mWebViewJSBridgeHelper.getMShareNativeId());
            js.addProperty("platform", dataInfo.shareBtnType);
            js.addProperty("response_id", mWebViewJSBridgeHelper.getMShareCallBackId());

            // evaluateJavascript returns a JSON string, so quotes are stripped before comparing
            // with "function". If the page has JSBridge.trigger, the click goes to the page as a
            // "share" trigger and mShareClickParam fills in type and platform of its reply;
            // otherwise the kept or local reference is shared natively.
            if (Build.VERSION.SDK_INT >= 19) {
                mBaseWebView.evaluateJavascript("typeof(JSBridge.trigger)", ret -> {
                    if (TextUtils.equals("function", ret.replace("\"", ""))) {
                        mShareClickParam = js;
                        mWebViewJSBridgeHelper.runJSTrigger("share", js);
                    } else {
                        ReferenceEntity shareReference = mShareReference == null ? referenceEntity : mShareReference;
                        ShareUtils.shareReference(BaseHomeWebViewFragment.this, shareReference, dataInfo.shareBtnType);
                    }
                });
            } else {
                // Before API 19 the page cannot be queried, so the native share runs and the
                // "share" trigger is sent as well.
                ReferenceEntity shareReference = mShareReference == null ? referenceEntity : mShareReference;
                ShareUtils.shareReference(BaseHomeWebViewFragment.this, shareReference, dataInfo.shareBtnType);
                mWebViewJSBridgeHelper.runJSTrigger("share", js);
            }
        }
    }

    /**
     * Pauses the WebView with the fragment so page timers and media stop while hidden.
     */
    @Override
    public void onPause() {
        mBaseWebView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mBaseWebView.onResume();
        super.onResume();
    }

    /**
     * The WebView is detached from its parent, stopped and its clients cleared before destroy, so
     * no callback reaches this fragment during teardown.
     */
    @Override
    public void onDestroy() {
        EventObserverUtils.unregisterRewardObserver();
        if (mBaseWebView != null) {
            ViewParent viewParent = mBaseWebView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mBaseWebView);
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
        // EventBus is unregistered after the parent's teardown; the progress messages are removed
        // last so none runs after destroy.
        EventBus.getDefault().unregister(this);
        mWeakHandler.removeMessages(mHandlerMessageProgressUpdate);
    }

    /**
     * Returns false in every case; navigation is done by this method itself, directly or later
     * from a JavaScript callback.
     */
    @Override
    public boolean onBackPressed() {
        // Before the first finished load the page hooks are skipped and the back press acts at
        // once.
        if (mPageLoaded) {
            // With back_prompt on, a page that has JSBridge.trigger gets a "back_prompt" trigger
            // and decides, usually through the prompt dialog; a page without it navigates back
            // directly.
            if (mBackPrompt == 1) {
                mBaseWebView.evaluateJavascript("typeof(JSBridge.trigger)", ret -> {
                    LogcatUtils.e("DData onBackPressed " + ret);
                    if (TextUtils.equals("function", ret.replace("\"", ""))) {
                        JsonObject js = new JsonObject();
                        js.addProperty("native_id", mWebViewJSBridgeHelper.getMBackPromptId());
                        mWebViewJSBridgeHelper.runJSTrigger("back_prompt", js);
                    } else {
                        backPressInner();
                    }
                });
            } else {
                // One-shot left-back: the flag is cleared only when the trigger is actually sent
                // to a page that has JSBridge.trigger.
                if (mDeliverLeftBack) {
                    mBaseWebView.evaluateJavascript("typeof(JSBridge.trigger)", ret -> {
                        if (TextUtils.equals("function", ret.replace("\"", ""))) {
                            mDeliverLeftBack = false;
                            JsonObject js = new JsonObject();
                            js.addProperty("native_id", mWebViewJSBridgeHelper.getLeftBackId());
                            mWebViewJSBridgeHelper.runJSTrigger("leftBack", js);
                        } else {
                            backPressInner();
                        }
                    });
                } else {
                    // When opened with time-update extra info, the page gets an empty id and zero
                    // position before navigating, along with the time-update native id.
                    if (mExtraInfo != null) {
                        String infoType = mExtraInfo.getString("web_extra_info_type", "");
                        switch (infoType) {
                            case EXTRA_INFO_TYPE_TIME_UPDATE:

                                JsonObject js = new JsonObject();
                                js.addProperty("id", "");
                                js.addProperty("position", 0.0F);
                                js.addProperty("native_id", mWebViewJSBridgeHelper.getMTimeUpdateId());

                                mWebViewJSBridgeHelper.runJSTrigger("timeUpdate", js);
                                break;
                        }
                    }
                    backPressInner();
                }
            }
        } else {
            backPressInner();
        }
        return false;
    }

    /**
     * Goes back in WebView history, skipping entries with the same URL as the current one; with no
     * history it finishes the activity.
     */
    private void backPressInner() {
        if (mBaseWebView != null) {
            LogcatUtils.e("WebViewClient onBackPressed canGoBack " + mBaseWebView.canGoBack());
        }
        if (mBaseWebView != null && mBaseWebView.canGoBack()) {
            // Example: history [A, B, B] at index 2. Index 1 is B, the same, so the loop
            // continues; index 0 is A, so it moves by 0 - 2 = -2 to A. With [B, B] at index 1
            // every earlier entry matches, and at i == 1 the parent back handling runs.
            WebBackForwardList backForwardList = mBaseWebView.copyBackForwardList();
            int currentIndex = backForwardList.getCurrentIndex();
            WebHistoryItem phi = backForwardList.getItemAtIndex(currentIndex);
            String url = phi.getUrl();
            LogcatUtils.e("WebViewClient onBackPressed currentUrlIndex " + currentIndex + " current url " + url);
            // 跳过与当前页 url 相同的历史记录
            for (int i = currentIndex; i > 0; i--) {
                int oldIndex = i - 1;
                WebHistoryItem phiOld = backForwardList.getItemAtIndex(oldIndex);
                String oldUrl = phiOld.getUrl();
                LogcatUtils.e("WebViewClient onBackPressed oldIndex " + oldIndex + " old url " + oldUrl);
                if (TextUtils.equals(oldUrl, url)) {
                    if (i == 1) {
                        LogcatUtils.e("WebViewClient super onBackPressed");
                        super.onBackPressed();
                    }
                } else {
                    int backOff = oldIndex - currentIndex;
                    LogcatUtils.e("WebViewClient goBackOrForward to " + backOff);
                    mBaseWebView.goBackOrForward(backOff);
                    break;
                }
            }
        } else {
            Activity activity = getActivity();
            if (getActivity() != null && !getActivity().isFinishing()) {
                Intent launchIntent = null;
                // When this activity is the task root, the app's launch intent is started after
                // finishing so the user lands in the app instead of leaving it.
                if (activity.isTaskRoot()) {
                    launchIntent = ToolUtils.getLaunchIntentForPackage(activity, activity.getPackageName());
                }
                activity.finish();
                if (launchIntent != null) {
                    startActivity(launchIntent);
                    activity.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
                } else {
                    super.onBackPressed();
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        }
    }

    /**
     * Maps known fixed URLs, compared with the URL before enter_from, to analytics page names.
     * Paid-course pages are found by substring of mUrl; the buy page's name depends on
     * AppSettingConsts purchase state. Anything else gets PAGE_NAME_DEFAULT.
     */
    @Override
    public String getPageName() {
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
            pageName = AppSettingConsts.INSTANCE.isBuy() ? "page_pay_course_video_details" : "page_pay_course_details";
        } else if (mUrl.contains("/paid-course/list")) {
            pageName = "page_pay_course_total";
        } else {
            pageName = PAGE_NAME_DEFAULT;
        }
        return pageName;
    }

    @Override
    public void onMainActivityResume(@NonNull String fromTag) {

    }

    @Override
    public void onMainActivityPause(@NonNull String toTag) {

    }

    @Override
    public void reLoad(@NonNull String fromTag, @NonNull String toTag) {

    }

    /**
     * Landscape switches the window to full screen for full-screen playback; portrait forces
     * non-full-screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getActivity() != null) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The page id is mUrl including enter_from, or an empty string when mUrl is empty.
     */
    @NotNull
    @Override
    public String getPageId() {
        if (!TextUtils.isEmpty(mUrl)) {
            return mUrl;
        }
        return "";
    }

    //region progress

    private final int mHandlerMessageProgressUpdate = 1;
    private final boolean mProgressStarted = false;
    /**
     * Simulated progress value grown by appendProgress and sent as each message's arg1.
     */
    private int mCurrentProgress = 0;

    /**
     * Each message shows its progress and schedules the next, so the loop continues until
     * updateProgress(100) or switchLoadingStatus removes the pending message. The loop stops once
     * the activity is gone or finishing.
     */
    @Override
    public void handleMsg(Message message) {
        switch (message.what) {
            case mHandlerMessageProgressUpdate:
                if (getActivity() == null || getActivity().isFinishing() || isDestroyed()) {
                    return;
                }
                updateProgress(message.arg1);
                appendProgress();
                break;
        }
    }

    /**
     * Values from 1 to 99 hide the loading view and show the bar. 0 and 100 stop the loop and hide
     * the bar after 100 ms, but only if it then still reads 100.
     */
    private void updateProgress(int progress) {
        if (progress < 100 && progress > 0) {
            loadingFinished();
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mWeakHandler.removeMessages(mHandlerMessageProgressUpdate);
            mProgressBar.postDelayed(() -> {
                if (getActivity() != null && !getActivity().isFinishing() && !isDestroyed() && mProgressBar.getProgress() == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }, 100);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProgressBar.setProgress(progress, true);
        } else {
            mProgressBar.setProgress(progress);
        }
    }

    /**
     * Each step waits 0 to 299 ms. Growth slows as the value rises: random 0 to 9 up to 75, then
     * 3, then 1 above 90, then 0 above 95. Example: 84, 87, 90, 93, 94, 95, 96, then it stays at
     * 96, so only a finished load shows 100.
     */
    @SuppressLint("[ByDesign7.4]WeakPRNG")
    private void appendProgress() {
        Random random = new Random(System.currentTimeMillis());
        long timeOffset = random.nextInt(300);

        int progressOffset;
        if (mCurrentProgress > 95) {
            progressOffset = 0;
        } else if (mCurrentProgress > 90) {
            progressOffset = 1;
        } else if (mCurrentProgress > 75) {
            progressOffset = 3;
        } else {
            progressOffset = random.nextInt(10);
        }
        mCurrentProgress = mCurrentProgress + progressOffset;
        mWeakHandler.sendMessageDelayed(Message.obtain(mWeakHandler, mHandlerMessageProgressUpdate,
                mCurrentProgress, 0), timeOffset);
    }

    /**
     * Single place that changes mCurrentPageUrl, which gates every bridge inject check.
     */
    private void updateCurrentPage(String url) {
        mCurrentPageUrl = url;
    }

    /**
     * Static and given the view and URL, so callers outside this fragment can use it. Pages
     * failing BridgeUtil.auth get nothing. If JSBridge.appInfo is empty or "null", the app-info
     * script is injected and then the ready notice sent; otherwise only the ready notice is sent.
     * Each call sends the notice.
     */
    public static void checkBridgeInfoInjectState(WebView view, String currentPageUrl) {
        if (!BridgeUtil.auth(currentPageUrl)) {
            return;
        }
        runJavascript(view, "JSBridge.appInfo", jsInfo -> {
            if (TextUtils.isEmpty(jsInfo) || TextUtils.equals("null", jsInfo)) {
                runJavascript(view, getInjectJavascriptString(), injectResult -> runJavascript(view, getNotifyWebBridgeReadyString(), null));
            } else {
                runJavascript(view, getNotifyWebBridgeReadyString(), null);
            }
        });
    }

    /**
     * A null view or empty code does nothing. From KitKat the code runs through evaluateJavascript
     * with the callback; before that it is loaded as a javascript: URL and the callback is never
     * called, so the inject chain stops after its first script.
     */
    private static void runJavascript(WebView view, String code, ValueCallback<String> callback) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(code, callback);
        } else {
            String url = "javascript:" + code;
            view.loadUrl(url);
        }
    }

    //endregion

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // The root view is hidden with the menu, so when the fragment is not the visible one its
        // page takes no space.
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The layout must contain every view ID looked up in initView and setStatusBar.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_base_home_webview;
    }
}
