/*
 * Renders a horizontal sort bar with four sort options (all, sold_count, price, time) and a filter
 * toggle, all driven by one shared PaidCourseFilterPickModel in pickModel. A sort click edits that
 * model in place and calls updateByModel to recolor the labels and price arrows. It then passes
 * the same model to onParamClicked. The filter toggle only calls onShowFilterTagClicked, and
 * onFilterPopupShowStateChanged later reads filterPopupView's visibility to rotate the toggle
 * arrow. Because pickModel is still null while the constructors run, it must be assigned and
 * updateByModel called before any selection shows.
 */
package com.ss.android.evvidex.paidCourse

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.paidCourse.model.PaidCourseFilterPickModel

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.visible

import rx.functions.Action1

class PaidCourseFilterView : LinearLayout {

    /**
     * Inflates the layout into this view and wires each tab. The three constructors repeat the
     * same body, so a change here has to be copied to the other two.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context.applicationContext).inflate(R.layout.layout_course_filter_view, this, true)
        orientation = LinearLayout.HORIZONTAL
        mDefaultView.noDoubleClick(SortClickAction("all"))
        mSalesView.noDoubleClick(SortClickAction("sold_count"))
        // Every click on price flips orderType when pickModel is set, so coming from another sort
        // with orderType desc gives asc, and repeated clicks alternate asc, desc, asc. Unlike
        // SortClickAction, this notifies onParamClicked on each click rather than only on a
        // change.
        mPriceContainerView.noDoubleClick(Action1 {
            pickModel?.apply {
                sortType = "price"
                if (orderType == "asc") {
                    orderType = "desc"
                } else {
                    orderType = "asc"
                }
                updateByModel()
                onParamClicked?.invoke(this)
            }
        })
        mNewItemView.noDoubleClick(SortClickAction("time"))
        mPickContainerView.noDoubleClick(Action1 {
            onShowFilterTagClicked?.invoke()
        })

        // pickModel can only be assigned after construction, so this call finds it null and
        // changes nothing.
        updateByModel()
    }

    /**
     * Same setup as the single-argument constructor; LayoutInflater uses this form when the view
     * is declared in XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context.applicationContext).inflate(R.layout.layout_course_filter_view, this, true)
        orientation = LinearLayout.HORIZONTAL
        mDefaultView.noDoubleClick(SortClickAction("all"))
        mSalesView.noDoubleClick(SortClickAction("sold_count"))
        mPriceContainerView.noDoubleClick(Action1 {
            pickModel?.apply {
                sortType = "price"
                if (orderType == "asc") {
                    orderType = "desc"
                } else {
                    orderType = "asc"
                }
                updateByModel()
                onParamClicked?.invoke(this)
            }
        })
        mNewItemView.noDoubleClick(SortClickAction("time"))
        mPickContainerView.noDoubleClick(Action1 {
            onShowFilterTagClicked?.invoke()
        })

        updateByModel()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context.applicationContext).inflate(R.layout.layout_course_filter_view, this, true)
        orientation = LinearLayout.HORIZONTAL
        mDefaultView.noDoubleClick(SortClickAction("all"))
        mSalesView.noDoubleClick(SortClickAction("sold_count"))
        mPriceContainerView.noDoubleClick(Action1 {
            pickModel?.apply {
                sortType = "price"
                if (orderType == "asc") {
                    orderType = "desc"
                } else {
                    orderType = "asc"
                }
                updateByModel()
                onParamClicked?.invoke(this)
            }
        })
        mNewItemView.noDoubleClick(SortClickAction("time"))
        mPickContainerView.noDoubleClick(Action1 {
            onShowFilterTagClicked?.invoke()
        })

        updateByModel()
    }

    /**
     * Kept so a new toggle can cancel an arrow rotation that is still running.
     */
    private var mPopupArrowAnim: Animator? = null

    /**
     * Shared, mutable selection state: clicks edit this instance and hand the same object to
     * onParamClicked.
     */
    var pickModel: PaidCourseFilterPickModel? = null
    var onParamClicked: ((PaidCourseFilterPickModel) -> Unit)? = null
    var onShowFilterTagClicked: (() -> Unit)? = null
    /**
     * Only its visibility is read, by onFilterPopupShowStateChanged.
     */
    var filterPopupView: View? = null

