/*
 * Row view that shows one photo and previews GPU filters on it. updateWithItem first loads the
 * file into the ImageView and then reapplies the item's saved filter. To filter, it decodes the
 * file on an IO thread at the view's measured size, caches the result in mInBitmap along with
 * mImagePath, runs GpuFilterUtil on it and shows the output on the main thread. reSetFilter and
 * reSetPhoto store the id and progress in the model, while changeFilterFilterProgress only
 * previews. A filter id of 0 shows the plain image and resets the model.
 */
package com.ss.android.evvidex.publish.view

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bytedance.common.utility.UIUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.model.bean.PhotoFilterModel
import com.ss.android.evvidex.common.util.BitmapUtil
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import platform.http.PageLifecycle
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import unnamed.GpuFilterUtil

@LayoutResource(value = R.layout.item_filter_photo_layout)
class FilterPhotoItemViewHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<PhotoUpImageItem>(itemView) {
    private val mPhotoView: ImageView by bind(itemView, R.id.iv_filter_photo)
    /**
     * Last decoded source bitmap, shared by the filter methods and recycled by FilterPhotoAdapter
     * on detach.
     */
    var mInBitmap: Bitmap? = null
    /**
     * Path that mInBitmap was decoded from, checked before the bitmap is reused.
     */
    private var mImagePath: String? = null
    private var mGPUImageUtil: GpuFilterUtil = GpuFilterUtil(itemView.context)

    companion object {
        @JvmStatic
        public fun make(lifecycle: PageLifecycle, parent: ViewGroup): FilterPhotoItemViewHolder {
            return FilterPhotoItemViewHolder(lifecycle, makeView(FilterPhotoItemViewHolder::class.java, parent))
        }
    }

    override fun init() {
        // With 30 dp per side, a 1080 px wide screen at density 3 gives an item width of 1080 - 90
        // * 2 = 900 px.
        val paddings = UIUtils.dip2Px(itemView.context, 30f).toInt()
        itemView.layoutParams.width = itemView.resources.displayMetrics.widthPixels - paddings * 2
    }

    override fun updateWithItem(item: PhotoUpImageItem) {
        initImageView()
        // An item without a filter model gets a default one, so the call below has an id and a
        // progress to read.
        if (item.filterModel == null) {
            item.filterModel = PhotoFilterModel()
        }
        reSetFilter(item.filterModel.filterId, item.filterModel.filterProgress)
    }

    private fun initImageView() {
        ImageLoaderUtils.displayImage(pageLifecycle, "file://${item?.filePath}", mPhotoView)
    }

    private fun getBitmapFormPath(path: String?, onBitmap: (bitmap: Bitmap?) -> Unit) {
        // The cache is reused only if it is still unrecycled and was decoded for the current
        // item's path. Otherwise the file is decoded again off the main thread.
        if (mInBitmap != null && !mInBitmap!!.isRecycled && mImagePath == item?.filePath) {
            onBitmap(mInBitmap)
            return
        }
        // Decode errors go to IgnoreErrorAction, and in that case onBitmap is not called at all.
        Observable.just(path)
                .map { path: String? ->
                    BitmapUtil.readBitmapFromFileDescriptor(path, itemView.measuredWidth, itemView.measuredHeight)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap ->
                    if (path != item?.filePath) return@subscribe
                    // Reached only if the holder still shows the same file. A result that arrives
                    // after a rebind to another path is dropped and does not touch the cache.
                    mInBitmap = bitmap
                    mImagePath = item?.filePath
                    onBitmap(bitmap)
                }, IgnoreErrorAction.instance, EmptyAction.instance)
    }


    fun reSetPhoto(filterId: Int, filterProgress: Int) {
        // Id 0 means no filter: show the original file and reset the model.
        if (filterId == 0) {
            initImageView()
            item?.filterModel?.reset()
            return
        }

        item?.filePath?.let {
            Observable.just(it)
                    .map {
                        // Unlike getBitmapFormPath, this always decodes anew on the IO thread and
                        // overwrites mInBitmap without checking mImagePath.
                        mInBitmap = BitmapUtil.readBitmapFromFileDescriptor(it, itemView.measuredWidth, itemView.measuredHeight)
                        mInBitmap?.let {
                            mGPUImageUtil.applyFilter(it, filterId, filterProgress, item!!.adjustParams)
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Model fields change only when a filtered bitmap came back. That update
                        // runs on the main thread.
                        it?.let {
                            item?.filterModel?.filterId = filterId
                            item?.filterModel?.filterProgress = filterProgress
                            if (!it.isRecycled) {
                                mPhotoView.setImageBitmap(it)
                            }
                        }
                    }, IgnoreLoadErrorAction.instance, EmptyCompleteAction.instance)
        }
    }

    fun reSetFilter(filterId: Int, filterProgress: Int) {

        if (filterId == 0) {
            initImageView()
            item?.filterModel?.reset()
            return
        }
        // The callback runs on the main thread after a fresh decode, but on a cache hit it runs on
        // the caller's thread.
        getBitmapFormPath(item?.filePath) { bitmap: Bitmap? ->
            if (bitmap != null) {
                // mInBitmap is that same bitmap here, because getBitmapFormPath passes
                // mInBitmap or sets it before calling back.
                mGPUImageUtil.applyFilter(mInBitmap!!, filterId, filterProgress, item?.adjustParams?: ArrayList()).let {
                    if (it != null) {
                        item?.filterModel?.filterId = filterId
                        item?.filterModel?.filterProgress = filterProgress
                        if (!it.isRecycled) {
                            mPhotoView.setImageBitmap(it)
                        }
                    }
                }

            }
        }
    }

    /**
     * 根据参数实时作前端预览，不保存模型
     */
    fun changeFilterFilterProgress(filterId: Int, filterProgress: Int) {
        // This does nothing when the item or its filter model is null. Unlike reSetFilter, an id
        // of 0 goes to applyFilter unchanged and the model is never written.
        item?.filterModel?.filterId?.let {
            getBitmapFormPath(item?.filePath){ bitmap: Bitmap? ->
                if (bitmap != null) {
                    mGPUImageUtil.applyFilter(bitmap, filterId, filterProgress, item!!.adjustParams).let {
                        if (it != null) {
                            if (!it.isRecycled) {
                                mPhotoView.setImageBitmap(it)
                            }
                        }
                    }
                }
            }
        }
    }
}
