package com.ss.android.evvidex.detail.controller

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.list.CommentCountListener
import com.ss.android.evvidex.comment.list.CommentListView
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.dialog.model.ImageExifTypicalResult
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.text.TailCollapseTextView
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.detail.model.JDShopClickUrl
import com.ss.android.evvidex.detail.view.BlogDetailTagGroupView
import com.ss.android.evvidex.detail.view.DetailCommentHeaderView
import com.ss.android.evvidex.detail.view.NewBlogDetailPicMaterialView
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.video.basics.BasicsActivity

import de.greenrobot.event.EventBus

import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action0
import platform.util.action.Action1

class NewBlogDetailPicDescFragment: BaseFragment() {

    /**
     * Created on first use and needs the fragment to be attached, because requireContext throws
     * otherwise; every lazy header below inflates through it.
     */
    private val mInflater by lazy {
        LayoutInflater.from(requireContext())
    }

    /* header title and content */
    private val mDescHeader: View by lazy {
        mInflater.inflate(R.layout.new_blog_detail_pic_desc_layout, null)
    }

    private lateinit var mCommentListView: CommentListView
    /**
     * Filled from the "post" argument and later edited in place by onEventMainThread and by the
     * comment count listener, so the headers read its current field values.
     */
    var mPostCard: PostCard? = null
    private var mHomeTabModel: HomeTabModel? = null
    /**
     * Passed to the comment list as scrollToFirstOnFirstLoad, so a true value makes the first load
     * scroll to the top of the list.
     */
    private var jumpToComment = false
    /**
     * Only EditPicBlogEvent cards whose post_id equals this value are applied. It also feeds the
     * follow list screen. It stays empty when the "postid" argument is missing.
     */
    private var postId = ""

    /* header equip data */
    internal val mEquipWrapperHeader: LinearLayout by lazy {
        // Its tag stores the image index that its current children describe. currentEquipIndex
        // reads that tag so that late JD replies can detect a switch to another image.
        mInflater.inflate(R.layout.new_blog_detail_pic_material_wrapper_layout, null) as LinearLayout
    }

    /* header tag data */
    private val mTagsHeader: BlogDetailTagGroupView by lazy {
        (mInflater.inflate(R.layout.new_blog_detail_pic_tag_layout, null) as BlogDetailTagGroupView).apply {
            (parentFragment as? PageLifecycle)?.let { lifecycle = it }
        }
    }

    /**
     * Its text is filled once, when the view is first built in onViewCreated. A later edit to
     * mPostCard does not refresh the view count or the publish date. A null views count shows as
     * 0.
     */
    private val mViewNPostHeader: View by lazy {
        mInflater.inflate(R.layout.new_blog_detail_pic_view_count_layout, null)
                .apply {
                    val viewCountTv = findViewById<TextView>(R.id.new_blog_detail_pic_view_count)
                    viewCountTv.text = "${mPostCard?.views ?: 0}次观看"

                    val postDateTv = findViewById<TextView>(R.id.new_blog_detail_pic_post_date)
                    postDateTv.text = "${mPostCard?.getFormatPublishAtTime()}发布"
                }
    }

    /* header comment data */
    internal val mCommentHeader: DetailCommentHeaderView by lazy {
        // Shows only the comment count. hideLikeText removes the like label, and the favorite
        // click below opens the follow list.
        DetailCommentHeaderView(requireContext()).apply {
            hideLikeText()
        }
    }

    /**
     * Only copied into the adapter at the end of onViewCreated, so setCommentClickAction must run
     * before the view is created to have any effect.
     */
    private var mCommentClickAction: Action0? = null

