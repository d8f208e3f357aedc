/*
 * Runs a photo capture screen. A camera preview is built lazily inside a container, and after a
 * shot the screen switches to a preview mode, whose visibility is driven by previewMode through
 * refreshViews. CameraView instances are created in openCameraPreview and torn down in
 * releaseCamera; both are posted to the container and called from onResume/onPause and
 * setUserVisibleHint. Chosen photos collect in selectedParam, which constructResult packs into a
 * result intent before finishing the activity. An accelerometer listener, registered in onResume
 * and removed in onPause, supplies the orientation recorded at each shot.
 */
package com.ss.android.evvidex.publish.camera.selfy

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.camera.CameraView
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.BaseBackPressedInterface
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity

import platform.android.extension.noDoubleClick
import platform.android.extension.visible

import rx.functions.Action1

import com.ss.android.evvidex.camera.AspectRatio
import unnamed.EffectTemplate
import unnamed.OrientationListener

/**
 * Implements BaseBackPressedInterface so onBackPressed can leave preview mode before the host
 * handles the back press.
 */
@PageName("page_selfy_camera")
class SelfyCameraFragment : BaseFragment(), BaseBackPressedInterface {

    /**
     * Filled from the launching intent's "effectl" extra; its effect name is copied into
     * selectedParam.logBeatVideoName.
     */
    private var effectInfo: EffectTemplate? = null

    //视图开始
    private var takeView       : View? = null              //拍照
    private var promptConfirmView : View? = null              //确定或重拍

    private var cameraView           : CameraView? = null
    private var previewImage         : ImageView? = null
    private var previewBackView      : View? = null
    private var takePhotoMarkView    : View? = null
    private var flashIcon            : ImageView? = null
    private var sayCheeseImage       : ImageView? = null
    private var cameraSwitchView     : View? = null
    private var cameraContainer      : LinearLayout? = null
    private var confirmGroupView     : View? = null
    private var statusBarView        : View? = null
    /**
     * When true, refreshViews shows the preview image, back and confirm controls; when false, it
     * shows the capture controls.
     */
    private var previewMode          = false //预览模式----刚刚拍完照片后状态

    /**
     * 记录选择的图片信息
     */
    private var selectedParam: PhotoSelectedPram? = null

    /**
     * Only stores the flag; views change on the next refreshViews call, for example through
     * resetCapture or findViewsById.
     */
    fun setPreviewMode(preview: Boolean) {
        previewMode = preview
    }

    /**
     * 旋转
     */
    private var sensorManager        : SensorManager?   = null
    private val orientationListener                     = OrientationListener()
    /**
     * Orientation read from orientationListener at the moment the shutter is pressed in takePhoto.
     */
    private var captureResult                           = 0
    /**
     * Re-entry guard for takePhoto; cleared inside takePhoto or by onShotFinished.
     */
    private var shooting                                = false //true 在拍摄|| 保存照片
    /**
     * Stays empty unless an account is logged in at onResume; passed to the click logs.
     */
    private var userId                                  = "" // 用户id
    private var currentPhotoItem    : PhotoUpImageItem? = null //实时拍摄
    private var previousPhotoItem   : PhotoUpImageItem? = null //之前拍摄得到的照片
    private var previewBitmap       : Bitmap?           = null
    /**
     * Reapplied to every newly created CameraView and after each facing switch; the flash button
     * moves it through 3 → 1 → 0 → 3.
     */
    private var flashMode                               = 3 // 闪光灯模式
    /**
     * Set by openCameraPreview from the screen width and chosen ratio; the confirm area gets the
     * rest of the screen height.
     */
    private var previewHeight       = 0 // 镜头显示区域高度

    /**
     * One callback instance, added to every CameraView that openCameraPreview creates.
     */
    private val cameraCallback = SelfyCameraCallback(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sensorManager = (activity?.applicationContext?.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        PublishLogHelper.enterShot(pageName)
    }

    override fun firstLoad() {

    }

    override fun getLayoutResId()= R.layout.fragment_selfy_camera

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound before the effect is read; findViewsById also schedules the first
        // preview setup.
        findViewsById(view)
        loadEffectFromIntent()
    }



