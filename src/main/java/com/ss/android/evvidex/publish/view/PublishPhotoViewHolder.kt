/*
 * Binds one cell of a photo grid, either a chosen photo or the trailing add-more cell.
 * updateWithItem looks up the child views on each bind and shows the live badge when the item has
 * a video path. For a photo, it builds an image URL and hands it to ImageLoaderUtils together with
 * pageLifecycle. updateAddMoreTipView and selectedItem refresh the tip and the cover view between
 * binds.
 */
package com.ss.android.evvidex.publish.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import platform.android.extension.getVisible
import platform.android.extension.setVisible
import platform.http.PageLifecycle

class PublishPhotoViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private var ivCloseView: ImageView? = null
    private  var addMorePicTip: TextView? = null
    private var ivPhotoView: ImageView? = null
    private var vCoverView: View? = null
    private var ivLive: ImageView? = null
    /**
     * Passed to ImageLoaderUtils on each displayImage call, and null if never set.
     */
    var pageLifecycle: PageLifecycle? = null
    /**
     * Cell side: screen width minus the text_margin_15 dimension, split over three columns.
     */
    private var mItemSize = ((ScreenUtil.getScreen_width() - EvviDexAppContext.getContext().resources.getDimension(R.dimen.text_margin_15)) / 3).toInt()
    private var addMoreView: View? = null
    /**
     * When non-empty, this replaces the formatted count message in the add-more tip.
     */
    var fixedTipContent = ""

    init {
        ivPhotoView = getView(R.id.photo_imagview)
        ivCloseView = getView(R.id.photo_close)
        vCoverView = getView(R.id.photo_cover_view)
    }

    fun updateWithItem(
        item: PhotoUpImageItem,
        isLast: Boolean,
        photoCountShouldSelect: Int
    ) {
        // Views are fetched again on every bind, including the ones that init does not set.
        ivPhotoView = getView(R.id.photo_imagview)
        ivCloseView = getView(R.id.photo_close)
        vCoverView = getView(R.id.photo_cover_view)
        addMoreView = getView(R.id.photo_add_more_view)
        addMorePicTip = getView(R.id.add_more_pic_for_recommend_tip)
        ivLive = getView(R.id.iv_live)
        ivLive?.visibility = if (!item.videoPath.isNullOrEmpty()) View.VISIBLE else View.GONE
        /// 更新item
        if (isLast) {
            ivCloseView?.setVisible(false)
            addMoreView?.setVisible(true)
            // INVISIBLE hides the photo but, unlike GONE, keeps its space in the layout.
            ivPhotoView?.visibility = View.INVISIBLE
            updateAddMoreTipView(photoCountShouldSelect)
        } else {
            ivCloseView?.setVisible(true)
            ivPhotoView?.visibility = View.VISIBLE
            addMoreView?.setVisible(false)
            addMorePicTip?.setVisible(false)
            val fileUploadId: String = item.fileUploadId
            val imageUrl = if (!item.netPhoto || fileUploadId.isEmpty()) {
                if (item.needFilter() && !item.filterModel.filterFilePath.isNullOrEmpty()) {
                    "file://" + item.filterModel.filterFilePath
                } else {
                    "file://" + item.filePath
                }
            } else {
                // Network photos use the image server base plus the image_url string, formatted
                // with the current user id, the literal "l" and the upload id.
                Urls.API_IMAGE_SERVER_URL + itemView.context.resources.getString(R.string.image_url, AccountManager.instance().userId, "l", fileUploadId)
            }
            displayImage(imageUrl)
        }
    }

    fun updateAddMoreTipView(photoCountShouldSelect:Int) {
        addMorePicTip?.apply {
            // The tip shows only when photos remain to be selected and the add-more view is
            // visible, and a null add-more view counts as hidden. Before the first updateWithItem
            // both views are null, so nothing changes.
            setVisible(photoCountShouldSelect > 0 && addMoreView?.getVisible() ?: false)
        }

        if (fixedTipContent.isNotEmpty()) {
            addMorePicTip?.text = fixedTipContent
        } else {
            // The remaining count is inserted into the tc_add_more_picture_for_recommend format
            // string.
            addMorePicTip?.text = String.format(getResourceString(R.string.tc_add_more_picture_for_recommend), photoCountShouldSelect)
        }
    }

    fun selectedItem(isVisible: Boolean) {
        vCoverView?.setVisible(isVisible)
    }

    private fun displayImage(imageUrl: String) {
        // Empty URLs are skipped, which leaves the view's current image in place.
        if (imageUrl.isNotEmpty()) {
            ImageLoaderUtils.displayImage(pageLifecycle, imageUrl, ivPhotoView)
        }
    }
}
