/*
 * Shows the detail page of a tag or circle, loads its info, and lets the user join, apply, publish
 * and share. getDetail fetches a TagInfoModel and then calls showTabs, which sets the tab flags,
 * may auto-join, builds the fragments, fills the header and title bar, and ends loading. Joining a
 * private circle goes through a state object chosen by setState. Public and private joins both end
 * in circleFollowNetReq, whose TagFollowEvent this fragment also receives to refresh counts and
 * buttons. Event handlers run only between onViewCreated and onDestroyView, while the fragment is
 * registered on the EventBus.
 */
package com.ss.android.evvidex.detail.controller

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.circle.controller.CircleIntroductionActivity
import com.ss.android.evvidex.circle.view.CirclePublishEntryViewContainer
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.eventbus.PageOwnerManageStateEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.feed.view.BaseFeedViewHolder
import com.ss.android.evvidex.publish.circle.TCTag
import com.ss.android.evvidex.reward.model.LoginSuccessEvent
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.ShareTagToken
import com.ss.android.evvidex.topic.model.ShareTagTokenHelper
import com.ss.android.evvidex.topic.model.TagFollowEvent
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TagInfoModel
import de.greenrobot.event.EventBus
import platform.android.extension.bind
import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setStatusBarMode
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action0
import rx.functions.Action1

/**
 * Extends the base tag page with circle membership, publishing and share-token features. It also
 * serves the tag list fragments as their TagInfoHolderListener.
 */
@PageName("page_tag_details")
open class TagPageFragment : BaseTagPageFragment(), TagPageListFragment.TagInfoHolderListener {
    private var mHasExcellent = false // 是否有影展列表
    private var mHasWellChosenWork = false // 是否有精选
    /**
     * Read once from the "start_for_apply" argument. followClickedIfNeed clears it only when the
     * user is logged in. If the user is logged out, it stays set, so the reload after a
     * LoginSuccessEvent can still open the apply flow.
     */
    private var startForApply = false
    /**
     * Filled only by loadTagEmoji. showShareTagDialog does nothing until this holds at least one
     * token and a non-empty share text.
     */
    private var mShareTagToken: ShareTagToken? = null //标签口令

    /**
     * Gets its lifecycle and visibility listener in onViewCreated. startCirclePublishView fills
     * its parameters and shows it.
     */
    protected val mCirclePublishEntryView: CirclePublishEntryViewContainer? by bind(R.id.circle_rl_entry_container)

    /**
     * Replaced on every successful getDetail and null before the first one, so most readers access
     * it with safe calls.
     */
    protected var mTagInfoModel: TagInfoModel? = null
    /**
     * Derived from the same response as mTagInfoModel. Used by the header background tap and by
     * the owner follow-state handler.
     */
    var mTagModel: TagModel? = null
        private set
    /**
     * Set only for private circles, by setState or by JoinedState after a confirmed leave. It
     * stays null for public circles, which onFollowClicked never routes through it.
     */
    var mCurrentState: AbsCircleParticipatorState? = null

    /**
     * Before any model loads, tagType is null, which is not "common", so the name is
     * "page_topic_details". A model with tagType "common" gives "page_tag_details".
     */
    override val pageName: String get() {
        return if (mTagInfoModel?.tagType == "common") "page_tag_details" else "page_topic_details"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so the onEventMainThread handlers only
        // touch views that exist.
        EventBus.getDefault().register(this)
        mCirclePublishEntryView?.lifecycle = this
        // While the publish entry is visible, the header is forced to full opacity and the status
        // bar mode is switched. When it hides, the header goes back to the textAlpha_hide /
        // textAlpha_show pair.
        mCirclePublishEntryView?.mVisibilityChangeListener = object : CirclePublishEntryViewContainer.OnViewVisibilityChangeListener {
            override fun onVisibilityChanged(isVisible: Boolean) {
                if (isVisible) {
                    updateHeaderOpacity(1f, 0f)
                    activity?.setStatusBarMode(true)
                } else {
                    updateHeaderOpacity(
                            textAlpha_hide,
                            textAlpha_show
                    )
                }
            }
        }
        // A missing arguments bundle counts as false.
        startForApply = arguments?.getBoolean("start_for_apply", false) ?: false
        with(view) {
            // Shared by both share icons. A logged-in user gets the dialog with whatever token has
            // already loaded. Otherwise, a successful login triggers loadTagEmoji(true), which
            // fetches the token and then opens the dialog itself.
            val action = Action1<Void> {
                ButtonClickLogHelper.clickShareTag(pageName, mTagId, mTagName)
                if (AccountManager.instance().isLogin) {
                    showShareTagDialog()
                } else {
                    TCLoginDelegate.checkLogin(this@TagPageFragment) {
                        if (it) {
                            loadTagEmoji(true)
                        }
                    }
                }

            }
            // The plain and the scrolled title bars each have their own share icon, so both are
            // shown and given the same action.
            findViewById<ImageView>(R.id.tag_list_title_iv_share_icon).apply {
                visibility = View.VISIBLE
                noDoubleClick(action)
            }
            findViewById<ImageView>(R.id.tag_list_title_iv_share_icon_scroll).apply {
                visibility = View.VISIBLE
                noDoubleClick(action)
            }
        }
    }

