/*
 * Hosts a WebView page for one event, built by formatting the event id into a URL, and links it to
 * native code through a JavaScript bridge. Page calls reach mJSBridge, which opens pages, closes
 * the activity, starts login, shares and previews images. Sharing is a round trip: with no
 * platform the native share dialog opens; the chosen item is sent to the page through
 * runJSTrigger, and a runNative reply carrying mShareNativeId calls share again with that
 * platform. Login and share results come back through dispatchChange, which reloads the page or
 * runs the stored JavaScript callback.
 */
package com.ss.android.evvidex.feed.controller;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.BaseWebView;
import com.ss.android.evvidex.common.base.JSBridge.BridgeResult;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.base.JSBridge.ImageListModel;
import com.ss.android.evvidex.common.base.JSBridge.JSBridge;
import com.ss.android.evvidex.common.base.JSBridge.JavascriptObject;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.observer.EventObserver;
import com.ss.android.evvidex.common.observer.EventObserverUtils;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.HeaderScrollHelper;

import java.lang.reflect.Type;

import platform.nanoinject.NanoInject;

@PageName("tab_event_vote")
public class EventVoteFragment extends BaseFragment implements Refreshable, EventObserver, HeaderScrollHelper.ScrollableContainer {
    /**
     * Only event_id and event_name are read back, in onCreate; referer is stored but not read in
     * this class.
     */
    public static EventVoteFragment make(String referer, String event_id, String event_name) {
        EventVoteFragment eventVoteFragment = new EventVoteFragment();
        Bundle result = new Bundle();
        result.putString("referer", referer);
        result.putString("event_id", event_id);
        result.putString("event_name", event_name);
        eventVoteFragment.setArguments(result);
        return eventVoteFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_event_vote;
    }

    /**
     * Created with the fragment and handed to the JavascriptObject in onViewCreated.
     */
    protected Handler mHandler = new Handler();
    private BaseWebView mContentWebView;
    private String mEventId;
    private String mEventName;
    private String mEventUrl;
    private JavascriptObject mJSObject;
    /**
     * Without arguments it returns with mEventUrl left null; with an empty event id it finishes
     * the host activity instead of loading anything.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mEventId = bundle.getString("event_id");
        mEventName = bundle.getString("event_name");

        if (TextUtils.isEmpty(mEventId)) {
            getActivity().finish();
            return;
        }
        // TC_EVENT_VOTE_WEB_URL is used as a format string whose single placeholder takes the
        // event id.
        mEventUrl = String.format(Urls.TC_EVENT_VOTE_WEB_URL, mEventId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Sent to the page as native_id in the share trigger, and matched in runNative to route the
     * reply back into share.
     */
    private int mShareNativeId = 10001;
    /**
     * Holds the page's response_id for the pending share; 0 means none, and runJSCallBack ignores
     * values of 0 or less.
     */
    private int mShareCallBackId = 0;

    private String mLastLocalUrl;
    /**
     * Null until the first URL is handled; together with mLastLocalUrl it debounces repeated
     * jumps.
     */
    private Long mLastTime;
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mJSObject.updateCurrentPageUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null entity means the URL is not one the bridge knows, so returning false lets the
            // WebView load it itself.
            ReferenceEntity referenceEntity = BridgeUtil.parseWebViewUrl(url);
            if(referenceEntity == null){
                return false;
            }

            //做下防重复跳转处理
            if(TextUtils.equals(url, mLastLocalUrl) && (System.currentTimeMillis() - mLastTime < 500l)){
                // A repeat of the last handled URL within 500 ms is consumed without opening
                // anything; e.g. handled at t=1000, the same URL at t=1300 gives 300 < 500 and is
                // swallowed, while at t=1600 it opens again.
                return true;
            }
            // Only jumps that actually open update the pair, so swallowed repeats do not extend
            // the window.
            mLastTime = System.currentTimeMillis();
            mLastLocalUrl = url;

