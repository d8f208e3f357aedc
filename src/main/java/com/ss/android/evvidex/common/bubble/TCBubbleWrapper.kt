/*
 * Shows a tooltip-style bubble that points at a target view, inflated from a layout and laid over
 * a FrameLayout ancestor of that target. Both showBubble and refreshBubble go through
 * showBubbleInner, which picks the parent and adds up the target's offsets inside it. It then
 * hands off to resolveBubbleView, which sets the text, the dismiss handlers and the foot and body
 * margins. The BubbleParam is stored as the bubble view's tag, so refreshBubble can redo the
 * layout from the view alone. dismissAllBubbles walks a view tree and removes every view carrying
 * the bubble root id.
 */
package com.ss.android.evvidex.common.bubble

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication

import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.android.util.UiUtils
import platform.http.PageLifecycle

import rx.functions.Action1

object TCBubbleWrapper {
    interface BubbleOwner {
        fun showBubble(lifecycle: PageLifecycle?): View?
    }

    /**
     * TOP_* shows the top foot and places the bubble below the target, while BOTTOM_* shows the
     * bottom foot and places it above. LEFT sets margins from the parent's start edge and RIGHT
     * sets them from its end edge.
     */
    enum class BubbleFootAt {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    val TAG_NAME = "TCBubbleThemeOne"
    /**
     * The value is 4dp in pixels, e.g. 8px at density 2. It is taken off the target's center so
     * the foot's start edge sits that far before the center.
     */
    private val halfFootWidth: Int by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 4f).toInt()
    }
    /**
     * The body's near edge is placed this far (24dp) from the target's center, so the foot lands
     * inside the body rather than at its corner.
     */
    private val footToBorderLength: Int by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 24f).toInt()
    }

    /**
     * Inflating with attachToRoot false only borrows the parent's layout params, because
     * resolveBubbleView adds the view itself.
     */
    private fun createBubbleView(parent: FrameLayout): View {
        return LayoutInflater.from(EvviDexApplication.instance())
            .inflate(R.layout.layout_theme1_bubble, parent, false)
    }

    /**
     * Here left and top are the target's offsets inside finalParent. The tag is set even when the
     * target is null, so a later refresh still finds the param.
     */
    private fun resolveBubbleView(
        param: BubbleParam,
        finalParent: FrameLayout,
        left: Int,
        top: Int,
        bubbleView: View,
        onlyRefresh: Boolean
    ): View? {
        val target = param.target
        bubbleView.tag = param
        if (target == null) {
            return null
        }
        // For example, left 100 and a target width of 50 give a center of 125.
        val centerHorizontalInParent =
            (left.toFloat() + target.measuredWidth.toFloat() / 2).toInt()
        val targetBottom = top + target.measuredHeight
        val footTop: View = bubbleView.findViewById<View>(R.id.theme1_bubble_rl_top_foot)
        val footBottom: View = bubbleView.findViewById<View>(R.id.theme1_bubble_rl_bottom_foot)
        val tvBody: TextView = bubbleView.findViewById<TextView>(R.id.theme1_bubble_tv_body)
        tvBody.text = param.text
        // A refresh skips addView, since the view is already a child and adding it again would
        // throw.
        if (!onlyRefresh) {
            finalParent.addView(bubbleView, FrameLayout.LayoutParams(-1, -1))
        }
        // This runs on every refresh too, which keeps the bubble above siblings added after it.
        bubbleView.bringToFront()
        // The bubble root fills the parent (MATCH_PARENT both ways), so a click anywhere in the
        // parent hides it. Otherwise only the text body reacts. Dismissing only hides the view and
        // does not remove it.
        if (param.outsideClickToDismiss) {
            bubbleView.noDoubleClick(
                Action1<Void> {
                    bubbleView.visible = false
                    param.whenDismiss?.invoke()
                })
        } else {
            tvBody.noDoubleClick(
                Action1<Void> {
                    bubbleView.visible = false
                    param.whenDismiss?.invoke()
                })
        }
        // The listener clears itself on the first touch, so it dismisses once at most.
        if (param.targetClickToDismiss) {
            // Returning false passes the touch on to the target's own handling.
            target.setOnTouchListener(View.OnTouchListener { v, _ ->
                v.setOnTouchListener(null)
                bubbleView.visible = false
                param.whenDismiss?.invoke()
                false
            })
        }
        // The foot is chosen by the quadrant of the target's center and overwrites any footAt the
        // caller set. Example: in a 1080x1920 parent, a center at (300, 1500) lies in the left and
        // bottom halves, giving BOTTOM_LEFT with the bubble drawn above the target.
        if (param.autoFoot) {
            val centerX = left + target.measuredWidth / 2f
            val centerY = top + target.measuredHeight / 2f
            val leftHalfOfParent = centerX < finalParent.measuredWidth / 2f
            val topHalfOfParent = centerY < finalParent.measuredHeight / 2f
            param.footAt = if (leftHalfOfParent && topHalfOfParent) {
                BubbleFootAt.TOP_LEFT
            } else if (leftHalfOfParent) {
                BubbleFootAt.BOTTOM_LEFT
            } else if (topHalfOfParent) {
                BubbleFootAt.TOP_RIGHT
            } else {
                BubbleFootAt.BOTTOM_RIGHT
            }
        }
        // When footAt is null, no margins are changed and the feet keep their layout defaults.
        when (param.footAt) {
            BubbleFootAt.TOP_LEFT -> {
                footTop.visible = true
                footBottom.visible = false
                var params2 = footTop.layoutParams as RelativeLayout.LayoutParams
                params2.addRule(RelativeLayout.ALIGN_PARENT_START)
                // Example: a center of 125 with halfFootWidth 8 and no offset gives a marginStart
                // of 117.
                params2.marginStart =
                    centerHorizontalInParent - halfFootWidth + param.horizontalOffset
                // The foot starts right under the target's bottom edge.
                params2.topMargin = targetBottom + param.verticalOffset
                footTop.layoutParams = params2

                var bodyParams =
                    tvBody.layoutParams as RelativeLayout.LayoutParams
                // This is clamped to 0. With a center of 30 and footToBorderLength 48, the value
                // is -18, which becomes 0 so the body does not start past the parent's left edge.
                val bodyLeft =
                    centerHorizontalInParent - footToBorderLength + param.horizontalOffset
                bodyParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                bodyParams.marginStart =
                    if (bodyLeft > 0) bodyLeft else 0
                tvBody.layoutParams = bodyParams
            }
            BubbleFootAt.TOP_RIGHT -> {
                footTop.visible = true
                footBottom.visible = false
                var params2 = footTop.layoutParams as RelativeLayout.LayoutParams
                params2.addRule(RelativeLayout.ALIGN_PARENT_END)
                // This mirrors TOP_LEFT from the end edge: width 1080, center 900 and half-foot 8
                // give 1080 - 908 = 172. Subtracting horizontalOffset means a positive offset
                // still moves the foot right.
                params2.marginEnd =
                    finalParent.measuredWidth - (halfFootWidth + centerHorizontalInParent) - param.horizontalOffset
                params2.topMargin = targetBottom + param.verticalOffset
                footTop.layoutParams = params2

                var bodyParams =
                    tvBody.layoutParams as RelativeLayout.LayoutParams
                val bodyRight =
                    finalParent.measuredWidth - (centerHorizontalInParent + footToBorderLength) - param.horizontalOffset
                bodyParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                bodyParams.marginEnd = if (bodyRight > 0) bodyRight else 0
                tvBody.layoutParams = bodyParams
            }
            BubbleFootAt.BOTTOM_LEFT -> {
                footTop.visible = false
                footBottom.visible = true
                var params2 = footBottom.layoutParams as RelativeLayout.LayoutParams
                params2.addRule(RelativeLayout.ALIGN_PARENT_START)
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params2.marginStart =
                    centerHorizontalInParent - halfFootWidth + param.horizontalOffset
                // This puts the foot's bottom at the target's top, e.g. height 1920 and top 1500
                // give 420. Subtracting verticalOffset means a positive offset still moves it
                // down.
                params2.bottomMargin =
                    finalParent.measuredHeight - top - param.verticalOffset
                footBottom.layoutParams = params2

                var bodyParams =
                    tvBody.layoutParams as RelativeLayout.LayoutParams
                val bodyLeft =
                    centerHorizontalInParent - footToBorderLength + param.horizontalOffset
                bodyParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                bodyParams.marginStart =
                    if (bodyLeft > 0) bodyLeft else 0
                tvBody.layoutParams = bodyParams
            }
            BubbleFootAt.BOTTOM_RIGHT -> {
                footTop.visible = false
                footBottom.visible = true
                var params2 = footBottom.layoutParams as RelativeLayout.LayoutParams
                params2.addRule(RelativeLayout.ALIGN_PARENT_END)
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params2.marginEnd =
                    finalParent.measuredWidth - (halfFootWidth + centerHorizontalInParent) - param.horizontalOffset
                params2.bottomMargin =
                    finalParent.measuredHeight - top - param.verticalOffset
                footBottom.layoutParams = params2

                var bodyParams =
                    tvBody.layoutParams as RelativeLayout.LayoutParams
                // This is clamped to 0 so the body does not run past the parent's end edge.
                val bodyRight =
                    finalParent.measuredWidth - (centerHorizontalInParent + footToBorderLength) - param.horizontalOffset
                bodyParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                bodyParams.marginEnd = if (bodyRight > 0) bodyRight else 0
                tvBody.layoutParams = bodyParams
            }
            null -> {
            }
        }
        return bubbleView
    }

    class BubbleParam(
        val target: View?,
        val activity: Activity?,
        val text: String?
    ) {
        /**
         * This is read only when autoFoot is false, because otherwise resolveBubbleView replaces
         * it.
         */
        var footAt: BubbleFootAt? = null
        /**
         * In every foot case, a positive horizontalOffset shifts the bubble right and a positive
         * verticalOffset shifts it down.
         */
        var horizontalOffset = 0
        var verticalOffset = 0
        var autoFoot = true
        /**
         * When set, this replaces the activity's content view. It must be a FrameLayout and an
         * ancestor of the target, or nothing is shown.
         */
        var parentView: FrameLayout? = null
        var targetClickToDismiss = false
        var outsideClickToDismiss = true
        /**
         * When false, the bubble repositions itself before every draw.
         */
        var parentSizeStable = true
        /**
         * This is called by the click and target-touch dismiss paths, not by dismissAllBubbles.
         */
        var whenDismiss: (() -> Unit)? = null
    }

    /**
     * The result is null when there is no parent, no target or blank text, or when the parent is
     * not a FrameLayout ancestor of the target.
     */
    fun showBubble(param: BubbleParam): View? {
        return showBubbleInner(param, null)
    }

    /**
     * Does nothing unless the view's tag is a BubbleParam set by showBubbleInner.
     */
    fun refreshBubble(bubbleView: View?) {
        val tag = bubbleView?.tag
        if (tag is BubbleParam) {
            showBubbleInner(tag, bubbleView)
        }
    }

    private fun showBubbleInner(param: BubbleParam, bubbleView: View?): View? {
        val target = param.target
        val finalParent: View? = if (param.parentView == null) {
            param.activity?.findViewById<View>(android.R.id.content)
        } else {
            param.parentView
        }
        if (finalParent == null || target == null || param.text.isNullOrBlank()) {
            return null
        }
        // Sum up the target's offsets until the final parent is reached
        var parent: ViewParent? = target.parent
        // left and top are layout positions relative to each view's parent, so their sum ignores
        // scrolling and translation along the way.
        var left = target.left
        var top = target.top
        while (parent != null && parent != finalParent) {
            if (parent is View) {
                left += parent.left
                top += parent.top
            }
            parent = parent.parent
        }
        // Reaching the top of the tree without meeting finalParent means the target is not inside
        // it, so nothing is created.
        if (parent == null || parent != finalParent || finalParent !is FrameLayout) {
            return null
        }
        val view = if (bubbleView != null) {
            resolveBubbleView(
                param,
                finalParent,
                left,
                top,
                bubbleView,
                onlyRefresh = true
            )
        } else {
            val pinnedWrapper = createBubbleView(finalParent)
            pinnedWrapper.tag = param
            // Returning true lets the draw go ahead. Each pre-draw re-runs the whole positioning,
            // so the bubble follows target moves and parent resizes.
            if (!param.parentSizeStable) {
                pinnedWrapper.viewTreeObserver
                    .addOnPreDrawListener(ViewTreeObserver.OnPreDrawListener {
                        refreshBubble(pinnedWrapper)
                        true
                    })
            }
            resolveBubbleView(
                param,
                finalParent,
                left,
                top,
                pinnedWrapper,
                onlyRefresh = false
            )
        }
        return view
    }

    /**
     * Children are collected first and removed afterwards, because removing views during the index
     * loop would shift the indices. Matched bubbles are not searched further.
     */
    fun dismissAllBubbles(parent: ViewGroup?) {
        if (parent != null) {
            val removeQueue = ArrayList<View>()
            for (i in 0 until parent.childCount) {
                val child: View = parent.getChildAt(i)
                if (child.id == R.id.theme1_bubble_rl_root) {
                    child.visible = false
                    removeQueue.add(child)
                } else if (child is ViewGroup) {
                    dismissAllBubbles(child)
                }
            }
            for (v in removeQueue) {
                parent.removeView(v)
            }
        }
    }


}
