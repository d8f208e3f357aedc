/*
 * Bottom panel that lets the user tune a PhotoFilterModel with three seek bars and then confirm or
 * cancel. Assigning targetModel copies the model's three progress values into the bars and shows
 * the second and third bars only for sky filters. A user drag writes its value back into the same
 * model and passes the model to renderAction. The dismiss and confirm buttons run the model's
 * cancel or confirm and then hand the model to cancelAction or confirmAction. After layout, each
 * bar's label is hidden, made invisible or shown, depending on the sky-filter state and on how
 * much room lies before the thumb.
 */
package com.ss.android.evvidex.publish.filter

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.PhotoFilterModel
import com.ss.android.evvidex.common.view.seek.IndicatorSeekBar
import com.ss.android.evvidex.common.view.seek.OnSeekChangeListener
import com.ss.android.evvidex.common.view.seek.SeekParams
import com.ss.android.evvidex.publish.adjust.params.PanelParam

import platform.android.extension.setVisible
import platform.util.action.Action1

class LUTFilterPanelView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Labels, bars and containers share index order 0, 1, 2, which matches filterProgress,
     * filterProgress2 and filterProgress3. These lazy lookups only find views after initView has
     * inflated the layout into this view.
     */
    private val mTexts: Array<TextView> by lazy {
        arrayOf(
            findViewById(R.id.filter_lut_panel_tv_progress0_desc),
            findViewById(R.id.filter_lut_panel_tv_progress2_desc),
            findViewById(R.id.filter_lut_panel_tv_progress3_desc),
        )
    }
    private val mSeeks: Array<IndicatorSeekBar> by lazy {
        arrayOf(
            findViewById(R.id.filter_lut_panel_isb_seek0),
            findViewById(R.id.filter_lut_panel_isb_seek2),
            findViewById(R.id.filter_lut_panel_isb_seek3),
        )
    }
    private val mSeekContainers: Array<View> by lazy {
        arrayOf(
            findViewById(R.id.filter_lut_panel_isl_container0),
            findViewById(R.id.filter_lut_panel_isl_container2),
            findViewById(R.id.filter_lut_panel_isl_container3),
        )
    }

    /**
     * Span and shift used by calculateLeftWidth. Bars 0 and 1 map progress over 100 with no shift.
     * Bar 2 adds 100 over a span of 200, so its progress -100 maps to the left edge and 0 to the
     * middle.
     */
    private val mSeekProgresses = arrayListOf(100, 100, 200)
    private val mSeekOffsets = arrayListOf(0, 0, 100)

    private val mNameView by lazy {
        findViewById<TextView>(R.id.filter_addition_panel_tv_title)
    }

    /**
     * Setting the model refreshes the whole panel. The bars and buttons then change this same
     * instance in place.
     */
    var targetModel: PhotoFilterModel? = null
        set(value) {
            field = value
            updateView()
        }

    /**
     * Receives the model itself after each user drag, so a listener sees the new progress values
     * at once.
     */
    var renderAction: Action1<PanelParam>? = null

    var cancelAction: Action1<PanelParam>? = null
    var confirmAction: Action1<PanelParam>? = null

    /**
     * Must run before any lazy view field is read, because those fields search the children
     * inflated here.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_lut_filter_panel, this as ViewGroup, true)
        orientation = VERTICAL
        setBackgroundColor(context.resources.getColor(R.color.baise_1))

        mSeeks.forEachIndexed { index, indicatorSeekBar ->
            indicatorSeekBar.setEnableDoubleTapToZero(false)
            // Only the third bar draws its track from the middle. The first two turn off vibration
            // when passing zero.
            if (index == 2) {
                indicatorSeekBar.setTrackShowMiddleFloat(true)
            } else {
                indicatorSeekBar.setVibrateWhenPassZero(false)
            }
            // At construction targetModel is null, so the posted check hides the label unless a
            // model is assigned before the post runs.
            updateTextStatusByProgress(index)
            indicatorSeekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams?, changedByUserAction: Boolean) {
                    // Changes that are not flagged as user actions are ignored, so nothing is
                    // written to the model or rendered for them.
                    if (seekParams != null && changedByUserAction) {
                        val filter = targetModel
                        if (filter != null) {
                            when (index) {
                                0 -> {
                                    filter.filterProgress = seekParams.progress
                                }
                                1 -> {
                                    filter.filterProgress2 = seekParams.progress
                                }
                                2 -> {
                                    filter.filterProgress3 = seekParams.progress
                                }
                            }
                            // Cleared before renderAction runs, so the callback sees the model
                            // with filtered false.
                            filter.filtered = false
                            renderAction?.action(filter)
                        }
                        // Runs even when there is no model, so the label is checked again as the
                        // thumb moves.
                        updateTextStatusByProgress(index)
                    }
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
                }
            })

        }

        findViewById<View>(R.id.filter_addition_panel_tv_dismiss).setOnClickListener {
            val filter = targetModel
            if (filter != null) {
                // Cancel resets filtered after the model's own cancel. Confirm leaves the flag
                // as it is.
                filter.cancel()
                filter.filtered = false
                cancelAction?.action(filter)
            }
        }
        findViewById<View>(R.id.filter_addition_panel_tv_confirm).setOnClickListener {
            val filter = targetModel
            if (filter != null) {
                filter.confirm()
                confirmAction?.action(filter)
            }
        }

        setOnClickListener {
            //handle events 接管事件
        }
    }

    private fun updateTextStatusByProgress(index: Int) {
        // Posted so the check runs after layout, when measured widths are known. While a bar still
        // measures 0, its label is never made invisible here.
        post {

            if (targetModel == null || !targetModel!!.isSkyFilter()) {
                mTexts[index]?.visibility = View.GONE
            } else {
                // The label is made invisible, keeping its space, when the width up to the thumb
                // is at most the label width plus 40 px. Example: bar 0 at 20 on a 500 px bar
                // gives 100 px, and a 70 px label needs more than 110 px, so it becomes invisible.
                if (calculateLeftWidth(index) <= mTexts[index].measuredWidth + 40 && mSeeks[index].measuredWidth != 0) {
                    mTexts[index]?.visibility = View.INVISIBLE
                } else {
                    mTexts[index]?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Pixel distance from the bar's start to the thumb, computed as (progress + offset) / span *
     * measured width. Example: bar 2 at -20 on a 600 px bar gives 80 / 200 * 600 = 240.
     */
    private fun calculateLeftWidth(index: Int): Int {
        mSeeks[index]?.let { seek ->
            val left = seek.progress + mSeekOffsets[index]
            val progress = mSeekProgresses[index]
            val w = left / progress.toFloat() * seek.measuredWidth
            return w.toInt()
        } ?: run {
            return 0
        }
    }

    /**
     * Does nothing when targetModel is null, so the previous content stays on screen.
     */
    private fun updateView() {
        targetModel?.let { item ->
            if (!TextUtils.isEmpty(item.filterName)) {
                mNameView.setVisible(true)
                mNameView.text = item.filterName
            } else {
                // An empty name makes the title INVISIBLE rather than GONE, so the header keeps
                // its height.
                mNameView.visibility = View.INVISIBLE
            }
            mSeeks[0].progress = item.filterProgress
            mSeeks[1].progress = item.filterProgress2
            mSeeks[2].progress = item.filterProgress3

            // The first bar's container is never touched here, so it stays visible for every
            // model. Sky filters add the second and third bars and all labels.
            if (item.isSkyFilter()) {
                mTexts[0].setVisible(true)
                mTexts[1].setVisible(true)
                mSeekContainers[1].setVisible(true)
                mTexts[2].setVisible(true)
                mSeekContainers[2].setVisible(true)
            } else {
                mTexts[0].setVisible(false)
                mTexts[1].setVisible(false)
                mSeekContainers[1].setVisible(false)
                mTexts[2].setVisible(false)
                mSeekContainers[2].setVisible(false)
            }

            // The visibility set above is only provisional, because these posted checks may hide
            // labels again once layout is known.
            mSeeks.forEachIndexed { index, _ -> updateTextStatusByProgress(index) }
        }
    }

}
