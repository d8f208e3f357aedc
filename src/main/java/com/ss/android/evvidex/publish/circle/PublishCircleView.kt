/*
 * A vertical picker for choosing circle names when publishing: a tag container shows recommended
 * names, a horizontal RecyclerView shows the chosen ones, and taps move a name between the two.
 * After construction, initData must be called to store the lifecycle, optionally seed the chosen
 * list, wire the click actions and fill the recommendations, minus names already chosen. The
 * "more" text and the arrow both open a search screen with a snapshot of the current state, and
 * updateFromPickParam applies a PickCircleParam back to both views. saveCircles stores the chosen
 * names as JSON under a key per user and page, and readLastPublishCircle reads that key back.
 */
package com.ss.android.evvidex.publish.circle

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.TCConstants
import com.ss.android.evvidex.common.util.startActivityForResult
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.view.AlphaTextView
import com.ss.android.evvidex.publish.circle.search.SearchCircleActivity
import com.ss.android.evvidex.publish.view.BlogEditTagContainerView

import java.io.Serializable
import java.util.ArrayList

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.nanoinject.NanoInject
import platform.util.action.Action0
import platform.util.action.Action1

class PublishCircleView : LinearLayout {
    companion object {
        /**
         * The key joins the current user id and the page name. When toPageRefer gives null, the
         * page part is blank, so for user 42 the key is "last_posted_circle_42_" and every such
         * page shares it.
         */
        fun lastPublishCircleKey(lifecycle: PageLifecycle): String {
            return "last_posted_circle_${AccountManager.instance().userId}_${lifecycle.toPageRefer()?.pageName ?: ""}"
        }

        /**
         * Always returns a new list. A missing key or an empty JSON string makes Gson return null,
         * which gives an empty list, and any parse failure is caught and also gives an empty list.
         */
        fun readLastPublishCircle(lifecycle: PageLifecycle): List<String> {
            val result = ArrayList<String>()
            try {
                val json = SharedPrefHelper.getInstance().getString(lastPublishCircleKey(lifecycle), "")
                val gson = NanoInject.instance().get(Gson::class.java)
                val data = gson.fromJson(json, LastPostCircles::class.java)
                if (data != null) {
                    result.addAll(data.circles)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return result
        }

        /**
         * Enforced when a recommendation is tapped and by limitCircleCount when the list is
         * seeded, but not in updateFromPickParam.
         */
        const val MAX_SELECT_CIRCLES = 3
    }

    private val mGson: Gson
    /**
     * When true and there are no entering circles, initSelectedList leaves the chosen list
     * unseeded.
     */
    private var mEdit: Boolean = false
    private var mLifecycle: PageLifecycle? = null
    private var mSaveSelectedAndFromCircleTopics : Boolean = false

    /**
     * Every recommended name as given, blanks included. A name removed from the chosen list goes
     * back to the recommendations only if it is in here.
     */
    private var mOriginRecommendCircles: List<String> = ArrayList<String>()
    /**
     * When non-empty, these names lead the seeded chosen list, and the first one is kept out of
     * the recommendations.
     */
    private var mFromCircles: List<String>? = null
    private var mRecommendTopics = ArrayList<TagModel>()
    private var mDefaultSelectedTopics = ArrayList<TagModel>()
    /**
     * Built from the fromCircle entries whose isTopic() is true, and appended to on each initData
     * call.
     */
    private var mFromCircleTopics = ArrayList<TagModel>()

    private val mRecommendCircleView by bind<BlogEditTagContainerView>(R.id.publish_circle_v_tag_container)
    private val mRecommendCircleMoreView by bind<AlphaTextView>(R.id.publish_circle_atv_more)
    private val mSelectedListView by lazy {
        findViewById<RecyclerView>(R.id.publish_circle_rv_selected)
    }

    private val mArrowView by lazy {
        findViewById<View>(R.id.publish_circle_iv_arrow_view)
    }

    private val mEmptySelectedView by lazy {
        // Inflated without attaching, so the adapter can show it as its empty view.
        LayoutInflater.from(context).inflate(R.layout.layout_publish_circle_empty_selected, mSelectedListView, false)
    }

    private val mSelectedListAdapter: PublishSelectCircleListAdapter by lazy {
        PublishSelectCircleListAdapter()
    }

    /**
     * 8dp in pixels, using the system density: at density 3 this is 24px.
     */
    private val mMargin by lazy {
        (8 * Resources.getSystem().displayMetrics.density).toInt()
    }

    // spacing between the selected circle items
    private val mSelectedItemDecoration = object : RecyclerView.ItemDecoration() {
        // Only the right edge is set, so every item, the last one included, gets a gap after it.
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.right = mMargin
        }
    }

    /**
     * All three constructors run the same setup. The inflate attaches the picker layout as
     * children, which the bound and lazy view lookups depend on.
     */
    constructor(context: Context) : super(context) {
        mGson = NanoInject.instance().get(Gson::class.java)
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_publish_circle_picker, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mGson = NanoInject.instance().get(Gson::class.java)
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_publish_circle_picker, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mGson = NanoInject.instance().get(Gson::class.java)
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_publish_circle_picker, this, true)
    }

