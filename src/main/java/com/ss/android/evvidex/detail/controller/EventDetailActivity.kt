/*
 * Shows the detail page for one event: the event id and name are read from the intent extras, the
 * event info is fetched over HTTP, and the result is handed to an EventDetailFragment placed in
 * the fragment container. The response handler ties the request to this activity's page lifecycle
 * and moves the page through its loading, error and finished states. A back press goes first to
 * the fragment registered through setSelectedFragment, then to the fragment back stack, and
 * otherwise either reopens the app's launch activity or falls back to the default behaviour.
 * makeIntent builds the extras that handleIntent reads.
 */
package com.ss.android.evvidex.detail.controller

import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.ss.android.common.util.ToolUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.feed.model.EventDetailRusultModel
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.feed.model.FeedHttpAgent

import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

class EventDetailActivity : BaseActivity(),BackHandledInterface {

    /**
     * Set in handleIntent from the event_id extra. getString with a default gives an empty string
     * when the key is missing, and an empty id is accepted as long as the name is not also empty.
     */
    lateinit var mEventId:String
    lateinit var mEventName:String
    /**
     * Stays null until a successful response carries event info, so handleIntent fetches when it
     * is null and shows the fragment directly otherwise.
     */
    private var mEventInfo: EventInfoModel? = null

    /**
     * Gets the first chance to consume back presses; null means no fragment has registered.
     */
    private var mBackHandedFragment: BackHandledFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    /**
     * Finishes the activity when there is no intent, no extras, or neither an id nor a name, so
     * the detail request is only made with at least one of them.
     */
    private fun handleIntent(intent : Intent?) {
        if (null == intent) {
            finish()
            return
        }
        val bundle = intent?.extras
        if (null == bundle) {
            finish()
            return
        }
        mEventId = bundle.getString("event_id","")
        mEventName = bundle.getString("event_name", "")

        if (mEventId.isNullOrEmpty() && mEventName.isNullOrEmpty()) {
            finish()
            return
        }

        if (null == mEventInfo) {
            firstLoad()
        } else {
            initFragment()
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_event_detail
    }

    private fun initFragment() {
        var fm = supportFragmentManager
        var fragment = fm.findFragmentById(R.id.fragment_container)
        // A fragment already in the container is put back as it is, without the newly fetched
        // info; only a new fragment receives pageRefer and mEventInfo.
        if (fragment !is EventDetailFragment) {
            fragment = EventDetailFragment.newInstance(pageRefer,mEventInfo )
        }
        // commitAllowingStateLoss lets the replace go through even when the response arrives after
        // the activity state was saved, where commit would throw.
        fm.beginTransaction().replace(R.id.fragment_container, fragment!!).commitAllowingStateLoss()
    }

    override fun firstLoad() {
        getEventDetail()
    }

    private fun getEventDetail() {
        FeedHttpAgent.getEventDetail(mEventId, mEventName, object :JsonResponseHandler<EventDetailRusultModel>() {
            override fun lifecycle(): PageLifecycle {
                return this@EventDetailActivity
            }

            // A success without event info adds no fragment; end still clears the loading state.
            override fun success(data: EventDetailRusultModel) {
                if (data.eventInfo != null) {
                    mEventInfo = data.eventInfo
                    initFragment()
                }
            }

            override fun begin() {
                showLoading()
            }

            override fun end(result: IResult) {
                loadingFinished()
            }

            override fun failed(r: FailedResult) {
                showError()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        setStatusBar()
    }

    /**
     * On API 23 (M) and above the status bar is filled with a transparent colour; older versions
     * use the translucent helper instead.
     */
    override fun setStatusBar() {
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.M) {
            fillStatusBarColor(R.color.transparent, true)
        } else {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        }
    }

    companion object {
        @JvmStatic
        fun makeIntent(referer:String,tagId:String?,tagName:String?): Intent {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("referer", referer)
            bundle.putString("event_id",tagId?:"")
            bundle.putString("event_name",tagName?:"")
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        this.mBackHandedFragment = selectedFragment
    }

    override fun getSelectedFragment(): BackHandledFragment? = mBackHandedFragment

    override fun onBackPressed() {
        // The registered fragment consumes the press by returning true; otherwise the activity
        // pops its own back stack or leaves.
        if (mBackHandedFragment == null || !mBackHandedFragment!!.onBackPressed()) {
            var fm = supportFragmentManager
            if (fm.backStackEntryCount == 0) {
                // When this is the task root, go back to the app's launch activity instead of leaving the app
                var restartIntent: Intent? = null
                if (isTaskRoot) {
                    restartIntent = ToolUtils.getLaunchIntentForPackage(this, getPackageName())
                }
                // finish is called before startActivity, and the launch activity then opens with
                // the in-from-left and out-from-right animations.
                if (restartIntent != null) {
                    finish()
                    startActivity(restartIntent)
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right)
                } else {
                    super.onBackPressed()
                }
            } else {
                fm.popBackStack()
            }
        }
    }
}
