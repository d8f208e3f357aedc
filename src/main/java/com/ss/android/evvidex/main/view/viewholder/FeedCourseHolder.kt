/*
 * Binds a feed item for a paid course group: a header row with author details and a course bar,
 * added to the video handling of BaseCourseHolder. updateWithItem lets the base class bind first,
 * then fills the header and the course bar. The header's author and medal actions are reassigned
 * on every bind, and both stop the cover video's autoplay around navigating away. A tap on the
 * course bar logs the tap and opens the course list and detail screen. make inflates the layout,
 * using the activity as context when there is one and the application otherwise.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.medal.controller.UserMedalActivity
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.video.common.BaseCourseHolder

import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils
import platform.http.PageLifecycle

class FeedCourseHolder(pageLifecycle: PageLifecycle, v: View, playerViewMargin: Int) : BaseCourseHolder(pageLifecycle, v, playerViewMargin) {
    protected val headerView: FeedCourseHeaderView by bind(itemView, R.id.item_header)
    protected val courseView: FeedCourseBar by bind(itemView, R.id.item_course_content)
    private val dp12 by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 12f).toInt()
    }

    override fun updateWithItem(item: FeedCard) {
        super.updateWithItem(item)
        updateHeaderView(item)
        updateCourseView(item)
    }

    /**
     * The two flags are set after the base call, so these are the values left on the cover view.
     */
    override fun updateFaceView(item: CourseGroup) {
        super.updateFaceView(item)
        videoFaceView.showTitle = false
        videoFaceView.showSwitchMask = false
    }

    private fun updateHeaderView(item: FeedCard) {
        headerView.init(this.pageLifecycle, item)
        // The author tap only works on pages that are TCUserFunctionsOwner, and it reads the card
        // handed to the action, not the item captured at bind time.
        headerView.userClickAction = platform.util.action.Action1<FeedCard> { feedCard ->
            if (pageLifecycle is TCUserFunctionsOwner) {
                val userFunctions = pageLifecycle.getUserFunctions()
                val courseGroup = feedCard.courseGroup
                courseGroup?.apply {
                    videoFaceView.cancelAutoPlay()
                    val site = site
                    site?.let {
                        val siteId = site.siteId
                        // Logged with "author" before the user page opens, which gets the site id
                        // as a string.
                        logRecommendCourseForType(this, "author")
                        userFunctions.gotoUserPage(siteId.toString())
                    }
                }
            }
        }
        // The medal tap needs an activity, a page refer and a site id from the bound item; if any
        // is missing, nothing happens.
        headerView.medalClickAction = platform.util.action.Action0 {
            pageLifecycle.toActivity()?.let { activity ->
                pageLifecycle.toPageRefer()?.let { refer ->
                    val userId = item.courseGroup?.site?.siteId?.toString()
                    userId?.apply {
                       pageLifecycle.startActivity(UserMedalActivity.makeIntent(
                            activity,
                            refer,
                            userId
                        ))
                        // Autoplay is cancelled only after the medal screen has been started.
                        videoFaceView.cancelAutoPlay()
                    }
                }
            }
        }

    }

    private fun updateCourseView(item: FeedCard) {
        item.courseGroup?.apply {
            courseView.init(pageLifecycle, this)
            // One tap logs twice, once through PaidCourseLogFacade and once through
            // logRecommendCourseForType. It passes !alreadyPreview, so a group already previewed
            // sends false.
            courseView.noDoubleClick {
                PaidCourseLogFacade.feedCourseVideoAction("course_frame",title,groupId)
                IntentUtilsFunc.startCourseListAndDetailActivity(pageLifecycle,this, !alreadyPreview)
                logRecommendCourseForType(this, "course_frame")
            }
        }
    }


    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?, playerViewMargin: Int): FeedCourseHolder {
            // Inflated without attaching to parent, because the list attaches the item view
            // itself.
            val view = LayoutInflater.from(pageLifecycle.toActivity() ?: EvviDexApplication.instance())
                    .inflate(R.layout.item_feed_course, parent, false)
            return FeedCourseHolder(pageLifecycle, view, playerViewMargin)
        }
    }
}
