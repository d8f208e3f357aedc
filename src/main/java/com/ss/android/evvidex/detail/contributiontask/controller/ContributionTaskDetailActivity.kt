/*
 * Shows the detail screen for one contribution task, looked up by an event id passed in the launch
 * intent. onCreate gets the view model, offsets the loading view below the status bar, then starts
 * the network request. On success the task is stored in the view model and a detail fragment
 * replaces the container's content. The loading view stays up from the request's begin callback
 * until its end callback. A fragment can register itself through setSelectedFragment for back
 * handling.
 */
package com.ss.android.evvidex.detail.contributiontask.controller

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.lifecycle.ViewModelProvider

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.detail.contributiontask.model.ContributionTaskDetailResultModel
import com.ss.android.evvidex.detail.contributiontask.viewmodel.ContributionTaskDetailViewModel
import com.ss.android.evvidex.detail.model.EventHttpAgent

import platform.android.extension.bind
import platform.android.util.ImmersedStatusBarHelper
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

/**
 * Keeps a reference to whichever BackHandledFragment last registered through setSelectedFragment
 * and returns it from getSelectedFragment.
 */
class ContributionTaskDetailActivity : BaseSwipeActivity(), BackHandledInterface {

    companion object {
        const val KEY_ONLY_GET_ATTEND_STATUS = "key_only_get_attend_status"

        @JvmStatic
        fun makeIntent(eventId:String, pageRefer: String, onlyGetAttendStatus: Boolean = false): Intent {
            return TCIntentBuilder()
                    .append(ContributionTaskDetailActivity::class.java)
                    .append("event_id", eventId)
                    .appendPageRefer(pageRefer)
                    .append(KEY_ONLY_GET_ATTEND_STATUS, onlyGetAttendStatus)
                    .build()
        }
    }

    private val containerFl by bind<FrameLayout>(R.id.fragment_container)
    private val loadStateView by bind<View>(R.id.loading_view)
    private var backHandedFragment: BackHandledFragment? = null

    private var eventId = ""
    private var onlyGetAttendStatus = false

    private var viewModel: ContributionTaskDetailViewModel? = null

    override fun firstLoad() {
        getContributionTaskDetail()
    }

    /**
     * If the intent or its extras are null, eventId and onlyGetAttendStatus keep their defaults;
     * the superclass result is returned unchanged.
     */
    override fun parseArguments(intent: Intent?): Boolean {
        val boolean = super.parseArguments(intent)
        intent?.extras?.apply {
            eventId = getString("event_id", "")
            onlyGetAttendStatus = getBoolean(KEY_ONLY_GET_ATTEND_STATUS, false)
        }
        return boolean
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before firstLoad, because the success callback writes the task
        // into it.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(EvviDexApplication.instance()))
                .get(ContributionTaskDetailViewModel::class.java)
        setLoadView()
        firstLoad()
    }

    private fun setLoadView() {
        setLoadView(loadStateView)
        loadStateView.apply {
            // Runs once before the first draw. It sets the loading view's top margin to the status
            // bar height, then removes itself so the margin is not set again on later frames.
            // Returning true lets that draw go ahead.
            viewTreeObserver.addOnPreDrawListener(object :ViewTreeObserver.OnPreDrawListener{
                override fun onPreDraw(): Boolean {
                    val params = layoutParams as FrameLayout.LayoutParams
                    params.setMargins(0,
                            ImmersedStatusBarHelper.getStatusBarHeight(context),0,0)
                    layoutParams = params
                    viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })
        }
    }

    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        backHandedFragment = selectedFragment
    }

    override fun getSelectedFragment(): BackHandledFragment? {
        return backHandedFragment
    }

    /**
     * begin shows the loading view, success stores the task and builds the fragment, and end hides
     * the loading view.
     */
    private fun getContributionTaskDetail() {
        EventHttpAgent.getContributionTaskDetail(eventId, object : JsonResponseHandler<ContributionTaskDetailResultModel>() {
            override fun begin() {
                showLoading()
            }

            override fun success(data: ContributionTaskDetailResultModel) {
                viewModel?.contributionTask = data.task
                initFragment()
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                loadingFinished()
            }
        })
    }

    private fun initFragment() {
        // With no view model or no task there is nothing to show, so the container is left as it
        // is.
        if (viewModel == null || viewModel?.contributionTask == null) {
            return
        }
        val fragmentManager = supportFragmentManager
        var fragment = fragmentManager.findFragmentById(R.id.fragment_container)
        if (viewModel?.contributionTask != null) {
            // The second argument is 1 when submissionCount is at least 50, otherwise 0. For
            // example, 50 gives 1, 49 gives 0, and a null count counts as 0.
            fragment = ContributionTaskDetailFragment.makeInstance(pageRefer, if ((viewModel?.contributionTask?.submissionCount ?: 0) >= 50) 1 else 0, onlyGetAttendStatus)
        }
        // commitAllowingStateLoss lets the replace run even when the response arrives after the
        // activity's state has been saved.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment!!)
                .commitAllowingStateLoss()
    }

    /**
     * Passes the fragment container to layout.updateViewPagersInside. This does nothing if the
     * container view is not found or layout is null.
     */
    fun updateViewPagerInside() {
        val view = findViewById<ViewGroup>(R.id.fragment_container)
        if (view != null) {
            layout?.updateViewPagersInside(view)
        }
    }

    /**
     * Sets the layout resource for this screen, which holds fragment_container and loading_view.
     */
    override fun getViewLayout(): Int = R.layout.activity_event_detail
}
