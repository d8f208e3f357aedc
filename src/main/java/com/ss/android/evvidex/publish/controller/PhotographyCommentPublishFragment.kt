/*
 * Builds and submits a photography review of a list of works, with a header for title and
 * description above one scored, commented row per work. parseArguments fills workCommentList and
 * workImgUrlList from the fragment arguments; initRecyclerView then gives that list to the
 * adapter, and validation, draft saving and submission all read it back through mAdapter.data.
 * Submitting runs checkParamLegal, then PublishHttpAgent; isSubmitting and the progress dialog are
 * set in the handler's begin and reset in end. Saving a draft and a successful submit both return
 * to PhotographyCommentActivity with the "dismiss" extra and CLEAR_TOP plus SINGLE_TOP flags.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.entity.PhotographyCommentDraftEntity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.publish.model.PhotographyCommentPublishItemModel
import com.ss.android.evvidex.publish.model.PhotographyCommentSubmitResultModel
import com.ss.android.evvidex.publish.model.PhotographyCommentWorkListModel
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.publish.view.PhotographyCommentPublishHeaderView
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/*
* 摄影评论发布页
**/
@PageName("page_edit_evaluation")
class PhotographyCommentPublishFragment : BackHandledFragment() {
    private val mBackImg: View? by bind(R.id.photography_comment_publish_back_img)
    private val mRecyclerView: RecyclerView? by bind(R.id.photography_comment_publish_rv);
    private val mSubmitTv: TextView? by bind(R.id.photography_comment_tv_submit)

    /**
     * Set only from the arguments and used only for the header's initial title and description; it
     * stays null when the argument is missing or of another type.
     */
    private var workListModel: PhotographyCommentWorkListModel? = null

    /**
     * Both are assigned only in initRecyclerView when an activity is attached, so validation,
     * draft saving and submitting must run after that.
     */
    private lateinit var mAdapter: PhotographyCommentPublishAdapter
    private lateinit var mCommentEtHeaderView: PhotographyCommentPublishHeaderView

    /**
     * Blocks a second request while one is in flight; the response handler sets it in begin and
     * clears it in end.
     */
    private var isSubmitting: Boolean = false;

    override fun parseArguments(arguments: Bundle?) {
        // The safe cast yields null for a missing or differently typed value, which leaves the
        // list empty and finishes the activity below.
        workListModel = arguments?.getSerializable("key_photography_comment_work_list") as? PhotographyCommentWorkListModel

        workListModel?.let {
            // Clearing first keeps a repeated call from duplicating items.
            workCommentList.clear()
            workCommentList.addAll(it.workList)

            workImgUrlList.clear()
            // Adds one URL per item that has an imageEntity, in list order, and only while an
            // activity is attached.
            workCommentList.forEach { itemModel ->
                if (itemModel.imageEntity != null && activity != null) {
                    val optImgUrl = itemModel.imageEntity!!.imageUrlForTitleImage
                    // An empty or null title-image URL falls back to PostCard.getOptImageUrl;
                    // otherwise the title-image URL is used. The chosen value of the if expression
                    // is then appended by also.
                    if (optImgUrl.isNullOrEmpty()) activity!!.let{
                        PostCard.getOptImageUrl(it, itemModel.imageEntity!!)
                    } else {
                        itemModel.imageEntity!!.imageUrlForTitleImage
                    }.also {
                        workImgUrlList.add(it)
                    }
                }
            }
        }

        // Defaults to false when the arguments or the key are absent; it is only reported to
        // LogFacade after a successful submit.
        isFromDraft = arguments?.getBoolean("key_is_from_draft", false) ?: false

        // Nothing to review (no model, wrong type or an empty workList) closes the host activity.
        if (workCommentList.isEmpty()) {
            activity?.finish()
        }

    }

    private var isFromDraft = false

    /**
     * Handed to the adapter by setNewData; the image preview also checks it before opening.
     */
    private val workCommentList = arrayListOf<PhotographyCommentPublishItemModel>()
    private val workImgUrlList = arrayListOf<String>()

    override fun getLayoutResId(): Int {
        return R.layout.layout_photography_comment_publish
    }

    /**
     * Nothing is fetched here; all content comes from the arguments.
     */
    override fun firstLoad() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Routes the on-screen back button into the same draft dialog as the system back key.
        mBackImg?.setOnClickListener {
            onBackPressed()
        }

