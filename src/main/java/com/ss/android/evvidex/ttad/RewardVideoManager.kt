/*
 * Requests a rewarded video ad through the TTAdNative SDK and plays it as soon as it loads,
 * reporting load, skip, close and first download events to the caller through lambdas. The
 * constructor gets the shared ad manager once, setting it up if needed, and keeps the ad request
 * object. Each call to loadAttendanceAdSlot then goes through a device check, a saved setting and
 * slot creation before the SDK loads the ad in the background. Local variables captured by the
 * listeners carry the reward flag and the download flag between SDK callbacks, so each call keeps
 * its own state.
 */
package com.ss.android.evvidex.ttad

import android.os.Bundle

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

import platform.android.util.MiuiUtils
import platform.android.util.ToastUtils

/**
 * The activity is read only when the load succeeds, as the host for showRewardVideoAd. Because it
 * is a public var, the activity set at that moment is the one that shows the ad.
 */
class RewardVideoManager(var activity: BaseActivity) {
    /**
     * This stays null if the manager is still missing after init. A load that passes the earlier
     * checks then returns without ever calling loadVideoCallBack.
     */
    private var mTTAdNative: TTAdNative? = null

    init {
        // The holder is set up only when the first get returns null, and then it is read again. If
        // the second read is still null, the safe call below leaves mTTAdNative null.
        var ttAdManager = TTAdManagerHolder.instance.get()
        if (ttAdManager == null) {
            TTAdManagerHolder.instance.doInit(activity.applicationContext)
            ttAdManager = TTAdManagerHolder.instance.get()
        }

        //step2:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager?.createAdNative(EvviDexAppContext.getContext().applicationContext)
    }

