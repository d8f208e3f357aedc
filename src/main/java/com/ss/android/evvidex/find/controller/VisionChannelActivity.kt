/*
 * Serves two React Native "vision" screens from one activity, chosen by the "is_visual_channel"
 * intent extra. In visual-channel mode it fetches the vision channel tabs and passes all of them
 * with isHasHeader true. Otherwise it shows the native top bar titled with the vision_channel
 * string and wires its left button to back. It then fetches the photo course tabs and forwards
 * only those named exactly like that title, with isHasHeader false. In both modes the tabs go to
 * the module as a JSON string under "tabs". The request handler shows loading at the start and an
 * error on failure, and it clears loading at the end.
 */
package com.ss.android.evvidex.find.controller

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseRnActivity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.rn.RnInstanceManager
import com.ss.android.evvidex.find.model.PhotoCourseModel
import com.ss.android.evvidex.find.model.VisionChannelModel
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.nanoinject.NanoInject
import rx.functions.Action1
import com.ss.android.evvidex.find.model.RNHttpAgent as FindHttpAgent

@PageName("page_image")
class VisionChannelActivity: BaseRnActivity() {
    companion object {}

    /**
     * Set once in init; it selects which request, header and tab set firstLoad uses.
     */
    private var isVisualChannel = false

    /**
     * These views belong to the native top bar, which is used only when isVisualChannel is false.
     */
    private val mNavigateLayout: View by bind(R.id.navigate_top_layout)
    private val mTitleTv: TextView by bind(R.id.page_title)
    private val mLeftTv: TextView by bind(R.id.left_btn)

    override fun getViewLayout(): Int {
        return R.layout.activity_vision_channel
    }

    override fun init() {
        super.init()
        // Missing extras and a missing key both give false, so a launch without the flag opens the
        // course-filtered screen.
        isVisualChannel = intent.extras?.getBoolean("is_visual_channel", false) ?: false
        mReactInstanceManager = RnInstanceManager.getReactInstanceManager(getModuleName(), channelName, this)
        firstLoad()
    }

    override fun firstLoad() {
        if (isVisualChannel) {
            FindHttpAgent.getVisionChannelTab(object: JsonResponseHandler<VisionChannelModel>() {
                override fun begin() {
                    showLoading()
                }

                override fun success(result: VisionChannelModel) {
                    handleVisionChannel(result)
                }

                private fun handleVisionChannel(data: VisionChannelModel) {
                    val bundle = Bundle()
                    // Only the tabs field of the response is serialized.
                    val tabs = NanoInject.instance().get(Gson::class.java).toJson(data.tabs)
                    if (tabs != null) {
                        bundle.putSerializable("tabs", tabs)
                        // True here; the course branch below passes false because it shows the
                        // native bar instead.
                        bundle.putBoolean("isHasHeader", true)
                        mReactRootView.startReactApplication(mReactInstanceManager, getModuleName(), bundle)
                    } else {
                        showError()
                    }
                }

                override fun failed(result: FailedResult) {
                    showError()
                }

                override fun end(result: IResult) {
                    loadingFinished()
                }

                override fun lifecycle(): PageLifecycle? {
                    return this@VisionChannelActivity;
                }
            })
        }
        else {
            // The title is both displayed and used as the filter key in handleCourse, so a course
            // tab reaches the module only when its name equals this string exactly.
            val title = resources.getString(R.string.vision_channel)
            mNavigateLayout.visibility = View.VISIBLE
            mTitleTv.text = title
            // The listener is attached again on every refresh in this mode.
            mLeftTv.noDoubleClick(Action1<Void> {
                onBackPressed()
            })

            FindHttpAgent.getPhotoCourseTab(object: JsonResponseHandler<PhotoCourseModel>() {
                override fun begin() {
                    showLoading()
                }

                override fun success(result: PhotoCourseModel) {
                    handleCourse(result)
                }

                private fun handleCourse(data: PhotoCourseModel) {
                    val bundle = Bundle()
                    // Only the course tab whose name matches the page title is passed on
                    val tabs = NanoInject.instance().get(Gson::class.java).toJson(data.data.filter { it.name == title })
                    // When no tab name matches, the filter gives an empty list, which serializes
                    // to "[]"; the application still starts, with no tabs.
                    if (tabs != null) {
                        bundle.putSerializable("tabs", tabs)
                        // False because the native title bar set up above is already visible.
                        bundle.putBoolean("isHasHeader", false)
                        mReactRootView.startReactApplication(mReactInstanceManager, getModuleName(), bundle)
                    } else {
                        showError()
                    }
                }

                override fun failed(result: FailedResult) {
                    showError()
                }

                override fun end(result: IResult) {
                    loadingFinished()
                }

                override fun lifecycle(): PageLifecycle? {
                    return this@VisionChannelActivity;
                }
            })
        }
    }

    /**
     * The mode chosen in init is kept, so a refresh repeats the same branch.
     */
    override fun refresh() {
        firstLoad()
    }

    /**
     * Both modes use the same module name and differ only in the initial properties they pass.
     */
    override fun getModuleName() = "vision"
}