    // Joins the circle automatically when the page was opened with a matched share token
    private fun checkForAutoFollow() {
        // Applies only when the page was opened with the "token" argument and the user is logged
        // in. Returning out of the let skips circles the user already follows and every private
        // circle, which need an approval request instead.
        if (arguments?.getBoolean("token", false) == true && AccountManager.instance().isLogin) {
            mTagInfoModel?.let {
                if (it.isFollowing || it.isPrivateCircle) {
                    return
                }
                // For a public circle this calls circleFollowNetReq with !isFollowing, i.e. true,
                // and reason "code". The toast appears at once, without waiting for the request's
                // result.
                onFollowClicked("code")
                ToastUtils.show("暗号已匹配，成功加入该圈子")
            }
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun getDetail(tagId: String) {
        // Returning the fragment as lifecycle ties the response callbacks to this page.
        TagHttpAgent.getNewTagInfo(tagId, object : JsonResponseHandler<TagInfoModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@TagPageFragment
            }

            override fun success(data: TagInfoModel) {
                mTagInfoModel = data
                // Runs before the TagModel is derived, so mTagModel is built from the model after
                // this call.
                mTagInfoModel?.prepareOwnerPosts()
                mTagModel = TagModel.genTagModelFromTagInfoModel(data)

                // An owner and a super owner both get manager rights on this page.
                mIsOwnerOrManager = data.isOwner || data.isSuperOwner

                // A name already set on the fragment is kept. The server's name is used only when
                // none is set and the server's name is non-empty.
                if (mTagName.isNullOrEmpty()) {
                    data.tagName.let {
                        if (!it.isNullOrEmpty()) {
                            mTagName = data.tagName
                        }
                    }
                }

                // Without an owner, both optional tabs are suppressed whatever the server flags
                // say. For example, hasExcellent true with no owner still yields only 最新, 最热 and
                // 介绍.
                if (data.hasOwner()) {
                    showTabs(data, data.hasExcellent, data.hasWellChosenWork)
                } else {
                    showTabs(data, false, false)
                }
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                BaseFragment.handleDetailResult(r, mLoadStateManager)
            }
        })
    }

    /**
     * The flags are stored before initFragments because genTabList reads them. followClickedIfNeed
     * runs after updateTagInfo so that setState has already chosen mCurrentState for a private
     * circle.
     */
    protected open fun showTabs(data: TagInfoModel, hasExcellent: Boolean, hasWellChoseWork: Boolean) {
        mHasExcellent = hasExcellent
        mHasWellChosenWork = hasWellChoseWork

        checkForAutoFollow()
        initFragments(data.tagType)

        updateTagInfo(data)
        followClickedIfNeed(data)
        showPostTopicTipIfNeeded()
        mLoadStateManager?.loadingFinished()
    }

    /**
     * Every tagType other than "common" counts as a circle. This decides whether the title bar
     * follow button shows and which share call is used.
     */
    protected open fun isCircle(tagInfoModel: TagInfoModel): Boolean {
        return tagInfoModel.tagType != "common"
    }


    /**
     * Only a private circle the user has not joined starts the apply flow. It goes through
     * onFollowClicked into the NotJoinedState set moments earlier by updateTagInfo.
     */
    private fun followClickedIfNeed(tagInfoModel: TagInfoModel) {
        if (startForApply && AccountManager.isLogin) {
            if (tagInfoModel.isPrivateCircle && tagInfoModel.applyStatus == TagInfoModel.NOT_JOIN) {
                onFollowClicked()
            }
            startForApply = false
        }
    }