    /**
     * 激励视频广告
     */
    fun loadAttendanceAdSlot(rdType:String,
                             postId: String?,
                             imageId: String?,
                             videoId: String?,
                             slotId: String?,
                             loadVideoCallBack: ((isLoadSuccess: Boolean, errorMsg:String) -> Unit),
                             videoCloseCallBack: ((rewardVerify:Boolean) -> Unit),
                             videoSkipCallBack: (()->Unit),
                             downloadAdAppCallback: (()->Unit)) {

        // 小米设备禁用穿山甲激励视频广告
        if (MiuiUtils.isXiaomi) {
            // This check runs before any setting or SDK work. The caller gets a failed load with a
            // fixed message, and the user sees a toast.
            LogUtil.d("Xiaomi device detected, pangolin reward video ads disabled")
            ToastUtils.show("小米设备暂不支持该功能")
            loadVideoCallBack.invoke(false, "Xiaomi device, ads disabled")
            return
        }

        // 检查设置页面的开关状态（默认开启）
        val recommendAdsEnabled = SharedPrefHelper.getInstance()
            .getBoolean("setting_ad_recommend_local_key", true)

        // The setting defaults to true, so a missing key counts as enabled. Only a stored false
        // stops the request here.
        if (!recommendAdsEnabled) {
            // 开关关闭，不加载广告
            ToastUtils.show("个性化广告已关闭，请前往设置页面启用该功能")
            loadVideoCallBack.invoke(false, "个性化广告已关闭")
            return
        }

        // A null slot from the holder ends the request as a failed load before any SDK call is
        // made.
        val mAdSlot = TTAdManagerHolder.instance.initAttendanceAdSlot(rdType ,postId,imageId,videoId,slotId)
        if (mAdSlot == null) {
            loadVideoCallBack.invoke(false, "mAdSlot == null")
            return
        }
        // These locals are created fresh on each call and captured by the listener objects, so
        // calls that overlap do not share reward or download state.
        var mttRewardVideoAd : TTRewardVideoAd? = null
        // This is set only by onRewardVerify and cleared by onVideoError. onAdClose reports
        // whatever value it holds at that moment, so a close with no verify reports false.
        var rewardVideoVerify = false
        var mHasShowDownloadActive = false

        mTTAdNative?.run {
            loadRewardVideoAd(mAdSlot, object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtil.d("rewardVideoAd message=$message;code=$code")
                    // Codes 40026 and 20001 get their own toasts, and any other code is only
                    // logged. Every error still reports a failed load, with the SDK message or an
                    // empty string.
                    if (code == 40026) {
                        ToastUtils.show("您所在的区域暂不支持，建议切换网络后重试")
                    }else if (code == 20001){
                        // 穿山甲广告加载失败，按请求时的开关状态给出提示
                        if (recommendAdsEnabled) {
                            ToastUtils.show("暂时未找到合适的广告，请稍后再试")
                        } else {
                            ToastUtils.show("个性化广告已关闭，请前往设置页面启用该功能")
                        }
                    }
                    loadVideoCallBack.invoke(false, message ?: "")
                }

                override fun onRewardVideoCached() {
                    LogUtil.d("rewardVideoAd video cached")
                }

                override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd) {
                    LogUtil.d("rewardVideoAd Load")
                    mttRewardVideoAd = ttRewardVideoAd
                    // Both listeners are attached before the ad is shown, so playback and download
                    // events reach the callbacks.
                    mttRewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd
                    .RewardAdInteractionListener {
                        override fun onSkippedVideo() {
                            LogUtil.d("rewardVideoAd skipped")
                            videoSkipCallBack.invoke()
                        }

                        override fun onAdShow() {
                            LogUtil.d("rewardVideoAd show")
                        }

                        override fun onAdVideoBarClick() {
                            LogUtil.d("rewardVideoAd bar click")
                        }

                        override fun onAdClose() {
                            LogUtil.d("rewardVideoAd close")
                            // This passes the latest verification flag. For example, if a verify
                            // with true is followed by onVideoError, the close reports false.
                            videoCloseCallBack.invoke(rewardVideoVerify)
                        }

                        //视频播放完成回调
                        override fun onVideoComplete() {
                            LogUtil.d("rewardVideoAd complete")
                        }

                        override fun onVideoError() {
                            rewardVideoVerify = false
                            LogUtil.d("rewardVideoAd error")
                        }

                        //奖励验证回调，rewardVerify：是否有效
                        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int,
                                                    rewardName: String?, errorCode: Int, errorMsg: String?) {
                            rewardVideoVerify = rewardVerify
                        }

                        override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int,
                                                     extraInfo: Bundle?) {
                        }
                    })
                    mttRewardVideoAd?.setDownloadListener(object : TTAppDownloadListener {
                        override fun onIdle() {
                            mHasShowDownloadActive = false
                        }

                        override fun onDownloadActive(totalBytes: Long, currBytes: Long,
                                                      fileName: String?, appName: String?) {
                            // 只在首次进入下载状态时回调
                            if (!mHasShowDownloadActive) {
                                downloadAdAppCallback.invoke()
                                mHasShowDownloadActive = true
                                LogUtil.d("下载中，点击下载区域暂停")
                            }
                        }

                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long,
                                                      fileName: String?, appName: String?) {
                            LogUtil.d("下载暂停，点击下载区域继续")
                        }

                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long,
                                                      fileName: String?, appName: String?) {
                            LogUtil.d("下载失败，点击下载区域重新下载")
                        }

                        override fun onDownloadFinished(totalBytes: Long, fileName: String?,
                                                        appName: String?) {
                            LogUtil.d("下载完成，点击下载区域重新下载")
                        }

                        override fun onInstalled(fileName: String?, appName: String?) {
                            LogUtil.d("安装完成，点击下载区域打开")
                        }
                    })

                    // Success is reported before the ad is shown. The ad is then shown at once,
                    // and the reference is cleared.
                    loadVideoCallBack.invoke(true, "")
                    if (mttRewardVideoAd != null) {
                        mttRewardVideoAd?.showRewardVideoAd(activity)
                        mttRewardVideoAd = null
                    } else {
                        // 作为兜底方案
                        ToastUtils.showCenter("未加载到广告，请先稍后在试试！")
                    }
                }

                // Only the no-argument cached callback logs anything, and this nullable overload
                // does nothing.
                override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd?) {
                }
            })
        }
    }
}
