/*
 * Shows a paged list of topic tags, either the recommended set or the followed set depending on
 * the list type in its arguments, and keeps each row's follow state in step with follow changes
 * made elsewhere. onCreate reads the arguments, and doGetListData uses them to ask TagHttpAgent
 * for a page, then passes the result to the base class's handleSuccess and handleEnd. A tap on a
 * row's follow button sends a follow request. On success, the row is updated and a TagFollowEvent
 * is posted, which every registered list, this one included, handles in onEventMainThread. The
 * EventBus registration is made in onViewCreated and dropped in onDestroyView, so events arrive
 * only while the view exists.
 */
package com.ss.android.evvidex.topic.controller

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.TagFollowEvent
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TopicListAdapter
import com.ss.android.evvidex.topic.model.TopicListResultModel

import de.greenrobot.event.EventBus

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult

class TopicListFragment : BaseRecyclerListFragment<TagModel, BaseViewHolder, TopicListAdapter>() {

    /**
     * Chosen from the list type, so it follows the arguments; the adapter, the login launches and
     * the follow logging all receive it.
     */
    override val pageName: String get() {
        return if(isFollowList()){
            "circle_recommend_follow_page"
        }else{
            "circle_recommend_page"
        }
    }

    /**
     * Falls back to "all" when there are no arguments or the key is missing.
     */
    private fun getTagType(): String = mTagType ?: "all"

    private var mTagType: String? = null

    /**
     * Falls back to "recommend", so a fragment built without arguments behaves as the recommended
     * list.
     */
    private fun getListType(): String = mListType ?: "recommend"

    private var mListType: String? = null

    /**
     * Sent only with follow-list requests; it stays 0 when the argument is absent.
     */
    private var mTopTopicId = 0

    override fun genAdapter(): TopicListAdapter {
        // The page name and the follow flag both come from the list type read from the arguments.
        return TopicListAdapter(this, pageName, isFollowList())
    }

    override fun genLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(recyclerView.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the fields keep null and 0, and the getters' defaults apply.
        arguments?.let {
            mTagType = it.getString(KEY_TAG_TYPE)
            mListType = it.getString(KEY_TAG_LIST_TYPE)
            mTopTopicId = it.getInt(KEY_TOP_TOPIC_ID, 0)
        }
    }

    override fun firstLoad() {
        // Passes false as the load-more flag, which doGetListData hands on to handleSuccess.
        getListData(false)
    }

