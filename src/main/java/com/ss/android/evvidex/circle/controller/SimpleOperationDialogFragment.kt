/*
 * Shows a bottom-anchored, full-width list of operations from a SimpleOperationDialogModel and
 * reports the tapped entry to a SimpleOperationListener. makeInstance stores the model in the
 * arguments, parseArgs reads it back, and onViewCreated builds the adapter from it. Each click
 * calls the listener, optionally updates selection flags, then dismisses the dialog. The model and
 * listener are shared state across these steps.
 */
package com.ss.android.evvidex.circle.controller

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.circle.adapter.SimpleOperationAdapter
import com.ss.android.evvidex.circle.model.SimpleOperationDialogModel
import com.ss.android.evvidex.circle.model.SimpleOperationModel
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment

open class SimpleOperationDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * The key "dialog_model" must match the one parseArgs reads.
         */
        @JvmStatic
        fun makeInstance(model: SimpleOperationDialogModel): SimpleOperationDialogFragment {
            val instance = SimpleOperationDialogFragment()
            val arguments = Bundle()
            arguments.putSerializable("dialog_model", model)
            instance.setArguments(arguments)

            return instance
        }
    }

    protected var recyclerView: RecyclerView? = null
    protected var adapter: SimpleOperationAdapter? = null

    protected var model: SimpleOperationDialogModel? = null
    protected var listener: SimpleOperationListener? = null

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        val arguments = arguments ?: return
        model = arguments.getSerializable("dialog_model") as? SimpleOperationDialogModel
        // A missing model or an empty operations list closes the dialog at once, and the
        // onParseArgs hook is then skipped.
        if (model == null || model?.operations.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }

        onParseArgs()
    }

    /**
     * Subclass hook that runs only after a usable model has been read.
     */
    protected open fun onParseArgs() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the application context when there is no container to take a context from.
        recyclerView = RecyclerView(container?.context ?: EvviDexApplication.instance())
        recyclerView?.setBackgroundResource(R.drawable.bg_white_upper_corner_8dp)
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a model, no adapter is attached and the list stays empty.
        val initialOperations = model?.operations ?: return
        val adapter = SimpleOperationAdapter(initialOperations, model!!.isDropDown)
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as SimpleOperationModel
            listener?.operate(item)

            // Marks only the tapped entry as selected; for example, a tap at position 2 of 4 sets
            // index 2 to true and indexes 0, 1 and 3 to false. This happens after the listener has
            // already been called.
            if (model!!.isSelectStatusVisible) {
                val operations = model!!.operations!!
                operations.forEachIndexed { index, value ->
                    value.isSelected = index == position
                }
            }

            dismissAllowingStateLoss()
        }

        this.adapter = adapter
        recyclerView?.adapter = this.adapter
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun onStart() {
        super.onStart()
        setWindowParams()
    }

    protected open fun setWindowParams() {
        val window = dialog?.window
        val attributes = window?.attributes
        attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT //平铺
            gravity = Gravity.BOTTOM
        }
        // Clears the window's own background so that only the RecyclerView's drawable is visible.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.attributes = attributes
    }

    /**
     * Any other listener type is ignored, so listener stays null and clicks only dismiss the
     * dialog.
     */
    override fun onReceiveDialogListener(dialogListener: BaseDialogListener?) {
        if (dialogListener is SimpleOperationListener) {
            this.listener = dialogListener
        }
    }

    interface SimpleOperationListener : BaseDialogListener {
        fun operate(item: SimpleOperationModel)
    }

}
