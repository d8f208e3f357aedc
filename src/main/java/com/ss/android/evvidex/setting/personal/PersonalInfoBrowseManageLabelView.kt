/*
 * A RelativeLayout row that inflates its own layout and shows a label, a content text and a
 * divider that can be switched on or off. It follows the same steps as the item row: each
 * constructor inflates, then applies any XML attributes through the public setters. Screens can
 * call setContentText afterwards to fill in values known only at runtime.
 */
package com.ss.android.evvidex.setting.personal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R

import platform.android.extension.bind
import platform.android.extension.setVisible

/**
 * 展示Label的容器
 * */
class PersonalInfoBrowseManageLabelView : RelativeLayout {

    /**
     * These are bound lazily from the inflated layout, so they are valid only after
     * initViewByAttrs has run.
     */
    private val mLabelView: TextView by bind(R.id.personal_browse_label_tv_label)
    private val mBodyView: TextView by bind(R.id.personal_browse_label_tv_content)
    private val mDividerView: View by bind(R.id.personal_browse_label_tv_divider)

    constructor(context: Context) : super(context) {
        initViewByAttrs(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViewByAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViewByAttrs(attrs)
    }

    private fun initViewByAttrs(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_personal_info_browse_manage_label, this)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonalInfoBrowseManageLabelView)
            // styleable indices: 2 = label, 0 = content, 1 = has divider
            setLabelText(typedArray.getString(2) ?: "")
            // A missing string becomes an empty string, so a row declared in XML with no content
            // clears any placeholder text in the layout.
            setContentText(typedArray.getString(0) ?: "")
            // If the attribute is missing, the default is true, so the divider shows by default.
            setHasDivider(typedArray.getBoolean(1, true))
            typedArray.recycle()
        }
    }

    fun setLabelText(text: String) {
        mLabelView.text = text
    }

    /**
     * It takes a CharSequence rather than a String, so callers can pass styled text.
     */
    fun setContentText(text: CharSequence) {
        mBodyView.text = text
    }

    fun setHasDivider(has: Boolean) {
        mDividerView.setVisible(has)
    }
}
