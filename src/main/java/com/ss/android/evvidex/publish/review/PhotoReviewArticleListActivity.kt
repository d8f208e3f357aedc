/*
 * Hosts a PhotoReviewArticleListFragment inside the base wrapper activity. It is opened through an
 * intent that carries the caller's page refer. System-window fitting and the title layout are both
 * turned off.
 */
package com.ss.android.evvidex.publish.review

import android.content.Intent

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

/**
 * @description:点评文章列表页面
 */
class PhotoReviewArticleListActivity:BaseFragmentWrapperActivity() {
    companion object{
        @JvmStatic
        fun makeIntent(refer:String):Intent{
            // Adds the caller's refer and the target class, then builds the launch intent.
            return TCIntentBuilder()
                    .appendPageRefer(refer)
                    .append(PhotoReviewArticleListActivity::class.java)
                    .build()
        }
    }

    /**
     * Returns a new fragment instance on each call.
     */
    override fun getFragment(): PhotoReviewArticleListFragment {
        return PhotoReviewArticleListFragment()
    }

    override val mFitSystemWindow: Boolean get() {
        return false
    }

    override val mShowTitleLayout: Boolean get() {
        return false
    }
}
