/*
 * Runs a camera capture page with an optional pose overlay picked from categories loaded over
 * HTTP. The CameraView is built lazily inside a post on the container, opened after a camera
 * permission check, and torn down on pause or when the page is hidden. Tapping the shutter takes a
 * picture. The callbacks then switch to a preview state, where the same button confirms the photo
 * and hands `param` to the next screen. All view visibility comes from `updateViewState`, which
 * reads the flags `showPictureResult`, `mPoseSelected`, `mMergePose` and `mPoseCategoryClosed`, so
 * it must be called after any of them changes.
 */
package com.ss.android.evvidex.publish.camera

import android.content.Context
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.camera.AngleDetector
import com.ss.android.evvidex.camera.AspectRatio
import com.ss.android.evvidex.camera.CameraView
import com.ss.android.evvidex.camera.TCCameraImageSaver
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.BaseBackPressedInterface
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.filter.FilterManager
import com.ss.android.evvidex.filter.GPUImageUtil
import com.ss.android.evvidex.publish.camera.pose.PoseCategoriesResult
import com.ss.android.evvidex.publish.camera.pose.PoseCategoryAdapter
import com.ss.android.evvidex.publish.camera.pose.PoseCategoryEntry
import com.ss.android.evvidex.publish.camera.pose.PoseDetailResult
import com.ss.android.evvidex.publish.camera.pose.PoseModel
import com.ss.android.evvidex.publish.camera.pose.SmoothScrollLayoutManager
import com.ss.android.evvidex.publish.controller.FilterPhotoPagerActivity
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

@PageName("page_camera")
class CameraFragment : BaseFragment(), BaseBackPressedInterface {

