/*
 * Shows a three-column grid of cloud album images under a header, paging through EverAssetModel
 * and switching albums through a drop-down pop-up list. Every list load fetches both the current
 * album's images and the album list. When more than one album comes back, the list goes to the
 * pop-up's adapter and a visible album state event is posted. The fragment registers on EventBus
 * in onCreate and unregisters in onDestroy, and reacts to media deletions and to pop-up show or
 * hide requests. albumId is shared state: AlbumItemClickListener writes it, and loading and the
 * empty-state text read it.
 */
package com.ss.android.evvidex.lorriren.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.lorriren.home.cloud.AblumStateEvent
import com.ss.android.evvidex.lorriren.home.cloud.EverAssetModel
import com.ss.android.evvidex.lorriren.home.cloud.LorrirenImageGridAdapter
import com.ss.android.evvidex.lorriren.home.cloud.MediaDeleteEvent
import com.ss.android.evvidex.lorriren.home.cloud.MediaItem
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity
import de.greenrobot.event.EventBus
import platform.android.extension.setVisible
import platform.http.result.SucceedResult
import com.ss.android.evvidex.publish.view.PhotoAlbumListPopWindow as AlbumPopWindow
import com.ss.android.evvidex.lorriren.home.cloud.AlbumPopWindowEvent as PopShowEvent

@PageName("cloudalbum_evvidex")
class LorrirenCloudImageFragment : BaseRecyclerListFragment<MediaItem, BaseViewHolder, LorrirenImageGridAdapter>() {

    override fun genLayoutManager(): RecyclerView.LayoutManager {
        return createGridLayoutManager()
    }

    override fun genAdapter(): LorrirenImageGridAdapter {
        return createImageAdapter()
    }

    fun createImageAdapter(): LorrirenImageGridAdapter {
        return LorrirenImageGridAdapter(this, ArrayList(), false)
    }

    private var emptyView: View? = null

    private var tipText: TextView? = null

    private var stateImage: ImageView? = null

    private val spanCount: Int = 3

    fun createGridLayoutManager(): GridLayoutManager {
        return GridLayoutManager(activity, spanCount)
    }

