/*
 * Serves calls that script in an activity's web view makes through the bridge, by overriding its
 * handlers and sending replies back by response id. Most handlers decode the request's data and do
 * native work directly, such as opening pages, previews, downloads, HTTP fetches, and device or
 * account info. Others pass the data to one of the nullable action fields that the hosting
 * activity sets. Share, reward and pay requests store their response id in a field; the host later
 * calls the matching run...JSCallBack method, which replies with that id and resets it to the
 * default 0. Replies built here are JSON strings serialized with a Gson instance from NanoInject.
 */
package com.ss.android.evvidex.common.base.webview

import android.Manifest
import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountGalleryInfo
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AccountRedDotInfo
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseWebView
import com.ss.android.evvidex.common.base.JSBridge.AppPayModel
import com.ss.android.evvidex.common.base.JSBridge.AppTTRdModel
import com.ss.android.evvidex.common.base.JSBridge.BridgeResult
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.JSBridge.ConfigModel
import com.ss.android.evvidex.common.base.JSBridge.ImageListModel
import com.ss.android.evvidex.common.base.JSBridge.JSBridge
import com.ss.android.evvidex.common.base.JSBridge.JSBridgeApiParamModel
import com.ss.android.evvidex.common.base.JSBridge.JSBridgeBackPromptParam
import com.ss.android.evvidex.common.base.JSBridge.JSBridgeDomainInfoModel
import com.ss.android.evvidex.common.base.JSBridge.JSBridgeFetchParamModel
import com.ss.android.evvidex.common.base.JSBridge.JSBridgeGetApi
import com.ss.android.evvidex.common.base.JSBridge.JSBridgeGetDeviceInfoModel
import com.ss.android.evvidex.common.base.JSBridge.JSBridgeSiteInfoModel
import com.ss.android.evvidex.common.base.JSBridge.NotificationModel
import com.ss.android.evvidex.common.base.JSBridge.PostModel
import com.ss.android.evvidex.common.base.JSBridge.WXPayModel
import com.ss.android.evvidex.common.base.SwipeBackLayout
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.PhoneCardModel
import com.ss.android.evvidex.common.model.bean.SaveBlockChainModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.DirectoryUtil
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.WallpaperUtil
import com.ss.android.evvidex.detail.controller.BlogDetailCollectionActivity
import com.ss.android.evvidex.detail.controller.PicBlogPicDetailActivity
import com.ss.android.evvidex.detail.model.RefreshCirclePageEvent
import com.ss.android.evvidex.detail.model.RefreshCollectionDetailEvent
import com.ss.android.evvidex.dynamic.model.DynamicHttpAgent
import com.ss.android.evvidex.dynamic.model.NewsTotalResponseHandler
import com.ss.android.evvidex.dynamic.model.NewsTotalResultModel
import com.ss.android.evvidex.equity.BlockchainCochainDelegate
import com.ss.android.evvidex.main.model.NewMoneyRewardEvent
import com.ss.android.evvidex.privacy.PrivacyDeviceInfoRecord
import com.ss.android.evvidex.publish.controller.PreviewVideoActivity
import com.ss.android.evvidex.publish.model.AutoMediaScanner
import com.ss.android.evvidex.wxapi.WXPayRequestModel
import de.greenrobot.event.EventBus
import java.io.File
import platform.android.util.ToastUtils
import platform.http.HttpAgent
import platform.http.HttpMethod
import platform.http.RequestParams
import platform.http.responsehandler.SimpleStringResponseHandler
import platform.http.result.FailedResult
import platform.nanoinject.NanoInject
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * Holds the host activity and its web view; the web view may be null, in which case runJSTrigger
 * skips the script and the other replies pass the null view on unchanged.
 */
