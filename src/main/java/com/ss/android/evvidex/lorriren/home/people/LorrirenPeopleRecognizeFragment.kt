/*
 * Shows locally recognized people as a three-column grid of face clusters once storage permission
 * is granted. After the write-storage grant, CellImageLoader's recognition progress is observed,
 * and each successful progress update sets the recognizing flag and reloads the list through
 * doGetListData. That method asks CellImageLoader.loadPeople for people and keeps those with at
 * least three photos. The recognizing flag decides the header text and the empty-state message,
 * and the header view is created lazily on the first update. The subscriptions from both streams
 * are kept so that an earlier people load can be dropped and progress observation ends in
 * onDestroy.
 */
package com.ss.android.evvidex.lorriren.home.people

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.lorriren.cv.domain.people.entity.CvProgress
import cn.lorriren.sdkcv.people.EpPeople
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.fragment.PageName
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.lorriren.home.cloud.CellImageLoader
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import io.reactivex.disposables.Disposable
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.result.IResult
import platform.http.result.SucceedResult

@PageName("cloudalbum_localpeople")
class LorrirenPeopleRecognizeFragment : BaseRecyclerListFragment<Any, BaseViewHolder, LorrirenPeopleRecognizeAdapter>() {

    private var stateTipView: TextView? = null
    private var stateImageView: ImageView? = null
    private var headerCountView: TextView? = null

    private var progressDisposable: Disposable? = null
    private var peopleDisposable: Disposable? = null
    /**
     * The permission callback runs once per requested permission, so this flag makes the loader
     * reset and progress observation start a single time.
     */
    private var storagePermissionRequested: Boolean = false

    // 是否正在识别
    private var recognizing: Boolean = true

    /**
     * Replaced on every load, so each request gets a callback bound to its own isLoadMore value.
     */
    private var loadCallback: ((List<EpPeople>?, IResult) -> Unit)? = null

    private val spanCount = 3
    /**
     * Passed to the loader and applied again in toPeopleItems, so a person with only 2 photos
     * never reaches the grid.
     */
    private val minPeopleCount = 3

    override fun genLayoutManager(): RecyclerView.LayoutManager = createLayoutManager()

    override fun genAdapter(): LorrirenPeopleRecognizeAdapter = createAdapter()

    fun hasDivider(): Boolean = false

    override val pullRefreshEnabled: Boolean get() = true

    override val loadMoreEnabled: Boolean get() = false

    override fun firstLoad() {

    }

    override fun reLoad(topPostId: String, position: String) {

    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        mPermissionDelegate.checkAndRequestOnPermission(
            this,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            { permission: String, granted: Boolean, _: Boolean ->
                if (granted) {
                    // Only the WRITE_EXTERNAL_STORAGE grant starts recognition, so a grant of READ
                    // alone does nothing here.
                    if (!storagePermissionRequested && permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        storagePermissionRequested = true
                        CellImageLoader.reset()
                        CellImageLoader.observeRecognizeProgress(this, progressDisposableCallback, resultCallback)
                    }
                } else {
                    // Any denial, of either permission, shows the empty state and hides the header
                    // count.
                    ToastUtils.show(R.string.lorriren_storage_permission_not_granted, 1)
                    showNoContent()
                    headerCountView?.setVisible(false)
                }
            }
        )
    }

    fun createAdapter(): LorrirenPeopleRecognizeAdapter = LorrirenPeopleRecognizeAdapter(this@LorrirenPeopleRecognizeFragment)

    fun createLayoutManager(): GridLayoutManager = GridLayoutManager(activity, spanCount)

    /**
     * The loader hands back its subscription here so onDestroy can dispose it.
     */
    private val progressDisposableCallback = { disposable: Disposable -> progressDisposable = disposable }
    private val progressCallback: (CvProgress?) -> Unit = { progress ->
        activity?.runOnUiThread {
            progress?.let {
                // recognizing is the inverse of isDone. A null progress skips both this update and
                // the reload.
                recognizing = !it.isDone
                getListData(false)
            }
        }
    }
    /**
     * Failed results are passed on as null progress, so failures leave the flag and the list
     * unchanged.
     */
    private val resultCallback: (CvProgress?, IResult) -> Unit = { progress, result ->
        if (result is SucceedResult) { progressCallback(progress) } else { progressCallback(null) }
    }

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        // Dropping the earlier subscription first means only the newest request can deliver data
        // to handleSuccess.
        peopleDisposable?.dispose()
        // The header counts the unfiltered list, while the grid shows only filtered items. For
        // example, 5 people of whom 2 have fewer than 3 photos gives a header of 5 but 3 cells.
        // handleEnd runs on success and failure alike.
        loadCallback = { list, result -> if (list != null && result is SucceedResult) {
            val items = toPeopleItems(list)
            updateHeader(list.size)
            handleSuccess(isLoadMore, 0, items)
        }
            handleEnd(result)

            peopleDisposable?.dispose()
        }
        CellImageLoader.loadPeople(this, peopleDisposableCallback, minPeopleCount, loadCallback!!)
    }

    // 加载的人物数据
    private fun toPeopleItems(list: List<EpPeople>): List<FaceCluster> = list.filter { it.count >= minPeopleCount }.map {
        FaceCluster(
            it.id,
            it.name,
            it.count,
            it.cover.coverUri
        )
    }

    private val peopleDisposableCallback: (Disposable) -> Unit = { disposable ->
        peopleDisposable = disposable
    }

    override fun addLoadStateView(view: View) {
        activity?.layoutInflater?.let {
            // The same inflated view serves as the fragment's load-state view and as the adapter's
            // empty view, with the publish button hidden.
            it.inflate(R.layout.ever_photo_grid_image_empty, recyclerView, false)
                .apply {
                    findViewById<View>(R.id.ever_photo_empty_tv_goto_publish).setVisible(false)
                    stateImageView = findViewById(R.id.state_img)
                    stateTipView = findViewById(R.id.state_tip)
                    setLoadView(this)
                    mAdapter.emptyView = this
                }
        }
    }

    override fun showNoContent() {
        super.showNoContent()
        // While recognition runs, the tip is cleared and the header with the "recognizing" text
        // stays visible above the empty view. Once recognition is done, the no-people message is
        // shown instead.
        if (recognizing) {
            stateTipView?.text = ""
            updateHeader(0)
            mAdapter.setHeaderAndEmpty(true)
        } else {
            stateTipView?.text = getString(R.string.lorriren_recognize_no_people)
        }
        stateImageView?.setImageResource(
            R.drawable.lorriren_grid_images_empty_icon
        )
    }

    override fun showError() {
        super.showError()
        headerCountView?.setVisible(false)
    }

    override fun showLoading() {
        super.showLoading()
        headerCountView?.setVisible(false)
    }

    override fun loadingFinished() {
        super.loadingFinished()
        headerCountView?.setVisible(true)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only the progress subscription is ended here.
        progressDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    private fun updateHeader(number: Int) {
        if (activity != null) {
            // The header is inflated and added to the adapter once, and only while an activity is
            // attached. Later calls only change its text.
            if (headerCountView == null) {
                headerCountView = activity!!.layoutInflater.inflate(R.layout.layout_ever_people_header, recyclerView, false) as TextView
                mAdapter.addHeaderView(headerCountView)
            }
        }
        // The people count appears only after recognition is done. Until then the same generic
        // "recognizing" text is shown, whatever number is passed.
        headerCountView?.text = if (!recognizing) {
            getString(R.string.ever_recognized_people_as, number)
        } else {
            getString(R.string.ever_recognizing_local_people)
        }
    }
}
