package com.ss.android.evvidex.common.base

import android.os.Bundle
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.rn.IRNModel
import com.ss.android.evvidex.common.rn.RNCallback
import com.ss.android.evvidex.common.share.ShareUtils

/**
 * A screen whose content is a React Native module: the layout holds react_root_view, init sets up
 * mReactInstanceManager and starts the module, and the module's requests (open a page, close,
 * share, swipe-back on or off) come back through RNCallback. The module's bundle is checked for
 * updates shortly after start.
 */
abstract class BaseRnActivity : BaseSwipeActivity(), IRNModel, RNCallback, DefaultHardwareBackBtnHandler {

    protected lateinit var mReactRootView: ReactRootView
    protected lateinit var mReactInstanceManager: ReactInstanceManager

    /** Property forms of getModuleName and getChannelName, as the screens read them. */
    @get:JvmName("moduleNameValue")
    val moduleName: String
        get() = getModuleName()

    @get:JvmName("channelNameValue")
    val channelName: String
        get() = getChannelName()

    /** The module route to open first (extra "jump_to"); empty keeps the module's own start. */
    protected val jumpTo: String
        get() = intent?.getStringExtra(KEY_JUMP_TO) ?: ""

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        mReactRootView = findViewById(R.id.react_root_view)
        init()
        mReactRootView.postDelayed({ TCGeckoClient.checkUpdate(arrayOf(getChannelName())) }, 2000)
    }

    open fun init() {
    }

    open fun refresh() {
    }

    override fun getChannelName(): String {
        val moduleName = getModuleName()
        return if (moduleName.endsWith("_android")) moduleName else "${moduleName}_android"
    }

    override fun onResume() {
        super.onResume()
        if (::mReactInstanceManager.isInitialized) mReactInstanceManager.onHostResume(this, this)
    }

    override fun onPause() {
        super.onPause()
        if (::mReactInstanceManager.isInitialized) mReactInstanceManager.onHostPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::mReactInstanceManager.isInitialized) mReactInstanceManager.onHostDestroy(this)
        if (::mReactRootView.isInitialized) mReactRootView.unmountReactApplication()
    }

    override fun onBackPressed() {
        if (::mReactInstanceManager.isInitialized) {
            mReactInstanceManager.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    override fun open(ref: ReferenceEntity?) {
        BridgeUtil.openPageFromType(this, null, ref, pageName)
    }

    override fun popViewController() {
        finish()
    }

    override fun openGesture() {
        runOnUiThread { setSwipeBackDisabled(false) }
    }

    override fun closeGesture() {
        runOnUiThread { setSwipeBackDisabled(true) }
    }

    override fun requestDisallowForAll(disallow: Boolean) {
        mReactRootView.requestDisallowInterceptTouchEvent(disallow)
    }

    /** Offers the share panel; refresh reloads the module, other buttons share a "link". */
    override fun moreOperate(type: String?, url: String?, title: String?, content: String?, image_url: String?) {
        mDialogFactory.showShareCommDialog(object : ShareDialogFragment.ShareDialogListener {
            override fun onShareItemClick(info: ShareDataInfo?) {
                mDialogFactory.dismissShareDialog()
                val btnType = info?.shareBtnType ?: return
                if (btnType == "btn_refresh") {
                    refresh()
                } else if (type == "link") {
                    val reference = ReferenceEntity()
                    reference.url = url
                    reference.title = title
                    reference.content = content
                    reference.image_url = image_url
                    reference.platform = btnType
                    ShareUtils.shareReference(this@BaseRnActivity, reference, btnType)
                }
            }
        })
    }

    companion object {
        const val KEY_JUMP_TO = "jump_to"
    }
}
