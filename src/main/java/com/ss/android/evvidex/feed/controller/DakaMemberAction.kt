/*
 * Once the login check passes, sends changePostMemberStar for the fragment's tag and the given
 * user, with toDaka as the wanted state.
 */
package com.ss.android.evvidex.feed.controller

import android.view.View
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.topic.model.TagHttpAgent
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.util.action.Action3

class DakaMemberAction(private val fragment: CircleFeedListFragment) : Action3<Boolean, String, View> {
    override fun action(toDaka: Boolean, userId: String, dakaView: View) {
        TCLoginDelegate.checkLogin(fragment) {
            TagHttpAgent.changePostMemberStar(toDaka, fragment.mTagId, userId, object : SimpleJsonResponseHandler() {
                override fun success() {
                    // The selection changes only on success, so a failed request leaves the view
                    // as it was.
                    dakaView.isSelected = toDaka
                }
            })
        }
    }
}
