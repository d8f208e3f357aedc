/*
 * Shows a text bubble with a pointer triangle on a full-size layer added to a FrameLayout ancestor
 * of a target view, and can later move or remove such layers. showBubble hands a BubbleParam to
 * showBubbleInner, which adds up the target's left and top offsets relative to that ancestor.
 * resolveTriangleBubbleView then fills the inflated layout and wires the dismiss handlers. In a
 * posted task it sets margins on the triangle layout so the pointer lines up with the target's
 * horizontal center. The param is stored as the bubble view's tag, so refreshBubble can run the
 * same path again on the existing view when parentSizeStable is false. dismissAllBubbles walks a
 * view tree and removes views that carry the bubble root id.
 */
package com.ss.android.evvidex.common.bubble

import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.view.TriangleBubbleLayout

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle

import rx.functions.Action1

object TCTriangleBubbleWrapper {

    /**
     * Side of the target the bubble hangs on; when footAt is TOP, resolveTriangleBubbleView also
     * passes 2 to setDirection on a TriangleBubbleLayout.
     */
    enum class BubbleFootAt {
        TOP,
        BOTTOM
    }

    val TAG_NAME = "TCBubbleThemeOne"

    /**
     * Inflated with the application context and attachToRoot false, so the caller adds it itself;
     * the parent only supplies the layout params for the inflated root.
     */
    private fun createBubbleView(parent: FrameLayout): View {
        return LayoutInflater.from(EvviDexApplication.instance()).inflate(R.layout.layout_theme2_bubble, parent, false)
    }

    fun showBubble(param: BubbleParam): View? {
        return showBubbleInner(param, null)
    }

    /**
     * Runs layout again for an existing bubble, using the BubbleParam stored in its tag; null
     * views and views without such a tag are ignored.
     */
    internal fun refreshBubble(bubbleView: View?) {
        val tag = bubbleView?.tag
        if (tag != null && tag is BubbleParam) {
            showBubbleInner(tag, bubbleView)
        }
    }


