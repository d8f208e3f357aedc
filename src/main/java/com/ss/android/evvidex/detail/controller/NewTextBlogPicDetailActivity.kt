/*
 * Shows the images of a text post in the picture-detail screen. makeIntent puts the image URLs,
 * the starting index and the paging data in the launch bundle. The post list is not put in the
 * bundle; it is posted as a sticky EventBus event keyed by a fresh id. parseBundle reads the index
 * and URLs back, and the overrides then use them to fill the pager adapter, pick the first page,
 * fill the content view and set the image counter.
 */
package com.ss.android.evvidex.detail.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.model.PicDetailTransferLargeDataEvent

import de.greenrobot.event.EventBus

import platform.android.util.ToastUtils

class NewTextBlogPicDetailActivity: BaseNewPicDetailActivity(){

    /**
     * Null until parseBundle runs, and it stays null when the bundle has no "imgUrls" entry.
     */
    private var imageUrls:ArrayList<String>? = null

    companion object {

        @JvmStatic
        fun makeIntent(activity: Activity, referer: String, imgIndex:Int,
                       posts: ArrayList<PostCard>, imgUrls:ArrayList<String>,
                       page: Int = 0,
                       cursor: Bundle? = null, pagerCls: Class<*>? = null, fromType: Int = -1): Intent {
            val intent = Intent(activity, NewTextBlogPicDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("referer", referer)
            bundle.putInt("imgIndex", imgIndex)
            // The nanoTime value is an id that pairs this bundle with the sticky event posted just
            // below.
            val targetId: Long = System.nanoTime()
            bundle.putLong("target_id", targetId)
            bundle.putStringArrayList("imgUrls", imgUrls)
            // The posts travel as a sticky event matched by target_id instead of inside the bundle
            EventBus.getDefault().postSticky(PicDetailTransferLargeDataEvent(targetId, posts))
            bundle.putInt("page", page)
            bundle.putInt("from_type", fromType)
            bundle.putBundle("cursor", cursor)
            bundle.putBoolean("isTextBlog",true)
            // The "pager" key is written only when a class is given, so otherwise it is absent
            // rather than null.
            if (pagerCls != null)
                bundle.putSerializable("pager", pagerCls)
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun parseBundle(bundle: Bundle, bundleIsSavedInstanceState:Boolean): Boolean {
        val result = super.parseBundle(bundle,bundleIsSavedInstanceState)
        // getInt gives 0 for a missing key, so a bundle without "imgIndex" opens the first image.
        imageIndex = bundle.getInt("imgIndex")
        imageUrls = bundle.getStringArrayList("imgUrls")
        return result
    }
    override fun initBottomPanel(postCard: PostCard) {
        super.initBottomPanel(postCard)
        // Text posts hide the download option in the bottom panel.
        bottomPanelV.updateDownloadVisible(false)
    }

    override fun initImageViewPager(){
        super.initImageViewPager()
        // The adapter's URL list is replaced only when URLs were parsed; otherwise the list set by
        // the base stays.
        imageUrls?.let {
            pagerAdapter?.setImgUrls(it)
        }
        // Opens on the tapped image; for example, imgIndex 2 shows the third picture.
        imageVp.currentItem = imageIndex
    }

    override fun initContent() {
        super.initContent()
        getCurrentPost()?.run {
            contentV.update(this@NewTextBlogPicDetailActivity, this,imageIndex)
        }
    }
    override fun updateImageCount(index: Int) {
        // The counter is hidden for zero or one image; with index 0 and three URLs it reads "1/3".
        imageCountTv.visibility = if(imageUrls.isNullOrEmpty()||imageUrls!!.size<=1) View.GONE else View.VISIBLE
        imageCountTv.text = "${index+1}/${imageUrls!!.size}"
    }

    override fun onMoreClicked() {
        super.onMoreClicked()
        getCurrentPost()?.run {
            mDialogFactory.showShareCommDialog(BasePicDetailShareDialogListener(),this)
        }
    }

    override fun onNextPostClicked() {
        // There is no next post here, so a centered toast says there is nothing more.
        ToastUtils.showCenter("没有更多了")
    }
}
