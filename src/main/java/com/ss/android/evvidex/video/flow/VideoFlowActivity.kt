/*
 * Hosts the related-video flow in a full-screen, black-themed activity whose content is a
 * VideoFlowFragment. start packs the page referrer, the VideoCard under "video" and the playback
 * position under "relay_play" into an intent, and the fragment later reads "video" from its
 * arguments. onCreate asks for no title bar before super.onCreate, then lays the window out behind
 * transparent status and navigation bars. initializeView pushes the title bar down by the status
 * bar height so it stays clear of the status bar. Window focus changes are rebroadcast on the
 * default EventBus.
 */
package com.ss.android.evvidex.video.flow

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.main.model.MainActivityOnWindowFocusChangedEvent

import de.greenrobot.event.EventBus

import platform.android.extension.findViewByIdCompat
import platform.android.util.ImmersedStatusBarHelper
import platform.http.PageLifecycle

@PageName("relate_recommend_video_page")
class VideoFlowActivity : BaseFragmentWrapperActivity() {

    companion object {
        fun start(lifecycle: PageLifecycle, video: VideoCard, currentPosition: Long) {
            val pageRefer = lifecycle.toPageRefer()
            // If no referrer can be derived from the lifecycle, nothing is launched.
            pageRefer?.let { pageRefer ->
                lifecycle.startActivity(TCIntentBuilder()
                        .appendPageRefer(pageRefer.pageName)
                        .appendObject("video", video)
                        .append(VideoFlowActivity::class.java)
                        .append("relay_play", currentPosition)
                        .build())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before content is added to the window, so this call
        // comes ahead of super.onCreate.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // Lets content draw under the status bar while keeping a stable layout, and the
        // transparent bar colours below let the black views show through.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = 0
        window.navigationBarColor = 0
    }

    override val mFitSystemWindow: Boolean get() = false
    override fun getFragment(): VideoFlowFragment = VideoFlowFragment()
    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageView(this, null)
        // Sets the UI visibility to LAYOUT_STABLE alone, without the LAYOUT_FULLSCREEN flag that
        // onCreate adds. Whichever of the two runs later decides the final flags.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    override fun includeSwipeLayout(): Boolean = false
    
    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        (findViewByIdCompat(R.id.navigation_top_rl_root) as RelativeLayout).setBackgroundColor(Color.BLACK)
        val titleLayout = findViewByIdCompat(R.id.base_fragment_wrapper_i_title_layout) as LinearLayout
        (titleLayout.parent as ViewGroup).setBackgroundColor(Color.BLACK)
        val marginLayoutParams = titleLayout.layoutParams as ViewGroup.MarginLayoutParams
        // A top margin equal to the status bar height keeps the title below the transparent status
        // bar that is drawn over the content.
        marginLayoutParams.topMargin = ImmersedStatusBarHelper.getStatusBarHeight(activityContext) 
        titleLayout.layoutParams = marginLayoutParams
        val left = titleLayout.findViewById<View>(R.id.left_btn) as TextView
        left.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_back_white_shadowed), null, null, null)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Posts every focus change, with its hasFocus value, to the default EventBus for
        // subscribers of MainActivityOnWindowFocusChangedEvent.
        EventBus.getDefault().post(MainActivityOnWindowFocusChangedEvent(hasFocus))
    }
}
