/*
 * Hosts a remote web page in a BaseWebView inside a swipe-back activity and connects it to native
 * features. onCreate reads the "url" and "title" extras, and initView wires a WebViewClient, a
 * CustomWebChromeClient, a download listener and a JavascriptObject exposed to the page as
 * "Evvidex". That object forwards page calls to mJSBridge, which configures the title bar and
 * opens pages, sharing, image preview, reward and payment flows. Results return to the page
 * through runJSCallBack and runJSTrigger, keyed by response ids kept in fields until
 * dispatchChange receives the matching observer event. The right title-bar button is picked either
 * by the page's config call or, once per activity, by showDefaultRightBtn when a page finishes
 * loading.
 */
package com.ss.android.evvidex.common.app;

import android.annotation.TargetApi;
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.base.BaseWebView;
import com.ss.android.evvidex.common.base.JSBridge.BridgeResult;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.base.JSBridge.ConfigModel;
import com.ss.android.evvidex.common.base.JSBridge.CustomWebChromeClient;
import com.ss.android.evvidex.common.base.JSBridge.ImageListModel;
import com.ss.android.evvidex.common.base.JSBridge.JSBridge;
import com.ss.android.evvidex.common.base.JSBridge.JavascriptObject;
import com.ss.android.evvidex.common.base.JSBridge.PostModel;
import com.ss.android.evvidex.common.base.JSBridge.WXPayModel;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.base.SwipeBackLayout;
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.WebViewRefreshEvent;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.observer.EventObserver;
import com.ss.android.evvidex.common.observer.EventObserverUtils;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.find.controller.FindFragment;
import com.ss.android.evvidex.find.controller.SearchActivity;
import com.ss.android.evvidex.wxapi.WXPayRequestModel;
import com.ss.android.evvidex.wxapi.WXUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import platform.android.util.ToolUtils;
import platform.nanoinject.NanoInject;

/**
 * Refreshable supplies firstLoad and refresh, and EventObserver supplies dispatchChange, through
 * which login, share, reward and payment events come back.
 */
public class RemoteWebViewActivity extends BaseSwipeActivity implements Refreshable, EventObserver {

    /**
     * Request codes that onActivityResult routes on: this one answers the single-Uri upload
     * callback, the next one the Uri-array callback.
     */
    public final int FILECHOOSER_RESULTCODE = 10001;
    public final int FILECHOOSER_RESULTCODE_FOR_5 = 10002;
    /**
     * Created when the activity is constructed and handed to the JavascriptObject built in
     * initView.
     */
    protected Handler mHandler = new Handler();
    private SimpleNavigationView mSimpleNavigationView;
    private BaseWebView mBaseWebView;
    private String mUrl;
    private String mTitle;
    /**
     * Script from BridgeUtil.getSetAppInfoJS, injected into pages accepted by BridgeUtil.auth,
     * both in initView and after every finished page load.
     */
    private String mJavaScriptStr;
    /**
     * Set once onPageFinished has installed the default right button, so later page loads do not
     * install it again.
     */
    private boolean mNativeRightBtnVisiable = false;
    /**
     * Set when the page's config call chose the right button (search, refresh, text or a no_more
     * value of 0 or 1); it stops onPageFinished from installing the default button and stops later
     * no_more values from being applied.
     */
    private boolean mJSSetRightBtn = false;
    private JavascriptObject mJSInterface;
    /**
     * Pending upload callbacks from the chrome client; each is answered once in onActivityResult
     * or onActivityResultAboveL and then set back to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * native_id sent in share triggers; runNative only acts on calls that carry this same id back.
     */
    private int mShareNativeId = 10001;
    /**
     * Response ids supplied by the page; 0 means no callback is pending, and runJSCallBack ignores
     * any id of 0 or below.
     */
    private int mShareCallBackId = 0;
    private int mRewardCallBackId = 0;
    private int mWXPayCallBackId = 0;
    /**
     * Default page name; getPageName recomputes and overwrites it on each call.
     */
    private String pageName = "page_web";

