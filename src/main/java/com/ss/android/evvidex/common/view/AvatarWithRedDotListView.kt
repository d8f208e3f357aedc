/*
 * Horizontal strip of avatars backed by AvatarWithRedDotAdapter. The constructors only inflate the
 * layout; initView must then be called to set the layout manager, adapter, optional "more" footer,
 * click handling and spacing, and until then mAdapter is null and hideAvatarRedDotVisible does
 * nothing. Tapping an avatar or calling hideAvatarRedDotVisible clears the card's red dot flag and
 * notifies the adapter with the card as payload, so only the dot and indicator are redrawn.
 */
package com.ss.android.evvidex.common.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.model.bean.SiteCard
import platform.android.extension.bind
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

open class AvatarWithRedDotListView :RelativeLayout {
    protected val mAvatarRv by bind<RecyclerView>(R.id.avatar_with_red_rv)

    protected var mAdapter: AvatarWithRedDotAdapter? = null
    protected var mHasMoreView: Boolean = false
    /**
     * Set from outside; called with the tapped card after its red dot flag has been cleared.
     */
    var mItemClickAction: Action1<SiteCard>? = null

    protected val mItemPadding_8_dp =  8.getDp().toInt()

    // First and last items get a double outer padding; the last one less if a "more" footer follows
    protected val mItemDecoration = object : androidx.recyclerview.widget.RecyclerView.ItemDecoration(){
        override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: androidx.recyclerview.widget.RecyclerView) {
            super.getItemOffsets(outRect, itemPosition, parent)
            (mAdapter?.data ?: arrayListOf<SiteCard>()).let {
                if(it == null || it.isEmpty()){
                    return
                }
                // With p = mItemPadding_8_dp = 24 px, position 0 gets 48 left and 24 right; a
                // one-item list takes this branch, so its right side stays 24 even without a
                // footer.
                if(itemPosition == 0){
                    outRect.set(mItemPadding_8_dp * 2, 0, mItemPadding_8_dp, 0)
                }else if(itemPosition == mAdapter!!.data.size - 1){
                    outRect.set(mItemPadding_8_dp, 0, if(mHasMoreView) mItemPadding_8_dp else mItemPadding_8_dp * 2, 0)
                }else{
                    outRect.set(mItemPadding_8_dp, 0, mItemPadding_8_dp, 0)
                }
            }
        }
    }

    constructor(context: Context) : super(context){
        LayoutInflater.from(context).inflate(R.layout.layout_avatar_with_red_dot_list_view, this)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        LayoutInflater.from(context).inflate(R.layout.layout_avatar_with_red_dot_list_view, this)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.layout_avatar_with_red_dot_list_view, this)
    }

    /**
     * Each call builds a new adapter and sets it on the RecyclerView, replacing any adapter from
     * an earlier call.
     */
    open fun initView(pageLifecycle: PageLifecycle, items: List<SiteCard>, moreClickAction: Action0? = null){
        mAvatarRv.layoutManager = LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        mAdapter = AvatarWithRedDotAdapter(pageLifecycle)
        mAdapter?.apply {
            // Set before the decoration is attached because the decoration reads it for the last
            // item's right padding.
            mHasMoreView = moreClickAction != null
            if(moreClickAction != null){
                val moreView = LayoutInflater.from(context).inflate(R.layout.layout_see_more_with_arrow, this@AvatarWithRedDotListView,false)
                moreView.setOnClickListener {
                    moreClickAction.action()
                }
                addFooterView(moreView, -1, LinearLayout.HORIZONTAL)
            }
            mAvatarRv.adapter = this
            setNewData(items)
            notifyDataSetChanged()
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position)
                if(item != null && item is SiteCard){
                    item.showRedDot = false
                    mItemClickAction?.action(item)
                    // Passing the card as payload sends the refresh down the adapter's partial
                    // path.
                    adapter.notifyItemChanged(position, item)
                }
            }
            // Removing first keeps repeated initView calls from adding the decoration twice and
            // doubling the offsets.
            mAvatarRv.removeItemDecoration(mItemDecoration)
            mAvatarRv.addItemDecoration(mItemDecoration)
        }
    }

    fun hideAvatarRedDotVisible(siteId: String){
        mAdapter?.apply {
            val index = data.indexOfFirst {
                it.site_id == siteId
            }
            // indexOfFirst gives -1 when no card matches, which this range check skips; with
            // duplicate ids only the first card is cleared.
            if(index in 0 until  data.size){
                val card = data[index]
                card.showRedDot = false
                notifyItemChanged(index, card)
            }
        }
    }


}
