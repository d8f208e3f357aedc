/*
 * Supplies pager pages for a post's images, each page built fresh in code rather than reused.
 * setList swaps the list and notifies the pager, and getItemPosition tells it which existing pages
 * to drop. getView picks a scale mode from the image's shape, loads its URL and, for live photos,
 * adds a corner badge. Taps report the image id through itemClickAction, and long presses call
 * itemLongClickAction.
 */
package com.ss.android.evvidex.mine.model

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.adapter.BasePagerAdapter
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

class FeedBannerAdapter(private var lifecycle: PageLifecycle, private var context: Context, private val isLivePhoto: Boolean) : BasePagerAdapter() {
    var itemClickAction: Action1<String>? = null
    var itemLongClickAction: Action0? = null
    var imgList: ArrayList<ImageEntity> = ArrayList()
    var bottomRightIconResId: Int = R.drawable.icon_live_photo

    /**
     * The list is replaced rather than copied, so later changes by the caller show up in getCount
     * without a further notify.
     */
    fun setList(
        imgList: ArrayList<ImageEntity>
    ) {
        this.imgList = imgList
        notifyDataSetChanged()
    }


    override fun getItemPosition(`object`: Any): Int {
        val position: Int?
        val index = if (`object` is View) `object`.getTag(R.id.tag_viewpager_item_index) else null
        // A page whose view has no Int index tag returns POSITION_NONE, so the pager destroys it
        // and asks for a new one after notifyDataSetChanged.
        position = index as? Int ?: POSITION_NONE

        return position
    }

    override fun getCount(): Int {
        return imgList.size
    }

    @SuppressLint("ResourceAsColor")
    override fun getView(convertView: View?, position: Int): View {
        // An out-of-range position gets an empty ImageView instead of throwing.
        if (position !in 0 until imgList.size) return ImageView(context)
        val item = imgList[position]
        val container = FrameLayout(context)
        container.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        val imageView = ImageView(context)
        imageView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The item is captured per page, so the id passed on is the one for the image this page
        // shows.
        imageView.noDoubleClick(object : rx.functions.Action1<Void> {
            override fun call(t: Void?) {
                itemClickAction?.action(item.img_id)
            }
        })
        // Returning true consumes the long press, so no ordinary click follows it.
        imageView.setOnLongClickListener {
            itemLongClickAction?.action()
            return@setOnLongClickListener true
        }
        // The width is divided by a double height; a zero height with a positive width gives
        // Infinity and CENTER_CROP, and a zero for both gives NaN, which fails both tests and
        // gives FIT_CENTER.
        val aspect = item.width / item.height.toDouble()
        // Tall images under 0.8 and wide ones at 16:9 or more fill and crop. A 1920x1080 image
        // gives 1.77777…, which is just under the float value of 16f/9f, so it still uses
        // FIT_CENTER.
        if (aspect < 0.8 || aspect >= (16f / 9f)) {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.adjustViewBounds = true
        }
        // A title-image URL on the entity wins; only a null or empty one falls back to the URL
        // PostCard builds from the context and entity.
        val imgUrl = if (item.imageUrlForTitleImage.isNullOrEmpty()) PostCard.getOptImageUrl(context, item)
        else item.imageUrlForTitleImage

        GlideApp.with(context).load(imgUrl).into(imageView)
        container.addView(imageView)

        // The badge sits in its own wrap-content frame at the bottom end with 8dp margins on all
        // sides, drawn over the image because it is added after it.
        if (isLivePhoto) {
            val parent = FrameLayout(context)
            val padding8dp = parent.context.dpToPx(8f).toInt()
            parent.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.END
                setMargins(padding8dp, padding8dp, padding8dp, padding8dp)
            }

            val icon = ImageView(context)
            // The resource id is read at build time, so a change applies only to pages created
            // afterwards.
            icon.setImageResource(bottomRightIconResId)
            val width20dp = icon.context.dpToPx(20f).toInt()
            icon.layoutParams = FrameLayout.LayoutParams(
                    width20dp,
                    width20dp
            ).apply {
                gravity = Gravity.CENTER
            }

            parent.addView(icon)

            container.addView(parent)
        }

        return container
    }

    /**
     * For example, 8dp at a density of 2.75 gives 22px, which callers then truncate to Int.
     */
    private fun Context.dpToPx(dp: Float): Float = dp * resources.displayMetrics.density
}
