/*
 * Lets the user pick local media from albums, either as a full-screen dialog or as a plain
 * fragment. Once the views are set up, loadData fills a drop-down album list and starts a video
 * loader, a photo album helper, or both, depending on mMediaType. Each loader's callback stores
 * its buckets, sets its done flag and calls showData. showData merges photo and video buckets,
 * orders them and passes them to the album adapter, then reselects the remembered album through
 * setCurrentAlbum, which hands that album's items to the subclass's onSelectPhotoAlbum. showNoData
 * shows the empty state only after every loader the media type needs has reported.
 */
package com.ss.android.evvidex.publish.controller

import android.Manifest
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseBackPressedInterface
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.entity.MediaBucket
import com.ss.android.evvidex.common.entity.MediaItem
import com.ss.android.evvidex.common.entity.OnGetVideoListListener
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.publish.model.PhotoAlbumAdapter
import com.ss.android.evvidex.publish.model.PhotoAlbumHelper
import com.ss.android.evvidex.publish.model.VideoLoaderHelper
import com.ss.android.evvidex.publish.view.PhotoAlbumListPopWindow

import platform.android.extension.bind
import platform.android.extension.setVisible

abstract class BaseLocalPhotoFragment : BaseDialogFragment(), BaseBackPressedInterface, PopWindowContainerView.Callback, PhotoAlbumHelper.GetAlbumList {
    private lateinit var mLeftBtn: View
    private lateinit var mTitleTextView: TextView
    private lateinit var mContentView: RelativeLayout

    /**
     * Taken from the popup in loadData; stays null when the popup is not a
     * PhotoAlbumListPopWindow, and then album list and selection updates are skipped.
     */
    private var mPhotoAlbumsAdapter: PhotoAlbumAdapter? = null
    var mFilterId : String? = null
    var mFilterName : String = ""

    /**
     * Read in loadData for comment mode and minimum image width and height, so it must be set
     * before initializeView runs (for example in beforeLoadData); when null, comment mode is false
     * and both limits are -1.
     */
    var mPhotoSelectedPram: PhotoSelectedPram? = null

    private var photoAlbumHelper: PhotoAlbumHelper? = null
    private var videoLoaderHelper: VideoLoaderHelper? = null

    /**
     * Stored only if the view exists and the activity is attached when the album callback arrives;
     * otherwise the delivered list is dropped.
     */
    private var mAlbumList: List<MediaBucket>? = null
    internal var mVideoBucketList: List<MediaBucket>? = null

    private var mOnGetVideoListListener: OnGetVideoListListener? = null

    /**
     * These flags record that a loader has reported, even when its list was not stored; showNoData
     * waits on them before it judges emptiness.
     */
    private var albumDataGet: Boolean = false
    internal var videoDataGet: Boolean = false

    protected val ALL_VIDEO_NAME = "所有视频"
    /**
     * Name of the selected bucket; showSortedData matches on it to reselect the same album after a
     * reload; null before the first selection.
     */
    protected var mCurrentBucketName: String? = null
    protected var mPopContainerView: PopWindowContainerView? = null
    /**
     * One of the TYPE_ constants below; the default 1 is TYPE_MEDIA_ALL, which runs both the video
     * and the photo loader.
     */
    protected var mMediaType: Int = 1
    private var mMediaList: ArrayList<MediaItem> = ArrayList()

    /**
     * Set from the "tc_dialog" argument; switches the style, the close behaviour, the background
     * and the show and dismiss animations.
     */
    protected var isDialog : Boolean = false

    private val mLoadStateView: View? by bind(R.id.load_state_view)

    companion object {
        @JvmField
        val TYPE_MEDIA_ALL = 1
        @JvmField
        val TYPE_PHOTO_ONLY = 2
        @JvmField
        val TYPE_VIDEO_ONLY = 3

        @JvmStatic
        fun genMediaItemComparator(): Comparator<MediaItem> {
            return Comparator {
                item, other ->
                    if (item.modifiedTime > other.modifiedTime) {
                        -1
                    } else if (item.modifiedTime == other.modifiedTime) {
                        item.filePath?.compareTo(other.filePath ?: "") ?: 0
                    } else {
                        1
                    }
            }
        }
    }

    /**
     * Receives a fresh copy of the chosen bucket's items, or an empty list when there is no
     * bucket.
     */
    abstract fun onSelectPhotoAlbum(selectList: ArrayList<MediaItem>)

