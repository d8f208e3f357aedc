/*
 * Shows a web page inside the home tab, with pull-to-refresh, and lets the page call native
 * features through a JavaScript bridge: opening pages, login, sharing, image preview and closing.
 * make() puts the URL in the arguments, onCreate reads it, onViewCreated wires the refresh
 * listener, clients and bridge, and firstLoad loads the page. For sharing, the page calls share
 * with no platform, which opens a dialog. A picked item is sent back to the page as a share
 * trigger tagged mShareNativeId. The page answers through runNative, which calls share again with
 * a platform, and a success event in dispatchChange fires the page callback stored in
 * mShareCallBackId.
 */
package com.ss.android.evvidex.main.controller

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.EvviDexHeaderHelper
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.BaseWebView
import com.ss.android.evvidex.common.base.JSBridge.BridgeResult
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.JSBridge.ImageListModel
import com.ss.android.evvidex.common.base.JSBridge.JSBridge
import com.ss.android.evvidex.common.base.JSBridge.JavascriptObject
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.observer.EventObserver
import com.ss.android.evvidex.common.observer.EventObserverUtils
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.Utils
import platform.android.extension.findViewByIdCompat
import platform.nanoinject.NanoInject

@PageName("tab_home_webview")
class HomeTabWebFragment : BaseFragment(), EventObserver {

