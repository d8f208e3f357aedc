/*
 * Hosts an event's video page: it reads an event id and name from the launch extras, fetches the
 * event detail over HTTP, and places a fragment built from the returned event info into the
 * fragment container. onCreate hands the intent to handleIntent, which finishes the activity when
 * the extras are missing or both identifiers are empty, and otherwise calls firstLoad to start the
 * request. The success callback stores the event info and then calls initFragment. The back key
 * goes first to the fragment registered through setSelectedFragment, then pops the fragment back
 * stack, and when this is the task root it may start the package's launch intent instead of just
 * closing.
 */
package com.ss.android.evvidex.detail.controller

import android.content.Intent
import android.os.Bundle

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.feed.model.EventDetailRusultModel
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.feed.model.FeedHttpAgent

import kotlin.jvm.JvmStatic

import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToolUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

class EventVideoPageActivity : BaseActivity(), BackHandledInterface {

    /**
     * Stays null until a detail request returns non-null event info; handleIntent checks it to
     * choose between fetching and building the fragment directly.
     */
    private var mEventInfo: EventInfoModel? = null
    /**
     * Both identifiers are assigned in handleIntent before getEventDetail reads them; reading
     * either before that assignment throws.
     */
    lateinit var mEventId: String
    lateinit var mEventName: String

    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            this.finish()
            return
        }
        val bundle = intent.extras
        if (bundle == null) {
            this.finish()
            return;
        }
        // The default makes a missing key read as "", and makeIntent already stores "" for a null
        // id or name, so both cases reach the emptiness check below.
        mEventId = bundle.getString("event_id","")
        mEventName = bundle.getString("event_name", "")
        // One identifier is enough to load, for example an empty id with the name "x" still starts
        // the request.
        if (mEventId.isEmpty()&& mEventName.isEmpty()) {
            this.finish()
            return
        }
        if (mEventInfo == null) {
            firstLoad()
        } else {
            initFragment()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleIntent(intent)
    }

    private fun initFragment(){
        var supportFragmentManager = supportFragmentManager
        var fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // A fragment already in the container is reused; otherwise a new one is built, and
        // mEventInfo must be non-null here or the !! throws.
        if (fragment !is EventVideoPageFragment){
            fragment = EventVideoPageFragment.instantiation(pageRefer, mEventInfo!!)
        }
        // commitAllowingStateLoss lets the replace run even if the response arrives after the
        // activity has saved its state, where a plain commit would throw.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss()
    }

    override fun firstLoad() {
        getEventDetail()
    }

    private fun getEventDetail(){
        FeedHttpAgent.getEventDetail(mEventId, mEventName,object : JsonResponseHandler<EventDetailRusultModel>(){
            override fun lifecycle(): PageLifecycle? = this@EventVideoPageActivity

            override fun begin() {
                showLoading()
            }

            override fun success(data: EventDetailRusultModel) {
                // A response with no event info builds no page and shows no error; end() still
                // clears the loading state.
                if (data.eventInfo == null) return
                mEventInfo = data.eventInfo
                initFragment()
            }

            override fun end(result: IResult) {
                loadingFinished()
            }

            override fun failed(r: FailedResult) {
                showError()
            }
        })
    }

    override fun getViewLayout(): Int = R.layout.activity_event_detail

    override fun setStatusBar() {
        // From API level M the status bar gets the transparent color through fillStatusBarColor;
        // older versions use the translucent helper instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            fillStatusBarColor(R.color.transparent, true)
        else
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
    }

    private var mBackHandedFragment: BackHandledFragment? = null

    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        mBackHandedFragment = selectedFragment
    }

    override fun getSelectedFragment(): BackHandledFragment? = mBackHandedFragment

    override fun onBackPressed() {
        // If the selected fragment returns true, the press is consumed and nothing else happens.
        if (mBackHandedFragment != null && mBackHandedFragment?.onBackPressed() == true) {
            //当有Fragment消费了事件，就不往后传递
        } else {
            //当Fragment导致后面没有Fragment了
            val supportFragmentManager = supportFragmentManager
            if (supportFragmentManager.backStackEntryCount == 0) {
                //如果是最后一个activity，就启动首页
                var intent: Intent? = null
                // A launch intent is looked up only when this activity is the task root, so back
                // opens the package's entry screen instead of leaving an empty task.
                if (isTaskRoot) {
                    intent = ToolUtils.getLaunchIntentForPackage(this, packageName)
                }
                if (intent != null) {
                    // The activity is finished before the launch activity starts, and
                    // overridePendingTransition must follow startActivity to apply to that switch.
                    this.finish()
                    startActivity(intent)
                    overridePendingTransition(getCompatInAnimResId(true), R.anim.out_from_right)
                } else {
                    //否则当导致activity不存在时，当然就直接退出了
                    super.onBackPressed()
                }
            } else {
                // With entries on the back stack, one press pops exactly one fragment transaction.
                supportFragmentManager.popBackStack()
            }
        }
    }


    companion object {
        @JvmStatic
        fun makeIntent(referer: String, tagId: String?, tagName: String?): Intent {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("referer", referer)
            bundle.putString("event_id", tagId?: "")
            bundle.putString("event_name", tagName?: "")
            intent.putExtras(bundle)
            return intent
        }
    }
}