    abstract fun clickRightBtn()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_local_photo,container,false)
    }

    /**
     * setStyle must run before the dialog is created, so the full-screen dialog style is applied
     * here while the arguments are parsed.
     */
    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        isDialog = args?.getBoolean("tc_dialog",false)?:false
        if (isDialog){
            setStyle(DialogFragment.STYLE_NORMAL
                    , R.style.Dialog_FullScreen)
        }
    }

    /**
     * The popup container is built before loadData because loadData sets it up; beforeLoadData
     * runs after the views exist and before loading starts.
     */
    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)

        setLoadView(mLoadStateView)

        mContentView = view.findViewById(R.id.content)
        mTitleTextView = view.findViewById(R.id.title)
        val heardView: RelativeLayout = view.findViewById(R.id.hearder)
        mTitleTextView.setOnClickListener {
            mPopContainerView?.showContainerAsDropDown(heardView)
        }

        mLeftBtn = view.findViewById(R.id.left_btn)
        // Closes the dialog in dialog mode; otherwise it leaves through the activity's back
        // handling.
        mLeftBtn.setOnClickListener {
            if (isDialog){
                dismissAllowingStateLoss()
            }else{
                activity?.onBackPressed()
            }
        }

        // Added over the whole content area so the album drop-down can cover it.
        mPopContainerView = PopWindowContainerView(activity)
        mPopContainerView?.let ({
            val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            mContentView.addView(it, params)
        })

        // In dialog mode the fake status bar is hidden, the root gets rounded corners and the
        // window background is made transparent.
        if (isDialog){
            val fakeStatusBar: View = view.findViewById(R.id.fake_status_bar)
            fakeStatusBar.setVisible(false)
            view.findViewById<View>(R.id.root_view_local_photo_fragment).setBackgroundResource(R.drawable.bg_white_round_corner_radius_6)
            val hearderView = view.findViewById<View>(R.id.hearder)
            hearderView.background = null
            dialog?.window?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))
        }

       beforeLoadData(view,bundle)

        loadData()
    }

    open fun beforeLoadData(view: View, bundle: Bundle?){}

    private fun isMediaAll(): Boolean {
        return mMediaType == TYPE_MEDIA_ALL
    }

    private fun isPhotoOnly() : Boolean {
        return mMediaType == TYPE_PHOTO_ONLY
    }

    private fun isVideoOnly(): Boolean {
        return mMediaType == TYPE_VIDEO_ONLY
    }

    private fun loadData() {
        mPopContainerView?.setPopWindowType(this, 20005, null)
        mPopContainerView?.popupWindow?.setOnDismissListener {
            mPopContainerView?.dismissWindowContainer()
        }

        val pw: PopupWindow? = mPopContainerView?.popupWindow
        if (pw is PhotoAlbumListPopWindow) {
            // Clicks pass refresh=false, so choosing the album that is already selected only
            // closes the popup.
            pw.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
                mPhotoAlbumsAdapter?.let {
                    setCurrentAlbum(false,position,mPhotoAlbumsAdapter?.getItem(position))
                }
            })
            mPhotoAlbumsAdapter = pw.photoAlbumsAdapter as? PhotoAlbumAdapter
        }

        activity?.let {
            activity->
            if (!isPhotoOnly()) {
                val listener = object: OnGetVideoListListener(activity){
                    override fun onGetVideoList(videoBucketList: List<MediaBucket>) {
                        mVideoBucketList = videoBucketList
                        videoDataGet = true

                        if (isViewCreated && getActivity() != null) {
                            showData()
                        }
                    }
                }
                mOnGetVideoListListener = listener

                videoLoaderHelper = VideoLoaderHelper(ALL_VIDEO_NAME,listener)
                videoLoaderHelper?.execute()
            }

            if (!isVideoOnly()) {
                val helper: PhotoAlbumHelper
                // A helper shared through the activity has its filters overwritten with this
                // fragment's values. If it has already loaded, curList is delivered at once and
                // getAlbumList runs before loadData returns; otherwise the helper is executed.
                if (activity is IPhotoAlbumHolder) {
                    helper = (activity as IPhotoAlbumHolder).getPhotoAlbumHelper()
                    helper.commentMode = mPhotoSelectedPram?.commentMode?:false
                    helper.filterMinWidth = mPhotoSelectedPram?.filterMinImageWidth?:-1
                    helper.filterMinHeight = mPhotoSelectedPram?.filterMinImageHeight?:-1
                    helper.addGetAlbumList(this, this)
                    if (helper.loadSuccess) {
                        getAlbumList(helper.curList)
                    } else {
                        helper.execute()
                    }
                } else {
                    // Without a shared holder, a new helper is initialised with the activity
                    // before it is registered and executed.
                    helper = PhotoAlbumHelper()
                    helper.commentMode = mPhotoSelectedPram?.commentMode?:false
                    helper.filterMinWidth = mPhotoSelectedPram?.filterMinImageWidth?:-1
                    helper.filterMinHeight = mPhotoSelectedPram?.filterMinImageHeight?:-1
                    helper.init(activity)
                    helper.addGetAlbumList(this, this)
                    helper.execute()
                }

                photoAlbumHelper = helper
            }
        }
    }

    override fun getAlbumList(albumList: List<MediaBucket>?) {
        albumDataGet = true
        LogcatUtils.e("getAlbumList ${isViewCreated} ${activity != null}")
        if (isViewCreated && getActivity() != null) {
            mAlbumList = albumList
            showData()
        }
    }

    /**
     * showNoData runs first so the empty or loaded state follows the flags as they are now, before
     * the list is rebuilt.
     */
    internal fun showData() {
        showNoData()

        val mList: ArrayList<MediaBucket> = ArrayList()
        var allImage: MediaBucket? = null

        var allMediaBucket : MediaBucket? = null
        var allVideoBucket : MediaBucket? = null

        // The combined bucket exists only in all-media mode; it collects the items of the first
        // photo bucket and of the first video bucket.
        if (isMediaAll()) {
            allImage = MediaBucket()
            allImage.bucketName = "图片/视频"
            allImage.mediaList = ArrayList()
        }

        if (!isVideoOnly()) {
            mAlbumList?.let({
                mList.addAll(it)
                if (it.isNotEmpty()) {
                    // The first bucket of each list is treated as that list's all-items bucket and
                    // is pinned near the top later.
                    allMediaBucket = it[0]
                    allImage?.mediaList?.addAll(it[0].mediaList)
                }
            })
        }

        if (!isPhotoOnly()) {
            mVideoBucketList?.let({
                if (it.isNotEmpty()) {
                    allVideoBucket = it[0]
                    allImage?.mediaList?.addAll(it[0].mediaList)
                }
                // The merge uses MediaBucket equality through contains and indexOf; a matched
                // photo bucket keeps its non-video items and takes the video bucket's items.
                if (mList.size == 0) {
                    mList.addAll(it)
                } else {
                    // a bucket found in both lists drops its old video items and takes the ones from the video bucket
                    for (item in it) {
                        if (!mList.contains(item)) {
                            mList.add(item)
                            continue
                        }
                        val allVideoList = item.mediaList
                        val mediaList = mList[mList.indexOf(item)].mediaList
                        mediaList.removeAll { it.isVideo() }
                        mediaList.addAll(allVideoList)
                    }
                }
            })
        } else {
            // In photo-only mode, video items are stripped from every photo bucket.
            for (m in mList) {
                m.mediaList.removeAll { it.isVideo() }
            }
        }

        // Final order is the combined bucket, the first photo bucket, the first video bucket, then
        // the rest by name. Example with photo [P, Camera] and video [V, Camera]: mList becomes
        // [P, Camera(merged), V], P and V are removed, and sortList is [combined, P, V, Camera].
        var sortList: ArrayList<MediaBucket> = ArrayList()

        allImage?.let {
            sortList.add(allImage!!)
        }

        allMediaBucket?.let {
            sortList.add(allMediaBucket!!)
        }

        allVideoBucket?.let {
            sortList.add(allVideoBucket!!)
        }

        // Pinned buckets are removed from mList so they are not listed twice.
        allVideoBucket?.let {
            mList.remove(it)
        }

        allMediaBucket?.let {
            mList.remove(it)
        }

        // compareValues handles null bucket names by sorting them first.
        sortList.addAll(mList.sortedWith(Comparator { left, right ->
            compareValues(left.bucketName, right.bucketName)
        }))

        val start = System.currentTimeMillis()
        val mediaItemComparator = genMediaItemComparator()

        // Each bucket with more than one item gets a new list sorted newest first.
        sortList.forEach { it ->
            if (it.mediaList.size > 1) {
                it.mediaList =  ArrayList(it.mediaList.sortedWith(mediaItemComparator))
            }
        }
        LogcatUtils.e("media sortList usedTime ${(System.currentTimeMillis() - start)}ms")

        // A named empty bucket is added so the title and adapter still have an entry when nothing
        // was found, except in video-only mode.
        if (sortList.isEmpty() && !isVideoOnly()) {
            val allImageNull = MediaBucket().apply {
                bucketName = "所有照片"
                mediaList = ArrayList()
            }
            sortList.add(allImageNull)
        }

        showSortedData(sortList)
    }

    override fun onResume() {
        super.onResume()
        showNoData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        showNoData()
    }

    /**
     * Acts only when the fragment is visible, active and has its view. In photo-only or video-only
     * mode a null list counts as not empty; in all-media mode the empty state needs both lists to
     * be empty.
     */
    private fun showNoData() {
        if (userVisibleHint && isActive && isViewCreated) {
            if (isPhotoOnly() && albumDataGet) {
                setEmptyViewVisibility(mAlbumList?.isEmpty()?:false,"本地未发现图片文件，无法选择图片上传")
            } else if (isVideoOnly() && videoDataGet) {
                setEmptyViewVisibility(mVideoBucketList?.isEmpty()?:false,"本地未发现视频文件，无法选择视频上传")
            } else if (isMediaAll() && videoDataGet && albumDataGet) {
                if ((mAlbumList?.isEmpty() == true) && mVideoBucketList?.isEmpty() == true) {
                    setEmptyViewVisibility(true,"本地未发现媒体文件，无法选择上传")
                } else {
                    setEmptyViewVisibility(false,"本地未发现媒体文件，无法选择上传")
                }
            }
        }
    }

    /**
     * Passing false ends the loading state instead of showing the empty message.
     */
    private fun setEmptyViewVisibility(isToVisible:Boolean,emptyText: String) {
        if (isToVisible) {
            mLoadStateManager?.showNoContent(emptyText)
        }else{
            loadingFinished()
        }
    }

    /**
     * Reselects the album whose name matches mCurrentBucketName and falls back to index 0; an
     * empty list passes a null bucket.
     */
    private fun showSortedData(sortedMediaList: java.util.ArrayList<MediaBucket>) {
        mPhotoAlbumsAdapter?.setList(sortedMediaList)

        var temCurrentBucketName = if (mCurrentBucketName == null) "" else mCurrentBucketName ?: ""
        var curTemCurrentPosition: Int = 0

        for ((index, mediaBucket) in sortedMediaList.withIndex()) {
            if (mediaBucket.bucketName == temCurrentBucketName) {
                curTemCurrentPosition = index
                break
            }
        }

        setCurrentAlbum(true,curTemCurrentPosition, sortedMediaList.let {
            if (it.size > curTemCurrentPosition) it[curTemCurrentPosition] else null
        })
    }

    /**
     * refresh=true (after a reload) always reapplies the bucket, even one with the same name, and
     * leaves the popup as it is. refresh=false (a user click) closes the popup and returns early
     * when the bucket is null or already selected, and otherwise closes it after applying the new
     * one.
     */
    protected open fun setCurrentAlbum(refresh:Boolean, position: Int, mediaBucket: MediaBucket?) {
        val STATE_DEFAULT = 0
        val STATE_REFRESH = 1

        val iState = if (refresh) STATE_REFRESH else STATE_DEFAULT

        if (iState == STATE_DEFAULT) {
            if (mediaBucket == null || mCurrentBucketName == mediaBucket.bucketName) {
                mPopContainerView?.dismissWindowContainer()
                return
            }
        }

        if (mediaBucket == null) {
            mMediaList = ArrayList()
            onSelectPhotoAlbum(mMediaList)
        } else {
            mCurrentBucketName = mediaBucket.bucketName
            mTitleTextView.text = mCurrentBucketName
            mMediaList = ArrayList(mediaBucket.mediaList)
            onSelectPhotoAlbum(mMediaList)

            mPhotoAlbumsAdapter?.setCurrentItem(position)

            if (iState == STATE_DEFAULT) {
                mPopContainerView?.dismissWindowContainer()
            }
        }
    }

    fun dismissPopupWindow() {
        mPopContainerView?.dismissWindowContainer()
    }

    /**
     * The back press is consumed only to close a popup that is showing; otherwise false lets the
     * caller handle it.
     */
    override fun onBackPressed(): Boolean {
        mPopContainerView?.let {
            if (it.isShowing) {
                it.dismissPopupWindow()
                return true
            }
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops thumbnail generation once the views that would show the thumbnails are gone.
        GenThumbImageManager.getInstance().stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoLoaderHelper?.onDestroy()
    }

    /**
     * Read and write access to external storage are both requested so local media can be read.
     */
    override fun necessaryPermissions(): Array<out String> {
        return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }


    override fun onStart() {
        super.onStart()
        // In dialog mode, plays the enter animation on the root view each time the fragment
        // starts.
        if (isDialog){
            view?.let {
                tryShowAnim(it,true,null)
            }
        }
    }

    /**
     * The exit animation starts before the dialog is dismissed; any exception thrown by the parent
     * dismissal is logged instead of being passed on.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (isDialog){
            view?.let {
                tryShowAnim(it,false,null)
            }
        }
        try{
            super.onDismiss(dialog)
        }catch (e:Throwable){
          LogcatUtils.logException(e)
        }
    }
}
