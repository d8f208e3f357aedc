/*
 * Shows a full-screen dialog that lists the photos of the first album bucket in a three-column
 * grid and hands the tapped image to a listener. The host passes a SelectPicDialogListener through
 * onReceiveDialogListener. Its initData fills the grid at once. Once read-storage permission is
 * granted, its startLoad is asked to load albums and report back through getAlbumList, which
 * replaces the adapter data. A tap is accepted only for jpg, jpeg, webp or png mime types whose
 * aspect ratio passes checkImageSize; an accepted tap dismisses the dialog and calls
 * onPicSelected, and any other tap shows a toast.
 */
package com.ss.android.evvidex.publish.controller

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.ss.android.evvidex.publish.model.PhotoAlbumHelper

import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils

import rx.functions.Action1

@PageName("dynamic_cloud_select_photo")
class DynamicCloudSelectPhotoFragment : BaseDialogFragment(), PhotoAlbumHelper.GetAlbumList {
    /**
     * Assigned in onViewCreated; the click handler and getAlbumList both read it.
     */
    private lateinit var mAdapter: DynamicCloudPhotoSelectAdapter
    private lateinit var recyclerView: RecyclerView
    var mListener: SelectPicDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(0, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_dynamic_cloud_select_photo, container, false)
        recyclerView = root.findViewById(R.id.recycler_view)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cancel: ImageView? = view.findViewById(R.id.iv_cancel)
        cancel?.apply {
            noDoubleClick(Action1<Void> { dismissAllowingStateLoss() })
        }
        // Falls back to the application context when the fragment is not attached.
        val manager = GridLayoutManager(activity ?: EvviDexApplication.instance(), 3)
        val marginLeft = HeaderUtils.dp2px(EvviDexApplication.instance(), 1.0f)
        recyclerView.addItemDecoration(
                GridDividerItemDecoration(
                        marginLeft,
                        marginLeft,
                        resources.getColor(R.color.sezhi_1)
                )
        )
        recyclerView.layoutManager = manager
        val adapter = DynamicCloudPhotoSelectAdapter(this)
        recyclerView.setHasFixedSize(true)
        // The handler reads mAdapter, which is assigned below before any click can arrive.
        adapter.onItemChildClickListener =
                BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
                    val item: PhotoUpImageItem? = mAdapter.getItem(position)
                    // A null item or null mimeType makes this false and falls to the format toast;
                    // matching is by substring, so "image/jpeg" passes.
                    if (item?.mimeType?.let {
                                it.contains("jpg") ||
                                        it.contains("jpeg") ||
                                        it.contains("webp") ||
                                        it.contains("png")
                            } == true) {
                        if (!checkImageSize(item.filePath)) {
                            ToastUtils.showCenter("图片大小比例超出限制，换一张吧～")
                            return@OnItemChildClickListener
                        }
                        // The dialog is dismissed before the listener is told, so the listener
                        // runs with the dialog already closing.
                        dismissAllowingStateLoss()
                        mListener?.onPicSelected(item)
                    } else {
                        ToastUtils.showCenter("图片格式不符合要求，换一张吧～")
                    }
                }
        mAdapter = adapter
        recyclerView.adapter = mAdapter
    }

    /**
     * Only the first bucket is used, and entries that are not PhotoUpImageItem are dropped. A null
     * or empty list, a detached fragment, an invalid view or a null mediaList leaves the grid
     * unchanged.
     */
    override fun getAlbumList(list: List<MediaBucket>?) {
        list?.apply {
            if (activity != null && isViewValid && !this.isEmpty()) {
                this[0].mediaList?.apply {
                    val result = ArrayList<PhotoUpImageItem>()
                    this.forEach {
                        if (it is PhotoUpImageItem) {
                            result.add(it)
                        }
                    }
                    mAdapter.setNewData(result)
                }
            }
        }
    }

    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener) {
        super.onReceiveDialogListener(listener)
        if (listener is SelectPicDialogListener) {
            mListener = listener
            // Cached data is shown right away; startLoad may later replace it through
            // getAlbumList.
            getAlbumList(listener.initData())
            startLoad()
        }
    }

    override fun onStart() {
        super.onStart()
        view?.apply {
            tryShowAnim(this, true, null)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        view?.apply {
            // The exit animation starts before super.onDismiss tears the dialog down.
            tryShowAnim(this, false, null)
        }
        try {
            super.onDismiss(dialog)
        }catch (t: Throwable) {
            LogcatUtils.logException(t)
        }
    }

    interface SelectPicDialogListener : BaseDialogFragment.BaseDialogListener {
        fun startLoad(onGetAlbumList: PhotoAlbumHelper.GetAlbumList)
        fun initData(): List<MediaBucket>?
        fun onPicSelected(item: PhotoUpImageItem)
    }

    private fun startLoad() {
        mListener?.apply {
            // The listener's load runs only when every requested permission is granted; on refusal
            // nothing loads and the grid keeps the initData content.
            mPermissionDelegate.checkAndRequestOnAllGranted(this@DynamicCloudSelectPhotoFragment, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            ) { ret ->
                if (ret) {
                    this.startLoad(this@DynamicCloudSelectPhotoFragment)
                }
            }
        }
    }

    // Rejects images whose width/height ratio is beyond 3:1 in either direction
    private fun checkImageSize(imagePath: String): Boolean {
        val imageInfo: IntArray? = ImageUtils.getImageSize(imagePath, false)
        if (imageInfo != null && imageInfo.size >= 2) {
            // Width over height, e.g. 1200x300 gives 4 and is rejected, 300x1000 gives 0.3 and is
            // rejected, 800x600 gives 1.33 and passes; if size lookup fails, the image is
            // accepted.
            val ratio: Float = imageInfo[0].toFloat() / imageInfo[1]
            if (ratio > 3 || ratio < 1 / 3f) {
                return false
            }
        }
        return true
    }
}
