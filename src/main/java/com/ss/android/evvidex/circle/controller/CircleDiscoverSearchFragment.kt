/*
 * Searches circles and keeps a per-account search history. Submitting runs doSearch, from the
 * keyboard search action, the operate button or a history tap. doSearch shows the result list,
 * hands it the shared adapter and stores the key on an IO coroutine. Follow taps in the results
 * pass a login check and then go to onFollowClick. That method picks the apply or leave dialog for
 * private circles, or toggles follow for public ones. followTopic sends the request and posts a
 * TagFollowEvent, which onEventMainThread writes back into the matching adapter row. Back first
 * closes the results before the activity gets the event.
 */
package com.ss.android.evvidex.circle.controller

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.adapter.CircleDiscoverCircleAdapter
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.db.SearchHistoryDbManager
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment
import com.ss.android.evvidex.common.entity.SearchHistory
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.publish.circle.TCTag
import com.ss.android.evvidex.publish.circle.search.SearchCircleResultListView
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.TagFollowEvent
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TagInfoModel

import de.greenrobot.event.EventBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action0
import platform.util.action.Action2

import rx.functions.Action1

@PageName("circle_aggregation_search_result")
class CircleDiscoverSearchFragment : BackHandledFragment(), CoroutineScope by MainScope() {

    private val backIv: ImageView? by bind(R.id.search_iv_back)
    private val searchBoxEt: EditText? by bind(R.id.search_et_search_box)
    private val searchCloseIv: ImageView? by bind(R.id.search_iv_search_box_close)
    private val operateTv: TextView? by bind(R.id.search_tv_operate)
    private var inputMethodManager: InputMethodManager? = null

    private val defaultContainerLl: LinearLayout? by bind(R.id.search_ll_content_default)

    private val historyV: CircleSearchHistoryView? by bind(R.id.search_v_content_default_history)

    private val resultRv: SearchCircleResultListView? by bind(R.id.search_rv_content_result)

    /**
     * Holds the last submitted key. afterTextChanged compares the box text against it, so the
     * operate button reads cancel while the box still shows the key whose results are displayed.
     */
    private var searchKey: String = ""

