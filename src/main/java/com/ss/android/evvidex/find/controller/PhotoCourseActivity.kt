/*
 * Fetches the photo course tabs over HTTP and, once they arrive, starts the React Native "course"
 * module with those tabs serialized to JSON. init obtains the React instance manager before
 * firstLoad runs. The request handler shows loading at the start and an error on failure, and it
 * clears loading at the end. refresh repeats the whole request.
 */
package com.ss.android.evvidex.find.controller

import android.os.Bundle
import com.google.gson.Gson
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseRnActivity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.rn.RnInstanceManager
import com.ss.android.evvidex.find.model.PhotoCourseModel
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.nanoinject.NanoInject
import com.ss.android.evvidex.find.model.RNHttpAgent as FindHttpAgent

@PageName("page_course")
class PhotoCourseActivity: BaseRnActivity() {
    companion object {}

    override fun getViewLayout(): Int {
        return R.layout.activity_rn_common
    }

    override fun init() {
        super.init()
        // The manager must be set before firstLoad, because the success callback passes it to
        // startReactApplication.
        mReactInstanceManager = RnInstanceManager.getReactInstanceManager(getModuleName(), channelName, this)
        firstLoad()
    }

    override fun getModuleName() = "course"

    override fun firstLoad() {
        FindHttpAgent.getPhotoCourseTab(object: JsonResponseHandler<PhotoCourseModel>() {
            override fun begin() {
                showLoading()
            }

            override fun success(result: PhotoCourseModel) {
                handleData(result)
            }

            private fun handleData(data: PhotoCourseModel) {
                val bundle = Bundle()
                // Only data.data is serialized, so the React side receives the tab list as a JSON
                // string, not the whole response.
                val tabs = NanoInject.instance().get(Gson::class.java).toJson(data.data)
                if (tabs != null) {
                    bundle.putSerializable("tabs", tabs)
                    // This page passes true, while VisionChannelActivity passes false in the mode
                    // where it shows its own native title bar.
                    bundle.putBoolean("isHasHeader", true)
                    mReactRootView.startReactApplication(mReactInstanceManager, getModuleName(), bundle)
                } else {
                    showError()
                }
            }

            override fun failed(result: FailedResult) {
                showError()
            }

            // Loading is cleared here rather than in success or failed.
            override fun end(result: IResult) {
                loadingFinished()
            }

            // The request is tied to this activity's page lifecycle.
            override fun lifecycle(): PageLifecycle? {
                return this@PhotoCourseActivity;
            }
        })
    }

    /**
     * A refresh issues a new request and restarts the React application with the tabs it returns.
     */
    override fun refresh() {
        firstLoad()
    }
}