    override fun reLoad(topPostId: String, position: String){
        getListData(false)
    }

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        // For example, with list type "follow" and a top id of 12, 12 is sent; with "recommend", 0
        // is sent whatever the argument held.
        TagHttpAgent.getTagList(getListType(), if(getListType() == "follow") mTopTopicId else 0, getTagType(), pager, object : JsonResponseHandler<TopicListResultModel>() {

            override fun lifecycle(): PageLifecycle? {
                return this@TopicListFragment
            }

            override fun success(resultModel: TopicListResultModel) {
                // The 0 is passed unchanged to the base class's handleSuccess, together with the
                // page's tags.
                handleSuccess(isLoadMore, 0, resultModel.tagList)
            }

            override fun end(iResult: IResult) {
                handleEnd(iResult)
            }

            override fun errNoFailed(result: ErrNoFailedResult) {
                // The default handling runs first. Only error number 1 adds more: the activity is
                // finished, accounts are cleared through AppUtil, and the login screen opens with
                // a bottom slide-in transition.
                super.errNoFailed(result)

                when (result.errNo) {
                    1 -> {
                        activity?.let {
                            it.finish()
                            AppUtil.clearAllAccount()
                            IntentUtils.startLoginStartActivity(it, pageName, pageName,null)
                            it.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                        }
                    }
                }
            }
        })
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One listener covers child clicks in every row, and the clicked view's id picks the
        // action. A position with no item is ignored.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            mAdapter.getItem(position)?.let { tagModel ->
                if (view.id == R.id.ctv_tag_follow) {
                    followClickAction(tagModel)
                } else if (view.id == R.id.tag_list_item_layout) {
                    activity?.run {
                        startActivity(TagPageActivity.makeIntent(pageName, tagModel.tagId.toString(), tagModel.tagName))
                    }
                }
            }
        }

        // Registration is tied to the view's lifetime, not the fragment's, and pairs with the
        // unregister in onDestroyView.
        EventBus.getDefault().register(this)
    }

    private fun isFollowList(): Boolean {
        return getListType() == "follow"
    }

    fun onEventMainThread(event: TagFollowEvent) {
        // Rows are matched by tagId rather than by object, because the event may carry another
        // list's model. On the recommended list, only an existing row is updated. On the follow
        // list, once data has been fetched, a newly followed tag gets a clone inserted at the top,
        // and an existing row only has its state flipped, so an unfollowed tag stays in the list.
        // Events that reach the follow list before its first fetch are ignored.
        val sameItem = mAdapter.data.firstOrNull { it.tagId == event.tagModel.tagId }
        if (sameItem != null && !isFollowList()) {
            //同步关注状态
            notifyItemFollowChanged(sameItem, event.followState)
        } else if (isFollowList() && isDataFetched()) {
            //已关注列表实时变化
            if (sameItem == null && event.followState) {
                mAdapter.addData(0, event.tagModel.clone())
                // After an insert the list cannot be empty, so loadingFinished is called each time
                // a row is added here.
                if (mAdapter.data.isNotEmpty()) {
                    loadingFinished()
                }
            } else if (sameItem != null) {
                notifyItemFollowChanged(sameItem, event.followState)
            }
        }
    }

    fun notifyItemFollowChanged(tagModel: TagModel, followState: Boolean) {
        // The equality check makes repeats harmless. The list that sent a follow request has
        // already set the state, so its own TagFollowEvent finds nothing to change.
        if (tagModel.isFollowing != followState) {
            tagModel.isFollowing = followState
            val index = mAdapter.data.indexOf(tagModel)
            if (index >= 0) {
                // Adapter positions count header views. For example, data index 2 with one header
                // refreshes position 3. The "follow" payload lets the adapter rebind only part of
                // the row.
                mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount, "follow")
            }
        }
    }


    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun followClickAction(tagModel: TagModel) {

        // A logged-out user is sent to login instead, and no request is made.
        if (!AccountManager.instance().isLogin) {
            activity?.let {
                IntentUtils.startLoginStartActivity(it, pageName, pageName,null)
                it.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            }
        } else {
            // The request asks for the opposite of the current state. The model is not changed
            // until success, so a failed call leaves the row as it was.
            val followStatus = !tagModel.isFollowing
            TagHttpAgent.followTopic(tagModel.tagId, followStatus, object : JsonResponseHandler<EmptyResult>() {
                override fun lifecycle(): PageLifecycle? {
                    return this@TopicListFragment
                }

                override fun success(data: EmptyResult) {
                    notifyItemFollowChanged(tagModel, followStatus)

                    // Posted after the local row is updated, so other lists showing the same tag
                    // can catch up.
                    EventBus.getDefault().post(TagFollowEvent(tagModel, followStatus))
                    LogFacade.circleFollow(FeedTagModel.getCircleType(tagModel.tagType), tagModel.tagId.toString(), tagModel.tagName,
                            pageName, followStatus, "icon")
                }
            })
        }
    }

    companion object {

        private const val KEY_TAG_TYPE = "tag_type"

        private const val KEY_TAG_LIST_TYPE = "tag_list_type"

        private const val KEY_TOP_TOPIC_ID = "top_topic_id"

        /**
         * Builds the arguments that onCreate reads. top_topic_id defaults to 0, and that is the
         * value sent for a follow list built without it.
         */
        @JvmStatic fun makeBundle(tagType: String, listType: String, top_topic_id: Int = 0): Bundle = Bundle().apply {
            putString(KEY_TAG_TYPE, tagType)
            putString(KEY_TAG_LIST_TYPE, listType)
            putInt(KEY_TOP_TOPIC_ID, top_topic_id)
        }
    }
}
