package com.ss.android.evvidex.ttad

import android.text.TextUtils

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.LogUtil

import platform.android.util.MiuiUtils

/**
 * Holds one shared TTAdNative for the whole process. It is created once, when this object is first
 * used.
 */
object NateveExpressAdManager {
    private var mTTAdNative: TTAdNative? = null

    private const val TAG = "NateveExpressAdManager"

    init {
        var ttAdManager = TTAdManagerHolder.instance.get()
        if (ttAdManager == null) {
            TTAdManagerHolder.instance.doInit(EvviDexAppContext.getContext().applicationContext)
            ttAdManager = TTAdManagerHolder.instance.get()
        }
        //step2:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager?.createAdNative(EvviDexAppContext.getContext().applicationContext)
    }

    fun loadFeedNativeExpressAd(
            codeId: String,
            versionId: IntArray?,
            expressViewWidth: Float = 0f,
            expressViewHeight: Float = 0f,
            loadAdCallback: ((isLoadSuccess: Boolean, ad: TTNativeExpressAd?) -> Unit)
    ) {
        // 小米设备禁用穿山甲Feed广告
        if (MiuiUtils.isXiaomi) {
            LogUtil.i(TAG, "Xiaomi device detected, pangolin feed ads disabled")
            loadAdCallback.invoke(false, null)
            return
        }

        LogUtil.i(TAG, "codeId: $codeId, expressViewWidth: $expressViewWidth, expressViewHeight: $expressViewHeight")
        // An empty codeId fails the load before any AdSlot is built or any request is made.
        if (TextUtils.isEmpty(codeId)) {
            LogUtil.i(TAG, "code id is empty")
            loadAdCallback.invoke(false,null)
            return
        }
        val builder = AdSlot.Builder()
        // With a null versionId, no external AB vid is put on the slot.
        versionId?.let { AdJavaHelper.setExternalABVid(builder, it) }
        val adSlot = builder.setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build()

        // If there is no ad native, the elvis branch still reports failure, so the callback fires
        // on every path.
        mTTAdNative?.run {
            loadNativeExpressAd(adSlot,object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtil.i(TAG, "onError code:$code, message:$message")
                    loadAdCallback.invoke(false, null)
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    // The slot asks for one ad, so only the first one is used. A null or empty
                    // list counts as a failed load.
                    val ad = if ((ads?.size ?: 0) >= 1) ads?.get(0) else null
                    if (ad == null) {
                        LogUtil.i(TAG, "ads size is ${ads?.size}")
                        loadAdCallback.invoke(false, null)
                    } else {
                        loadAdCallback.invoke(true, ad)
                    }
                }

            })
        } ?: kotlin.run {
            LogUtil.i(TAG, "ads is null")
            loadAdCallback.invoke(false, null)
        }
    }
}
