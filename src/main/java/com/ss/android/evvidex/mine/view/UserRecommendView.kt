/*
 * Shows a horizontal, animated strip of recommended users for one site card, with a "more" link
 * and loading, empty and offline states. init stores the page lifecycle and card, builds the
 * adapter and list, then requests the first page through getSiteRecommend. Closing or following a
 * user draws replacements from mMoreRecommendUserList, a backup pool that getMoreUserData fills
 * with a second kind of request. show and hide animate alpha, height and margins together, and
 * rectifyRecommendFollowState keeps follow state in step with changes made elsewhere.
 */
package com.ss.android.evvidex.mine.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.RecommendUsersResultModel
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.loading.LoadStateManager
import com.ss.android.evvidex.feed.util.ExtendDefaultItemAnimator
import com.ss.android.evvidex.mine.controller.RecommendPhotographersFragment
import com.ss.android.evvidex.mine.model.MineHttpAgent
import com.ss.android.evvidex.mine.model.UserRecommendAdapter

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1

open class UserRecommendView : FrameLayout {
    /**
     * Set while getSiteRecommend has a request in flight, so repeated calls (for example from
     * reLoad) do not overlap; cleared in end.
     */
    private var mIsLoading: Boolean = false

    private var mFeedCard: FeedCard? = null
    private var mPageLifecycle: PageLifecycle? = null

    private val mTvMore: TextView by bind(R.id.user_recommend_tv_more)
    protected val mRvRecommend: RecyclerView by bind(R.id.user_recommend_rv_list)
    private val mLoadView: View by bind(R.id.loading_view)

    protected val mRecommendTitleView: TextView by bind(R.id.user_recommend_tv_title)

    var mAdapter: UserRecommendAdapter? = null

    /**
     * Backup pool of user cards not yet shown; it is drained both by the close refill and by
     * follow replacement.
     */
    private lateinit var mMoreRecommendUserList: ArrayList<FeedCard>

    /**
     * Once the visible list shrinks to this many items or fewer, the close handler tops it up.
     */
    private val ITEM_COUNT_TO_PRELOAD = 3

    private var mLoadStateManager: LoadStateManager? = null

    /**
     * Receives true when the first request returns no users and false when it returns some.
     */
    var mUsersEmptyAction: Action1<Boolean>? = null

