/*
 * Rounded pink button with a text label and a progress indicator, switched among ready, disabled
 * and loading looks by state(). state() stores the value in currentState, then sets the progress
 * visibility, the background and the enabled flag. A value other than the three constants only
 * changes currentState.
 */
package com.ss.android.evvidex.account.login.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R

import platform.android.extension.bind
import platform.android.extension.visible

class LoginStateButtonView : LinearLayout {

    private val mProgressView: View by bind(R.id.login_state_btn_pb_progress)

    private val mTextView: TextView by bind(R.id.login_state_btn_tv_text)

    /**
     * Starts as ready, but init does not call state(), so the look comes from init and the layout
     * until state() is first called.
     */
    var currentState = BUTTON_STATE_READY

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_login_state_button_view, this, true)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        background = context.resources.getDrawable(R.drawable.bg_pink_corner_20)
    }

    fun state(state: Int) {
        currentState = state
        when (state) {
            // Loading also disables the view but uses a different background drawable from the
            // disabled state.
            BUTTON_STATE_LOADING -> {
                mProgressView.visible = true
                background = context.resources.getDrawable(R.drawable.bg_pink_corner_20_withtout_disable)
                isEnabled = false
            }
            BUTTON_STATE_DISABLE -> {
                mProgressView.visible = false
                background = context.resources.getDrawable(R.drawable.bg_pink_corner_20)
                isEnabled = false
            }
            BUTTON_STATE_READY -> {
                mProgressView.visible = false
                background = context.resources.getDrawable(R.drawable.bg_pink_corner_20)
                isEnabled = true
            }
        }
    }

    /**
     * Changes only the label; state changes never touch it.
     */
    fun text(text: String) {
        mTextView.setText(text)
    }

    companion object {
        const val BUTTON_STATE_READY = 2
        const val BUTTON_STATE_DISABLE = 0
        const val BUTTON_STATE_LOADING = 1
    }
}
