/*
 * Binds one selectable group row showing an icon, a name and a three-state check mark. Views are
 * found once in init. Then updateWithItem sets the text and image, syncs the check mark and
 * installs a fresh click listener for the bound item. Taps flip GroupModel.isCurrentSelected
 * directly, capped by the selection count kept by the shared PublishMaterialModel instance.
 * Disabled rows only show a toast.
 */
package com.ss.android.evvidex.publish.view

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.GroupModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.publish.model.PublishMaterialModel

import platform.android.extension.findViewByIdCompat
import platform.android.util.ToastUtils
import platform.http.PageLifecycle

@LayoutResource(R.layout.layout_my_photo_group_list)
class PhotoGroupListItemHolder(val pageLifecycle: PageLifecycle,
                               itemView: View) : BaseViewHolder<GroupModel>(itemView) {

    private lateinit var mImage: ImageView
    private lateinit var mTitle: TextView
    private lateinit var mCheckImage: ImageView
    private lateinit var mRoot: View
    /**
     * Levels passed to mCheckImage.setImageLevel, chosen in updateImageStatus.
     */
    private var itemStateNotSelected = 0
    private val itemStateSelected = 1
    private val itemStateDisabled = 2

    override fun init() {
        mImage = itemView.findViewByIdCompat(R.id.photo_group_item_iv_image) as ImageView
        mTitle = itemView.findViewByIdCompat(R.id.photo_group_item_tv_title) as TextView
        mCheckImage = itemView.findViewByIdCompat(R.id.photo_group_item_iv_select) as ImageView
        mRoot = itemView.findViewById(R.id.photo_group_item_ll_root)
    }

    override fun updateWithItem(item: GroupModel) {
        mTitle.text = item.name
        // With no icon no load starts, and the image view is cleared.
        if (!TextUtils.isEmpty(item.icon)) {
            ImageLoaderUtils.displayImage(pageLifecycle, item.icon, mImage)
        } else {
            ImageLoaderUtils.clearView(pageLifecycle, mImage.context, mImage)
            mImage.setImageDrawable(null)
        }
        updateImageStatus(item)

        // A new listener is set on every bind, so a recycled row always acts on the item it
        // currently shows.
        if (item.isEnabled) {
            mRoot.setOnClickListener {
                // Example: with 10 groups already selected, tapping an unselected row only shows a
                // toast. Tapping a selected row still deselects it, because the limit is skipped
                // for items that are already selected.
                if (PublishMaterialModel.getInstance().countCurrentSelectCount() >= 10 && !item.isCurrentSelected) {
                    ToastUtils.show(R.string.most_add_ten_group)
                } else {
                    item.isCurrentSelected = !item.isCurrentSelected
                    updateImageStatus(item)
                }
            }
        } else {
            mRoot.setOnClickListener { ToastUtils.show(R.string.added_group_can_not_be_removed) }
        }
    }


    /**
     * Disabled takes precedence over selection, so a disabled row shows level 2 whatever
     * isCurrentSelected holds.
     */
    private fun updateImageStatus(item: GroupModel) {
        if (item.isEnabled) {
            if (item.isCurrentSelected) {
                mCheckImage.setImageLevel(itemStateSelected)
            } else {
                mCheckImage.setImageLevel(itemStateNotSelected)
            }
        } else {
            mCheckImage.setImageLevel(itemStateDisabled)
        }
    }

    companion object {
        @JvmStatic fun make(pageLifecycle: PageLifecycle): PhotoGroupListItemHolder {
            val rowView = BaseViewHolder.makeView(PhotoGroupListItemHolder::class.java)
            return PhotoGroupListItemHolder(pageLifecycle, rowView)
        }
    }
}
