/*
 * Shows a web page inside a dialog pinned to the bottom of the screen, at full width and 70% of
 * the screen height, with a slide-and-fade animation. makeFragment packs the arguments into a
 * Bundle, and onCreate reads them back under the same keys. onViewCreated then wires up the close
 * button, the optional title and the WebView client. If the override flag is set, bridge URLs are
 * routed to native pages through BridgeUtil. onResume stamps enterTime, and onPause reports the
 * time spent on the page with pageName and pageRefer.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.webkit.WebView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.JSBridge.CustomDefaultWebViewClient
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils

import kotlin.jvm.JvmStatic

import platform.android.extension.findViewByIdCompat

import rx.functions.Func2

class WebViewDialogFragment : BaseDialogFragment() {
    var mRootView: View? = null
    var mWebView: WebView? = null
    var mUrl: String? = null
    /**
     * Set in onResume and read in onPause, so it holds the start of the most recent visible
     * stretch.
     */
    var enterTime: Long = 0

    /**
     * Backs the pageName override. It stays empty when the "page_name" argument is absent.
     */
    private var mPageName: String = ""
    var mCustomOverrideUrlLoading: Boolean = false
    var mTitle: String? = null

    override val pageName: String get() = mPageName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones written in makeFragment. A missing key yields "" or
        // false, not null.
        arguments?.let {
            mUrl = it.getString("url", "")
            mPageName = it.getString("page_name", "")
            mReferer = it.getString("referer", "")
            mTitle = it.getString("title", "")
            mCustomOverrideUrlLoading = it.getBoolean(KEY_CUSTOM_OVERRIDE_URL_LOADING, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.dialog_webview_layout, container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewByIdCompat(R.id.dialog_web_iv_cancel_btn)?.setOnClickListener { v -> dismiss() }
        // The title view is only touched when a non-empty title was passed, so the layout's own
        // text stays otherwise.
        if (mTitle != null && mTitle!!.isNotEmpty()) {
            (view.findViewByIdCompat(R.id.dialog_web_tv_title) as TextView).text = mTitle
        }
        // The view with this id must be a WebView, or the cast throws.
        view.findViewByIdCompat(R.id.webview_layout).let {
            it as WebView
            it.setWebViewClient(
                CustomDefaultWebViewClient(if (mCustomOverrideUrlLoading) object : Func2<WebView?, String?, Boolean> {
                    override fun call(view: WebView?, url: String?): Boolean {
                        if (view != null && url != null) {
                            try {
                                // A null result means the URL is not a bridge URL, so the code
                                // falls through and returns false.
                                val bridgeWebDataEntity = BridgeUtil.parseWebViewUrl(url)
                                if (bridgeWebDataEntity != null) {
                                    LogcatUtils.e("customOverrideUrlLoading $url")
                                    // The result of opening the native page is returned as whether
                                    // this URL load was handled.
                                    return BridgeUtil.openPageFromType(
                                        activity, this@WebViewDialogFragment,
                                        bridgeWebDataEntity, pageName,
                                    )
                                }
                            } catch (e: Throwable) {
                                // Any parse or navigation error is logged, and the handler then
                                // returns false.
                                LogFacade.customThrowableLog("WebViewDialogFragment", "overrideUrlLoadingFunc", e)
                            }
                        }
                        return false
                    }
                } else null)
            )
            // A null URL becomes an empty string.
            it.loadUrl(mUrl ?: "")
        }
    }

    override fun onStart() {
        super.onStart()
        //设置dialog的背景,此处为设置宽度
        val dm = DisplayMetrics()
        // If the fragment has no activity, dm stays zeroed and the window would be sized 0 by 0.
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)

        val dialog = dialog
        // Throws if the fragment has no dialog, for example when it is used as a plain fragment.
        val window = dialog!!.window
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.BOTTOM
        // For example, a 1080 by 2340 screen gives a 1080 by 1638 window, because 2340 times 0.7
        // is truncated to an Int.
        window?.setLayout((dm.widthPixels), (dm.heightPixels * 0.7).toInt())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // onStart runs again each time the fragment returns to the foreground, so the entry
        // animation replays too.
        tryShowAnim(true, null)
    }

    /**
     * 显示 或隐藏时动画
     */
    private fun tryShowAnim(isShowAnim: Boolean, animationListener: Animation.AnimationListener?): Boolean {
        val set = AnimationSet(true)
        // Y moves by fractions of the view's own height. Showing goes from 1 to 0, sliding up from
        // one full height below. Hiding goes from 0 to 1, sliding down.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, (if (isShowAnim) 1 else 0).toFloat(),
            Animation.RELATIVE_TO_SELF, (if (isShowAnim) 0 else 1).toFloat()
        )
        translateAnimation.duration = 400
        translateAnimation.interpolator = DecelerateInterpolator()// 最开始最快然后逐渐减慢
        set.addAnimation(translateAnimation)

        // Showing fades from 0 to 1. Hiding goes from 1 to 1, so the view stays fully opaque while
        // it slides.
        val alpha = AlphaAnimation((if (isShowAnim) 0 else 1).toFloat(), 1f)
        alpha.interpolator = DecelerateInterpolator(3f)
        alpha.duration = 400

        set.addAnimation(alpha)

        // Requires onCreateView to have run, or the !! throws.
        mRootView!!.startAnimation(set)
        return true
    }

    override fun onResume() {
        super.onResume()
        enterTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // Duration is now minus the enterTime stamped in the last onResume.
        StayPageLogHelper.stayPage(enterTime, System.currentTimeMillis() - enterTime, pageName, pageRefer)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The hide animation is started, and dismissal follows immediately without waiting for it.
        tryShowAnim(false, null)
        try {
            // Errors thrown by the dismissal are logged here rather than propagated.
            super.dismiss()
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

    companion object {
        /**
         * Shared by makeFragment when writing the flag and by onCreate when reading it.
         */
        private const val KEY_CUSTOM_OVERRIDE_URL_LOADING = "custom_override_url_loading"

        @JvmStatic
        fun makeFragment(
            url: String,
            customOverrideUrl: Boolean = false,
            pageName: String = "",
            pageRefer: String = "",
            title: String = ""
        ): WebViewDialogFragment {
            // The defaults store empty strings, so leaving out title means no title is set on the
            // view.
            return WebViewDialogFragment().apply {
                arguments = Bundle().also {
                    it.putString("url", url)
                    it.putBoolean(KEY_CUSTOM_OVERRIDE_URL_LOADING, customOverrideUrl)
                    it.putString("page_name", pageName)
                    it.putString("referer", pageRefer)
                    it.putString("title", title)
                }
            }
        }
    }
}