class WebViewJSBridgeHelper constructor(var mActivity: BaseActivity, var mBaseWebView: BaseWebView?) : JSBridge() {
    /**
     * Response id that means no callback is pending. The stored share, reward and pay ids are
     * reset to it after replying, and a request carrying it does not overwrite a stored id.
     */
    val CALLBACK_ID_DEFAULT: Int = 0
    /**
     * The host sets these action fields, and each is invoked only when non-null, so an unset
     * action turns its bridge request into a no-op apart from any reply the handler sends itself.
     */
    var jsConfigAction: Action1<ConfigModel>? = null
    var jsOpenTTAdAction: Action2<AppTTRdModel, Int>? = null
    var jsBackPromptAction: Action1<JSBridgeBackPromptParam>? = null
    var jsTimeUpdateAction: Action1<JsonObject>? = null
    var jsRefreshAction: Action0? = null
    var jsCloseAction: Action0? = null
    var jsLoginAction: Action0? = null
    var jsWXPayAction: Action3<WXPayRequestModel, Int, WXPayModel>? = null
    var feishuAuthAction: Action0? = null
    var leftBackAction: Action0? = null
    var phoneDialogShowAction: Action1<ArrayList<String>>? = null

    /**
     * mShareNativeId, mBackPromptId and mTimeUpdateId are compared with result.native_id in
     * runNative; any other id falls through without effect.
     */
    val mShareNativeId = 10001
    val mBackPromptId = 10002
    val mTimeUpdateId = 10003  //视频播放进度监测通道
    val leftBackId = 10004

    /**
     * Pending response ids saved by share, reward and wxpay until the host reports completion; a
     * later request with a non-default id replaces the earlier one, so only the latest request
     * gets the reply.
     */
    var mShareCallBackId = CALLBACK_ID_DEFAULT
    private var mRewardCallBackId = CALLBACK_ID_DEFAULT
    private var mWXPayCallBackId = CALLBACK_ID_DEFAULT
    var jsShareAction: Action2<ReferenceEntity, Int>? = null
    var jsRewardAction: Action2<PostModel, Int>? = null

    /**
     * Applies the page config and then passes the model to jsConfigAction. When gestureDisable is
     * set, it unwraps the activity's SwipeBackLayout by moving the layout's first child up into
     * the decor view, so the content is no longer wrapped by swipe-back.
     */
    override fun config(result: BridgeResult<ConfigModel>?) {
        var configModel : ConfigModel? = null
        if (result != null && result.data != null) {
            configModel = result.data
            if (configModel != null) {
                if (configModel.gestureDisable) {
                    val activityDecor = mActivity.window.decorView
                    // findViewById and removeView need the decor to be a ViewGroup; otherwise
                    // activityRoot is null and the unwrap is skipped.
                    val activityRoot = if (activityDecor is ViewGroup) activityDecor else null
                    val backLayout = activityRoot?.findViewById<SwipeBackLayout>(R.id.swipe_back_layout);
                    if (backLayout != null && backLayout!!.childCount > 0) {
                        val child = backLayout!!.getChildAt(0)
                        if (child != null) {
                            // A view can have only one parent, so the child is detached from
                            // backLayout before it is added to the root; the layout itself is
                            // dropped so only the content stays in the window.
                            backLayout!!.removeView(child)
                            activityRoot?.removeView(backLayout)
                            activityRoot?.addView(child)
                        }
                    }
                }
                val configAction = jsConfigAction
                configAction?.action(configModel)
            }
        }
    }

    /**
     * Opens a native page chosen by the entity's type through BridgeUtil, then replies at once
     * with the request's response id; null data does nothing and sends no reply.
     */
    override fun open(result: BridgeResult<ReferenceEntity>?) {
        if (result != null && result.data != null) {
            val referenceEntity = result.data
            BridgeUtil.openPageFromType(mActivity, null, referenceEntity, mActivity.pageName)
            runJSCallBack(mBaseWebView, result.response_id)
        }
    }

    override fun pageRefresh(pBridgeResult: BridgeResult<*>?) {
        jsRefreshAction?.action()
    }

    override fun close(result: BridgeResult<*>) {
        jsCloseAction?.action()
    }

    /**
     * A null result is ignored; any non-null one triggers jsLoginAction whatever its data.
     */
    override fun login(result: BridgeResult<*>?) {
        if (result != null) {
            jsLoginAction?.action()
        }
    }