    /**
     * Tab order is fixed. Both flags true gives [最新, 最热, 精选, 影展, 介绍]; neither gives three tabs.
     * The index of 介绍 therefore moves between 2 and 4.
     */
    override fun genTabList(): ArrayList<String> {
        val tabs: ArrayList<String> = ArrayList()
        tabs.add("最新")
        tabs.add("最热")
        if (mHasWellChosenWork) {
            tabs.add("精选")
        }
        if (mHasExcellent) {
            tabs.add("影展")
        }
        tabs.add("介绍")
        return tabs
    }

    /**
     * The bubble is shown only when the tip has never been shown or the testing flag forces it. It
     * is anchored to the share icon and only appears if that icon is found and visible.
     */
    fun showPostTopicTipIfNeeded() {
        if (!SharedPrefTipUtils.hasPostTopicTipShow() || TestingEnvManager.isBubbleAlways) {
            activity?.let {
                val potTopic = it.findViewById<View>(R.id.tag_list_title_iv_share_icon)
                if (potTopic != null &&  potTopic.getVisible()) {
                    mDialogFactory.showBubbleTipArmOnRightTop(activity, "分享圈子，邀请好友加入", potTopic)
                }
            }
            SharedPrefTipUtils.setPostTopicTipHasShow(true)
        }
    }

    private fun updateTagInfo(data: TagInfoModel) {
        mHeaderView.update(this, data)

        mTitlebarTitle.text = data.tagName
        // Only circles show the follow button in the title bar.
        mTitlebarFollowTv.visibility = if (isCircle(data)) View.VISIBLE else View.GONE
        // Only private circles get a membership state object. Public follows toggle directly in
        // onFollowClicked.
        if (data.isPrivateCircle){
            setState(data.applyStatus)
        }
        // The button is disabled only for a private circle with a pending application. Public
        // circles, and private circles that are JOINED or NOT_JOIN, stay enabled.
        mTitlebarFollowTv.isEnabled = !data.isPrivateCircle || data.applyStatus != TagInfoModel.JOINING

        updateTitlebarFollowViewStatus(data.isPrivateCircle, data.applyStatus, data.isFollowing)
        // For a super owner the edit URL gets "&isOwner=1" appended, so "u" becomes "u&isOwner=1".
        // Everyone else gets editUrl unchanged.
        updateEditIconVisibility(
                if (data.isSuperOwner) {
                    "${data.editUrl}&isOwner=1"
                } else {
                    data.editUrl
                })

    }

    override fun initTagRelateView() {
        // The title bar button and the header button both route to onFollowClicked with reason
        // "icon".
        mTitlebarFollowTv.noDoubleClick { onFollowClicked("icon") }
        mHeaderView.followClickAction = Action0 { onFollowClicked("icon") }
        // Opens the circle introduction with a TCTag built from mTagModel. The tap does nothing
        // until a detail load has succeeded.
        mHeaderView.bgClickAction = Action0 {
            mTagModel?.run {
                activity?.let { activity ->
                    val tag = TCTag().fromTagModel(this)
                    val intent = CircleIntroductionActivity.makeIntent(tag)
                    intent.setClass(activity, CircleIntroductionActivity::class.java)
                    startActivity(intent)
                }
            }

        }
        
        // While an upload is still running, only a toast is shown. Otherwise the click is logged,
        // then login is checked, then phone binding, then private-circle membership, before the
        // publish entry opens.
        mNewPostIv.noDoubleClick(Action1<Void>{
            if (!mUploadingPost){
                ButtonClickLogHelper.clickPostPicToCircle(pageName, mTagId, mTagInfoModel?.tagName?:"")
                TCLoginDelegate.checkLogin(this){
                    if (it){
                        AccountManager.checkBindPhone("publish",pageName, mDialogFactory) {
                            if (it) {
                                // A private circle the user does not follow blocks publishing, and
                                // nothing further in this callback runs.
                                if (mTagInfoModel != null && (mTagInfoModel!!.isPrivateCircle && !mTagInfoModel!!.isFollowing)) {
                                    ToastUtils.show(R.string.please_join_this_circle_first)
                                    return@checkBindPhone
                                }
                                startCirclePublishView()
                            }
                        }
                    }
                }
            } else {
                ToastUtils.show(R.string.last_uploading_please_wait)
            }
        })
    }