    @Override
    public int getViewLayout() {
        return R.layout.activity_remote_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered at the end of onDestroy; receives WebViewRefreshEvent through
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // Opens the WebView favicon database in the app-private "icons" directory.
        WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no URL to show, so the activity finishes before any view is
        // looked up; onDestroy null-checks the WebView for this case.
        if (bundle == null) {
            finish();
            return;
        }
        // May be null; firstLoad then shows the error view.
        mUrl = bundle.getString("url");
        // A non-empty title here wins over the page's own title, which onReceivedTitle only uses
        // when mTitle is empty.
        mTitle = bundle.getString("title");
        initView();
        firstLoad();
    }

    private void initView() {
        // Hands the loading view to the base class, whose showLoading, showError, showNoConnect
        // and loadingFinished are called by this activity.
        setLoadView(findViewById(R.id.loading_view));
        mSimpleNavigationView = (SimpleNavigationView) findViewById(R.id.navigate_layout);
        mSimpleNavigationView.setTitleText(mTitle);
        mSimpleNavigationView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBaseWebView = (BaseWebView) findViewById(R.id.webview);
        mBaseWebView.setWebViewClient(mWebViewClient);
        mBaseWebView.setDownloadListener(mDownloadListener);
        mBaseWebView.setWebChromeClient(mWebChromeClient);
        // evaluateJavascript exists only from API 19, so this early injection is skipped on older
        // devices; onPageFinished injects the script again, with a javascript: URL fallback there.
        mJavaScriptStr = BridgeUtil.getSetAppInfoJS();
        if (BridgeUtil.auth(mUrl) && Build.VERSION.SDK_INT >= 19) {
            mBaseWebView.evaluateJavascript(mJavaScriptStr, null);
        }
        mJSInterface = new JavascriptObject(mHandler);
        mJSInterface.setJSBridge(mJSBridge);
        // Page scripts reach the bridge through the global "Evvidex"; the JavascriptObject passes
        // the calls on to mJSBridge.
        mBaseWebView.addJavascriptInterface(mJSInterface, "Evvidex");
    }

