/*
 * A grid adapter for face clusters. Each cell shows the cluster's photo count followed by "张" and
 * its avatar with rounded corners and a cross-fade. Tapping a cell's root opens
 * LorrirenPeopleImageActivity with that cluster's id and avatar URL. Items are typed Any but are
 * cast to FaceCluster when bound and clicked, so every item must be a FaceCluster.
 */
package com.ss.android.evvidex.lorriren.home.people

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.util.glide.RoundedCornersTransformation
import platform.http.PageLifecycle

class LorrirenPeopleRecognizeAdapter(private val lifecycle: PageLifecycle) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.layout_lorriren_people_grid_cell) {

    /**
     * Loaded once from the application's resources and shared by every cell as the image
     * placeholder.
     */
    private val placeholderDrawable: Drawable = EvviDexApplication.instance().resources.getDrawable(R.drawable.shape_ever_photo_recognize_sezhi3_round)

    /**
     * The radius comes from the user_works_round_corner dimension, with a margin of 0, and is
     * applied to all four corners.
     */
    private val cornerTransformation = RoundedCornersTransformation(
            EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.user_works_round_corner), 0,
            RoundedCornersTransformation.CornerType.ALL)

    init {
        setupClickListeners()
    }

    override fun convert(holder: BaseViewHolder, item: Any?) {
        bindItem(holder, item as FaceCluster?)
    }

    /**
     * If the holder or cell is null, nothing is bound. The root view is registered for child
     * clicks so setupClickListeners receives taps.
     */
    protected fun bindItem(holder: BaseViewHolder?, photoCell: FaceCluster?) {
        photoCell?.let {
            photoCell ->
            holder?.let {
                holder ->
                holder.setText(R.id.ever_people_cell_tv_name, "${photoCell.photoCount}张")
                        .addOnClickListener(R.id.ever_people_cell_ll_root)

                val view = holder.getView<ImageView>(R.id.ever_people_cell_iv_avatar)
                // If genGlideRequests returns null, the load chain is skipped and the image view
                // keeps whatever it showed before.
                ImageLoaderUtils.genGlideRequests(lifecycle, mContext, holder.getView(R.id.ever_people_cell_iv_avatar))
                        ?.load(photoCell.avatarUrl)
                        ?.transform(cornerTransformation)
                        ?.placeholder(placeholderDrawable)
                        ?.transition(DrawableTransitionOptions.withCrossFade())
                        ?.into(view)
            }
        }
    }

    private fun setupClickListeners() {
        setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                if (view.id == R.id.ever_people_cell_ll_root) {
                    // Taps are ignored unless the position lies inside the current data list.
                    if (position >= 0 && position < data.size) {
                        // An unknown page refer gives an empty page name, and a null avatar URL is
                        // passed as an empty string.
                        val pageName = lifecycle.toPageRefer()?.pageName ?: ""
                        IntentUtils.startActivityFromLifecycle(lifecycle, LorrirenPeopleImageActivity.buildIntent(
                                pageName, (data[position] as FaceCluster).id,
                                (data[position] as FaceCluster).avatarUrl ?: ""))
                    }
                }
            }
        })
    }
}
