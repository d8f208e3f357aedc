/*
 * Shows a full-screen dialog with a three-column grid of device photos and reports one valid pick
 * to a listener. The listener arrives through onReceiveDialogListener. That call first fills the
 * grid from the listener's initData. It then asks for READ_EXTERNAL_STORAGE, and once the
 * permission is granted the listener loads albums and calls back into getAlbumList with this
 * fragment as the receiver. Only the first album bucket is shown. A tapped item must pass a
 * MIME-type check and an aspect-ratio check before the dialog closes and onPicSelected fires.
 */
package com.ss.android.evvidex.publish.controller

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.entity.MediaBucket
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.view.GridDividerItemDecoration
import com.ss.android.evvidex.common.view.explore.HeaderUtils
import com.ss.android.evvidex.publish.model.DynamicCloudPhotoSelectAdapter
import com.ss.android.evvidex.publish.model.PhotoAlbumHelper.GetAlbumList

import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils

import rx.functions.Action1

/**
 * 水彩 选择图片的Fragment
 */
@PageName("water_color_select_photo")
class WaterColorSelectPhotoFragment : BaseDialogFragment(), GetAlbumList {

    /**
     * Assigned in onViewCreated, so getAlbumList touches it only after its activity and
     * isViewValid guard.
     */
    private lateinit var mAdapter: DynamicCloudPhotoSelectAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * Set only in onReceiveDialogListener, and only when the listener implements
     * SelectPicDialogListener.
     */
    var mListener: SelectPicDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dynamic_cloud_select_photo, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivCancel = view.findViewById<ImageView>(R.id.iv_cancel)
        ivCancel?.noDoubleClick(Action1<Void> {
            dismissAllowingStateLoss()
        })
        // Falls back to the application context when the fragment has no activity.
        val context: Context = activity ?: EvviDexApplication.instance()
        val mGridLayoutManager = GridLayoutManager(context, 3)
        // A 1dp gap, used for both the horizontal and vertical divider offsets.
        val dividerOffset = HeaderUtils.dp2px(EvviDexApplication.instance(), 1f)
        recyclerView.addItemDecoration(GridDividerItemDecoration(
                dividerOffset, dividerOffset, resources.getColor(R.color.sezhi_1)))
        recyclerView.layoutManager = mGridLayoutManager
        val adapter = DynamicCloudPhotoSelectAdapter(this)
        recyclerView.setHasFixedSize(true)
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val item = this@WaterColorSelectPhotoFragment.mAdapter.getItem(position)
                val mimeType = item?.mimeType
                // Accepts the item if its MIME type contains any of jpg, jpeg, webp or png. For
                // example, "image/png" passes, while "image/gif", a null type or a null item shows
                // the format toast.
                if (item == null || mimeType == null || !(mimeType.contains("jpg") || mimeType.contains("jpeg") || mimeType.contains("webp") || mimeType.contains("png"))) {
                    ToastUtils.showCenter("图片格式不符合要求，换一张吧～")
                    return
                }
                // Rejects images whose ratio of the two measured dimensions falls outside 1/3 to
                // 3.
                if (!checkImageSize(item.filePath)) {
                    ToastUtils.showCenter("图片大小比例超出限制，换一张吧～")
                    return
                }
                // The dialog is dismissed before the listener is told, so the listener receives
                // the item after dismissal has started.
                dismissAllowingStateLoss()
                this@WaterColorSelectPhotoFragment.mListener?.onPicSelected(item)
            }
        })
        mAdapter = adapter
        recyclerView.adapter = mAdapter
    }

    override fun getAlbumList(list: List<MediaBucket>?) {
        // Results are dropped if the list is null, the fragment is detached or its view is no
        // longer valid.
        if (list == null || activity == null || !isViewValid()) return
        if (list.isNotEmpty()) {
            // Only the first bucket's media list is shown; an empty list or a null mediaList
            // leaves the grid unchanged.
            list[0].mediaList?.let {
                mAdapter.setNewData(MediaBucket.getPhotoUpImageList(it))
            }
        }
    }

    interface SelectPicDialogListener : com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment.BaseDialogListener {
        fun initData(): List<MediaBucket>?
        fun startLoad(onGetAlbumList: GetAlbumList)
        fun onPicSelected(item: PhotoUpImageItem)
    }

    override fun onReceiveDialogListener(listener: com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment.BaseDialogListener) {
        super.onReceiveDialogListener(listener)
        if (listener is SelectPicDialogListener) {
            mListener = listener
            // Cached data from initData is shown right away, before the permission-gated load can
            // return a fresh list.
            getAlbumList(mListener?.initData())
            startLoad()
        }
    }

    override fun onStart() {
        super.onStart()
        // Plays the enter animation each time the fragment starts, provided the view exists.
        view?.let { tryShowAnim(it, true, null) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        view?.let {
            tryShowAnim(it, false, null)
        }
        // Any throwable from the superclass dismissal is logged instead of propagating.
        try {
            super.onDismiss(dialog)
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

    private fun startLoad() {
        mListener?.let {
            // Passing this as the GetAlbumList sends loaded albums back to getAlbumList; if the
            // permission is denied, the grid keeps only what initData supplied.
            mPermissionDelegate.checkAndRequestOnAllGranted(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) { granted -> if (granted) it.startLoad(this) }
        }
    }

    private fun checkImageSize(imagePath: String): Boolean {
        val size = ImageUtils.getImageSize(imagePath, false)
        // If no size is returned, or fewer than two values, the image is accepted.
        if (size != null && size.size >= 2) {
            val ratio = size[0] / size[1].toFloat()
            // Ratios from 1/3 to 3 inclusive pass. For example, 3000 by 1000 gives 3.0 and is
            // accepted, while 3100 by 1000 gives 3.1 and is rejected.
            if (ratio > 3f || ratio < 1f / 3) {
                return false
            }
        }
        return true
    }
}