            BridgeUtil.openPageFromType(getActivity(), EventVoteFragment.this, referenceEntity, getPageName());
            // Returning true stops the WebView from navigating, since the native page opened
            // instead.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ends the loading state started in firstLoad, showing the offline view when there is
            // no connection.
            if (!Utils.isConnected(getActivity())) {
                showNoConnect();
            } else {
                loadingFinished();
            }

            // App info is injected only into pages that BridgeUtil.auth accepts;
            // evaluateJavascript needs API 19, so older versions run the script through a
            // javascript: URL.
            if(BridgeUtil.auth(url)){
                String setAppInfoJS = BridgeUtil.getSetAppInfoJS();
                if(Build.VERSION.SDK_INT >= 19){
                    mContentWebView.evaluateJavascript(setAppInfoJS, null);
                }else{
                    mContentWebView.loadUrl("javascript:" + setAppInfoJS);
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of subresources are ignored; only a failed main page shows the error view.
            if (!request.isForMainFrame()) {
                return;
            }
            mJSObject.updateCurrentPageUrl("about:blank");
            showError();
        }
    };
    private JSBridge mJSBridge = new JSBridge() {
        @Override
        public void open(BridgeResult<ReferenceEntity> bridgeModel) {
            if(bridgeModel == null || bridgeModel.data == null ){
                return;
            }
            ReferenceEntity referenceEntity = bridgeModel.data;
            BridgeUtil.openPageFromType(getActivity(), EventVoteFragment.this, referenceEntity, getPageName());
        }

        @Override
        public void close(BridgeResult bridgeModel) {
            getActivity().finish();
        }

        // When the user is not logged in it opens the login page and waits for
        // "user_login_success" in dispatchChange, which reloads the page.
        @Override
        public void login(BridgeResult bridgeModel) {
            if(bridgeModel == null){
                return;
            }

            if(!AccountManager.instance().isLogin()){
                ReferenceEntity referenceEntity = new ReferenceEntity();
                referenceEntity.type = "login";
                BridgeUtil.openPageFromType(getActivity(), EventVoteFragment.this, referenceEntity, getPageName());
                EventObserverUtils.registerLoginObserver(EventVoteFragment.this);
            } else {
                pageRefresh(bridgeModel);
            }
        }

        @Override
        public void share(BridgeResult<ReferenceEntity> bridgeModel) {
            if(bridgeModel == null || bridgeModel.data == null){
                return;
            }

            ReferenceEntity share_info = bridgeModel.data;
            // Kept so the page's callback can be run once the share completes.
            mShareCallBackId = bridgeModel.response_id;

            // No platform means the user has not chosen one yet, so the share dialog opens; its
            // choice comes back through shareDialogItemClick.
            if (TextUtils.isEmpty(share_info.platform)) {
                mDialogFactory.showShareWebDialog(mShareDialogItemClickAction);
            } else {
                mDialogFactory.dismissShareDialog();
                ShareUtils.shareReference(EventVoteFragment.this, share_info, share_info.platform);
                // The share observer is registered only when the page asked for a callback.
                if(bridgeModel.response_id > 0) {
                    EventObserverUtils.registerShareObserver(EventVoteFragment.this);
                }
            }
        }

        @Override
        public void preview(BridgeResult<ImageListModel> bridgeResult) {
            if(bridgeResult == null){
                return;
            }
            IntentUtils.startImagePreViewActivity(getActivity(), bridgeResult.data.imageUrls, bridgeResult.data.current, getPageName());
        }

        // Only the share reply is handled: its JSON data is parsed into a ReferenceEntity and
        // passed to share under the stored callback id, so any other native_id is ignored.
        @Override
        public void runNative(BridgeResult<JsonObject> bridgeResult) {
            Gson gson = NanoInject.instance().get(Gson.class);
            int native_id  = bridgeResult.native_id;


            if(native_id == mShareNativeId){
                mDialogFactory.dismissShareDialog();
                Type type = new TypeToken<ReferenceEntity>(){}.getType();
                ReferenceEntity obj = gson.fromJson(bridgeResult.data.toString(), type);
                BridgeResult<ReferenceEntity> result = new BridgeResult<>();
                result.method = "share";
                result.response_id = mShareCallBackId;
                result.data = obj;
                share(result);
            }
        }
    };

