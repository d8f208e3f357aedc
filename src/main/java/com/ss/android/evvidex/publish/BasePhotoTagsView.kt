/*
 * Lays out text tag cells in a right-aligned vertical stack of one to four horizontal rows.
 * updateTags estimates the total width of the tags with calculateCellWidth, picks a row count from
 * that estimate and mLineWidth, and then fillWithLine builds the row containers and spreads the
 * tags across them. Each tag goes onto the row with the smallest accumulated width, and
 * addCellToLine inflates its cell with an enabled state taken from checkDisabledTag. The per-row
 * widths are kept in fields, and getMViewVisibleWidth reports the widest one. mLineWidth should be
 * set before updateTags, because every row-count decision compares against it.
 */
package com.ss.android.evvidex.publish

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.DataTools

import platform.android.extension.findViewByIdCompat
import platform.util.action.Action1

open class BasePhotoTagsView : LinearLayout {
    /**
     * Width budget for one row. With the default 0, any positive estimate exceeds mMaxLines * 0,
     * so the mMaxLines branch is taken.
     */
    var mLineWidth: Float = 0.toFloat()
    protected var mRedundantWidth: Int = 0
    /**
     * Lower bound applied in calculateCellWidth. Since it is 0 here, it only has an effect if a
     * subclass sets it.
     */
    protected var mTagMinWidth: Float = 0.toFloat()
    protected var mCharWidth: Float = 0.toFloat()
    protected var mGapWidth: Int = 0
    /**
     * Changed only through setMaxLines, which keeps it within 1..4.
     */
    private var mMaxLines = 1
    /**
     * Accumulated cell widths per row from the last fill, without gaps. fillWithLine resets all
     * four, so rows not used in that fill read 0.
     */
    private var mFirstWidth = 0f
    private var mSecondWidth = 0f
    private var mThreeWidth = 0f
    private var mFourSecondWidth = 0f
    private var mViewVisibleWidth = 0f

    fun setMViewVisibleWidth(mViewVisibleWidth: Float) {
        this.mViewVisibleWidth = mViewVisibleWidth
    }

    fun getMViewVisibleWidth(): Float {
        // Takes the largest of the four stored row widths from the last fill. It is 0 before any
        // fill.
        return arrayOf(mFirstWidth, mSecondWidth, mThreeWidth, mFourSecondWidth).max() ?: 0f
    }

    /**
     * These are assigned only by addLine. Reading a row that the current fill did not create
     * throws, or returns a container from an earlier fill.
     */
    protected lateinit var mFirstLineContainer: LinearLayout
    protected lateinit var mSecondLineContainer: LinearLayout
    protected lateinit var mThreeLineContainer: LinearLayout
    protected lateinit var mFourLineContainer: LinearLayout

    constructor(context: Context) : super(context) {
        initialView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialView()
    }

    /**
     * Called from every constructor. An override in a subclass runs before that subclass's own
     * property initializers. Sizes are in dp converted to px: 5 of padding, 32 of extra width per
     * tag, 12 per character and an 8 gap.
     */
    protected open fun initialView() {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.RIGHT

        val padding = DataTools.dip2px(context, 5f)
        setPadding(padding, padding, padding, padding)

        mRedundantWidth = DataTools.dip2px(context, 32f)
        mCharWidth = DataTools.dip2px(context, 12f).toFloat()
        mGapWidth = DataTools.dip2px(context, 8f)
    }

    /**
     * 设置最大显示行数
     *
     * @param maxLines [1,4之间]
     */
    protected fun setMaxLines(maxLines: Int) {
        // Values outside 1..4 are ignored and the previous value stays.
        if (maxLines in 1..4) {
            mMaxLines = maxLines
        }
    }

    /**
     * 清理所有行
     */
    private fun clearLines() {
        // Drops every row container so each update rebuilds from empty.
        removeAllViews()
    }

    /**
     * Invoked with the tapped cell's tag text. When null, taps do nothing.
     */
    var cellClickAction: Action1<String>? = null


    /**
     * Default is plain membership. Overriding it changes both which cells render disabled and
     * which tags are moved to the front for the estimate.
     */
    protected open fun checkDisabledTag(tag: String, disableTags: List<String>): Boolean {
        return disableTags.contains(tag)
    }

