/*
 * Hosts a HomeVideoFullScreenFragment that plays a list of videos, and routes back presses first
 * to a selected fragment, then to the back stack. The list does not travel in the intent:
 * createIntent posts it as a sticky EventBus event, and onCreate takes that event, removes it and
 * turns each feed card into its video card. This means createIntent must run before the activity
 * starts. Otherwise onCreate finds no event and finishes.
 */
package com.ss.android.evvidex.detail.controller

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.ss.android.common.util.ToolUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.video.controller.HomeVideoFullScreenFragment
import de.greenrobot.event.EventBus
import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper
import com.ss.android.evvidex.detail.controller.VideoListEvent

@PageName("tab_home_video_Immersion")
class VideoListFullScreenActivity : BaseActivity(), BackHandledInterface {
    private var mSelectedFragment: BackHandledFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragmentManager = supportFragmentManager
        var currentFragment = fragmentManager.findFragmentById(R.id.fragment_container)
        // When the fragment already exists, for example after the activity is recreated, it is
        // reused and the sticky event is not read again.
        if (currentFragment !is HomeVideoFullScreenFragment) {
            val event = EventBus.getDefault().getStickyEvent(VideoListEvent::class.java)
            if (event == null) {
                finish()
                return
            }
            // Removing the sticky event stops a later launch from reusing this list. The removal
            // happens before the bundle check, so the list is discarded even if the activity then
            // finishes.
            EventBus.getDefault().removeStickyEvent(event)

            val bundle = intent?.extras?.getBundle("fragment_bundle")
            if (bundle == null) {
                finish()
                return
            }

            val feedCards = event.feedCards
            // Entries keep the order of the feed cards and may be null. For an empty list,
            // "video_list" is not put, and the fragment gets the bundle without it.
            if (feedCards.isNotEmpty()) {
                val videoCards = ArrayList<VideoCard?>(feedCards.size)
                for (feedCard in feedCards) {
                    videoCards.add(feedCard.videoCard)
                }
                bundle.putSerializable("video_list", videoCards)
            }

            currentFragment = HomeVideoFullScreenFragment.newInstance(this, bundle)
        }
        fragmentManager.beginTransaction()
            .replace(R.id.fragment_container, currentFragment!!)
            .commitAllowingStateLoss()
    }

    companion object Launcher {
        @JvmStatic
        fun createIntent(activity: Activity, fragmentBundle: Bundle, videoFeedCardList: List<FeedCard>): Intent {
            // The sticky event is posted as soon as the intent is built, so it waits for onCreate
            // even if the intent is started later.
            EventBus.getDefault().postSticky(VideoListEvent(videoFeedCardList))
            val dataIntent = Intent(activity, VideoListFullScreenActivity::class.java)
            val bundle = Bundle()
            bundle.putBundle("fragment_bundle", fragmentBundle)
            dataIntent.putExtras(bundle)
            return dataIntent
        }
    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        if (Build.VERSION.SDK_INT >= 23) {
            fillStatusBarColor(R.color.transparent, false)
            ImmersedStatusBarHelper.addTranslucentView(this, 0, 255, 255, 255)
        }
    }

    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        mSelectedFragment = selectedFragment
    }

    override fun getSelectedFragment(): BackHandledFragment? {
        return mSelectedFragment
    }

    /**
     * A selected fragment that handles the press stops everything else. Otherwise a non-empty back
     * stack is popped. With an empty stack, when this activity is the task root and the package
     * has a launch intent, that launch activity is started instead of leaving the task empty.
     */
    override fun onBackPressed() {
        if (mSelectedFragment != null && mSelectedFragment!!.onBackPressed()) {
            return
        } else {
            val fragmentManager = supportFragmentManager
            if (fragmentManager.backStackEntryCount == 0) {
                var mainIntent: Intent? = null
                if (isTaskRoot()) {
                    mainIntent = ToolUtils.getLaunchIntentForPackage(this, getPackageName())
                    if (mainIntent != null) {
                        finish()
                        startActivity(mainIntent)
                        overridePendingTransition(getCompatInAnimResId(true), R.anim.out_from_right)
                        return
                    }
                }
                super.onBackPressed()
            } else {
                supportFragmentManager.popBackStack()
            }
        }
    }

    override fun firstLoad() {

    }

    override fun getViewLayout(): Int = R.layout.activity_video_list_full_screen
}
