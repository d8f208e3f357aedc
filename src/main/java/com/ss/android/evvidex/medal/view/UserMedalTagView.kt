/*
 * Draws a medal tag with a 16 dp icon that overlaps the left end of a text pill holding the medal
 * name. The pill starts half an icon width to the right and has 10 dp of left padding so the text
 * clears the icon. update fills both the icon and the name, and getContentWidth reports how wide
 * the pair is so a caller can size or place the tag.
 */
package com.ss.android.evvidex.medal.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.medal.model.MedalInfoModel
import kotlin.math.ceil

class UserMedalTagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val medalNameTv: TextView
    private val medalImageIv: ImageView
    /**
     * 16 dp converted to pixels and truncated to Int; it is used for the icon size, the pill
     * offset and the width sum.
     */
    private val MEDAL_IMAGE_SIZE = 16.getDp().toInt()

    init {
        medalNameTv = TextView(context).apply {
            setBackgroundResource(R.drawable.bg_feed_medal_wearing)
            gravity = Gravity.CENTER
            setPadding(10.getDp().toInt(), 0, 4.getDp().toInt(), 0)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            setTextColor(resources.getColor(R.color.yellow_8c7e64_70))
        }
        medalImageIv = ImageView(context)
        // The pill fills the height and wraps its width, and its left margin of half the icon size
        // lets the icon overlap the pill's left half.
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
            setMargins(MEDAL_IMAGE_SIZE / 2, 0, 0, 0)
            gravity = Gravity.CENTER_VERTICAL
        }
        addView(medalNameTv, params)
        // The icon is added after the text so it is drawn on top, at the top-left corner.
        addView(medalImageIv, LayoutParams(MEDAL_IMAGE_SIZE, MEDAL_IMAGE_SIZE))
    }

    fun update(model: MedalInfoModel) {
        GlideApp.with(medalImageIv)
            .load(model.feedIconUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(medalImageIv)
        medalNameTv.text = model.medalName
    }

    /**
     * Adds half the icon size, the pill's padding and the text width rounded up. For example, at
     * density 2 this is 16 + 20 + 8 + ceil(55.3) = 100 px.
     */
    fun getContentWidth(): Int {
        return (MEDAL_IMAGE_SIZE / 2 + medalNameTv.paddingLeft + medalNameTv.paddingRight +
                ceil(medalNameTv.paint.measureText(medalNameTv.text.toString())).toInt())
    }
}
