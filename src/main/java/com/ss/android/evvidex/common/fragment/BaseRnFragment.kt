/*
 * Hosts a React Native root view inside a home fragment and forwards host lifecycle events to the
 * ReactInstanceManager that subclasses assign. After the view is created, it runs the subclass's
 * init and schedules a delayed update check for this module's channel. It also handles native
 * callbacks from the React side: share dialogs, page navigation, finishing the activity and touch
 * interception. Gesture open and close requests are posted to a WeakHandler, and handleMsg then
 * moves the activity's content view into or out of a SwipeBackLayout.
 */
package com.ss.android.evvidex.common.fragment

import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.facebook.react.ReactActivity
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.SwipeBackLayout
import com.ss.android.evvidex.common.base.TCGeckoClient
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.rn.IRNModel
import com.ss.android.evvidex.common.rn.RNCallback
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.ui.tools.ViewInflater

import platform.android.extension.findViewByIdCompat

abstract class BaseRnFragment: BaseHomeFragment(), WeakHandler.IHandler, DefaultHardwareBackBtnHandler, IRNModel,
        RNCallback{

    /**
     * The handler is created in onCreate, which runs before onCreateView. It must exist before
     * checkPatch and the gesture callbacks use it.
     */
    private lateinit var mHandler: WeakHandler
    protected var mReactRootView: ReactRootView? = null
    protected var mReactInstanceManager: ReactInstanceManager? = null
    /**
     * These message codes select the branch taken in handleMsg.
     */
    private val MSG_WHAT_OPEN_GESTURE = 1
    private val MSG_WHAT_CLOSE_GESTURE = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHandler = WeakHandler(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The superclass must return a view whose layout contains react_root_view. Otherwise the
        // non-null assertion or the cast throws.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        mReactRootView = view.findViewById(R.id.react_root_view) as ReactRootView
        // init runs after mReactRootView is set, so subclasses can mount their React app there.
        init()
        checkPatch()
        return view
    }

    override fun getChannelName(): String {
        val moduleName = getModuleName()
        // For example, "home" becomes "home_android", while "home_android" is returned unchanged.
        return if(!moduleName.endsWith("_android")) "${moduleName}_android" else moduleName
    }

    private fun checkPatch(){
        // The update check runs 2000 ms after view creation, on the handler, with only this
        // fragment's channel.
        mHandler.postDelayed(Runnable {
            TCGeckoClient.checkUpdate(arrayOf(getChannelName()))
        }, 2000)
    }

    open fun init(){

    }

    open fun refresh(){

    }

    override fun invokeDefaultOnBackPressed() {
        activity?.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // mReactInstanceManager stays null until a subclass sets it. The safe calls make these
        // lifecycle forwards do nothing until then.
        mReactInstanceManager?.onHostPause(activity)
    }

    override fun onResume() {
        super.onResume()
        mReactInstanceManager?.onHostResume(activity, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mReactInstanceManager?.onHostDestroy(activity)
        // The root view is unmounted here only when the host is not a ReactActivity.
        if(activity !is ReactActivity) mReactRootView?.unmountReactApplication()
    }

    override fun firstLoad() {

    }

    override fun moreOperate(msg: String?, url: String?, title: String?, content: String?, image_url: String?) {
        mDialogFactory.showShareCommDialog(object :ShareDialogFragment.ShareDialogListener{
            override fun onShareItemClick(info: ShareDataInfo?) {
                try {
                    // A null info makes the assertion throw, and that is caught and printed along
                    // with any failure from the click handling.
                    shareDialogItemClick(info!!, msg, url, title, content, image_url)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * The msg string from moreOperate arrives here as type.
     */
    private fun shareDialogItemClick(shareDataInfo: ShareDataInfo, type: String?, url: String?, title: String?, content: String?, image_url: String?){
        mDialogFactory.dismissShareDialog()
        val btnType = shareDataInfo.shareBtnType
        var isToAction = true
        // "btn_refresh" only reloads via refresh() and skips sharing. Any other button type builds
        // a ReferenceEntity, with the button type as its platform.
        when (btnType){
            "btn_refresh" -> {
                isToAction = false
                refresh()
            }
        }
        if(isToAction){
            val referenceEntity = ReferenceEntity()
            referenceEntity.url = url
            referenceEntity.title = title
            referenceEntity.content = content
            referenceEntity.image_url = image_url
            referenceEntity.platform = btnType
            // A share is started only when type is exactly "link". Other types build the entity
            // and discard it.
            if("link" == type){
                ShareUtils.shareReference(this, referenceEntity, btnType)
            }
        }
    }

    override fun open(ref: ReferenceEntity?) {
        try {
            if(activity !=null){
                // Errors thrown while opening the page are caught and printed, so a bad reference
                // from the React side does not crash the fragment.
                BridgeUtil.openPageFromType(activity!!, this, ref, pageName)
            }
        }catch (e: Throwable){
            e.printStackTrace()
        }
    }

    override fun popViewController() {
        activity?.finish()
    }

    override fun closeGesture() {
        // Both gesture requests only post a message. The view changes happen later in handleMsg,
        // on the handler.
        mHandler.sendEmptyMessage(MSG_WHAT_CLOSE_GESTURE)
    }

    override fun openGesture() {
        mHandler.sendEmptyMessage(MSG_WHAT_OPEN_GESTURE)
    }

    override fun requestDisallowForAll(disallow: Boolean) {
        mReactRootView?.requestDisallowInterceptTouchEvent(disallow)
    }

    override fun handleMsg(msg: Message?) {
        when(msg?.what){
            MSG_WHAT_OPEN_GESTURE -> {
                // This takes the first child of the activity's content view, detaches it and adds
                // it into a SwipeBackLayout inflated against the content view.
                val contentView = (activity?.findViewByIdCompat(android.R.id.content) as ViewGroup?)
                if(contentView!=null && contentView.childCount>0){
                    val rnContentView = contentView.getChildAt(0)
                    contentView.removeView(rnContentView)
                    val swipeBackLayout = ViewInflater.inflate(contentView, R.layout.base_swipe_layout) as SwipeBackLayout?
                    swipeBackLayout?.attachToActivity(activity, true)
                    swipeBackLayout?.addView(rnContentView)
                    rnContentView.fitsSystemWindows = true
                    // On Xiaomi devices running Android M or later, the moved view also gets top
                    // padding equal to the status bar height.
                    if("Xiaomi" == Build.MANUFACTURER && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        rnContentView.setPadding(0, UIUtils.getStatusBarHeight(activity), 0, 0)
                    }
                }
            }
            // This reverses the open branch. It takes the first child out of swipe_back_layout,
            // removes that layout, and adds the child directly back under the content view.
            // Nothing happens if there is no content view or the layout has no children.
            MSG_WHAT_CLOSE_GESTURE -> {
                val contentView = (activity?.findViewByIdCompat(android.R.id.content) as ViewGroup?) ?: return
                val swipeBackLayout = (contentView.findViewByIdCompat(R.id.swipe_back_layout) as SwipeBackLayout?)
                if(swipeBackLayout!=null && swipeBackLayout.childCount>0){
                    val rnContentView = swipeBackLayout.getChildAt(0)
                    if(rnContentView!=null){
                        swipeBackLayout.removeView(rnContentView)
                        rnContentView.fitsSystemWindows = true
                        contentView.removeView(swipeBackLayout)
                        contentView.addView(rnContentView)
                    }
                }
            }
        }
    }
}
