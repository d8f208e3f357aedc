/*
 * Bottom-sheet dialog that offers save, discard or cancel for an edited draft. The host passes a
 * listener through onReceiveDialogListener, which is kept only if it implements the save/discard
 * interface. The save and discard buttons call that listener and then dismiss, while cancel only
 * dismisses. hideSave must be called before the view is created, because the flag is read only in
 * onCreateView.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Dialog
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

open class SaveEditDraftDialogFragment : BaseDialogFragment() {
    protected lateinit var saveEdit: TextView
    protected lateinit var abandonEdit: TextView
    protected lateinit var cancelEdit: TextView
    /**
     * Stays null until a matching listener arrives; until then, save and discard only dismiss the
     * dialog.
     */
    private var listener: SaveEditDraftDialogFragment.SaveEditDraftDialogListener? = null
    private var hideSave = false

    interface SaveEditDraftDialogListener : BaseDialogListener {
        fun saveEdit()
        fun abandonEdit()
    }

    override fun onReceiveDialogListener(listener: BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        if (listener is SaveEditDraftDialogListener) {
            this.listener = listener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_save_edit_draft_layout, container, false)
        saveEdit = view.findViewById<TextView>(R.id.save_edit)
        abandonEdit = view.findViewById<TextView>(R.id.abandon_edit)
        cancelEdit = view.findViewById<TextView>(R.id.cancel_edit)
        if (hideSave) {
            saveEdit.visibility = View.GONE
            // The view with id line is hidden along with the save button.
            val view1 = view.findViewById<View>(R.id.line)
            view1.visibility = View.GONE
        }
        saveEdit.setOnClickListener {
            listener?.saveEdit()
            // dismissAllowingStateLoss lets the dismiss go through even after the host's state has
            // been saved.
            dismissAllowingStateLoss()
        }
        abandonEdit.setOnClickListener {
            listener?.abandonEdit()
            dismissAllowingStateLoss()
        }
        cancelEdit.setOnClickListener { dismissAllowingStateLoss() }
        return view
    }

    fun hideSave(hide: Boolean) {
        hideSave = hide
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)

        val attr = window?.attributes
        attr?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attr?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attr?.gravity = Gravity.BOTTOM

        // A transparent background and zero decor padding let the layout span the full width at
        // the bottom of the screen.
        window?.setBackgroundDrawable(ColorDrawable(0))
        // The changed attributes are assigned back so the window applies them.
        window?.attributes = attr
        return dialog
    }
}
