/*
 * A fixed-width popup offering four comment-message filters: all, received, sent and mentions.
 * Tapping an option passes its filter type and displayed label to onClick, then dismisses the
 * popup. The option views are lazy lookups into contentView, so they only resolve after init has
 * inflated the layout.
 */
package com.ss.android.evvidex.dynamic.view

import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.ss.android.evvidex.R

import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils

import rx.functions.Action1

class CommentMsgSelectorPopup(context: Context, private val onClick: (type: String, text: String) -> Unit) : PopupWindow(){
    /**
     * Each lazy delegate looks its view up in contentView on first access. None may be read before
     * contentView is assigned in init.
     */
    private val mAllView by lazy {
        contentView.findViewById<TextView>(R.id.comment_msg_selector_tv_all)
    }

    private val mReceiveView by lazy {
        contentView.findViewById<TextView>(R.id.comment_msg_selector_tv_receive)
    }

    private val mSendView by lazy {
        contentView.findViewById<TextView>(R.id.comment_msg_selector_tv_send)
    }
    private val mAtView by lazy {
        contentView.findViewById<TextView>(R.id.comment_msg_selector_tv_at)
    }

    init {
        // 150dp converted to pixels for the device density. The height follows the content.
        width = UiUtils.dip2Px(context, 150f).toInt()
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        // Focusable lets the popup take key input such as back. The soft keyboard is kept hidden
        // while it shows.
        isFocusable = true
        isOutsideTouchable = false
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        // Inflation has to come before the click registrations below, because they trigger the
        // lazy view lookups.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_comment_msg_selector_popup, null)

        // Each label is read once here, so the callback gets the text as inflated, not any later
        // change to it.
        mAllView.noDoubleClick(ClickAction(FILTER_TYPE_ALL, mAllView.text.toString()))
        mReceiveView.noDoubleClick(ClickAction(FILTER_TYPE_RECEIVE, mReceiveView.text.toString()))
        mSendView.noDoubleClick(ClickAction(FILTER_TYPE_SEND, mSendView.text.toString()))
        mAtView.noDoubleClick(ClickAction(FILTER_TYPE_AT, mAtView.text.toString()))
    }

    /**
     * Reports the chosen filter to the owner first, then closes the popup.
     */
    inner class ClickAction(private val type: String, private val text: String) : Action1<Void> {
        override fun call(t: Void?) {
            onClick(type, text)
            dismiss()
        }
    }

    companion object {
        /**
         * Filter type strings handed to onClick. The mentions option sends "mention".
         */
        const val FILTER_TYPE_ALL = "all"
        const val FILTER_TYPE_AT = "mention"
        const val FILTER_TYPE_RECEIVE = "receive"
        const val FILTER_TYPE_SEND = "send"
    }
}
