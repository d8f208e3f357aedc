/*
 * Renders a title bar from a TitleBarModel: the left label shows its leftText, and the right
 * label, shown only when rightText is non-empty, carries text, an optional right drawable and a
 * click that runs the stored action. updateView stores the model and then calls the two update
 * steps, which subclasses may override.
 */
package com.ss.android.evvidex.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.paidCourse.model.TitleBarModel

import platform.android.extension.visible
import platform.util.action.Action0

open class TitleBarView: RelativeLayout {
    protected lateinit var rootLayout: RelativeLayout
    protected lateinit var rightView: TextView
    protected lateinit var leftView: TextView
    protected var model: TitleBarModel? = null
    private var onClickAction: Action0? = null

    fun setOnClickAction(action: Action0?) {
        onClickAction = action
    }

    /**
     * The shorter constructors delegate to the three-argument one, so inflation and view binding
     * happen once per instance.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        LayoutInflater.from(context).inflate(
            R.layout.widget_title_bar,
            this
        )
        assignViews()
    }

    private fun assignViews() {
        rootLayout = findViewById(R.id.title_bar_layout)
        leftView = findViewById(R.id.title_bar_left)
        rightView = findViewById(R.id.title_bar_right)
    }

    public fun updateView(model: TitleBarModel) {
        this.model = model

        if(model.type == "course_entry_more") {
            // Other types leave the background as it already is.
            setBackgroundResource(R.drawable.bg_white_upper_corner_8dp)
        }

        updateLeftView(model)
        updateRightView(model)
    }

    protected open fun updateLeftView(model: TitleBarModel) {
        leftView.text = model.leftText
    }

    protected open fun updateRightView(model: TitleBarModel) {
        rightView.visible = (model.rightText.isNotEmpty())

        if(rightView.visible) {
            rightView.text = model.rightText

            // rightDrawableId 为 0 时 getDrawable 会抛异常
            try {
                // When loading the drawable fails, the text and click listener are still applied
                // and any earlier drawable stays.
                rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(model.rightDrawableId), null)
            }catch (e: Throwable){

            }
            rightView.setOnClickListener {
                // The action is read at click time, so setOnClickAction may be called before or
                // after updateView.
                onClickAction?.action()
            }
        }
    }
}
