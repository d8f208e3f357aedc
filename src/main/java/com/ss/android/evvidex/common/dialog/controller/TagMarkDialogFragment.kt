/*
 * Shows a bottom-anchored dialog that loads a list of tags over HTTP and lets the user check them,
 * then hands the chosen tags to a listener on submit. In onViewCreated the views and click
 * handlers are wired up, the adapter is attached, and then getTagList fills the adapter from the
 * server reply. The checkbox state is kept in two places: the checked flag on each TagMarkModel
 * and the selectedList field, and every click handler updates both. The server's count decides
 * between single and multi selection; in single mode the select-all box is hidden.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.CheckBox

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.model.AccountHttpAgent
import com.ss.android.evvidex.account.model.TagMarkListResultModel
import com.ss.android.evvidex.account.model.TagMarkModel
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.dialog.model.TagMarkAdapter
import com.ss.android.evvidex.common.util.LogcatUtils

import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

open class TagMarkDialogFragment : BaseDialogFragment() {
    private lateinit var mRootView: View
    private var mListener: TagMarkDialogListener? = null
    protected lateinit var mAdapter: TagMarkAdapter
    private lateinit var cbSelectAll: CheckBox
    private lateinit var btnSubmit: Button
    private var isSingleSelection = false
    /**
     * Holds the models that are currently checked. The submit button passes this same list object
     * to onSubmitClick.
     */
    private var selectedList = ArrayList<TagMarkModel>()

    interface TagMarkDialogListener : BaseDialogFragment.BaseDialogListener {
        fun onSubmitClick(tagList: List<TagMarkModel>)
        fun onDismiss()
    }

    /**
     * Only a TagMarkDialogListener is kept, so with any other listener type the submit and dismiss
     * callbacks are never called.
     */
    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener) {
        super.onReceiveDialogListener(listener)
        if (listener is TagMarkDialogListener) {
            mListener = listener

        }
    }

    /**
     * Removes the title and padding, makes the window background transparent and sets gravity to
     * BOTTOM with full width, so the content sits along the bottom edge of the screen.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        var lp = dialog.window?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.attributes = lp
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.dialog_tag_select_layout, container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Taps that land on the root view itself, outside any child that handles clicks, close the
        // dialog.
        mRootView.setOnClickListener { dismissAllowingStateLoss() }

        cbSelectAll = mRootView.findViewById(R.id.btn_select_all)
        // Copies the box's new state onto every model, then rebuilds selectedList: it is either
        // all items or empty. Submit is enabled only when something is selected.
        cbSelectAll.setOnClickListener {
            mAdapter.data.forEach {
                it.checked = cbSelectAll.isChecked
            }
            selectedList.clear()
            if (cbSelectAll.isChecked) {
                selectedList.addAll(mAdapter.data)
            }
            btnSubmit.isEnabled = selectedList.size > 0
            mAdapter.setNewData(mAdapter.data)
        }

        val recyclerView = mRootView.findViewById<RecyclerView>(R.id.tag_recyclerView)
        recyclerView?.addItemDecoration(DividerItemDecoration(EvviDexApplication.instance(), DividerItemDecoration.HORIZONTAL))
        recyclerView?.addItemDecoration(DividerItemDecoration(EvviDexApplication.instance(), DividerItemDecoration.VERTICAL))

        mAdapter = TagMarkAdapter(this)
        // Does nothing when the row has no checkbox or the position is past the end of the data.
        mAdapter.setOnItemClickListener { _, view, position ->
            val checkbox = view.findViewById<CheckBox>(R.id.cb_check_view)
            if (checkbox != null) {
                val data = mAdapter.data
                if (data.size > position) {
                    val tagMarkModel = data[position]
                    // In single mode every model is unchecked and the selection cleared before the
                    // tapped row is toggled, so at most one item stays selected.
                    if (isSingleSelection) {
                        data.forEach {
                            it.checked = false
                        }
                        selectedList.clear()
                        mAdapter.notifyDataSetChanged()
                    } else if (selectedList.contains(tagMarkModel)) {
                        selectedList.remove(tagMarkModel)
                    }
                    // Toggles the row's checkbox and copies the result to the model, then adds the
                    // model to or removes it from selectedList to match.
                    checkbox.isChecked = !checkbox.isChecked
                    tagMarkModel.checked = checkbox.isChecked
                    if (checkbox.isChecked) {
                        selectedList.add(tagMarkModel)
                    } else {
                        selectedList.remove(tagMarkModel)
                    }
                    // With 3 items and 3 selected the select-all box shows checked. Unchecking one
                    // leaves 2 of 3, so it clears.
                    cbSelectAll.isChecked = selectedList.size >= data.size
                    btnSubmit.isEnabled = selectedList.size > 0
                }
            }
        }

        btnSubmit = mRootView.findViewById(R.id.btn_submit)
        // Shows a toast instead of submitting when the selection is empty.
        btnSubmit.setOnClickListener {
            if(selectedList.size > 0){
                mListener?.onSubmitClick(selectedList)
                dismiss()
            }else{
                ToastUtils.show("还没选择任何东西哦")
            }
        }

        recyclerView.adapter = mAdapter

        // Runs after the adapter and cbSelectAll are assigned, because the success callback uses
        // both.
        getTagList()
        tryShowAnim(true, null)
    }

    /**
     * Open so subclasses can load tags another way. The response handler is tied to this fragment
     * through lifecycle().
     */
    protected open fun getTagList() {
        AccountHttpAgent.getUserSelectTagData(object : JsonResponseHandler<TagMarkListResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@TagMarkDialogFragment
            }

            override fun success(data: TagMarkListResultModel) {
                // An empty tag list leaves the adapter's current data unchanged.
                if (data.tagList.size > 0) {
                    mAdapter.setNewData(data.tagList)
                }
                // A count of 0 or 1 gives single selection and hides select-all. A count of 2
                // gives multi selection.
                isSingleSelection = data.count <= 1
                cbSelectAll.setVisible(!isSingleSelection)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                // Dismissal on failure is wrapped in try, so any exception it throws is logged and
                // not rethrown.
                try {
                    dismiss()
                } catch (t: Throwable) {
                    LogcatUtils.logException(t)
                }
            }
        })
    }

    /**
     * Runs a 400 ms set on the root view. When showing, it slides up from one full view height
     * below into place while fading in from 0 to 1 alpha.
     */
    private fun tryShowAnim(isShowAnim: Boolean, listener: Animation.AnimationListener?): Boolean {

        val set = AnimationSet(true)
        val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, if (isShowAnim) 1f else 0f, Animation.RELATIVE_TO_SELF, if (isShowAnim) 0f else 1f)
        animation.duration = 400
        animation.interpolator = DecelerateInterpolator()

        set.addAnimation(animation)
        val alphaAnim = AlphaAnimation(if (isShowAnim) 0f else 1f, 1f)
        alphaAnim.interpolator = DecelerateInterpolator(3f)
        alphaAnim.duration = 400
        set.addAnimation(alphaAnim)

        mRootView.startAnimation(set)
        return true
    }

    /**
     * Starts the hide animation and tells the listener before the base class handles the
     * dismissal. Any exception from the base call is logged.
     */
    override fun onDismiss(dialog: DialogInterface) {
        tryShowAnim(false, null)
        mListener?.onDismiss()
        try {
            super.onDismiss(dialog)
        } catch (t: Throwable) {
            LogcatUtils.logException(t)
        }
    }

    companion object {
        /**
         * Builds a fragment with an empty argument bundle.
         */
        fun makeFragment(): TagMarkDialogFragment {
            val args = Bundle()
            val fragment = TagMarkDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
