/*
 * Hosts the beat video flow fragment full screen, with a transparent status bar, no title bar and
 * no system-window fitting. The makeIntent overloads build the launch intent. The card list does
 * not travel in the intent: it is posted as a sticky EventBus event, and the intent carries only a
 * nanoTime id that links the two, plus the start index and options. Two overloads first filter a
 * feed down to playable cards and find the tapped card's index. The vid overload sends no list at
 * all.
 */
package com.ss.android.evvidex.publish.beat.flow

import android.content.Intent
import android.os.Build
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.dynamic.model.FavoriteOrCollectionFeedCard
import com.ss.android.evvidex.main.model.HomeTabModel
import de.greenrobot.event.EventBus
import kotlin.jvm.JvmStatic
import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

/**
 *
 * @Description: 视频心动Flow页面
 *
 */
@PageName("page_beatvideo")
class BeatVideoFlowActivity : BaseFragmentWrapperActivity() {

    /**
     * Returns a new fragment instance on every call.
     */
    override fun getFragment(): BeatVideoFlowFragment {
        return BeatVideoFlowFragment()
    }

    /**
     * The transparent fill and the added translucent view run only on API 23 (M) and above; older
     * versions get only the first call.
     */
    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fillStatusBarColor(R.color.transparent, false)
            ImmersedStatusBarHelper.addTranslucentView(this, 0, 255, 255, 255);
        }
    }

    override val mShowTitleLayout: Boolean get() = false

    override val mFitSystemWindow: Boolean get() = false


    companion object {

        @JvmStatic
        fun makeIntent(pageName: String, currentIndex: Int, videoCards: ArrayList<VideoCard>,
                       pager: BeatVideoPager? = null, jumpToComment: Boolean = false,
                       homeTabModel: HomeTabModel? = null): Intent {
            // The same value goes into the event and the "target_id" extra, which is the only link
            // between the intent and its card list.
            val targetId = System.nanoTime()
            // Posted before the intent is even returned, and sticky, so the list is already held
            // by EventBus when the activity starts.
            EventBus.getDefault().postSticky(BeatVideoFlowDataEvent(targetId, videoCards))
            return TCIntentBuilder().appendPageRefer(pageName).append(BeatVideoFlowActivity::class.java)
                    .append("target_id", targetId).append("index", currentIndex)
                    .appendObject("pager", pager).appendObject("home_tab", homeTabModel)
                    .append("show_comment", jumpToComment)
                    .build()
        }

        /**
         * Keeps only cards that exist and pass isBeatVideo(), and the index counts within that
         * filtered list. For example, feeds [A beat, B not beat, C beat] with video C give the
         * list [A, C] and index 1. If no vid matches, the index stays 0, and with duplicate vids
         * the last match wins.
         */
        fun makeIntent(pageName: String, video: VideoCard, feeds: List<FeedCard>,
                                                       jumpToComment: Boolean = false): Intent {
            var currentIndex: Int = 0
            val cardList = ArrayList<VideoCard>()
            for ((_, item) in feeds.withIndex()) {
                if (item.videoCard != null && item.videoCard!!.isBeatVideo()) {
                    if (item.videoCard!!.vid == video.vid) {
                        currentIndex = cardList.size
                    }
                    cardList.add(item.videoCard!!)
                }
            }
            return makeIntent(pageName, currentIndex, cardList, jumpToComment = jumpToComment)
        }

        /**
         * Same filtering as above, but it keeps cards whose type is "new_film", and jumpToComment
         * is always false.
         */
        fun makeIntent(pageName: String, video: VideoCard, feeds: List<FavoriteOrCollectionFeedCard>): Intent {
            var currentIndex: Int = 0
            val cardList = ArrayList<VideoCard>()
            for ((_, item) in feeds.withIndex()) {
                if (item.videoCard != null && item.videoCard!!.type == "new_film") {
                    if (item.videoCard!!.vid == video.vid) {
                        currentIndex = cardList.size
                    }
                    cardList.add(item.videoCard!!)
                }
            }
            return makeIntent(pageName, currentIndex, cardList, jumpToComment = false)
        }

        @JvmStatic
        fun makeIntent(pageName: String, vid: String): Intent {
            return TCIntentBuilder().appendPageRefer(pageName).append(BeatVideoFlowActivity::class.java)
                .append("video_id", vid).build()
        }
    }
}
