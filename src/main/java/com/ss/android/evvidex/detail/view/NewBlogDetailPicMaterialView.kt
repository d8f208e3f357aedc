/*
 * Inflates a fixed layout holding a title, a name and a price button, then fills them through
 * updateData or later shows the button through setJdClickCallback. updateData uses its two
 * nullable callbacks to decide whether the button is shown and whether the name gets a trailing
 * icon and a darker color. Both methods set the name's maxWidth inside post, because the value
 * depends on the title's width, which is only known after layout.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.view.CenteredImageSpan

import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils

class NewBlogDetailPicMaterialView : FrameLayout {

    private lateinit var mTitle: TextView
    private lateinit var mName: TextView
    private lateinit var mJdPrice: TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.new_blog_detail_pic_material_layout, this)
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.new_blog_detail_pic_material_layout, this)
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.new_blog_detail_pic_material_layout, this)
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.new_blog_detail_pic_material_layout, this)
        findViews()
    }

    /**
     * Every constructor inflates the layout before calling this, so the ids resolve against this
     * view's own children.
     */
    private fun findViews() {
        mTitle = findViewById(R.id.new_blog_detail_pic_material_title)
        mName = findViewById(R.id.new_blog_detail_pic_material_name)
        mJdPrice = findViewById(R.id.new_blog_detail_pic_material_jd_price)
    }

    fun updateData(title: String, name: String, nameClickCallback: (() -> Unit)?, jdClickCallback: (() -> Unit)?) {
        // 42dp in pixels, used below both as the button width and as the amount taken from the
        // name's width budget.
        val jdPriceWidth = UiUtils.dip2Px(context, 42f)
        mJdPrice.width = jdPriceWidth.toInt()
        mJdPrice.visibility = if (jdClickCallback != null) View.VISIBLE else View.GONE
        // The listener is set even when the button is GONE; with a null callback a click does
        // nothing.
        mJdPrice.noDoubleClick { jdClickCallback?.invoke() }

        mTitle.text = title
        mName.text = SpannableStringBuilder(name).apply {
            if (nameClickCallback != null) {
                // Two spaces are appended and the image span covers only the last one, leaving a
                // single space between the name and the icon.
                append("  ")
                // An empty ColorDrawable stands in if the resource cannot be loaded, so the span
                // always gets a drawable.
                val drawable = ContextCompat.getDrawable(context, R.drawable.ic_back_24_c2) ?: ColorDrawable()
                // The span needs bounds to draw, so the drawable is given its own intrinsic size.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                setSpan(CenteredImageSpan(drawable), this.length - 1, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        if (nameClickCallback != null) {
            mName.setTextColor(Color.parseColor("#6D6F73"))
        } else {
            mName.setTextColor(Color.parseColor("#9B9B9B"))
        }
        mName.noDoubleClick { nameClickCallback?.invoke() }

        post {
            // Example: a 1080px screen at density 3 gives 48dp = 144px; with a 300px title and a
            // visible 126px button the name gets 1080 - 144 - 300 - 126 = 510px.
            mName.maxWidth = (UiUtils.getScreenWidth(context) - UiUtils.dip2Px(context, 48f) - mTitle.width - if (jdClickCallback != null) jdPriceWidth else 0f).toInt()
        }
    }

    /**
     * Shows the button and always takes its 42dp from the name's budget, without changing the name
     * text or color set by updateData.
     */
    fun setJdClickCallback(callback: () -> Unit) {
        mJdPrice.visibility = View.VISIBLE
        mJdPrice.noDoubleClick {
            Log.d("BlogPicDetail", "on jd price text clicked")
            callback.invoke()
        }
        post {
            mName.maxWidth = (UiUtils.getScreenWidth(context) - UiUtils.dip2Px(context, 48f) - mTitle.width - UiUtils.dip2Px(context, 42f)).toInt()
        }
    }
}
