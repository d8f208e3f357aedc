/*
 * A form row that combines a title, a content text with optional hint, left and right icons, and a
 * required-field marker. It inflates its layout into itself and then applies any XML attributes
 * through parseAttrs. Views are bound lazily by id, so they are only looked up after inflation. A
 * click handler is set through topClickAction, and setters update the texts and the marker at
 * runtime.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ss.android.evvidex.R

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.util.action.Action0

class CommonSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val containerCl by bind<ConstraintLayout>(R.id.cl_container)
    private val leftIconIv by bind<ImageView>(R.id.iv_left)
    private val rightIconIv by bind<ImageView>(R.id.iv_right)
    private val titleTv by bind<TextView>(R.id.tv_title)
    private val contentTv by bind<TextView>(R.id.tv_content)
    private val mustTv by bind<TextView>(R.id.tv_must)

    private var mContentHint : String?= null
    var topClickAction: Action0? = null
        set(value) {
            field = value
            // Each assignment re-registers the container's click handler, so assigning null leaves
            // a handler that does nothing.
            containerCl.noDoubleClick { value?.action() }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_common_select_container, this)
        attrs?.let {
            parseAttrs(it, defStyleAttr)
        }
    }

    private fun parseAttrs(attrs: AttributeSet, defStyleAttr: Int) {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.CommonSelectView,
            defStyleAttr,
            0
        )

        // Attributes are read by index: 7 title, 5 title color, 6 title size, 2 content, 1 hint, 0
        // content color, 3 and 4 icons, 8 required marker.
        ta.getString(7)?.let {
            titleTv.text = it
        }


        ta.getColor(5, titleTv.currentTextColor)
            .let {
                titleTv.setTextColor(it)
            }

        ta.getDimension(6, titleTv.textSize).let {
            // getDimension returns pixels, while the textSize setter expects sp, so the value is
            // divided by scaledDensity; for example, 42 px at a scaledDensity of 3 gives 14 sp.
            titleTv.textSize = it / resources.displayMetrics.scaledDensity
        }

        ta.getString(2)?.let {
            contentTv.text = it
        }

        ta.getString(1)?.let {
            contentTv.hint = it
            mContentHint = it
        }

        ta.getColor(0, contentTv.currentTextColor)
            .let {
                contentTv.setTextColor(it)
            }

        // -1 means the attribute is absent, so the layout's default icon is kept.
        ta.getResourceId(3, -1).let {
            if (it != -1) {
                leftIconIv.setImageResource(it)
            }
        }

        ta.getResourceId(4, -1).let {
            if (it != -1) {
                rightIconIv.setImageResource(it)
            }
        }

        // The required marker is hidden unless the attribute is true.
        ta.getBoolean(8, false).let {
            mustTv.setVisible(it)
        }

        // The TypedArray must be recycled after reading and not used afterwards.
        ta.recycle()
    }

    fun setTitle(title: String) {
        titleTv.text = title
    }

    fun setContent(content: String) {
        contentTv.text = content
    }

    fun setMust(visible : Boolean){
        mustTv.setVisible(visible)
    }

}
