/*
 * Binds one CourseGroup into a list row. The row shows a cover image, a title, a content line,
 * either a price or a status tag, an optional sale strip and a study-status badge. updateItem is
 * the single entry point: after loading the cover it runs the content, study-status, tag-or-price
 * and sale steps in that order. It then repositions the price or tag block using the view type the
 * tag-or-price step returned. Visibilities and layout rules are reset on every bind because the
 * same holder is reused for different items, and the sale strip's widths are fixed in a one-shot
 * pre-draw pass.
 */
package com.ss.android.evvidex.paidCourse

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.mine.controller.UserPaidCourseFragment
import com.ss.android.evvidex.mine.home.MainUserFragment

import platform.android.extension.setVisible
import platform.http.PageLifecycle

/**
 * Besides the item, the output depends on three inputs: the concrete type of the page lifecycle,
 * whether the list belongs to the viewer, and a position key such as "main_user_recommend" or
 * "paid_course_entry_sale".
 */
class PaidCourseItemHolder(v: View) : BaseViewHolder(v) {

    /**
     * Status keys for setTagStatus; any other string leaves the tag view unchanged.
     */
    private val BUY_COURSE_TAG_STATUS_WATCHED = "watched"

    private val BUY_COURSE_TAG_STATUS_PURCHASED = "purchased"

    /**
     * 价格
     */
    private val VIEW_TYPE_PRICE = "price"

    /**
     * 标签
     */
    private val VIEW_TYPE_TAG = "tag"

    /**
     * 上下相对内容居中
     */
    private val DEPENDENCY_CENTER_VERTICAL = "center_vertical"

    /**
     * 底部跟图片底部对齐
     */
    private val DEPENDENCY_ALIGN_BOTTOM = "align_bottom"

    private val mContainerLayout by bind<RelativeLayout>(v, R.id.container)

    private val mCoverView by bind<ImageView>(v, R.id.img_user_course_cover)

    private val mTitleView by bind<TextView>(v, R.id.tv_user_course_title)

    private val mContentLayout by bind<LinearLayout>(v, R.id.ll_user_course_content)

    private val mSubTitleView by bind<TextView>(v, R.id.tv_user_course_content_1)

    private val mDividerView by bind<View>(v, R.id.tv_user_course_content_divider)

    private val mContent2View by bind<TextView>(v, R.id.tv_user_course_content_2)

    private val mPriceLayout by bind<RelativeLayout>(v, R.id.rl_user_course_price)

    private val mPriceView by bind<TextView>(v, R.id.tv_user_course_current_price)

    private val mOriginPriceView by bind<TextView>(v, R.id.tv_user_course_before_price)

    private val mTagLayout by bind<RelativeLayout>(v, R.id.rl_user_course_tag)

    private val mAlreadyView by bind<TextView>(v, R.id.tv_already_buy_this)

    /**
     * The layout widths of these sale views are overwritten in updateSale's pre-draw pass.
     */
    private val mSaleLayout by bind<LinearLayout>(v, R.id.ll_user_course_sale)
    private val mSaleDiscountView by bind<TextView>(v, R.id.tv_user_course_sale_discount)
    private val mSalePurchaseView by bind<TextView>(v, R.id.tv_user_course_sale_purchase)

    private val mStudyStatusView by bind<TextView>(v, R.id.tv_user_course_study_status)