    /**
     * Created on first access, which can be doSearch, onFollowClick or an incoming TagFollowEvent.
     * The same instance is passed to the result list view, so the follow handlers edit the rows
     * that are on screen.
     */
    private val adapter by lazy {
        CircleDiscoverCircleAdapter().apply {
            onItemClickListener = BaseQuickAdapter.OnItemClickListener() { baseAdapter, view, i ->
                val item = getItem(i)
                // pageName is sent both as the refer of the tag page intent and as the source in
                // the click log.
                val muid: String = pageName
                startActivity(TagPageActivity.makeIntent(
                        refer = muid,
                        tagId = item?.tagId.toString(),
                        tagName = item?.tagName?:""))
                CirclesLogHelper.clickCircleItem(item?.tagId.toString(), item?.tagName, muid)
            }

            followClickAction = object : platform.util.action.Action1<TCTag> {
                override fun action(item: TCTag) {
                    // The follow tap only reaches onFollowClick when the login check reports true.
                    // A failed or declined login drops the tap.
                    TCLoginDelegate.checkLogin(this@CircleDiscoverSearchFragment, {
                        if (it) {
                            onFollowClick(item)
                        }
                    })
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lets onEventMainThread receive TagFollowEvent. It must stay paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_circle_discover_search
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        initSearchBar()
        initHistoryView()
        initResultRecyclerView()
    }

    private fun initSearchBar() {
        backIv?.noDoubleClick(object : Action1<Void> {
            override fun call(t: Void?) {
                onBackPressedInternal()
            }
        })

        // Focus goes to the box at once, so typing can start without a tap.
        searchBoxEt?.let { searchBoxEt ->
            searchBoxEt.requestFocus()

            searchBoxEt.noDoubleClick(object : Action1<Void> {
                override fun call(v: Void?) {
                    inputMethodManager?.showSoftInput(searchBoxEt, 0)
                }
            })

            searchBoxEt.addTextChangedListener(object : TextWatcher {

                override fun afterTextChanged(s: Editable?) {
                    try {
                        // Example: after searching "cat", the text "cat" shows cancel, while
                        // "cats" shows search. Empty text also shows cancel, because there is
                        // nothing to submit.
                        if (s.isNullOrEmpty() || s.toString() == searchKey) {
                            operateTv?.text = resources.getString(R.string.text_cancel)
                        } else {
                            operateTv?.text = resources.getString(R.string.text_search)
                        }

                        // The clear icon follows the text: shown for any non-empty text, gone when
                        // the box is empty.
                        searchCloseIv?.visibility = if (!s.isNullOrEmpty()) View.VISIBLE else View.GONE
                    } catch (t: Throwable) {
                        // Any failure while updating the views empties the box. setText fires this
                        // watcher again with empty text.
                        searchBoxEt.setText("", TextView.BufferType.EDITABLE)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })

            searchBoxEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the search action is consumed. Returning false lets other editor
                    // actions keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        doSearch()
                        hidKeyBoard(getView())
                        return true
                    }
                    return false
                }
            })
        }

        searchCloseIv?.run {
            // Sets the clear icon before the user has typed anything, since the watcher only runs
            // on later changes.
            visibility = if (searchBoxEt?.text.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }

            noDoubleClick(object: Action1<Void> {
                override fun call(v: Void?) {
                    // Clearing through setText runs the watcher, which switches the button back to
                    // cancel and hides this icon.
                    searchBoxEt?.setText("", TextView.BufferType.EDITABLE)
                }
            })
        }

        operateTv?.run {
            noDoubleClick(object : Action1<Void> {
                override fun call(t: Void?) {
                    // The displayed label is the button's state. Text matching neither string
                    // resource makes the tap do nothing.
                    val tv = this@run?.text?.toString()
                    if (tv == resources.getString(R.string.text_cancel)) {
                        onBackPressedInternal()
                    } else if (tv == resources.getString(R.string.text_search)) {
                        doSearch()
                    }
                }
            })
        }
    }

    private fun onBackPressedInternal() {
        // The keyboard is hidden before the activity handles back, which may end in this
        // fragment's onBackPressed.
        hidKeyBoard(getView())
        activity?.onBackPressed()
    }

    private fun initHistoryView() {
        historyV?.run {
            historyItemClickAction = object : Action2<Int, String> {
                override fun action(position: Int, data: String) {
                    // Positions arrive 0-based and are logged 1-based. A tap on the first history
                    // entry logs 1.
                    SearchLogHelper.clickSearchBtn("circle_aggregation_search_history", "", position.inc())
                    searchBoxEt?.setText(data, TextView.BufferType.EDITABLE)
                    hidKeyBoard(this@run)
                    // The label is forced to search so the button matches the new text until
                    // doSearch switches it to cancel.
                    operateTv?.text = resources.getString(R.string.text_search)
                    doSearch()
                }
            }

            historyClearClickAction = object : Action0 {
                override fun action() {
                    // Clearing asks for confirmation first. Only the positive button runs
                    // clearHistory; any other button leaves history untouched.
                    mDialogFactory.showConfirmDialog("", "确认删除全部历史记录?",
                            "确认", "取消", true, object : ConfirmDialogFragment.ConfirmDialogListener {
                        override fun onClick(di: DialogInterface?, which: Int) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                clearHistory()
                            }
                        }
                    })
                }
            }
        }