    /**
     * Both the first load and load-more reload the album list as well as the images. The pager
     * argument is unused, since loadAlbum forwards only albumId and isLoadMore.
     */
    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        loadAlbum(albumId, isLoadMore)
        loadAlbumList()
    }

    /**
     * Exposes mAdapter so AlbumItemClickListener can clear the grid.
     */
    internal val imageAdapter
        get() = mAdapter

    /**
     * handleSuccess runs only on a SucceedResult, but handleEnd runs for every result. page counts
     * loaded pages for the feed log: a refresh sets it to 1 and each successful load-more adds
     * one, so a refresh followed by two load-mores logs pages 1, 2 and 3.
     */
    internal fun loadAlbum(albumId: Long, isLoadMore: Boolean = false) {
        model?.loadAlbumImages(this, albumId, isLoadMore) { data, result ->
            if (result is SucceedResult) {
                handleSuccess(isLoadMore, 0, data)
                if (isLoadMore) {
                    page += 1
                    LogFacade.feedAction("loadmore", page.toString(), "", pageName, pageRefer)
                } else {
                    page = 1
                    LogFacade.feedAction("refresh", page.toString(), "", pageName, pageRefer)
                }
            }
            handleEnd(result)
        }
    }


    /**
     * This is assigned in initializeView only when the pop-up is an AlbumPopWindow. It must be set
     * before loadAlbumList's callback or an album click reads it.
     */
    internal lateinit var mCloudAlbumAdapter: CloudAlbumAdapter

    private fun loadAlbumList() {
        model?.loadAlbums(this) { data, result ->
            if (result is SucceedResult && data.size > 1) {
                mCloudAlbumAdapter.setList(data)
                mCloudAlbumAdapter.notifyDataSetChanged()
                EventBus.getDefault().post(AblumStateEvent(visible = true))
            }
        }
    }

    /**
     * Starts at the model's default album. showNoContent compares against the same default to
     * choose its message.
     */
    internal var albumId: Long = EverAssetModel.defaultAlbumId()

    override fun reLoad(topPostId: String, position: String) {
        getListData(false)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_ever_cloud_image
    }

    private var page = 1

    override val loadMoreEnabled: Boolean get() {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The pop-up container is added before the base view is built, and initializeView later
        // configures it through mBasePopWindows.
        addPopWindow(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        // Registers the grid adapter with the model. onDestroy compares against this adapter
        // before clearing the current model.
        EverAssetModel.setAdapter(imageAdapter)
        recyclerView.addItemDecoration(GapItemDecoration())
        activity?.layoutInflater?.let {
            imageAdapter.addHeaderView(it.inflate(R.layout.layout_ever_date_image_header, recyclerView, false))
            // Keeps the date header visible while the empty view is shown.
            imageAdapter.setHeaderAndEmpty(true)
        }
        mBasePopWindows?.let {
            it.setPopWindowType (this, 20005, null)
            val popWindow = it.getPopupWindow()
            // The album adapter, click listener and cancel callback are wired only for an
            // AlbumPopWindow.
            if (popWindow is AlbumPopWindow) {
                mCloudAlbumAdapter = CloudAlbumAdapter(this)
                popWindow.setOnItemClickListener(AlbumItemClickListener(it, this))
                popWindow.setPhotoAlbumsAdapter(mCloudAlbumAdapter)
                it.setCancelPopWindowCallBack(CancelPopListener)
            }
        }
        getListData(false)
    }

    override fun addLoadStateView(view: View) {
        if (activity?.layoutInflater != null) {
            // The emptyView field keeps only the go-to-publish button, not the whole inflated
            // layout, so showError and showNoContent toggle only that button.
            val emptyView = activity!!.layoutInflater.inflate(R.layout.ever_photo_grid_image_empty, recyclerView, false)
            this.emptyView = emptyView.findViewById(R.id.ever_photo_empty_tv_goto_publish)
            this.emptyView?.setOnClickListener {
                startPublish()
                ButtonClickLogHelper.clickLorrirenDetailGoRelease(pageName)
            }
            stateImage = emptyView.findViewById(R.id.state_img)
            tipText = emptyView.findViewById(R.id.state_tip)
            this.imageAdapter.emptyView = emptyView
            setLoadView(emptyView)
        }
    }


    /**
     * The deleted media is found by id, and nothing happens if it is absent. After removal, items
     * with the same dateKey are scanned: any item whose type is not 0 stops the scan and keeps the
     * header, otherwise the last type-0 match is removed. Example: with a header at index 4 and
     * the only media at 5 deleted, index 4 is removed.
     */
    fun onEventMainThread(event: MediaDeleteEvent) {
        val adapter = imageAdapter
        val removeIndex = adapter.data.indexOfFirst { it.id == event.id }
        if (removeIndex >= 0) {
            val date = adapter.data[removeIndex].dateKey
            adapter.remove(removeIndex)
            // the date header is removed only when no other media of that date is left
            var hasMediaLeft = false
            var dateRemoveIndex = -1
            val size = adapter.data.size
            for (index in 0 until size) {
                val mediaItem = adapter.data[index]
                if (mediaItem.dateKey == date) {
                    if (mediaItem.type != 0) {
                        hasMediaLeft = true
                        break
                    }
                    dateRemoveIndex = index
                }
            }
            if (!hasMediaLeft && dateRemoveIndex >= 0) {
                adapter.remove(dateRemoveIndex)
            }
        }
    }

    /**
     * A display request shows the pop-up as a drop-down below the tab strip and posts arrow-up,
     * unless the pop-up is already showing. A hide request dismisses it.
     */
    fun onEventMainThread(event: PopShowEvent) {
        if (event.display) {
            if (mBasePopWindows != null && mBasePopWindows.isShowing()) {
                return
            }
            mBasePopWindows.showContainerAsDropDown(tabView)
            EventBus.getDefault().post(AblumStateEvent(AblumStateEvent.ArrowState.UP))
        } else if (!event.display) {
            mBasePopWindows.dismissWindowContainer()
        }
    }

    override fun firstLoad() {
        getListData(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clears the current model only while it still holds this fragment's adapter, so a model
        // tied to another adapter is left alone.
        val current: EverAssetModel? = EverAssetModel.current();
        if (current != null && imageAdapter == current.adapter) {
            EverAssetModel.setCurrent(null)
        }
    }

    /**
     * Back first closes an open pop-up and consumes the press. Otherwise it clears the current
     * model and returns false so back proceeds.
     */
    override fun onBackPressed(): Boolean {
        return if (mBasePopWindows != null && mBasePopWindows.isShowing) {
            mBasePopWindows?.dismissWindowContainer()
            true
        } else {
            EverAssetModel.setCurrent(null)
            false
        }
    }

    override fun showError() {
        super.showError()
        emptyView?.setVisible(false)
    }


    override fun showNoContent() {
        super.showNoContent()
        stateImage?.setImageResource(R.drawable.lorriren_grid_images_empty_icon)
        // The default album shows the publish button with the sync tip. Other albums hide it and
        // show the web tip.
        if (albumId == EverAssetModel.defaultAlbumId()) {
            tipText?.text = getString(R.string.publish_work_will_sync_to_lorriren)
            emptyView?.setVisible(true)
        } else {
            tipText?.text = getString(R.string.publish_work_to_evvidex_web)
            emptyView?.setVisible(false)
        }
    }

    /**
     * Opens the publish screen with a slide-from-bottom transition, logs the entry and then
     * finishes the host activity.
     */
    private fun startPublish() {
        activity?.let {
            val intent = PhotoPublishStartActivity.makeIntent(pageName, referContentId = referContentId)
            startActivity(intent)
            it.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            PublishLogHelper.enterRelease(pageName, "photo", 0, false)
            it.finish()
        }
    }

    /**
     * Captures EverAssetModel.current() at first use and keeps it. If that is null, loadAlbum and
     * loadAlbumList do nothing.
     */
    private val model: EverAssetModel? by lazy {  EverAssetModel.current() }

    /**
     * Looked up once in the activity. It serves as the anchor for the album drop-down.
     */
    private val tabView: View? by lazy { activity?.findViewById<View>(R.id.ever_home_tab_pst_tab_strip) }
}
