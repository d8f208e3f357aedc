/*
 * Builds a horizontally scrolling row of checkable tag buttons, one RadioButton per non-null item,
 * held in a single RadioGroup so that only one can be checked at a time. Callers pass the items to
 * initTagsView, which rebuilds the buttons, sets margins by position and then lets the subclass
 * choose the first checked button. Subclasses supply the button text and call initView to attach
 * the group. A tap on an unselected tag records it as currentSelectedTag, scrolls it toward the
 * screen center and reports its index and item to onTagClickAction. onMeasure spreads the
 * available width over the tags by raising each button's minimum width.
 */
package com.ss.android.evvidex.common.view.tagview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.util.ScreenUtil

import platform.android.extension.noDoubleClick
import platform.util.action.Action2

import rx.functions.Action1

abstract class HorizontalTagView<T> : HorizontalScrollView {

    /**
     * After initView adds it, this is the scroll view's only child, and every tag button goes
     * inside it.
     */
    protected val groupRg: RadioGroup = RadioGroup(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        orientation = RadioGroup.HORIZONTAL
    }

    var onTagClickAction: Action2<Int, T>? = null

    var tagList: ArrayList<T>? = null
        protected set

    /**
     * Keyed by button text, so tags with the same text overwrite one another and only the last one
     * added stays reachable here.
     */
    protected val tagViewMap: HashMap<String, RadioButton> = hashMapOf()

    protected open fun isTextBoldWhenSelected(): Boolean {
        return true
    }

    /**
     * Starts at 60dp and is replaced in onMeasure by each tag's share of the measured width.
     */
    protected var eachMinWidth: Int = 60.getDp().toInt()

    protected var buttonHeight: Int = 28.getDp().toInt()

    protected var horizontalMargin: Int = 4.getDp().toInt()

    protected var horizontalMarginAtSide = 16.getDp().toInt()

    protected var buttonHorizontalPadding = 10.getDp().toInt()

    var currentSelectedTag: T? = null
        protected set

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    protected open fun initView() {
        addView(groupRg)
    }

    /**
     * A null or empty list is ignored, so the current buttons and tagList stay as they are.
     */
    fun initTagsView(tagList: ArrayList<T>?) {
        if (tagList == null || tagList.isEmpty()) {
            return
        }
        // tagList must be set before buttons are added, because getRadioButtonLayoutParams reads
        // it.
        this.tagList = tagList
        groupRg.removeAllViews()
        tagList.forEachIndexed { index, tag ->
            generateRadioButton(index, tag)?.let {
                tagViewMap[it.text.toString()] = it
                groupRg.addView(it, getRadioButtonLayoutParams(index))
            }
        }
        // Runs after every button is in the group, so subclasses can look buttons up by child
        // position.
        setInitialCheckPos()
    }

    abstract fun setInitialCheckPos()

    protected open fun generateRadioButton(index: Int, t: T?): RadioButton? {
        return t?.let { tag ->
            RadioButton(context).apply {
                gravity = Gravity.CENTER
                // The minimum width never drops below 60dp, however small the computed share is.
                minWidth = if (eachMinWidth < 60.getDp().toInt()) 60.getDp().toInt() else eachMinWidth
                buttonDrawable = null
                setBackgroundResource(R.drawable.sl_tag_bg)
                setPadding(buttonHorizontalPadding, 0, buttonHorizontalPadding, 0)
                setTextColor(this.resources.getColorStateList(R.color.sl_color_6d6f73_fd2866))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                if (isTextBoldWhenSelected()) {
                    setOnCheckedChangeListener { tagBtn, isChecked ->
                        tagBtn.typeface = if (isChecked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    }
                }
                text = getRadioButtonText(tag)
                // Clicks pass through noDoubleClick. A tap on the tag already selected (compared
                // with equals) does nothing.
                noDoubleClick(Action1 {
                    if (currentSelectedTag == null || tag != currentSelectedTag) {
                        onTagSelected(this, tag)
                        onTagClickAction?.action(index, tag)
                    }
                })
            }
        }
    }

    abstract fun getRadioButtonText(t: T): String

    /**
     * Scrolls so the button sits centered on the screen. For example, with screen 1080, button
     * width 200 and x 900, the scroll target is 900 - 440 = 460.
     */
    protected open fun onTagSelected(radioButton: RadioButton, tag: T) {
        this.currentSelectedTag = tag
        val supposedX = radioButton.x - (ScreenUtil.getScreenWidth(context) - radioButton.width) / 2
        this.smoothScrollTo(supposedX.toInt(), 0)
    }

    fun clearSelection() {
        currentSelectedTag = null
        groupRg.clearCheck()
    }

    /**
     * A lone tag gets the side margin on both ends. Otherwise the first tag gets it on the left
     * and the last on the right, and every gap between tags totals twice horizontalMargin.
     */
    protected open fun getRadioButtonLayoutParams(index: Int): RadioGroup.LayoutParams {
        return RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonHeight).apply {
            tagList!!.let { list ->
                if (list.size == 1) {
                    setMargins(horizontalMarginAtSide, 0, horizontalMarginAtSide, 0)
                    return@let
                }
                when (index) {
                    0 -> setMargins(horizontalMarginAtSide, 0, horizontalMargin, 0)
                    list.size - 1 -> setMargins(horizontalMargin, 0, horizontalMarginAtSide, 0)
                    else -> setMargins(horizontalMargin, 0, horizontalMargin, 0)
                }
            }
        }
    }

    /**
     * For example, with width 1080, side margin 48, margin 12 and 4 tags: 1080 - 96 = 984, minus
     * 3*2*12 = 912, divided by 4 gives 228 per tag. The buttons are updated only when this share
     * changes, after super.onMeasure has already run.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        tagList?.let {
            if (it.isEmpty()) return
            val screenWidth = MeasureSpec.getSize(widthMeasureSpec)
            val buttonsWidth = screenWidth - horizontalMarginAtSide * 2
            val width = if (it.size == 1) {
                buttonsWidth
            } else {
                buttonsWidth - (it.size - 1) * 2 * horizontalMargin
            }
            val newMinWidth = width / it.size
            if (newMinWidth != eachMinWidth) {
                eachMinWidth = newMinWidth
                tagViewMap.forEach {
                    it.value.minWidth = if (eachMinWidth < 60.getDp().toInt()) 60.getDp().toInt() else eachMinWidth
                }
            }
        }
    }
}