    /**
     * Registers the container for the adapter's child-click callback, sets padding and fills the
     * row. On the entry fragment the 16dp padding is on the bottom instead of the top. If the
     * lifecycle yields no activity, only the click listener and padding are applied, and every
     * other view keeps what the previous bind left.
     */
    fun updateItem(item: CourseGroup, lifecycle: PageLifecycle, isSelf: Boolean, itemPosition: String) {
        addOnClickListener(R.id.container)
        val paddingHorizon = 16.dp.toInt()
        if (lifecycle is PaidCourseEntryFragment) {
            mContainerLayout.setPadding(paddingHorizon, 0, paddingHorizon, paddingHorizon)
        } else {
            mContainerLayout.setPadding(paddingHorizon, paddingHorizon, paddingHorizon, 0)
        }
        val baseActivity = lifecycle.toActivity()
        baseActivity?.let {
            GlideApp.with(it)
                    .load(item.coverUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transforms(RoundedCorners(4.dp.toInt()))
                    .transition(withCrossFade())
                    .into(mCoverView)
            //标题
            mTitleView.text = item.title
            // Order matters here: updateSale runs after updateContentInfo and sets the content
            // layout's visibility again, and resolveDependency needs the view type that
            // updateTagOrPrice returns.
            updateContentInfo(item, itemPosition)
            updateStudyStatus(item, itemPosition)
            val viewType = updateTagOrPrice(item, lifecycle, isSelf)
            updateSale(item, itemPosition)
            resolveDependency(item, viewType, itemPosition)
        }
    }

    /**
     * There are three cases. For a sale item, the tag or price block sits between the title and
     * the sale strip. For a non-sale item at "paid_course_entry_sale", the price block is centered
     * that way whatever the view type, and the tag is not moved. Otherwise the content line sits
     * between the title and the tag or price block, which is pinned to the cover's bottom.
     */
    private fun resolveDependency(item: CourseGroup, viewType: String, itemPosition: String) {
        if(item.isSale){
            if (viewType == VIEW_TYPE_TAG) {
                setTagDependency(DEPENDENCY_CENTER_VERTICAL)
            } else if (viewType == VIEW_TYPE_PRICE) {
                setPriceDependency(DEPENDENCY_CENTER_VERTICAL)
            }
        }else if(itemPosition == "paid_course_entry_sale"){
            setPriceDependency(DEPENDENCY_CENTER_VERTICAL)
        } else {
            if (viewType == VIEW_TYPE_TAG) {
                setContentCenterVertical(R.id.tv_user_course_title,R.id.rl_user_course_tag)
                setTagDependency(DEPENDENCY_ALIGN_BOTTOM)
            } else if (viewType == VIEW_TYPE_PRICE) {
                setContentCenterVertical(R.id.tv_user_course_title,R.id.rl_user_course_price)
                setPriceDependency(DEPENDENCY_ALIGN_BOTTOM)
            }
        }
    }

    /**
     * Clears both vertical rules first, because a recycled holder still carries the rules from its
     * last bind, and then anchors the content layout between the two given views.
     */
    private fun setContentCenterVertical(upperViewId:Int,lowerViewId:Int){
        val priceLayoutParams = mContentLayout.layoutParams as RelativeLayout.LayoutParams
        priceLayoutParams.removeRule(RelativeLayout.ABOVE)
        priceLayoutParams.removeRule(RelativeLayout.BELOW)
        priceLayoutParams.addRule(RelativeLayout.BELOW, upperViewId)
        priceLayoutParams.addRule(RelativeLayout.ABOVE, lowerViewId)
        mContentLayout.layoutParams = priceLayoutParams
    }

    /**
     * ALIGN_BOTTOM, ABOVE and BELOW are all cleared, so moving between modes never leaves a stale
     * anchor. Center mode uses 16dp side margins and no bottom margin, while align-bottom mode
     * keeps 9dp above the cover's bottom edge. Any other string leaves the tag with no vertical
     * rule.
     */
    private fun setTagDependency(dependency: String) {
        val tagLayoutParams = mTagLayout.layoutParams as RelativeLayout.LayoutParams
        tagLayoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM)
        tagLayoutParams.removeRule(RelativeLayout.ABOVE)
        tagLayoutParams.removeRule(RelativeLayout.BELOW)
        if (dependency == DEPENDENCY_CENTER_VERTICAL) {
            tagLayoutParams.addRule(RelativeLayout.BELOW, R.id.tv_user_course_title)
            tagLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_user_course_sale)
            tagLayoutParams.setMargins(16.dp.toInt(), 0, 16.dp.toInt(), 0)
        } else if (dependency == DEPENDENCY_ALIGN_BOTTOM) {
            tagLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_user_course_cover)
            tagLayoutParams.setMargins(16.dp.toInt(), 0, 16.dp.toInt(), 9.dp.toInt())
        }
        mTagLayout.layoutParams = tagLayoutParams
    }

    /**
     * Works the same way as setTagDependency, but for the price block, and its right margin is
     * always 0.
     */
    private fun setPriceDependency(dependency: String) {
        val priceLayoutParams = mPriceLayout.layoutParams as RelativeLayout.LayoutParams
        priceLayoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM)
        priceLayoutParams.removeRule(RelativeLayout.ABOVE)
        priceLayoutParams.removeRule(RelativeLayout.BELOW)
        if (dependency == DEPENDENCY_CENTER_VERTICAL) {
            priceLayoutParams.addRule(RelativeLayout.BELOW, R.id.tv_user_course_title)
            priceLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_user_course_sale)
            priceLayoutParams.setMargins(16.dp.toInt(), 0, 0, 0)
        } else if (dependency == DEPENDENCY_ALIGN_BOTTOM) {
            priceLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_user_course_cover)
            priceLayoutParams.setMargins(16.dp.toInt(), 0, 0, 9.dp.toInt())
        }
        mPriceLayout.layoutParams = priceLayoutParams
    }

    /**
     * 设置课程内容信息，包括课节数以及观看次数
     *
     */
    private fun updateContentInfo(item: CourseGroup, itemPosition: String) {
        // Sale items hide the whole line. In the recommend feed the subtitle replaces the lesson
        // count, and the study count is never shown there. Elsewhere, a study count of 0 or less
        // hides both the count and its divider.
        if (item.isSale) {
            mContentLayout.visibility = View.GONE
        } else {
            mContentLayout.visibility = View.VISIBLE

            mSubTitleView.text = if (itemPosition == "main_user_recommend")//推荐流中需要显示别的内容
                item.subTitle
            else
                "共${item.courseCount}节"
            if (item.studyCount > 0 && itemPosition != "main_user_recommend") {
                mDividerView.setVisible(true)
                mContent2View.setVisible(true)
                mContent2View.text = "${item.studyCount.toCount(2, false)}次学习"
            } else {
                mDividerView.setVisible(false)
                mContent2View.setVisible(false)
            }
        }
    }

    /**
     * 处理打折逻辑
     */
    private fun updateSale(item: CourseGroup, itemPosition: String) {
        // Sale items show the strip with the purchase text. A non-sale item at
        // "paid_course_entry_sale" shows the strip with the expired text instead. All other items
        // hide it.
        if (item.isSale) {
            mContentLayout.visibility = View.GONE
            mSaleLayout.visibility = View.VISIBLE
            mSaleDiscountView.text = item.discountText
            mSalePurchaseView.text = itemView.resources.getString(R.string.feed_course_sale_purchase)
        } else {
            mContentLayout.visibility = View.VISIBLE
            if (itemPosition == "paid_course_entry_sale") {
                mSaleLayout.visibility = View.VISIBLE
                mSaleDiscountView.text = item.discountText
                mSalePurchaseView.text = itemView.resources.getString(R.string.feed_course_sale_purchase_expired)
            }else{
                mSaleLayout.visibility = View.GONE
            }
        }
        // Widths are computed once the strip has been laid out, with each text width including its
        // padding. Example: strip 300px, discount 200px, purchase 150px; the total of 350 exceeds
        // 300, so the discount view is cut to 150 and the strip stays 300. With texts of 100 and
        // 80, the strip shrinks to 180 to fit them.
        if (mSaleLayout.visibility == View.VISIBLE) {
            mSaleLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    var totalWidth = mSaleLayout.width
                    var discountTextWidth = measureActualTextWidth(mSaleDiscountView) + mSaleDiscountView.paddingLeft + mSaleDiscountView.paddingRight
                    val purchaseTextWidth = measureActualTextWidth(mSalePurchaseView) + mSalePurchaseView.paddingLeft + mSalePurchaseView.paddingRight
                    val actualTotalWidth = discountTextWidth + purchaseTextWidth
                    if (actualTotalWidth > totalWidth) {
                        //超过总的宽度的话 优惠券的宽度要处理
                        discountTextWidth = totalWidth - purchaseTextWidth
                    } else {
                        totalWidth = actualTotalWidth
                    }
                    setNewWidth(mSaleDiscountView, discountTextWidth)
                    setNewWidth(mSalePurchaseView, purchaseTextWidth)
                    setNewWidth(mSaleLayout, totalWidth)
                    // Removing the listener makes this pass run once per registration. Returning
                    // true lets the current frame draw, and the new widths take effect on the next
                    // layout.
                    mSaleLayout.viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })
        }
    }

    private fun measureActualTextWidth(view: TextView): Int {
        // Paint.measureText returns a float that toInt truncates, so 120.7px becomes 120.
        return view.paint.measureText(view.text.toString()).toInt()
    }

    private fun setNewWidth(view: View, width: Int) {
        val discountLayoutParam = view.layoutParams
        discountLayoutParam.width = width
        // Assigning the params back to the view requests a new layout with the changed width.
        view.layoutParams = discountLayoutParam
    }

    /**
     * 课程底部展示价格还是标签
     */
    private fun updateTagOrPrice(item: CourseGroup, lifecycle: PageLifecycle, isSelf: Boolean): String {
        // The filter and entry pages always show the numeric price, even for free courses. The
        // price is divided by 100f, so 1990 shows as ¥19.9 and 0 shows as ¥0.0.
        val isFilterPageOrEntry = lifecycle is PaidCourseFilterFragment || lifecycle is PaidCourseEntryFragment

        mPriceView.text = if (item.isFree && !isFilterPageOrEntry) {
            //不是筛选页面或者专题入口页面并且是免费课程,展示为免费
            itemView.context.getString(R.string.buy_course_free)
        } else {
            "¥" + item.price / 100f
        }
        mOriginPriceView.text = "¥" + item.originalPrice / 100f
        val viewType: String
        // Assigning flags replaces any earlier paint flags, so the original price is always
        // anti-aliased and struck through.
        mOriginPriceView.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG

        // Only the user's paid-course page and the user home choose a tag. In one's own list: a
        // purchased course gets the purchased tag, a free unpurchased course gets the price view
        // (which reads as free), and any other course gets the watched tag. In another user's
        // list: a purchased course gets the purchased tag, otherwise the price.
        if (lifecycle is UserPaidCourseFragment || lifecycle is MainUserFragment) {

            if (isSelf) {
                if (item.purchased) {
                    //自己购买过
                    viewType = VIEW_TYPE_TAG
                    setTagStatus(itemView.context, mAlreadyView, BUY_COURSE_TAG_STATUS_PURCHASED)
                } else {
                    viewType = if (item.isFree) {
                        //免费课程没购买的显示免费，不显示已学习
                        VIEW_TYPE_PRICE
                    } else {
                        VIEW_TYPE_TAG
                    }
                    setTagStatus(itemView.context, mAlreadyView, BUY_COURSE_TAG_STATUS_WATCHED)
                }
            } else {//不是查看自己的
                viewType = if (item.purchased) {
                    //被查看人购买过
                    VIEW_TYPE_TAG
                } else {
                    //被查看人没购买
                    VIEW_TYPE_PRICE
                }
                setTagStatus(itemView.context, mAlreadyView, BUY_COURSE_TAG_STATUS_PURCHASED)
            }
        } else {
            //其他页面都展示价格
            viewType = VIEW_TYPE_PRICE
            setTagStatus(itemView.context, mAlreadyView, BUY_COURSE_TAG_STATUS_PURCHASED)
        }
        // The tag's text and style are set even when the price is chosen; in that case the tag
        // simply stays hidden.
        showTagOrPrice(viewType)
        return viewType
    }

    /**
     * 设置标签状态，已经购买或者已学习
     */
    private fun setTagStatus(context: Context, tagStatusView: TextView, status: String) {
        // The watched style takes its text colour from a fixed hex string, while the purchased
        // style uses a color resource.
        if (status == BUY_COURSE_TAG_STATUS_WATCHED) {
            tagStatusView.setBackgroundResource(R.drawable.bg_color_f8f8f8_corner_radius_2)
            tagStatusView.setTextColor(Color.parseColor("#6D6F73"))
            tagStatusView.setText(R.string.buy_course_tag_watched)
        } else if (status == BUY_COURSE_TAG_STATUS_PURCHASED) {
            tagStatusView.setBackgroundResource(R.drawable.bg_buy_course_tag_purchased)
            tagStatusView.setTextColor(context.resources.getColor(R.color.pink_3))
            tagStatusView.setText(R.string.buy_course_tag_purchased)
        }
    }

    /**
     * 显示标签或者价格
     */
    private fun showTagOrPrice(viewType: String) {
        // Each case switches the price pair and the tag together; an unknown view type changes
        // nothing.
        if (viewType == VIEW_TYPE_TAG) {
            mPriceView.setVisible(false)
            mOriginPriceView.setVisible(false)
            mAlreadyView.setVisible(true)
        } else if (viewType == VIEW_TYPE_PRICE) {
            mPriceView.setVisible(true)
            mOriginPriceView.setVisible(true)
            mAlreadyView.setVisible(false)
        }
    }

    /**
     * 处理课程学习状态
     */
    private fun updateStudyStatus(item: CourseGroup, itemPosition: String) {
        // The badge appears only in the recommend feed, for free courses that are not purchased.
        // When none of the three state checks holds, it falls back to the not-studied background
        // and text. Resources come through a safe call on the application instance, so a null
        // resources object sets a null background and null text.
        if (itemPosition == "main_user_recommend" && item.isFree && !item.purchased) {
            mStudyStatusView.visibility = View.VISIBLE
            mStudyStatusView.background = if (item.isFreeCourseNoStudy()) {
                EvviDexApplication.instance().resources?.getDrawable(R.drawable.bg_paid_course_study_status_no_study)
            } else if (item.isFreeCourseStudying()) {
                EvviDexApplication.instance().resources?.getDrawable(R.drawable.bg_paid_course_study_status_studying)
            } else if (item.isFreeCourseFinishStudy()) {
                EvviDexApplication.instance().resources?.getDrawable(R.drawable.bg_paid_course_study_status_finish_study)
            } else {
                EvviDexApplication.instance().resources?.getDrawable(R.drawable.bg_paid_course_study_status_no_study)
            }
            mStudyStatusView.text = if (item.isFreeCourseNoStudy()) {
                EvviDexApplication.instance().resources?.getString(R.string.tc_paid_course_study_status_no_study)
            } else if (item.isFreeCourseStudying()) {
                EvviDexApplication.instance().resources?.getString(R.string.tc_paid_course_study_status_studying)
            } else if (item.isFreeCourseFinishStudy()) {
                EvviDexApplication.instance().resources?.getString(R.string.tc_paid_course_study_status_finish_study)
            } else {
                EvviDexApplication.instance().resources?.getString(R.string.tc_paid_course_study_status_no_study)
            }
        } else {
            mStudyStatusView.visibility = View.GONE
        }
    }

}
