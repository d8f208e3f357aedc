/*
 * Tracks the ordered list of local media picked on a publish page and keeps photos and a video
 * from being picked together. The video cap is one, and the photo cap comes from settings for the
 * page type. The click handlers toggle a CheckBox and edit the list, then call
 * onMediaSelectChanged. That method recomputes the video/photo mode from the first item and the
 * can-select-more flag, then tells the listener which range changed and whether the whole grid
 * needs a refresh. Net photos stay in the list but are left out of getLocalSelectMediaList in
 * photo mode, and the range-edit methods shift their indexes by the net-photo count.
 */
package com.ss.android.evvidex.publish.controller

import android.widget.CheckBox

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.entity.MediaItem
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.entity.VideoUpItem

import platform.android.util.ToastUtils

class LocalMediaSelectHelper(private val mPageType: String) : LocalMediaSelectListHolder {

    companion object {
        /**
         * optType values sent to the listener: a single insert, a single removal, or a full
         * replacement from index 0.
         */
        const val OPT_TYPE_INSERT = 0
        const val OPT_TYPE_REMOVE = 1
        const val OPT_TYYP_CLEAR_INSERT = 2
    }

    private val mSelectedMediaList = ArrayList<MediaItem>()
    /**
     * Public and mutable, so a caller may change the cap; it is read on every photo click and in
     * onMediaSelectChanged.
     */
    var imageMaxCount: Int = AppSettingConsts.getMaxUploadImageCount(mPageType)
    private val mVideoMaxCount = 1
    private var mOnMediaSelectChangedListener: OnMediaSelectChangedListener? = null
    /**
     * The two mode flags are only recomputed inside onMediaSelectChanged, so they lag any direct
     * list edit until the next notification.
     */
    private var mVideoSelected = false
    private var mPhotoSelected = false
    private var mCanSelectMore = true


    /**
     * selectedMedias is the helper's own list, not a copy; changeStart is inclusive and changeEnd
     * exclusive; isCheckChanged is true for clicks and false for the initial setters.
     */
    interface OnMediaSelectChangedListener {
        fun onMediaSelectChanged(isCheckChanged: Boolean,
                                 selectedMedias: ArrayList<MediaItem>, needNotifyAll:Boolean,
                                 optType:Int, changeStart:Int, changeEnd:Int)
    }

    fun setOnMediaSelectChangedListener(listener: OnMediaSelectChangedListener) {
        mOnMediaSelectChangedListener = listener
    }

    /**
     * Skipped when photos is null, or when a video is selected and this is not the initial call.
     * For example, three photos give CLEAR_INSERT over 0..3.
     */
    fun setSelectedPhotos(isInit: Boolean, photos: List<PhotoUpImageItem>?) {
        if (photos != null && (isInit || !videoSelected())) {
            mSelectedMediaList.clear()
            mSelectedMediaList.addAll(photos)
            onMediaSelectChanged(false, OPT_TYYP_CLEAR_INSERT, 0, photos.size)
        }
    }

    fun setInitSelectVideo(video: VideoUpItem?){
        if (video != null) {
            mSelectedMediaList.clear()
            mSelectedMediaList.add(video)
            onMediaSelectChanged(false, OPT_TYYP_CLEAR_INSERT, 0, 1)
        }
    }

    override fun videoSelected(): Boolean {
        return mVideoSelected
    }

    override fun photoSelected(): Boolean {
        return mPhotoSelected
    }

    val selectedPhotos: ArrayList<PhotoUpImageItem>
        get() = PhotoSelectedPram.getSelectedPhotos(mSelectedMediaList)

    fun getSelectedVideo(): VideoUpItem? {
        return PhotoSelectedPram.getSelectedVideo(mSelectedMediaList)
    }

    /**
     * The count covers net photos anywhere in the list. Each removeAt shifts later items down, so
     * the same index is hit end - start times. With 2 net photos, start 1 and end 3, index 3 is
     * removed twice, dropping the items first at 3 and 4; the list must be long enough or removeAt
     * throws.
     */
    fun removeSelectedExcludeHeadNetPhotos(start: Int, end: Int) {
        // number of net photos in the selection
        var invalidTailIndex = 0
        for ((_, value) in mSelectedMediaList.withIndex()) {
            if (value is PhotoUpImageItem && value.netPhoto) {
                invalidTailIndex++
            }
        }

        for (i in start until end) {
            mSelectedMediaList.removeAt(start + invalidTailIndex)
        }
    }

    /**
     * Writes source[i] at i + start + net-photo count, but only when the item at index i itself is
     * a photo; the target index must already exist.
     */
    fun replaceRangeExcludeHeadNetPhoto(source:List<MediaItem>, start:Int) {
        // number of net photos in the selection
        var invalidTailIndex = 0
        for ((_, value) in mSelectedMediaList.withIndex()) {
            if (value is PhotoUpImageItem && value.netPhoto) {
                invalidTailIndex++
            }
        }
        for (i in source.indices) {
            if (mSelectedMediaList[i] is PhotoUpImageItem) {
                mSelectedMediaList[i + start + invalidTailIndex] = source[i]
            }
        }
    }

