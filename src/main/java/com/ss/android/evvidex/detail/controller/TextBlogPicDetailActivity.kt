/*
 * Shows a text blog's pictures in the pager it inherits from BasePicDetailActivity. makeIntent
 * puts small values in the Intent but hands the post list over as a sticky EventBus event keyed by
 * a System.nanoTime() target_id. parseBundle later claims that event by the same id, or on restore
 * looks the id up in the base class's sArrayMap. Image URLs travel in the bundle and are given to
 * the pager adapter after it is built.
 */
package com.ss.android.evvidex.detail.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.model.PicDetailTransferLargeDataEvent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils

class TextBlogPicDetailActivity : BasePicDetailActivity() {
    private var imgUrls: ArrayList<String> ?= null

    /**
     * Returns false when the post list cannot be found: on a fresh start, no matching sticky event
     * or an empty one; after a restore, no non-empty sArrayMap entry. For example, an Intent built
     * with target_id 123 only accepts a sticky event whose targetId is 123.
     */
    public override fun parseBundle(bundle: Bundle, bundleIsSavedInstanceState: Boolean): Boolean {
        cImageIndex = bundle.getInt("imgIndex")
        imgUrls = bundle.getStringArrayList("imgUrls")
        targetId = bundle.getLong("target_id", -1)
        if (targetId != -1L) {
            var event: PicDetailTransferLargeDataEvent?
            if (!bundleIsSavedInstanceState) {
                event = EventBus.getDefault().getStickyEvent(PicDetailTransferLargeDataEvent::class.java)
                if (event != null && event.targetId == targetId && !event.posts.isEmpty()) {
                    // Removed once claimed, so a later launch cannot pick up the same list.
                    EventBus.getDefault().removeStickyEvent(event)
                } else {
                    return false
                }
            } else {
                event = BasePicDetailActivity.Companion.sArrayMap[targetId]
                if (event == null || event.posts.isEmpty()) {
                    return false
                }
            }
            mEvent = event
            // The map entry for this id is dropped on both paths once the event is held in mEvent.
            BasePicDetailActivity.Companion.sArrayMap.remove(targetId)
        }
        posts = mEvent?.posts!!
        parseOtherData(bundle)
        return true
    }

    override fun initPagerAdapter() {
        super.initPagerAdapter()
        imgUrls?.let {
            pagerAdapter.setImgUrls(it)
        }
    }

    override fun onImageSelected(post: PostCard) {
        // Jumps the pager to the image index from the Intent, whichever post was selected.
        viewPager.currentItem = cImageIndex
    }

    override fun onShareClick(post: PostCard) {
        mDialogFactory.showShareCommDialog(mShareDialogItemClickAction, post)
    }

    override fun doNextGroupClick() {
        ToastUtils.showCenter("没有更多了")
    }

    /**
     * EventBus calls this on the main thread when the event is delivered; the screen closes if the
     * disliked post is the current one.
     */
    fun onEventMainThread(event: DislikeSuccessEvent) {
        if (event.id == posts[cPostIndex].post_id) {
            onBackPressed()
        }
    }

    companion object {

        @JvmStatic
        fun makeIntent(activity: Activity, referer: String, imgIndex: Int, posts: ArrayList<PostCard>,
                       imgUrls: ArrayList<String>, page: Int = 0, cursor: Bundle? = null, pagerCls: Class<*>? = null, fromType: Int = -1): Intent {
            val intent = Intent(activity, TextBlogPicDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("referer", referer)
            bundle.putInt("imgIndex", imgIndex)
            // nanoTime gives a per-launch id that links this Intent to the sticky event posted
            // below.
            val targetId: Long = System.nanoTime()
            bundle.putLong("target_id", targetId)
            bundle.putStringArrayList("imgUrls", imgUrls)
            // The posts travel as a sticky event rather than in the Bundle, and parseBundle
            // fetches them by targetId after the activity starts.
            EventBus.getDefault().postSticky(PicDetailTransferLargeDataEvent(targetId, posts))
            bundle.putInt("page", page)
            bundle.putInt("from_type", fromType)
            bundle.putBundle("cursor", cursor)
            bundle.putBoolean("isTextBlog", true)
            if (pagerCls != null) {
                bundle.putSerializable("pager", pagerCls)
            }
            intent.putExtras(bundle)
            return intent
        }
    }
}
