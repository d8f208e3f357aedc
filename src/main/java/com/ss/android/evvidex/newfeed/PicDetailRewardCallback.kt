/*
 * If the check passed, opens the reward screen for the listener's post with the fragment's page
 * name; otherwise nothing happens.
 */
package com.ss.android.evvidex.newfeed

import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.model.bean.Post

class PicDetailRewardCallback(private val listener: NewFeedMainFragment.PicDetailShareItemListener)
    : (Boolean) -> Unit {
    override fun invoke(passed: Boolean) {
        if (passed) {
            // The cast throws if the post is not a Post.
            IntentUtils.startRewardActivity(listener.getFragment().context, listener.post as Post, listener.getFragment().myPageName)
        }
    }
}
