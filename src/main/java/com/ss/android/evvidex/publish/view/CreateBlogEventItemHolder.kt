/*
 * Renders one row of the event picker popup list and sends the row's clicks to caller-supplied
 * callbacks. A row is drawn in one of three styles: a "clear selection" row, a group row, or a
 * child row. Call init before updateWithItem. updateWithItem then sets every view's visibility,
 * text style, margins and click listener for the chosen style. Callers assign the callback
 * properties and get the clicked item back through the matching callback.
 */
package com.ss.android.evvidex.publish.view

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.publish.model.CreateBlogPopupEventItem

import platform.android.extension.findViewByIdCompat
import platform.android.extension.setVisible
import platform.util.action.Action1

@LayoutResource(R.layout.layout_create_blog_popup_event_item)
class CreateBlogEventItemHolder(itemView:View) : BaseViewHolder<CreateBlogPopupEventItem>(itemView){

    companion object {
        /**
         * Builds the row view with makeView for this holder class and wraps it in a new holder.
         */
        @JvmStatic
        fun make():CreateBlogEventItemHolder{
            val view = makeView(CreateBlogEventItemHolder::class.java)
            return CreateBlogEventItemHolder(view)
        }
    }

    /**
     * These lateinit views are only assigned in init, so reading any of them before init runs
     * throws.
     */
    private lateinit var mName: TextView //活动名称
    private lateinit var mInfoIcon: View //活动信息
    private lateinit var mSelectIcon: View //选中图标
    private lateinit var mRoot: View
    private lateinit var mDivider: View
    private lateinit var mOpenIcon: ImageView
    //addEventListener
    var openGroupAction:Action1<CreateBlogPopupEventItem>? = null
    /**
     * updateWithItem's click listeners call these callbacks along with openGroupAction; a callback
     * left null makes that click do nothing.
     */
    var selectGroupAction:Action1<CreateBlogPopupEventItem>? = null
    var selectChildAction:Action1<CreateBlogPopupEventItem>? = null
    var eventInfoAction:Action1<CreateBlogPopupEventItem>? = null
    var clearSelectAction:Action1<CreateBlogPopupEventItem>? = null

    /**
     * Looks up the child views once per holder, so later binds don't search the view tree again.
     */
    override fun init() {
        mDivider =  itemView.findViewById(R.id.popup_event_item_v_divider) as View
        mInfoIcon = itemView.findViewById(R.id.popup_event_list_iv_info_icon) as View
        mName = itemView.findViewByIdCompat(R.id.popup_event_item_tv_event_name) as TextView
        mSelectIcon = itemView.findViewById(R.id.popup_event_item_iv_right_icon)
        mRoot = itemView.findViewById(R.id.popup_event_item_ll_root)
        mOpenIcon = itemView.findViewByIdCompat(R.id.popup_event_item_iv_open_icon) as ImageView
    }


    /**
     * A recycled holder may have been bound to an item of another style. Each branch therefore
     * resets the background, icons, text size, colour, margins and root listener rather than
     * relying on earlier state.
     */
    override fun updateWithItem(item: CreateBlogPopupEventItem) {
        val resources = itemView.context.resources
        // The name view's own layout params are edited in place and set back after the margin
        // changes. The cast fails if the name's parent is not a RelativeLayout.
        val params = mName.getLayoutParams() as (RelativeLayout.LayoutParams)
        mName.text = item.title
        // The clear flag is checked before isGroup, so an item with both flags set is drawn as a
        // clear row.
        if (item.isClearItem) {
            mRoot.setBackgroundColor(resources.getColor(R.color.white))
            mInfoIcon.visibility = View.INVISIBLE
            mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            mName.setTextColor(resources.getColor(R.color.lanse_1))
            // Top and bottom margins are kept equal, converted from 15 dp to pixels for the
            // current screen.
            params.topMargin = DataTools.dip2px(itemView.context, 15f)
            params.bottomMargin = params.topMargin
            mName.setLayoutParams(params)
            mSelectIcon.visibility = if (item.isTempSelected) View.VISIBLE else View.INVISIBLE
            mDivider.setVisible(true)
            mOpenIcon.setVisible(false)
            // The Elvis with Unit lets the expression body return Unit when no callback is set.
            mRoot.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) = clearSelectAction?.action(item) ?: Unit
            })
        } else if (item.isGroup) {
            mRoot.setBackgroundColor(resources.getColor(R.color.white))
            mInfoIcon.visibility = View.VISIBLE
            // The info listener is only set here. The other styles make the icon INVISIBLE, and an
            // invisible view gets no clicks, so an old listener left on a recycled view is not
            // reached.
            mInfoIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) = eventInfoAction?.action(item) ?: Unit
            })
            mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            mName.setTextColor(resources.getColor(R.color.sezhi_7))
            params.topMargin = DataTools.dip2px(itemView.context, 15f)
            params.bottomMargin = params.topMargin
            mName.setLayoutParams(params)
            mSelectIcon.visibility = if (item.isTempSelected) View.VISIBLE else View.INVISIBLE
            // A group with children expands or collapses when clicked instead of being selected.
            // The arrow shows which state it is in.
            if (item.childs.size > 0) {
                //有子节点
                mOpenIcon.setVisible(true)
                if (item.isOpen) {
                    //展开
                    mDivider.setVisibility(View.INVISIBLE)
                    mOpenIcon.setImageResource(R.drawable.create_blog_popup_arrow_up)
                } else {
                    //未展开
                    mDivider.setVisibility(View.VISIBLE)
                    mOpenIcon.setImageResource(R.drawable.create_blog_popup_arrow_down)
                }
                mRoot.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        openGroupAction?.action(item) ?: Unit
                    }
                })
            } else {
                //没有子节点
                mDivider.setVisible(true)
                mOpenIcon.setVisible(false)
                // A group without children is selectable itself, so its click goes to
                // selectGroupAction.
                mRoot.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        selectGroupAction?.action(item) ?: Unit
                    }
                })
            }
        } else {
            // Child rows are set apart by a gray background, 14 sp text and smaller 10 dp margins.
            mRoot.setBackgroundColor(itemView.context.resources.getColor(R.color.gray_light))
            mInfoIcon.visibility = View.INVISIBLE
            mOpenIcon.setVisible(false)
            mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            mName.setTextColor(resources.getColor(R.color.sezhi_6))
            params.topMargin = DataTools.dip2px(itemView.context, 10f)
            params.bottomMargin = params.topMargin
            mName.setLayoutParams(params)
            mSelectIcon.visibility = if (item.isTempSelected) View.VISIBLE else View.INVISIBLE
            // The last child of a group hides its divider. Every other child shows one.
            mDivider.visibility = if (item.isLast) View.INVISIBLE else View.VISIBLE
            mRoot.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    selectChildAction?.action(item) ?: Unit
                }
            })
        }
    }
}