    /**
     * Each constructor inflates the layout before creating the LoadStateManager, because that
     * manager is given mLoadView from the inflated layout; its reLoad simply repeats the first
     * request.
     */
    constructor(context: Context) : super(context, null, 0) {
        mMoreRecommendUserList = ArrayList()
        LayoutInflater.from(context).inflate(R.layout.widget_user_recommend, this)

        mLoadStateManager = object : LoadStateManager(mLoadView) {
            override fun reLoad() {
                getSiteRecommend()
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        mMoreRecommendUserList = ArrayList()
        LayoutInflater.from(context).inflate(R.layout.widget_user_recommend, this)

        mLoadStateManager = object : LoadStateManager(mLoadView) {
            override fun reLoad() {
                getSiteRecommend()
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mMoreRecommendUserList = ArrayList()
        LayoutInflater.from(context).inflate(R.layout.widget_user_recommend, this)

        mLoadStateManager = object : LoadStateManager(mLoadView) {
            override fun reLoad() {
                getSiteRecommend()
            }
        }
    }

    /**
     * Order matters: getSiteRecommend reads mPageLifecycle and mFeedCard, and its success callback
     * fills mAdapter, which initRecyclerView creates.
     */
    fun init(pageLifecycle: PageLifecycle, feedCard: FeedCard) {
        mPageLifecycle = pageLifecycle
        mFeedCard = feedCard
        mTvMore.noDoubleClick({
            moreAction(pageLifecycle, feedCard)
        })
        initRecyclerView(pageLifecycle, feedCard)
        getSiteRecommend()

    }

    /**
     * Opens the full recommendation page for this site, passing the current page name as the
     * referrer; siteId may be null if the card has no site.
     */
    protected fun moreAction(pageLifecycle: PageLifecycle, feedCard: FeedCard) {
        IntentUtils.startRecommendUsersActivity(pageLifecycle.toActivity(),
                pageLifecycle.toPageRefer()?.pageName,
                RecommendPhotographersFragment.TYPE_RECOMMEND_SITE,
                feedCard.siteModel?.siteId)
    }

    /**
     * Open so subclasses can change the list setup; closeAction and followSuccessAction are wired
     * here, so an override must set them itself.
     */
    open fun initRecyclerView(pageLifecycle: PageLifecycle, feedCard: FeedCard) {
        mRvRecommend.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        mAdapter = UserRecommendAdapter(pageLifecycle)
        mAdapter?.closeAction = object : Action1<FeedCard> {
            override fun action(feedCard: FeedCard) {
                // The closed card is found by equality; if it is already gone, the close is
                // ignored.
                var position = mAdapter?.items?.indexOfFirst { it == feedCard } ?: -1
                if (position == -1) return
                mAdapter?.let {
                    it.items.removeAt(position)
                    it.notifyItemRemoved(position)

                    // When few items remain, refill from the cached users and fetch more if still short
                    if (it.itemCount <= ITEM_COUNT_TO_PRELOAD) {
                        // Example: 4 items, one closed leaves 3, which is at or below the
                        // threshold; a backup pool of 5 is appended at positions 3 to 7, giving 8
                        // items, and the pool is cleared.
                        var startPosition = it.itemCount
                        if (mMoreRecommendUserList.isNotEmpty()) {
                            it.items.addAll(mMoreRecommendUserList)
                            it.notifyItemRangeInserted(startPosition, mMoreRecommendUserList.size)

                            mMoreRecommendUserList.clear()
                        }

                        // With no backup left and still 3 or fewer items, fresh users are fetched
                        // and appended; inside this lambda it is the response model, not the
                        // adapter.
                        if (it.itemCount <= ITEM_COUNT_TO_PRELOAD) {
                            getMoreUserData {
                                toAddAll(it)
                            }
                        }
                    }
                }
            }
        }

        mAdapter?.followSuccessAction = object : Action1<FeedCard> {
            override fun action(it: FeedCard) {
                followSuccessAction(it)
            }
        }
        mRvRecommend.adapter = mAdapter

        // Example: with 5 items, position 0 gets 16dp left and 4dp right, position 4 gets 4dp and
        // 16dp, and the others get 4dp on both sides; a single item matches the first branch and
        // gets 16dp and 4dp.
        mRvRecommend.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                super.getItemOffsets(outRect, itemPosition, parent)
                if (mAdapter == null) return
                if (mAdapter?.items.isNullOrEmpty()) return
                when (itemPosition) {
                    0 -> {
                        outRect.set(16.dp.toInt(), 0, 4.dp.toInt(), 0)
                    }
                    mAdapter!!.items.size - 1 -> {
                        outRect.set(4.dp.toInt(), 0, 16.dp.toInt(), 0)
                    }
                    else -> {
                        outRect.set(4.dp.toInt(), 0, 4.dp.toInt(), 0)
                    }
                }

            }
        })
        var idefaultItemAnim = ExtendDefaultItemAnimator()
        // Stretches the change animation to 1.5 times the animator's own duration, which affects
        // the in-place swap done by replaceFollowItem.
        idefaultItemAnim.changeDuration = (idefaultItemAnim.changeDuration * 1.5).toLong()
        mRvRecommend.itemAnimator = idefaultItemAnim
    }


    protected open fun followSuccessAction(feedCard: FeedCard) {
        // A followed card that is no longer in the list causes no replacement.
        var position = mAdapter?.items?.indexOf(feedCard) ?: -1
        if (position < 0) return
        if (mMoreRecommendUserList.isEmpty()) {
            getMoreUserData {
                // The position is looked up again after the response, since closes during the
                // request may have moved or removed the card; -1 then makes replaceFollowItem do
                // nothing.
                toReplace(mAdapter?.items?.indexOf(feedCard) ?: -1, it)
            }
        } else {
            replaceFollowItem(position)
        }

    }

    internal fun getSiteRecommend() {
        if (mIsLoading) return
        mIsLoading = true
        mLoadStateManager?.showLoading()
        // A missing card or site becomes an empty siteId instead of aborting the request.
        val siteId = mFeedCard?.siteModel?.siteId ?: ""

        MineHttpAgent.getSiteRecommend(siteId, 1, object : JsonResponseHandler<RecommendUsersResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return mPageLifecycle
            }

            override fun success(data: RecommendUsersResultModel) {
                val recommendUserModelList = data.recommendUserModelList
                // An empty result leaves the adapter untouched, shows the no-content state and
                // tells the listener the list is empty.
                if (recommendUserModelList.isEmpty()) {
                    mUsersEmptyAction?.action(true)
                    mLoadStateManager?.showNoContent()
                } else {
                    mLoadStateManager?.loadingFinished()
                    mAdapter?.let {
                        // Each user is wrapped in a new FeedCard, and the whole list is replaced,
                        // which is why a full notifyDataSetChanged follows.
                        it.items = recommendUserModelList.map { recommendUser -> FeedCard().apply { siteCard = recommendUser } }
                    }
                    mAdapter?.notifyDataSetChanged()
                    mUsersEmptyAction?.action(false)
                }
            }

            override fun failed(processResult: FailedResult) {
                super.failed(processResult)
                mLoadStateManager?.showNoConnect()
            }

            // Clearing the flag here lets a later retry from the no-connect state start a new
            // request.
            override fun end(iResult: IResult) {
                super.end(iResult)
                mIsLoading = false
            }
        })
    }

    /**
     * Only success is handled, so when this request fails the callback never runs and no refill or
     * replacement takes place.
     */
    private fun getMoreUserData(callback: (RecommendUsersResultModel) -> Unit) {
        MineHttpAgent.getUserRecommendModel(object : JsonResponseHandler<RecommendUsersResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return mPageLifecycle
            }

            override fun success(data: RecommendUsersResultModel) {
                callback(data)
            }
        })
    }

    private fun toAddAll(data: RecommendUsersResultModel) {
        var addList = data.recommendUserModelList.map { FeedCard().apply { siteCard = it } }

        // The start index is read before the append, so the insert notice covers exactly the new
        // users, which are added at the end.
        var startPosition = mAdapter?.itemCount ?: 0
        mAdapter?.let {
            it.items.addAll(addList)
            it.notifyItemRangeInserted(startPosition, addList.size)
        }
    }

    /**
     * Fetched users go into the backup pool first; the first of them then replaces the followed
     * card.
     */
    private fun toReplace(position: Int, data: RecommendUsersResultModel) {
        val recommendUserModelList = data.recommendUserModelList

        if (!recommendUserModelList.isNullOrEmpty()) {
            mMoreRecommendUserList.addAll(recommendUserModelList.map { FeedCard().apply { siteCard = it } })
        }

        replaceFollowItem(position)
    }

    /**
     * Swaps the card at position for the first backup card and removes that card from the pool;
     * nothing happens if the pool is empty or position is outside 0 to itemCount - 1.
     */
    protected open fun replaceFollowItem(position: Int) {
        if (mMoreRecommendUserList.isNotEmpty() && position >= 0 && position < (mAdapter?.itemCount ?: 0)) {
            val model = mMoreRecommendUserList.get(0)
            mAdapter?.items?.set(position, model)
            mAdapter?.notifyItemChanged(position)
            mMoreRecommendUserList.remove(model)
        }
    }

    /**
     * Over 500 ms, value v goes from 0 to 1 and drives alpha, height 225dp × v and margins of 20dp
     * top and 8dp bottom × v; at v = 0.5 the height is the int part of 112.5dp in pixels.
     */
    fun show() {
        var valueAnim = ValueAnimator.ofFloat(0f, 1f)
        valueAnim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                animation?.let {
                    val animatedValue = animation.getAnimatedValue() as Float
                    alpha = animatedValue
                    setLayoutParamsHeight((225.dp * animatedValue).toInt())
                    setLayoutParamsMargin(0, (20.dp * animatedValue).toInt(), 0, (8.dp * animatedValue).toInt())
                }
            }
        })

        valueAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                // The view is made visible and collapsed at the start, so a view that was GONE
                // grows from zero instead of appearing all at once.
                visibility = View.VISIBLE
                alpha = 0f
                setLayoutParamsHeight(0)
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // When the animation ends, the list scrolls back to its first user if there are
                // any.
                if (!mAdapter?.items.isNullOrEmpty()){
                    mRvRecommend.smoothScrollToPosition(0)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

        })
        valueAnim.duration = 500

        valueAnim.start()
    }

    /**
     * Reverses the show animation from 1 to 0; the end handler forces alpha 0, height 0 and GONE,
     * then runs callback, so callers can act after the view is fully hidden.
     */
    fun hide(callback: () -> Unit) {
        setLayoutParamsMargin(0, 0, 0, 0)
        var valueAnim = ValueAnimator.ofFloat(1f, 0f)
        valueAnim.addUpdateListener({ animation ->
            if (animation != null) {
                val animatedValue = animation.getAnimatedValue() as Float
                alpha = animatedValue
                setLayoutParamsHeight((225.dp * animatedValue).toInt())
                setLayoutParamsMargin(0, (20.dp * animatedValue).toInt(), 0, (8.dp * animatedValue).toInt())
            }
        })
        valueAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                alpha = 0f
                setLayoutParamsHeight(0)
                visibility = View.GONE
                callback()
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}

        })
        valueAnim.duration = 500

        valueAnim.start()

    }


    /**
     * Matches userId against each card's site_id, marks the shown user as followed and redraws
     * that item. The same user is also dropped from the backup pool, so it is not offered again as
     * a replacement.
     */
    fun rectifyRecommendFollowState(userId: String) {
        if (mAdapter == null) return
        val position = mAdapter?.items?.indexOfFirst { it.siteCard.site_id == userId } ?: -1
        if (position != -1) {
            mAdapter?.items?.get(position)?.siteCard?.let {
                it.is_following = true
            }
            mAdapter?.notifyItemChanged(position)
        }
        mMoreRecommendUserList.find { it -> it.siteCard.site_id == userId }?.let { mMoreRecommendUserList.remove(it) }
    }

    /**
     * Lets several of these views share one pool of recycled item views.
     */
    fun setRecyclerViewPool(pool: RecyclerView.RecycledViewPool) {
        mRvRecommend.setRecycledViewPool(pool)
    }

    private fun setLayoutParamsHeight(height: Int) {
        var layoutParams = getLayoutParams()
        layoutParams.height = height
        // Setting the params again makes the view lay itself out with the new height on each
        // animation frame.
        setLayoutParams(layoutParams)
    }

    private fun setLayoutParamsMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        // Margins apply only when the parent supplies margin-capable params; otherwise only height
        // and alpha animate.
        if (getLayoutParams() is ViewGroup.MarginLayoutParams) {
            var layoutParams = getLayoutParams() as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom)
            setLayoutParams(layoutParams)
        }
    }


}