    private fun loadEffectFromIntent() {
        activity!!.intent.extras?.let {
            // The safe cast leaves effectInfo null when the extra is missing or is not an
            // EffectTemplate.
            effectInfo = it.getParcelable<Parcelable>("effectl") as? EffectTemplate
        }
    }

    /**
     * Binds views and click handlers once per view creation. cameraContainer must be found before
     * openCameraPreview(false), so the posted setup can attach a CameraView into it without
     * requesting the camera.
     */
    private fun findViewsById(view: View) {
        //容器
        cameraContainer = view.findViewById<LinearLayout>(R.id.camera_ll_camera_view_container)
        sayCheeseImage = view.findViewById<ImageView>(R.id.camera_iv_say_cheese)

        //打开镜头
        openCameraPreview(false)
        //拍照
        view.findViewById<View>(R.id.camera_iv_take_photo).noDoubleClick(Action1<Void> {
            // noDoubleClick filters repeated taps, and takePhoto adds its own shooting guard on
            // top.
            takePhoto()
        })

        //预览
        previewImage = view.findViewById(R.id.camera_iv_show_preview)
        previewBackView = view.findViewById(R.id.camera_iv_preview_back)
        previewBackView?.let {
            it.noDoubleClick(Action1<Void> {
                // Back from the preview discards the shot and returns to the capture controls.
                resetCapture()
                LogFacade.cameraPoseClickAction(userId, "other", "back")//拍摄-滞留位置-back
            })
        }
        takePhotoMarkView = view.findViewById(R.id.camera_iv_take_photo_mark)
        //闪光灯
        flashIcon = view.findViewById(R.id.camera_iv_flash_icon)
        flashIcon?.let {
            it.noDoubleClick(Action1<Void> {
                cameraView?.let {
                    // Reads the camera's current flash value, not flashMode, to pick the next one:
                    // 0 goes to 3, 1 to 0, 3 to 1, and any other value to 3, each with the
                    // matching drawable.
                    when(it.flash){
                        0 -> {
                            flashIcon?.setImageResource(R.drawable.camera_flash_icon_auto)
                            flashMode = 3
                        }
                        1 -> {
                            flashIcon?.setImageResource(R.drawable.camera_flash_icon_close)
                            flashMode = 0
                        }
                        3 -> {
                            flashIcon?.setImageResource(R.drawable.camera_flash_icon_open)
                            flashMode = 1
                        }
                        else -> {
                            flashIcon?.setImageResource(R.drawable.camera_flash_icon_auto)
                            flashMode = 3
                        }
                    }
                    // Written back so the next tap continues the cycle from this value.
                    it.flash = flashMode
                }
            })
        }
        //切换摄像头
        cameraView?.facing = 0
        cameraSwitchView = view.findViewById(R.id.camera_iv_camera_switch)
        cameraSwitchView?.let {
            it.noDoubleClick(Action1<Void> {
                cameraView?.let {
                    // Facing alternates between 1 and 0; flash and autofocus are set again right
                    // after the switch.
                    it.facing = if (it.facing == 1) 0 else 1
                    it.flash = flashMode
                    it.setAutoFocus(true)
                }
            })
        }
        takeView         = view.findViewById(R.id.take)
        promptConfirmView   = view.findViewById(R.id.promptConfirm)
        // Initial visibility follows previewMode, which is false unless setPreviewMode ran first.
        refreshViews()
    }

    /**
     * 取消弹框
     */
    private fun onShotFinished(dismissDialog:Boolean) {
        // Releases the takePhoto guard and closes the progress dialog 300 ms later; with
        // dismissDialog true it also sends the result and finishes the activity.
        shooting = false
        dismissProgressAfterDelay()
        if (dismissDialog) {
            finishWithResult()
        }
    }


