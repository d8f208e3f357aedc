package com.ss.android.evvidex.photographicEquipment

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.evvidex.photographicEquipment.model.EquipDetailModel
import platform.http.PageLifecycle

/**
 * Header of the equipment detail page: a banner of the header works, then the equipment's name,
 * price, release time, rank and features.
 */
class CameraDetailHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val mBanner = CameraBannerView(context)
    private val mNameTv = TextView(context)
    private val mInfoTv = TextView(context)
    private val mFeaturesTv = TextView(context)

    init {
        orientation = VERTICAL
        val bannerHeight = (resources.displayMetrics.widthPixels * 9 / 16)
        addView(mBanner, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight))
        addView(mNameTv)
        addView(mInfoTv)
        addView(mFeaturesTv)
    }

    fun updateView(pageLifecycle: PageLifecycle, model: EquipDetailModel) {
        val posts = model.header.mapNotNull { it.postCard }
        mBanner.visibility = if (posts.isEmpty()) GONE else VISIBLE
        if (posts.isNotEmpty()) {
            mBanner.setDataSource(pageLifecycle, posts)
        }
        mNameTv.text = model.name
        mInfoTv.text = listOf(
            if (model.price > 0) "¥${model.price}" else "",
            model.time,
            if (model.rank > 0) "No.${model.rank}" else ""
        ).filter { it.isNotEmpty() }.joinToString("  ")
        mFeaturesTv.text = model.features.joinToString(" / ")
    }
}
