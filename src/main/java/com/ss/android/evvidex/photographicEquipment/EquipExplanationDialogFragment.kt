/*
 * Shows a text explanation in a dialog pinned to the bottom of the screen at full width, with a
 * back image that closes it. make stores the text in the fragment arguments under KEY_CONTENT, and
 * parseArgs reads it back into mContent. onCreateView has to run before onViewCreated because it
 * assigns the lateinit views that onViewCreated then fills. onCreateDialog shapes the window
 * separately, with no title, no decor padding and a transparent background.
 */
package com.ss.android.evvidex.photographicEquipment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment

class EquipExplanationDialogFragment : BaseDialogFragment() {

    companion object {
        const val KEY_CONTENT = "key_content"

        @JvmStatic
        fun make(content: String): EquipExplanationDialogFragment {
            val dialog = EquipExplanationDialogFragment()
            val bundle = Bundle()
            bundle.putString(KEY_CONTENT, content)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var mContent: String = ""

    private lateinit var mContentTv: TextView
    private lateinit var mBackImg: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.equip_explanation_dialog, container, false)
        mContentTv = rootView.findViewById(R.id.equip_explanation_content_tv)
        mBackImg = rootView.findViewById(R.id.equip_explanation_back_img)
        return rootView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // The title feature has to be requested here, before the dialog gets its content, or
        // Android refuses the request.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.BOTTOM
        // A transparent window background lets the inflated layout's own background be the only
        // one visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.attributes = lp
        return dialog
    }

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        // A missing bundle, missing key or null value all leave mContent as an empty string.
        mContent = args?.getString(KEY_CONTENT, "") ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContentTv.text = mContent

        mBackImg.setOnClickListener {
            // Dismissing with state loss allowed avoids an exception if the back image is tapped
            // after the host has saved its state.
            dismissAllowingStateLoss()
        }
    }
}
