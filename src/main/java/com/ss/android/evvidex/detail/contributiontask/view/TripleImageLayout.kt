/*
 * Shows up to three item images side by side in equal-weight slots, and the third slot can carry a
 * count overlay. Subclasses supply each item's image URL through getImageUrl and may override
 * updateWorkCount to show the overlay, which the base class keeps hidden. Callers push data
 * through updateView. It picks how many slots to fill, loads each image with Glide and wires a
 * click that reports the item to itemClickedAction.
 */
package com.ss.android.evvidex.detail.contributiontask.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.view.SquareImageView

import platform.android.extension.noDoubleClick
import platform.util.action.Action1

open class TripleImageLayout<T> : LinearLayout {
    /**
     * Receives the item whose image was tapped; while null, taps do nothing.
     */
    var itemClickedAction: Action1<T>? = null

    protected val imageSiv1 = SquareImageView(context).apply {
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f).apply {
            setMargins(0, 0, 8.dp.toInt(), 0)
        }
    }

    protected val imageSiv2 = SquareImageView(context).apply {
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f).apply {
            setMargins(0, 0, 8.dp.toInt(), 0)
        }
    }

    /**
     * The third slot is a frame so photoCountTv can stack on top of imageSiv3, and it has no right
     * margin because it is the last slot.
     */
    protected val imageContainerFl3 = FrameLayout(context).apply {
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f)
    }

    protected val imageSiv3 = SquareImageView(context).apply {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    protected val photoCountTv = TextView(context).apply {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        setBackgroundResource(R.drawable.bg_black_42_corner_4dp)
        gravity = Gravity.CENTER
        ellipsize = TextUtils.TruncateAt.END
        maxLines = 1
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f)
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors delegate here, so initView runs once. Property initializers have
     * already built the child views by the time this body runs.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        addView(imageSiv1)
        addView(imageSiv2)

        addView(imageContainerFl3)
        imageContainerFl3.addView(imageSiv3)
        // Added after imageSiv3, so the text draws over the image.
        imageContainerFl3.addView(photoCountTv)
    }

    protected open fun updateView(dataList: MutableList<out T>?) {
        if (dataList == null || dataList.isEmpty()) {
            visibility = GONE
            return
        }

        visibility = VISIBLE

        // More than three items still fill only three slots; for example, five items show items 0
        // to 2. Only the image inside the third slot is hidden, so its container keeps a weighted
        // share of the row.
        when (dataList.size) {
            1 -> {
                show(dataList[0], imageSiv1)
                hide(imageSiv2)
                hide(imageSiv3)
            }
            2 -> {
                show(dataList[0], imageSiv1)
                show(dataList[1], imageSiv2)
                hide(imageSiv3)
            }
            else -> {
                show(dataList[0], imageSiv1)
                show(dataList[1], imageSiv2)
                show(dataList[2], imageSiv3)
            }
        }
        updateWorkCount(dataList)
    }

    protected open fun updateWorkCount(dataList: MutableList<out T>) {
        photoCountTv.visibility = GONE
    }

    private fun show(item: T, imageView: ImageView) {
        imageView.setVisibility(VISIBLE)
        displaySingleInternal(getImageUrl(item), imageView)
        imageView.noDoubleClick {
            // The item captured when this view was filled is the one passed on.
            itemClickedAction?.action(item!!)
        }
    }

    private fun hide(imageView: ImageView) {
        imageView.setVisibility(GONE)
    }

    private fun displaySingleInternal(imageUrl: String, imageView: ImageView) {
        // Center-crops first, then rounds 4dp corners on the cropped bitmap, and cross-fades the
        // result into the view.
        GlideApp.with(context)
                .load(imageUrl)
                .transforms(CenterCrop(), RoundedCorners(4.dp.toInt()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
    }

    protected open fun getImageUrl(item: T): String {
        return ""
    }
}
