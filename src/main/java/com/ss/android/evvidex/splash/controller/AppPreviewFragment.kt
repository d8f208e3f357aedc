/*
 * Shows a splash preview image fetched from a URL built from the app version code, with two click
 * targets that both lead to the main activity. The skip button also clears a sticky landing-page
 * event before navigating, while the other button leaves it in place. Both paths go through
 * startMainActivity, whose flag lets the main activity start only once per fragment instance. The
 * lifecycle hooks start a launch-duration timer on create and log the time spent on the page on
 * pause.
 */
package com.ss.android.evvidex.splash.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.instrumentation.LaunchDurationManager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.eventbus.AppChannelLandPageEvent
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.controller.MainConsts

import de.greenrobot.event.EventBus

import platform.android.extension.noDoubleClick

import rx.functions.Action1

class AppPreviewFragment : BaseFragment() {
    private var ivPreview : ImageView? = null
    private var tvSkip : TextView? = null
    private var openMainActivity = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so the span named splash_to_main also covers the
        // base-class creation work.
        LaunchDurationManager.setStartTime("splash_to_main")
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_app_preview
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mRootView = super.onCreateView(inflater, container, savedInstanceState)
        initView(mRootView)
        return mRootView
    }

    override fun firstLoad() {

    }

    private fun initView(mRootView : View?){
        tvSkip = mRootView?.findViewById(R.id.tv_skip_splash)
        tvSkip?.noDoubleClick(Action1 {
            LogFacade.previewClickAction(true)
            // Only the skip path removes the sticky AppChannelLandPageEvent before navigating.
            EventBus.getDefault().removeStickyEvent(AppChannelLandPageEvent::class.java)
            startMainActivity()
        })
        ivPreview = mRootView?.findViewById(R.id.iv_preview)
        mRootView?.findViewById<View>(R.id.v_btn)?.noDoubleClick(Action1 {
            LogFacade.previewClickAction(false)
            startMainActivity()
        })
        var urlFormat = Urls.TC_PREVIEW_IMAGE
        // Urls.TC_PREVIEW_IMAGE is used as a format string, and the version code fills its
        // placeholder, so each version code gets its own image URL.
        urlFormat = String.format(urlFormat, EvviDexAppContext.mVersionCode)
        LogUtil.i("preview image url:$urlFormat")
        ImageLoaderUtils.displayImage(this, urlFormat, ivPreview)
    }

    private fun startMainActivity() {
        // The flag stops a second launch when both buttons are tapped. It is set before the tab
        // callback runs, so taps while waiting are ignored as well.
        if (openMainActivity) {
            return
        }
        openMainActivity = true
        MainConsts.getDefaultTabAndPage { tabName, tabPageName ->
            val intent = MainActivity.makeIntent(this@AppPreviewFragment, tabName, tabPageName)
            startActivity(intent)
            // Finishing the host activity takes the splash off the back stack, and the transition
            // call that follows sets the enter and exit animations.
            activity?.finish()
            activity?.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
        }
    }

    override fun onPause() {
        super.onPause()
        StayPageLogHelper.stayPageFragment(this, mStartTime, "")
    }

    override fun onDestroy() {
        super.onDestroy()
        openMainActivity = false
    }

    companion object {

        /**
         * Stores pageTag under "referer" in the fragment arguments, which keeps it when the
         * fragment is recreated.
         */
        fun instantiation(pageTag: String): AppPreviewFragment {
            val fragment = AppPreviewFragment()
            val bundle = Bundle()
            bundle.putString("referer", pageTag)
            fragment.arguments = bundle
            return fragment
        }
    }
}