    fun initData(
        lifecycle: PageLifecycle,
        recommendTopics: List<TagModel>,
        selectedTopics: List<TagModel>,
        fromCircle: List<TagEntity>?,
        isEdit: Boolean,
        firstInit: Boolean
    ) {
        this.mLifecycle = lifecycle
        mRecommendTopics = ArrayList(recommendTopics)
        mDefaultSelectedTopics = ArrayList(selectedTopics)
        val circleNames = ArrayList<String>(recommendTopics.size)
        recommendTopics.forEach { circleNames.add(it.tagName ?: "") }
        mOriginRecommendCircles = ArrayList(circleNames)
        mFromCircles = fromCircle?.map { it.tag_name ?: "" }
        fromCircle?.forEach {
            if (it.isTopic()) {
                val topic = TagModel()
                topic.tagId = it.originTagId()
                topic.tagName = it.tag_name
                topic.tagType = it.type
                mFromCircleTopics.add(topic)
            }
        }
        mEdit = isEdit
        // The chosen list is seeded only when firstInit is true. Later calls keep the current
        // selection and only replace the actions and recommendations.
        if (firstInit) {
            initSelectedList()
        }

        mRecommendCircleView.tagClickAction = (object : Action1<String> {
            override fun action(tag: String) {
                // The cap is checked before anything changes; at three chosen names the tap only
                // shows a toast. A name already chosen is still removed from the recommendations
                // but is not added twice.
                if (mSelectedListAdapter.data.size < MAX_SELECT_CIRCLES) {
                    lifecycle.toPageRefer()?.apply {
                        CirclesLogHelper.chooseCircleClickPick("publisher_page_circle_recommend", pageName, pageRefer, tag)
                    }
                    mRecommendCircleView.removeViewByTag(tag)
                    if (!mSelectedListAdapter.data.contains(tag)) {
                        mSelectedListAdapter.data.add(tag)
                        mSelectedListAdapter.notifyDataSetChanged()
                        // Scrolls to the index of the name just appended.
                        mSelectedListView.smoothScrollToPosition(mSelectedListAdapter.data.size - 1)
                    }
                } else {
                    ToastUtils.show(R.string.can_select_only_three_circles)
                }
            }
        })
        mSelectedListAdapter.circleClickAction = (object : Action1<String> {
            override fun action(tag: String) {
                // The cancel is logged even when the name is not in the list. The name is only
                // removed when its index is 0 or more.
                val index = mSelectedListAdapter.data.indexOf(tag)
                lifecycle.toPageRefer()?.apply {
                    CirclesLogHelper.chooseCircleClickCancel("publisher_page_circle_choose", pageName, pageRefer, tag)
                }
                if (index >= 0) {
                    mSelectedListAdapter.remove(index)
                    mSelectedListAdapter.notifyItemRemoved(index)
                    if (mOriginRecommendCircles.contains(tag)) {
                        // The name is put back at the front only while the container still holds
                        // at least one tag, so a container that is already empty stays empty.
                        if (mRecommendCircleView.getTagSize() > 0) {
                            mRecommendCircleView.addTagCell(tag, 0)
                        }
                    }

                }
            }
        })

        LogcatUtils.e("Circle - RecommendTopics: ${mRecommendTopics.map { it.tagName }}")

        // Drops null or blank names and names already chosen. For example, recommendations [A, B,
        // C] with [B] chosen and entering circles [C] give [A].
        val leftRecommendCircles = mRecommendTopics.mapNotNull { it.tagName?.takeIf { it.isNotBlank() } }
            .filterNot {
                mSelectedListAdapter.data.contains(it)
            }
            .toMutableList()
        mFromCircles?.apply {
            if (this.isNotEmpty()) {
                val ft = this[0]
                if (leftRecommendCircles.indexOf(ft) != -1) {
                    leftRecommendCircles.remove(ft)
                }
            }
        }

        LogcatUtils.e("Circle - leftRecommendCircles: $leftRecommendCircles}")
        mRecommendCircleView.updateTags(leftRecommendCircles)
        mRecommendCircleView.setLabelTextVisible(false)

        // Shared by both "more" controls. It snapshots the chosen names, the recommendations still
        // showing and the full recommendation models, and passes an empty disabled list. It does
        // nothing when toPageRefer is null.
        val action = object : Action0 {
            override fun action() {
                lifecycle.toPageRefer()?.apply {
                    val param = PickCircleParam().apply {
                        selectedCircles = ArrayList(mSelectedListAdapter.data)

                        //去除掉已经选择的圈子话题
                        this.leftRecommendCircles = mRecommendCircleView.getCurrentTags()
                        originRecommendCircles = mRecommendTopics
                        disableCircles = ArrayList()
                    }
                    // The result arrives through the lifecycle under
                    // REQUEST_CODE_SEARCH_CIRCLE_SELECTED.
                    lifecycle.startActivityForResult(
                        SearchCircleActivity.makeIntent(pageName, param),
                        TCConstants.REQUEST_CODE_SEARCH_CIRCLE_SELECTED
                    )
                }

            }
        }
        mRecommendCircleMoreView.noDoubleClick {
            lifecycle.toPageRefer()?.apply {
                CirclesLogHelper.chooseCircleClickMore("plus_more", pageName, pageRefer)
                action.action()
            }
        }

        mArrowView.noDoubleClick {
            lifecycle.toPageRefer()?.apply {
                CirclesLogHelper.chooseCircleClickMore("more", pageName, pageRefer)
                action.action()
            }
        }
    }
    /**
     * Writes only after initData has set mLifecycle, and any write failure is caught. The returned
     * list is a copy, so callers cannot change the adapter's data through it.
     */
    fun saveCircles() : List<String> {
        val data = LastPostCircles(mSelectedListAdapter.data)
        try {
            mLifecycle?.apply {
                SharedPrefHelper.getInstance().sp.edit().putString(lastPublishCircleKey(this), mGson.toJson(data)).apply()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return mutableListOf<String>().apply { this.addAll(mSelectedListAdapter.data) }
    }

    /**
     * Each TagModel carries only the name; its id and type stay unset.
     */
    fun getSelectedCircles(): List<TagModel> = mutableListOf<TagModel>().apply {
        this.addAll(mSelectedListAdapter.data.map {
            TagModel().apply {
                this.tagName = it
            }
        })
    }

    /**
     * Replaces both views wholesale with the returned state; no count limit is applied here.
     */
    fun updateFromPickParam(param: PickCircleParam) {
        mRecommendCircleView.updateTags(ArrayList(param.leftRecommendCircles))
        mSelectedListAdapter.setNewData(param.selectedCircles)
        mSelectedListView.smoothScrollToPosition(mSelectedListAdapter.data.size)
    }

    /**
     * For a logged-out user the RecyclerView gets no layout manager, adapter or empty view, and
     * nothing is seeded.
     */
    private fun initSelectedList() {
        if (!AccountManager.instance().isLogin) {
            return
        }
        mSelectedListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mSelectedListAdapter.disableTags = ArrayList()
        mSelectedListView.adapter = mSelectedListAdapter
        mSelectedListAdapter.emptyView = mEmptySelectedView
        //防止重复添加
        try {
            mSelectedListView.removeItemDecoration(mSelectedItemDecoration)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        mSelectedListView.addItemDecoration(mSelectedItemDecoration)
        // The entering circles come first, then default names not already present, capped at
        // three. For example, entering [X] with defaults [Y, X, Z, W] builds [X, Y, Z, W], which
        // is cut to [X, Y, Z].
        if (mFromCircles?.isNotEmpty() == true) {
            val selectedTexture = mutableListOf<String>().apply {
                addAll(mDefaultSelectedTopics.mapNotNull { it.tagName }.filterNot { it.isNullOrEmpty() })
            }

            val finalSelectedTexture = mutableListOf<String>().apply {
                this.addAll(mFromCircles!!)
                selectedTexture.forEach {
                    if (!this.contains(it)) {
                        this.add(it)
                    }
                }
            }
            mSelectedListAdapter.setNewData(
                limitCircleCount(finalSelectedTexture)
            )
            mSelectedListView.smoothScrollToPosition(mSelectedListAdapter.data.size)
            return
        }
        // The default names are used as they are, with no duplicate removal and no cap.
        if (!mEdit) {
            mSelectedListAdapter.setNewData(ArrayList(mDefaultSelectedTopics.map { it.tagName }))
            mSelectedListView.smoothScrollToPosition(mSelectedListAdapter.data.size)
        }
    }

    /**
     * Always returns a new list that keeps the first MAX_SELECT_CIRCLES names in their original
     * order.
     */
    private fun limitCircleCount(source : List<String>) : List<String> {
        if(source.size > MAX_SELECT_CIRCLES) return ArrayList(source.subList(0, MAX_SELECT_CIRCLES))
        return ArrayList(source)
    }

    /**
     * The JSON shape used by saveCircles and readLastPublishCircle; circles defaults to an empty
     * list.
     */
    @KeepClassAndMembers
    class LastPostCircles(
        var circles: List<String> = ArrayList()
    ) : Serializable
}
