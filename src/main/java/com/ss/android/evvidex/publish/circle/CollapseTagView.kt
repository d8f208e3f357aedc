/*
 * Lays out tag views in left-to-right rows that wrap at the measured width. While collapsed it
 * keeps to collapseLineCount rows, and it can show a 'more' child when tags overflow; once
 * expanded past that limit it shows a collapse child. Setting entityTags rebuilds the children
 * through subclass hooks. onMeasure then runs calculateHeight, which records one Rect per child in
 * mLayoutRects and mLayoutChildren, and onLayout applies those rects, so unplaced children get a
 * zero-size layout. showAlphaAnim separately flashes one child's background tint.
 */
package com.ss.android.evvidex.publish.circle

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.LogcatUtils
import platform.android.extension.setVisible
import platform.util.action.Action2

open class CollapseTagView<T> : ViewGroup {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Matched by reference against children in calculateHeight and childTagExisted; it only takes
     * part in layout if it is also one of the children.
     */
    var moreView: View? = null
    private var mLastAnim: ValueAnimator? = null
    /**
     * Matched by reference like moreView, but placed only while expanded.
     */
    protected var mCollapseView: View? = null

    /**
     * While true, tag rows stop at collapseLineCount and the more view may show; expand and
     * collapse only flip it and request a new layout.
     */
    protected var mCollapsed: Boolean = true // 默认折叠状态

    protected val mInflater: LayoutInflater? by lazy { LayoutInflater.from(context) }

    var tagClickAction: Action2<View, T>? = null

    /**
     * Gap added after each placed child on a row; recallLayoutChildren also gives it back for each
     * child it removes.
     */
    open var paddingHorizontal: Int = DataTools.dip2px(context?.applicationContext, 8f)
    /**
     * Gap added between rows on each wrap, together with the wrapping child's measured height.
     */
    open var paddingVertical: Int = DataTools.dip2px(context?.applicationContext, 8f)
    protected open val collapseLineCount: Int //折叠状态最大行数
        get() = 1
    /**
     * When true and collapsed, the more view is laid out even if no tag overflowed.
     */
    open var alwaysShowMore = false
    /**
     * Rewritten on each calculateHeight pass: true only if the more view was placed while
     * collapsed.
     */
    var moreViewShowing = false
    /**
     * When true, the more view is pinned to the right edge instead of following the last tag.
     */
    open val layoutMoreToRight: Boolean = false

    open var canCollapse : Boolean = false

    /**
     * 每个 tag 的 layout rect
     */
    protected val mLayoutRects: ArrayList<Rect> = ArrayList<Rect>()

    /**
     * 一一对应 mLayoutRects
     */
    protected val mLayoutChildren = ArrayList<View>()
    /**
     * Only a non-null, non-empty list triggers a rebuild; assigning null or an empty list stores
     * it but leaves the current children in place.
     */
    var entityTags: ArrayList<T>? = null
        set(value) {
            field = value
            if(null != value && value.isNotEmpty()){
                onTagsUpdated(value)
            }
        }

    /**
     * Tags are added before the more and collapse views, so calculateHeight meets those two after
     * every tag and knows by then whether anything overflowed.
     */
    open fun onTagsUpdated(tags: ArrayList<T>) {
        removeAllViews()
        buildTagViews(tags)
        addMoreView()
        addCollapseView()
        requestLayout()
        invalidate()
    }

    open fun addMoreView() {}
    open fun addCollapseView() {}
    open fun addTagView(tag: T) {}

    private fun buildTagViews(tags: List<T>?) {
        if (tags.isNullOrEmpty()) {
            return
        }
        for (tag in tags) {
            addTagView(tag)
        }
    }

    open fun expand() {
        this.mCollapsed = false
        this.requestLayout()
        this.invalidate()
    }

    fun collapse() {
        this.mCollapsed = true
        this.requestLayout()
        this.invalidate()
    }

    /**
     * Sets beforeBackground on child index, tints it with a MULTIPLY color filter going fromColor
     * to toColor and back over 500 ms, then clears the tint and sets afterBackground. Cancelling
     * an earlier animation runs its cancel and end callbacks, restoring that child's
     * afterBackground.
     */
    fun showAlphaAnim(index: Int, beforeBackground: Int, afterBackground: Int, fromColor: Int, toColor: Int) {
        mLastAnim?.cancel()
        mLastAnim = null
        // Runs only above LOLLIPOP; on older devices the call ends once any earlier animation is
        // cancelled.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // An out-of-range index returns without touching any background.
            if (index < 0 || childCount <= index) {
                return
            }
            val childAt = getChildAt(index)
            childAt.setBackgroundResource(beforeBackground)
            mLastAnim = ValueAnimator.ofArgb(fromColor, toColor, fromColor)

            // Read after setBackgroundResource so the tint applies to the beforeBackground
            // drawable; mutate keeps the filter off other users of the same resource.
            val backDrawable = childAt.background
            mLastAnim?.addUpdateListener { animation ->
                val background: Drawable = backDrawable.mutate()
                background.setColorFilter(animation.animatedValue as Int, PorterDuff.Mode.MULTIPLY)
            }
            mLastAnim?.setDuration(500)
            mLastAnim?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // End and cancel restore the same state, so an interrupted flash does not leave
                // its tint behind.
                override fun onAnimationEnd(animation: Animator) {
                    backDrawable.mutate().clearColorFilter()
                    childAt.setBackgroundResource(afterBackground)
                }

                override fun onAnimationCancel(animation: Animator) {
                    backDrawable.mutate().clearColorFilter()
                    childAt.setBackgroundResource(afterBackground)
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            mLastAnim?.start()
        }
    }

