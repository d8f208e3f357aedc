/*
 * Builds, in code, a rounded bar with a like icon and a fixed prompt text, shown as a like tip on
 * the picture detail page. The liked state appears only through the icon's selected flag, which
 * updateLike sets. A tap anywhere on the bar runs likeClickAction.
 */
package com.ss.android.evvidex.detail.view.pic

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.dp

import platform.android.extension.noDoubleClick
import platform.util.action.Action0

class NewPicDetailLikeTipView constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {
    private val likeIv: ImageView
    private val textTv: TextView
    var likeClickAction: Action0? = null
        set(value) {
            field = value
            // Setting the action installs a handler on the whole bar. It reads the field at tap
            // time, so the latest assigned action runs.
            this.noDoubleClick {
                field?.action()
            }
        }

    init {
        likeIv = ImageView(getContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                24.dp.toInt(), 24.dp.toInt()
            ).apply {
                setMargins(12.dp.toInt(), 0, 12.dp.toInt(), 0)
                gravity = Gravity.CENTER_VERTICAL
            }
            setImageResource(R.drawable.sl_like_dark_20dp)
            // The icon starts unselected, so it shows the not-liked state until updateLike is
            // called.
            isSelected = false
        }
        textTv = TextView(getContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, 0, 12.dp.toInt(), 0)
                gravity = Gravity.CENTER_VERTICAL
            }
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setText(R.string.pic_detail_tip_like)
        }
        setBackgroundResource(R.drawable.bg_181818_corner_40dp)

        addView(likeIv)
        addView(textTv)
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun updateLike(isLiked: Boolean) {
        // Only the icon's selected flag changes. The prompt text stays the same whether liked or
        // not.
        likeIv.isSelected = isLiked
    }
}
