/*
 * Frame layout that inflates a login prompt into itself and can show or hide it, wiring its button
 * to an action from the caller. Every constructor funnels into the three-argument one, so
 * inflation and view lookup run there.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import com.ss.android.evvidex.R
import platform.util.action.Action0

class UserNotLoginView : FrameLayout {
    private lateinit var tvBtnLogin: Button

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_user_not_login_view, this)
        assignViews()
    }

    private fun assignViews() {
        tvBtnLogin = findViewById(R.id.btn_login)
    }

    fun setLoginViewVisibility(isVisibility: Boolean, loginClickAction: Action0?) {
        // Hiding leaves any earlier click listener in place, while showing replaces it. A null
        // action makes the button do nothing on click.
        if (isVisibility) {
            visibility = VISIBLE
            tvBtnLogin.setOnClickListener { loginClickAction?.action() }
        } else {
            visibility = GONE
        }
    }
}
