/*
 * Shows a horizontal row of recommended users with one follow-all button whose look and tap
 * behaviour depend on how many users are selected. initData must run first. It builds the adapter,
 * counts the users whose siteCard is already selected, and hooks the adapter's selection callback
 * and the button tap so they keep that count and the enable flag in step. A caller reads the
 * chosen ids through getCurSelectedSiteIds.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.model.LandingRecommendUserAdapter
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.model.bean.FeedCard

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

import rx.functions.Action0
import rx.functions.Action1

class FollowAllRecommendUserView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val followAllTv: View by bind(
        R.id.follow_all_rec_follow_tv
    )
    private val recommendUserRv: RecyclerView by bind(
        R.id.follow_all_rec_rv
    )

    /**
     * Number of selected items. initData seeds it from the preselected flags, the selection
     * callback adjusts it, and the select-all tap resets it to the list size.
     */
    private var selectedUsersNum = 0
    private var mAdapter: LandingRecommendUserAdapter? = null // 推荐用户列表

    var followAllAction: Action0? = null

    private val followAllTvEnableRes: Drawable by lazy {context.resources.getDrawable(R.drawable.bg_fd2866_corner_18dp) }//全部关注变为可用状态
    private val followAllTvUnableRes: Drawable by lazy {context.resources.getDrawable(R.drawable.bg_c6c6c6_corner_18dp) }//全部关注变为不可用状态

    /**
     * Decides what a button tap does. It starts true and changes only together with the button
     * background.
     */
    var followAllTvEnable : Boolean = true

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_follow_all_recommend_user, this)
    }

    fun initData(pageLifecycle: PageLifecycle, userList : List<FeedCard>) {
        recommendUserRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recommendUserRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                if (mAdapter?.items?.isEmpty() == true) {
                    return
                }
                val itemPosition = parent.getChildAdapterPosition(view)
                // Each item is padded by 4dp only on its inner sides. With three items, the
                // neighbours are 8dp apart and the row ends get no padding. A single item matches
                // position 0 first, so it gets only a right offset.
                when (itemPosition) {
                    0 -> {
                        outRect.set(0, 0, 4.dp.toInt(), 0)
                    }
                    mAdapter!!.items!!.size - 1 -> {
                        outRect.set(4.dp.toInt(), 0, 0, 0)
                    }
                    else -> {
                        outRect.set(4.dp.toInt(), 0, 4.dp.toInt(), 0)
                    }
                }
            }
        })

        mAdapter = LandingRecommendUserAdapter(pageLifecycle)
        mAdapter?.canLogItemCancel = false
        recommendUserRv.adapter = mAdapter
        mAdapter?.items = userList
        mAdapter?.notifyDataSetChanged()

        userList.forEach {
            if (it.siteCard?.selected == true)
                selectedUsersNum++
        }

        mAdapter?.itemSelectedAction = 
            Action1<Boolean> { isSelected ->
                if (isSelected) {
                    // The button becomes enabled only when the count moves from zero to one. The
                    // decrement stops at zero, and reaching zero disables the button. Example:
                    // with two selected, clearing both gives 2, 1, 0 and disables it; selecting
                    // one again enables it with a count of 1.
                    if (selectedUsersNum == 0) {
                        followAllTvEnable =true
                        followAllTv.background = followAllTvEnableRes     //设置为可用状态
                    }
                    selectedUsersNum++
                } else {
                    if (selectedUsersNum > 0)
                        selectedUsersNum--
                }
                if(selectedUsersNum<=0){
                    followAllTv.background = followAllTvUnableRes   //设置为不可用状态
                    followAllTvEnable =false
                }
            }
        

        followAllTv.noDoubleClick(Action1<Void> {
            //可用状态点击
            if(followAllTvEnable){
                followAllAction?.call()
            }else{
                //不可用状态点击：设置全选
                followAllTvEnable =true
                // Tapping while disabled selects every item and redraws the list. followAllAction
                // is not called until the next tap.
                mAdapter?.items?.forEach {
                    it.siteCard?.selected = true
                }
                selectedUsersNum = mAdapter?.items?.size ?: 0
                mAdapter?.notifyDataSetChanged()
                followAllTv.background = followAllTvEnableRes     //设置为可用状态
            }

        })
    }

    //获取当前选中作者的SiteID
    fun getCurSelectedSiteIds() : List<String> {
        val selectedUserIdList = mutableListOf<String>()
        // Reads the siteCard flags on the adapter items, so the result reflects both user toggles
        // and the select-all tap. It is empty if initData has not run.
        mAdapter?.items?.forEach {
            if(it.siteCard?.selected == true)
                selectedUserIdList.add(it.siteCard!!.site_id)
        }

        return selectedUserIdList
    }

}