    /**
     * Default right button: opens the share dialog, whose item taps arrive in
     * shareDialogItemClick.
     */
    private void setRightMoreBtn() {
        mSimpleNavigationView.setRightDrawable(ContextCompat.getDrawable(this, R.drawable.titlebar_more));
        mSimpleNavigationView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogFactory.showShareWebDialog(mShareDialogItemClickAction);
            }
        });
    }

    /**
     * Used after a main-frame load error and when config asks for a "refresh" icon; a tap reloads
     * the current history entry.
     */
    private void setRightRefreshBtn() {
        mSimpleNavigationView.setRightDrawable(ContextCompat.getDrawable(this, R.drawable.titlebar_refresh));
        mSimpleNavigationView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    /**
     * Used on the explore page and when config asks for a "search" icon; opens SearchActivity with
     * a custom enter animation.
     */
    private void setRightSearcheBtn() {
        mSimpleNavigationView.setRightDrawable(ContextCompat.getDrawable(this, R.drawable.titlebar_search));
        mSimpleNavigationView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SearchActivity.makeIntent(RemoteWebViewActivity.this, RemoteWebViewActivity.this);
                startActivity(intent);
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
            }
        });
    }

    /**
     * Text button requested by config. An empty color or "#0" keeps the current color, and a value
     * Color.parseColor rejects throws IllegalArgumentException, which is caught so the text still
     * shows. A tap fires JSBridge.trigger('more',{"native_id":0}) in the page.
     */
    private void setRightTextForJS(String text, String color) {
        mSimpleNavigationView.setRightText(text);
        if (!TextUtils.isEmpty(color) && !TextUtils.equals("#0", color)) {
            try {
                mSimpleNavigationView.setRightTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                // keep the default text color
            }
        }
        mSimpleNavigationView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("native_id", 0);
                runJSTrigger("more", jsonObject);
            }
        });
    }

    @Override
    public void dispatchChange(String event, Object t) {
        // Only String payloads are handled; a null payload also fails the instanceof test.
        if (t == null || !(t instanceof String)) {
            return;
        }
        // After login the current page is reloaded so it can see the new session, and the login
        // observer registered by the bridge's login call is dropped.
        if (TextUtils.equals("user_login_success", event)) {
            refresh();
            EventObserverUtils.unregisterLoginObserver();
        } else if (TextUtils.equals("share_comm_success", event)) {
            runJSCallBack(mShareCallBackId);
            EventObserverUtils.unregisterShareObserver();
            mShareCallBackId = 0;
        } else if (TextUtils.equals("common_reward_success", event)) {
            mDialogFactory.showRewardShareDialog("分享至", mShareDialogItemClickAction);
            runJSCallBack(mRewardCallBackId);
            mRewardCallBackId = 0;
        } else if (TextUtils.equals("wx_pay_success", event)) {
            runJSCallBack(mWXPayCallBackId);
            mWXPayCallBackId = 0;
        }
    }

    /**
     * Builds a trigger call; for example type "share" gives JSBridge.trigger('share',{...}). The
     * type is placed inside single quotes as is, and callers only pass the literals "more" and
     * "share". API 19 and later use evaluateJavascript; older versions run it as a javascript:
     * URL.
     */
    private void runJSTrigger(String type, JsonObject jsonObject) {
        String url = "JSBridge.trigger('" + type + "'," + jsonObject.toString() + ")";
        if (Build.VERSION.SDK_INT >= 19) {
            mBaseWebView.evaluateJavascript(url, null);
        } else {
            mBaseWebView.loadUrl("javascript:" + url);
        }
    }

    /**
     * Ids of 0 or below mean nothing is waiting. The payload always reports success: id 7 gives
     * JSBridge.runJs(7,{"code":0,"message":""}).
     */
    private void runJSCallBack(int type) {
        if (type <= 0) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", 0);
        jsonObject.addProperty("message", "");
        String url = "JSBridge.runJs(" + type + "," + jsonObject.toString() + ")";
        if (Build.VERSION.SDK_INT >= 19) {
            mBaseWebView.evaluateJavascript(url, null);
        } else {
            mBaseWebView.loadUrl("javascript:" + url);
        }
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread; the null check skips events
     * that arrive when initView never ran.
     */
    public void onEventMainThread(WebViewRefreshEvent event) {
        if (mBaseWebView != null) {
            refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled chooser or a missing intent passes null, which tells the WebView no file was
        // picked; the callback is cleared so it is answered only once.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_5) {
            if (null == mUploadCallbackAboveL) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (result != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
            } else {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
            }
        }
    }

    /**
     * Builds the Uri array for the upload callback. Multi-select ClipData items are read first,
     * and a non-null data string then replaces them with one Uri: three clip items and no data
     * string give three Uris, while both present give only the data-string Uri. A cancel or a
     * missing intent delivers null. The callback is cleared afterwards.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE_FOR_5 || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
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
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }


    @Override
    public void firstLoad() {
        showLoading();
        if (TextUtils.isEmpty(mUrl)) {
            showError();
            return;
        }
        if (!mUrl.startsWith("http") && !mUrl.startsWith("https")) {
            showError();
        } else {
            ArrayList<String> keys = new ArrayList<>();
            keys.add("no_head");
            HashMap<String, String> map = Utils.parseUrlParameter(mUrl, keys);
            if (map.containsKey("no_head") && !TextUtils.equals("false", map.get("no_head"))) {
                mSimpleNavigationView.setVisibility(View.GONE);
            } else {
                mSimpleNavigationView.setVisibility(View.VISIBLE);
            }
            mBaseWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void refresh() {
        String indexUrl = getLastNetUrl();
        if (TextUtils.isEmpty(indexUrl)) {
            indexUrl = mUrl;
        }
        if (indexUrl.startsWith("http") || indexUrl.startsWith("https")) {
            mBaseWebView.loadUrl(indexUrl);
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Keeps the JavascriptObject's current page URL in step with each navigation.
            mJSInterface.updateCurrentPageUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs that BridgeUtil.parseWebViewUrl turns into a ReferenceEntity open a native
            // page; any other URL is loaded in this WebView. Returning true in every branch means
            // the WebView never loads a URL on its own here.
            ReferenceEntity entity = BridgeUtil.parseWebViewUrl(url);
            if (entity == null) {
                mBaseWebView.loadUrl(url);
                return true;
            }
            // ignore the same local url opened again within 500 ms
            if (TextUtils.equals(url, mLastLocalUrl) && System.currentTimeMillis() - mLastTime < 500) {
                return true;
            }
            // The time is stored only when an open is accepted. Opening the same URL at 0 ms, 300
            // ms and 600 ms opens it at 0, ignores it at 300, and opens it again at 600, because
            // the timestamp is still 0.
            mLastTime = System.currentTimeMillis();
            mLastLocalUrl = url;
            BridgeUtil.openPageFromType(RemoteWebViewActivity.this, null, entity, getPageName());
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Picks between the no-connection view and the normal finished state from the device's
            // connectivity.
            if (!Utils.isConnected(RemoteWebViewActivity.this))
                showNoConnect();
            else
                loadingFinished();
            // For pages accepted by BridgeUtil.auth, the app info script is added again after each
            // load. On API 19 and later, JSBridge.appInfo is probed and the script is injected
            // again from the callback when the probe returns empty or the string "null"; the
            // script is also queued right after the probe.
            if (BridgeUtil.auth(url)) {
                if (Build.VERSION.SDK_INT >= 19) {
                    mBaseWebView.evaluateJavascript("JSBridge.appInfo", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            if (Build.VERSION.SDK_INT >= 19 && (TextUtils.isEmpty(s) || TextUtils.equals("null", s))) {
                                mBaseWebView.evaluateJavascript(mJavaScriptStr, null);
                            }
                        }
                    });
                    mBaseWebView.evaluateJavascript(mJavaScriptStr, null);
                } else {
                    mBaseWebView.loadUrl("javascript:" + mJavaScriptStr);
                }
            }
            super.onPageFinished(view, url);
            // The default button is installed at most once, and only if the page's config call has
            // not set the button.
            if (mBaseWebView != null && !mNativeRightBtnVisiable && !mJSSetRightBtn) {
                showDefaultRightBtn();
                mNativeRightBtnVisiable = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Errors of subresources such as images or scripts are ignored; only main-frame
            // failures switch to the error state. The platform calls this overload from API 23.
            if (!request.isForMainFrame()) {
                return;
            }
            // The page interface is told it is on about:blank, and the right button becomes
            // refresh so the user can retry.
            mJSInterface.updateCurrentPageUrl("about:blank");
            setRightRefreshBtn();
            showError();
        }

        // Debounce state for shouldOverrideUrlLoading, owned by this client instance.
        private String mLastLocalUrl;
        private long mLastTime;

    };


    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Every download link is handed to an ACTION_VIEW intent, and this activity then
            // finishes with a fade animation.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
        }

    };

    private void showDefaultRightBtn() {
        // The explore URL opened from the find page gets a search button, and the user agreement
        // URL, formatted with the current user id, gets no default button. Every other page gets
        // the more button.
        boolean isExplore = TextUtils.equals(mReferer, PageNameUtils.getName(FindFragment.class)) && TextUtils.equals(mUrl, Urls.TC_EXPLORE_WEB_URL);
        boolean isAgreement = TextUtils.equals(mUrl, String.format(Urls.TK_USER_AGREEMENT_INFO, AccountManager.instance().getUserId()));
        if (isExplore) {
            setRightSearcheBtn();
        } else if (!isAgreement) {
            setRightMoreBtn();
        }
    }

    private String getLastNetUrl() {
        // copyBackForwardList returns a fresh copy on each call. The result is null when there is
        // no current entry or its URL is empty, so callers fall back to mUrl.
        int index = mBaseWebView.copyBackForwardList().getCurrentIndex();
        WebHistoryItem webHistoryItem = mBaseWebView.copyBackForwardList().getItemAtIndex(index);
        if (webHistoryItem != null) {
            String indexUrl = webHistoryItem.getUrl();
            if (TextUtils.isEmpty(indexUrl)) {
                return null;
            }
            return indexUrl;
        } else {
            return null;
        }
    }

    /**
     * Describes the current page for native sharing: the current history URL, or the starting URL
     * when history is empty, serves as both content and url, with mTitle as the title.
     */
    private ReferenceEntity getLocalShareInfo() {
        int index = mBaseWebView.copyBackForwardList().getCurrentIndex();
        WebHistoryItem webHistoryItem = mBaseWebView.copyBackForwardList().getItemAtIndex(index);
        String shareUrl = mUrl;
        if (webHistoryItem != null) {
            shareUrl = webHistoryItem.getUrl();
        }
        ReferenceEntity entity = new ReferenceEntity();
        entity.type = "share";
        entity.content = shareUrl;
        entity.title = mTitle;
        entity.url = shareUrl;
        return entity;
    }

    /**
     * Refresh and copy-link items are handled natively and end here; copy-link copies the current
     * URL only when it starts with http. Any other item is a share platform. Its payload carries
     * type "link", mShareNativeId, the platform and the pending response id, so the page can
     * answer through runNative.
     */
    private void shareDialogItemClick(ShareDataInfo info) {
        mDialogFactory.dismissShareDialog();
        int shouldCallback;
        switch (info.shareBtnType) {
            case "btn_refresh":
                shouldCallback = 0;
                refresh();
                break;
            case "btn_copy_link":
                shouldCallback = 0;
                String indexUrl = getLastNetUrl();
                if (TextUtils.isEmpty(indexUrl)) {
                    indexUrl = mUrl;
                }
                if (indexUrl.startsWith("http") || indexUrl.startsWith("https")) {
                    EvviDexMethod.setTextToClipData(indexUrl);
                }
                break;
            default:
                shouldCallback = 1;
                break;
        }
        if (shouldCallback == 0 || mBaseWebView == null) {
            return;
        }
        final String shareBtnType = info.shareBtnType;
        final ReferenceEntity shareReference = getLocalShareInfo();
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "link");
        jsonObject.addProperty("native_id", mShareNativeId);
        jsonObject.addProperty("platform", info.shareBtnType);
        jsonObject.addProperty("response_id", mShareCallBackId);
        if (Build.VERSION.SDK_INT >= 19) {
            // let the page handle the share when it provides JSBridge.trigger
            mBaseWebView.evaluateJavascript("typeof(JSBridge.trigger)", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    if (TextUtils.equals("function", s.replace("\"", ""))) {
                        runJSTrigger("share", jsonObject);
                    } else {
                        ShareUtils.shareReference(RemoteWebViewActivity.this, shareReference, shareBtnType);
                    }
                }
            });
        } else {
            // Without a way to probe the page on old versions, both the native share and the page
            // trigger run.
            ShareUtils.shareReference(RemoteWebViewActivity.this, shareReference, shareBtnType);
            runJSTrigger("share", jsonObject);
        }
    }

    private ShareDialogFragment.ShareDialogListener mShareDialogItemClickAction = new ShareDialogFragment.ShareDialogListener() {
        @Override
        public void onShareItemClick(ShareDataInfo info) {
            shareDialogItemClick(info);
        }
    };

    /**
     * The chrome client handles titles, file uploads and fullscreen video views.
     */
    private CustomWebChromeClient mWebChromeClient = new CustomWebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title is used only when neither the extras nor a config call supplied one.
            if (TextUtils.isEmpty(mTitle)) {
                mSimpleNavigationView.setTitleText(title);
            }
        }

        @Override
        public void openFileChooserCallBackforAndroid5(ValueCallback<Uri[]> filePathCallback, Intent intent) {
            // The callback is kept until the system chooser returns through onActivityResult with
            // this request code.
            mUploadCallbackAboveL = filePathCallback;
            startActivityForResult(Intent.createChooser(intent, "选择文件"), FILECHOOSER_RESULTCODE_FOR_5);
        }

        @Override
        public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, Intent intent) {
            mUploadMessage = uploadMsg;
            startActivityForResult(Intent.createChooser(intent, "选择文件"), FILECHOOSER_RESULTCODE);
        }


        // Fullscreen view currently added to the decor view; null when none is shown.
        private View customView;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A second request while a view is already shown is dismissed at once through its
            // callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            // Covers the whole window by adding the view to the decor view, and lets the sensor
            // rotate the screen; onConfigurationChanged then sets the fullscreen flags for
            // landscape.
            view.setFitsSystemWindows(false);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            decorView.addView(customView, params);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        @Override
        public void onHideCustomView() {
            // Removes the view and locks the screen back to portrait before letting the base class
            // finish hiding it.
            if (customView == null) {
                return;
            }
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.removeView(customView);
            customView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }

    };

    /**
     * Handlers for bridge calls made by the page; each one ignores a missing result or payload.
     */
    private JSBridge mJSBridge = new JSBridge() {

        @Override
        public void config(BridgeResult<ConfigModel> result) {
            if (null == result || null == result.data) {
                return;
            }
            ConfigModel data = result.data;
            if (null == data) {
                showDefaultRightBtn();
                return;
            }
            boolean isAutoPlay = data.autoPlay;
            if (data.gestureDisable) {
                // take the content out of the swipe-back layout to disable the gesture
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                SwipeBackLayout swipeBackLayout = (SwipeBackLayout) decorView.findViewById(R.id.swipe_back_layout);
                if (swipeBackLayout != null && swipeBackLayout.getChildCount() > 0) {
                    View view = swipeBackLayout.getChildAt(0);
                    if (null != view) {
                        swipeBackLayout.removeView(view);
                        decorView.removeView(swipeBackLayout);
                        decorView.addView(view);
                    }
                }
            }
            if (!TextUtils.isEmpty(data.title)) {
                mTitle = data.title;
                mSimpleNavigationView.setTitleText(data.title);
            }
            if (data.moreInfo != null) {
                if (TextUtils.equals("icon", data.moreInfo.type)) {
                    if (TextUtils.equals(data.moreInfo.value, "search")) {
                        setRightSearcheBtn();
                        mJSSetRightBtn = true;
                    } else if (TextUtils.equals(data.moreInfo.value, "refresh")) {
                        setRightRefreshBtn();
                        mJSSetRightBtn = true;
                    }
                } else if (TextUtils.equals("text", data.moreInfo.type)) {
                    setRightTextForJS(data.moreInfo.value, data.moreInfo.color);
                    mJSSetRightBtn = true;
                }
            }
            if (!mJSSetRightBtn) {
                if (data.no_more == 1) {
                    mJSSetRightBtn = true;
                    mSimpleNavigationView.setRightDrawable(null);
                    mSimpleNavigationView.setRightOnClickListener(null);
                } else if (data.no_more == 0) {
                    mJSSetRightBtn = true;
                    showDefaultRightBtn();
                }
            }
        }

        @Override
        public void open(BridgeResult<ReferenceEntity> result) {
            if (null == result || null == result.data) {
                return;
            }
            ReferenceEntity data = result.data;
            BridgeUtil.openPageFromType(RemoteWebViewActivity.this, null, data, getPageName());
        }

        @Override
        public void close(BridgeResult t) {
            onBackPressed();
        }

        @Override
        public void login(BridgeResult result) {
            if (null == result) {
                return;
            }
            if (!AccountManager.instance().isLogin()) {
                ReferenceEntity entity = new ReferenceEntity();
                entity.type = "login";
                BridgeUtil.openPageFromType(RemoteWebViewActivity.this, null, entity, getPageName());
                EventObserverUtils.registerLoginObserver(RemoteWebViewActivity.this);
            } else {
                pageRefresh(result);
            }
        }

        @Override
        public void share(BridgeResult<ReferenceEntity> result) {
            if (null == result || null == result.data) {
                return;
            }
            ReferenceEntity data = result.data;
            if (TextUtils.isEmpty(data.platform)) {
                mDialogFactory.showShareWebDialog(mShareDialogItemClickAction);
            } else {
                ShareUtils.shareReference(RemoteWebViewActivity.this, data, data.platform);
            }
            if (result.response_id > 0) {
                mShareCallBackId = result.response_id;
                EventObserverUtils.registerShareObserver(RemoteWebViewActivity.this);
            }
        }

        @Override
        public void preview(BridgeResult<ImageListModel> result) {
            if (null == result || null == result.data) {
                return;
            }
            IntentUtils.startImagePreViewActivity(RemoteWebViewActivity.this, result.data.imageUrls, result.data.current, getPageName());
        }

        @Override
        public void reward(BridgeResult<PostModel> result) {
            if (null == result || null == result.data) {
                return;
            }
            LogFacade.clickReward("", result.data.post_id, "", getPageName(), mReferer);
            IntentUtils.startRewardActivity(RemoteWebViewActivity.this, result.data.post_id, getPageName());
            if (result.response_id > 0) {
                mRewardCallBackId = result.response_id;
                EventObserverUtils.registerRewardObserver(RemoteWebViewActivity.this);
            }
        }

        @Override
        public void wxpay(BridgeResult<WXPayModel> result) {
            if (null == result || null == result.data) {
                return;
            }
            WXPayRequestModel wxPayRequestModel = new WXPayRequestModel();
            wxPayRequestModel.appId = result.data.appId;
            wxPayRequestModel.partnerId = result.data.partnerId;
            wxPayRequestModel.prepayId = result.data.prepayId;
            wxPayRequestModel.packageValue = result.data.packageValue;
            wxPayRequestModel.nonceStr = result.data.nonceStr;
            wxPayRequestModel.timeStamp = result.data.timeStamp;
            wxPayRequestModel.sign = result.data.sign;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", "wxpay");
            wxPayRequestModel.extData = jsonObject.toString();
            if (WXUtils.pay(wxPayRequestModel)) {
                if (result.response_id > 0) {
                    EventObserverUtils.registerRewardObserver(RemoteWebViewActivity.this);
                    mWXPayCallBackId = result.response_id;
                }
            }
        }

        @Override
        public void runNative(BridgeResult<JsonObject> result) {
            if (null == result || null == result.data) {
                return;
            }
            Gson gson = NanoInject.instance().get(Gson.class);
            if (result.native_id == mShareNativeId) {
                mDialogFactory.dismissShareDialog();
                Type type = new TypeToken<ReferenceEntity>() {
                }.getType();
                ReferenceEntity entity = gson.fromJson(result.data.toString(), type);
                BridgeResult<ReferenceEntity> referenceBridgeResult = new BridgeResult<>();
                referenceBridgeResult.method = "share";
                referenceBridgeResult.data = entity;
                share(referenceBridgeResult);
            }
        }
    };

    @Override
    public void onPause() {
        // Pauses and resumes the WebView together with the activity.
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
        // The WebView is detached from its parent and its clients are cleared before destroy, so
        // no page callbacks reach the finishing activity. clearCache(true) also removes disk cache
        // files. EventBus is unregistered only after super.onDestroy.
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
    }

    @Override
    public void onBackPressed() {
        // Walks back from the current entry to the nearest one with a different URL and jumps
        // there in one step. For history [A, B, B] at index 2, entry 1 matches B, and entry 0 is
        // A, so goBackOrForward(-2) runs. If every earlier entry has the current URL, the default
        // back action runs when the walk reaches i == 1.
        if (null != mBaseWebView && mBaseWebView.canGoBack()) {
            int index = mBaseWebView.copyBackForwardList().getCurrentIndex();
            String fromUrl = mBaseWebView.copyBackForwardList().getItemAtIndex(index).getUrl();
            // go back to the nearest history entry whose url differs from the current one
            for (int i = index; i > 0; --i) {
                String backUrl = mBaseWebView.copyBackForwardList().getItemAtIndex(i - 1).getUrl();
                if (TextUtils.equals(backUrl, fromUrl)) {
                    if (i == 1) {
                        super.onBackPressed();
                    }
                } else {
                    mBaseWebView.goBackOrForward(i - 1 - index);
                    break;
                }
            }
        } else {
            if (isFinishing()) {
                return;
            }
            Intent launchIntent = null;
            // When this activity is the task root, finishing alone would leave the app. The
            // package's launch intent from ToolUtils is started instead, with its own animation.
            if (isTaskRoot()) {
                String appPackage = getPackageName();
                launchIntent = ToolUtils.getLaunchIntentForPackage(this, appPackage);
            }
            finish();
            if (launchIntent != null) {
                startActivity(launchIntent);
                overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public String getPageName() {
        if (TextUtils.equals(mUrl, Urls.TC_EXPLORE_WEB_URL)) {
            pageName = "page_tag_list";
        } else if (TextUtils.equals(mUrl, Urls.TC_VISION_WEB_URL)) {
            pageName = "page_image";
        } else if (TextUtils.equals(mUrl, Urls.TC_COURSE_WEB_URL)) {
            pageName = "page_course";
        } else if (TextUtils.equals(mUrl, Urls.TC_EVENT_WEB_URL)) {
            pageName = "page_event_list";
        } else if (TextUtils.equals(mUrl, Urls.TC_PHOTO_GROUP_WEB_URL)) {
            pageName = "page_group_list";
        } else if (TextUtils.equals(mUrl, String.format(Urls.TK_USER_AGREEMENT_INFO, AccountManager.instance().getUserId()))) {
            pageName = "page_my_stock";
        } else if (TextUtils.equals(mUrl, String.format(Locale.ENGLISH, Urls.TC_VIDEO_WEB_URL, AccountManager.instance().getUserId()))) {
            pageName = "page_video";
        } else {
            pageName = "page_web";
        }
        return pageName;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape, as during fullscreen video, hides the status bar, and portrait forces it
        // back. Other orientation values leave the flags unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }
}
