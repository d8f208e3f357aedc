/*
 * Handles the publish-and-contribute button: it marks the publish as a contribution, hides the
 * keyboard, then shows one of two dialogs chosen by the TK user check, each of which continues to
 * publishBtnClick.
 */
package com.ss.android.evvidex.publish.controller

import android.view.View
import rx.functions.Action1

/**
 * 发布并投稿按钮点击
 */
internal class ContributionClickAction(
    private val activity: NewBasePublishActivity
) : Action1<Void> {
    override fun call(v: Void?) {
        activity.mShouldContribution = true
        activity.hidKeyBoard(activity.mPublishAndContributionBtn)
        activity.checkIsTKUser { isTkUser: Boolean ->
            if (isTkUser) {
                activity.showNewProtocolDialog { activity.publishBtnClick() }
            } else {
                activity.showAntBlockCompleteUserInfoDialog { activity.publishBtnClick() }
            }
        }
    }
}
