/*
 * Hosts a React Native module as a home tab. newInstance stores the module, the channel and the
 * tabs JSON in the fragment arguments, and onCreate reads them back, turning any missing value
 * into an empty string. init gets a react instance manager keyed by the module and channel.
 * firstLoad then starts the React app with the parsed tabs as extra props, or shows an error when
 * no tab JSON was given. refresh and reLoad just run firstLoad again. The gesture and pop
 * callbacks do nothing.
 */
package com.ss.android.evvidex.main.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.fragment.BaseRnFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.rn.RnInstanceManager
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.main.model.RnTabListModel
import platform.nanoinject.NanoInject
import com.ss.android.evvidex.main.controller.RnTabPage

/**
 * RN tab 页面
 */
@PageName("tab_home_webview")
class HomeTabRnFragment : BaseRnFragment(), RnTabPage {

    /**
     * These are lateinit and set in onCreate. Reading them before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mModuleName: String
    lateinit var mChannelName: String
    lateinit var rnTabsJsonStr: String

    override fun getModuleName(): String = mModuleName

    override fun getChannelName(): String = mChannelName

    /**
     * The page id is the module name.
     */
    fun getPageId(): String {
        return mModuleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        this.mModuleName = arguments?.getString("module") ?: ""
        this.mChannelName = arguments?.getString("channel") ?: ""
        this.rnTabsJsonStr = arguments?.getString("tabs") ?: ""
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_vision_channel
    }


    public override fun init() {
        super.init()
        // This reads the module and channel names, so onCreate must already have filled them.
        mReactInstanceManager = RnInstanceManager.getReactInstanceManager(getModuleName(), getChannelName(), this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun firstLoad() {
        //传给RN的数据
        val extraProps = Bundle()

        if (rnTabsJsonStr.isNotEmpty()) {
            // The JSON is parsed into RnTabListModel. Only its tabs list is re-serialised with the
            // injected Gson and handed to React Native as a string.
            val list = JsonUtil.fromJson(rnTabsJsonStr, RnTabListModel::class.java)
            extraProps.putSerializable("tabs", NanoInject.instance().get(Gson::class.java).toJson(list.tabs))
            extraProps.putBoolean("isHasHeader", false)
            // If the root view is null, nothing starts and no error is shown.
            mReactRootView?.startReactApplication(mReactInstanceManager, getModuleName(), extraProps)
        } else {
            showError()
        }
    }

    override fun refresh() {
        firstLoad()
    }

    /**
     * Both arguments are ignored, and the whole React app is started again.
     */
    override fun reLoad(topPostId: String, position: String) {
        refresh()
    }

    companion object {
        @JvmStatic
        fun newInstance(pageRefer: PageRefer, module: String, channel: String, rnTabsJsonStr: String): HomeTabRnFragment {
            val fragment = HomeTabRnFragment()
            // The keys added here must match the ones read in onCreate.
            val bundle = pageRefer.newBundle()
            bundle.putString("module", module);
            bundle.putString("channel", channel);
            bundle.putString("tabs", rnTabsJsonStr)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun closeGesture() {

    }
    override fun openGesture() {
    }

    override fun popViewController() {
    }

}