    /**
     * Each child is resolved by id from the layout inflated in the constructor.
     */
    private val mDefaultView: TextView by bind(R.id.course_filter_tv_comprehensive)
    private val mSalesView: TextView by bind(R.id.course_filter_tv_volume)
    private val mPriceContainerView: View by bind(R.id.course_filter_rl_price_container)
    private val mPriceTextView: TextView by bind(R.id.course_filter_tv_price_text)
    private val mPriceArrowUp: ImageView by bind(R.id.course_filter_iv_price_arrow_up)
    private val mPriceArrowDown: ImageView by bind(R.id.course_filter_iv_price_arrow_down)
    private val mPriceArrowContainer: View by bind(R.id.course_filter_ll_price_arrow_container)
    private val mNewItemView: TextView by bind(R.id.course_filter_tv_new_item)
    private val mPickContainerView: View by bind(R.id.course_filter_ll_pick_container)
    private val mPickArrowView: ImageView by bind(R.id.course_filter_iv_pick_filter_arrow)

    /**
     * Colors come from the application's resources on first use, not from this view's context.
     */
    private val mSelectedColor: Int by lazy { EvviDexApplication.instance().resources.getColor(R.color.theme_1) }

    private val mUnselectedColor: Int by lazy { EvviDexApplication.instance().resources.getColor(R.color.gray_22) }

    /**
     * 综合（默认）、销量、价格、新品
     */
    inner class SortClickAction(private val sortType: String, private val orderType: String = "desc") : Action1<Void> {
        /**
         * Acts only when the selection changes: either a different sortType, or price with a
         * different orderType. For example, going from all to sales sets sold_count/desc and fires
         * the listener, but a second sales click does nothing. orderType is always reset to this
         * action's value, desc by default.
         */
        override fun call(t: Void?) {
            pickModel?.apply {
                if ((this.sortType != this@SortClickAction.sortType) || (this.sortType == "price" && this.orderType != this@SortClickAction.orderType)) {
                    this.sortType = this@SortClickAction.sortType
                    this.orderType = this@SortClickAction.orderType
                    updateByModel()
                    onParamClicked?.invoke(this)
                }
            }
        }
    }

    /**
     * Clears every label, then highlights the one matching sortType. A null model or an unknown
     * sortType leaves the views untouched. For price, the filled arrow marks the direction: asc
     * fills up and dims down, and any other orderType fills down.
     */
    fun updateByModel() {
        pickModel?.also {
            when (it.sortType) {
                "all" -> {
                    clearSelectedSortState()
                    mDefaultView.setTextColor(mSelectedColor)
                }
                "sold_count" -> {
                    clearSelectedSortState()
                    mSalesView.setTextColor(mSelectedColor)
                }
                "time" -> {
                    clearSelectedSortState()
                    mNewItemView.setTextColor(mSelectedColor)
                }
                "price" -> {
                    clearSelectedSortState()
                    mPriceTextView.setTextColor(mSelectedColor)
                    // clearSelectedSortState sets this INVISIBLE, which keeps its layout space, so
                    // the row does not shift when price is selected.
                    mPriceArrowContainer.visible = true
                    if (pickModel?.orderType == "asc") {
                        mPriceArrowUp.setImageResource(R.drawable.filter_triangle_up_pink)
                        mPriceArrowDown.setImageResource(R.drawable.filter_triangle_down_light_pink)
                    } else {
                        mPriceArrowUp.setImageResource(R.drawable.filter_triangle_up_light_pink)
                        mPriceArrowDown.setImageResource(R.drawable.filter_triangle_down_pink)
                    }
                }
            }
        }
    }

    /**
     * A null filterPopupView counts as hidden, so the arrow rotates back to 0.
     */
    fun onFilterPopupShowStateChanged() {
        popupArrowAnim(filterPopupView?.visible ?: false)
    }

    /**
     * Rotates the pick arrow from 0 to -180 degrees on show and back on hide. Any running rotation
     * is cancelled first, so rapid toggles do not stack.
     */
    private fun popupArrowAnim(show: Boolean) {
        mPopupArrowAnim?.cancel()

        val start = if (show) 0F else -180F
        val end = if (show) -180F else 0F

        mPopupArrowAnim = ObjectAnimator.ofFloat(mPickArrowView, "rotation", start, end)
        mPopupArrowAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Pins the final angle here and on cancel, so an interrupted rotation still ends at
            // its target rather than partway through the turn.
            override fun onAnimationEnd(animation: Animator?) {
                mPickArrowView.rotation = end
            }

            override fun onAnimationCancel(animation: Animator?) {
                mPickArrowView.rotation = end
            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
        mPopupArrowAnim?.start()
    }

    /**
     * Resets all four labels to the unselected color and hides the price arrows. Each sort branch
     * relies on this before applying its own highlight.
     */
    private fun clearSelectedSortState() {
        mDefaultView.setTextColor(mUnselectedColor)
        mSalesView.setTextColor(mUnselectedColor)
        mPriceTextView.setTextColor(mUnselectedColor)
        mNewItemView.setTextColor(mUnselectedColor)
        mPriceArrowContainer.visibility = View.INVISIBLE
    }
}
