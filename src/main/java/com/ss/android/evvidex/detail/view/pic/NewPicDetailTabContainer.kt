/*
 * Draws a two-tab header, intro and comments, for the picture detail screen and reports taps to
 * its owner. A tap on the intro label or anywhere on the comment tab calls tabClickAction with
 * that tab's index but changes nothing here. The owner must then call updateSelection, which sets
 * selectedIndex, restyles both labels and invalidates, so onDraw moves the white strip under the
 * chosen label.
 */
package com.ss.android.evvidex.detail.view.pic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.util.action.Action1

class NewPicDetailTabContainer : LinearLayout {
    companion object {
        const val TAB_INTRO_INDEX = 0
        const val TAB_COMMENT_INDEX = 1
    }

    private val introTabCl: ConstraintLayout by bind(R.id.pic_detail_tab_intro)
    private val introTabTv: TextView by bind(R.id.pic_detail_tab_intro_text)
    private val commentTabCl: ConstraintLayout by bind(R.id.pic_detail_tab_comment)
    private val commentTabTv: TextView by bind(R.id.pic_detail_tab_comment_text)
    private val commentTabCountTv: TextView by bind(R.id.pic_detail_tab_comment_count)

    /**
     * Round-capped white stroke, 3dp thick, used only by onDraw for the selection strip;
     * tabStripWidth gives the strip's length.
     */
    private val paint: Paint
    private val tabStripWidth = 12.getDp()

    /**
     * Setting this directly neither restyles the labels nor redraws; go through updateSelection.
     */
    var selectedIndex: Int = 0
    var tabClickAction: Action1<Int>? = null

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = 3.getDp()
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_new_pic_detail_tabs, this)
        // A background also lets this ViewGroup run onDraw, which the selection strip needs; the
        // 15dp bottom padding leaves room for the strip drawn 11dp above the bottom edge.
        setBackgroundColor(Color.BLACK)
        setPadding(0, 0, 0, 15.getDp().toInt())

        introTabTv.noDoubleClick(object : rx.functions.Action1<Void> {
            override fun call(t: Void?) {
                tabClickAction?.action(TAB_INTRO_INDEX)
            }
        })
        commentTabCl.noDoubleClick(object : rx.functions.Action1<Void> {
            override fun call(t: Void?) {
                tabClickAction?.action(TAB_COMMENT_INDEX)
            }
        })
    }

    /**
     * Index 0 bolds intro and greys comments; any other value bolds comments, though onDraw draws
     * a strip only for 0 and 1.
     */
    fun updateSelection(index: Int) {
        selectedIndex = index
        if (selectedIndex == TAB_INTRO_INDEX) {
            introTabTv.typeface = Typeface.DEFAULT_BOLD
            introTabTv.setTextColor(resources.getColor(R.color.white))
            commentTabTv.typeface = Typeface.DEFAULT
            commentTabTv.setTextColor(resources.getColor(R.color.gray_e5))
        } else {
            commentTabTv.typeface = Typeface.DEFAULT_BOLD
            commentTabTv.setTextColor(resources.getColor(R.color.white))
            introTabTv.typeface = Typeface.DEFAULT
            introTabTv.setTextColor(resources.getColor(R.color.gray_e5))
        }
        invalidate()
    }

    fun reset() {
        updateSelection(TAB_INTRO_INDEX)
        // INVISIBLE rather than GONE keeps the header's space in the layout.
        visibility = View.INVISIBLE
    }

    fun updateCommentCount(count: Int) {
        // Shows the raw number, so 0 appears as "0" and large counts are not shortened.
        commentTabCountTv.text = count.toString()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Short strip centered under the selected tab's label
        canvas?.let {
            when (selectedIndex) {
                TAB_INTRO_INDEX -> {
                    // Label centre in this view's coordinates: tab left plus label left inside the
                    // tab plus half the label width (integer division), e.g. tab at 300, label at
                    // 24 with width 60 gives x = 354, so the strip runs half of tabStripWidth
                    // either side of it.
                    val x = (introTabCl.left + introTabTv.left + (introTabTv.right - introTabTv.left) / 2).toFloat()
                    canvas.drawLine(x - tabStripWidth / 2, height - 11.getDp(), x + tabStripWidth / 2, height - 11.getDp(), paint)
                }
                TAB_COMMENT_INDEX -> {
                    val x = (commentTabCl.left + commentTabTv.left + (commentTabTv.right - commentTabTv.left) / 2).toFloat()
                    canvas.drawLine(x - tabStripWidth / 2, height - 11.getDp(), x + tabStripWidth / 2, height - 11.getDp(), paint)
                }

            }
        }
    }
}