    /**
     * Stops update callbacks from changing a child's background after this view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            mLastAnim?.cancel()
            mLastAnim = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Children are measured first because calculateHeight reads their measured sizes; the width is
     * the spec size as given, and the height comes only from the row layout, ignoring
     * heightMeasureSpec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, calculateHeight(width))
    }

    /**
     * Applies the rects computed during measure; a child with an empty Rect is laid out at zero
     * size at the origin, and the size check stops at whichever list is shorter.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for ((index, child) in mLayoutChildren.withIndex()) {
            if (index >= mLayoutRects.size) break
            val rect = mLayoutRects[index]
            child.layout(rect.left, rect.top, rect.right, rect.bottom)
        }
    }

    /**
     * 从后往前召回已经设置好位置的 child，直到 recallFor 能放下
     * @param totalWidth 可使用的最大宽度
     * @param totalLeft 最新的指针位置
     */
    protected fun recallLayoutChildren(recallFor: View, totalWidth: Int, totalLeft: Int): Int {
        // Walks the rects from the last one, clearing each, and moves left back by its width plus
        // paddingHorizontal until recallFor fits. Example: width 300, paddingRight 8, left 224,
        // recallFor 90 wide: 224+90+8=322 exceeds 300, so the last 100-wide tag is cleared and
        // left becomes 224-108=116; then 116+90+8=214 fits and 116 is returned.
        var left = totalLeft
        for (child2 in mLayoutRects.indices.reversed()) {
            if (left + recallFor.measuredWidth + paddingRight <= totalWidth) {
                break
            }
            val selection = mLayoutRects[child2]
            val oldWidth = selection.right - selection.left
            // Empty rects, from skipped or already recalled children, free no space and are passed
            // over.
            if (oldWidth <= 0) {
                continue
            }
            left -= oldWidth + paddingHorizontal
            selection.left = 0
            selection.right = 0
            selection.top = 0
            selection.bottom = 0
            // Never returns less than paddingLeft, even if recallFor still does not fit there.
            if (left <= paddingLeft) {
                left = paddingLeft
                break
            }
        }
        return left
    }

    protected fun fillLayoutRect(child: View, layoutRect: Rect, curLeft: Int, curTop: Int) {
        layoutRect.left = curLeft
        layoutRect.right = layoutRect.left + child.measuredWidth
        layoutRect.top = curTop
        layoutRect.bottom = layoutRect.top + child.measuredHeight
    }

    //靠右对齐放置
    protected fun fillMoreToRightLayoutRect(child: View, layoutRect: Rect, curLeft: Int, curTop: Int, totalWidth: Int) {
        // curLeft only appears in the log: the rect always ends at totalWidth minus paddingRight,
        // so the child sits flush right wherever the cursor is.
        layoutRect.left = totalWidth - paddingRight - child.measuredWidth
        layoutRect.right = totalWidth - paddingRight
        layoutRect.top = curTop
        layoutRect.bottom = layoutRect.top + child.measuredHeight
        LogcatUtils.e("CCol fillMoreToRightLayoutRect " + layoutRect.left + " " + layoutRect.right + " " + layoutRect.top + " " + layoutRect.bottom)
        LogcatUtils.e("CCol fillMoreToRightLayoutRect " + curLeft + " " + curTop)
    }

