/*
 * Draws a full-size translucent dark overlay with one clear hole, which is either a rounded
 * rectangle or a circle, and places tip bubbles and an "already know" view beside that hole. A
 * caller passes the shape and a rectangle to setHollowOption. That method stores the hole bounds,
 * positions the bubbles and makes the view visible, and onDraw then paints the dim layer and cuts
 * the hole out of it. Tapping inside the hole and clicking the "already know" view both dismiss
 * the overlay the same way: they hide the view and run onDismissAction. hollowShape,
 * roundRectangleBounds and circleBounds are the state that setup, drawing and touch handling
 * share.
 */
package com.ss.android.evvidex.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.video.videoController.ViewAnimator
import com.ss.android.evvidex.common.view.TriangleBubbleLayout

import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.util.action.Action0

import kotlin.math.max

class MainNewTabHollowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved through the bind delegate; initViews reads it only after init has inflated the
     * layout.
     */
    private val alreadyKnowTv: View by bind(R.id.new_tab_already_know)
    private lateinit var topBubbleLayout: TriangleBubbleLayout
    private lateinit var topTextView: TextView
    private lateinit var bottomBubbleLayout: TriangleBubbleLayout
    private lateinit var bottomTextView: TextView
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * SRC_OUT keeps the source only where the destination is empty, so painting a transparent
     * color with it over the dim layer clears the shape's pixels.
     */
    private val XFERMODE_HOLLOW = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    var onDismissAction: Action0? = null

    /**
     * Hole for the rounded-rectangle shape; replaced, possibly with null, by every setHollowOption
     * call that passes at least one rectangle.
     */
    private var roundRectangleBounds: RectF? = null
    /**
     * Square built around the caller's circle rectangle; it is overwritten only when a circle
     * rectangle is passed, so an earlier value can remain.
     */
    private var circleBounds: RectF? = null
    /**
     * Starts at 0, which is HOLLOW_SHAPE_ROUNDED_RECTANGLE.
     */
    private var hollowShape = 0

    init {

        LayoutInflater.from(context).inflate(R.layout.dialog_fragment_new_tab_anim, this)
        initViews()
        // A ViewGroup skips onDraw by default; without this the overlay and hole would never be
        // painted.
        setWillNotDraw(false)
    }

    private fun initViews() {
        alreadyKnowTv.setOnClickListener {
            setVisible(false)
            onDismissAction?.action()
        }

        topBubbleLayout = findViewById(R.id.new_tab_bubble_top)
        topTextView = findViewById(R.id.new_tab_bubble_top_content)
        topTextView.text = initText(resources.getString(R.string.main_new_tab_topic_text))
        bottomBubbleLayout = findViewById(R.id.new_tab_bubble_bottom)
        bottomTextView = findViewById(R.id.new_tab_bubble_bottom_content)
    }

    private fun initText(content: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append(content).append("  ").append(resources.getString(R.string.tc_confirm_know))
        // Colors only the last three characters of the combined text, counted from the end, so the
        // highlight lands on the tail of the confirm string whatever the topic text is.
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#FF2567")), builder.length - 3, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return builder
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        if (event == null) return true

        // apply returns its receiver, so the circle test runs only when roundRectangleBounds is
        // null. A touch inside the hole hides the overlay and returns false, leaving the event
        // unconsumed here; any other touch is consumed.
        roundRectangleBounds?.apply {
            if (event.x >= left && event.x <= right && event.y >= top && event.y <= bottom) {
                setVisible(false)
                onDismissAction?.action()
                return false
            }
        } ?: circleBounds?.apply {
            if (event.x >= left && event.x <= right && event.y >= top && event.y <= bottom) {
                setVisible(false)
                onDismissAction?.action()
                return false
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        // Nothing is drawn until the bounds for the current shape exist, so the view stays
        // transparent until setHollowOption supplies them.
        if (hollowShape == HOLLOW_SHAPE_ROUNDED_RECTANGLE && roundRectangleBounds != null ||
                hollowShape == HOLLOW_SHAPE_CIRCLE && circleBounds != null) {
            // The offscreen layer confines the SRC_OUT clear to the dim rectangle drawn here,
            // instead of punching through the content beneath the view.
            val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            paint.color = Color.BLACK
            // 154 out of 255 gives an overlay about 60 percent dark.
            paint.alpha = 154
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            paint.alpha = 255
            paint.xfermode = XFERMODE_HOLLOW
            // Color 0 is fully transparent, which also resets the alpha set two lines above.
            paint.color = 0

            when (hollowShape) {
                HOLLOW_SHAPE_ROUNDED_RECTANGLE -> {
                    val r = DataTools.dip2px(context, 17F).toFloat()
                    canvas.drawRoundRect(roundRectangleBounds!!, r, r, paint)
                }
                HOLLOW_SHAPE_CIRCLE -> {
                    canvas.drawOval(circleBounds!!, paint)
                }
            }
            // Cleared so the next frame's dim rectangle is drawn with normal blending.
            paint.xfermode = null
            canvas.restoreToCount(saveCount)
        }
    }

    fun setHollowOption(hollowShape: Int, roundRectangleRect: RectF? = null, circleRect: RectF? = null) {
        // The circle branch sets the view visible again after layout; the rounded-rectangle branch
        // does so at once.
        visibility = View.INVISIBLE
        this.hollowShape = hollowShape
        // With no rectangle at all the method stops here, leaving the view invisible and the old
        // bounds in place.
        if (roundRectangleRect == null && circleRect == null) return

        roundRectangleBounds = roundRectangleRect
        circleRect?.apply {
            // The larger side becomes the diameter. Example: rectangle (10, 20, 50, 100) has width
            // 40, height 80 and center (30, 60), giving bounds (-10, 20, 70, 100).
            val radius = max(width(), height())
            val centerX = left + width() / 2f
            val centerY = top + height() / 2f
            circleBounds = RectF(centerX - radius / 2f, centerY - radius / 2f, centerX + radius / 2f,
                    centerY + radius / 2f)
        }

        when (hollowShape) {
            HOLLOW_SHAPE_ROUNDED_RECTANGLE -> {
                bottomBubbleLayout.visibility = View.INVISIBLE
                topBubbleLayout.visibility = View.VISIBLE
                setVisible(true)
            }
            HOLLOW_SHAPE_CIRCLE -> {
                // Posted so that bottomBubbleLayout has been measured and its width and height are
                // known. The bubble is placed 20dp left of the circle's left edge and ends 15dp
                // above its top, and alreadyKnowTv sits 6dp to the bubble's right, a third of the
                // bubble's height down.
                bottomBubbleLayout.post {

                    // circleBounds!! needs a circle rectangle from this call or an earlier one;
                    // otherwise it throws.
                    val bubbleLayoutX = circleBounds!!.left - DataTools.dip2px(context, 20F)
                    val bubbleLayoutY = circleBounds!!.top - DataTools.dip2px(context, 15F) - bottomBubbleLayout.height
                    ViewAnimator.putOn(bottomBubbleLayout)
                            .translation(bubbleLayoutX, bubbleLayoutY)
                    val alreadyKnowX = bubbleLayoutX + bottomBubbleLayout.width + DataTools.dip2px(context, 6F)
                    val alreadyKnowY = bubbleLayoutY + bottomBubbleLayout.height / 3
                    ViewAnimator.putOn(alreadyKnowTv)
                            .translation(alreadyKnowX, alreadyKnowY)

                    topBubbleLayout.visibility = View.INVISIBLE
                    bottomBubbleLayout.visibility = View.VISIBLE
                    setVisible(true)
                }
            }
        }
        // Redraws with the new hole; in the circle case the view stays invisible until the posted
        // block runs.
        postInvalidate()
    }

    companion object {
        /**
         * Values for hollowShape; any other value draws nothing, positions no bubble and leaves
         * the view invisible.
         */
        const val HOLLOW_SHAPE_ROUNDED_RECTANGLE = 0
        const val HOLLOW_SHAPE_CIRCLE = 1
    }
}
