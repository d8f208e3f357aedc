/*
 * Binds one circle tag row in a search list, showing its cover, name, counts, selection icon and
 * enabled look. Tapping the row toggles the tag through the page, but only when the page lifecycle
 * is a SearchCircleFragment. Before the toggle, a pick or cancel event is logged, keyed by the
 * list type. The more button opens the tag's page. Views are looked up lazily on first access, and
 * the two public update methods let the caller refresh selection or enabled state without a full
 * rebind.
 */
package com.ss.android.evvidex.publish.circle.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.publish.circle.TCTag
import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import rx.functions.Action1

class SearchCircleChildListHolder(v: View):BaseViewHolder(v){
    private val mCoverView: ImageView by lazy {
        v.findViewById<ImageView>(R.id.search_circle_child_iv_cover)
    }
    private val mCheckStatusView: ImageView by lazy {
        v.findViewById<ImageView>(R.id.search_circle_child_iv_status)
    }
    private val mMoreView: View by lazy {
        v.findViewById<View>(R.id.search_circle_child_iv_more)
    }
    private val mNameView: TextView by lazy {
        v.findViewById<TextView>(R.id.search_circle_child_tv_name)
    }
    private val mDescView: TextView by lazy {
        v.findViewById<TextView>(R.id.search_circle_child_tv_desc)
    }
    private val mRootView: View by lazy {
        v.findViewById<View>(R.id.search_circle_child_rl_item_root)
    }
    /**
     * Screen width in pixels, read once per holder and used only to cap the name width.
     */
    private val mScreenWidth: Int by lazy { v.context.resources.displayMetrics.widthPixels }

    /**
     * listType picks the log key: 0 recommend, 1 join, 2 hot. Any other value leaves the key
     * empty, but the toggle still runs. Listeners are reassigned on every bind, so a recycled row
     * acts on its current tag.
     */
    public fun updateView(lifecycle: PageLifecycle, tag:TCTag, listType:Int){
        ImageLoaderUtils.displayImage(lifecycle,tag.cover,mCoverView)
        mNameView.text = "#${tag.tagName}"
        // For example, 12 subscribers and 3 posts shows "12人 • 3件作品".
        mDescView.text = "${tag.subscriberCount}人 • ${tag.postCount}件作品"
        mRootView.noDoubleClick(Action1<Void> {
            val refer = lifecycle?.toPageRefer()
            var key = ""
            // The is-check smart-casts lifecycle, which is what allows the onRemoveFromList and
            // onPickFromList calls below.
            if (refer != null && lifecycle is SearchCircleFragment){
                if (listType == 0){//key: 点击局部
                    key = "publisher_circle_search_page_circle_recommend"
                }
                else if(listType == 1){
                    key = "publisher_circle_search_page_circle_join"
                }
                else if (listType == 2){
                    key = "publisher_circle_search_page_circle_hot"
                }

                // The holder does not flip tag.selected or redraw the icon here; it only reports
                // the click.
                if (tag.selected){//取消选择tag
                    CirclesLogHelper.chooseCircleClickCancel(key,refer.pageName,refer.pageRefer,tag.tagName)
                    lifecycle.onRemoveFromList(tag)
                }
                else{//选择tag
                    CirclesLogHelper.chooseCircleClickPick(key,refer.pageName,refer.pageRefer,tag.tagName)
                    lifecycle.onPickFromList(tag)
                }
            }
        })

        mMoreView.noDoubleClick(Action1<Void> {
            val refer = lifecycle?.toPageRefer()
            if (refer != null){
                // The tag id is passed as a string.
                val intent = TagPageActivity.makeIntent(refer.pageName,"${tag.tagId}",tag.tagName)
                lifecycle.startActivity(intent)
            }
        })

        updateSelectedStatus(tag)
        updateEnableStatus(tag)
        updateNameViewMax()
    }

    /**
     * 根据屏幕宽度限制名称的最大宽度
     */
    private fun updateNameViewMax() {
        // For example, a 1080px screen at density 3 gives 1080 − 495 = 585px for the name.
        mNameView.maxWidth = mScreenWidth - UiUtils.dip2Px( EvviDexApplication.instance(),165f).toInt()
    }

    public fun updateSelectedStatus(tag:TCTag){
        mCheckStatusView.setImageResource(if (tag.selected) R.drawable.search_circle_child_list_selected_icon else R.drawable.search_circle_child_list_unselected_icon)
    }

    public fun updateEnableStatus(tag: TCTag) {
        // A disabled row dims to 30% and its root stops taking focus and clicks; the more button's
        // listener is set separately.
        mRootView.alpha =  if (tag.enabled) 1F else 0.3f
        mRootView.isFocusable =  tag.enabled  //不可用时不能点击
        mRootView.isClickable = tag.enabled  //不可用时不能点击
    }

}
