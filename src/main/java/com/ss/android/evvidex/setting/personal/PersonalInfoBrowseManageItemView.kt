/*
 * A RelativeLayout row that inflates its own layout into itself and shows one text entry plus a
 * divider whose visibility can be switched. Every constructor runs initViewByAttrs, which inflates
 * first and only then reads XML attributes, so the setters always act on children that already
 * exist.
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
 * 浏览与管理单个项目的容器
 * */
class PersonalInfoBrowseManageItemView : RelativeLayout {

    /**
     * Found through bind among the inflated children, so it can be used only after initViewByAttrs
     * has inflated the layout.
     */
    private val mTextView: TextView by bind(R.id.personal_item_tv_entry_body)
    private val mDividerView: View by bind(R.id.personal_item_v_entry_divider)

    /**
     * A view built in code passes null, so the XML text and the divider's visibility stay as the
     * layout defines them.
     */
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
        LayoutInflater.from(context).inflate(R.layout.layout_personal_info_browse_manage_item, this)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonalInfoBrowseManageItemView)
            // styleable indices: 1 = item text, 0 = has divider
            setItemText(typedArray.getString(1) ?: "")
            // If the attribute is missing, the default is true, so the divider shows unless the
            // XML sets it to false.
            setHasDivider(typedArray.getBoolean(0, true))
            // Called after both reads, because a TypedArray must not be read once it has been
            // recycled.
            typedArray.recycle()
        }
    }

    fun setItemText(text: String) {
        mTextView.text = text
    }

    fun setHasDivider(has: Boolean) {
        mDividerView.setVisible(has)
    }
}
