/*
 * Lays out a fixed recommend label, an event title and a prize line on one row, or on two rows
 * when all three do not fit the width. onMeasure picks the row count, stores it in lineCount and
 * sizes the view. onLayout reads lineCount to place the children, so it relies on the last measure
 * pass.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.sina.weibo.sdk.utils.UIUtils
import com.ss.android.evvidex.R
import kotlin.math.min

class PublishEventRecommendView : ViewGroup {

    /**
     * Spacings are converted from dp to pixels once: lineGap separates the rows, cellGap the cells
     * on a row, and adjustGap is added before the prize cell and subtracted from its icon padding.
     */
    private val lineGap = UIUtils.dip2px(10, context)
    private val cellGap = UIUtils.dip2px(5, context)
    private val adjustGap = UIUtils.dip2px(2, context)

    private val mTextSize = 13f
    private val mRecommendView = TextView(context)
    private var mPrizeView: TextView = TextView(context)
    private var mEventView: TextView = TextView(context)

    /**
     * Row count, 1 or 2, chosen in onMeasure and read by onLayout.
     */
    private var lineCount: Int = 1

    var eventText: String = ""
        set(value) {
            field = value
            mEventView.text = eventText
            // New text can change whether the cells fit on one row, so a full re-measure is
            // requested, not only a redraw.
            requestLayout()
            invalidate()
        }

    var prizeText: String = ""
        set(value) {
            field = value
            mPrizeView.text = prizeText
            requestLayout()
            invalidate()
        }

    init {
        mRecommendView.text = "(推荐)"
        mRecommendView.setTextColor(context.resources.getColor(R.color.gray_99))
        mRecommendView.textSize = mTextSize
        mRecommendView.includeFontPadding = false

        mEventView.setTextColor(context.resources.getColor(R.color.gray_22))
        mEventView.setTypeface(Typeface.DEFAULT_BOLD)
        mEventView.textSize = mTextSize
        mEventView.text = eventText
        mEventView.setMaxLines(1)
        mEventView.ellipsize = TextUtils.TruncateAt.END
        mEventView.includeFontPadding = false

        mPrizeView.setTextColor(context.resources.getColor(R.color.gray_66))
        mPrizeView.textSize = mTextSize
        mPrizeView.text = prizeText
        mPrizeView.setMaxLines(1)
        mPrizeView.ellipsize = TextUtils.TruncateAt.END
        // Icon-to-text padding is cellGap minus adjustGap, so 5 dp minus 2 dp gives 3 dp.
        mPrizeView.compoundDrawablePadding = cellGap - adjustGap
        mPrizeView.includeFontPadding = false
        mPrizeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_prize, 0, 0, 0)

        addView(mRecommendView)
        addView(mPrizeView)
        addView(mEventView)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure sets measuredWidth from the width spec, and measureChildren then gives
        // each child its natural size within the padded specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        // Two rows are used when padding, the three natural widths and two cell gaps reach the
        // width; for example, a 300 px view with no padding, widths 40, 150 and 100 and cellGap 10
        // px gives 40+150+100+20 = 310 >= 300, so lineCount is 2.
        lineCount = if (paddingLeft + paddingRight + mRecommendView.measuredWidth + mEventView.measuredWidth + mPrizeView.measuredWidth + 2 * cellGap >= measuredWidth) {
            2
        } else {
            1
        }

        if (lineCount == 1) {
            // One row takes its height from the label plus vertical padding.
            setMeasuredDimension(
                measuredWidth,
                (mRecommendView.measuredHeight + paddingTop + paddingBottom)
            )
        } else if (lineCount == 2) {
            // On two rows the event text is re-measured to exactly the space right of the label:
            // in the example, 300-40-10 = 250 px, with longer titles ellipsized.
            mEventView.measure(
                MeasureSpec.makeMeasureSpec(measuredWidth - mRecommendView.measuredWidth - cellGap - paddingLeft - paddingRight, MeasureSpec.EXACTLY),
                heightMeasureSpec
            )

            setMeasuredDimension(
                measuredWidth,
                (mRecommendView.measuredHeight + lineGap + mPrizeView.measuredHeight + paddingTop + paddingBottom)
            )
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The label always sits at the top-left padding corner, and the other cells are placed
        // from its edges.
        mRecommendView.layout(
            paddingLeft,
            paddingTop,
            paddingLeft + mRecommendView.measuredWidth,
            paddingTop + mRecommendView.measuredHeight
        )
        if (lineCount == 1) {
            // The event text follows the label with no gap, and the prize follows it after cellGap
            // plus adjustGap.
            mEventView.layout(
                mRecommendView.right,
                paddingTop,
                mRecommendView.right + mEventView.measuredWidth,
                paddingTop + mEventView.measuredHeight
            )

            // The prize's right edge is clamped to the inner bound r - l - paddingRight.
            mPrizeView.layout(
                mEventView.right + cellGap + adjustGap,
                paddingTop,
                min(
                    mEventView.right + cellGap + adjustGap + mPrizeView.measuredWidth,
                    r - l - paddingRight
                ),
                paddingTop + mPrizeView.measuredHeight
            )
        } else if (lineCount == 2) {
            mEventView.layout(
                mRecommendView.right,
                paddingTop,
                min(mRecommendView.right + mEventView.measuredWidth, r - l - paddingRight),
                paddingTop + mEventView.measuredHeight
            )

            // The prize moves to a second row at the left padding, lineGap below the label.
            mPrizeView.layout(
                paddingLeft,
                mRecommendView.bottom + lineGap,
                min(
                    paddingLeft + mPrizeView.measuredWidth,
                    r - l - paddingRight
                ),
                mRecommendView.bottom + lineGap + mPrizeView.measuredHeight
            )
        }
    }
}
