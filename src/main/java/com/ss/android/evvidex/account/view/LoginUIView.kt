/*
 * Vertical LinearLayout that inflates the account login layout into itself. Its companion holds
 * the string keys and the numeric type codes shared by the screens that use it.
 */
package com.ss.android.evvidex.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.ss.android.evvidex.R

class LoginUIView : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so every construction path inflates the layout
     * once.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.layout_user_account_login, this)
        orientation = VERTICAL
    }

    companion object {
        @JvmStatic
        val KEY_TYPE = "type"
        @JvmStatic
        val KEY_SKIP = "skip"

        @JvmStatic
        val loginResultKey = "login_entity"

        /**
         * The type codes are distinct values from 1 through 6, so a code can be compared with ==.
         */
        @JvmStatic
        val TYPE_WITHDRAW = 1
        @JvmStatic
        val TYPE_BIND_THIRD_PART = 2
        @JvmStatic
        val TYPE_MODIFY_PASSWORD = 3
        @JvmStatic
        val TYPE_RESET_PASSWORD = 4
        @JvmStatic
        val TYPE_DYNAMIC_PASSWORD = 5
        @JvmStatic
        val TYPE_BIND_THIRD_PART_ADD_PASSWORD = 6
    }
}
