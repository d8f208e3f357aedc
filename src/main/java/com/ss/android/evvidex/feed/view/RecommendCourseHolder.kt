/*
 * Binds a feed card's course group into a recommended-course item: a circle tag label, a header
 * with author, follow and medal taps, a video face view, a discount panel and five share buttons.
 * updateWithItem pulls out the course group and hands it to updateByCourse, which sets every view
 * and click handler again on each bind, each capturing the current course. Binding needs
 * mLifecycle to give a page refer and to be a TCUserFunctionsOwner. Taps log through
 * PaidCourseLogFacade and FeedLogHelper and then navigate, while the other update callbacks here
 * do nothing.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.feed.view.feedheaderview.PaidCourseHeaderView
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action3
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

@LayoutResource(R.layout.layout_recommend_course_video)
class RecommendCourseHolder(v: View, internal val mLifecycle: PageLifecycle)
    : BaseFeedViewHolder(v) {
    /**
     * Left public so the owner can reach the player; it is also the view passed to
     * playAreaClickAction.
     */
    val faceView: VideoFaceView by bind(itemView, R.id.video_faceview)
    private val mHeaderView: PaidCourseHeaderView by bind(itemView, R.id.feed_course_item_rl_header)
    private val mCircleView: TextView by bind(itemView, R.id.feed_course_item_tv_circle_name)
    private val mDiscountView: RecommendCourseDiscountView by bind(itemView, R.id.feed_course_item_rl_discount_stub)
    private val mWXView: View by bind(itemView, R.id.feed_course_item_iv_wx)
    private val mPYQView: View by bind(itemView, R.id.feed_course_item_iv_pyq)
    private val mWBView: View by bind(itemView, R.id.feed_course_item_iv_wb)
    private val mQQView: View by bind(itemView, R.id.feed_course_item_iv_qq)
    private val mQZView: View by bind(itemView, R.id.feed_course_item_iv_qz)
    /**
     * Set by the owner and called with the face view, this holder and a type string: "play" for
     * play-icon taps, or the type the face view reports. While null, taps are only logged.
     */
    var playAreaClickAction: Action3<View, BaseViewHolder<*>, String>? = null

    override fun init() {
    }

    override fun updateWithItem(item: FeedCard) {
        // A card with no courseGroup leaves the views showing whatever was bound last.
        val course = item.courseGroup ?: return
        updateByCourse(course)
    }

    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {

    }

    override fun updateCollect(isCollected: Boolean, collectCount: Int) {

    }

    override fun updateLike(isFavorite: Boolean, favoriteCount: Int) {
    }

    override fun updateShare(shareCount: Int) {

    }

    override fun updateComment(comments: Int) {

    }

    override fun updateHotComments(post: PostCard) {

    }

    private fun updateByCourse(course: CourseGroup) {
        // Both guards run before any view is touched, so failing either keeps the previous
        // course's views and handlers. The type check also smart-casts mLifecycle so
        // getUserFunctions can be called.
        val refers = mLifecycle.toPageRefer() ?: return
        if (mLifecycle !is TCUserFunctionsOwner) return
        val userFunc = mLifecycle.getUserFunctions()
        val tags = course.tags
        // Only the first tag drives the circle label. A null or empty tag list hides it.
        if (tags != null && tags.isNotEmpty()) {
            setVisible(mCircleView, true)
            val topic = tags[0]
            mCircleView.text = buildVideoCircleText(topic)
            mCircleView.noDoubleClick {
                PaidCourseLogFacade.feedCourseVideoAction("circle_button", course.title, course.groupId)
                val intent = TagPageActivity.makeIntent(refers.pageName, topic.tagId.toString(), topic.tagName)
                mLifecycle.startActivity(intent)
                logRecommendCourseForType(course, "circle_button")
            }
        } else {
            setVisible(mCircleView, false)
        }
        mHeaderView.setInitUpdateView(mLifecycle, course)
        // Both arguments are ignored. A course without a site returns from the lambda before
        // anything is logged or opened.
        mHeaderView.userClickAction = Action2 setUserClickAction@{g, s -> run {
            val siteId: Int = course.site?.siteId ?: return@setUserClickAction
            logRecommendCourseForType(course, "author")
            userFunc.gotoUserPage(siteId.toString())
        } }
        // Asks for the opposite of site.isFollowing. The callback gets the resulting state,
        // refreshes the header and writes it back into site, so the next tap toggles the other
        // way.
        mHeaderView.followClickAction = Action0 setFollowClickAction@{
            val site = course.site ?: return@setFollowClickAction
            userFunc.updateUserFollow(mLifecycle, "", "", site.siteId.toString(),
                    !site.isFollowing) {
                mHeaderView.updateUserFollow(it, site.isFollower)
                site.isFollowing = it}
        }
        mHeaderView.medalClickAction = Action0 setMedalClickAction@{
            val siteId: Int = course.site?.siteId ?: return@setMedalClickAction
            userFunc.gotoUserMedalPage(siteId.toString())
        }
        // Flags are set and auto play is cancelled before setCourseGroup. After that the status is
        // reset to 0 and the actions are set up; this happens on every bind because the holder is
        // reused for other courses.
        faceView.showSwitchMask = true
        faceView.useCompleteStatus = false
        faceView.showTitle = true
        faceView.cancelAutoPlay()
        faceView.setCourseGroup(mLifecycle, course, refers.pageName)
        faceView.setFaceViewStatus(0)
        faceView.initViewAction()
        // Every type except "auto_play" is logged twice (facade and feed log). The type is still
        // passed on unchanged to playAreaClickAction, even for auto play.
        faceView.playClickAction = Action2 { any, type ->
            if (type != "auto_play") {
                PaidCourseLogFacade.feedCourseVideoAction("video_player", course.title, course.groupId)
                logRecommendCourseForType(course, "video_player")
            }
            playAreaClickAction?.action(faceView, this, type)
        }
        faceView.playIconClickAction = Action1 {
            PaidCourseLogFacade.feedCourseVideoAction("video_player", course.title, course.groupId)
            logRecommendCourseForType(course, "video_player")
            playAreaClickAction?.action(faceView, this, "play")
        }
        // The safe call means no handler is attached if the face view's layout lacks this button.
        // It opens the same screen as gotoCourse, with the same !alreadyPreview flag.
        faceView.findViewById<View>(R.id.video_player_view_tv_goto_buy)?.noDoubleClick {
            PaidCourseLogFacade.feedCourseVideoAction("guide", course.title, course.groupId)
            logRecommendCourseForType(course, "guide")
            IntentUtilsFunc.startCourseListAndDetailActivity(mLifecycle, course, !course.alreadyPreview)
        }
        // The discount panel is always shown and refilled for this course.
        setVisible(mDiscountView, true)
        mDiscountView.updateByCourse(mLifecycle, course)
        //进入课程
        itemView.noDoubleClick {
            gotoCourse(course)
            PaidCourseLogFacade.feedCourseVideoAction("white_area", course.title, course.groupId)
            logRecommendCourseForType(course, "white_area")
        }
        mDiscountView.noDoubleClick {
            PaidCourseLogFacade.feedCourseVideoAction("course_frame", course.title, course.groupId)
            gotoCourse(course)
            logRecommendCourseForType(course, "course_frame")
        }
        // All five share views are hidden here, yet their handlers are still attached, so they
        // work only if something else makes them visible.
        setVisible(mWXView, false)
        setVisible(mPYQView, false)
        setVisible(mWBView, false)
        setVisible(mQQView, false)
        setVisible(mQZView, false)
        mWXView.noDoubleClick {
            userFunc.shareCourseByCommonType("weixinfriend", course)
        }
        mPYQView.noDoubleClick {
            userFunc.shareCourseByCommonType("weixin", course)
        }
        mWBView.noDoubleClick {
            userFunc.shareCourseByCommonType("weibo", course)
        }
        mQQView.noDoubleClick {
            userFunc.shareCourseByCommonType("qq", course)
        }
        mQZView.noDoubleClick {
            userFunc.shareCourseByCommonType("qzone", course)
        }
    }

    private fun gotoCourse(course: CourseGroup) {
        // The third argument is true only while the course has not yet been previewed.
        IntentUtilsFunc.startCourseListAndDetailActivity(mLifecycle, course, !course.alreadyPreview)
    }

    private fun buildVideoCircleText(topic: TagModel): String {
        // The tag name is padded with single spaces, then the formatted participant count and a
        // fixed suffix with two trailing spaces are added, e.g. " Art " + formatted count +
        // suffix.
        return " ${topic.tagName} " + BaseFeedViewHolder.getFormatCountStr(topic.participantCount) + "人在创作  "
    }

    private fun logRecommendCourseForType(course: CourseGroup, type: String) {
        // The refer is looked up again on each tap, and the log is skipped without notice if the
        // lifecycle no longer gives one.
        val refer = mLifecycle.toPageRefer()
        if (refer != null) {
            FeedLogHelper.feedRecommendForCourse(course, type, refer.pageName)
        }
    }

    companion object {
        public fun make(lifecycle: PageLifecycle, parentView: ViewGroup?, view: View? = null): RecommendCourseHolder {
            // The view comes from BaseViewHolder.makeView, keyed by this holder's class, and the
            // holder is tied to the given lifecycle.
            return RecommendCourseHolder(BaseViewHolder.makeView(RecommendCourseHolder::class.java, parentView), lifecycle)
        }
    }
}
