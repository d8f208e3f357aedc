/*
 * Binds one contest entry (EventInfoModel) into a list row: cover, title, work count, deadline,
 * reward text, a link to the contest page, a selection indicator and an optional category-tag
 * area. updateWithItem does the full bind, while updateItemSelectedStatus only refreshes selection
 * after a toggle. Both route to showNonCancellableEvent or updateCancellableEvent, which pick tag
 * visibility through updateTagVisibility and fill the tags in updateTagView. Tag clicks write the
 * chosen category back into the item and are passed on through onTagClickAction. For
 * contribution-type items, a trailing "more" tag opens a theme dialog whose choice is posted on
 * EventBus.
 */
package com.ss.android.evvidex.publish.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.detail.contributiontask.controller.SelectContributionTaskThemeDialogFragment
import com.ss.android.evvidex.detail.contributiontask.view.searcher.ContributionTaskThemeModel
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.publish.view.EventCategoryTagView

import de.greenrobot.event.EventBus

import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action2

@LayoutResource(R.layout.layout_video_contest_item)
class VideoContestItemHolder(val pageLifecycle: PageLifecycle,itemView: View) : BaseViewHolder<EventInfoModel>(itemView) {

    companion object {
        @JvmStatic
        fun make(pageLifecycle:PageLifecycle, parent: ViewGroup?): VideoContestItemHolder {
            val inflater = LayoutInflater.from(parent?.context)
            // attachToRoot is false because the RecyclerView attaches the row itself, while parent
            // still supplies the layout params.
            val itemView = inflater.inflate(R.layout.layout_video_contest_item, parent, false)
            return VideoContestItemHolder(pageLifecycle, itemView)
        }
    }

    // item 标签点击的回调
    var onTagClickAction: Action2<EventInfoModel, EventInfoModel.EventCategoryModel>? = null

    // 布局文件中的控件
    private lateinit var mSelectStatusImg: ImageView
    private lateinit var mCoverImg: ImageView
    private lateinit var mTitleIcon: ImageView
    private lateinit var mTitleTv: TextView
    private lateinit var mWorkTv: TextView
    private lateinit var mDeadlineTv: TextView
    private lateinit var mRewardTv: TextView
    private lateinit var mContestDetailContainer: View
    private lateinit var mContestDetailTv: TextView
    private val mDividerV: View by bind(itemView, R.id.video_contest_divider)
    private val mCategoryTitleTv: TextView by bind(itemView, R.id.video_contest_category_title)
    internal val mCategoryTagContainerV: EventCategoryTagView by bind(itemView, R.id.video_contest_category_tag_container)
    private val mTcCombineWithDyTipImg: ImageView by bind(itemView, R.id.video_contest_tc_combine_with_dy_img)