    /**
     * Receives calls from the page; it is built in onViewCreated, so the web view clients must not
     * fire before that.
     */
    lateinit var mJSObject: JavascriptObject
    lateinit var mBaseWebView: BaseWebView
    lateinit var swipeLayout: SwipeRefreshLayout
    /**
     * Given to the JavascriptObject when the bridge is built.
     */
    protected var mHandler: Handler = Handler()
    var mUrl: String = ""
    /**
     * Response id of the pending share request; it is kept across the dialog, runNative and the
     * success event, and reset to 0 once the callback has run.
     */
    private var mShareCallBackId = 0
    /**
     * Tagged onto the share trigger sent to the page, and matched in runNative to spot the reply
     * to that trigger.
     */
    private val mShareNativeId = 10001
    private var mLastLocalUrl: String? = null//解决点击太快，导致页面重复打开

    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer, url: String): HomeTabWebFragment {
            val fragment = HomeTabWebFragment()
            val bundle = pageRefer.newBundle()
            bundle.putString("url", url)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty string, which onViewCreated shows as an error and
        // firstLoad skips.
        mUrl = arguments?.getString("url") ?: ""
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_tab_webview
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        assignViews(view)
        return view
    }

    private fun assignViews(view: View) {
        swipeLayout = view.findViewByIdCompat(R.id.home_tab_freshlayout) as SwipeRefreshLayout
        mBaseWebView = view.findViewByIdCompat(R.id.home_tab_webview) as BaseWebView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setLoadView(view.findViewByIdCompat(R.id.loading_view))

        if (TextUtils.isEmpty(mUrl)) {
            showError()
        }

        swipeLayout.setColorSchemeResources(R.color.theme_1)
        // Without a network the spinner is stopped at once; otherwise the original URL is
        // reloaded, not the current page.
        swipeLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (!Utils.isConnected(activity)) {
                    swipeLayout.setRefreshing(false)
                } else {
                    mBaseWebView.loadUrl(mUrl)
                }
            }
        })

        mBaseWebView.setWebViewClient(mWebViewClient)
        mBaseWebView.setWebChromeClient(mWebChromeClient)
        mJSObject = JavascriptObject(mHandler)
        mJSObject.setJSBridge(mJSBridge)
        // Registered under the bridge's own class name, which the page script must use to reach
        // it.
        mBaseWebView.addJavascriptInterface(mJSObject, mJSObject.mJSBridgeClassName)
    }


    /**
     * Routes every navigation itself, injects app info into pages that pass BridgeUtil.auth, and
     * shows the error view on load errors.
     */
    private val mWebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Lets the bridge object know which page is now loading.
            mJSObject.updateCurrentPageUrl(url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, pUrl: String): Boolean {
            val entity = BridgeUtil.parseWebViewUrl(pUrl)
            // A URL that parses into a ReferenceEntity is an in-app link and opens a native page
            // instead of loading.
            if (entity != null) {
                // 拦截内部返回的link url
                if (TextUtils.equals(pUrl, mLastLocalUrl) && System.currentTimeMillis() - mLastTime < 500) {
                    // The same link within 500 ms is dropped; for example, taps at 0 ms and 300 ms
                    // open one page, while a second tap at 600 ms opens another.
                    return true
                }
                mLastTime = System.currentTimeMillis()
                mLastLocalUrl = pUrl
                BridgeUtil.openPageFromType(activity, null, entity, pageName)
            } else {
                // Other URLs load in this web view, with the app's headers only when
                // BridgeUtil.auth accepts the URL.
                if (BridgeUtil.auth(pUrl)) {
                    val headers = EvviDexHeaderHelper.headers()
                    view.loadUrl(pUrl, headers)
                } else {
                    view.loadUrl(pUrl)
                }
            }
            // Always true, so the web view never loads a URL on its own; every load goes through
            // the calls above.
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            if (!Utils.isConnected(activity)) {
                showNoConnect()
            } else {
                loadingFinished()
            }
            // Pages that pass auth get the app-info script after each load; evaluateJavascript
            // needs API 19, so older versions run it as a javascript: URL.
            if (BridgeUtil.auth(url)) {
                val setAppInfoJS = BridgeUtil.getSetAppInfoJS()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mBaseWebView.evaluateJavascript(setAppInfoJS, null)
                } else {
                    mBaseWebView.loadUrl("javascript:" + setAppInfoJS)
                }
            }
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Records about:blank as the current page in the bridge object before the error view
            // is shown.
            mJSObject.updateCurrentPageUrl("about:blank")
            showError()
        }
    }

    /**
     * Time of the last in-app link opened; used with mLastLocalUrl for the 500 ms check.
     */
    private var mLastTime: Long = System.currentTimeMillis()

    private val mWebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // The refresh spinner stops at 95 percent and above, not only at 100.
            if (newProgress >= 95) {
                swipeLayout.isRefreshing = false
            }
            super.onProgressChanged(view, newProgress)
        }
    }

    /**
     * Also used to reload after login and after the dialog's refresh button; an empty URL does
     * nothing.
     */
    override fun firstLoad() {
        if (!TextUtils.isEmpty(mUrl)) {
            mBaseWebView.loadUrl(mUrl)
        }
    }

    /**
     * The JSON is inserted as text, so method "share" with {"type":"link"} runs
     * JSBridge.trigger('share',{"type":"link"}).
     */
    private fun runJSTrigger(method: String, data: JsonObject) {
        val js = "JSBridge.trigger('$method',$data)"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mBaseWebView.evaluateJavascript(js, null)
        } else {
            mBaseWebView.loadUrl("javascript:" + js)
        }
    }

    /**
     * Reports success (code 0, empty message) to the page callback; an id of 0 or below means
     * nothing is waiting, so nothing runs.
     */
    private fun runJSCallBack(pCallBackId: Int) {
        if (pCallBackId > 0) {
            val data = JsonObject()
            data.addProperty("code", 0)
            data.addProperty("message", "")
            val js = "JSBridge.runJs($pCallBackId,$data)"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mBaseWebView.evaluateJavascript(js, null)
            } else {
                mBaseWebView.loadUrl("javascript:" + js)
            }
        }
    }

    /**
     * Handles each bridge method the page can call; requests with no data are ignored.
     */
    private val mJSBridge = object : JSBridge() {
        override fun open(pBridgeResult: BridgeResult<ReferenceEntity>?) {
            if (pBridgeResult == null || pBridgeResult.data == null) {
                return
            }
            val data = pBridgeResult.data
            BridgeUtil.openPageFromType(activity, this@HomeTabWebFragment, data, pageName)
        }

        override fun close(pBridgeResult: BridgeResult<*>) {
            if (activity != null) {
                activity!!.finish()
            }
        }

        // When logged out, opens the login page and listens for login success, which reloads in
        // dispatchChange; when already logged in, reloads now.
        override fun login(pBridgeResult: BridgeResult<*>?) {
            if (pBridgeResult == null) {
                return
            }
            if (!AccountManager.instance().isLogin) {
                val entity = ReferenceEntity()
                entity.type = "login"
                BridgeUtil.openPageFromType(activity, this@HomeTabWebFragment, entity, pageName)
                EventObserverUtils.registerLoginObserver(this@HomeTabWebFragment)
            } else {
                firstLoad()
            }
        }

        // Without a platform, the common share dialog is shown and the id is kept for the later
        // trigger; with a platform, the share runs directly.
        override fun share(pBridgeResult: BridgeResult<ReferenceEntity>?) {
            if (pBridgeResult == null || pBridgeResult.data == null) return
            val data = pBridgeResult.data
            mShareCallBackId = pBridgeResult.response_id
            if (TextUtils.isEmpty(data!!.platform)) {
                mDialogFactory.showShareCommDialog(mShareDialogItemClickAction)
            } else {
                mDialogFactory.dismissShareDialog()
                ShareUtils.shareReference(this@HomeTabWebFragment, data, data.platform)
                // The share observer is only registered when the page wants a callback.
                if (pBridgeResult.response_id > 0) {
                    EventObserverUtils.registerShareObserver(this@HomeTabWebFragment)
                }
            }
        }

        override fun preview(pBridgeResult: BridgeResult<ImageListModel>?) {
            if (pBridgeResult?.data == null) {
                return
            }
            IntentUtils.startImagePreViewActivity(activity, pBridgeResult.data.imageUrls, pBridgeResult.data.current, pageName)
        }

        // Only replies carrying mShareNativeId are handled; they are read as a ReferenceEntity and
        // passed back to share with the stored response id.
        override fun runNative(pBridgeResult: BridgeResult<JsonObject>) {
            val gson = NanoInject.instance().get(Gson::class.java)
            if (pBridgeResult.native_id == mShareNativeId) {
                mDialogFactory.dismissShareDialog()
                val type = object : TypeToken<ReferenceEntity>() {}.type
                val entity = gson.fromJson<ReferenceEntity>(pBridgeResult.data.toString(), type)
                val result = BridgeResult<ReferenceEntity>()
                result.method = "share"
                result.response_id = mShareCallBackId
                result.data = entity
                share(result)
            }

        }

    }


    private val mShareDialogItemClickAction = object : ShareDialogFragment.ShareDialogListener {
        override fun onShareItemClick(info: ShareDataInfo) {
            shareDialogItemClick(info)
        }
    }

    /**
     * The refresh button reloads the page; any other button is sent to the page as a share
     * trigger, whose reply arrives in runNative.
     */
    private fun shareDialogItemClick(shareDataInfo: ShareDataInfo) {
        mDialogFactory?.dismissShareDialog()
        when (shareDataInfo.shareBtnType) {
            "btn_refresh" -> {
                firstLoad()
            }
            else -> {
                if (mBaseWebView != null) {
                    val action = shareDataInfo.shareBtnType
                    val data = JsonObject()
                    data.addProperty("type", "link")
                    data.addProperty("platform", action)
                    data.addProperty("native_id", mShareNativeId)
                    data.addProperty("response_id", mShareCallBackId)
                    runJSTrigger("share", data)
                }
            }
        }
    }

    /**
     * Events whose data is not a String are ignored, whatever their type.
     */
    override fun dispatchChange(eventType: String, data: Any?) {
        if (data == null || data !is String) {
            return
        }
        if (TextUtils.equals("share_comm_success", eventType)) {
            // After a share succeeds, the page callback runs, the observer is removed, and the id
            // is cleared so no second callback can fire.
            runJSCallBack(mShareCallBackId)
            EventObserverUtils.unregisterShareObserver()
            mShareCallBackId = 0
        } else if (TextUtils.equals("user_login_success", eventType)) {
            // After login, the page reloads and the login observer is removed.
            firstLoad()
            EventObserverUtils.unregisterLoginObserver()
        }
    }

    /**
     * The page name is the loaded URL, so pages opened from here report it as their source.
     */
    override val pageName: String get() {
        return mUrl
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