    /**
     * Returns null when there is no parent view or target, when text is blank, or when the target
     * does not sit inside a FrameLayout parent. A non-null bubbleView is updated in place instead
     * of inflating a new one.
     */
    private fun showBubbleInner(param: BubbleParam, bubbleView: View?): View? {
        val target = param.target
        // An explicit parentView wins; otherwise the activity's android.R.id.content view is used.
        val parentView = if (param.parentView == null) param.activity?.findViewById<View>(android.R.id.content)
        else param.parentView

        if (parentView == null || target == null) return null
        if (param.text.isNullOrBlank()) return null
        // Sums each ancestor's left and top up to parentView, giving the target's position in
        // parentView coordinates; finalRight holds the top coordinate. Example: target at left 10,
        // top 40 inside a row at left 20, top 300 gives finalLeft 30 and finalRight 340.
        var parent = target.parent
        var finalLeft = target.left
        var finalRight = target.top
        while (parent != null && parent != parentView) {
            if (parent is View) {
                finalLeft += parent.left
                finalRight += parent.top
            }
            parent = parent.parent
        }

        // parent equals parentView only if the walk found it; reaching the root without finding it
        // returns null.
        if (parent != null && parent == parentView && parentView is FrameLayout) {
            val finalParent = parentView
            if (bubbleView != null) {
                return resolveTriangleBubbleView(param, finalParent, finalLeft, finalRight, bubbleView, true)
            }
            val targetBubbleView = createBubbleView(finalParent)
            targetBubbleView.tag = param
            // When the parent may change size, each pre-draw pass calls refreshBubble, which
            // reuses this view with onlyRefresh true, so it is not added again or hidden;
            // returning true lets the draw proceed.
            if (!param.parentSizeStable) {
                targetBubbleView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        refreshBubble(targetBubbleView)
                        return true
                    }
                })
            }
            return resolveTriangleBubbleView(param, finalParent, finalLeft, finalRight, targetBubbleView, false)

        } else {
            return null
        }
    }

    /**
     * finalRight is the target's top in finalParent coordinates. With onlyRefresh true the view is
     * already attached: addView and the visibility changes are skipped, while text, images,
     * handlers and margins are set again.
     */
    private fun resolveTriangleBubbleView(param: BubbleParam, finalParent: FrameLayout, finalLeft: Int, finalRight: Int, bubbleView: View, onlyRefresh: Boolean): View? {

        val target = param.target
        bubbleView.tag = param
        if (target != null) {
            // Example: finalLeft 30 and measuredWidth 101 give a center of 30 + 50 = 80; with
            // measuredHeight 60, finalBottom is 340 + 60 = 400. An unmeasured target contributes
            // zeros.
            var finalTargetCenterX = finalLeft + (target.measuredWidth.toFloat() / 2).toInt()
            var finalBottom = finalRight + target.measuredHeight

            val textView = bubbleView.findViewById<TextView>(R.id.theme1_bubble_tv_body)
            textView.text = param.text
            val triangleLayout = bubbleView.findViewById<RelativeLayout>(R.id.triangle_layout_content)
            if (param.footAt == BubbleFootAt.TOP && triangleLayout is TriangleBubbleLayout) {
                triangleLayout.setDirection(2)
            }
            if (param.triangleOffset != null && triangleLayout is TriangleBubbleLayout) {
                triangleLayout.setOffset(param.triangleOffset!!)
            }
            // Set only when knowCloseText is non-empty; it becomes the dismiss control when
            // outside touches don't dismiss.
            var knowCloseTextView: TextView? = null
            if (param.knowCloseText.isNullOrEmpty().not()) {
                knowCloseTextView = bubbleView.findViewById<TextView>(R.id.know_close)
                knowCloseTextView.text = param.knowCloseText
                knowCloseTextView.setVisible(true)
            }
            if (null != param.firstLineDrawableLeft) {
                val img: ImageView = bubbleView.findViewById<ImageView>(R.id.first_line_drawable_left)
                img.setVisible(true)
                img.setImageResource(param.firstLineDrawableLeft!!)
            }
            // A URL image loads through Glide bound to the activity into the same ImageView as the
            // resource image, so it is applied after that image.
            if (!param.firstLineLeftImgUrl.isNullOrEmpty() && null != param?.activity) {
                val img: ImageView = bubbleView.findViewById<ImageView>(R.id.first_line_drawable_left)
                img.setVisible(true)
                GlideApp.with(param?.activity!!).load(param.firstLineLeftImgUrl).into(img)
            }
            if (param.secondLineText.isNullOrEmpty().not()) {
                val secondLineTextView = bubbleView.findViewById<TextView>(R.id.theme1_bubble_tv_body_second_line)
                secondLineTextView.text = param.secondLineText
                secondLineTextView.setVisible(true)
            } else {
                textView.setPadding(0, 0,
                        UiUtils.dip2Px(EvviDexApplication.instance(), 10f).toInt(),
                        UiUtils.dip2Px(EvviDexApplication.instance(), 8f).toInt())
            }

            // The layer fills the parent, so the triangle layout's margins work in parent
            // coordinates; bringToFront moves it to the end of the child list so it draws above
            // its siblings.
            if (onlyRefresh.not()) finalParent.addView(bubbleView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            bubbleView.bringToFront()
            // Any touch on the full-size layer hides it, without removing it, and calls
            // whenDismiss; returning false leaves the event unconsumed.
            if (param.outsideClickToDismiss) {
                bubbleView.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        bubbleView.setVisible(false)
                        param.whenDismiss?.invoke()
                        return false
                    }
                })
            } else {
                // Otherwise only the close text hides the bubble, or the triangle layout itself
                // when there is no close text.
                knowCloseTextView?.noDoubleClick(Action1<Void> {
                    bubbleView.setVisible(false)
                    param.whenDismiss?.invoke()
                })
                if (param.knowCloseText.isNullOrEmpty() && triangleLayout != null) {
                    triangleLayout.noDoubleClick(Action1<Void> {
                        bubbleView.setVisible(false)
                        param.whenDismiss?.invoke()
                    })
                }
            }
            // Clears its own listener first, so it fires only once; returning false lets the
            // target still handle the touch.
            if (param.targetClickToDismiss) {
                target.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        v?.setOnTouchListener(null)
                        bubbleView.setVisible(false)
                        param.whenDismiss?.invoke()
                        return false
                    }
                })
            }
            // autoFoot defaults to true, so footAt becomes BOTTOM unless the caller turns it off;
            // the write goes into the param, so later refreshes see it too.
            if (param.autoFoot) {
                param.footAt = BubbleFootAt.BOTTOM
            }
            // If footAt is null no branch below runs, so the bubble stays invisible and is never
            // shown. A refresh only moves the bubble and leaves its visibility as it is.
            if (!onlyRefresh) bubbleView.visibility = View.INVISIBLE
            //延迟第二帧再显示，免得由于高度导致对齐位置错乱，引起闪一下的视觉
            when (param.footAt) {
                // bottomMargin puts the layout's bottom at the target top plus verticalOffset:
                // parent height 1000, top 340 and offset 8 give a margin of 652, so the bottom
                // sits at y 348.
                BubbleFootAt.BOTTOM -> {
                    triangleLayout?.post({
                        val triW: Int = triangleLayout.width / 2
                        val offset: Int = param.triangleOffset ?: 0
                        val layoutParams = triangleLayout.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        // Centers the layout on the target and then shifts it by horizontalOffset
                        // minus triangleOffset: center 80, width 200, offsets 0 and 12 give 80 -
                        // 100 + 0 - 12 = -32. The width is read inside post, after layout.
                        layoutParams.setMarginStart(finalTargetCenterX - triW + param.horizontalOffset - offset)
                        layoutParams.bottomMargin = finalParent.measuredHeight - finalRight - param.verticalOffset
                        triangleLayout.layoutParams = layoutParams
                        if (!onlyRefresh) bubbleView.setVisible(true)
                    })

                }
                // The layout's top goes to the target's bottom plus verticalOffset, for example
                // 400 + 8 = 408; the start margin uses the same formula as BOTTOM.
                BubbleFootAt.TOP -> {
                    triangleLayout?.post {
                        val triW: Int = triangleLayout.width / 2
                        val offset: Int = param.triangleOffset ?: 0
                        val layoutParams = triangleLayout.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                        layoutParams.setMarginStart(finalTargetCenterX - triW + param.horizontalOffset - offset)
                        layoutParams.topMargin = finalBottom + param.verticalOffset
                        triangleLayout.layoutParams = layoutParams
                        if (!onlyRefresh) bubbleView.setVisible(true)
                    }

                }
                else -> {}
            }
            return bubbleView
        } else {
            return null
        }
    }


    /**
     * Implemented by owners that show their bubble for a page lifecycle and return the bubble
     * view, or null.
     */
    interface BubbleOwner {
        /**
         * 显示气泡
         */
        fun showBubble(lifecycle: PageLifecycle?): View?
    }


    /**
     * Holds every setting that resolveTriangleBubbleView reads; it is kept as the bubble's tag and
     * changed there (footAt), so the same instance drives later refreshes.
     */
    class BubbleParam(
            val target: View?,
            val activity: Activity?,
            val text: String?) {
        /**
         * 提示气泡挂在上方还是下方
         */
        var footAt: BubbleFootAt? = null

        /**
         * 气泡指针，最好和气泡layout_margin一样的值，即气泡四周的边距
         */
        var triangleOffset: Int? = null
        /**
         * When set, it must be an ancestor of target; otherwise the activity content view is used.
         */
        var parentView: FrameLayout? = null

        /**
         * 第一行文字左侧图片url
         */
        var firstLineLeftImgUrl: String? = null
        /**
         * 第一行文字左侧图片资源id
         */
        var firstLineDrawableLeft: Int? = null
        /**
         * 第二行文字
         */
        var secondLineText: String? = null
        /**
         * 水平偏移
         */
        var horizontalOffset: Int = 0
        /**
         * 垂直偏移
         */
        var verticalOffset: Int = 0
        /**
         * 点击目标，气泡消失
         */
        var targetClickToDismiss: Boolean = false
        /**
         * 为true时气泡自动往下挂
         */
        var autoFoot: Boolean = true

        /**
         * 点击外围气泡消失，默认为true
         */
        var outsideClickToDismiss: Boolean = true
        /**
         * 为false时每次绘制前刷新气泡位置
         */
        var parentSizeStable: Boolean = true
        /**
         * Called each time a touch or click handler hides the bubble; dismissAllBubbles does not
         * call it.
         */
        var whenDismiss: (() -> Unit)? = null
        /**
         * 关闭文字
         */
        var knowCloseText: String? = null
    }

    /**
     * Searches the subtree and hides every view whose id is theme1_bubble_rl_root, then removes it
     * from its direct parent. Matched views are not searched further. Removal happens after the
     * loop, because removing children while indexing them would shift later children and skip
     * some.
     */
    fun dismissAllBubbles(parent: ViewGroup?) {
        if (parent == null) return
        val childCount = parent.childCount
        val needRemoveList = ArrayList<View>()
        for (index: Int in 0 until childCount) {
            val childAt = parent.getChildAt(index)
            if (childAt.id == R.id.theme1_bubble_rl_root) {
                childAt.setVisible(false)
                needRemoveList.add(childAt)
            } else if (childAt is ViewGroup) {
                dismissAllBubbles(childAt)
            }
        }
        for (removeView: View? in needRemoveList) {
            parent.removeView(removeView)
        }
    }

}
