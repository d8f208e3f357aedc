/*
 * Shows one piece of equipment's parameter list in a RecyclerView. The list is placed inside a
 * header-scroll container. The equipment type and name come from the fragment's arguments. When
 * the view is created, they are sent to EquipHttpAgent.getEquipParameter, and its exif entries
 * fill the adapter. An item decoration adds a gap above the row that follows the data.
 */
package com.ss.android.evvidex.photographicEquipment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.photographicEquipment.model.EquipParameterModel
import platform.http.responsehandler.JsonResponseHandler

class EquipParameterFragment : BaseFragment(), HeaderScrollHelper.ScrollableContainer  {

    private lateinit var mParameterRv: RecyclerView
    private val mAdapter: EquipParameterAdapter by lazy { EquipParameterAdapter() }

    private var mEquipName = ""
    private var mEquipType = ""

    override fun parseArguments(arguments: Bundle?) {
        // Missing arguments or missing keys become empty strings, and those go to the parameter
        // request unchanged.
        mEquipType = arguments?.getString("equip_type").orEmpty()
        mEquipName = arguments?.getString("equip_name").orEmpty()
    }

    override fun firstLoad() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_equip_parameter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base fragment builds the root view; the cast fails if that call returns null.
        val rootView = super.onCreateView(inflater, container, savedInstanceState) as View
        mParameterRv = rootView.findViewById(R.id.equip_parameter_rv)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mParameterRv.adapter = mAdapter
        // The request is sent each time the view is created. The adapter is attached first, so
        // data that arrives later shows at once.
        EquipHttpAgent.getEquipParameter(mEquipType, mEquipName, object : JsonResponseHandler<EquipParameterModel>() {
            override fun success(data: EquipParameterModel) {
                // A null or empty exif list leaves the adapter's current data as it is instead of
                // clearing it.
                if (!data.exif.isNullOrEmpty()) {
                    mAdapter.setNewData(data.exif)
                }
            }
        })
        mParameterRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Only the child whose adapter position equals data.size gets a 16dp top offset.
                // With 5 parameters, that is position 5, the row after the last item, provided no
                // header shifts the positions.
                if (parent.getChildAdapterPosition(view) == mAdapter.data.size) {
                    outRect.set(0, 16.getDp().toInt(), 0, 0)
                }
            }
        })
    }

    /**
     * The parameter list is what this fragment gives the header scroll container as its scrollable
     * view.
     */
    override fun getScrollableView(): View {
        return mParameterRv
    }
}