    /**
     * Hands the share entity to the host; the response id is kept in mShareCallBackId so
     * runShareJSCallBack can reply once sharing ends.
     */
    override fun share(result: BridgeResult<ReferenceEntity>?) {
        if (result != null && result.data != null) {
            jsShareAction?.action(result!!.data, result.response_id)
            if (result.response_id != CALLBACK_ID_DEFAULT) {
                mShareCallBackId = result.response_id
            }
        }
    }

    override fun preview(result: BridgeResult<ImageListModel>?) {
        if (result?.data != null) {
            // A now_page of 0 or less opens the preview without courseParams; for example,
            // now_page 2 passes them along.
            if (result.data.courseParams.now_page <= 0) {
                IntentUtils.startImagePreViewActivity(mActivity, result.data.imageUrls, result.data.current, mActivity.pageName)
            } else {
                IntentUtils.startImagePreViewActivity(mActivity, result.data.imageUrls, result.data.current, mActivity.pageName, result.data.courseParams)
            }
        }
    }

    override fun reward(result: BridgeResult<PostModel>?) {
        if (result != null && result.data != null) {
            // Logs the reward click with empty strings in the first and third arguments, before
            // handing the post to the host.
            LogFacade.clickReward("", result!!.data.post_id, "", mActivity.pageName, mActivity.pageRefer)
            jsRewardAction?.action(result!!.data, result.response_id)
            if (result.response_id != CALLBACK_ID_DEFAULT) {
                mRewardCallBackId = result.response_id
            }
        }
    }

    /**
     * Copies the page's pay fields into a WXPayRequestModel and builds extData JSON from the
     * timestamp, a type and an optional course_id. The host action receives the request, the
     * response id and the raw model.
     */
    override fun wxpay(result: BridgeResult<WXPayModel>?) {
        if (result != null && result.data != null) {
            val model = WXPayRequestModel()
            val wxPayModel = result.data
            model.appId = wxPayModel!!.appId
            model.partnerId = wxPayModel!!.partnerId
            model.prepayId = wxPayModel!!.prepayId
            model.packageValue = wxPayModel!!.packageValue
            model.nonceStr = wxPayModel!!.nonceStr
            model.timeStamp = wxPayModel!!.timeStamp
            model.sign = wxPayModel!!.sign
            var extObj = JsonObject()
            extObj.addProperty("timestamp", model.timeStamp)
            // A null or blank from sets the type to "wxpay"; for example, from "vip" gives
            // {"timestamp":...,"type":"vip"}.
            if (wxPayModel.from == null || wxPayModel.from!!.isBlank()) {
                extObj.addProperty("type", "wxpay")
            } else {
                extObj.addProperty("type", wxPayModel.from)
            }
            // course_id is added only when courseId is non-blank; otherwise the key is absent from
            // extData.
            if (wxPayModel.courseId != null && !wxPayModel.courseId!!.isBlank()) {
                extObj.addProperty("course_id", wxPayModel.courseId)
            }
            model.extData = extObj.toString()
            jsWXPayAction?.action(model, result.response_id, result.data)
            if (result.response_id != CALLBACK_ID_DEFAULT) {
                mWXPayCallBackId = result.response_id
            }
        }
    }

    /**
     * Acts only when imageId is non-empty. A "pay" with price 0 replies at once, and "download"
     * fetches the wallpaper, then shows a toast and replies. A "pay" with a price, or any other
     * type, sends no reply.
     */
    override fun appPay(result: BridgeResult<AppPayModel>) {
        var imageId = result.data!!.imageId
        if (!TextUtils.isEmpty(imageId)) {
            var type = result.data!!.type
            if (TextUtils.equals("pay", type) && result.data!!.price == 0) {
                this.runJSCallBack(mBaseWebView, result.response_id)
            } else if (TextUtils.equals("download", type)) {
                // The image id is substituted into a fixed download URL pattern.
                val url = String.format("https://appbeta.photo-app.example/photo/%s/download-wall-paper/", imageId)
                WallpaperUtil.downloadPhoto(mActivity, url, object : Action0 {
                    override fun action() {
                        ToastUtils.show("壁纸已成功保存到本地相册", Toast.LENGTH_LONG)
                        // After a download, the reply is skipped for the default id 0, while the
                        // free-pay branch calls runJSCallBack whatever the id.
                        if (result.response_id != CALLBACK_ID_DEFAULT) {
                            runJSCallBack(mBaseWebView, result.response_id)
                        }
                    }
                })
            }
        }
    }

