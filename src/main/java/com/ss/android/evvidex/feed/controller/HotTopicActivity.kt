/*
 * Hosts HotTopicListFragment as its page, with a white root background, the hot topic string as
 * title and no swipe layout; make builds the launching Intent with the given page refer.
 */
package com.ss.android.evvidex.feed.controller

import android.content.Intent

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.extension.getResourceString

class HotTopicActivity : BaseFragmentWrapperActivity() {

    override fun getFragment(): Fragment = HotTopicListFragment()

    override fun includeSwipeLayout() = false

    override val mRootContainerBgColor: Int = R.color.white

    override val pageTitle: String = getResourceString(R.string.tc_hot_topic)

    override val mTCStyleStatusBar: Boolean = true

    companion object {
        fun make(refer: String): Intent {
            return TCIntentBuilder().append(HotTopicActivity::class.java).appendPageRefer(refer).build()
        }
    }
}
