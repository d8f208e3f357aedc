/*
 * Lists frame models as thumbnails with names, and keeps the selection in each model's isSelected
 * flag. A row click marks that frame selected by id, then passes it to
 * onFilterFrameSelectedAction. convert draws selected rows with a shared rounded backdrop and dark
 * text, and other rows with a white backdrop and lighter text. The backdrop is built once in init.
 */
package com.ss.android.evvidex.publish.filter

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.publish.model.FrameModel

import platform.util.action.Action1

import widget.RoundedImageView
import widget.roundedimageview.RoundedDrawable

class FilterFrameAdapter(frames: List<FrameModel>) : BaseQuickAdapter<FrameModel, BaseViewHolder>(R.layout.filter_frame_item, frames) {

    var onFilterFrameSelectedAction: Action1<FrameModel>? = null

    private var bgDrawable: RoundedDrawable? = null

    init {
        // Selection is applied before the callback, so listeners see the updated flags.
        setOnItemClickListener { adapter, view, position ->
            setItemSelected(data[position]);
            onFilterFrameSelectedAction?.action(data[position])
        }
        // Builds a 70dp square bitmap in one solid colour with 7dp rounded corners; this single
        // drawable is reused as the background of every selected thumbnail.
        val bitmap = Bitmap.createBitmap(
                DataTools.dip2px(EvviDexApplication.instance(), 70f),
                DataTools.dip2px(EvviDexApplication.instance(), 70f),
                Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.parseColor("#C6C6C6"))
        val drawable = RoundedDrawable.fromBitmap(bitmap)
        drawable.setCornerRadius(DataTools.dip2px(EvviDexApplication.instance(), 7f).toFloat())
        bgDrawable = drawable
    }

    override fun convert(helper: BaseViewHolder?, item: FrameModel?) {
        if (helper == null || item == null) return

        val imageView = helper.getView<RoundedImageView>(R.id.frame_image)
        if (!TextUtils.isEmpty(item.previewUrl)) {
            GlideApp.with(helper.itemView.context)
                    .asBitmap()
                    .centerCrop()
                    .load(item.previewUrl)
                    .into(imageView)
        }
        val nameView = helper.getView<TextView>(R.id.frame_name)
        nameView.text = item.frameName
        if (item.isSelected) {
            onItemSelected(imageView, nameView)
        } else {
            onItemUnSelected(imageView, nameView)
        }
    }

    fun setItemSelected(frameModel: FrameModel) {
        // Matching is by frameId rather than identity, so a model from another list still selects
        // the entry with the same id; e.g. selecting id 3 among ids 1, 3 and 5 sets only the
        // middle flag true, and then all rows redraw.
        for (model in data) {
            model.isSelected = model.frameId == frameModel.frameId
        }
        notifyDataSetChanged()
    }

    private fun onItemSelected(imageView: RoundedImageView, nameView: TextView) {
        imageView.background = bgDrawable
        nameView.setTextColor(Color.parseColor("#222222"))
    }

    private fun onItemUnSelected(imageView: RoundedImageView, nameView: TextView) {
        imageView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        nameView.setTextColor(Color.parseColor("#A6A6A6"))
    }

}