    /**
     * Forwards the model and its response id to jsOpenTTAdAction; the reply comes later, when the
     * host calls runOpenTTRdJSCallBack.
     */
    override fun openTTRd(result: BridgeResult<AppTTRdModel>?) {
        if (result != null && result.data != null) {
            jsOpenTTAdAction?.action(result.data, result.response_id)
        }
    }

    /**
     * Dispatches on native_id. Share dismisses the share dialog and re-parses the data as a
     * ReferenceEntity for jsShareAction; unlike share(), it does not store the id in
     * mShareCallBackId. Back prompt parses a JSBridgeBackPromptParam and only prints any error.
     * Time update is forwarded to timeUpdate.
     */
    override fun runNative(result: BridgeResult<JsonObject>) {
        val gson = NanoInject.instance().get(Gson::class.java)
        if (result.native_id == mShareNativeId) {
            mActivity.mDialogFactory.dismissShareDialog()
            // TypeToken gives Gson the target type; the JsonObject is turned back into text and
            // parsed again into the entity.
            val type = object : TypeToken<ReferenceEntity>() {}.type
            val referenceEntity: ReferenceEntity? = gson.fromJson(result.data.toString(), type)
            jsShareAction?.action(referenceEntity!!, result.response_id)
        } else if (result.native_id == mBackPromptId) {
            try {
                val type = object : TypeToken<JSBridgeBackPromptParam>() {}.type
                val param: JSBridgeBackPromptParam? = gson.fromJson(result.data.toString(), type)
                jsBackPromptAction?.action(param!!)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        } else if (result.native_id == mTimeUpdateId) {
            timeUpdate(result)
        }
    }

    /**
     * Runs an HTTP request for the page and replies with a JSON string, using response id 0 when
     * none is given. Methods other than GET or POST, or a blank url, send no request and so no
     * reply.
     */
    override fun fetch(paramModelBridgeResult: BridgeResult<JSBridgeFetchParamModel>?) {
        super.fetch(paramModelBridgeResult)
        val callbackId = paramModelBridgeResult?.response_id ?: 0
        paramModelBridgeResult?.data?.let { it ->
            val handler = object : SimpleStringResponseHandler() {

                override fun success(str: String?) {
                    try {
                        // The body must parse to a JSON object; an array, a primitive or invalid
                        // text throws, which is only printed, so the page gets no reply.
                        val element = JsonParser().parse(str)
                        val jsonObj = element.asJsonObject
                        val jsonRoot = JsonObject()
                        jsonRoot.add("data", jsonObj)
                        // jsonRoot was just created holding only data, so both checks add their
                        // defaults; a body of {"a":1} replies
                        // {"data":{"a":1},"code":0,"message":""}.
                        if (!jsonRoot.has("code")) {
                            jsonRoot.addProperty("code", 0)
                        }
                        if (!jsonRoot.has("message")) {
                            jsonRoot.addProperty("message", "")
                        }
                        runStringJSCallback(mBaseWebView, callbackId, jsonRoot.toString())
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }

                // On failure the page gets code 1 and the message from getErrorResultMessage,
                // after the base handler's own failure handling.
                override fun failed(r: FailedResult) {
                    super.failed(r)
                    val errorMsg = EvviDexMethod.getErrorResultMessage(r)
                    val rootJson = JsonObject()
                    rootJson.addProperty("code", 1)
                    rootJson.addProperty("message", errorMsg)
                    runStringJSCallback(mBaseWebView, callbackId, rootJson.toString())
                }

            }
            // The common parameters become a string map by serializing them to JSON and parsing
            // them back; only POST sends them, as the query string, while GET sends only dataMap.
            val gson = NanoInject.instance().get(Gson::class.java)
            val type = object : TypeToken<Map<String, String>>() {}.type
            val paramMap: Map<String, String> = gson.fromJson(gson.toJson(getFetchCommonPostParam()), type)
            // The method is compared ignoring case, so "get" and "GET" both match.
            if (it.method != null && it.method.equals("GET", true)) {
                if (!it.url.isNullOrBlank()) {
                    HttpAgent.get(it.url!!, it.dataMap, handler)
                }
            } else if (it.method != null && it.method.equals("POST", true)) {
                if (!it.url.isNullOrBlank()) {
                    val request = RequestParams.Builder()
                            .url(it.url!!)
                            .method(HttpMethod.POST)
                            .urlQuery(paramMap)
                            .urlEncodedForm(it.dataMap)
                            .build()
                    HttpAgent.execute(request, handler)
                }
            }
        }
    }

    /**
     * Replies with the common client parameters wrapped in JSBridgeGetApi, using response id 0
     * when the request is null.
     */
    override fun getApiParam(result: BridgeResult<JSBridgeApiParamModel>?) {
        super.getApiParam(result)
        val gson = NanoInject.instance().get(Gson::class.java)
        val getApi = JSBridgeGetApi<JSBridgeGetApi.JSBridgeGetApiResponse>()
        val getApiResponse = getFetchCommonPostParam()
        getApi.data = getApiResponse
        runStringJSCallback(mBaseWebView, result?.response_id ?: 0, gson.toJson(getApi))
    }

    /**
     * Asks PrivacyDeviceInfoRecord for the record covering the requested time, defaulting to 7
     * when absent, and replies from its callback with the result's toString wrapped in
     * JSBridgeGetApi.
     */
    override fun getDeviceInfo(pBridgeResult: BridgeResult<JSBridgeGetDeviceInfoModel>?) {
        super.getDeviceInfo(pBridgeResult)
        PrivacyDeviceInfoRecord.getApiRecord(pBridgeResult?.data?.time ?: 7) {
            val gson = NanoInject.instance().get(Gson::class.java)
            val getApi = JSBridgeGetApi<String>()
            getApi.data = it.toString()
            runStringJSCallback(mBaseWebView, pBridgeResult?.response_id ?: 0, gson.toJson(getApi))
        }
    }

    /**
     * Unlike the runNative back-prompt path, the data here is passed on without parsing or error
     * catching.
     */
    override fun backPrompt(param: BridgeResult<JSBridgeBackPromptParam>?) {
        super.backPrompt(param)
        if (param != null) {
            jsBackPromptAction?.action(param.data)
        }
    }

    /**
     * Builds the shared client parameters used by fetch for POST queries and by getApiParam;
     * deviceModel joins manufacturer and model with a space, so "Acme" and "X1" give "Acme X1".
     */
    private fun getFetchCommonPostParam(): JSBridgeGetApi.JSBridgeGetApiResponse {
        val getApiResponse = JSBridgeGetApi.JSBridgeGetApiResponse()
        getApiResponse.versionCode = EvviDexAppContext.getVersion()
        getApiResponse.deviceId = AppSettingManager.instance().deviceId
        getApiResponse.userId = AccountManager.instance().userId
        getApiResponse.osVersion = Build.VERSION.RELEASE
        getApiResponse.installId = AppSettingManager.installId
        getApiResponse.channel = EvviDexAppContext.getChannel()
        getApiResponse.deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}"
        return getApiResponse
    }

    /**
     * Handles page notifications by type; any type other than the two below is ignored.
     */
    override fun notify(pBridgeResult: BridgeResult<NotificationModel>?) {
        pBridgeResult?.let { result ->
            val model = result.data
            when (model.type) {
                "tag_add2collection" -> {
                    // Both ids must be non-empty before any refresh event is posted over EventBus.
                    // When the referrer is the picture detail screen, only the collection detail
                    // is refreshed; otherwise the circle page's "recommend" and "new" lists are
                    // refreshed too.
                    if (model.tagId.isNotEmpty() && model.collectionId.isNotEmpty()) {
                        if (mActivity.pageRefer == PageNameUtils.getName(PicBlogPicDetailActivity::class.java)) {
                            EventBus.getDefault().post(RefreshCollectionDetailEvent(model.collectionId, model.tagId, mActivity.pageRefer))
                        } else {
                            EventBus.getDefault().post(RefreshCollectionDetailEvent(model.collectionId, model.tagId, mActivity.pageRefer))
                            EventBus.getDefault().post(RefreshCirclePageEvent(model.tagId, "", "recommend"))
                            EventBus.getDefault().post(RefreshCirclePageEvent(model.tagId, "", "new"))
                        }

                        // Any value other than "N", empty included, leads to navigation: for the
                        // listed referrers this activity finishes, and for all others the
                        // collection detail screen opens.
                        if (model.needPopBack != "N") {
                            when (mActivity.pageRefer) {
                                "tab_topic_recommend", "tab_tag_recommend", "tab_equip_hot", PageNameUtils.getName(PicBlogPicDetailActivity::class.java) -> {
                                    mActivity.finish()
                                }
                                else -> {
                                    val intent = BlogDetailCollectionActivity.makeIntent(mActivity, mActivity.pageName, model.collectionId, model.tagId)
                                    mActivity.startActivity(intent)
                                }
                            }

                        }
                    }
                }
                "tag_refresh" -> {
                    // Refreshes the one circle page list named by position, and only when both
                    // tagId and position are given.
                    if (model.tagId.isNotEmpty() && model.position.isNotEmpty()) {
                        EventBus.getDefault().post(RefreshCirclePageEvent(model.tagId, "", model.position))
                    }
                }
                else -> {
                }
            }

        }
    }

    /**
     * Forwards playback progress data to jsTimeUpdateAction; this is reached both directly and
     * through runNative with mTimeUpdateId.
     */
    override fun timeUpdate(pBridgeResult: BridgeResult<JsonObject>?) {
        super.timeUpdate(pBridgeResult)
        if (pBridgeResult != null && pBridgeResult.data != null) {
            jsTimeUpdateAction?.action(pBridgeResult.data)
        }
    }

    /**
     * Called by the host after a share ends; it replies with the saved id and clears it, so a
     * second call passes the default id 0.
     */
    fun runShareJSCallBack() {
        runJSCallBack(mBaseWebView, mShareCallBackId)
        mShareCallBackId = CALLBACK_ID_DEFAULT
    }

    fun runRewardJSCallBack() {
        runJSCallBack(mBaseWebView, mRewardCallBackId)
        mRewardCallBackId = CALLBACK_ID_DEFAULT
    }

    fun runWXPayJSCallBack() {
        runJSCallBack(mBaseWebView, mWXPayCallBackId)
        mWXPayCallBackId = CALLBACK_ID_DEFAULT
    }

    /**
     * Failure variant that sends wxPayFailData with the saved id, then clears the id as the plain
     * variant does.
     */
    fun runWXPayJSCallBack(wxPayFailData: JsonObject) {
        runJSCallBack(mBaseWebView, mWXPayCallBackId, wxPayFailData)
        mWXPayCallBackId = CALLBACK_ID_DEFAULT
    }

    /**
     * The id given to jsOpenTTAdAction is not stored here; the caller passes it back in.
     */
    fun runOpenTTRdJSCallBack(ttadCallBackId: Int) {
        runJSCallBack(mBaseWebView, ttadCallBackId)
    }

    /**
     * Calls JSBridge.trigger in the page with the method name quoted and the JSON inlined as a
     * literal. Method "pay" with {"ok":1} gives JSBridge.trigger('pay',{"ok":1}); the name is not
     * escaped, so it must not hold a single quote.
     */
    fun runJSTrigger(method: String, data: JsonObject) {
        val url = "JSBridge.trigger('$method',$data)"
        LogcatUtils.e(">>> runJSTrigger: $url")
        // WebView.evaluateJavascript exists from API 19; older versions run the same script
        // through a javascript: URL.
        if (Build.VERSION.SDK_INT >= 19) {
            mBaseWebView?.evaluateJavascript(url, null)
        } else {
            mBaseWebView?.loadUrl("javascript:$url")
        }
    }

    override fun feishuAuthSuccess() {
        super.feishuAuthSuccess()
        feishuAuthAction?.action()
    }

    override fun leftBack() {
        super.leftBack()
        leftBackAction?.action()
    }

    /**
     * Fills site info only for a logged-in account; when logged out, the reply carries a
     * JSBridgeSiteInfoModel with nothing set here.
     */
    override fun getSiteInfo(result: BridgeResult<JSBridgeApiParamModel>?) {
        super.getSiteInfo(result)
        val gson = NanoInject.instance().get(Gson::class.java)
        val getSiteInfo = JSBridgeGetApi<JSBridgeSiteInfoModel>()
        val siteInfo = JSBridgeSiteInfoModel()
        if (AccountManager.instance().isLogin) {
            siteInfo.icon = AccountManager.instance().icon
            siteInfo.name = AccountManager.instance().userName
            // A null userInfo or openId yields an empty siteId.
            siteInfo.siteId = AccountManager.galleryInfo.userInfo?.openId ?: ""
        }
        getSiteInfo.data = siteInfo

        runStringJSCallback(mBaseWebView, result?.response_id ?: 0, gson.toJson(getSiteInfo))
    }

    /**
     * Replies with the domain configured in AppSettingManager, using response id 0 when the
     * request is null.
     */
    override fun getDomainInfo(result: BridgeResult<JSBridgeApiParamModel>?) {
        super.getDomainInfo(result)
        val gson = NanoInject.instance().get(Gson::class.java)
        val getDomainInfo = JSBridgeGetApi<JSBridgeDomainInfoModel>()
        val domainInfo = JSBridgeDomainInfoModel()
        domainInfo.domain = AppSettingManager.domain
        getDomainInfo.data = domainInfo
        runStringJSCallback(mBaseWebView, result?.response_id ?: 0, gson.toJson(getDomainInfo))
    }

    override fun appScore() {
        super.appScore()
        // Skipped while the activity is finishing, so no dialog is attached to a closing window.
        if (!mActivity.isFinishing) {
            mActivity.mDialogFactory.showScoreDialog(mActivity.pageName)
        }
    }

    /**
     * Saves pictures only after write-storage permission is granted. It downloads each URL in
     * urls, or, when urls is empty, decodes each entry of images on a background thread and writes
     * it to the DCIM path. A denied permission shows a centered toast instead.
     */
    override fun downloadPic(pBridgeResult: BridgeResult<ReferenceEntity>?) {
        super.downloadPic(pBridgeResult)
        pBridgeResult?.let { result ->
            val data = result.data ?: return@let
            mActivity.permissionDelegate.checkAndRequestOnAllGranted(mActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (it) {
                    if (data.urls.isNotEmpty()) {
                        // Counter shared by the per-URL completion callbacks; showDownLoadToast
                        // shows its toast only when the counter reaches the URL count, for example
                        // on the third completion of three.
                        var downloadPicNum = 0
                        data.urls.forEach { url ->
                            WallpaperUtil.downloadPhoto(EvviDexApplication.instance(), url, object : Action0 {
                                override fun action() {
                                    showDownLoadToast(++downloadPicNum, data.urls.size, data.successToast)
                                }
                            }, true)
                        }
                    } else if (data.images.isNotEmpty()) {
                        // Decoding and file writes run on the cached thread pool; every toast is
                        // posted back through the main handler.
                        EvviDexMethod.getCachedThreadPool().execute {
                            try {
                                val files = mutableListOf<File>()
                                data.images.forEach { dataStr ->
                                    val bitmap = ImageUtils.webDataToBitmap(dataStr)
                                    val time = System.currentTimeMillis()
                                    val id = Math.abs(bitmap.generationId)
                                    // The name joins the current millis and the absolute bitmap
                                    // generation id: time 1700000000000 and id 42 give
                                    // tcweb_170000000000042.jpg, so images saved in the same
                                    // millisecond differ when their generation ids differ.
                                    val name = "tcweb_$time$id.jpg"
                                    val path = DirectoryUtil.saveBitmapToDcimPath(name, bitmap)
                                    files.add(File(path))
                                }
                                AutoMediaScanner(EvviDexApplication.instance(), files)
                                // Success is reported when at least one saved file exists, so a
                                // partly failed batch still shows the success toast; a blank
                                // successToast falls back to the default string.
                                if (files.any { it -> it.exists() }) {
                                    EvviDexMethod.getMainHandler().post {
                                        val toast = data.successToast
                                        if (toast.isNullOrBlank()) {
                                            ToastUtils.show(R.string.tc_save_success)
                                        } else {
                                            ToastUtils.show(toast)
                                        }
                                    }
                                } else {
                                    EvviDexMethod.getMainHandler().post {
                                        ToastUtils.show(R.string.tc_save_failed)
                                    }
                                }
                            } catch (t: Throwable) {
                                t.printStackTrace()
                                EvviDexMethod.getMainHandler().post {
                                    ToastUtils.show(R.string.tc_save_failed)
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showCenter(EvviDexApplication.instance().resources.getString(R.string.tc_save_photo_without_write_permission))
                }
            }
        }
    }

    /**
     * Shows the custom toast only on the last completion and only when one was given; without a
     * custom toast, URL downloads show no toast at all.
     */
    private fun showDownLoadToast(currentDownload: Int, totalDownload: Int, toast: String?) {
        if (!toast.isNullOrEmpty() && currentDownload == totalDownload) {
            ToastUtils.showCenter(toast!!)
        }
    }

    /**
     * Fetches unread counts, stores them through AccountRedDotInfo.updateInstance, then posts
     * NewMoneyRewardEvent(0, false) over EventBus; no failure handler is overridden here.
     */
    override fun loadNewMessageCount() {
        super.loadNewMessageCount()
        DynamicHttpAgent.getNewsTotal(object : NewsTotalResponseHandler<NewsTotalResultModel>() {
            override fun success(data: NewsTotalResultModel) {
                AccountRedDotInfo.updateInstance(AccountRedDotInfo.getInstance().updateFromApiResultModel(data))
                EventBus.getDefault().post(NewMoneyRewardEvent(0, false))
            }
        })
    }

    /**
     * Opens the video preview only when the card has a non-empty ttVideoId, passing the constant 3
     * and the card unchanged.
     */
    override fun playVideo(pBridgeResult: BridgeResult<VideoCard>?) {
        super.playVideo(pBridgeResult)
        val vid = pBridgeResult?.data?.ttVideoId
        if (!vid.isNullOrEmpty()) {
            val intent = PreviewVideoActivity.makeIntent(mActivity, 3, pBridgeResult!!.data, mActivity.pageName)
            mActivity.startActivity(intent)
        }
    }

    /**
     * Does nothing when the list is null or empty; otherwise copies the numbers into a new
     * ArrayList, the type the host action takes.
     */
    override fun callTelephone(pBridgeResult: BridgeResult<PhoneCardModel>?) {
        val data = pBridgeResult?.data
        data?.let {
            if (!data.telephones.isNullOrEmpty()) {
                val list = ArrayList<String>(data.telephones)
                phoneDialogShowAction?.action(list)
            }
        }
    }

    /**
     * Changes only authorized and userAutoSignPermissionLevel on the stored gallery info, keeping
     * its other fields, and then saves it through modifyPhotoGalleryInfo.
     */
    override fun updateTukuInfo(pBridgeResult: BridgeResult<AccountGalleryInfo>?) {
        if (pBridgeResult != null && pBridgeResult.data != null) {
            val currentGalleryInfo = AccountManager.galleryInfo
            currentGalleryInfo.authorized = pBridgeResult.data.authorized
            currentGalleryInfo.userAutoSignPermissionLevel = pBridgeResult.data.userAutoSignPermissionLevel
            AccountManager.modifyPhotoGalleryInfo(currentGalleryInfo)
        }
    }

    /**
     * Starts the on-chain flow for the image id with an empty completion block; null data returns
     * from the whole method.
     */
    override fun saveBlockChain(pBridgeResult: BridgeResult<SaveBlockChainModel>?) {
        pBridgeResult?.let { result ->
            val data = result.data ?: return
            BlockchainCochainDelegate.onCochain(mActivity, mActivity.mDialogFactory, data.imgId) {}
        }
    }

}