        initHistory()
    }

    private fun initHistory() {
        launch(Dispatchers.IO) {
            // Uses the logged-in user id, or an empty id otherwise, so each account reads its own
            // "circle" history.
            val user = if (AccountManager.instance().isLogin) AccountManager.instance().userId else ""
            val historyList = SearchHistoryDbManager.getAll(user, "circle")

            // The database read stays on IO, and the view is only touched after switching back to
            // the main thread and posting to the view.
            withContext(Dispatchers.Main) {
                historyV?.post {
                    historyV?.updateContentView(historyList)
                }
            }
        }
    }

    private fun addHistory(key: String) {
        // The user id is read before the coroutine starts, so the entry belongs to the account
        // active at search time. The reload after saving gives the view the full list, new entry
        // included.
        val userId = if (AccountManager.instance().isLogin) AccountManager.instance().userId else ""
        launch(Dispatchers.IO) {
            // The stored key comes from textToKey for the "circle" category, and the current time
            // is saved with it.
            SearchHistoryDbManager.saveSearchHistory(SearchHistory(SearchHistoryDbManager.textToKey(key, "circle"),
                    System.currentTimeMillis(), userId))

            val historyList = SearchHistoryDbManager.getAll(userId, "circle")

            withContext(Dispatchers.Main) {
                historyV?.post {
                    historyV?.updateContentView(historyList)
                }
            }
        }
    }

    private fun clearHistory() {
        val userId = if (AccountManager.instance().isLogin) AccountManager.instance().userId else ""
        launch(Dispatchers.IO) {
            // Deletes every entry for this user in the "circle" category, then reloads the list
            // and passes whatever remains to the view.
            SearchHistoryDbManager.deleteAll(userId, "circle")

            val historyList = SearchHistoryDbManager.getAll(userId, "circle")
            withContext(Dispatchers.Main) {
                historyV?.run {
                    this.post {
                        this.updateContentView(historyList)
                    }
                }
            }
        }
    }

    private fun doSearch() {
        val key = searchBoxEt?.text.toString()
        // An empty box returns before searchKey or any view changes.
        if (key.isEmpty()) {
            return
        }
        // searchKey is set before any view work, so the watcher already treats the current text as
        // the submitted key.
        searchKey = key
        resultRv?.run {
            // All view updates wait on resultRv.post. If the list view is missing, only searchKey
            // changes.
            this.post {
                // The box text now equals searchKey, so cancel is the right label.
                operateTv?.text = resources.getString(R.string.text_cancel)
                resultRv?.run {
                    visibility = View.VISIBLE
                    // The fragment is passed as the lifecycle for the list's request, and the list
                    // is given the shared adapter and the key.
                    updateView(
                            lifecycle = this@CircleDiscoverSearchFragment,
                            adapter = this@CircleDiscoverSearchFragment.adapter,
                            key = searchKey
                    )
                }
                backIv?.visibility = View.VISIBLE
                operateTv?.visibility = View.GONE

                CirclesLogHelper.circleSearch(key)
                // Whitespace-only keys are still searched and logged but never saved. "  " runs a
                // search and leaves history unchanged.
                if (!searchKey.isBlank()) {
                    addHistory(searchKey)
                }
            }
        }
    }

    private fun initResultRecyclerView() {
        resultRv?.run {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // The keyboard is hidden as soon as the user starts dragging the results, not
                    // on flings or when scrolling settles.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        hidKeyBoard(view)
                    }
                }
            })
        }
    }

    /**
     * With results showing, back is consumed. It cancels the pending request, hides the list,
     * shows the default content and empties the box, which also resets the label and clear icon
     * through the watcher. Otherwise it returns false, so the caller handles back.
     */
    override fun onBackPressed(): Boolean {
        hidKeyBoard(view)
        if (resultRv?.visibility == View.VISIBLE) {
            resultRv?.run {
                cancelLastCall()
                visibility = View.INVISIBLE
            }
            defaultContainerLl?.visibility = View.VISIBLE
            searchBoxEt?.setText("")
            backIv?.visibility = View.GONE
            operateTv?.visibility = View.VISIBLE
            return true
        }
        return false
    }

    private fun onFollowClick(item: TCTag) {
        // The tapped item is matched by tagId against adapter data, and only the first match is
        // used. State changes apply to the adapter's own object.
        for (targetCircle in adapter.data.withIndex()) {
            if (targetCircle.value.tagId == item.tagId) {
                // Private circles go by applyStatus. NOT_JOIN opens the apply dialog and JOINED
                // opens the leave dialog. Any other status, such as JOINING, does nothing.
                if (targetCircle.value.isPrivateCircle) {
                    if (targetCircle.value.applyStatus == TagInfoModel.NOT_JOIN) {
                        if (AccountManager.instance().isLogin) {
                            // The apply flow is logged twice: "apply_button" when the dialog opens
                            // and "confirm" when a reason is submitted. Both logs need a logged-in
                            // user.
                            LogFacade.applyToJoinCircle(AccountManager.instance().userId,
                                    targetCircle.value.tagId.toString(), "apply_button")
                        }
                        mDialogFactory.showApplyCircleDialog(targetCircle.value.aclDesc, object : platform.util.action.Action1<String> {
                            override fun action(reason: String) {
                                // The success toast is shown once a reason is submitted, before
                                // the follow request completes.
                                ToastUtils.show(getString(R.string.circle_apply_succuss))

                                if (AccountManager.instance().isLogin) {
                                    LogFacade.applyToJoinCircle(AccountManager.instance().userId,
                                            targetCircle.value.tagId.toString(), "confirm")
                                }
                                followTopic(targetCircle.value, true, reason)
                            }

                        })
                    } else if (targetCircle.value.applyStatus == TagInfoModel.JOINED) {
                        mDialogFactory.showLeaveCircleDialog(resources.getString(R.string.private_circle_unfollow_text), object : Action0 {
                            override fun action() {
                                followTopic(targetCircle.value, false, null)
                            }
                        })
                    }
                } else {
                    // A public circle flips its current follow state. A followed circle is
                    // unfollowed.
                    val toFollow = !targetCircle.value.isFollowing
                    followTopic(targetCircle.value, toFollow, null)
                }
                break
            }
        }
    }

    private fun followTopic(item: TCTag, isToFollow: Boolean, applyPrivateCircleReason: String?) {
        // The reason is only non-null for a private apply, and is passed through with the request.
        TagHttpAgent.followTopic(item.tagId, isToFollow,
                object : JsonResponseHandler<EmptyResult>() {
                    // The handler is bound to this fragment's lifecycle.
                    override fun lifecycle(): CircleDiscoverSearchFragment {
                        return this@CircleDiscoverSearchFragment
                    }

                    override fun success(model: EmptyResult) {
                        // A private follow only becomes JOINING, a pending application, and
                        // leaving sets NOT_JOIN. Public circles store the new state in
                        // isFollowing.
                        if (item.isPrivateCircle) {
                            if (isToFollow) {
                                item.applyStatus = TagInfoModel.JOINING
                            } else {
                                item.applyStatus = TagInfoModel.NOT_JOIN
                            }
                        } else {
                            item.isFollowing = isToFollow
                        }

                        // The event reaches onEventMainThread in this fragment too, which rewrites
                        // the same state into the adapter row and refreshes it.
                        EventBus.getDefault().post(TagFollowEvent(item.toTagModel(), isToFollow))

                        LogFacade.circleFollow(FeedTagModel.getCircleType(item.tagType),
                                item.tagId.toString(), item.tagName, pageName, isToFollow, "item")
                    }
                }, applyPrivateCircleReason)
    }

    fun onEventMainThread(event: TagFollowEvent) {
        // Events for circles not in the current results end here, with no rows updated.
        val eventIndex = adapter.data.indexOfFirst {
            it.tagId == event.tagModel.tagId
        }
        if (eventIndex == -1) {
            return
        }

        // Uses the same state mapping as followTopic's success. A follow started here is
        // re-applied unchanged, while an event from elsewhere brings this row into line.
        for (targetCircle in adapter.data.withIndex()) {
            if (targetCircle.value.tagId == event.tagModel.tagId) {
                if (targetCircle.value.isPrivateCircle) {
                    if(event.followState){
                        targetCircle.value.applyStatus = TagInfoModel.JOINING
                    }else{
                        targetCircle.value.applyStatus = TagInfoModel.NOT_JOIN
                    }
                } else {
                    targetCircle.value.isFollowing = event.followState
                }
                break
            }
        }
        // The "follow" payload asks the adapter for a partial rebind of that one row, not a full
        // rebind.
        adapter.notifyItemChanged(eventIndex, "follow")
    }


    override fun firstLoad() {

    }

    override fun needStayPage(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering and cancelling the scope stop events and pending history coroutines from
        // reaching views after the fragment is destroyed.
        EventBus.getDefault().unregister(this)
        cancel()
    }
}