    /* comment count updates */
    private val mCommentCountListener: CommentCountListener by lazy {
        // Built lazily on its first registration, so it holds whatever mPostCard was at that
        // moment. Each count it receives updates both the header number and the card's stored
        // comment count.
        CommentCountListener(mPostCard, null) { commentCount: Int ->
            mCommentHeader.commentNum = commentCount
            mPostCard?.setComments(commentCount)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_blog_detail_pic_desc
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        // Each key is read with a safe cast. A missing or wrong-typed value leaves null, false or
        // "" instead of throwing.
        mHomeTabModel = arguments?.getSerializable("home_tab") as? HomeTabModel
        mPostCard = arguments?.getSerializable("post") as? PostCard
        jumpToComment = arguments?.getBoolean("jump_to_comment", false) ?: false
        postId = arguments?.getString("postid", "") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life, across view recreations, and paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so count updates only arrive while the view
        // exists.
        CommentManager.instance().registerMessageListener(mCommentCountListener)
        /* comment list */
        mCommentListView = view.findViewById(R.id.new_blog_detail_pic_comment_list)
        // The list loads and shows the comments itself, which is why firstLoad has no body. It
        // does not fetch more when the first page does not fill the screen.
        mCommentListView.initView(CommentListView.Param(requireActivity() as BaseActivity).apply {
            post = mPostCard
            scrollToFirstOnFirstLoad = jumpToComment
            disableLoadMoreIfNotFullPage = true
            homeTabModel = mHomeTabModel
        })

        /* desc header */
        mCommentListView.commentAdapter.addHeaderView(mDescHeader)
        // Must run before addEquipView, because the equip wrapper's top padding depends on whether
        // this header ended up GONE.
        updateTitleContent()

        /* equip header */
        mCommentListView.commentAdapter.addHeaderView(mEquipWrapperHeader)
        // Posted only after the equip wrapper is in the list, so a receiver that answers by
        // calling addEquipView fills a view that is already attached.
        EventBus.getDefault().post(EVENT_READY_FOR_UPDATE_EQUIP_INFO)

        /* tag header */
        mCommentListView.commentAdapter.addHeaderView(mTagsHeader)
        updateTags()

        /* view count and post date header */
        mCommentListView.commentAdapter.addHeaderView(mViewNPostHeader)

        /* comment header */
        mCommentHeader.hideNoCommentSection()
        // Starts from the card's stored count. mCommentCountListener replaces it when newer counts
        // arrive.
        mCommentHeader.commentNum = mPostCard?.getComments() ?: 0
        // The rx argument is ignored. Any click opens the follow list for postId with the fixed
        // type 3 and this page's name.
        mCommentHeader.favoriteClickAction = rx.functions.Action1 {
            IntentUtils.startFollowListActivity(activity, postId, 3, pageName)
        }
        mCommentListView.commentAdapter.addHeaderView(mCommentHeader)
        mCommentListView.commentAdapter.commentClickAction = mCommentClickAction
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The comment list is destroyed before the count listener is unregistered.
        mCommentListView.destroy()
        CommentManager.instance().unregisterMessageListener(mCommentCountListener)
    }

    override fun firstLoad() {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun updateTitleContent() {
        // Each part is hidden when blank. For example, title "" with content "abc" hides the title
        // and keeps the content and the header visible.
        mDescHeader.findViewById<TextView>(R.id.new_blog_detail_pic_desc_title)?.let {
            it.text = mPostCard?.getTitle()
            it.visibility = if (mPostCard?.getTitle().isNullOrBlank()) View.GONE else View.VISIBLE
        }
        mDescHeader.findViewById<TailCollapseTextView>(R.id.new_blog_detail_pic_desc_content)?.let {
            val rawStr = mPostCard?.getContent() ?: ""
            it.setContent(rawStr)
            it.visibility = if (mPostCard?.getContent().isNullOrBlank()) View.GONE else View.VISIBLE
        }
        // The whole header disappears only when both title and content are null or blank.
        mDescHeader.visibility = if (mPostCard?.getTitle().isNullOrBlank() && mPostCard?.getContent().isNullOrBlank()) View.GONE else View.VISIBLE
    }

    private fun updateTags() {
        val tagEntities = mPostCard?.getTags() ?: emptyList()
        // The tag view gets its own ArrayList copy. An empty or missing tag list hides the tag
        // header.
        mTagsHeader.entityTags = ArrayList(tagEntities)
        mTagsHeader.visibility = if (tagEntities.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setCommentClickAction(action: Action0?) {
        mCommentClickAction = action
    }

    private fun getEquipJdData(equipName: String, callback: Action1<JDShopClickUrl>? = null) {
        // The request is tied to the hosting BaseActivity as its lifecycle. The callback runs only
        // when the reply carries a non-blank clickUrl, so failures and empty URLs are silently
        // dropped.
        DetailHttpAgent.getJDGoodsUrl(equipName, object : JsonResponseHandler<JDShopClickUrl>() {
            override fun lifecycle(): PageLifecycle? {
                return activity as? BaseActivity
            }

            override fun success(data: JDShopClickUrl) {
                Log.d("BlogPicDetail", "equip name: $equipName, click url: ${data.clickUrl}")
                if (!data.clickUrl.isNullOrBlank()) {
                    callback?.action(data)
                }
            }
        })
    }

    /**
     * Returns -1 when the wrapper has no Int tag, which means no equip views have been shown yet.
     */
    fun currentEquipIndex(): Int = mEquipWrapperHeader.tag as? Int ?: -1

    /**
     * Replaces all equip rows with the exif items of one image. A null model or null exif only
     * clears the wrapper and leaves the old index tag in place.
     */
    fun addEquipView(imgIndex: Int, model: ImageExifTypicalResult?) {
        if (model == null || model.exif == null) {
            mEquipWrapperHeader.removeAllViews()
            return
        }
        val exif = model.exif
        mEquipWrapperHeader.removeAllViews()
        mEquipWrapperHeader.tag = imgIndex
        // Adds 12dp of top space only when the description header is GONE, so the equip rows do
        // not sit flush under the previous header.
        mEquipWrapperHeader.setPadding(0, if (mDescHeader.visibility == View.GONE) UiUtils.dip2Px(requireContext(), 12F).toInt() else 0, 0, 0)
        exif?.forEach { item ->
            val clickAction: (() -> Unit)? = if (!item.link.isNullOrBlank()) {
                {
                    ActivityCompat.startActivity(requireContext(), Intent(requireContext(), BasicsActivity::class.java).apply {
                        putExtra("exif_link", item.link)
                    }, null)
                }
            } else {
                null
            }
            val view = NewBlogDetailPicMaterialView(requireContext()).apply {
                // The row is tagged with the item type so the JD reply below can find it again
                // among the wrapper's children.
                tag = item.type ?: ""
                updateData(item.type ?: "", item.param ?: "", clickAction, null)
            }
            mEquipWrapperHeader.addView(view)
            // The JD lookup is asynchronous and runs once for each flagged item, keyed by the
            // item's param.
            if (item.jdGoodsSearch) {
                getEquipJdData(item.param ?: "", object : Action1<JDShopClickUrl> {
                    override fun action(jdModel: JDShopClickUrl) {
                        // the equip views may already belong to another image
                        if (currentEquipIndex() != imgIndex) {
                            Log.e("BlogPicDetail", "should not update")
                            return
                        }
                        // Every row whose tag equals this item's type gets the callback, so two
                        // items with the same type share one JD link.
                        for (index in 0 until mEquipWrapperHeader.childCount) {
                            val child = mEquipWrapperHeader.getChildAt(index)
                            if (child is NewBlogDetailPicMaterialView && child.tag == item.type ?: "") {
                                Log.d("BlogPicDetail", "set jd price text click callback")
                                child.setJdClickCallback {
                                    openJDAction(jdModel, item.type ?: "")
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Repeats the blank URL check because the callback may be handed any model. It logs the
     * recommendation click with page refer, page name, user and post id before opening the URL in
     * a web view.
     */
    internal fun openJDAction(model: JDShopClickUrl, clickPosition: String) {
        Log.d("BlogPicDetail", "open jd action, click url: ${model.clickUrl}")
        if (model.clickUrl.isNullOrBlank()) {
            return
        }
        JDShopViewLogHelper.jDRecommendClick(clickPosition, "click", this.toPageRefer()?.pageRefer ?: "",
                this.toPageRefer()?.pageName ?: "", AccountManager.userId, mPostCard?.post_id ?: "")
        IntentUtils.startWebViewActivity(requireContext(), model.clickUrl)
    }

    /**
     * Follows the greenrobot EventBus naming rule, so it runs on the main thread. It copies the
     * edited fields into the existing card and refreshes only the title, content and tags. The
     * equip rows and view count header stay as they were.
     */
    fun onEventMainThread(event: EditPicBlogEvent) {
        event.postCard?.let {
            if (it.post_id == postId) {
                // When mPostCard is null nothing is copied, but both headers are still redrawn
                // from the null card and are hidden.
                mPostCard?.apply {
                    setTitle(it.title)
                    setContent(it.content)
                    setTags(it.tags)
                    setExcerpt(it.excerpt)
                    setImage_count(it.image_count)
                    setImages(it.images)
                    mItemList = event.postCard.mItemList
                }
                updateTitleContent()
                updateTags()
            }
        }
    }

    companion object {
        const val EVENT_READY_FOR_UPDATE_EQUIP_INFO = "ready_to_init_equip_info"

        /**
         * Every argument key read in parseArguments must be in this bundle.
         */
        fun newInstance(bundle: Bundle): NewBlogDetailPicDescFragment {
            val fragment = NewBlogDetailPicDescFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
