/*
 * Binds feed cards that carry a course group into the shared VideoFaceView and turns its taps into
 * logging plus callbacks. Each bind resets the face view's flags, passes it the group and the page
 * name, and replaces every callback so it points at the item now bound. Taps on the play area and
 * on the play icon log a course video action and a recommend event before being passed to
 * playAreaClickAction. The buy-guide button logs a "guide" event and opens the course screen
 * itself.
 */
package com.ss.android.evvidex.video.common

import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action3
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * playerViewMargin is mutable and is copied into the face view's mMargin on each bind.
 */
abstract class BaseCourseHolder(
    val pageLifecycle: PageLifecycle,
    v: View, var playerViewMargin: Int
) :
    BaseViewHolder<FeedCard>(v) {

    val videoFaceView: VideoFaceView by bind(itemView, R.id.video_faceview)
    /**
     * Receives the face view, this holder and a view type, which is "play" for icon taps and
     * otherwise the type the face view reports; it is read at tap time, so it can be set after
     * binding.
     */
    var playAreaClickAction: Action3<View, BaseCourseHolder, String>? = null


    /**
     * Nothing to prepare once; all wiring happens per bind.
     */
    override fun init() {
    }

    override fun updateWithItem(item: FeedCard) {
        // Cards without a courseGroup leave the face view and its earlier callbacks untouched.
        item.courseGroup?.let {
            updateFaceView(it)
        }
    }

    open fun updateFaceView(item: CourseGroup) {
        videoFaceView.mMargin = playerViewMargin
        videoFaceView.showSwitchMask = true
        videoFaceView.useCompleteStatus = false
        videoFaceView.showTitle = true
        videoFaceView.cancelAutoPlay()
        // The page name falls back to an empty string when the lifecycle yields no page refer.
        videoFaceView.setCourseGroup(pageLifecycle, item, pageLifecycle.toPageRefer()?.pageName ?: "")
        videoFaceView.setFaceViewStatus(0)
        videoFaceView.initViewAction()
        videoFaceView.playClickAction = Action2 { _, viewType ->
            if (viewType != "auto_play") {
                PaidCourseLogFacade.feedCourseVideoAction(
                    "video_player",
                    item.title,
                    item.groupId
                )
                logRecommendCourseForType(item, "video_player")
            }
            playAreaClickAction?.action(videoFaceView, this, viewType)
        }

        // Icon taps always log and forward with the fixed type "play", whatever type the face view
        // gives.
        videoFaceView.playIconClickAction = Action1 { _ ->
            PaidCourseLogFacade.feedCourseVideoAction(
                "video_player",
                item.title,
                item.groupId
            )
            logRecommendCourseForType(item, "video_player")
            playAreaClickAction?.action(videoFaceView, this, "play")
        }

        // The lookup is nullable, so a face view layout without the buy button simply gets no
        // handler.
        videoFaceView.findViewById<View>(R.id.video_player_view_tv_goto_buy)?.let {
            it.noDoubleClick({
                PaidCourseLogFacade.feedCourseVideoAction(
                    "guide",
                    item.title,
                    item.groupId
                )
                logRecommendCourseForType(item, "guide")
                IntentUtilsFunc.startCourseListAndDetailActivity(
                    pageLifecycle,
                    item,
                    !item.alreadyPreview
                )
            })
        }
    }

    /**
     * Does nothing when no page refer is available; otherwise logs under its pageName.
     */
    fun logRecommendCourseForType(course: CourseGroup, type: String) {
        pageLifecycle.toPageRefer()?.apply {
            FeedLogHelper.feedRecommendForCourse(
                course,
                type,
                pageName
            )
        }
    }
}
