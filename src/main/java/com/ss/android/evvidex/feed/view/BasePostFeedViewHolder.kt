/*
 * Base view holder for post cards, holding optional header, extra-info, footer and button
 * subviews. Favorite clicks copy the card's flag into the bound item, refresh the like button and
 * footer, then run the caller's callback. Collect clicks update only for logged-in users and
 * otherwise open login.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.widget.FrameLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.controller.FeedPostButtonsView
import com.ss.android.evvidex.feed.controller.FeedPostFooterView
import com.ss.android.evvidex.feed.view.feedheaderview.FeedHeaderViewForSite

import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2

abstract class BasePostFeedViewHolder : BaseFeedViewHolder {

    protected var mBubbleContainer: FrameLayout? = null

    lateinit var mFeedHeaderView: FeedHeaderViewForSite

    var mExtraPostInfoView: FeedExtraInfoView? = null
    protected var mItemPostFooterView: FeedPostFooterView? = null

    protected var mItemPostButtonsView: FeedPostButtonsView? = null

    constructor(itemView: View) : super(itemView)

    /**
     * Writes the flag onto the bound item's card rather than a passed-in card, keeping the
     * holder's item in step with the button.
     */
    fun setFavoriteBtnState(isLike : Boolean){
        item?.postCard?.is_favorite = isLike
        mItemPostButtonsView?.updateLike(isLike)
    }

    /**
     * The footer is redrawn from the bound card; with no item or card bound, nothing happens.
     */
    fun updatePostFavorites(isLike : Boolean){
        item?.let {
            it.postCard?.let { postCard ->
                mItemPostFooterView?.updateUserLikeView(postCard)
            }
        }

    }

    fun handleFavoriteClicked(postCard : PostCard, pageLifecycle: PageLifecycle, pageName: String, likeClickAction: Action2<PostCard, Boolean>?, isDoubleClick: Boolean? = false){
        setFavoriteBtnState(postCard.is_favorite)
        updatePostFavorites(postCard.is_favorite)
        // A null isDoubleClick is sent to the callback as false.
        likeClickAction?.action(postCard, isDoubleClick ?: false)
    }

    fun handleCollectClicked(postCard : PostCard, pageLifecycle: PageLifecycle, pageName: String, collectClickAction: Action1<PostCard>?){
        if(AccountManager.instance().isLogin){
            updateCollect(postCard.isCollected, postCard.collectNum)
            collectClickAction?.action(postCard)
        }else{
            // If no activity is found, the click does nothing; otherwise login opens with the page
            // name as both source arguments.
            val findAppCompatActivity = EvviDexMethod.pageLifecycleToActivity(pageLifecycle)
            if(findAppCompatActivity != null) {
                IntentUtils.startLoginStartActivity(findAppCompatActivity, pageName, pageName, postCard.getPost_id())
                findAppCompatActivity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            }
        }
    }



}
