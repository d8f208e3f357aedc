/*
 * Opens the hot users screen from the bottom bar, passing the follow fragment's page name.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.IntentUtils

import platform.util.action.Action0

/**
 * @className: FollowFragmentHotUserClickAction
 */
internal class FollowFragmentHotUserClickAction(
    private val owner: FollowFragmentFollowClickAction
) : Action0 {

    override fun action() {
        // Uses the application context, not an activity.
        IntentUtils.startHotUsersActivity(EvviDexApplication.instance(), "", owner.fragment.pageName)
    }
}