    fun updateTags(tags: List<String>, disableTags: List<String>): Int {
        clearLines()
        // Moves disabled tags to the front and keeps relative order: tags [a, b, c] with disabled
        // [c] give [c, a, b]. The reordered list only feeds the estimate and the returned count,
        // while the fill uses the original tags order.
        val orderTags = tags.toMutableList()
        val sortTags = mutableListOf<String>()
        orderTags.forEach {
            if (checkDisabledTag(it, disableTags)) {
                sortTags.add(it)
            }
        }
        orderTags.removeAll(sortTags)
        orderTags.addAll(0, sortTags)
        val resultTags = orderTags.toList()
        var totalWidth = 0f
        for (tag in resultTags) {
            // Each tag adds its cell width plus one gap.
            totalWidth += calculateCellWidth(tag) + mGapWidth
        }
        // Subtracts one gap per possible row. For example, with mMaxLines 4, gap 16, three cells
        // of 112 and mLineWidth 300: 3 * 128 - 64 = 320, which lands in 300..600 and gives 2 rows.
        totalWidth -= (mGapWidth * mMaxLines).toFloat()

        // The ranges are inclusive and checked in order, so an estimate exactly equal to
        // mLineWidth picks one row. The first test catches anything above mMaxLines rows, so the
        // result never exceeds mMaxLines. An empty list gives a negative estimate and falls to the
        // else branch.
        if (totalWidth > mMaxLines * mLineWidth) {
            fillWithLine(mMaxLines, tags, disableTags)
        } else if (totalWidth in 0f..mLineWidth) {
            fillWithLine(1, tags, disableTags)
        } else if (totalWidth in mLineWidth..mLineWidth * 2) {
            fillWithLine(2, tags, disableTags)
        } else if (totalWidth in mLineWidth..mLineWidth * 3) {
            fillWithLine(3, tags, disableTags)
        } else {
            fillWithLine(mMaxLines, tags, disableTags)
        }
        // Adds the reordered tag count to the size of disableTags. Three tags with one of them
        // disabled return 4.
        return resultTags.size + disableTags.size
    }

    private fun fillWithLine(lineCount: Int, tags: List<String>, disableTags: List<String>) {
        // Row containers are created before filling, because the fill methods write into them.
        addLine(lineCount)
        mFirstWidth = 0f
        mSecondWidth = 0f
        mThreeWidth = 0f
        mFourSecondWidth = 0f
        when (lineCount) {
            1 -> fillWithOneLine(tags, disableTags)
            2 -> fillWithTwoLine(tags, disableTags)
            3 -> fillWithThreeLine(tags, disableTags)
            else -> fillWithFourLine(tags, disableTags)
        }
    }