    /**
     * Opens the camera through the non-simulateInteract path when shown and releases it when
     * hidden; onResume uses the simulateInteract path.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            openCameraPreview(true)
        } else {
            releaseCamera()
        }
    }

    /**
     * 拍照
     */
    private fun takePhoto() {
        // Taps while a shot is in progress are ignored.
        if (!shooting) {
            shooting = true
            mDialogFactory.showProgressDialog("正在生成照片", true)
            if (!previewMode){
                LogFacade.cameraPoseClickAction(userId, "other", "shot")//拍摄-滞留位置-shot

                // Read before takePicture so the stored orientation matches the shutter press.
                captureResult = orientationListener.getOrientation()
                cameraView?.takePicture()

                // In this branch the guard is cleared as soon as capture is requested, not when a
                // result arrives.
                shooting = false
            } else {
                // In preview mode the same button goes through checkPermissionOnAllGranted for
                // read and write external storage, with OnClickTakePhotoOrConfirmCallback as the
                // action.
                val onGranted = OnClickTakePhotoOrConfirmCallback(this@SelfyCameraFragment)
                mPermissionDelegate.checkPermissionOnAllGranted(this@SelfyCameraFragment, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { onGranted(it) }
            }
        }
    }

    /**
     * 更新选择的图片信息
     */
    private fun updateSelectedParam(photoUpImageItem: PhotoUpImageItem?){
        // The holder and its list are created lazily, so an item can be added before anything was
        // selected.
        if (selectedParam == null){
            selectedParam = PhotoSelectedPram()
        }
        if (selectedParam!!.selectPhotoList == null) {
            selectedParam!!.selectPhotoList = arrayListOf()
        }
        // 加入最后一张图片
        photoUpImageItem?.let {
            // indexOf compares with equals, so an item already in the list is not added twice; a
            // null item only refreshes the effect name.
            if (selectedParam!!.selectPhotoList!!.indexOf(it)<0){
                selectedParam!!.selectPhotoList!!.add(it)
            }
        }

        // Overwritten on every call; null when no effect came with the intent.
        selectedParam!!.logBeatVideoName = effectInfo?.getEffect()?.name
    }

    /**
     * 删除已选择的图片
     */
    private fun removeSelectedPhoto(photoUpImageItem: PhotoUpImageItem?){
        // Does nothing without a selection or with a null item; only the first equal entry is
        // removed.
        if (null != selectedParam && photoUpImageItem!=null){
            // A missing list yields -1, so nothing is removed.
            val index = selectedParam!!.selectPhotoList?.indexOf(photoUpImageItem)?:-1
            if (index >=0){
                selectedParam!!.selectPhotoList?.removeAt(index)
            }
        }
    }

    /**
     * Returns to capture state. The live and previous shots are removed from the selection,
     * useCamera is cleared and the shot references are dropped; other entries in the list stay.
     */
    private fun resetCapture() {
        previewMode = false
        refreshViews()
        removeSelectedPhoto(currentPhotoItem)
        removeSelectedPhoto(previousPhotoItem)
        selectedParam?.useCamera = false
        previousPhotoItem = null
        currentPhotoItem = null
        previewBitmap = null
    }


    private fun finishWithResult() {
        // A result is sent only when a selection exists; otherwise the activity stays open.
        selectedParam?.let {
            constructResult()
        }
    }

    /**
     * 组成结果
     */
    private fun constructResult() {
        if (null == selectedParam){
            return
        }

        activity?.let {
            // Carries the selection under "photo_selected_pram"; setResult returns it with
            // RESULT_OK and finish closes the host.
            val intent = Intent(context, PhotoPublishStartActivity::class.java)

            val bundle = Bundle()
            bundle.putSerializable("photo_selected_pram", selectedParam)
            intent.putExtras(bundle)

            it.setResult(Activity.RESULT_OK, intent)
            it.finish()
        }
    }


    /**
     * 打开预览
     * @param needOpenCamera 是否打开摄像头
     * @param simulateInteract 默认为false
     */
    private fun openCameraPreview(needOpenCamera: Boolean, simulateInteract: Boolean = false) {
        // Runs after the container's pending work and is skipped if the fragment has lost its
        // activity by then.
        cameraContainer?.post {
            activity ?: return@post

            // An existing CameraView is reused and gets a camera request only when needOpenCamera
            // is true.
            cameraView?.let {
                if (needOpenCamera) {
                    requestCamera(simulateInteract)
                }
                return@post
            }

            cameraView = CameraView(activity!!)
            // A freshly built view starts with facing 1, so a facing chosen before releaseCamera
            // is not kept.
            cameraView!!.facing = 1

            val screenWidth = resources.displayMetrics.widthPixels
            val screenHeight = resources.displayMetrics.heightPixels
            var cameraViewAspectRatio = AspectRatio(4, 3)

            // If a 4:3 preview would leave 100 dp or less below it, 1:1 is used. At density 3 a
            // 1080 × 1920 screen leaves 1920 − 1440 = 480 px, more than 300 px, and keeps 4:3; a
            // 1600 px tall screen leaves 160 px and gets 1:1.
            val bottomMinHeight = DataTools.dip2px(activityContext, 100f)
            previewHeight = 0
            cameraContainer?.let { container ->
                if (screenHeight - screenWidth / 3f * 4 <= bottomMinHeight) {
                    cameraViewAspectRatio = AspectRatio(1, 1)
                }
                container.addView(cameraView, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                val params = container.layoutParams
                params.width = screenWidth
                // Height is width × x / y: 1080 × 4 / 3 = 1440 for 4:3 with x 4 and y 3, and 1080
                // for 1:1.
                previewHeight = (params.width.toFloat() * cameraViewAspectRatio.getX() / cameraViewAspectRatio.getY()).toInt()
                params.height = previewHeight
                container.layoutParams = params
            }
            cameraView?.run {
                addCallback(cameraCallback)
                flash = flashMode
                setAutoFocus(true)
                // The camera is requested only after the callback, flash and autofocus are set.
                if (needOpenCamera) {
                    requestCamera(simulateInteract)
                }
                val ratios = supportedAspectRatios
                // The ratio is applied only when the camera lists it as supported; otherwise
                // setAspectRatio is not called.
                if (ratios.contains(cameraViewAspectRatio)) {
                    setAspectRatio(cameraViewAspectRatio)
                }
            }
            // Looked up in the activity, not the fragment view, and given the height the preview
            // leaves, e.g. 1920 − 1440 = 480 px.
            confirmGroupView = activity!!.findViewById(R.id.camera_ll_confirm_group)
            confirmGroupView?.let {
                val confirmLayoutParams = it.layoutParams
                confirmLayoutParams.height = screenHeight - previewHeight
                it.layoutParams = confirmLayoutParams
            }
            // Margins are a twelfth of the preview size, e.g. 90 px sideways and 120 px vertically
            // for a 1080 × 1440 preview.
            val leftPadding = screenWidth / 12
            val topPadding = previewHeight / 12
            sayCheeseImage?.let {
                val sayCheeseParams = it.layoutParams as RelativeLayout.LayoutParams
                sayCheeseParams.leftMargin = leftPadding
                sayCheeseParams.rightMargin = leftPadding
                sayCheeseParams.topMargin = topPadding
                sayCheeseParams.bottomMargin = topPadding
            }
        }
    }

    private fun requestCamera(simulateInteract: Boolean) {
        val action = OpenCameraCallback(this@SelfyCameraFragment)
        // Both branches ask for CAMERA and wrap the same OpenCameraCallback; simulateInteract only
        // chooses the delegate method and the wrapper type.
        if (simulateInteract) {
            mPermissionDelegate.checkAndRequestOnAllGranted(
                    this@SelfyCameraFragment, arrayOf(Manifest.permission.CAMERA), CameraGrantedCallback(action)
            )
        } else {
            mPermissionDelegate.checkAndRequestOnPermission(
                    this@SelfyCameraFragment, arrayOf(Manifest.permission.CAMERA), CameraPermissionCallback(action)
            )
        }
    }

    private fun releaseCamera() {
        // Posted like openCameraPreview, so it runs after setups already queued on the container;
        // nulling cameraView makes the next open build a new view.
        cameraContainer?.post {
            cameraView?.let {
                it.stop()
            }
            cameraContainer?.removeAllViews()
            cameraView = null
        }
    }

    /**
     * 刷新
     */
    private fun updatePublishVisibility(){
        // Only a PhotoPublishStartActivity host has its preview action view toggled; other hosts
        // are left alone.
        if (activity is PhotoPublishStartActivity) {
            (activity as PhotoPublishStartActivity).getPreviewActionView()?.let {
                it.visible = previewMode
            }
        }
    }

    private fun refreshViews() {
        // Preview image, back and mark views show in preview mode; switch, flash and take button
        // show otherwise, and the confirm prompt follows preview mode.
        previewImage?.visible = previewMode
        previewBackView?.visible = previewMode
        takePhotoMarkView?.visible = previewMode
        cameraSwitchView?.visible = !previewMode
        flashIcon?.visible = !previewMode
        takeView?.visible = !previewMode  //拍照按钮
        promptConfirmView?.visible = previewMode

        updatePublishVisibility()
    }

    private fun showPreviewBitmap(bitmap: Bitmap?) {
        try{
            bitmap?.let {
                // Without a CameraView the bitmap's own width is used, which gives a factor of 1
                // and no scaling.
                val viewWidth = if (cameraView!=null) cameraView!!.width else bitmap.width
                if (viewWidth > 0) {
                    // Integer downscale factor. A 4000 px wide photo in a 1080 px view gives 3 and
                    // is shown 1333 px wide; factors of 0 or 1 show the bitmap as is.
                    val inSampleSize = it.width / viewWidth
                    if (inSampleSize > 1) {
                        val showBitmap = Bitmap.createScaledBitmap(it, it.width/inSampleSize, it.height/inSampleSize, true)
                        previewImage?.setImageBitmap(showBitmap)
                    } else {
                        previewImage?.setImageBitmap(it)
                    }
                } else {
                    previewImage?.setImageBitmap(it)
                }
            }
        }catch (t:Throwable){
            // Any failure while scaling falls back to showing the unscaled bitmap.
            LogcatUtils.logException(t)//create bitmap failed
            previewImage?.setImageBitmap(bitmap)
        }
    }



    private fun dismissProgressAfterDelay() {
        // Dismissal is queued on previewImage, so it waits 300 ms.
        previewImage?.postDelayed( { mDialogFactory.dissProgressDialog() }, 300)
    }

    private fun updateStatusBarNeighbors() {
        activity?.let { activity ->
            val statusBarHeight = ScreenUtil.getStatusBarHeight(activity)
            // Built with the status bar height and applied to statusBarView with false.
            val update = StatusBarNeighborsUpdater(statusBarHeight)
            statusBarView?.let {
                update(it, false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarNeighbors()

        // userId keeps its previous value when no one is logged in.
        if (AccountManager.instance().isLogin) {
            userId = AccountManager.instance().userId
        }

        sensorManager?.let {
            //加速度传感器
            val sensor = it.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            // Accelerometer updates feed orientationListener at normal rate until onPause
            // unregisters it.
            it.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }

        setVisibleToUser(true)
        // Checked right after setVisibleToUser(true); when true, the preview opens and requests
        // the camera through the simulateInteract path.
        if (isVisibleToUser) {
            openCameraPreview(true, true)
        }
    }

    override fun onPause() {
        super.onPause()
        // The camera and sensor are released on every pause, matching the open and registration in
        // onResume.
        releaseCamera()
        sensorManager?.let {
            it.unregisterListener(orientationListener)
        }
    }

    override fun onBackPressed(): Boolean {
        // In preview mode, back returns to capture and is consumed; otherwise false leaves
        // handling to the host.
        return if (previewMode){
            resetCapture()
            true
        }else{
            false
        }
    }

}
