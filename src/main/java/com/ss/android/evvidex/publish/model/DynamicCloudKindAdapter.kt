/*
 * Binds a strip of two cell types, an original-picture cell and a dynamic-cloud kind cell, each
 * inflated from the layout registered in `init`. `convert` dispatches on `itemType`. Both paths
 * set margins from the item's position and selection through `changeMargin`, show a selected label
 * when the model is selected, and register the image as a child click target. The kind cell also
 * loads a rounded image through `ImageLoaderUtils`, tied to `pageLifecycle`, and shows the kind
 * name.
 */
package com.ss.android.evvidex.publish.model

import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.http.PageLifecycle

/**
 * Starts with no data; items arrive later through the base adapter's data setters.
 */
class DynamicCloudKindAdapter(val pageLifecycle: PageLifecycle?) : BaseMultiItemQuickAdapter<MultiDynamicCloudItem, BaseViewHolder>(null) {

    /**
     * Dimensions are read once from application resources and truncated to whole pixels.
     */
    private val roundCorners: Int = EvviDexApplication.instance().resources.getDimension(R.dimen.dynamic_kind_corner_radius).toInt()
    private val verticalMargin: Int = EvviDexApplication.instance().resources.getDimension(R.dimen.dynamic_kind_vertical_margin).toInt()
    private val horizontalMargin: Int = EvviDexApplication.instance().resources.getDimension(R.dimen.dynamic_kind_horizontal_margin).toInt()
    private val roundCornerPlaceHolder = EvviDexApplication.instance().resources.getDrawable(R.drawable.placeholder_dynamic_cloud_kind)

    /**
     * Layouts must be registered per type before binding, since the base adapter inflates by
     * `itemType`.
     */
    init {
        addItemType(MultiDynamicCloudItem.typeOrigin, R.layout.item_dynamic_cloud_original_pic)
        addItemType(MultiDynamicCloudItem.typeDynamicCloudKind, R.layout.item_dynamic_cloud_kind)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiDynamicCloudItem?) {
        helper ?: return
        item ?: return
        // Any other `itemType` value is left unbound.
        when (item.itemType) {
            MultiDynamicCloudItem.typeDynamicCloudKind -> {
                convertDynamicCloudKind(helper, item)
            }
            MultiDynamicCloudItem.typeOrigin -> {
                convertOriginalPic(helper, item)
            }
        }
    }

    private fun convertDynamicCloudKind(helper: BaseViewHolder, item: MultiDynamicCloudItem) {
        val kindInfo = item.model
        val iv = helper.getView<ImageView>(R.id.iv_dynamic_cloud_kind)
        val layoutParams = iv.layoutParams
        changeMargin(helper, item, layoutParams)

        ImageLoaderUtils.displayRoundedImage(pageLifecycle,
                kindInfo.showPath(),
                null,
                iv,
                roundCorners,
                roundCornerPlaceHolder,
                true)

        helper.setText(R.id.tv_dynamic_cloud_kind_name, kindInfo.name)
                .setVisible(R.id.iv_selected_label, kindInfo.isSelected)
        // Taps are reported through the base adapter's item-child click listener, not handled
        // here.
        helper.addOnClickListener(R.id.iv_dynamic_cloud_kind)
    }

    private fun convertOriginalPic(helper: BaseViewHolder, item: MultiDynamicCloudItem) {
        val iv = helper.getView<ImageView>(R.id.iv_bg_original_pic)
        val layoutParams = iv.layoutParams
        changeMargin(helper, item, layoutParams)
        helper.setVisible(R.id.iv_selected_label, item.model.isSelected)
        helper.addOnClickListener(R.id.iv_bg_original_pic)
    }

    /**
     * Params that are not margin params are left untouched. Only the first item gets a left margin
     * and only the last gets a right margin. With 5 items, index 0 has left, index 4 has right,
     * and indexes 1–3 have none. A single item takes the first branch. `indexOf` is a linear
     * search by equality.
     */
    private fun changeMargin(helper: BaseViewHolder, item: MultiDynamicCloudItem, layoutParams: ViewGroup.LayoutParams) {
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            val indexOf = data.indexOf(item)
            if (indexOf == 0) {
                layoutParams.leftMargin = horizontalMargin
                layoutParams.rightMargin = 0
            } else if (indexOf == itemCount - 1) {
                layoutParams.leftMargin = 0
                layoutParams.rightMargin = horizontalMargin
            } else {
                layoutParams.leftMargin = 0
                layoutParams.rightMargin = 0
            }

            // A selected item drops its top margin and sits flush with the top, while unselected
            // items are pushed down by `verticalMargin`.
            if (item.model.isSelected) {
                layoutParams.topMargin = 0
            } else {
                layoutParams.topMargin = verticalMargin
            }
        }
    }

}