    fun videoItemClicked(item: VideoUpItem, cb: CheckBox) {
        // Refuses a video while photos are selected, mirroring the check in photoItemClicked.
        if (photoSelected()) {
            ToastUtils.show("选择图片后不能选择视频")
            return
        }
        // This early cap check runs before validation and blocks adding to a full list; a checked
        // box skips it, so deselection still passes.
        if (!cb.isChecked && mSelectedMediaList.size>=mVideoMaxCount) {
            ToastUtils.show(cb.context.getString(R.string.choose_video_number_limit, mVideoMaxCount))
            return
        }
        if (PhotoPublishConsts.checkPublishVideoInfo(item, true)) {
            // Items are matched by fileId, so a stale copy of the same file is removed before the
            // toggle.
            val index = mSelectedMediaList.indexOfFirst { f -> item.fileId == f.fileId }
            if (index >=0) {
                mSelectedMediaList.removeAt(index)
            }
            if (cb.isChecked) {
                cb.isChecked = false
                cb.text = ""
                if(index >= 0) {
                    onMediaSelectChanged(true, OPT_TYPE_REMOVE, index, index + 1)
                }
            } else {
                // Checked again after the duplicate was removed, since that removal may have freed
                // the slot.
                if (mSelectedMediaList.size>=mVideoMaxCount) {
                    ToastUtils.show(cb.context.getString(R.string.choose_video_number_limit, mVideoMaxCount))
                    return
                }
                mSelectedMediaList.add(item)
                cb.isChecked = true
                cb.text = "" + mSelectedMediaList.size
                onMediaSelectChanged(true, OPT_TYPE_INSERT, mSelectedMediaList.size-1, mSelectedMediaList.size)
            }
        }
    }


    fun photoItemClicked(item: PhotoUpImageItem, cb: CheckBox,
                         fromComment: Boolean, isSelectingVideoCover:Boolean = false) {

        if (videoSelected()) {
            ToastUtils.show("选择视频后不能选择图片")
            return
        }

        // Comment-sourced photos skip file validation.
        if(fromComment||PhotoPublishConsts.checkPublishImageInfo(item.filePath, isVideoCover = isSelectingVideoCover, videoCoverSize = item.fileSize)) {
            val index = mSelectedMediaList.indexOfFirst { f -> item.fileId == f.fileId }
            if (index >=0) {
                mSelectedMediaList.removeAt(index)
            }
            if (cb.isChecked) {
                cb.isChecked = false
                cb.text = ""
                if(index >= 0) {
                    onMediaSelectChanged(true, OPT_TYPE_REMOVE, index, index + 1)
                }
            } else {
                if (mSelectedMediaList.size >= imageMaxCount) {
                    ToastUtils.show(cb.context.getString(R.string.choose_photo_number_limit, imageMaxCount))
                    return
                }
                mSelectedMediaList.add(item)
                cb.isChecked = true
                // The badge counts only local photos while the insert range uses the full list.
                // With one net photo and one local photo, adding another gives a badge of 2 and a
                // range of 2..3.
                cb.text = "" + getLocalSelectMediaList().size
                GenThumbImageManager.getInstance().sendCreateThumbMsg(item, null)
                onMediaSelectChanged(true, OPT_TYPE_INSERT, mSelectedMediaList.size-1, mSelectedMediaList.size)
            }
        }
    }

    /**
     * An empty list clears both mode flags; otherwise the first item decides the mode. With
     * imageMaxCount 9, a ninth photo makes mCanSelectMore false. needNotifyAll is true whenever
     * any of the three flags flipped, such as when the first photo is picked.
     */
    private fun onMediaSelectChanged(isCheckChanged:Boolean,
                                     optType:Int, changeStart:Int, changeEnd:Int) {
        val lastVideoSelected = mVideoSelected
        val lastPhotoSelected = mPhotoSelected
        if (mSelectedMediaList.size>0) {
            mVideoSelected = mSelectedMediaList[0].isVideo()
            mPhotoSelected = !mVideoSelected
        } else {
            mVideoSelected = false
            mPhotoSelected = false
        }
        val lastCanSelectMore = mCanSelectMore
        mCanSelectMore = !(if (mVideoSelected)
            mSelectedMediaList.size >= mVideoMaxCount
        else
            mSelectedMediaList.size >= imageMaxCount)

        val needNotifyAll = lastCanSelectMore != mCanSelectMore
                || lastVideoSelected != mVideoSelected
                || lastPhotoSelected != mPhotoSelected
        mOnMediaSelectChangedListener?.onMediaSelectChanged(isCheckChanged, mSelectedMediaList,
                needNotifyAll, optType, changeStart, changeEnd)
    }

    /**
     * In video mode this returns the internal list itself, so changes made by the caller reach the
     * helper. Otherwise it returns a new list of non-net photos only.
     */
    override fun getLocalSelectMediaList(): ArrayList<MediaItem> {
        val resultList: ArrayList<MediaItem> = if (videoSelected()) {
            mSelectedMediaList
        } else {
            ArrayList(mSelectedMediaList.filter { it is PhotoUpImageItem && !it.netPhoto })
        }
        return resultList
    }
    /**
     * The override only lasts until the next onMediaSelectChanged recomputes the flag.
     */
    fun setCanSelectMore(canSelectMore: Boolean) {
        mCanSelectMore = canSelectMore
    }

    override fun canSelectMore(): Boolean {
        return mCanSelectMore
    }
}
