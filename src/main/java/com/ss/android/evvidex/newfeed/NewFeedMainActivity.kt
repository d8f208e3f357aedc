/*
 * Opens the new feed screen as an activity that hosts NewFeedMainFragment, with no title bar and
 * no system-window fitting, fading in and out on finish. makeIntent does not put the post list in
 * the intent. Instead it posts the list as a sticky EventBus event tagged with a nanoTime id and
 * sends only that id, which getFragment reads back as target_id.
 */
package com.ss.android.evvidex.newfeed

import android.content.Intent

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.feed.model.PicDetailTransferLargeDataEvent

import de.greenrobot.event.EventBus

import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

class NewFeedMainActivity : BaseFragmentWrapperActivity() {

    override fun getFragment(): Fragment {
        val intent = intent
        // Falls back to -1 when there are no extras or the key is absent; the referer likewise
        // falls back to an empty string.
        val targetId: Long = intent?.extras?.getLong(KEY_TARGET_ID, -1) ?: -1
        return NewFeedMainFragment.make(
                intent?.extras?.getString("referer")?:"",
                targetId)
    }

    override val mShowTitleLayout = false

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        // The transparent fill and the added translucent view are applied only on API 23 and up.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            fillStatusBarColor(R.color.transparent, false)
            ImmersedStatusBarHelper.addTranslucentView(this, 0, 255, 255, 255)
        }
    }

    override fun finishTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override val mFitSystemWindow: Boolean
        get() = false

    companion object {
        const val KEY_TARGET_ID = "target_id"
        const val KEY_IMAGE_ID = "image_id"
        const val KEY_PAGER_POSITION = "pager_position"
        const val KEY_FIRST_POST_ID = "first_post_id"

        @JvmStatic
        fun makeIntent(
                refer: String,
                posts: ArrayList<PostCard>,
                imageId: String = "",
                pager: Pager? = null,
                firstPostId: String? = null
        ): Intent {
            // The same value tags both the sticky event and the intent extra, linking the two.
            val targetId = System.nanoTime()
            EventBus.getDefault().postSticky(PicDetailTransferLargeDataEvent(targetId, posts))
            return TCIntentBuilder()
                    .append(NewFeedMainActivity::class.java)
                    .appendPageRefer(refer)
                    .append(KEY_TARGET_ID, targetId)
                    .append(KEY_IMAGE_ID, imageId)
                    .appendObject(KEY_PAGER_POSITION, pager)
                    .append(KEY_FIRST_POST_ID, firstPostId ?: "")
                    .build()
        }
    }
}
