/*
 * Shows each banner as a rounded, cross-faded image page in a wrapping pager and reports taps as
 * list indexes. Binding turns the pager position into a list index, stores it and the banner in
 * the holder, and puts the holder in the image view's tag. The adapter is the one click listener
 * for all images and reads that tag back. Competition or task banners also get a time mark styled
 * by their state, and destroying a page clears its image with the page lifecycle.
 */
package com.ss.android.evvidex.common.base.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.model.BannerModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import platform.android.extension.setVisible
import platform.http.PageLifecycle

class CyclePagerAdapter(private val pageLifecycle: PageLifecycle, private val context: Context, data: List<BannerModel>)
    : BaseCyclePagerAdapter<CyclePagerAdapter.CycleViewHolder>(data), View.OnClickListener {
    var onPagerClickListener: OnPagerClickListener? = null
    /**
     * Corner radius in pixels from 8 dp, read each time an image load is built.
     */
    var imageRadius = 8.getDp().toInt()

    interface OnPagerClickListener {
        fun onPagerClick(index: Int, model: BannerModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CycleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_single_banner, parent, false)
        return CycleViewHolder(view).apply {
            // One shared listener for every page; onClick finds the page through the view tag set
            // during binding.
            mImageView.setOnClickListener(this@CyclePagerAdapter)
        }
    }

    override fun onBindViewHolder(holder: CycleViewHolder?, position: Int) {
        // The padding pages at each end show the banner from the opposite end.
        val dataPosition = adapterPositionToDataIndex(position)
        holder ?: return
        holder.index = dataPosition
        // Lets onClick get from the clicked view back to this holder and its index.
        holder.mImageView.tag = holder
        holder.bannerModel = data[dataPosition]
        // Mark and triangle are shown only for competition or task banners, and updateTimeText may
        // then restyle or hide them again.
        holder.mMarkTextView.setVisible(holder.bannerModel.isCompetitionOrTask())
        holder.mTriangleView.setVisible(holder.bannerModel.isCompetitionOrTask())
        if (data[dataPosition].isCompetitionOrTask()) {
            holder.updateTimeText(holder.bannerModel)
        }
        if (dataPosition in data.indices) {
            holder.mImageView.displayImage(data[dataPosition])
            holder.mAdTagView.setVisible(data[dataPosition].isAd)
        }
    }

    private fun ImageView.displayImage(bannerModel: BannerModel) {
        GlideApp.with(this)
                .load(bannerModel.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide carry on with its usual failure handling.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // GIFs are made to loop forever, and returning false still lets Glide put
                        // the drawable into the view.
                        if (resource == null || resource is GifDrawable) {
                            (resource as? GifDrawable)?.setLoopCount(GifDrawable.LOOP_FOREVER)
                        }
                        return false
                    }
                })
                .transforms(CenterCrop(), RoundedCorners(imageRadius))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
    }

    override fun onDestroyViewHolder(holder: CycleViewHolder?, position: Int) {
        holder ?: return
        // Hands the image view to ImageLoaderUtils with the page lifecycle when the pager drops
        // this page.
        ImageLoaderUtils.clearView(pageLifecycle, holder.itemView.context, holder.mImageView)
    }

    override fun onClick(v: View?) {
        val holder = v?.tag as? CycleViewHolder ?: return
        val index = holder.index
        // The stored index is already a list index, so the listener gets the banner's place in
        // data, not the pager position.
        if (index < data.size && index >= 0) {
            onPagerClickListener?.onPagerClick(index, data[index])
        }
    }


    class CycleViewHolder(view: View) : BaseReusePagerAdapter.Holder<BannerModel>(view) {
        var index = 0
        var mImageView = itemView.findViewById<ImageView>(R.id.item_image)
        var mAdTagView = itemView.findViewById<TextView>(R.id.item_ad_tag)
        val mMarkTextView = itemView.findViewById<TextView>(R.id.tv_mark)
        val mTriangleView = itemView.findViewById<View>(R.id.v_mark_triangle)
        lateinit var bannerModel: BannerModel
        /**
         * Left empty; all binding happens in the adapter's onBindViewHolder.
         */
        override fun updateWithItem(item: BannerModel) {
        }

        fun updateTimeText(item: BannerModel) {
            val timeText = item.formTimeTextFromModel()
            // An empty time text leaves the text the view already had, which may come from an
            // earlier bind.
            if (timeText.isNotEmpty()) {
                mMarkTextView.text = timeText
            }
            // Order matters: hideEndTime wins over any state, a closed banner uses the end style
            // whatever its type, and other banners use the crowd-task style, falling back to the
            // competition style.
            if (item.hideEndTime) {
                mMarkTextView.setVisible(false)
                mTriangleView.setVisible(false)
            } else if (item.status == "closed") {
                mMarkTextView.setBackgroundResource(R.drawable.bg_event_mark_end)
                mTriangleView.setBackgroundResource(R.drawable.bg_event_mark_triangle_end)
            } else if (item.eventType == "crowd_task") {
                mMarkTextView.setBackgroundResource(R.drawable.bg_event_mark_crowd_open)
                mTriangleView.setBackgroundResource(R.drawable.bg_event_mark_triangle_crowd_open)
            } else {
                mMarkTextView.setBackgroundResource(R.drawable.bg_event_mark_competition_open)
                mTriangleView.setBackgroundResource(R.drawable.bg_event_mark_triangle_competition_open)
            }
        }
    }
}
