/*
 * Provides a horizontal dot indicator: the view extends SlidingDotNavigationLayout and exposes its
 * own adapter through the overridden mAdapter. The adapter draws each SlidingDotNavigationModel as
 * an image. The selected one is 16dp wide and the others 4dp, all with 4dp margins on every side.
 */
package com.ss.android.evvidex.photographicEquipment

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.view.cycleview.dotLayout.SlidingDotNavigationLayout

class HorizontalSlidingDotView : SlidingDotNavigationLayout {
    /**
     * Both shorter constructors chain to the three-argument one, so initView runs once whichever
     * is used.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle){
        initView()
    }
    /**
     * In Kotlin this initializer runs after the superclass constructor returns and before initView
     * in the constructor body. The getter below then returns this same instance every time.
     */
    private val mDotAdapter = HorizontalSlidingDotAdapter()
    override val mAdapter: HorizontalSlidingDotAdapter get() {
        return mDotAdapter
    }

    inner class HorizontalSlidingDotAdapter : BaseQuickAdapter<SlidingDotNavigationModel, BaseViewHolder>(R.layout.item_sliding_dot_navigation) {

        /**
         * Computed on first use, then reused for every margin of this adapter.
         */
        private val dp4: Int by lazy { 4.getDp().toInt() }

        /**
         * A null holder or item leaves the row untouched. The width is changed on the existing
         * layout params, which are then reassigned so the view lays itself out again. Margins
         * apply only when the params are MarginLayoutParams.
         */
        override fun convert(holder: BaseViewHolder?, item: SlidingDotNavigationModel?) {
            item?.also { model ->
                holder?.also {
                    it.getView<ImageView>(R.id.item_content_icon)?.apply {
                        if(model.isSelected){
                            layoutParams.apply {
                                width = 16.getDp().toInt()
                                if(this is ViewGroup.MarginLayoutParams)
                                    setMargins( dp4, dp4, dp4, dp4)
                            }.let { layoutParams ->
                                this.layoutParams = layoutParams
                            }
                            setImageResource(R.drawable.dot_selected_horizental)
                        }else{
                            layoutParams.apply {
                                width = 4.getDp().toInt()
                                if(this is ViewGroup.MarginLayoutParams)
                                    setMargins(dp4, dp4, dp4, dp4)
                            }.let { layoutParams ->
                                this.layoutParams = layoutParams
                            }
                            setImageResource(R.drawable.dot_e7e7_width_4dp)
                        }
                    }
                }
            }
        }
    }
}
