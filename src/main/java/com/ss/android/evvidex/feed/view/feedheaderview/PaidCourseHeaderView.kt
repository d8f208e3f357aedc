/*
 * Binds one paid course group to a feed header and wires its close button. A null course hides the
 * header; otherwise the course is stored as the model, and the name, avatar, medal and follow
 * views are filled from its site. The close button opens a no-interest dialog. The callback handed
 * to postToCloseEntry logs the click and, when the page is a RecommendFragment, removes the course
 * from the feed by group id. The page lifecycle is stored before any view is filled.
 */
package com.ss.android.evvidex.feed.view.feedheaderview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.evvidex.common.applog.CrossLogHelper
import com.ss.android.evvidex.common.dialog.controller.showNoInterestDialog
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.feed.controller.RecommendFragment
import com.ss.android.evvidex.feed.view.BaseFeedItemHeaderView
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle

/**
 * 付费课程 header
 */
class PaidCourseHeaderView : BaseFeedItemHeaderView<CourseGroup> {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setInitUpdateView(pageLifecycle: PageLifecycle?, course: CourseGroup?) {
        setPageLifecycle(pageLifecycle)
        if (course != null) {
            visibility = View.VISIBLE
            setModel(course)

            course.site?.let { site ->
                setUserNameView(site.name)
                setSmallAvatarView(site.icon, site.verifications, site.verificationList)
                setUserMedalView(site.userMedalModel)
                // Every course passes needHide = true, whereas the video header decides from
                // video.isOwner().
                setUserFollowView(site.siteId.toString(), site.isFollowing, site.isFollower, needHide = true)
            }
        } else {
            visibility = View.GONE
        }

        // This also runs when course is null and the header is GONE, and the listener keeps the
        // course passed in this call.
        mCloseEntryView.setVisible(true)
        mCloseEntryView.noDoubleClick {
            // If pageLifecycle or its page refer is null, a click does nothing.
            pageLifecycle?.toPageRefer()?.let { refer ->
                pageLifecycle?.toDialogFactory()?.showNoInterestDialog {
                    // Logging and removal happen only inside this callback, not directly when the
                    // dialog is confirmed.
                    DetailHttpAgent.postToCloseEntry("course_group") {
                        CrossLogHelper.clickCrossBtn(refer.pageName, "pay_course_card")
                        (pageLifecycle as? RecommendFragment)?.removeCourseGroupById(course?.groupId)
                    }
                }
            }
        }
    }
}
