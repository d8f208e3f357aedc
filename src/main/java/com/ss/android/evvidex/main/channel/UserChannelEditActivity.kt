/*
 * Hosts UserChannelEditFragment full-screen, with no title layout and no swipe layout, under the
 * TC-style status bar. Callers build the launch intent through makeIntent.
 */
package com.ss.android.evvidex.main.channel

import android.content.Intent

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName

@PageName("page_tag_list")
class UserChannelEditActivity : BaseFragmentWrapperActivity() {

    override fun getFragment(): UserChannelEditFragment {
        return UserChannelEditFragment()
    }

    override val mShowTitleLayout: Boolean get() {
        return false
    }

    override val mTCStyleStatusBar: Boolean get() {
        return true
    }

    override fun includeSwipeLayout(): Boolean {
        return false
    }

    companion object {
        /**
         * Packs the page refer and the current channel under the key current_channel, with this
         * activity as the target.
         */
        fun makeIntent(refer: String, currentChannel: String):Intent {
            return TCIntentBuilder()
                    .appendPageRefer(refer)
                    .append("current_channel", currentChannel)
                    .append(UserChannelEditActivity::class.java)
                    .build()
        }
    }
}
