/*
 * Binds watercolor kind items into a list. Each row shows a rounded thumbnail and a name, and the
 * name area is swapped for a selected overlay when the model is selected. Taps on the cover and on
 * the overlay are reported as child clicks through the base adapter.
 */
package com.ss.android.evvidex.publish.model

import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.http.PageLifecycle

class WaterColorKindAdapter(val pageLifecycle: PageLifecycle?) : BaseMultiItemQuickAdapter<MultiWaterColorItem, BaseViewHolder>(null) {

    /**
     * The corner radius in pixels is truncated to an int, so 12.75 becomes 12.
     */
    private val roundCorners = EvviDexApplication.instance().resources.getDimension(R.dimen.dynamic_kind_corner_radius).toInt()
    private val roundCornerPlaceHolder = EvviDexApplication.instance().resources.getDrawable(R.drawable.placeholder_dynamic_cloud_kind)

    init {
        addItemType(MultiWaterColorItem.type_water_color, R.layout.item_water_color_kind)
    }

    /**
     * Rows with a null holder or item are left unbound, and every item type is bound the same way.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiWaterColorItem?) {

        if (helper == null || item == null){
            return
        }
        if (item.itemType == MultiWaterColorItem.type_water_color) {
            convertWaterColorKind(helper, item)
        } else  {
            convertWaterColorKind(helper, item)
        }
    }

    private fun convertWaterColorKind(helper: BaseViewHolder, item: MultiWaterColorItem) {
        val model = item.model
        val kindCover = helper.getView<ImageView>(R.id.iv_water_color_kind)
        ImageLoaderUtils.displayRoundedImage(pageLifecycle,model.thumbnail, null, kindCover, roundCorners, roundCornerPlaceHolder, true)

        // Exactly one of the overlay and the name area is visible, chosen by isSelected.
        helper.setText(R.id.tv_water_color_kind_name, model.name).setVisible(R.id.iv_selected_layout, model.isSelected).setVisible(R.id.rl_name_layout,!model.isSelected)
        helper.addOnClickListener(R.id.iv_water_color_kind)
        helper.addOnClickListener(R.id.iv_selected_layout)
    }

}
