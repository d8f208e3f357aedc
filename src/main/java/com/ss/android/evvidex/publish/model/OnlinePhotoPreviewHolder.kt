/*
 * Shows one post card in the online photo preview: a large preview image, a horizontal strip of
 * the card's images, and a checkbox numbering the card's place in the selection. updateItem stores
 * the lifecycle, creates the strip adapter once per holder, wires the strip, then loads the
 * preview. Clicking a strip cell moves the holder's selectedImgItem, writes it into the card,
 * reloads the preview and refreshes only the old and new cells. itemSelected stays false until
 * updateCheckBoxStatus receives a non-negative index, and it decides whether clicks also change
 * the card's selectedImgItem.
 */
package com.ss.android.evvidex.publish.model

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenOrientationUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.publish.controller.PhotoPreviewCellAdapter
import platform.android.extension.setVisible
import platform.http.PageLifecycle

class OnlinePhotoPreviewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val previewImg: ImageView by bind(itemView, com.ss.android.evvidex.R.id.online_photo_item_preview_image)
    private val photoSelectRv: RecyclerView by bind(itemView, com.ss.android.evvidex.R.id.online_photo_item_preview_photo_select_rv)
    private val selectCheckBox: CheckBox by bind(itemView, com.ss.android.evvidex.R.id.online_photo_item_select_cb)
    private val bottomSelectPhotoTip: View by bind(itemView, com.ss.android.evvidex.R.id.online_photo_item_select_tip)
    private val selectDoneTv: TextView by bind(itemView, com.ss.android.evvidex.R.id.online_photo_item_tv_done)
    private val picLoading: View by bind(itemView, com.ss.android.evvidex.R.id.pic_loading)
    /**
     * Null until updateItem runs; updatePreviewImg uses it for image loading and the orientation
     * check.
     */
    private var lifecycle: PageLifecycle? = null
    /**
     * Built on the first updateItem and reused on later binds, so it keeps the lifecycle from that
     * first call.
     */
    private var mAdapter: PhotoPreviewCellAdapter? = null
    /**
     * An empty ImageEntity until updateItem supplies the image to show.
     */
    private var selectedImgItem: ImageEntity = ImageEntity()
    /**
     * Holds whether the last updateCheckBoxStatus index was >= 0.
     */
    private var itemSelected: Boolean = false

    fun updateItem(lifecycle: PageLifecycle, postCard: PostCard, selectedImgItem: ImageEntity) {
        this.lifecycle = lifecycle
        if (mAdapter === null) {
            mAdapter = PhotoPreviewCellAdapter(lifecycle)
        }
        // Must be set before initRecyclerView, which hands it to the adapter and looks it up to
        // choose the scroll position.
        this.selectedImgItem = selectedImgItem
        // A card with null images counts as zero images, so the tip shows only for two or more
        // images.
        bottomSelectPhotoTip.setVisible((postCard.images?.size ?: 0) > 1)
        initRecyclerView(postCard)
        updatePreviewImg(selectedImgItem)
    }

    private fun initRecyclerView(postCard: PostCard) {
        if (mAdapter != null) {
            mAdapter!!.selectedImgItem = selectedImgItem
            photoSelectRv.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            photoSelectRv.adapter = mAdapter
            photoSelectRv.parent.requestDisallowInterceptTouchEvent(true)
            mAdapter!!.onItemClickListener = object:BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                    // Position of the previously selected image; when it is not found (-1), cell 0
                    // is refreshed instead, so notifyItemChanged never gets a negative position.
                    var lastIndex = mAdapter!!.data.indexOf(selectedImgItem)
                    if (lastIndex < 0)
                        lastIndex = 0
                    mAdapter!!.selectedImgItem = mAdapter!!.data[i] as ImageEntity
                    selectedImgItem = mAdapter!!.data[i] as ImageEntity
                    // The card always records the clicked image here, but its selectedImgItem
                    // changes only while the card is checked.
                    postCard.termSelectedImgItem = mAdapter!!.data[i] as ImageEntity
                    if (itemSelected) {
                        postCard.selectedImgItem = mAdapter!!.data[i] as ImageEntity
                    }
                    updatePreviewImg(selectedImgItem)
                    // The payload asks the adapter to redraw only the selection state of the old
                    // and new cells instead of rebinding them fully.
                    mAdapter!!.notifyItemChanged(lastIndex, mAdapter!!.payloadsUpdateSelectStatus)
                    mAdapter!!.notifyItemChanged(i, mAdapter!!.payloadsUpdateSelectStatus)
                }
            }
            mAdapter!!.setNewData(postCard.images)
            val selectIndex = postCard.images.indexOf(selectedImgItem)
            // Scrolls only for indexes above 0: index 0 is already at the start, and -1 means the
            // image is not in the list.
            if (selectIndex > 0) {
                photoSelectRv.scrollToPosition(selectIndex)
            }
        }
    }

    private fun updatePreviewImg(image: ImageEntity) {
        // The path is filled from a string resource with user_id, a fixed "f" and img_id, and is
        // later prefixed with Urls.API_IMAGE_SERVER_URL.
        val previewImgUrl = itemView.context.resources.getString(R.string.image_url, image.user_id, "f", image.img_id)
        val maxDimension = Math.max(0, Math.max(image.width, image.height))
        // Scales the longest side to 1200: 2400x1600 gives ratio 2.0 and display size 1200x800,
        // while 600x400 gives ratio 0.5 and also 1200x800. A zero longest side uses ratio 1 to
        // avoid dividing by zero.
        val ratio: Float = if (maxDimension == 0) 1.0f else maxDimension.toFloat() / 1200
        val displayWidth = (image.width / ratio).toInt()
        val displayHeight = (image.height / ratio).toInt()


        fun isLandscape(): Boolean {
            return ScreenOrientationUtils.getScreenOrientation(lifecycle) == 0
        }

        // In landscape, the scaled height is compared with the screen width and the scaled width
        // with the screen height.
        fun isBitmapBiggerThanScreen(): Boolean {
            return if (isLandscape()) {
                displayHeight > ScreenUtil.getScreen_width() || displayWidth > ScreenUtil.getScreen_Height()
            } else {
                displayWidth > ScreenUtil.getScreen_width() || displayHeight > ScreenUtil.getScreen_Height()
            }
        }

        // Example: on a portrait screen 1080 wide, a 2400x1600 image scales to 1200x800, and 1200
        // > 1080 makes this true if the version check passes. Zero or negative dimensions always
        // give false.
        val displayOriginal = image.width > 0 && image.height > 0 && EvviDexMethod.isVersionEightOrAbove() && isBitmapBiggerThanScreen()

        val imageLoadingListener = object : ImageLoaderUtils.ImageLoadingListener {
            override fun onLoadingFailed(imageUri: String, view: View?, failReason: String?) {
                picLoading.setVisible(false)
            }

            override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Drawable?): Boolean {
                picLoading.setVisible(false)

                // Sets the drawable itself and returns true only on the size-capped path; in every
                // other case it returns false.
                if (loadedImage != null && displayOriginal) {
                    previewImg.setImageDrawable(loadedImage)
                    return true
                }
                return false
            }

            override fun onLoadingCancelled(imageUri: String, view: View?) {
                picLoading.setVisible(false)
            }

            override fun onLoadingStarted(imageUri: String, view: View?) {
            }
        }
        // The spinner shows before loading; the failed, complete and cancelled callbacks hide it.
        picLoading.setVisible(true)
        if (displayOriginal) {
            // The cap of 1200 matches the base used for the ratio above.
            ImageLoaderUtils.displayImageByMaxSize(lifecycle, Urls.API_IMAGE_SERVER_URL + previewImgUrl, previewImg, 1200, imageLoadingListener)
        } else {
            ImageLoaderUtils.displayImage(lifecycle, Urls.API_IMAGE_SERVER_URL + previewImgUrl, previewImg, imageLoadingListener)
        }
    }

    /**
     * index is the zero-based place in the selection order and is shown one-based, so 2 displays
     * "3"; any negative index clears the check and the text.
     */
    fun updateCheckBoxStatus(index:Int){
        itemSelected = index >= 0
        if(index >= 0){
            selectCheckBox.isChecked=true
            selectCheckBox.text=(index+1).toString()
        }else{
            selectCheckBox.isChecked=false
            selectCheckBox.text=""
        }
    }
}
