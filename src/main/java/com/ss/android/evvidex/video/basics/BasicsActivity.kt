/*
 * Hosts BasicsFragment in a wrapper activity without the swipe layout. On create it remembers
 * VideoController's current page name and restores it on back press, so the previous page is
 * reinstated as this one closes. Window focus changes are rebroadcast on the default EventBus.
 * updateTitleBarAnimation switches the status bar tint between fully transparent and opaque.
 */
package com.ss.android.evvidex.video.basics

import android.os.Build
import android.os.Bundle

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.video.videoController.VideoController
import com.ss.android.evvidex.main.model.MainActivityOnWindowFocusChangedEvent

import de.greenrobot.event.EventBus

import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

class BasicsActivity : BaseFragmentWrapperActivity() {
    /**
     * Empty means not yet captured; onCreate fills it once.
     */
    var previousVideoControllerPageName: String = ""

    override fun includeSwipeLayout(): Boolean {
        return false
    }

    override val mTCStyleStatusBar: Boolean get() {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The name is captured only while empty. A null currentPageName is stored as an empty
        // string.
        if (previousVideoControllerPageName.length == 0) {
            previousVideoControllerPageName = VideoController.get().currentPageName ?: ""
        }

        getFragment().arguments = Bundle().apply {
        }.also {
            intent.apply {
                getStringExtra("exif_link")
            }
        }
    }

    /**
     * Each call returns a new BasicsFragment instance.
     */
    override fun getFragment(): BasicsFragment {
        return BasicsFragment()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Puts back the page name captured in onCreate after the back press has been handled.
        VideoController.get().currentPageName = previousVideoControllerPageName
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Subscribers to MainActivityOnWindowFocusChangedEvent receive this activity's focus
        // changes as well.
        EventBus.getDefault().post(MainActivityOnWindowFocusChangedEvent(hasFocus))
    }

    fun updateTitleBarAnimation(isTransparent: Boolean) {
        // alpha is only 0 or 1, so alpha255 is 0 when transparent and 255 otherwise. For example,
        // isTransparent false gives 255.
        val alpha = if (isTransparent) 0 else 1
        val alpha255 = 255 * alpha
        // On API 23 and above the bar is filled with the transparent colour and the overlay is
        // white. Older versions use the grey overlay (128, 131, 135).
        if (Build.VERSION.SDK_INT >= 23) {
            fillStatusBarColor(R.color.transparent, alpha255 != 0)
            ImmersedStatusBarHelper.addTranslucentView(this, alpha255, 255, 255, 255)
        } else {
            ImmersedStatusBarHelper.addTranslucentView(this, alpha255, 128, 131, 135)
        }
    }
}
