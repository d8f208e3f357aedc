/*
 * Shows category groups as a bottom-sheet list where the user picks tags, and hands the groups
 * back on confirm. The caller supplies the groups through setTotalTags before the view is created,
 * and the listener arrives through onReceiveDialogListener. onViewCreated gives mTotalTag to the
 * adapter and installs a tag-click action that clears the selections in every group other than the
 * tapped one. Confirm passes mTotalTag to the listener and dismisses, while cancel only dismisses.
 */
package com.ss.android.evvidex.contribution.controller

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.contribution.model.ContributionCategoryModel
import com.ss.android.evvidex.contribution.model.SelectCategoryAdapter
import platform.android.extension.bind
import platform.util.action.Action1

class SelectCategoryDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Change payload sent when a group's tags are cleared, so the adapter can tell that
         * partial rebind apart from a full one.
         */
        const val PAYLOAD_RESET_TAG = "reset_tag"
    }

    interface SelectCategoryDialogListener : BaseDialogListener {
        /**
         * Called only from the confirm button, with the dialog's own list of groups.
         */
        fun onDismiss(totalTags: List<ContributionCategoryModel>)
    }

    private val mCancel by bind<View>(R.id.select_category_cancel)
    private val mSure by bind<View>(R.id.select_category_sure)
    private val mRv by bind<RecyclerView>(R.id.select_category_rv)
    private val mAdapter = SelectCategoryAdapter()
    var mListener: SelectCategoryDialogListener? = null

    private val mTotalTag = ArrayList<ContributionCategoryModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_select_category, container, false)
    }

    override fun onReceiveDialogListener(listener: BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        // Listeners of other types still reach super but leave mListener unchanged.
        if (listener is SelectCategoryDialogListener) {
            mListener = listener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            decorView.setPadding(0, 0, 0, 0)
            attributes = (attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                // Half the screen height, so a 1920 px screen gives 960. Zero decor padding and a
                // transparent background let the layout fill the full-width bottom area.
                height = (ScreenUtil.getScreenHeight(this@SelectCategoryDialogFragment.context) * 0.5f).toInt()
                gravity = Gravity.BOTTOM
            })
            setBackgroundDrawable(ColorDrawable(0))
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismissAllowingStateLoss()
            }
        })
        mSure?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mListener?.onDismiss(mTotalTag)
                dismissAllowingStateLoss()
            }
        })
        mRv?.also {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.adapter = mAdapter
            // The adapter gets the list as it stands now, so setTotalTags must be called before
            // the view is created. Later calls refill mTotalTag without notifying the adapter.
            mAdapter.setNewData(mTotalTag)
        }

        mAdapter.tagClickAction = object:
                Action1<ContributionCategoryModel> {
            override fun action(item: ContributionCategoryModel) {
                // Groups are matched by title. Every group whose title differs from the tapped
                // tag's group has all its tags deselected, so selections stay within one group.
                // Positions are shifted by the header count, so with one header the group at data
                // index 2 is rebound at position 3.
                mAdapter.data.forEachIndexed { index, any ->
                    val t = any as ContributionCategoryModel
                    if (t.title != item.title) {
                        t.category.forEach {
                            it.isSelected = false
                        }
                        mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount, PAYLOAD_RESET_TAG)
                    }
                }
            }
        }
    }

    fun setTotalTags(totalTags: List<ContributionCategoryModel>) {
        // Copies the entries, so later changes to the caller's list don't affect this one, but the
        // group objects themselves are shared.
        mTotalTag.clear()
        mTotalTag.addAll(totalTags)
    }
}
