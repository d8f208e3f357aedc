/*
 * Backs a draggable photo grid for a post, where picked photos can be reordered and one
 * placeholder item acts as the add-more cell. The placeholder is an item with no file id, no
 * upload id and not a net photo. It is appended on construction and by setNewData, and
 * checkAddItemStatus keeps or drops it against the upload limit. The inner callback pins it so it
 * can be neither dragged nor used as a drop target. Hint counts are the recommended number minus
 * the real photos, with the placeholder left out.
 */
package com.ss.android.evvidex.publish.model

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.publish.view.PublishPhotoViewHolder
import platform.http.PageLifecycle

class PublishPhotoListAdapter(pageLifecycle: PageLifecycle, itemList: List<PhotoUpImageItem>) : BaseItemDraggableAdapter<PhotoUpImageItem, PublishPhotoViewHolder>(itemList) {
    var mPageLifecycle: PageLifecycle? = pageLifecycle
    /**
     * Hints get this minus the real photo count, e.g. a value of 6 with 4 photos passes 2.
     */
    var mRecommendPicNum = AppSettingManager.minExcellectWorkImageCount
    var mFixRecommendContent: String = ""
    var mMaxUploadImageCount = AppSettingConsts.getMaxUploadImageCount("CommonPostEntry")

    init {
        mLayoutResId = R.layout.item_publish_layout
        // The placeholder is appended only below the limit, so a list that is already full starts
        // with no add cell.
        if (itemList.size < mMaxUploadImageCount) {
            addData(PhotoUpImageItem())
        }
    }

    override fun setNewData(newData: MutableList<PhotoUpImageItem>?) {
        val newList: MutableList<PhotoUpImageItem>?
        if (!newData.isNullOrEmpty()) {
            // Any placeholders in the input are stripped before exactly one is appended at the
            // end, so repeated calls never stack them; null or empty input is passed on with no
            // placeholder.
            newList = newData.filter { !isUnableDragItem(it) }.toMutableList()
            newList.add(PhotoUpImageItem())
        } else {
            newList = newData
        }
        super.setNewData(newList)
    }

    override fun createBaseViewHolder(view: View): PublishPhotoViewHolder {
        return super.createBaseViewHolder(view).apply {
            pageLifecycle = mPageLifecycle
        }
    }

    override fun convert(helper: PublishPhotoViewHolder, item: PhotoUpImageItem?) {
        item?.let {
            // adapterPosition counts header rows, which getUnableDragPosition also adds. Only the
            // placeholder gets the true flag and no close-button listener.
            if (helper.adapterPosition == getUnableDragPosition()) {
                helper.updateWithItem(it, true,
                       mRecommendPicNum - data.filter { !isUnableDragItem(it) }.size)
            } else {
                helper.updateWithItem(it, false,
                        mRecommendPicNum - data.filter { !isUnableDragItem(it) }.size)
                // Real photos register the close button so the adapter's child-click listener
                // receives taps on it.
                helper.addOnClickListener(R.id.photo_close)
            }
            helper.fixedTipContent = mFixRecommendContent
        }
    }

    override fun onBindViewHolder(holder: PublishPhotoViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Guards the index into data before the placeholder's add-more tip is refreshed after the
        // base binding.
        if (position >= 0 && position < data.size) {
            val itemModel = data[position]
            if (isUnableDragItem(itemModel)) {
                holder.updateAddMoreTipView(mRecommendPicNum - data.filter { !isUnableDragItem(it) }.size)
            }
        }
    }


    fun getItemList(): List<PhotoUpImageItem> {
        return data.filter { !isUnableDragItem(it) }
    }

    fun checkAddItemStatus() {
        // Blank ids here also match whitespace-only ids. Example with a limit of 9: ten items with
        // a placeholder lose it, leaving 9 photos; eight items with no placeholder gain one.
        val index = data.indexOfFirst { it.fileId.isBlank() && it.fileUploadId.isBlank() }
        if (index >= 0) {
            if (data.size > mMaxUploadImageCount) {
                data.removeAt(index)
                notifyDataSetChanged()
            }
        } else if (data.size < mMaxUploadImageCount) {
            data.add(PhotoUpImageItem())
            notifyDataSetChanged()
        }
    }

    private fun getUnableDragPosition(): Int {
        // With one header and the placeholder at data index 3, this returns 4; with no placeholder
        // it returns headerLayoutCount - 1.
        val index = data.indexOfFirst { isUnableDragItem(it) }
        return index + headerLayoutCount
    }

    // The add-photo placeholder has no file id, no upload id and is not a net photo
    private fun isUnableDragItem(item: PhotoUpImageItem): Boolean {
        return item.fileId.isNullOrEmpty() && item.fileUploadId.isNullOrEmpty() && !item.netPhoto
    }

     /**
      * Inner, so it can call the adapter's getUnableDragPosition. Zero movement flags make the
      * placeholder undraggable, and onMove refuses drops onto it.
      */
     inner class StickyItemDragAndSwipeCallback(adapter: BaseItemDraggableAdapter<PhotoUpImageItem, PublishPhotoViewHolder>) : ItemDragAndSwipeCallback(adapter) {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            if (viewHolder is PublishPhotoViewHolder && viewHolder.adapterPosition == getUnableDragPosition()) {
                return makeMovementFlags(0, 0)
            }
            return super.getMovementFlags(recyclerView, viewHolder)
        }

        override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            if (target is PublishPhotoViewHolder && target.adapterPosition == getUnableDragPosition()) {
                return false
            }
            return super.onMove(recyclerView, source, target)
        }
    }
}
