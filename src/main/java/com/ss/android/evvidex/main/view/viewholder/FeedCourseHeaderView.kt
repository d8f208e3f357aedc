/*
 * Fills a feed-card header from the card's course group. The group's site supplies the avatar,
 * medal, name, permission state and title, the follow control is hidden and the close control
 * shown. Pressing close opens a no-interest dialog. The dialog's callback posts a close request
 * for "course_group", and that request's callback logs the cross-button click and, on a recommend
 * page, drops the group from the list.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.content.Context
import android.util.AttributeSet

import com.ss.android.evvidex.common.applog.CrossLogHelper
import com.ss.android.evvidex.common.dialog.controller.showNoInterestDialog
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.feed.controller.RecommendFragment

import platform.http.PageLifecycle

class FeedCourseHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseHeaderView(context, attrs, defStyleAttr) {
    override fun init(pageLifecycle: PageLifecycle, feedCard: FeedCard) {
        this.pageLifecycle = pageLifecycle
        this.feedCard = feedCard

        // With no course group nothing is updated and closeClickAction keeps whatever was set by
        // an earlier bind.
        feedCard.courseGroup?.apply {
            site?.apply {
                updateAvatar(icon, verifications, verificationList)
                updateMedal(userMedalModel)
                updateName(name)
                updatePermissionState(hasPermission)
                updateTitle(verificationList)
                updateFollowVisibility(false)
                updateCloseVisibility(true)
            }

            closeClickAction = platform.util.action.Action0 {
                // The click does nothing unless the page yields both a page refer and a dialog
                // factory.
                pageLifecycle.toPageRefer()?.apply {
                    pageLifecycle.toDialogFactory()?.showNoInterestDialog {
                        DetailHttpAgent.postToCloseEntry(
                            "course_group"
                        ) {
                            CrossLogHelper.clickCrossBtn(
                                this.pageName,
                                "pay_course_card"
                            )
                            // Only a RecommendFragment page removes the group by its groupId; on
                            // other pages the card stays in the list.
                            if(pageLifecycle is RecommendFragment) {
                                pageLifecycle.removeCourseGroupById(groupId)
                            }
                        }
                    }
                }
            }
        }
    }
}