    /**
     * @return 是否有已存在的标签
     */
    protected fun childTagExisted(): Boolean {
        // Returns true at the first child that is neither the more view nor the collapse view, so
        // a view holding only those two measures to height 0.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != moreView && child != mCollapseView) {
                return true
            }
        }
        return false
    }

    /**
     * Rebuilds both lists in child order, one entry per child, and returns the height the placed
     * rows need.
     */
    protected open fun calculateHeight(totalWidth: Int): Int {
        mLayoutRects.clear()
        mLayoutChildren.clear()
        if (!childTagExisted()) {
            return 0
        }
        // computed startPosition x
        var startPosition = paddingLeft
        // current is the top of the row being filled; skipMoreTextIn below counts rows started so
        // far.
        var current = paddingTop

        // foreach child and decide position
        var skipMoreTextIn = 0
        // Holds the measured height of the child iterated last, placed or not, and is added to the
        // last row's top to form the result.
        var lastRowHeight = 0
        // Set once a tag no longer fits on the last permitted row while collapsed; later tags then
        // get empty rects, and it lets the more view show.
        var breakLoop = false
        for (index in 0 until childCount) {
            // Stays empty, and so zero-sized in onLayout, unless a branch below fills it.
            val LayoutBoundRect = Rect()
            val childView = getChildAt(index)
            lastRowHeight = childView.measuredHeight
            if (childView == moreView) {
                moreViewShowing = false
                // Example: width 300, paddings and gap 8, three 100-wide tags, limit 1. Tags go at
                // 8 and 116, leaving the cursor at 224. The third would end at 332, beyond 300, so
                // breakLoop is set. A 40-wide more view needs 272, which fits, and is placed at
                // 224..264.
                if (mCollapsed && (breakLoop || alwaysShowMore)) {
                    moreViewShowing = true
                    // Without room on the current row, the last permitted row recalls earlier tags
                    // to make space; otherwise the more view wraps to a new row.
                    if (startPosition + childView.measuredWidth + paddingRight > totalWidth) {
                        // 行数限制，添加更多
                        if (skipMoreTextIn >= collapseLineCount) {
                            startPosition = recallLayoutChildren(childView, totalWidth, startPosition)
                            //需要展示添加话题的view则在此处空出一个位置
                            if (layoutMoreToRight) {
                                fillMoreToRightLayoutRect(childView, LayoutBoundRect, startPosition, current, totalWidth)
                            } else {
                                fillLayoutRect(childView, LayoutBoundRect, startPosition, current)
                            }
                            startPosition += childView.measuredWidth + paddingHorizontal
                            breakLoop = true
                        } else {
                            ++skipMoreTextIn
                            startPosition = paddingLeft
                            current += childView.measuredHeight + paddingVertical
                            if (layoutMoreToRight) {
                                fillMoreToRightLayoutRect(childView, LayoutBoundRect, startPosition, current, totalWidth)
                            } else {
                                fillLayoutRect(childView, LayoutBoundRect, startPosition, current)
                            }
                            startPosition += childView.measuredWidth + paddingHorizontal
                        }
                    } else {
                        if (layoutMoreToRight) {
                            fillMoreToRightLayoutRect(childView, LayoutBoundRect, startPosition, current, totalWidth)
                        } else {
                            fillLayoutRect(childView, LayoutBoundRect, startPosition, current)
                        }
                        startPosition += childView.measuredWidth + paddingHorizontal
                    }
                }
                childView.setVisible(moreViewShowing)
            } else if (childView == mCollapseView) {
                // Placed only when expanded and the tags used more rows than collapseLineCount, so
                // collapsing would hide some of them.
                if (!mCollapsed) {
                    if (skipMoreTextIn > collapseLineCount) {
                        if (startPosition + childView.measuredWidth + paddingRight > totalWidth) {
                            startPosition = paddingLeft
                            current += childView.measuredHeight + paddingVertical
                            ++skipMoreTextIn
                        }
                        fillLayoutRect(childView, LayoutBoundRect, startPosition, current)
                        startPosition += childView.measuredWidth + paddingHorizontal
                    }
                }
            } else {
                if (!breakLoop) {
                    // 若首行尚未添加
                    if (skipMoreTextIn <= 0) {
                        current = paddingTop
                        startPosition = paddingLeft
                        skipMoreTextIn = 1
                    }
                    if (startPosition + childView.measuredWidth + paddingRight > totalWidth) {
                        // Only a collapsed view stops at the row limit; expanded, tags keep
                        // wrapping onto as many rows as needed.
                        if (skipMoreTextIn >= collapseLineCount && mCollapsed) {
                            breakLoop = true
                        } else {
                            startPosition = paddingLeft
                            current += childView.measuredHeight + paddingVertical
                            ++skipMoreTextIn
                            fillLayoutRect(childView, LayoutBoundRect, startPosition, current)
                            startPosition += childView.measuredWidth + paddingHorizontal
                        }
                    } else {
                        fillLayoutRect(childView, LayoutBoundRect, startPosition, current)
                        startPosition += childView.measuredWidth + paddingHorizontal
                    }
                }
            }

            // Added for every child, skipped ones included, so indexes in both lists match for
            // onLayout.
            mLayoutRects.add(LayoutBoundRect)
            mLayoutChildren.add(childView)
        }

        // paddingBottom is supposed to take
        return current + lastRowHeight + paddingBottom
    }
}
