/*
 * Shows a check-in rewards dialog built from a V2StatusModel passed in its arguments: the check-in
 * point count, an action button, a permission description and a four-column grid of permissions.
 * makeFragment serializes the status into the arguments, and onCreate reads it back. onViewCreated
 * then finds the views, wires the listeners and fills the data, in that order, because the
 * listeners and the data both need the views. The action button opens a URL through BridgeUtil,
 * and tapping a permission opens CheckInEquityActivity for that permission's type; both taps, like
 * the close button, end by dismissing the dialog.
 */
package com.ss.android.evvidex.equity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel
import platform.http.PageLifecycle
import platform.util.action.Action1

@PageName("sign_in_equity_dialog")
class CheckInEquityDialogFragment : BaseDialogFragment() {

    private lateinit var mTvGoldCount: TextView
    private lateinit var mTvActionBtn: TextView
    private lateinit var mTvEquityDesc: TextView
    private lateinit var mRecyclerEquityList: RecyclerView
    private lateinit var mEquityListAdapter: SignInDialogEquityListAdapter
    private lateinit var mIvCloseBtn: ImageView

    /**
     * Assigned only in onCreate from the arguments; inflateData and the click listeners read it,
     * so it must be set before the view is created.
     */
    private lateinit var status: V2StatusModel

    companion object {
        private const val ARG_STATUS = "arg_status"
        private const val TAG = "SignInEquityDialogFragment"

        @JvmStatic
        fun makeFragment(status: V2StatusModel): CheckInEquityDialogFragment {
            return CheckInEquityDialogFragment().apply {
                this.arguments = Bundle().apply {
                    putSerializable(ARG_STATUS, status)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or a missing status dismisses the dialog and returns before
        // anything else in onCreate runs.
        arguments?.let {
            status = it.getSerializable(ARG_STATUS) as V2StatusModel? ?: run {
                dismissAllowingStateLoss()
                return
            }
        } ?: run {
            dismissAllowingStateLoss()
            return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Tapping outside does not close the dialog, and the transparent window background lets
        // the layout's own shape show.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_sign_in_equity_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initListeners()
        inflateData()
    }

    private fun initViews(view: View) {
        mTvGoldCount = view.findViewById(R.id.tv_sign_in_gold_count)
        mTvActionBtn = view.findViewById(R.id.tv_sign_in_dialog_action_btn)
        mTvEquityDesc = view.findViewById(R.id.tv_sign_in_dialog_equity_desc)
        mRecyclerEquityList = view.findViewById(R.id.recycler_sign_in_dialog_equity_list)
        // Four equal columns, so eight permissions fill two rows.
        mRecyclerEquityList.layoutManager = GridLayoutManager(context, 4)
        mRecyclerEquityList.adapter = SignInDialogEquityListAdapter(this).also {
            mEquityListAdapter = it
        }
        mIvCloseBtn = view.findViewById(R.id.iv_sign_in_dialog_close_btn)

    }

    private fun initListeners() {
        mTvActionBtn.setOnClickListener {
            // An empty lookAdUrl from the status falls back to the fixed in-app URL below.
            val url = status.lookAdUrl.ifEmpty {
                "evvidex://?type=ad_video&rd_type=custom&slot_id=975299190"
            }
            BridgeUtil.jumpByUrl(this@CheckInEquityDialogFragment, url)
            dismissAllowingStateLoss()
        }
        mIvCloseBtn.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The adapter calls this with the tapped holder; a holder with a null item opens nothing
        // but still dismisses the dialog.
        mEquityListAdapter.itemClickAction =
            Action1<BaseViewHolder<V2StatusModel.Companion.Permission?>> {
                it.item?.let { permission ->
                    startActivity(
                        CheckInEquityActivity.makeIntent(
                            pageRefer,
                            status,
                            permission.type
                        )
                    )
                }
                dismissAllowingStateLoss()
            }
    }

    private fun inflateData() {
        // The checkInPoint() result is shown as plain text, so 30 becomes "30".
        mTvGoldCount.text = status.checkInPoint().toString()
        val buttonText = status.status.buttonText
        // An empty buttonText keeps whatever text the layout defines for the button.
        if (buttonText.isNotEmpty()) {
            mTvActionBtn.text = buttonText
        }
        mTvEquityDesc.text = status.permissionDesc
        // With no permissions the grid is hidden and the adapter is never filled.
        mRecyclerEquityList.visibility =
            if (status.permissions.isEmpty()) View.GONE else View.VISIBLE
        if (status.permissions.isNotEmpty()) {
            mEquityListAdapter.setItems(status.permissions)
            mEquityListAdapter.notifyDataSetChanged()
        }
    }


}
