/*
 * Shows each PostCard's title image as one page of a cycling pager that reuses its view holders.
 * Each holder is inflated from item_single_banner through the activity behind pageLifecycle. On
 * bind, onBindViewHolder hides the holder's marker views and then has Glide load the card's image
 * into it with a cross-fade. When a page is destroyed, onDestroyViewHolder clears the holder's
 * image view through ImageLoaderUtils.
 */
package com.ss.android.evvidex.photographicEquipment

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.adapter.BaseReusePagerAdapter
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.toActivity

import platform.android.extension.setVisible
import platform.http.PageLifecycle

class CameraCyclePagerAdapter(
        private val pageLifecycle: PageLifecycle,
        private val cameraList: List<PostCard>
    ) : BaseReusePagerAdapter<CameraCyclePagerAdapter.CycleViewHolder>(true) {

    override fun getItemCount(): Int = cameraList.size

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CycleViewHolder {
        // The activity comes from pageLifecycle rather than from parent's context, and
        // attachToRoot is false so the pager itself adds the page.
        return CycleViewHolder(LayoutInflater.from(pageLifecycle.toActivity()).inflate(R.layout.item_single_banner, parent, false))
    }

    override fun onBindViewHolder(holder: CycleViewHolder?, position: Int) {
        holder ?: return

        // Holders are reused across positions, so the marker views are hidden again on every bind.
        holder.updateView()

        holder.mImageView.setTag(holder)

        GlideApp
                .with(holder.mImageView)
                .load(cameraList[position].title_image?.url ?: "")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // The cast only runs for null or a GifDrawable; a null resource stays null
                        // and the safe call skips it, so only GIFs are set to loop forever.
                        if (resource == null || resource is GifDrawable) {
                            (resource as GifDrawable?)?.setLoopCount(GifDrawable.LOOP_FOREVER)
                        }

                        // Returning false lets Glide go on to set the resource on the target, so
                        // the cross-fade still runs.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        // Returning false leaves failure handling to Glide's own defaults.
                        return false
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.mImageView)
    }

    override fun onDestroyViewHolder(holder: CycleViewHolder?, position: Int) {
        holder ?: return
        // Clears the load and image for this page's view when the page is destroyed.
        ImageLoaderUtils.clearView(pageLifecycle, holder.itemView.context, holder.mImageView)

    }


    class CycleViewHolder(view: View) : BaseReusePagerAdapter.Holder<PostCard>(view) {

        var mImageView = itemView.findViewById<ImageView>(R.id.item_image)

        /**
         * Left empty because onBindViewHolder binds by position from cameraList.
         */
        override fun updateWithItem(item: PostCard) {}

        fun updateView(){
            itemView.findViewById<View>(R.id.v_mark_triangle).setVisible(false)
            itemView.findViewById<View>(R.id.tv_mark).setVisible(false)
            itemView.findViewById<View>(R.id.item_ad_tag).setVisible(false)
        }
    }

}