    /**
     * mJSObject is created here and is dereferenced by the WebViewClient callbacks, so no page
     * should load before this runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentWebView = (BaseWebView) view.findViewById(R.id.event_vote_webview);
        mContentWebView.setWebViewClient(mWebViewClient);
        mContentWebView.setWebChromeClient(new WebChromeClient());
        mJSObject = new JavascriptObject(mHandler);
        // Calls from the page are forwarded to mJSBridge.
        mJSObject.setJSBridge(mJSBridge);
        // The page reaches the bridge through a JavaScript object named Evvidex.
        mContentWebView.addJavascriptInterface(mJSObject, "Evvidex");
    }

    /**
     * The loading view shown here is closed in onPageFinished; refresh repeats this to reload the
     * same URL.
     */
    @Override
    public void firstLoad() {
        showLoading();
        mContentWebView.loadUrl(mEventUrl);
    }

    @Override
    public void refresh() {
        firstLoad();
    }

    /**
     * Values that are not Strings are ignored; the two actions are checked separately.
     */
    @Override
    public void dispatchChange(String action, Object value) {
        if(value == null || !(value instanceof String)){
            return;
        }

        // Reloads once after login and drops the login observer so later logins do not reload
        // again.
        if(TextUtils.equals("user_login_success", action)){
            refresh();

            EventObserverUtils.unregisterLoginObserver();
        }

        // Reports success to the page, then clears the pending id so a second event does not call
        // back twice.
        if(TextUtils.equals("share_comm_success", action)){
            runJSCallBack(mShareCallBackId);
            EventObserverUtils.unregisterShareObserver();
            mShareCallBackId = 0;
        }
    }

    /**
     * Builds a call such as JSBridge.trigger('share',{"type":"link",...}) from the event name and
     * JSON value.
     */
    private void runJSTrigger(String event, JsonObject value){
        String jsStr = "JSBridge.trigger('"+ event + "'," + value.toString() + ")";
        if(Build.VERSION.SDK_INT >= 19){
            mContentWebView.evaluateJavascript(jsStr, null);
        }else{
            mContentWebView.loadUrl("javascript:" + jsStr);
        }
    }

    /**
     * For id 7 this runs JSBridge.runJs(7,{"code":0,"message":""}), reporting success to the page.
     */
    private void runJSCallBack(int responseId){
        if(responseId <= 0){
            return;
        }

        JsonObject value = new JsonObject();
        value.addProperty("code", 0);
        value.addProperty("message", "");

        String jsStr = "JSBridge.runJs("+ responseId + "," + value.toString() + ")";
        if(Build.VERSION.SDK_INT >= 19){
            mContentWebView.evaluateJavascript(jsStr, null);
        }else{
            mContentWebView.loadUrl("javascript:" + jsStr);
        }
    }

    @Override
    public View getScrollableView() {
        return mContentWebView;
    }

    private ShareDialogFragment.ShareDialogListener mShareDialogItemClickAction = new ShareDialogFragment.ShareDialogListener(){
        @Override
        public void onShareItemClick(ShareDataInfo item) {
            shareDialogItemClick(item);
        }
    };

    /**
     * Sends the chosen platform to the page with mShareNativeId and the pending callback id, so
     * the page's reply can be matched in runNative.
     */
    private void shareDialogItemClick(ShareDataInfo item){
        if(mContentWebView == null){
            return;
        }
        String platform = item.shareBtnType;

        JsonObject value = new JsonObject();
        value.addProperty("type", "link");
        value.addProperty("platform", platform);
        value.addProperty("native_id", mShareNativeId);
        value.addProperty("response_id", mShareCallBackId);

        runJSTrigger("share", value);
    }

    /**
     * Drops the login observer in case the user left before logging in.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventObserverUtils.unregisterLoginObserver();
    }
}
