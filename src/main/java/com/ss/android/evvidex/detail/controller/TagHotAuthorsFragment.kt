/*
 * Shows a paged list of authors tied to a tag or an equipment item, and lets the user follow or
 * unfollow each author from the list. Arguments built by makeBundle are read in onCreate into the
 * m* fields, which choose the request that doGetListData sends and the page name used for logging.
 * onViewCreated registers with EventBus and loads the first page, and onDestroyView unregisters. A
 * follow tap updates the row at once, calls the follow API, reverts the checkbox if the call fails
 * and posts events on success; incoming events either patch row follow states or reload the list.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.entity.TagHotAuthorEntity
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.detail.model.FollowSiteAdapter
import com.ss.android.evvidex.detail.model.RefreshCirclePageEvent
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent
import com.ss.android.evvidex.medal.controller.CameraMedalActivity
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.topic.model.TagFollowEvent

import de.greenrobot.event.EventBus

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult

@PageName("tab_tag_user")
class TagHotAuthorsFragment : BaseRecyclerListFragment<SiteEntity, BaseViewHolder, FollowSiteAdapter>(), View.OnClickListener, HeaderScrollHelper.ScrollableContainer {

    companion object {

        /**
         * The tag type is always written here, so the "common" fallback in onCreate only applies
         * to bundles built some other way; isEquipment defaults to false, which selects the tag
         * request path.
         */
        fun makeBundle(tagId: String, tagName: String, refer: String, tagType: String, isEquipment: Boolean = false): Bundle {
            val bundle = Bundle()
            bundle.putString("referer", refer)
            bundle.putString(KEY_TAG_ID, tagId)
            bundle.putString(KEY_TAG_NAME, tagName)
            bundle.putString("tag_type", tagType)
            bundle.putBoolean(KEY_TAG_EQUIPMENT, isEquipment)
            return bundle
        }

        const val KEY_TAG_EQUIPMENT = "equipment"
        private const val KEY_TAG_ID = "tag_id"
        private const val KEY_TAG_NAME = "tag_name"
        /**
         * A null bundle leaves the fields at their defaults: mTagId null, mIsEquipment false and
         * mTagType "", so pageName becomes "tab_topic_user" unless the host is
         * CircleHotAuthorsActivity.
         */
        fun initiate(bundle: Bundle?): TagHotAuthorsFragment {
            val fragment = TagHotAuthorsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun assignViews(view: View) {
        super.assignViews(view)
        recyclerView.setHasFixedSize(true)
    }

    override fun genAdapter(): FollowSiteAdapter {
        val adapter = FollowSiteAdapter(this)
        // Child clicks are routed by view id: the follow checkbox toggles following, and the medal
        // icon opens the medal screen only when the row has a site_id and the fragment is
        // attached.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.follow_set -> {
                    onFollowClicked(view, position)
                }
                R.id.iv_user_medal_mark -> {
                    mAdapter.getItem(position)?.site_id?.let {
                        activity?.let { activity ->
                            startActivity(CameraMedalActivity.makeIntent(activity, this@TagHotAuthorsFragment, it))
                        }
                    }

                }
            }
        }
        // A row tap opens that author's user page and passes this fragment's pageName as the
        // source.
        adapter.setOnItemClickListener { _, _, position ->
            val site = mAdapter.getItem(position)
            site?.let {
                activity?.let { activity ->
                    IntentUtils.startUserPageActivity(activity, site.site_id, pageName)
                    activity.overridePendingTransition(getCompatInAnimResId(false), R.anim.in_from_left)
                }
            }
        }
        return adapter
    }

    /**
     * The checkbox has already flipped when this runs, so isChecked is read as the state the user
     * asked for.
     */
    private fun onFollowClicked(view: View, position: Int) {
        val followBtn = view as? CheckBox
        if (followBtn != null) {
            if (!AccountManager.instance().isLogin) {
                // Not logged in: the toggle is undone and login opens, so no request is sent.
                followBtn.isChecked = !followBtn.isChecked
                IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
                activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                return
            }
            val pos = position
            val siteEntity = mAdapter.getItem(pos)
            if (siteEntity == null) {
                return
            }
            // The row is updated before the request is sent, so the list shows the new state right
            // away.
            siteEntity.is_following = followBtn.isChecked
            followBtn.text = Utils.getFollowText(siteEntity.is_following, siteEntity.is_follower)
            UserHttpAgent.updateUserFollowState(this, followBtn.isChecked, siteEntity.site_id, pageName) {
                // A null result from the follow call is treated as failure.
                if (it == null) {
                    // Request failed: restore the previous follow state
                    (view as CheckBox).isChecked = (!(view as CheckBox).isChecked)
                    (view as CheckBox).text = Utils.getFollowText((view as CheckBox).isChecked, siteEntity.is_follower)
                } else {
                    ToastUtils.showCenter(it!!.isShowPoint())
                    EventBus.getDefault().post(UserSiteUpdateEvent())
                    // This fragment also receives the event, but because is_following was already
                    // set above, the handler finds no difference for this row and does not redraw.
                    EventBus.getDefault().post(UserFollowStateEvent((view as CheckBox).isChecked, siteEntity.site_id, pageName))
                }
            }
            // The logged value is "Y" or "N" from the checkbox; equipment pages pass "rem" as the
            // third argument, and tag pages pass an empty string.
            if (!mIsEquipment) {
                LogFacade.follow(siteEntity.site_id, if (followBtn.isChecked) "Y" else "N", "", pageName, pageRefer)
            } else {
                LogFacade.follow(siteEntity.site_id, if (followBtn.isChecked) "Y" else "N", "rem", pageName, pageRefer)
            }
        }
    }


    override fun genLayoutManager(): LinearLayoutManager {
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        return manager
    }

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        // Requests the page after the pager's current one, e.g. pager.page 0 sends page 1.
        val page = pager.page + 1
        val requestListener = object : JsonResponseHandler<TagHotAuthorEntity>() {
            // Returning this fragment ties the request to the fragment's PageLifecycle.
            override fun lifecycle(): PageLifecycle? {
                return this@TagHotAuthorsFragment
            }

            override fun success(response: TagHotAuthorEntity) {
                handleSuccess(isLoadMore, 0, response.author_list)
            }

            override fun errNoFailed(failure: ErrNoFailedResult) {
                showMessageDialog(failure.errNo, failure.errMsg)
            }

            // handleEnd runs for every result, including success and error-number failures.
            override fun end(result: IResult) {
                handleEnd(result)
            }
        }

        // Tag pages send both id and name; equipment pages send only the id.
        if (!mIsEquipment) {
            CategoryTagHttpAgent.getTagHotAuthorsRequest(page, mTagId, mTagName, requestListener)
        } else {
            CategoryTagHttpAgent.getEquipmentAuthor(page, mTagId!!, requestListener)
        }
    }


    /**
     * True only for tag pages, not for equipment pages.
     */
    override val enablePinterestLog: Boolean
        get() = !mIsEquipment

    /**
     * Falls back to an empty string when no tag id was given.
     */
    override fun getPageId(): String {
        return mTagId ?: ""
    }

    /**
     * Checks run in order: equipment first, then the host activity, then the tag type; e.g. a
     * "common" tag in any other activity gives "tab_tag_user", the same value as the class
     * annotation.
     */
    override val pageName: String get() {
        return if (mIsEquipment) {
            "tab_equip_user"
        } else when {
            activity is CircleHotAuthorsActivity -> {
                PageNameUtils.getName(CircleHotAuthorsActivity::class.java)
            }
            "common" == mTagType -> {
                "tab_tag_user"
            }
            else -> {
                "tab_topic_user"
            }
        }
    }

    /**
     * These fields are set from the arguments in onCreate and keep their defaults if no arguments
     * were set.
     */
    private var mTagId: String? = null
    private var mTagName: String? = null
    private var mIsEquipment: Boolean = false
    private var mTagType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mTagId = arguments!!.getString(KEY_TAG_ID)
            mTagName = arguments!!.getString(KEY_TAG_NAME)
            mIsEquipment = arguments!!.getBoolean(KEY_TAG_EQUIPMENT, false)
            // If the key is missing, the type falls back to "common", which pageName maps to
            // "tab_tag_user".
            mTagType = arguments!!.getString("tag_type", "common")
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration here is paired with unregistering in onDestroyView, so event handlers only
        // run while the view exists.
        EventBus.getDefault().register(this)
        firstLoad()
    }

    override fun firstLoad() {
        getListData(false)
    }

    /**
     * Reloads only after data has been fetched at least once and only for this tag; the event's
     * tagId is compared as a string.
     */
    fun onEventMainThread(event: TagFollowEvent) {
        if (!isDataFetched) {
            return
        }
        if (TextUtils.isEmpty(mTagId)) {
            return
        }
        if (event.tagModel.tagId.toString() == mTagId) {
            firstLoad()
        }
    }

    /**
     * Every row for the event's user is updated, including duplicates, and the list is redrawn
     * only if at least one row actually changed.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        var hasData = false
        for (entity in mAdapter.data) {
            if (entity.site_id == event.UserId && entity.is_following != event.followState) {
                entity.is_following = event.followState
                hasData = true
            }
        }
        if (hasData) {
            mAdapter.notifyDataSetChanged()
        }

    }

    fun onEventMainThread(event: RefreshCirclePageEvent) {
        // Reloads only for this tag and only when the event position is "all" or "phtographer".
        if (event.tagId == mTagId && (event.position == "all" || event.position == "phtographer")) {
            getListData(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_base_recycler_list
    }

    override fun reLoad(topPostId: String, position: String) {
    }

    /**
     * Returns the list as the scrolling view for HeaderScrollHelper.
     */
    override fun getScrollableView(): View? {
        return recyclerView
    }

    /**
     * Returns false when this fragment is nested inside a BaseTagPageFragment, and true otherwise.
     */
    override fun resumeActiveMemoryByBase(): Boolean = (parentFragment !is BaseTagPageFragment)

}