    /**
     * Pose categories are fetched only on the first load, not on every resume.
     */
    override fun firstLoad() {
        loadPoses()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_camera

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Application context is used so the sensor manager does not hold the activity; it feeds
        // the accelerometer to mAngleDetector between onResume and onPause.
        mSensorManager = activity?.applicationContext?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        PublishLogHelper.enterShot(pageName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFragmentView(view)
    }

    private fun initFragmentView(view: View) {
        // The camera container is looked up in the activity rather than in this fragment's view,
        // so it must already be in the activity layout.
        mCameraContainer = activity!!.findViewById(R.id.camera_ll_camera_view_container)

        mPoseView = view.findViewById(R.id.camera_iv_say_cheese) // 取景器

        // Only builds the camera view here; the camera is opened later by onResume or
        // setUserVisibleHint.
        dynamicAppendCamera(false)

        // 拍照按钮
        val takePhotoView = view.findViewById<View>(R.id.camera_iv_take_photo)
        takePhotoView.noDoubleClick {
            onClickTakePhotoOrConfirm()
        }

        // 拍照后图片预览
        mShowPreview = view.findViewById(R.id.camera_iv_show_preview)

        // 取消拍摄
        mPreviewBack = view.findViewById(R.id.camera_iv_preview_back)
        mPreviewBack?.noDoubleClick {
            whenPreviewBackClicked()
            LogFacade.cameraPoseClickAction(mUserId, "other", "back")
        }

        mConfirmMark = view.findViewById(R.id.camera_iv_take_photo_mark)
        mFlashIcon = view.findViewById(R.id.camera_iv_flash_icon)
        // Each tap cycles the flash mode 3 → 1 → 0 → 3, changes the icon to match, and stores the
        // new mode in mFlashStatus.
        mFlashIcon?.noDoubleClick {
            mCameraView?.apply {
                when (flash) {
                    1 -> {
                        mFlashIcon?.setImageResource(R.drawable.camera_flash_icon_close)
                        mFlashStatus = 0
                    }
                    3 -> {
                        mFlashIcon?.setImageResource(R.drawable.camera_flash_icon_open)
                        mFlashStatus = 1
                    }
                    else -> {
                        mFlashIcon?.setImageResource(R.drawable.camera_flash_icon_auto)
                        mFlashStatus = 3
                    }
                }
                flash = mFlashStatus
            }
        }

        mCameraView?.facing = 0

        // 切换摄像头
        mSwitchCameraView = view.findViewById(R.id.camera_iv_camera_switch)
        // Flips between facing 1 and 0, then applies the saved flash mode and autofocus again
        // after the switch.
        mSwitchCameraView?.noDoubleClick {
            mCameraView?.apply {
                facing = when (facing) {
                    1 -> 0
                    else -> 1
                }
                flash = mFlashStatus
                autoFocus = true
            }
        }

        // 构造取景器合集的视图
        mPoseCategoryView = view.findViewById(R.id.camera_rlv_pose_categories)
        mPoseCategoryView?.apply {
            // Horizontal list of categories; the adapter shares mPoseModel with the fragment, so
            // categories written by requestCategories show up after notifyDataSetChanged.
            val manager = SmoothScrollLayoutManager(activity)
            manager.orientation =  RecyclerView.HORIZONTAL

            this.layoutManager = manager
            mPoseCategoryAdapter = PoseCategoryAdapter(mPoseModel)
            this.adapter = mPoseCategoryAdapter

            mPoseCategoryAdapter!!.apply {
                clearClickAction = PoseClearClickAction(mPoseCategoryView!!, this@CameraFragment)
                closeClickAction = PoseCategoryCloseClickAction(mPoseCategoryView!!, this@CameraFragment)
                categoryClickAction = PoseCategoryClickAction(mPoseCategoryAdapter!!, mPoseCategoryView!!, this@CameraFragment)
            }
        }

        val openPoseCategories = view.findViewById<View>(R.id.camera_tv_open_pose_category)
        openPoseCategories.noDoubleClick {
            // Opening the category strip only changes the flag; updateViewState then shows the
            // list and hides the open button.
            mPoseCategoryClosed = false
            updateViewState()

            LogFacade.cameraPoseClickAction(mUserId, "other", "up")
        }

        mPoseListGroup = view.findViewById(R.id.camera_ll_pose_list_group)
        mUseCover = view.findViewById(R.id.camera_iv_pose_use_cover)
        mPoseCategoryOpenView = view.findViewById(R.id.camera_tv_open_pose_category)

        mMergePoseGroup = view.findViewById(R.id.camera_ll_merge_pose_group)
        mNeedPose = view.findViewById(R.id.camera_tv_merge_pose)
        // The two merge buttons set mMergePose the opposite way; updateViewState disables
        // whichever button matches the current mode.
        mNeedPose?.setOnClickListener { mMergePose = true; updateViewState() }
        mNeedPoseNormal = view.findViewById(R.id.camera_tv_merge_pose_normal)
        mNeedPoseNormal?.setOnClickListener { mMergePose = false; updateViewState() }

        // Merge mode starts on only when the saved photo mode setting equals mMergeKey.
        mMergePose = TextUtils.equals(AppSettingManager.instance().photoMode, mMergeKey)
        updateViewState()
    }

    /**
     * Runs once an image has been saved: it releases the shutter guard and dismisses the progress
     * dialog after a delay. It continues to the next screen only when goNext is true.
     */
    internal fun whenImageSavedAndConfirmed(goNext: Boolean) {
        mTakeClicked = false
        dismissProgressLater()
        if (goNext) {
            confirmPictureAndGoNext()
        }
    }

    private var mSwitchCameraView: View? = null
    private var mFlashIcon: ImageView? = null
    /**
     * Current flash mode; 3 matches the value set on a newly built CameraView, so the first tap
     * moves to 1.
     */
    private var mFlashStatus = 3
    private var mCameraContainer: LinearLayout? = null
    internal var mCameraView: CameraView? = null
    /**
     * A single callback instance is registered on every CameraView this fragment creates.
     */
    private val mCallback = CameraCallback(this)
    private var mConfirmGroupView: View? = null
    private var mConfirmMark: View? = null
    private var mShowPreview: ImageView? = null
    internal var mPreviewBitmap: Bitmap? = null
    private var mPreviewBack: View? = null
    /**
     * Guards against re-entry while a capture or confirm is already in progress.
     */
    private var mTakeClicked: Boolean = false

    /**
     * Becoming visible builds the view if needed and opens the camera through the non-resume
     * permission path; becoming hidden releases the camera.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            dynamicAppendCamera(true)
        } else {
            dynamicRemoveCamera()
        }
    }

    /**
     * In shooting mode the guard is cleared as soon as takePicture is called. In preview mode it
     * stays set until whenImageSavedAndConfirmed clears it. The progress dialog is shown in both
     * modes.
     */
    private fun onClickTakePhotoOrConfirm() {
        if (!mTakeClicked) {
            mTakeClicked = true
            mDialogFactory.showProgressDialog("正在生成照片", true)
            if (!showPictureResult) {
                LogFacade.cameraPoseClickAction(mUserId, "other", "shot")

                // The device angle is captured at the shutter press so the saved image can be
                // matched to how the phone was held.
                mTakeAngle = mAngleDetector.getAngle()
                mCameraView?.takePicture()
                mTakeClicked = false
            } else {
                // Confirming writes to shared storage, so both storage permissions must be granted
                // before the confirm callback runs.
                this.mPermissionDelegate.checkPermissionOnAllGranted(this, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    OnClickTakePhotoOrConfirmCallback(this).invoke(it)
                }
            }
        }
    }

    /**
     * Selection passed in through newInstance and forwarded to the next screen; it may be null
     * until a photo is appended.
     */
    var param: PhotoSelectedPram? = null

    var showPictureResult: Boolean = false

    /**
     * Creates param and its list on demand. It adds the image only if an equal item is not already
     * present, so saving the same item twice leaves a single entry.
     */
    internal fun appendToSelectedImages(savedImage: PhotoUpImageItem?) {
        if (this.param == null) {
            this.param = PhotoSelectedPram()
        }
        if (this.param?.selectPhotoList == null) {
            this.param?.selectPhotoList = ArrayList()
        }
        if (savedImage != null) {
            val index = this.param?.selectPhotoList?.indexOf(savedImage)
            if (index == null || index < 0) {
                this.param?.selectPhotoList?.add(savedImage)
            }
        }
    }

    /**
     * Does nothing when param, its list or the item is null. Otherwise it removes the first equal
     * entry.
     */
    internal fun removeFromSelectedImages(savedImage: PhotoUpImageItem?) {
        if (this.param != null && this.param?.selectPhotoList != null && savedImage != null) {
            val index = this.param?.selectPhotoList?.indexOf(savedImage)
            if (index != null && index >= 0) {
                this.param?.selectPhotoList?.removeAt(index)
            }
        }
    }

    /**
     * Leaves preview mode. It drops both the plain and the merged image from the selection and
     * clears the camera flag on param so the page is back to shooting.
     */
    private fun whenPreviewBackClicked() {
        showPictureResult = false
        updateViewState()
        removeFromSelectedImages(mSavedImage)
        removeFromSelectedImages(mSavedImageMerged)
        param?.useCamera = false
        mSavedImage = null
        mSavedImageMerged = null
        mPreviewBitmap = null
    }

    internal var mPoseListGroup: ViewGroup? = null
    internal var mPoseView: ImageView? = null
    internal var mUseCover: ImageView? = null
    private var mPoseCategoryView: RecyclerView? = null
    private var mPoseCategoryOpenView: View? = null
    private var mPoseCategoryAdapter: PoseCategoryAdapter? = null
    private val mMergeKey = "1"
    private var mNeedPoseNormal: View? = null
    private var mNeedPose: View? = null
    internal var mPoseModel = PoseModel()
    internal var mPoseCategoryClosed = true
    internal var mPoseCoverOnLeft = true // 左右交替出现
    private var mSensorManager: SensorManager? = null
    private var mAngleDetector: AngleDetector = AngleDetector()
    private var mCurrentSelectCateId: String? = null
    /**
     * One pose list RecyclerView per category id; only the list for mCurrentSelectCateId is
     * visible at a time.
     */
    internal var mPoseListViewMap: HashMap<String, RecyclerView> = HashMap()
    private var mMergePoseGroup: View? = null
    internal var mUserId = ""
    internal var mPoseFirstLoad = true

    // 是否拍照时选中了取景器
    internal var mPoseSelected: Boolean = false

    // 拍摄时旋转角度
    internal var mTakeAngle: Int = 0

    /**
     * Scrolls the list only when the tapped item lies within 50dp of either screen edge, moving
     * itemBorderCount positions past it. With dstPos 2 and itemBorderCount 3 near the left edge,
     * the list scrolls to 0 because the target is clamped. Near the right edge it scrolls to 5.
     */
    internal fun smoothScrollToMiddle(list: RecyclerView, dstPos: Int, dstItem: View, itemBorderCount: Int) {
        val location = IntArray(2)
        dstItem.getLocationOnScreen(location)
        val itemLeft = location[0]
        val itemRight = itemLeft + dstItem.measuredWidth
        val gap = DataTools.dip2px(activityContext, 50f)
        if (itemLeft < gap) {
            list.smoothScrollToPosition(if (dstPos >= itemBorderCount) (dstPos - itemBorderCount) else 0)
        } else if (itemRight > (resources.displayMetrics.widthPixels - gap)) {
            list.smoothScrollToPosition(dstPos + itemBorderCount)
        }
    }

    /**
     * 照片或者合并照片
     */
    internal var mSavedImage: PhotoUpImageItem? = null

    internal var mSavedImageMerged:PhotoUpImageItem? = null

    /**
     * Does nothing without param or an attached activity. The local activity reference is kept so
     * it can be finished after the bind-phone callback runs.
     */
    private fun confirmPictureAndGoNext() {
        val param = this.param
        if (param == null) return
        val activity = activity ?: return

        // Both blog entry points rewrite `from` to "photo_add" before opening the photo editor.
        // They close this activity only if the phone binding check passes.
        if ("photo_blog_edit" == param.from) {
            param.from = "photo_add"

            AccountManager.checkBindPhone("publish", pageName, mDialogFactory) {
                if (it) {
                    this@CameraFragment.activity?.apply {
                        IntentUtils.startPhotoEditActivity(this, this@CameraFragment, param)
                    }
                    activity.finish()
                }
            }
        } else if ("photo_blog_create" == param.from) {
            param.from = "photo_add"

            AccountManager.checkBindPhone("publish", pageName, mDialogFactory) {
                if (it) {
                    this@CameraFragment.activity?.apply {
                        IntentUtils.startPhotoEditActivity(this, this@CameraFragment, param)
                    }
                    activity.finish()
                }
            }
        } else {
            // In every other case the photo is marked as coming from the camera. The filter pager
            // opens only when OpenGL ES 2 is supported and filter data is usable; otherwise the
            // flow goes straight to blog creation.
            val isSupport = GPUImageUtil.supportsOpenGLES2(activity)
            param.useCamera = true
            if (isSupport && FilterManager.instance.checkFilterDataUseAble()) {
                startActivity(FilterPhotoPagerActivity.markIntent(this@CameraFragment, param))
            } else {
                IntentUtils.startCreateBlogOrSelectMusicWithEvent(param, this@CameraFragment, false, false, false)
            }
        }
    }

    /**
     * Work is posted to the container so the screen size and layout are ready. If a view already
     * exists, the call only opens the camera when asked. openCamera decides whether to open, and
     * fromResume chooses the permission path.
     */
    private fun dynamicAppendCamera(openCamera: Boolean, fromResume: Boolean = false) {
        mCameraContainer?.post {
            if (activity == null) return@post
            if (mCameraView != null) {
                if (openCamera) {
                    openCamera(fromResume)
                }
                return@post
            }
            mCameraView = CameraView(activity!!)
            val screenWidth = resources.displayMetrics.widthPixels
            val screenHeight = resources.displayMetrics.heightPixels
            val gap = DataTools.dip2px(activityContext, 100f)
            // The default is 4:3, switched to 1:1 when the space left under a 4:3 preview would be
            // 100dp or less. On a 1080x1920 screen at density 3, the 4:3 preview is 1440 high and
            // leaves 480px, which is more than the 300px gap, so 4:3 is kept.
            var aspectRatio = AspectRatio(4, 3)
            mCameraHeight = 0
            mCameraContainer?.run {
                if (screenHeight - screenWidth / 3f * 4 <= gap) {
                    aspectRatio = AspectRatio(1, 1)
                }
                addView(mCameraView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                val params = layoutParams
                params.width = screenWidth
                // Height is width times x over y, so 1080 wide gives 1440 at 4:3 and 1080 at 1:1.
                mCameraHeight = (params.width * aspectRatio.x / aspectRatio.y.toFloat()).toInt()
                params.height = mCameraHeight
                layoutParams = params
            }
            mCameraView?.run {
                addCallback(mCallback)
                flash = 3
                autoFocus = true
                if (openCamera) {
                    openCamera(fromResume)
                }
                // The ratio is applied only if the device supports it; otherwise the view keeps
                // its own ratio.
                if (supportedAspectRatios.contains(aspectRatio)) {
                    setAspectRatio(aspectRatio)
                }
            }

            mConfirmGroupView = activity!!.findViewById(R.id.camera_ll_confirm_group)
            mConfirmGroupView?.run {
                val params = layoutParams
                // The confirm area fills whatever height the preview does not use, for example
                // 1920 − 1440 = 480.
                params.height = (screenHeight - mCameraHeight)
                layoutParams = params
            }

            // The pose frame is inset by one twelfth of the preview width at the sides and one
            // twelfth of its height at top and bottom, so 90px and 120px for 1080x1440.
            val smallMargin = screenWidth / 12
            val smallMargin2 = mCameraHeight / 12
            mPoseView?.run {
                val params = layoutParams as RelativeLayout.LayoutParams
                params.leftMargin = smallMargin
                params.rightMargin = smallMargin
                params.topMargin = smallMargin2
                params.bottomMargin = smallMargin2
            }
        }
    }

    /**
     * Set in dynamicAppendCamera and read by other parts of the page that place content inside the
     * preview.
     */
    internal var mCameraHeight: Int = 0

    /**
     * Both branches end in OpenCameraCallback. On resume the all-granted check is used; otherwise
     * a per-permission check is used.
     */
    private fun openCamera(fromResume: Boolean) {
        val openAction = OpenCameraCallback(this)
        if (fromResume) {
            mPermissionDelegate.checkAndRequestOnAllGranted(this, arrayOf(android.Manifest.permission.CAMERA), OpenCameraAdapter(openAction))
        } else {
            mPermissionDelegate.checkAndRequestOnPermission(this, arrayOf(android.Manifest.permission.CAMERA), OpenCameraPermissionCallback(openAction))
        }
    }

    /**
     * Posted like the append, so it runs after any pending append. The view is set to null so the
     * next append builds a new CameraView.
     */
    private fun dynamicRemoveCamera() {
        mCameraContainer?.post {
            mCameraView?.stop()
            mCameraContainer?.removeAllViews()
            mCameraView = null
        }
    }

    /**
     * The activity's bottom tab mask is shown only while a taken photo is being previewed.
     */
    private fun updatePhotoPublishActivityState() {
        if (activity is PhotoPublishStartActivity) {
            (activity as PhotoPublishStartActivity).bottomTabMaskView?.let {
                it.setVisible(showPictureResult)
            }
        }
    }

    internal fun updateViewState() {
        mShowPreview?.setVisible(showPictureResult) // 图片预览框
        mPreviewBack?.setVisible(showPictureResult)
        mConfirmMark?.setVisible(showPictureResult)
        mSwitchCameraView?.setVisible(!showPictureResult) // 切换摄像头按钮
        mFlashIcon?.setVisible(!showPictureResult) // 闪光灯按钮
        // The merge toggles appear only in preview mode and only when a pose was selected at
        // capture time.
        mNeedPoseNormal?.setVisible(showPictureResult && mPoseSelected)
        mNeedPoseNormal?.isEnabled = mMergePose
        mNeedPose?.setVisible(showPictureResult && mPoseSelected)
        mNeedPose?.isEnabled = !mMergePose
        mPoseCategoryView?.setVisible(!showPictureResult && !mPoseCategoryClosed) // 取景器类别
        mPoseListGroup?.setVisible(!showPictureResult && !mPoseCategoryClosed)
        mUseCover?.apply {
            // With merging on, the pose stays visible in the preview because it will be part of
            // the result. Without merging it shows only while shooting.
            setVisible(if (mMergePose) mPoseSelected else (!showPictureResult && mPoseSelected))
            val params = layoutParams as RelativeLayout.LayoutParams
            // The cover is aligned to one side, and the opposite rule is removed so the two rules
            // never conflict; it gets a 15dp bottom margin only in preview.
            if (mPoseCoverOnLeft) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
            params.bottomMargin = if (showPictureResult) DataTools.dip2px(context, 15f) else 0
            layoutParams = params
        }
        mPoseView?.setVisible(if (mMergePose) mPoseSelected else (!showPictureResult && mPoseSelected)) // 取景器
        mPoseCategoryOpenView?.setVisible(if (showPictureResult) false else mPoseCategoryClosed) // 张开类别

        updatePhotoPublishActivityState()
    }

    /**
     * Shows a loading dialog, which requestCategories dismisses in postProcess. On success the
     * first category is selected and its poses are loaded without a second dialog.
     */
    private fun loadPoses() {
        mDialogFactory.showProgressDialog("正在加载", true)
        requestCategories {
            if (mPoseModel.categories != null && mPoseModel.categories!!.size > 0) {
                for (entry in mPoseModel.categories!!) {
                    entry.isSelected = false
                }
                mPoseModel.categories!![0].isSelected = true
                mPoseCategoryAdapter?.notifyDataSetChanged()
                switchPostList(mPoseModel.categories!![0], false)
            }
        }
    }

    /**
     * Poses are stored under the category id only when the response carries a list. The callback
     * runs only in that case, so a null list leaves the category uncached.
     */
    private fun requestPoses(categoryId: String, callback: () -> Unit) {
        val url = java.lang.String.format(Urls.TC_POSE_CATEGORY_ALL, categoryId)
        HttpAgent.get(url, HashMap(), object: JsonResponseHandler<PoseDetailResult>() {
            // Ties the request to this fragment's page lifecycle.
            override fun lifecycle(): PageLifecycle? {
                return this@CameraFragment
            }

            override fun success(result: PoseDetailResult) {
                if (result.poses != null) {
                    mPoseModel.poseMap[categoryId] = result.poses!!
                    callback()
                }
            }
        })
    }

    private fun requestCategories(callback: () -> Unit) {
        HttpAgent.get(Urls.TC_POSE_CATEGORIES, HashMap(), object: JsonResponseHandler<PoseCategoriesResult>() {
            override fun lifecycle(): PageLifecycle? {
                return this@CameraFragment
            }
            override fun success(result: PoseCategoriesResult) {
                mPoseModel.categories = result.categories
                callback()
            }

            // Dismisses the loading dialog after the request finishes, whether or not it
            // succeeded.
            override fun postProcess(result: IResult) {
                dismissProgressLater()
                super.postProcess(result)
            }
        })
    }

    /**
     * Records the selection first so updateSelectedPoseList shows the right list. A category with
     * an empty id changes only that record. Cached categories are shown at once; others are
     * fetched if the fragment is attached.
     */
    internal fun switchPostList(cate: PoseCategoryEntry, showLoading: Boolean) {
        mCurrentSelectCateId = cate.id
        if (showLoading) {
            mDialogFactory.showProgressDialog("正在加载", true)
        }
        if (!TextUtils.isEmpty(cate.id)) {
            if (!mPoseModel.poseMap.containsKey(cate.id) && activity != null) {
                requestPoses(cate.id!!, SwitchPostListCallback(this, cate))
            } else {
                dismissProgressLater()
                updateSelectedPoseList()
            }
        }
    }

    /**
     * A 300ms delay posted on the preview view; if that view is null the dialog is not dismissed
     * here.
     */
    private fun dismissProgressLater() {
        mShowPreview?.postDelayed(Runnable {
            mDialogFactory.dissProgressDialog()
        }, 300)
    }

    /**
     * Hides every pose list, then shows and refreshes only the one for the current category if it
     * has been created.
     */
    internal fun updateSelectedPoseList() {
        for (entry in mPoseListViewMap) {
            entry.value.setVisible(false)
        }
        if (mCurrentSelectCateId != null && mPoseListViewMap.containsKey(mCurrentSelectCateId)) {
            var view = mPoseListViewMap[mCurrentSelectCateId]
            if (view != null) {
                view.setVisible(true)
                view.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Adjusts the top controls for the status bar height; the switch and flash buttons get true
     * and the merge group gets false.
     */
    private fun updateStatusBarNeighbors() {
        val activity = this.activity ?: return
        val statusBarHeight = ScreenUtil.getStatusBarHeight(activity)
        mSwitchCameraView?.let {
            StatusBarNeighborAction(statusBarHeight).invoke(it, true)
        }
        mFlashIcon?.let {
            StatusBarNeighborAction(statusBarHeight).invoke(it, true)
        }
        mMergePoseGroup?.let {
            StatusBarNeighborAction(statusBarHeight).invoke(it, false)
        }
    }

    override fun onResume() {
        super.onResume()

        updateStatusBarNeighbors()
        // Refreshed on each resume so the click logs use the account currently logged in.
        if (AccountManager.instance().isLogin) {
            mUserId = AccountManager.instance().userId
        }
        mSensorManager?.registerListener(mAngleDetector, mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        // The camera is reopened only when the page is visible, using the resume permission path.
        if (isVisibleToUser()) {
            dynamicAppendCamera(true, true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera and stops sensor updates so neither runs in the background.
        dynamicRemoveCamera()
        mSensorManager?.unregisterListener(mAngleDetector)
    }

    /**
     * Consumes back only in preview mode, returning to shooting; otherwise the host handles it.
     */
    override fun onBackPressed(): Boolean {
        val flag = if (showPictureResult) {
            whenPreviewBackClicked()
            true
        } else false
        return flag
    }

    /**
     * The scale is an integer, so the bitmap is reduced only when it is at least twice as wide as
     * the preview. A 4000px bitmap in a 1080px view gives scale 3 and a 1333px-wide copy. Without
     * a camera view the bitmap's own width is used, which gives 1 and the original bitmap. Any
     * error also falls back to the original.
     */
    internal fun useSmallBitmapIfCan(bitmap: Bitmap?) {
        if (bitmap == null)
            return
        try {
            val viewWidth = mCameraView?.width ?: bitmap.width
            if (viewWidth <= 0) {
                mShowPreview?.setImageBitmap(bitmap)
            } else {
                var scale = bitmap.width / viewWidth
                if (scale <= 1) {
                    mShowPreview?.setImageBitmap(bitmap)
                } else {
                    val scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / scale, bitmap.height / scale, true)
                    mShowPreview?.setImageBitmap(scaledBitmap)
                }
            }
        } catch (throwable: Throwable) {
            LogcatUtils.logException(throwable)
            mShowPreview?.setImageBitmap(bitmap)
        }
    }

    internal var mLastPose: Bitmap? = null

    internal var mLastPoseCover: Bitmap? = null

    internal var mLastPoseCoverRectInfo: TCCameraImageSaver.PoseRectInfo? = null

    internal val mPoseCoverImageRequestListener = PoseCoverImageRequestListener(this)

    /**
     * Whether the selected pose is merged into the saved photo; it also decides whether the pose
     * stays visible in the preview.
     */
    internal var mMergePose = false

    companion object {
        /**
         * Creates the fragment with the selection it will add captured photos to.
         */
        fun newInstance(param: PhotoSelectedPram?): CameraFragment {
            val fragment = CameraFragment()
            fragment.param = param
            return fragment
        }
    }
}
