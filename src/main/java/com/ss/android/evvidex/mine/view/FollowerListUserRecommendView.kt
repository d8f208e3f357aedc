/*
 * Shows a recommendation strip for the follower list on top of UserRecommendView. After the base
 * setup, it hides the adapter's close icon and adds a "more" footer whose two clickable views both
 * call moreAction. A follow success is handled by the base class first and then passed to the
 * optional mFollowSuccessAction.
 */
package com.ss.android.evvidex.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.FeedCard
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * 我的关注列表推荐
 */
class FollowerListUserRecommendView : UserRecommendView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var mFooterMoreView: View? = null
    var mFollowSuccessAction: Action1<FeedCard>? = null

    override fun initRecyclerView(pageLifecycle: PageLifecycle, feedCard: FeedCard) {
        super.initRecyclerView(pageLifecycle, feedCard)
        // This runs after super so that it acts on whatever adapter the base setup left in
        // mAdapter. If that adapter is null, nothing is hidden and no footer is added.
        mAdapter?.hideIvClose = true

        // Passing false for attachToRoot gives the view layout params suited to the RecyclerView
        // without adding it there. It joins the list only as the adapter footer.
        mFooterMoreView = LayoutInflater.from(mRvRecommend.context).inflate(R.layout.feed_list_item_site_list_last_item, mRvRecommend, false)
        mFooterMoreView?.let {
            mAdapter?.addFooterView(it)
            val params = it.layoutParams
            // The width is whatever UiUtils.dip2Px returns for 100f, truncated to Int.
            params.width = UiUtils.dip2Px(mRvRecommend.context, 100f).toInt() // 设置FooterView的宽
        }
        // Both targets call moreAction with the same lifecycle and card that were captured here.
        mFooterMoreView?.findViewById<View>(R.id.view_more_linear_layout)?.setOnClickListener { moreAction(pageLifecycle, feedCard) }
        mFooterMoreView?.findViewById<View>(R.id.site_view_more)?.setOnClickListener { moreAction(pageLifecycle, feedCard) }
    }

    /** 重置标题*/
    fun resetRecommendTitle(newTitle: String) {
        mRecommendTitleView.text = newTitle
        mRecommendTitleView.setTextColor(context.resources.getColor(R.color.sezhi_7))
    }

    override fun followSuccessAction(feedCard: FeedCard) {
        super.followSuccessAction(feedCard)
        // This fires only after the base follow handling has finished.
        mFollowSuccessAction?.action(feedCard)
    }
}
