/*
 * Binds photo thumbnails into a list and highlights the cell whose item equals selectedImgItem. A
 * full bind loads a rounded image through ImageLoaderUtils. A bind carrying the
 * payloadsUpdateSelectStatus string only toggles the highlight view, so a change of selection can
 * refresh cells without reloading their images.
 */
package com.ss.android.evvidex.publish.controller

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.http.PageLifecycle

class PhotoPreviewCellAdapter (var lifecycle: PageLifecycle)
    : BaseQuickAdapter<ImageEntity, BaseViewHolder>(R.layout.layout_photo_preview_cell) {

    /**
     * Passing this string as an item-change payload updates only the selection highlight.
     */
    val payloadsUpdateSelectStatus = "pay_load_update_select_status"

    /**
     * Starts as a newly built ImageEntity rather than null, so the comparisons below need no null
     * check.
     */
    var selectedImgItem: ImageEntity = ImageEntity()

    private val mRadius by lazy { 2.getDp().toInt() }

    private val roundedDrawable by lazy {
        EvviDexApplication.instance().resources.getDrawable(R.drawable.shape_sezhi3_round)
    }

    override fun convert(helper: BaseViewHolder?, item: ImageEntity?) {
        if (helper == null || item == null) return

        val imgView: ImageView = helper.getView(R.id.photo_preview_cell_img)
        val selectBgView: View = helper.getView(R.id.photo_preview_cell_select_bg)
        // INVISIBLE rather than GONE keeps the highlight's layout space, so cells do not change
        // size when the selection moves.
        selectBgView.visibility = if (item == selectedImgItem) View.VISIBLE else View.INVISIBLE

        val thumUrl = Post.getSquareImageUrl(mContext, item.user_id, item.img_id)
        val defaultUrl = Post.getThumbImageUrl(mContext, item.user_id, item.img_id)

        // When no square URL is available, nothing is loaded into the view.
        if (thumUrl != null) {
            ImageLoaderUtils.displayRoundedImage(lifecycle, thumUrl, defaultUrl, imgView, mRadius,
                    roundedDrawable, true)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        var hasPayload = false
        payloads.forEach {
            // One matching payload is enough. Other payloads are ignored by this loop, and the
            // full bind runs only if none matched.
            if (it is String && it == payloadsUpdateSelectStatus) {
                hasPayload = true
                val selectView: View = holder.getView(R.id.photo_preview_cell_select_bg)
                selectView.visibility = if (selectedImgItem == data[position]) View.VISIBLE else View.INVISIBLE
            }
        }
        if (!hasPayload) {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