        initRecyclerView()
        initSubmitBtn()
    }

    private fun initRecyclerView() {
        // With no activity, the adapter and header view stay unassigned.
        if (activity != null) {
            mAdapter = PhotographyCommentPublishAdapter(this)
            mRecyclerView?.also {
                it.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
                it.adapter = mAdapter
            }
            mCommentEtHeaderView = PhotographyCommentPublishHeaderView(activity!!)
            mCommentEtHeaderView.initView(this)

            mCommentEtHeaderView.updateTitleAndDescription(
                    workListModel?.title ?: "",
                    workListModel?.description ?: ""
            )

            // The header is added before the data, so it takes adapter position 0 and every work
            // row is shifted by headerLayoutCount.
            mAdapter.addHeaderView(mCommentEtHeaderView)

            mAdapter.setNewData(workCommentList)

            // The position the adapter reports is passed on as the start index into
            // workImgUrlList.
            mAdapter.onItemChildClickListener =
                    BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                        when (view.id) {
                            R.id.photography_comment_publish_item_img -> {
                                if (workCommentList.isNotEmpty() && activity != null) {
                                    IntentUtils.startImagePreViewActivity(
                                            activity!!,
                                            workImgUrlList,
                                            position,
                                            pageName
                                    )
                                }
                            }
                        }
                    }
        }
    }

    /**
     * Scrolls smoothly until the target row's top lines up with the top of the list, so a row that
     * fails validation comes fully into view.
     */
    inner class FirstSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        override fun getVerticalSnapPreference(): Int {
            // 这里返回内容处于整个布局的 START | END 中的那个位置
            return SNAP_TO_START
        }
    }

    private fun initSubmitBtn() {
        mSubmitTv?.let { submitTv ->
            submitTv.noDoubleClick(Action1 {
                // The release event is logged only after validation passes.
                if (checkParamLegal()) {
                    PublishLogHelper.photographyCommentWorkRelease(pageName)
                    submitPhotographyComment()
                }
            })
        }
    }

    private fun checkParamLegal(): Boolean {
        // Both false and null count as invalid input; position 0 is the header.
        if (mCommentEtHeaderView.checkInputLegal() != true) {
            scrollToStartOfItem(0)
            return false
        }
        // Stops at the first failing row, checking its score before its text. The data index is
        // turned into an adapter position; for example, with one header, an unscored third work
        // (index 2) scrolls to position 3.
        mAdapter.data.forEachIndexed { index, model ->
            if (model.score <= 0) {
                scrollToStartOfItem(index + mAdapter.headerLayoutCount)
                activity?.let {
                    ToastUtils.showCenterNormalToast("还没给这个作品没打分呢～")
                }
                return false;
            }
            if (model.content.isNullOrEmpty()) {
                scrollToStartOfItem(index + mAdapter.headerLayoutCount)
                activity?.let {
                    ToastUtils.showCenterNormalToast("这个作品的评价不能为空哦～")
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing when no activity is attached or the layout manager is not a
     * LinearLayoutManager.
     */
    private fun scrollToStartOfItem(position: Int) {
        activity?.run {
            if (mRecyclerView?.layoutManager is LinearLayoutManager) {
                val smoothScroller = FirstSmoothScroller(this)
                smoothScroller.targetPosition = position
                (mRecyclerView?.layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
            }
        }

    }

    /**
     * Always consumes the back event; the page is only left from the dialog callbacks.
     */
    override fun onBackPressed(): Boolean {
        PublishVideoLogHelper.publishClick("back")
        activity?.let { Utils.hideKeyBoard(it, 0) }
        mDialogFactory.showSaveEditDraftDialog(object : SaveEditDraftDialogFragment.SaveEditDraftDialogListener {
            override fun saveEdit() {
                // The draft write runs on the io scheduler and the subscriber is never signalled,
                // so the toast and navigation below run without waiting for the write.
                Observable.create(Observable.OnSubscribe<Unit> { subscriber ->
                    saveCommentDraft()
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {  }
                activity?.let { context ->
                    ToastUtils.showCenterNormalToast("草稿保存成功")
                    val intent = Intent(context, PhotographyCommentActivity::class.java)
                    intent.putExtra("dismiss", true)
                    // Returns to an existing PhotographyCommentActivity and clears anything above
                    // it; the "dismiss" extra is read by that activity.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    context.startActivity(intent)
                    context.finish()
                    PublishVideoLogHelper.publishClick("save_draft")
                }
            }

            // Leaves without writing anything, so any draft stored earlier is not touched here.
            override fun abandonEdit() {
                activity?.finish();
                PublishVideoLogHelper.publishClick("delete_draft")
            }

        })
        return true
    }

    /**
     * Stores the header's raw title (titleEtText), its description and every adapter item under a
     * key derived from the current user id.
     */
    fun saveCommentDraft() {
        val publishContent = PhotographyCommentWorkListModel()
        publishContent.title = mCommentEtHeaderView.titleEtText ?: ""
        publishContent.description = mCommentEtHeaderView.description ?: ""
        mAdapter.data?.also {
            publishContent.workList.addAll(it)
        }

        val draftEntity = PhotographyCommentDraftEntity()
        draftEntity.commentWorkModel = publishContent
        draftEntity.key = PhotographyCommentDraftDBManager.getPhCommentKey(AccountManager.userId)

        PhotographyCommentDraftDBManager.saveDraft(draftEntity)
    }

    private fun submitPhotographyComment() {
        // Ignores taps while a request started earlier has not yet reached end.
        if (isSubmitting) return

        // Submission sends splicedTitle, while the draft stores titleEtText.
        val title: String = mCommentEtHeaderView.splicedTitle ?: ""
        val description: String = mCommentEtHeaderView.description ?: ""
        val currentUserId = AccountManager.userId
        val imgIdList = arrayListOf<String?>()   // 图片 id
        val scoreList = arrayListOf<Int>()     // 评分 list
        val authorNameList = arrayListOf<String?>() // 作者昵称 list
        val postIdList = arrayListOf<String?>() // 被打分作品 id
        val workAuthorIdList = arrayListOf<String?>() // 被打分作者 id
        val commentDetailList = arrayListOf<String?>() // 详评
        val dataList = mAdapter.data
        // Score, author name, post id and detail get one entry per item, but image id and author
        // id only for items with an imageEntity. With three works and one lacking an image, those
        // two lists hold 2 entries against 3.
        dataList.forEach {
            if (it.imageEntity != null) {
                imgIdList.add(it.imageEntity!!.img_id)
                workAuthorIdList.add(it.imageEntity!!.user_id)
            }
            scoreList.add(it.score)
            authorNameList.add(it.authorName)
            postIdList.add(it.postId)
            commentDetailList.add(it.content)
        }

        PublishHttpAgent.postPhotographyWork(
                title, description, currentUserId, imgIdList,
                scoreList, authorNameList, postIdList, workAuthorIdList, commentDetailList,
                object : JsonResponseHandler<PhotographyCommentSubmitResultModel>() {
                    // Binds the request to this fragment's page lifecycle.
                    override fun lifecycle(): PageLifecycle? {
                        return this@PhotographyCommentPublishFragment
                    }

                    override fun begin() {
                        isSubmitting = true
                        mDialogFactory.showProgressDialog("正在发布点评.....", false)
                    }

                    override fun success(data: PhotographyCommentSubmitResultModel) {
                        // A missing or empty postId shows nothing and does not navigate; end still
                        // closes the dialog.
                        if (!data.postId.isNullOrEmpty()) {
                            LogFacade.photographyCommentRelease(isFromDraft)
                            activity?.let { context ->
                                ToastUtils.showCenterNormalToast(
                                        context.resources.getString(
                                                R.string.tc_photography_comment_publish_success_tip)
                                )
                                // Returns to PhotographyCommentActivity, then opens the new post
                                // through a scheme URL built from the returned postId.
                                val intent = Intent(context, PhotographyCommentActivity::class.java)
                                intent.putExtra("dismiss", true)
                                intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                context.startActivity(intent)
                                BridgeUtil.jumpByUrl(
                                        this@PhotographyCommentPublishFragment,
                                        "evvidex://?type=post&id=${data.postId}")
                            }
                        }
                    }

                    // Runs the default handling, then shows the server's error message.
                    override fun errNoFailed(result: ErrNoFailedResult) {
                        super.errNoFailed(result)
                        ToastUtils.showCenter(result.errMsg)
                    }

                    // Clearing the flag and the dialog here lets a later tap submit again.
                    override fun end(iResult: IResult) {
                        isSubmitting = false
                        mDialogFactory.dissProgressDialog()
                    }
                }
        )
    }

}
