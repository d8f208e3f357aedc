/*
 * A FrameLayout that shows either a text view or a progress view, depending on a loading state.
 * Every constructor inflates the same layout into itself and sets the same gray background.
 * state() stores the new value in currentState and swaps which child is visible.
 */
package com.ss.android.evvidex.paidCourse

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.ss.android.evvidex.R
import platform.android.extension.bind
import platform.android.extension.setVisible

class PaidCourseLoadStateButton : FrameLayout {

    private val mTextView: View by bind(R.id.paid_course_state_btn_tv_text)
    private val mProgressView: View by bind(R.id.paid_course_state_btn_pb_progress)

    /**
     * Starts as READY, but the children keep their layout visibility until state() is first
     * called.
     */
    var currentState = BUTTON_STATE_READY


    companion object {
        const val BUTTON_STATE_LOADING = 1
        const val BUTTON_STATE_READY = 2
    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_paid_course_load_state_button, this, true)
        setBackgroundResource(R.drawable.bg_btn_cancel_gray_c6)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_paid_course_load_state_button, this, true)
        setBackgroundResource(R.drawable.bg_btn_cancel_gray_c6)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_paid_course_load_state_button, this, true)
        setBackgroundResource(R.drawable.bg_btn_cancel_gray_c6)
    }

    /**
     * Values other than the two constants are stored but leave visibility unchanged.
     */
    fun state(state: Int) {
        currentState = state
        when (currentState) {
            BUTTON_STATE_READY -> {
                mProgressView.setVisible(false)
                mTextView.setVisible(true)
            }
            BUTTON_STATE_LOADING -> {
                mProgressView.setVisible(true)
                mTextView.setVisible(false)
            }

        }
    }

}
