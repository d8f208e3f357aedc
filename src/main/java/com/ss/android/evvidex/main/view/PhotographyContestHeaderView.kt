/*
 * Builds a full-width horizontal banner: a text label with its last four characters recoloured,
 * and a small close icon on the right. Each of the three constructors applies the same layout
 * params, background, padding and orientation. Each then calls the no-argument addView() to create
 * the two children, and makes the whole row a click target that invokes clickAction. The icon's
 * own click invokes dismissAction instead. Both actions are nullable and read only at click time,
 * so they can be assigned after construction.
 */
package com.ss.android.evvidex.main.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp

import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils
import platform.util.action.Action0

class PhotographyContestHeaderView : LinearLayout {
    /**
     * Read when the row is tapped, so it can be set any time after construction; while it is null
     * the tap does nothing.
     */
    var clickAction: Action0? = null
    /**
     * Invoked only from the close icon's click handler, not from the row.
     */
    var dismissAction: Action0? = null

    constructor(context: Context) : super(context) {
        val left = UiUtils.dip2Px(context, 20F).toInt()
        val right = UiUtils.dip2Px(context, 16F).toInt()
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(Color.parseColor("#EDF4FC"))
        setPadding(left, 10.getDp().toInt(), right, 10.getDp().toInt())
        orientation = HORIZONTAL
        addView()
        // The whole row is the click target, wired through noDoubleClick; the close icon registers
        // its own handler below.
        this.noDoubleClick {
            clickAction?.action()
        }
    }

    /**
     * Same body as the one-argument constructor; any change to the setup must be repeated in all
     * three constructors.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val left = UiUtils.dip2Px(context, 20F).toInt()
        val right = UiUtils.dip2Px(context, 16F).toInt()
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(Color.parseColor("#EDF4FC"))
        setPadding(left, 10.getDp().toInt(), right, 10.getDp().toInt())
        orientation = HORIZONTAL
        addView()
        this.noDoubleClick {
            clickAction?.action()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val left = UiUtils.dip2Px(context, 20F).toInt()
        val right = UiUtils.dip2Px(context, 16F).toInt()
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(Color.parseColor("#EDF4FC"))
        setPadding(left, 10.getDp().toInt(), right, 10.getDp().toInt())
        orientation = HORIZONTAL
        addView()
        this.noDoubleClick {
            clickAction?.action()
        }
    }

    /**
     * This private no-argument overload only builds children; inside it, addView(view, params)
     * resolves to ViewGroup's two-argument method.
     */
    private fun addView() {

        val tv = TextView(context)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
        tv.letterSpacing = 0.03F
        tv.setTextColor(resources.getColor(R.color.gray_9b))
        val statement = resources.getString(R.string.tc_publish_same_crowd_task)
        val sp = SpannableString(statement)
        // highlight the last four characters
        sp.setSpan(ForegroundColorSpan(resources.getColor(R.color.blue_2071)),statement.length - 4,statement.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.setText(sp)
        // Zero width with weight 1 gives the text whatever is left after the fixed-size icon, so
        // long text wraps instead of pushing the icon off screen.
        val tvParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        tvParams.weight = 1F
        tvParams.gravity = Gravity.CENTER_VERTICAL
        addView(tv, tvParams)
        val iv = ImageView(context)
        iv.setImageDrawable(resources.getDrawable(R.drawable.ic_close_gray_1))
        iv.noDoubleClick {
            dismissAction?.action()
        }
        val ivW = UiUtils.dip2Px(context, 16F).toInt()
        val ivP = UiUtils.dip2Px(context, 1F).toInt()
        // A 1dp inset on each side of the 16dp box leaves 14dp for the drawable.
        iv.setPadding(ivP,ivP,ivP,ivP)
        val ivParams = LinearLayout.LayoutParams(ivW, ivW)
        ivParams.gravity = Gravity.CENTER_VERTICAL
        addView(iv, ivParams)
    }
}
