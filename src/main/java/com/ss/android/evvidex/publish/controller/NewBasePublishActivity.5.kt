package com.ss.android.evvidex.publish.controller

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.livePhoto.MotionPhotoActivity
import com.ss.android.evvidex.location.LocationUtils
import com.ss.android.evvidex.location.SearchPoiActivity
import com.ss.android.evvidex.photomovie.controller.BaseMusicPlayActivity
import com.ss.android.evvidex.publish.model.BlogTagEditManager
import com.ss.android.evvidex.publish.model.CategoryEntity
import com.ss.android.evvidex.publish.model.PublishPhotoListAdapter
import com.ss.android.evvidex.publish.view.NewPublishFooterView
import com.ss.android.evvidex.publish.view.PhotoPublishRichTitleView
import com.ss.android.evvidex.publish.view.PublishPhotoViewHolder
import com.ss.android.evvidex.util.WeakHandler
import platform.android.util.ToastUtils

abstract class NewBasePublishActivity : BaseMusicPlayActivity(), PopWindowContainerView.Callback,
        WeakHandler.IHandler {


    companion object {
        /**
         * Results are matched against this code when the POI search returns.
         */
        private const val REQUEST_LOCATION_POI = 24
    }

    var mPhotoSelectedPram: PhotoSelectedPram? = null
    private var mFooterView: NewPublishFooterView? = null
    private var mHeaderView: PhotoPublishRichTitleView? = null
    private var mAdapter: PublishPhotoListAdapter? = null
    private lateinit var mRecyclerView: androidx.recyclerview.widget.RecyclerView
    private var mPopContainerView: PopWindowContainerView? = null
    private lateinit var mCategoryAdapter: CategoryAdapter
    private lateinit var mCurrentCategory: CategoryEntity

    private val mTagManager: BlogTagEditManager = BlogTagEditManager()


    fun setSelectCategoryContent() {
        // If there is no footer, the current category is not updated either. mCategoryAdapter must
        // already be initialised.
        if (mFooterView != null) {
            mCurrentCategory = mCategoryAdapter.currentSelectContent
            // A category with id 0 and non-empty custom text shows the custom text. Every other
            // category shows its name.
            mFooterView!!.mSelectCategoryView.setContent(if (mCurrentCategory.id == 0 && mCurrentCategory.custom.isNotEmpty()) {
                mCurrentCategory.custom
            } else {
                mCurrentCategory.name
            })
        }
    }


    private fun startPoiActivityForResult() {

        // Location services are checked first. When they are off, a toast is shown and no
        // permission is requested.
        if (!LocationUtils.isLocationEnabled(this)) {
            ToastUtils.show("请打开设备的位置信息开关后再尝试使用！")
            return
        }

        mPermissionDelegate.doubleRequestPermission(
                this,
                LocationUtils.LOCATION_PERMISSIONS,
                this.resources.getString(R.string.search_poi_location_permission_hint),
                { isGranted: Boolean ->
                    ButtonClickLogHelper.clickLocationPermission(if (isGranted) "allow" else "not_allow")
                    if (isGranted) {
                        val intent = Intent(this, SearchPoiActivity::class.java)
                        startActivityForResult(intent, REQUEST_LOCATION_POI)
                    }
                },
                { },
                { })

    }


    private fun initAdapter() {
        // The adapter is created only when parameters exist. Without them nothing below is wired
        // up, and the list stays empty.
        if (mPhotoSelectedPram != null) {
            mAdapter = PublishPhotoListAdapter(this, mPhotoSelectedPram!!.selectPhotoList)
        }
        if (mAdapter != null) {
            mAdapter!!.addHeaderView(mHeaderView)
            mAdapter!!.addFooterView(mFooterView)
            // The callback must be attached to the RecyclerView through the helper before
            // enableDragItem, which drives drags through that helper.
            val callback = mAdapter!!.StickyItemDragAndSwipeCallback(mAdapter!!)
            val itemTouchHelper = ItemTouchHelper(callback)
            itemTouchHelper.attachToRecyclerView(mRecyclerView)
            callback.setSwipeMoveFlags(48)
            mAdapter!!.enableDragItem(itemTouchHelper)
            mRecyclerView.adapter = mAdapter
            mAdapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {


                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                    val item = adapter.getItem(position)
                    if (item is PhotoUpImageItem) {
                        mPhotoSelectedPram?.from = if (isEdit) "photo_blog_edit" else "photo_blog_create"

                        // A photo with neither a file id nor an upload id opens the add-photo
                        // screen. Any other photo opens the live-photo or photo editor.
                        if (item.fileId.isNullOrEmpty() && item.fileUploadId.isNullOrEmpty()) {
                            if (mPhotoSelectedPram != null) {
                                // The list is copied back from the adapter, so a drag reorder is
                                // carried to the add-photo screen.
                                mPhotoSelectedPram!!.selectPhotoList = mAdapter?.itemList
                                val bundle = LocalPhotoAddActivity.newBundle(this@NewBasePublishActivity, mPhotoSelectedPram!!)
                                val intent = LocalPhotoAddActivity.makeIntent(this@NewBasePublishActivity, bundle)
                                startActivity(intent)
                                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                                PublishLogHelper.clickAddPhoto(isEdit)
                            }

                        } else {
                            // A new PhotoSelectedPram is built so the editor's position and list
                            // do not overwrite this page's own parameters. Only the background,
                            // watermark and name lists are copied across.
                            val photoSelectedPram = PhotoSelectedPram()
                            photoSelectedPram.from = mPhotoSelectedPram?.from
                            photoSelectedPram.position = position
                            photoSelectedPram.selectPhotoList = mAdapter?.itemList
                            mPhotoSelectedPram?.let {
                                photoSelectedPram.tccBgList = it.tccBgList
                                photoSelectedPram.tccWaterMarkList = it.tccWaterMarkList
                                photoSelectedPram.evvidexChaoName = it.evvidexChaoName
                            }

                            if (mPhotoSelectedPram?.isLivePhoto == true) {
                                photoSelectedPram.isLivePhoto = true
                                val intent = MotionPhotoActivity.makeIntent(this@NewBasePublishActivity, photoSelectedPram, isEdit)
                                startActivity(intent)
                                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                            } else {
                                IntentUtils.startPhotoEditActivity(this@NewBasePublishActivity, photoSelectedPram, this@NewBasePublishActivity.pageName)
                                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                            }
                        }
                    }
                }
            }
            mAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                    if (view != null && view.id == R.id.photo_close) {
                        // An index outside selectPhotoList is ignored.
                        if (i >= 0 && (mPhotoSelectedPram?.selectPhotoList?.size
                                        ?: 0) > i) {
                            val photoUpImageItem = mPhotoSelectedPram?.selectPhotoList?.get(i)
                            if (photoUpImageItem != null) {
                                if (photoUpImageItem.useFilterTemplate()) {
                                    // only the first photo using a filter template carries the filter tags
                                    var hasFilterPosition = -1
                                    mPhotoSelectedPram?.selectPhotoList?.apply {
                                        for ((index, item) in this.withIndex()) {
                                            if (item.useFilterTemplate()) {
                                                hasFilterPosition = index
                                                break
                                            }
                                        }
                                    }

                                    // Only the first photo that uses a filter template carries the
                                    // filter tags, so deleting any later filter photo leaves the
                                    // tags alone.
                                    if (hasFilterPosition == i) {
                                        // The tag is the filter name followed by the "滤镜" suffix,
                                        // matching the name under which it was selected.
                                        val removeFilterTagName = "${photoUpImageItem.filterModel?.filterName
                                                ?: ""}滤镜"
                                        val oldFilterTagName = getFilterTagName(photoUpImageItem)
                                        // True only when the photo has a filter name and that tag
                                        // is currently selected. Otherwise the user's tag list is
                                        // not touched.
                                        val hasRemovedFilter = photoUpImageItem.filterModel?.filterName.let {
                                            !it.isNullOrEmpty() && mTagManager.currentSelectTags.contains(removeFilterTagName)
                                        }

                                        if (hasRemovedFilter) {
                                            mTagManager.removeTagByUser(removeFilterTagName)
                                            // The name from getFilterTagName is removed together
                                            // with the suffixed tag, and only when the suffixed
                                            // tag was actually selected.
                                            if (!oldFilterTagName.isNullOrEmpty()) {
                                                mTagManager.removeTagByUser(oldFilterTagName)
                                            }
                                        }

                                        // The photo is removed before addFilterTopics runs, so the
                                        // filter tags are rebuilt from the remaining list, where
                                        // another photo may now be the first filter photo.
                                        removeUnSelectedItem(i)
                                        if (hasRemovedFilter) {
                                            mPhotoSelectedPram?.selectPhotoList?.let { it1 ->
                                                addFilterTopics(it1)
                                            }
                                        }
                                        // Runs whenever the first filter photo is deleted, even if
                                        // no tag was removed.
                                        updateSelectTag()

                                    } else {
                                        removeUnSelectedItem(i)
                                    }
                                } else {
                                    removeUnSelectedItem(i)
                                }
                            }
                        }
                    }
                }

            })
            mAdapter!!.setOnItemDragListener(object : OnItemDragListener {
                override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    // The highlight is turned on at drag start and off at drag end. The reorder is
                    // logged only at the end.
                    if (viewHolder is PublishPhotoViewHolder) {
                        viewHolder.selectedItem(true)

                    }
                }

                override fun onItemDragMoving(viewHolder: RecyclerView.ViewHolder?, pos: Int, viewHolder1: RecyclerView.ViewHolder?, pos1: Int) {

                }

                override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    if (viewHolder is PublishPhotoViewHolder) {
                        viewHolder.selectedItem(false)
                        PublishLogHelper.clickChangePhoto(isEdit)
                    }
                }

            })
        }
    }


    private fun initPopUpWindow() {
        mPopContainerView = PopWindowContainerView(this)
        mPopContainerView?.let {
            it.setCallBack(this)
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The container is added over the whole window content with MATCH_PARENT in both
            // directions.
            window.addContentView(mPopContainerView, layoutParams)
        }
    }
}
