/*
 * Asks the user to confirm leaving a circle. makeFragment puts the message into the arguments,
 * parseArgs copies it into customLeaveMessage, and onViewCreated writes it into the text view and
 * wires the two buttons.
 */
package com.ss.android.evvidex.detail.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import platform.util.action.Action0

/**
 * Confirm runs leaveAction0, if any, and then dismisses. Cancel only dismisses. A dialog that the
 * fragment manager makes again keeps its message, but has no leaveAction0.
 */
@PageName("dialog_circle_leave")
class LeaveCircleDialogFragment() : BaseDialogFragment() {

    var leaveAction0: Action0? = null

    constructor(leaveAction0: Action0) : this() {
        this.leaveAction0 = leaveAction0
    }

    /**
     * Stays empty if the fragment has no arguments at all; with arguments but no message key, the
     * default string resource is used instead.
     */
    private var customLeaveMessage: String = ""
    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        arguments?.let {
            // Reads arguments rather than args, and calls resources, which needs the fragment to
            // be attached to a context.
            customLeaveMessage = it.getString("message" , resources.getString(R.string.private_circle_unfollow_text))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_circle_quit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = view.findViewById<TextView>(R.id.dialog_quit_tv)
        message.text = customLeaveMessage
        val confirm = view.findViewById<Button>(R.id.dialog_circle_quit_confirm)
        val cancel = view.findViewById<Button>(R.id.dialog_circle_quit_cancel)

        confirm.setOnClickListener {
            // Runs before dismiss; with no action set, confirm only closes the dialog, as cancel
            // does.
            leaveAction0?.action()
            dismiss()
        }

        cancel.setOnClickListener {
            dismiss()
        }

    }

    companion object {
        @JvmStatic
        fun makeFragment(leaveMessage: String, leaveAction0: Action0): LeaveCircleDialogFragment {
            val fragment = LeaveCircleDialogFragment(leaveAction0)
            Bundle().let {
                it.putString("message" , leaveMessage)
                fragment.arguments = it
            }
            return fragment
        }
    }
}
