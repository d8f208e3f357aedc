/*
 * Hosts a RecyclerView grid of FaceInfo items and passes the tapped item to faceClickAction. The
 * grid is only filled by updateFaces. With a non-empty list it installs a new GridLayoutManager
 * and FaceGridAdapter for the given column count and lifecycle, loads the list and sets the click
 * listener. With an empty list it only hides the grid.
 */
package com.ss.android.evvidex.comment.rich.face

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

class TCFaceGridView : FrameLayout {
    private lateinit var mLifecycle: PageLifecycle
    private lateinit var mGridView: RecyclerView
    private lateinit var mGridAdapter: FaceGridAdapter

    /**
     * Receives the tapped FaceInfo. While it is null, taps do nothing.
     */
    var faceClickAction: Action1<FaceInfo>? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)  {
        initView()
    }

    private fun initView() {
        mGridView = RecyclerView(context)
        // -1 is MATCH_PARENT for both width and height, so the grid fills this frame.
        addView(mGridView, LayoutParams(-1, -1))
    }

    /**
     * JvmOverloads also gives Java callers a three-argument form in which matchScreen is true.
     */
    @JvmOverloads
    fun updateFaces(faces: List<FaceInfo>, lifecycle: PageLifecycle, columns: Int, matchScreen: Boolean = true) {

        this.mLifecycle = lifecycle

        if (faces.isNotEmpty()) {
            mGridView.setVisible(true)
            mGridView.layoutManager = GridLayoutManager(context, columns)
            // A new adapter is built on each call, so the click listener set below belongs only to
            // it.
            mGridAdapter = FaceGridAdapter(mLifecycle, columns, matchScreen)
            mGridView.adapter = mGridAdapter
            mGridAdapter.setNewData(faces)
            mGridAdapter.notifyDataSetChanged()
            mGridAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                    if (adapter is FaceGridAdapter) {
                        // Reads the item from the adapter's current data and ignores positions
                        // outside that list.
                        if (position < adapter.data.size && position >= 0) {
                            faceClickAction?.action(adapter.data[position])
                        }
                    }
                }
            }
        } else {
            // Only hides the grid. The previous adapter and its data stay in place.
            mGridView.setVisible(false)
        }
    }
}