    /**
     * A topic passes its id, name, type and model as event parameters. Any other tag adds its name
     * as a plain tag, but only when the name is non-empty. In both cases the circle itself is
     * attached as a TagEntity.
     */
    open protected fun startCirclePublishView() {
        mTagInfoModel?.run {
            val pram = PhotoSelectedPram()
            if (isTopic) {
                pram.eventId = tagId.toString()
                pram.eventName = tagName
                pram.eventType = tagType
                pram.tagInfoModel = mTagInfoModel
            } else {
                if (!TextUtils.isEmpty(tagName)) {
                    pram.tagList.add(tagName)
                }
            }
            pram.circleTags.add(TagEntity().fromTagInfoModel(this))
            mCirclePublishEntryView?.setParams(pram)
            mCirclePublishEntryView?.show()
        }
    }

    /**
     * A logged-out user is sent to login with a slide-in transition, and no follow is attempted. A
     * logged-in user's click goes to the state object for a private circle, or toggles the follow
     * for a public one.
     */
    private fun onFollowClicked(followReason: String? = null) {
        if (!AccountManager.instance().isLogin) {
            activity?.run {
                IntentUtils.startLoginStartActivity(this,pageName,pageName,null )
                overridePendingTransition(R.anim.in_from_bottom,R.anim.out_from_stop)
            }
        } else {
            mTagInfoModel?.let { tagInfo ->
                if (tagInfo.isPrivateCircle) {
                    // When mCurrentState is null the click has no effect.
                    mCurrentState?.doAction(tagInfo, followReason)

                } else {
                    circleFollowNetReq(tagInfo,!tagInfo.isFollowing,followReason)
                }
            }
        }
    }

    /**
     * applyPrivateCircleReason is passed through to followTopic and carries the text entered in
     * the apply dialog.
     */
    fun circleFollowNetReq(tagInfo: TagInfoModel,followState:Boolean, followReason: String?,applyPrivateCircleReason: String? = null) {
        TagHttpAgent.followTopic(tagInfo.tagId, followState, object : JsonResponseHandler<EmptyResult>() {
            override fun lifecycle(): TagPageFragment {
                return this@TagPageFragment
            }
            override fun success(data: EmptyResult) {
                // For a private circle, success means the application is pending or withdrawn, not
                // that membership was granted. So isFollowing stays false and applyStatus becomes
                // JOINING on apply, or NOT_JOIN on leave.
                if (tagInfo.isPrivateCircle){
                    tagInfo.applyStatus = if (!followState) TagInfoModel.NOT_JOIN else TagInfoModel.JOINING
                    tagInfo.isFollowing = false
                }else{
                    tagInfo.isFollowing = followState
                }
                // This fragment receives the event as well, and its handler updates the counts and
                // both follow buttons.
                EventBus.getDefault().post(TagFollowEvent(TagModel.genTagModelFromTagInfoModel(tagInfo), followState))

                LogFacade.circleFollow(FeedTagModel.getCircleType(tagInfo.tagType), tagInfo.tagId.toString(), tagInfo.tagName, this@TagPageFragment.pageName, followState, followReason)
            }
        }, applyPrivateCircleReason)
    }


    /**
     * Events for other tags are ignored. Each matching event moves participantCount by exactly
     * one; for example, following a public circle with 10 participants shows 11. The buttons use
     * the event's tagModel, which was built after applyStatus was updated.
     */
    fun onEventMainThread(event: TagFollowEvent) {
        mTagInfoModel?.let { tagInfoModel ->
            if (event.tagModel.tagId == tagInfoModel.tagId) {

                event.run {
                    if (followState) {
                        tagInfoModel.participantCount++;
                    } else {
                        tagInfoModel.participantCount--;
                    }
                    mHeaderView.updatePostCount(tagInfoModel.postCount)
                    mHeaderView.updateParticipantCount(tagInfoModel.participantCount)
                    mHeaderView.updateFollowViewStatus(tagModel.isPrivateCircle, tagModel.applyStatus, followState)
                    updateTitlebarFollowViewStatus(tagModel.isPrivateCircle, tagModel.applyStatus, followState)
                }
            }
        }

    }

    /**
     * Only the first owner whose siteId matches is updated. That owner's cached posts then get the
     * new following flag on their site.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        mTagModel?.owners?.firstOrNull { it.siteId == event.UserId }?.run {
            isFollowing = event.followState
            mTagModel?.ownerPosts?.get(siteId)?.forEach {
                it.site?.is_following = event.followState
            }
        }
    }

    /**
     * Reloads the detail after login so the follow state and owner rights reflect the new user. A
     * null or empty mTagId skips the reload.
     */
    fun onEventMainThread(event: LoginSuccessEvent) {
        if (event.isSuccess) {
            mTagId?.let {
                if (it.isNotEmpty()) {
                    getDetail(it)
                }
            }
        }
    }

