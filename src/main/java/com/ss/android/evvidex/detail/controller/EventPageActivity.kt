/*
 * Opens the detail page for one event, named by id or by name in the intent extras that makeIntent
 * builds. handleIntent checks those extras and then requests the event detail through
 * FeedHttpAgent. On success the returned EventInfoModel is stored, and initFragment puts either
 * the video page or the blog page into fragment_container, chosen by eventType. A back press goes
 * first to the fragment registered through setSelectedFragment, then to the fragment back stack,
 * and only then to the activity.
 */
package com.ss.android.evvidex.detail.controller

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.feed.model.EventDetailRusultModel
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.feed.model.FeedHttpAgent

import kotlin.jvm.JvmStatic

import platform.android.util.ToolUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class EventPageActivity : BaseSwipeActivity(), BackHandledInterface {

    private var mEventId: String? = null
    private var mEventName: String? = null
    private var mOpenInfoDialog: Boolean = false
    private var mEventInfo: EventInfoModel? = null
    private var onlyGetAttendStatus = false
    private var tabType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    /**
     * A missing intent or missing extras leaves nothing to load, so the activity closes at once.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            finish()
            return
        }
        var bundle: Bundle? = intent.extras
        if (bundle == null) {
            finish()
            return
        }
        // With a default given, getString returns "" for an absent key. The checks below therefore
        // see an empty string rather than a missing value.
        mEventId = bundle.getString("event_id", "")
        mEventName = bundle.getString("event_name", "")
        mOpenInfoDialog = bundle.getBoolean("arg_open_info_dialog", false)
        onlyGetAttendStatus = bundle.getBoolean(KEY_ONLY_GET_ATTEND_STATUS, false)
        tabType = bundle.getString(KEY_TAB_TYPE, "")
        // Both values go to the request, and either one is enough. The page closes only when both
        // are empty.
        if (mEventId.isNullOrEmpty() && mEventName.isNullOrEmpty()) {
            finish()
            return
        }

        // mEventInfo starts as null and is set only by a successful response. A new instance
        // therefore loads first, and initFragment runs directly only when an event is already
        // held.
        if (mEventInfo == null) {
            setLoadView(findViewById(R.id.loading_view))
            firstLoad()
        } else {
            initFragment()
        }
    }

    private fun initFragment() {
        val eventInfo = mEventInfo ?: return
        val fm = supportFragmentManager
        // An existing fragment of the right type is reused. For example, with eventType
        // "beat_video" and an EventBlogPageFragment in the container, a new EventVideoPageFragment
        // replaces it.
        var fragment= fm.findFragmentById(R.id.fragment_container)
        if (eventInfo.eventType == "video_competition" || eventInfo.eventType == "beat_video") {
            if (fragment !is EventVideoPageFragment) {
                fragment = EventVideoPageFragment.instantiation(pageRefer, eventInfo,mOpenInfoDialog,onlyGetAttendStatus,tabType)
            }
        } else {
            if (fragment !is EventBlogPageFragment) {
                fragment = EventBlogPageFragment.instantiation(pageRefer, eventInfo,mOpenInfoDialog,onlyGetAttendStatus,tabType)
            }
        }
        val ft = fm.beginTransaction()
        ft.replace(R.id.fragment_container, fragment)
        // This commit is still allowed after the activity has saved its state, which a late
        // network response can run into. A transaction made then may not survive a restore.
        ft.commitAllowingStateLoss()
    }

    override fun firstLoad() {
        getEventDetail()
    }

    private fun getEventDetail() {
        FeedHttpAgent.getEventDetail(mEventId, mEventName, object : JsonResponseHandler<EventDetailRusultModel>() {
            override fun success(data: EventDetailRusultModel) {
                // When a response has no event info, mEventInfo stays null, so end() shows the
                // error state.
                if (data.eventInfo == null) return

                mEventInfo = data.eventInfo
                initFragment()
            }

            override fun begin() {
                showLoading()
            }

            override fun end(result: IResult) {
                handleDetailResult(result, mLoadStateManager)
                // This check runs on every end, so a failed request also leaves the error view
                // once no event is held.
                if (mEventInfo == null) {
                    showError()
                }
            }

            override fun lifecycle(): PageLifecycle? {
                // Handing this activity over as the PageLifecycle ties the request to the page.
                return this@EventPageActivity
            }
        })
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_event_detail
    }

    /**
     * Fragments register themselves here through setSelectedFragment so they can take back presses
     * first.
     */
    private var mBackHandedFragment: BackHandledFragment? = null

    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        mBackHandedFragment = selectedFragment
    }

    override fun getSelectedFragment(): BackHandledFragment? {
        return mBackHandedFragment
    }

    override fun onBackPressed() {
        // The selected fragment consumes the press by returning true; otherwise normal handling
        // follows.
        if (mBackHandedFragment == null || !mBackHandedFragment!!.onBackPressed()) {
            val fragmentManager = supportFragmentManager
            if (fragmentManager.backStackEntryCount == 0) {
                var intent: Intent? = null
                // When this page is the task root, leaving it would close the app. It is replaced
                // by the package's launch intent, and super.onBackPressed is the fallback if no
                // launch intent is found.
                if (isTaskRoot) {
                    intent = ToolUtils.getLaunchIntentForPackage(this@EventPageActivity, packageName)
                }
                if (intent != null) {
                    finish()
                    startActivity(intent)
                    overridePendingTransition(getCompatInAnimResId(true), R.anim.out_from_right)
                } else {
                    super.onBackPressed()
                }
            } else {
                fragmentManager.popBackStack()
            }
        }
    }

    fun updateViewPagerInside() {
        findViewById<ViewGroup?>(R.id.fragment_container)?.let {
            // This does nothing unless both the container and layout exist.
            layout?.updateViewPagersInside(it)
        }
    }

    companion object {
        const val KEY_ONLY_GET_ATTEND_STATUS = "key_only_get_attend_status"
        const val KEY_TAB_TYPE = "key_tab_type"

        @JvmStatic
        fun makeIntent(referer: String, tagId: String?, tagName: String?): Intent {
            // Five arguments resolve to the overload with openInfoDialog, which gets false for
            // both flags and an empty tabType.
            return makeIntent(referer, tagId, tagName, false, false)
        }

        @JvmStatic
        fun makeIntent(referer: String, tagId: String?, tagName: String?, onlyGetAttendStatus : Boolean = false, tabType : String = ""): Intent {
            // This overload always sets openInfoDialog to false.
            return makeIntent(referer, tagId, tagName, false, onlyGetAttendStatus, tabType)
        }

        @JvmStatic
        fun makeIntent(referer: String, tagId: String?, tagName: String?, openInfoDialog: Boolean, onlyGetAttendStatus : Boolean = false, tabType : String = ""): Intent {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("referer", referer)
            // A null id or name is stored as "", which handleIntent treats as absent.
            bundle.putString("event_id", tagId ?: "")
            bundle.putString("event_name", tagName ?: "")
            bundle.putBoolean("arg_open_info_dialog", openInfoDialog)
            bundle.putBoolean(KEY_ONLY_GET_ATTEND_STATUS, onlyGetAttendStatus)
            bundle.putString(KEY_TAB_TYPE, tabType)
            intent.putExtras(bundle)
            // The application context only names the component, so the intent is explicit for
            // EventPageActivity.
            intent.setClass(EvviDexApplication.instance().getApplicationContext(), EventPageActivity::class.java)
            return intent
        }
    }
}