    /**
     * Pixel values are computed once per holder on first use; dp4 and dp16 are the two possible
     * top margins of the cover.
     */
    private val dp4: Int by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 4f).toInt()
    }

    private val dp16: Int by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 16f).toInt()
    }

    /**
     * Fills the lateinit view fields; it must run before any bind method, or reading those fields
     * throws UninitializedPropertyAccessException.
     */
    override fun init() {
        mSelectStatusImg = itemView.findViewById(R.id.video_contest_tag_select_img)
        mCoverImg = itemView.findViewById(R.id.video_contest_img)
        mTitleIcon = itemView.findViewById(R.id.video_contest_title_icon)
        mTitleTv = itemView.findViewById(R.id.video_contest_title)
        mWorkTv = itemView.findViewById(R.id.video_contest_count_work)
        mDeadlineTv = itemView.findViewById(R.id.video_contest_deadline)
        mContestDetailContainer = itemView.findViewById(R.id.video_contest_reward_container)
        mRewardTv = itemView.findViewById(R.id.video_contest_reward_title)
        mContestDetailTv = itemView.findViewById(R.id.video_contest_reward_detail)
    }

    override fun updateWithItem(item: EventInfoModel) {
        mTcCombineWithDyTipImg.setVisible(item.isDouyinCompetition)
        item.getEventCover(false)?.takeIf { it.isNotEmpty() }?.let {
            GlideApp.with(itemView.context).load(it).into(mCoverImg)
            val layoutParams = mCoverImg.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                // The cover sits 4dp below the tip image when the tip is shown and 16dp below the
                // top otherwise; the margin is only changed when a non-empty cover URL exists.
                layoutParams.topMargin = if (mTcCombineWithDyTipImg.getVisible()) dp4 else dp16
                mCoverImg.layoutParams = layoutParams
            }
        }
        // The title, work count and reward text are only written when the value is non-empty.
        // Otherwise the view is left empty.
        mTitleTv.text = ""
        item.title?.takeIf { it.isNotEmpty() }?.let {
            mTitleTv.text = item.title
        }
        // The cash icon's visibility and its drawable both follow isCashType, so a recycled row
        // hides the icon for non-cash items.
        mTitleIcon.setVisible(item.isCashType())
        if (item.isCashType()) {
            mTitleIcon.setImageDrawable(mTitleTv.resources.getDrawable(R.drawable.ic_cash_prize_yellow))
        }
        mWorkTv.text = ""
        item.posts?.takeIf { it.isNotEmpty() }?.let {
            // For example, posts "12" shows "12组作品".
            mWorkTv.text = "${it}组作品"
        }
        // The deadline is always written, even without a value, so dueDays 3 shows "距截稿： 3天".
        mDeadlineTv.text = "距截稿： ${item.dueDays}天"
        mRewardTv.text = ""
        item.prizeDesc?.takeIf { it.isNotEmpty() }?.let {
            mRewardTv.text = it
        }
        // This clears the previous row's listener and clickability first; setOnClickListener below
        // makes the container clickable again only when a non-empty jump URL exists.
        mContestDetailContainer.setOnClickListener(null)
        mContestDetailContainer.isClickable = false
        item.getJumpUrl()?.takeIf { it.isNotEmpty() }?.let {
            mContestDetailContainer.setOnClickListener {
                // If the page lifecycle gives no activity, the click does nothing.
                val activity = pageLifecycle.toActivity()
                activity?.let {
                    // The URL is read again at click time; if parsing returns null, no page opens.
                    BridgeUtil.parseWebViewUrl(item.getJumpUrl())?.let {
                        it.eventDetailOnlyGetAttendStatus = true
                        BridgeUtil.openPageFromType(activity, null, it, activity.pageName)
                    }
                }
            }
        }
        // The indicator reflects item.selected before the tag area is decided.
        mSelectStatusImg.setImageResource(if (item.selected) R.drawable.search_circle_child_list_selected_icon else R.drawable.video_contest_item_unselected)
        // Non-cancellable entries keep their current tag state; cancellable ones may also clear
        // the item's category selection.
        if (item.canNotCancel) {
            showNonCancellableEvent(item)
        } else {
            updateCancellableEvent(item)
        }
    }

    /**
     * 列表选中/非选中
     * @param item EventInfoModel
     */
    fun updateItemSelectedStatus(item: EventInfoModel) {
        // 不能取消的征文项，不可切换选中状态
        if (item.canNotCancel) {
            // 投稿任务与其他活动使用不同的提示
            if (item.eventType == "contribution") {
                // Only a toast is shown; the indicator and the tag area stay as they are, so a
                // non-cancellable item cannot be toggled here.
                ToastUtils.showCenter(R.string.publish_photo_create_contribution_task_item_non_cancellable_toast)
            } else {
                ToastUtils.showCenter(R.string.publish_video_create_event_item_non_cancellable_toast)
            }
        } else {
            // 更新选中状态
            mSelectStatusImg.setImageResource(if (item.selected) R.drawable.search_circle_child_list_selected_icon else R.drawable.video_contest_item_unselected)
            // A cancellable toggle redraws the indicator and then shows or hides the tags for the
            // new state.
            updateCancellableEvent(item)
        }
    }

    /**
     * 不可取消
     * @param item EventInfoModel
     */
    private fun showNonCancellableEvent(item: EventInfoModel) {
        // Tags are shown only for a selected item with at least one category. For example,
        // selected with an empty list hides the area.
        val visible = item.selected
                && item.canNotCancel
                && !item.eventCategoryModelList.isNullOrEmpty()
        // updateTagView runs only when the area is visible, so hidden rows skip the tag rebuild.
        updateTagVisibility(visible)
        if (visible) {
            updateTagView(item)
        }
    }

    /**
     * 可取消
     * @param item EventInfoModel
     */
    private fun updateCancellableEvent(item: EventInfoModel) {
        // Deselecting is the only path in this holder that clears the item's category selection;
        // it changes the model, not just the view.
        if (item.selected) {
            // 显示标签的情况：投稿任务且已选分类，或分类列表不为空
            val isCategory = (item.eventType == "contribution" &&
                    item.getCategorySelection() != null)
            val isAdd = !item.eventCategoryModelList.isNullOrEmpty()
            // For example, a selected contribution item with a category selection but an empty
            // list still shows the tag area, because isCategory is true.
            val visible = isCategory || isAdd
            updateTagVisibility(visible)
            if (visible) {
                updateTagView(item)
            }
        } else {
            // 未选中时隐藏标签并清空已选分类
            updateTagVisibility(false)
            item.setCategorySelection(null)
        }
    }

    /**
     * 更新标签的可见性
     * @param visible Boolean 是否可见
     */
    private fun updateTagVisibility(visible: Boolean) {
        if (visible) {
            mDividerV.visibility = View.VISIBLE
            mCategoryTitleTv.visibility = View.VISIBLE
            mCategoryTagContainerV.visibility = View.VISIBLE
        } else {
            mDividerV.visibility = View.GONE
            mCategoryTitleTv.visibility = View.GONE
            mCategoryTagContainerV.visibility = View.GONE
        }
    }

    /**
     * 更新标签视图
     * @param item EventInfoModel
     */
    private fun updateTagView(item: EventInfoModel) {
        // 更新标签区域
        mCategoryTagContainerV.isContributionTask = item.eventType == "contribution"
        // 获取当前的已选分类
        val categorySelection = item.eventCategoryModelList?.find { it.isSelected }
        mCategoryTagContainerV.selectedCategory = categorySelection
        mCategoryTagContainerV.entityTags = item.eventCategoryModelList
        // 同步选择状态
        item.setCategorySelection(mCategoryTagContainerV.selectedCategory)
        // 标签点击回调
        mCategoryTagContainerV.tagClickAction = (object : Action2<View, EventInfoModel.EventCategoryModel> {
            // Contribution items clear the item-level selection and flag the tapped tag itself;
            // other items store the tapped tag as the selection. In both cases the outer callback
            // is then given the item and the tag.
            override fun action(t1: View, t2: EventInfoModel.EventCategoryModel) {
                t2?.let {
                    if (item.eventType == "contribution") {
                        item.setCategorySelection(null)
                        it.isSelected = true
                    } else {
                        item.setCategorySelection(it)
                    }
                    onTagClickAction?.action(item, it)
                }
            }
        })
        // 贡献任务更多标签处理
        if (item.eventType == "contribution") {
            // The "more" tag is built through the container's own createSingleTag, so it looks
            // like the other tags, and is added after them.
            val moreText: String = itemView.resources.getString(R.string.contribution_task_publish_more_theme)
            val moreView = mCategoryTagContainerV.createSingleTag(moreText)
            mCategoryTagContainerV.moreView = moreView
            mCategoryTagContainerV.moreView?.let { view ->
                view.noDoubleClick {
                    if (item.eventType == "contribution") {
                        // This opens the theme dialog for this item's tagId; the dialog factory
                        // may be null, in which case nothing opens.
                        pageLifecycle.toDialogFactory()?.showSelectContributionTaskThemeDialog(item.tagId, object : SelectContributionTaskThemeDialogFragment.SelectContributionTaskThemeDialogListener {
                            override fun onSelected(model: ContributionTaskThemeModel) {
                                // The chosen theme is broadcast with the item's tagId and the
                                // theme name rather than applied to this row directly.
                                EventBus.getDefault().post(ContributionTaskDetailAttendEvent(item.tagId, model.name))
                            }
                        })
                    } else {
                        mCategoryTagContainerV.collapse()
                    }
                }
                // The view is added after being stored in moreView and given its click handler.
                mCategoryTagContainerV.addView(view)
            }
        }
    }

}