    /**
     * For a private circle: JOINING shows grey "applying", JOINED shows grey "joined", and any
     * other status shows the highlighted "apply". For a public circle, followState alone chooses
     * between grey "joined" and highlighted "join".
     */
    private fun updateTitlebarFollowViewStatus(isPrivateCircle: Boolean, applyStatus: Int, followState: Boolean) {
        if (isPrivateCircle) {
            if (applyStatus == TagInfoModel.JOINING) {
                mTitlebarFollowTv.setBackgroundResource(R.drawable.bg_f6f6f6_corner_12dp)
                mTitlebarFollowTv.setTextColor(resources.getColor(R.color.gray_c6))
                mTitlebarFollowTv.text = resources.getString(R.string.applying)
            } else if (applyStatus == TagInfoModel.JOINED) {
                mTitlebarFollowTv.setBackgroundResource(R.drawable.bg_white_15_corner_12dp)
                mTitlebarFollowTv.setTextColor(resources.getColor(R.color.gray_c6))
                mTitlebarFollowTv.text = resources.getString(R.string.joined)
            } else {
                mTitlebarFollowTv.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
                mTitlebarFollowTv.setTextColor(Color.WHITE)
                mTitlebarFollowTv.text = resources.getString(R.string.apply)
            }
        } else {
            if (followState) {
                mTitlebarFollowTv.setBackgroundResource(R.drawable.bg_white_15_corner_12dp)
                mTitlebarFollowTv.setTextColor(resources.getColor(R.color.gray_c6))
                mTitlebarFollowTv.text = resources.getString(R.string.joined)
            } else {
                mTitlebarFollowTv.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
                mTitlebarFollowTv.setTextColor(Color.WHITE)
                mTitlebarFollowTv.text = resources.getString(R.string.join)
            }
        }
    }



    /**
     * Logs time on page from mStartTime and mReferer, with an empty tag name when the model is
     * missing.
     */
    override fun onPause() {
        super.onPause()
        StayPageLogHelper.stayPageFragment(this, mStartTime, mReferer, "", mTagInfoModel?.tagName
                ?: "", userId = AccountManager.userId)
    }

    /**
     * Returns the latest loaded model, or null before the first successful load.
     */
    override fun getTagInfoModel(): TagInfoModel? {
        return mTagInfoModel
    }

    /**
     * A status other than the three constants leaves mCurrentState unchanged.
     */
    fun setState(state: Int) {
        if (state == TagInfoModel.NOT_JOIN) {
            mCurrentState = NotJoinedState()
        }else if (state == TagInfoModel.JOINED){
            mCurrentState = JoinedState()
        }else if (state == TagInfoModel.JOINING){
            mCurrentState = JoiningState()
        }
    }

    /**
     * Taps while an application is pending have no effect here, and updateTagInfo also disables
     * the title bar button in this state.
     */
    inner class JoiningState : AbsCircleParticipatorState() {
        override fun doAction(tagInfoModel: TagInfoModel, followReason: String?) {
        }
    }

    /**
     * Subclasses are inner classes so they can use the fragment's dialogs, resources and
     * circleFollowNetReq.
     */
    abstract class AbsCircleParticipatorState {
        abstract fun doAction(tagInfoModel: TagInfoModel, followReason: String?)
    }

    /**
     * Leaving needs confirmation. On confirm, the state switches to NotJoinedState before the
     * request is sent, logs "drop_out", and then sends the unfollow.
     */
    inner class JoinedState : AbsCircleParticipatorState() {
        override fun doAction(tagInfoModel: TagInfoModel, followReason: String?) {
            mDialogFactory.showLeaveCircleDialog(resources.getString(R.string.private_circle_unfollow_text), object : Action0{
                override fun action() {
                    mCurrentState = NotJoinedState()
                    if (AccountManager.instance().isLogin) {
                        LogFacade.applyToJoinCircle(AccountManager.instance().userId, tagInfoModel.tagId.toString(), "drop_out")
                    }
                    circleFollowNetReq(tagInfoModel, false, followReason)
                }
            })
        }
    }