    /**
     * 按行数新增行容器
     */
    private fun addLine(lineCount: Int) {
        // The 5dp margin goes on top of every row after the first, spacing the rows apart.
        val margin = DataTools.dip2px(context, 5f)
        mFirstLineContainer = LinearLayout(context)
        mFirstLineContainer.orientation = LinearLayout.HORIZONTAL
        addView(mFirstLineContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        if (lineCount >= 2) {
            mSecondLineContainer = LinearLayout(context)
            mSecondLineContainer.orientation = LinearLayout.HORIZONTAL
            var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = margin
            addView(mSecondLineContainer, params)
            if (lineCount >= 3) {
                mThreeLineContainer = LinearLayout(context)
                mThreeLineContainer.orientation = LinearLayout.HORIZONTAL
                params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                params.topMargin = margin
                addView(mThreeLineContainer, params)
                // A fourth row is created only for a count of at least 3 that also reaches
                // mMaxLines.
                if (lineCount >= mMaxLines) {
                    mFourLineContainer = LinearLayout(context)
                    mFourLineContainer.orientation = LinearLayout.HORIZONTAL
                    params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.topMargin = margin
                    addView(mFourLineContainer, params)
                }
            }
        }
    }


    /**
     * Greedy balancing: each tag goes to the row with the least width so far, and ties go to the
     * earlier row. Gaps are not counted.
     */
    private fun fillWithFourLine(tags: List<String>, disableTags: List<String>) {
        var firstWidth = 0f
        var secondWidth = 0f
        var thirdWidth = 0f
        var fourWidth = 0f
        for (tag in tags) {
            val cellWidth = calculateCellWidth(tag)
            if (firstWidth <= secondWidth && firstWidth <= thirdWidth && firstWidth <= fourWidth) {
                firstWidth += cellWidth
                addCellToLine(tag, !checkDisabledTag(tag, disableTags), mFirstLineContainer)
            } else if (secondWidth <= firstWidth && secondWidth <= thirdWidth && secondWidth <= fourWidth) {
                secondWidth += cellWidth
                addCellToLine(tag, !checkDisabledTag(tag, disableTags), mSecondLineContainer)

            } else if (thirdWidth <= firstWidth && thirdWidth <= secondWidth && thirdWidth <= fourWidth) {
                thirdWidth += cellWidth
                addCellToLine(tag, !checkDisabledTag(tag, disableTags), mThreeLineContainer)
            } else {
                fourWidth += cellWidth
                addCellToLine(tag, !checkDisabledTag(tag, disableTags), mFourLineContainer)

            }
        }
        mFirstWidth = firstWidth
        mSecondWidth = secondWidth
        mThreeWidth = thirdWidth
        mFourSecondWidth = fourWidth
    }

    /**
     * Same balancing over three rows: widths 100, 80, 60 place 100 on row one, 80 on row two and
     * 60 on row three.
     */
    private fun fillWithThreeLine(tags: List<String>, disableTags: List<String>) {
        var firstWidth = 0f
        var secondWidth = 0f
        var thirdWidth = 0f
        for (tag in tags) {
            val cellWidth = calculateCellWidth(tag)
            if (firstWidth <= secondWidth && firstWidth <= thirdWidth) {
                firstWidth += cellWidth
                addCellToLine(tag, !checkDisabledTag(tag, disableTags), mFirstLineContainer)
            } else if (secondWidth <= firstWidth && secondWidth <= thirdWidth) {
                secondWidth += cellWidth
                addCellToLine(tag, !checkDisabledTag(tag, disableTags), mSecondLineContainer)

            } else {
                thirdWidth += cellWidth
                addCellToLine(tag, !checkDisabledTag(tag, disableTags), mThreeLineContainer)

            }
        }
        mFirstWidth = firstWidth
        mSecondWidth = secondWidth
        mThreeWidth = thirdWidth
    }

    /**
     * Two-row balancing: widths 100, 80, 60 put 100 on the first row, then 80 and 60 on the
     * second, which ends at 140.
     */
    private fun fillWithTwoLine(tags: List<String>, disableTags: List<String>) {
        var firstWidth = 0f
        var secondWidth = 0f
        for (tag in tags) {
            val cellWidth = calculateCellWidth(tag)
            if (firstWidth <= secondWidth) {
                firstWidth += cellWidth
                addCellToLine(tag, !checkDisabledTag(tag, disableTags), mFirstLineContainer)
            } else {
                secondWidth += cellWidth
                addCellToLine(tag, !checkDisabledTag(tag, disableTags), mSecondLineContainer)
            }
        }
        mFirstWidth = firstWidth
        mSecondWidth = secondWidth
    }

    /**
     * Every tag goes on the single row, whether or not it overflows mLineWidth.
     */
    private fun fillWithOneLine(tags: List<String>, disableTags: List<String>) {
        var firstWidth = 0f
        for (tag in tags) {
            firstWidth += calculateCellWidth(tag)
            addCellToLine(tag, !checkDisabledTag(tag, disableTags), mFirstLineContainer)
        }
        mFirstWidth = firstWidth
    }

    open fun calculateCellWidth(tag: String): Float {
        // Counts UTF-16 chars. With the default sizes, "abc" measures 3 * 12dp + 32dp = 68dp,
        // raised to mTagMinWidth if that is larger.
        var width = tag.length * mCharWidth + mRedundantWidth
        if (width < mTagMinWidth) {
            width = mTagMinWidth
        }
        return width
    }

    open fun addCellToLine(tag: String, enabled: Boolean, container: ViewGroup): View {
        // Inflates a fresh cell for each tag without a parent and uses the TextView found inside
        // it as the cell.
        val textView = LayoutInflater.from(context).inflate(R.layout.layout_edit_blog_common_tag_cell, null).findViewByIdCompat(R.id.add_label_text) as TextView
        textView.text = tag
        // The listener captures this cell's tag string.
        textView.setOnClickListener { cellClickAction?.action(tag) }
        textView.isEnabled = enabled
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Every cell, including the last in a row, gets a right margin of mGapWidth.
        params.setMargins(0, 0, mGapWidth, 0)
        container.addView(textView, params)
        return textView
    }

}
