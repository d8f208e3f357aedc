/*
 * Binds a feed card to a recommended video item: init looks up the child views, then
 * updateWithItem fills the face view and the extra info view from the card and installs click
 * listeners on them. Play clicks go to playAreaClickAction and shares go to the inherited
 * shareClickAction. Label or bar taps on a paid course bar log the tap and open the course pages.
 * init must run before updateWithItem, because mExtraInfoView is only assigned there.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.feed.model.FeedExtraInfoModel
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import kotlin.jvm.JvmStatic
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

@LayoutResource(R.layout.widget_feed_video_item)
class RecommendCommonVideoHolder(pageLifecycle: PageLifecycle, itemView: View, pageName: String) : RecommendBaseVideoViewHolder(pageLifecycle, itemView, pageName) {

    var faceView: VideoFaceView? = null
    /**
     * Receives the face view, this holder and a type string: play-icon taps pass "play", and other
     * play-area taps pass the type given by the face view.
     */
    var playAreaClickAction: Action3<View, BaseViewHolder<*>, String>? = null
    lateinit var mExtraInfoView: FeedExtraInfoView

    override fun init() {
        super.init()
        faceView = itemView.findViewById(R.id.video_faceview)
        faceView?.initViewAction()
        mExtraInfoView = itemView.findViewById<View>(R.id.feed_item_info_view) as FeedExtraInfoView
        mGuideBubbleContainer = itemView.findViewById(R.id.feed_item_video_fl_root)
    }

    override fun updateWithItem(feedCard: FeedCard) {
        super.updateWithItem(feedCard)
        faceView?.let { faceView ->
            faceView.showTitle = false
            faceView.setVideoData(pageLifecycle, feedCard.videoCard, pageName)
            faceView.setFaceViewStatus(0)
            // Listeners are reassigned on every bind, so a recycled holder reports clicks for its
            // current card; inside these lambdas, this is the holder itself.
            faceView.playClickAction = Action2 { iConCardContent, type ->
                playAreaClickAction?.action(faceView, this, type)
            }
            faceView.playIconClickAction = Action1 { iConCardContent ->
                playAreaClickAction?.action(faceView, this, "play")
            }
            // An object expression is used here, so the holder must be named as
            // this@RecommendCommonVideoHolder, because plain this would be the anonymous Action3.
            faceView.shareClickAction = object : Action3<VideoCard, String, String> {
                override fun action(videoCard: VideoCard, shareType: String, position: String) {
                    shareClickAction?.action(this@RecommendCommonVideoHolder, shareType, position)
                }
            }
            feedCard.videoCard?.let {
                this.mExtraInfoView.updateWithItem(pageLifecycle,it.extraInfoModel);
                // In these listeners, it is the bound video card, whose vid goes to the log; with
                // no course bar, a label tap falls back to itemClickAction.
                mExtraInfoView.labelClickAction = Action1 {model: FeedExtraInfoModel->
                    if (model.bodyCourseBar != null) {
                        PaidCourseLogFacade.feedPaidCoursePhotoClickAction(it.vid,model.bodyCourseBar!!.groupId,model.bodySiteName,"recommend_reason")
                        IntentUtilsFunc.startCourseListAndDetailActivity(pageLifecycle, model.bodyCourseBar!!, false)
                    } else {
                        itemClickAction?.action(this)
                    }
                }
                // A bar tap with no course bar does nothing, and the log reason here is
                // "course_frame" rather than "recommend_reason".
                mExtraInfoView.barClickAction = Action1 { model: FeedExtraInfoModel ->
                    if(model.bodyCourseBar != null){
                        PaidCourseLogFacade.feedPaidCoursePhotoClickAction(it.vid,model.bodyCourseBar!!.groupId,model.bodySiteName,"course_frame")
                        IntentUtilsFunc.startCourseListAndDetailActivity(pageLifecycle, model.bodyCourseBar!!, false)
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String, pItemView: View? = null): RecommendCommonVideoHolder {
            return RecommendCommonVideoHolder(
                    pageLifecycle,
                    pItemView ?: BaseViewHolder.makeView(RecommendCommonVideoHolder::class.java),
                    pageName
            )
        }
    }

}
