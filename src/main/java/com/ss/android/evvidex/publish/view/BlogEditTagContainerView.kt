/*
 * Lays out a label followed by a horizontally scrolling strip of tag cells. Each cell is a
 * TextView whose view tag holds its own text, and reading, finding and removing cells all go
 * through that tag. The one-list updateTags rebuilds the cells and hides the whole view when the
 * list is empty. The two-list overload only restyles cells that already exist. Cell clicks pass
 * the tag text to tagClickAction, and setMaxWidth caps the measured width.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.extension.getDp

import platform.android.extension.setVisible
import platform.util.action.Action1

class BlogEditTagContainerView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // The label text must be read before initialView, because the label view copies mLabelText
        // when it is created.
        obtainStyledAttributes(context, attrs)
        initialView()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun obtainStyledAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BlogEditTagContainerView)
        // Reads the first attribute in this view's styleable; when the attribute is missing, the
        // label is empty.
        mLabelText = typedArray.getString(0)
                ?: ""
        typedArray.recycle()
    }


    var tagClickAction: Action1<String>? = null
    private var mLabelText: String = ""
    private lateinit var mTagContainer: LinearLayout
    private lateinit var mLabelTextView: TextView
    private var mMaxWidth = 0

    private fun initialView() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        mLabelTextView = TextView(context)
        val labelLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        mLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        mLabelTextView.text = mLabelText
        mLabelTextView.setTextColor(ContextCompat.getColor(context, R.color.sezhi_5))
        addView(mLabelTextView, labelLayoutParams)

        val scrollView = HorizontalScrollView(context)
        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.isHorizontalFadingEdgeEnabled = true
        scrollView.setFadingEdgeLength(10)
        // A width of 0 with weight 1 gives the scroll view all the space left after the label.
        val contentLayoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        contentLayoutParams.weight = 1f
        addView(scrollView, contentLayoutParams)
        val margin5 = 5f.getDp()
        val margin8 = 8f.getDp()
        scrollView.setPadding(margin5.toInt(), margin8.toInt(), 0, margin8.toInt())

        mTagContainer = LinearLayout(context)
        mTagContainer.orientation = HORIZONTAL
        val innerContentLayoutParams = ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        scrollView.addView(mTagContainer, innerContentLayoutParams)
    }

    fun setLabelTextVisible(boolean: Boolean) {
        mLabelTextView.visibility = if (boolean) View.VISIBLE else View.GONE
    }

    fun updateTags(tags: List<String>) {
        // Cells are cleared and rebuilt in list order, so a duplicate string in the list yields
        // duplicate cells.
        this.setVisible(tags.isNotEmpty())
        mTagContainer.removeAllViews()
        for (tag in tags) {
            addTagCell(tag)
        }
    }

    fun getCurrentTags(): ArrayList<String> {
        val tags = ArrayList<String>()
        val tagCount = mTagContainer.childCount
        for (i in 0 until tagCount) {
            val child = mTagContainer.getChildAt(i)
            // The cast holds only because every child comes from addTagCell, which sets the view
            // tag to the tag text.
            val tagString = child.tag as String
            tags.add(tagString)
        }
        return tags
    }

    fun getTagSize(): Int {
        return mTagContainer.childCount
    }

    fun removeViewByTag(tag: String) {
        // The match uses the tag's equals; if two cells share a tag, only the first one found is
        // removed.
        val view = mTagContainer.findViewWithTag<TextView>(tag)
        if (view != null) {
            mTagContainer.removeView(view)
        }
    }

    /**
     * Only restyles cells that already exist and skips tags that have no cell; it can make the
     * view visible but never hides it.
     */
    fun updateTags(tags: List<String>, selectTags: List<String>){
        var view: TextView?
        for (tag in tags) {
            view = mTagContainer.findViewWithTag(tag)
            if (selectTags.contains(tag)) {
                this.setVisible(true)
                if (view != null) {
                    view.setTextColor(EvviDexApplication.instance().resources.getColor(R.color.blue_3f87ff))
                    view.background = EvviDexApplication.instance().resources.getDrawable(R.drawable.bg_selected_circle_blue)
                }
            } else {
                if (view != null) {
                    view.setTextColor(EvviDexApplication.instance().resources.getColor(R.color.sezhi_5))
                    view.background = EvviDexApplication.instance().resources.getDrawable(R.drawable.bg_recommend_circle_gray)
                }
            }
        }
    }

    fun addTagCell(tagName: String, position: Int? = null) {
        val view = LayoutInflater.from(context.applicationContext)
                .inflate(R.layout.layout_edit_blog_common_tag_cell, null) as TextView
        view.setOnClickListener {
            // The click reports the text the cell was created with.
            tagClickAction?.action(tagName)
        }
        view.text = tagName
        view.tag = tagName
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.rightMargin = 8f.getDp().toInt()
        // position is an index among the existing cells; null appends the cell at the end.
        if(position != null) {
            mTagContainer.addView(view, position, layoutParams)
        }else {
            mTagContainer.addView(view, layoutParams)
        }
    }

    fun setLabelText(text: String) {
        mLabelTextView.text = text
    }

    fun setMaxWidth(maxWidth: Int) {
        this.mMaxWidth = maxWidth
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a maximum width set, the parent's width spec is replaced: for a maximum of 300 and
        // a parent offering exactly 500, the row measures at most 300.
        if (mMaxWidth > 0)
            super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.AT_MOST),
                    heightMeasureSpec)
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