    /**
     * "apply_button" is logged as soon as the apply dialog opens. On confirm, the toast appears
     * before the request completes, "confirm" is logged, and the dialog's string is sent as the
     * apply reason.
     */
    inner class NotJoinedState : AbsCircleParticipatorState() {
        override fun doAction(tagInfoModel: TagInfoModel, followReason: String?) {
            if (AccountManager.instance().isLogin) {
                LogFacade.applyToJoinCircle(AccountManager.instance().userId, tagInfoModel.tagId.toString(),"apply_button")
            }
            mDialogFactory.showApplyCircleDialog(mTagInfoModel?.aclDesc, object : platform.util.action.Action1<String>{
                override fun action(it: String) {
                    ToastUtils.show(getString(R.string.circle_apply_succuss))
                    if (AccountManager.instance().isLogin) {
                        LogFacade.applyToJoinCircle(AccountManager.instance().userId, tagInfoModel.tagId.toString(),"confirm")
                    }
                    circleFollowNetReq(tagInfoModel, true, followReason,it)
                }
            })
        }
    }

    /**
     * A new listener is built on each access. A topic reports its name only through topicTagName,
     * a common tag only through commonTagName, and every other kind through neither.
     */
    override val belongCircleTagListener: BaseFeedViewHolder.BelongCircleTagListener get() {
        return object : BaseFeedViewHolder.BelongCircleTagListener {
            override fun topicTagName(): String? {
                return if (mTagInfoModel?.isTopic == true) mTagInfoModel?.tagName else null
            }

            override fun commonTagName(): String? {
                return if (mTagInfoModel?.isCommon == true) mTagInfoModel?.tagName else null
            }

            override fun eventTagName(): String? {
                return null
            }

            override fun equipmentTagName(): String? {
                return null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preloads the share token without opening the dialog. super.onCreate runs first, before
        // mTagId is read.
        loadTagEmoji(false)
    }

    /**
     * Returns at once when logged out or when mTagId is empty. With justLogin true, the share
     * dialog opens as soon as the token arrives.
     */
    fun loadTagEmoji(justLogin: Boolean) {
            if (!AccountManager.isLogin || TextUtils.isEmpty(mTagId)) return
            TagHttpAgent.loadTagShareToken(mTagId!!, object : JsonResponseHandler<ShareTagToken>() {
                override fun lifecycle(): TagPageFragment {
                    return this@TagPageFragment
                }

                override fun success(data: ShareTagToken) {
                    mShareTagToken = data
                    if (justLogin){
                        showShareTagDialog()
                    }
                }

                override fun failed(r: FailedResult) {
                    // Marks the failure as handled before the default handling runs.
                    r.setIsHandled(true)
                    super.failed(r)
                }
            })
    }

    /**
     * All of these are required: at least one token, non-empty share text, and a tag id and name.
     * If any is missing, nothing happens. Otherwise the share text is copied to the clipboard and
     * saved per device before the dialog opens.
     */
    fun showShareTagDialog() {
        val shareText = mShareTagToken?.shareText

        if (mShareTagToken?.shareTokens?.size?:0 > 0 && !shareText.isNullOrEmpty() && !TextUtils.isEmpty(mTagId) && !TextUtils.isEmpty(mTagName)){
            shareText?.run {
                EvviDexMethod.setTextToClipData(this, false)
                ShareTagTokenHelper.saveCopyInfoByDevice(this)
            }
            mDialogFactory.showShareCircleDialog(mTagInfoModel, mShareTagToken, mShareDialogListener)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode 1 with RESULT_OK opens the publish entry and the share dialog, then reloads
        // the token and shows the dialog again. Every other result is forwarded to each child
        // fragment.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            startCirclePublishView()
            showShareTagDialog()
            loadTagEmoji(true)
        } else {
            val fragments = childFragmentManager.fragments
            for (fragment in fragments) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Circles are shared through shareCircle and other tags through shareTag. The dialog is
     * dismissed only when both the share dialog and the model are present.
     */
    private val mShareDialogListener: ShareDialogFragment.ShareDialogListener =
        object : ShareDialogFragment.ShareDialogListener {
            override fun onShareItemClick(shareEntity: ShareDataInfo) {
                val shareDialogFragment = mDialogFactory.findDialogFragment(ShareDialogFragment::class.java)
                if (shareDialogFragment != null) {
                    mTagInfoModel?.run {
                        if (isCircle(this)) {
                            shareDialogFragment.shareCircle(this@TagPageFragment, shareEntity)
                        } else {
                            shareDialogFragment.shareTag(this@TagPageFragment, shareEntity)
                        }
                        mDialogFactory.dismissShareDialog()
                    }
                }
            }
        }

    fun onEventMainThread(manageEvent: PageOwnerManageStateEvent) {

    }
}
