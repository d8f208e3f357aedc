/*
 * Binds one filter entry of a selectable filter list to a recycled cell view. updateWithItem picks
 * the background image and the hot badge, then setItemSelect applies the selected or unselected
 * look. Selection comes from the model's checked flag, so changing a selection means calling
 * setItemSelect again with the updated model. A click on the adjust overlay of a selected,
 * ordinary filter goes to filterAdjustClickAction, which the owner sets after construction.
 * Instances are built through make, which creates the item view for the given parent.
 */
package com.ss.android.evvidex.publish.view

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.filter.GPUImageUtil
import com.ss.android.evvidex.publish.controller.BaseGenGpuImageManager
import com.ss.android.evvidex.publish.controller.GenGpuImageManager
import com.ss.android.evvidex.publish.model.FilterKindModel

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2

import widget.RoundedImageView

@LayoutResource(R.layout.layout_filter_repo_cell)
class FilterKindViewHolder constructor(val pageLifecycle: PageLifecycle, itemView: View, private val genGpuImageManager: GenGpuImageManager) : BaseViewHolder<FilterKindModel>(itemView) {
    private val mBkgImageView: RoundedImageView by bind(itemView, R.id.filter_cell_iv_background)
    private val mOriginalIconView: ImageView by bind(itemView, R.id.filter_cell_iv_original)
    private val mFilterNameView: TextView by bind(itemView, R.id.filter_cell_tv_filter_name)
    private val mShadowView: View by bind(itemView, R.id.filter_cell_v_shadow_mask)
    private val mHotIconView: RoundedImageView by bind(itemView, R.id.filter_cell_iv_hot_icon)
    private val mAdjustMaskView: View by bind(itemView, R.id.filter_cell_rl_adjust_group)
    private val mAdjustMaskIconView: ImageView by bind(itemView, R.id.filter_cell_iv_mask)
    private val mAdjustMaskBgView: View by bind(itemView, R.id.filter_cell_v_shadow_bg)
    /**
     * Set by the owner after construction; while it is null, adjust clicks do nothing.
     */
    var filterAdjustClickAction: Action1<FilterKindModel>? = null
    private val mGpuImageUtils: GPUImageUtil = GPUImageUtil(EvviDexApplication.instance())
    /**
     * Puts a generated bitmap into the background view; it is created in init.
     */
    private var mSuccessAction: Action2<BaseGenGpuImageManager.GenGpuModel, Bitmap>? = null
    private var mAnimSpace: Float = 0f

    override fun init() {
        // Converts 5dp to pixels and drops the fraction, so 12.5px becomes 12.0.
        mAnimSpace = UiUtils.dip2Px(itemView.context, 5f).toInt().toFloat()
        mSuccessAction = object : Action2<BaseGenGpuImageManager.GenGpuModel, Bitmap> {
            override fun action(genGpuModel: BaseGenGpuImageManager.GenGpuModel, bitmap: Bitmap) {
                mBkgImageView.setImageBitmap(bitmap)
            }
        }
    }

    override fun updateWithItem(item: FilterKindModel) {
        // Selection state is applied before the images, so the overlay and label match the model
        // even while images are still loading.
        setItemSelect(item)
        // filterId 0 is the unfiltered entry: it shows the original icon over a fixed gray rounded
        // drawable instead of a preview.
        if (item.filterId == 0) {
            mOriginalIconView.setVisible(true)
            GlideApp.with(itemView.context).load(R.drawable.filter_cell_bkg_gray_with_corner).into(mBkgImageView)
        } else {
            mOriginalIconView.setVisible(false)
            // Other filters load their preview URL as a center-cropped bitmap. Glide replaces any
            // earlier request on this view when a recycled cell is rebound.
            GlideApp.with(itemView.context).asBitmap()
                    .centerCrop()
                    .load(item.previewUrl)
                    .into(mBkgImageView)
        }
        // The hot badge shows only for a non-null, non-empty URL. Otherwise it is hidden, so a
        // recycled cell does not keep another item's badge.
        if (item.hotIconUrl != null && item.hotIconUrl!!.length > 0) {
            mHotIconView.setVisible(true)
            ImageLoaderUtils.displayImage(pageLifecycle, item.hotIconUrl!!, mHotIconView)
        } else {
            mHotIconView.setVisible(false)
        }
    }

    fun setItemSelect(model: FilterKindModel) {
        val checked = model.checked
        // The shadow dims only unselected cells, and never the entry whose filterType equals this
        // literal.
        mShadowView.setVisible(!checked && !(model.filterType == "原图"))
        mAdjustMaskView.setVisible(checked)
        // The click handler is installed again on every bind, so a recycled cell never acts on a
        // model it showed before. The special type gets a handler that does nothing.
        if (!(model.filterType == "原图")) {
            mAdjustMaskView.noDoubleClick(rx.functions.Action1<Void> { v ->
                if (filterAdjustClickAction != null) {
                    filterAdjustClickAction!!.action(model)
                }
            })
        } else {
            mAdjustMaskView.noDoubleClick(rx.functions.Action1<Void> { v ->
            })
        }
        // A selected filter with at least one frame shows the border icon and a fixed label. When
        // the same filter is unselected, it goes back to showing its name.
        if (model.frames != null && model.frames!!.isNotEmpty() && checked) {
            mAdjustMaskIconView.setImageResource(R.drawable.adjust_filter_button_icon_border_white)
            mFilterNameView.text = "换边框"
        } else {
            // The special type uses the no-filter icon on a lighter background (alpha 0.3, against
            // 0.6 for other filters). Its label turns white when selected and gray otherwise.
            if (model.filterType == "原图") {
                mAdjustMaskIconView.setImageResource(R.drawable.ic_no_filter)
                mAdjustMaskBgView.alpha = 0.3f
                if (checked) mFilterNameView.setTextColor(Color.WHITE)
                else mFilterNameView.setTextColor(Color.parseColor("#A6A6A6"))
            } else {
                mAdjustMaskIconView.setImageResource(R.drawable.filter_cell_center_bar_icon)
                mAdjustMaskBgView.alpha = 0.6f

            }
            // A middle dot splits the name across lines, so "A·B" shows as "A" above "B".
            mFilterNameView.text = model.filterName.replace("·", "\n")
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup, genGpuImageManager: GenGpuImageManager): FilterKindViewHolder {
            return FilterKindViewHolder(pageLifecycle, BaseViewHolder.makeView(FilterKindViewHolder::class.java, parent), genGpuImageManager)
        }
    }
}
