/*
 * Shows a template-rendered feed ad from the 穿山甲 SDK inside a recycled feed row. updateWithItem
 * clears the container, reads template_id and version_id from the card's JSON entry, takes the
 * screen width and asks FeedExpressAdDispatcher to load an ad. The load callback runs later, so it
 * first checks through mBoundItem that the row still shows the same card. Only then does it attach
 * listeners, start rendering, wire the dislike dialog to dislikeAction and add the ad view.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.view.explore.HeaderUtils
import com.ss.android.evvidex.feed.FeedExpressAdDispatcher
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * 穿山甲 Feed 流模板渲染广告的容器
 */
@LayoutResource(value = R.layout.layout_feed_chuanshanjia_ad_container)
class FeedAdChuanshanjiaContainerHolder(v: View, private val lifecycle: PageLifecycle) :
        BaseViewHolder<FeedCard>(v) {

    /**
     * Set by the owner of the holder and called with the bound card when the user picks a dislike
     * reason; while null, a selection does nothing.
     */
    var dislikeAction: Action1<FeedCard>? = null

    /**
     * Written on every bind and compared by identity in the load callback, so an ad that arrives
     * late is dropped once the row shows another card.
     */
    private var mBoundItem: FeedCard? = null

    companion object {
        private const val TAG = "FeedAdChuanshanjiaContainerHolder"

        fun make(lifecycle: PageLifecycle, parentView: ViewGroup?): FeedAdChuanshanjiaContainerHolder {
            return FeedAdChuanshanjiaContainerHolder(BaseViewHolder.makeView(FeedAdChuanshanjiaContainerHolder::class.java, parentView), lifecycle)
        }
    }

    /**
     * Resolved from itemView the first time it is used; it holds at most the one ad view added by
     * the current bind.
     */
    private val mAdContainer: LinearLayout by bind(itemView, R.id.ll_feed_chuanshanjia_ad_container)

    override fun init() {

    }

    override fun updateWithItem(item: FeedCard) {
        mBoundItem = item
        // The holder is reused, so the previous card's ad is removed first; if the bind returns
        // early below, the row stays empty.
        mAdContainer.removeAllViews()
        mAdContainer.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        // A missing entry, field or value becomes "", which ends the bind without an ad request.
        val templateId = item.entry?.asJsonObject?.get("template_id")?.asString ?: ""
        if (TextUtils.isEmpty(templateId)) {
            LogUtil.i(TAG, "template id is empty")
            return
        }

        // For example "3,5" becomes intArrayOf(3, 5); a blank or missing value gives null rather
        // than an empty array.
        val versionIds = (item.entry?.asJsonObject?.get("version_id")?.asString ?: "")
                .let { if (it.isNotBlank()) it.split(",") else listOf<String>() }
                .let { if (it.isNotEmpty()) it.map { id -> id.toInt() }.toIntArray() else null }

        val displayMetrics = DisplayMetrics()
        (EvviDexAppContext.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                .getMetrics(displayMetrics)
        // Full screen width in pixels passed through HeaderUtils.px2dp; the log below labels the
        // result in dp.
        val expressViewWidth = HeaderUtils.px2dp(EvviDexAppContext.getContext(), displayMetrics.widthPixels)

        LogUtil.i(TAG, "chuanshanjai ad templateId: $templateId, versionId: $versionIds, expressViewWidth: $expressViewWidth dp.")
        FeedExpressAdDispatcher.loadExpressAd(templateId, FeedExpressAdDispatcher.ExpressAdRequest(
                templateId,
                versionIds,
                expressViewWidth,
                0f
        ), loadAd@{ expressAd ->
            // The holder may have been rebound to another card while the ad was loading.
            if (mBoundItem !== item) {
                return@loadAd
            }
            // Every callback here only logs, so a render failure leaves the container empty
            // without further handling.
            expressAd.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                override fun onAdClicked(view: View?, type: Int) {
                    LogUtil.i(TAG, "chuanshanjia ad onAdClicked")
                }

                override fun onAdShow(view: View?, type: Int) {
                    LogUtil.i(TAG, "chuanshanjia ad onAdShow")
                }

                override fun onRenderFail(view: View?, msg: String?, code: Int) {
                    LogUtil.i(TAG, "chuanshanjia ad onRenderFail, msg: $msg, code: $code")
                }

                override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                    LogUtil.i(TAG, "chuanshanjia ad onRenderSuccess, width: $width, height: $height")
                }

                override fun onAdDismiss() {
                    LogUtil.i(TAG, "chuanshanjia ad onAdDismiss")
                }
            })

            //调用render开始渲染广告
            expressAd.render()

            //反馈dialog回调
            lifecycle.toActivity()?.let { activity ->
                expressAd.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                    // Position and reason are ignored; the card captured at bind time is reported.
                    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                        dislikeAction?.action(item)
                    }

                    override fun onCancel() {
                    }

                    override fun onShow() {
                    }
                })
            }

            // 添加广告View到布局中
            val adView = expressAd.expressAdView
            // A null view leaves the row empty.
            if (adView != null) {
                //先将广告View从原有父布局中移除
                if (adView.parent != null && adView.parent is ViewGroup) {
                    (adView.parent as ViewGroup).removeView(adView)
                }

                // The view was detached above because a View can have only one parent, and addView
                // rejects a view that still has one.
                mAdContainer.addView(adView)
            }
        })
    }
}
