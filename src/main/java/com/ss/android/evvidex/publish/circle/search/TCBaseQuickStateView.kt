/*
 * A FrameLayout that inflates one image, text and loading layout and switches it between empty,
 * error and loading states. Each constructor inflates the layout into this frame and sets a white
 * background. The three child views are looked up lazily, so they resolve after that inflate.
 * emptyState and errorState show the image and text and hide the spinner, while showLoading swaps
 * between the spinner and the image with its text.
 */
package com.ss.android.evvidex.publish.circle.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R

import platform.android.extension.setVisible

class TCBaseQuickStateView : FrameLayout {
    /**
     * Each lookup runs on the first state call, by which time the constructor has already inflated
     * the layout that holds these ids.
     */
    private val mImageView: ImageView by lazy { findViewById<ImageView>(R.id.quick_state_iv_image) }
    private val mTextView: TextView by lazy { findViewById<TextView>(R.id.quick_state_tv_text) }
    private val loadingView: View by lazy { findViewById<View>(R.id.quick_state_v_loading) }

    fun emptyState(text: String? = "") {
        mImageView.setVisible(true)
        mTextView.setVisible(true)
        loadingView.setVisible(false)
        // Null, blank or the default empty text falls back to the no-content string, and any other
        // text is shown as given.
        if (text.isNullOrBlank()) {
            mTextView.setText(R.string.tc_no_content_for_now)
        } else {
            mTextView.text = text
        }
    }


    fun errorState(text: String? = "") {
        mImageView.setVisible(true)
        mTextView.setVisible(true)
        loadingView.setVisible(false)
        // Same fallback rule as emptyState, but using the unknown-error string.
        if (text.isNullOrBlank()) {
            mTextView.setText(R.string.ss_error_unknown)
        } else {
            mTextView.text = text
        }
    }

    /**
     * This only changes visibility. Calling it with false shows the image and text again with
     * whatever text was set last.
     */
    fun showLoading(loading: Boolean) {
        mImageView.setVisible(!loading)
        mTextView.setVisible(!loading)
        loadingView.setVisible(loading)
    }

    /**
     * Every constructor repeats the same inflate and background, so changing the layout means
     * editing all three.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_quick_adapter_state_view, this, true)
        setBackgroundColor(context.resources.getColor(R.color.white))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_quick_adapter_state_view, this, true)
        setBackgroundColor(context.resources.getColor(R.color.white))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_quick_adapter_state_view, this, true)
        setBackgroundColor(context.resources.getColor(R.color.white))
    }
}
