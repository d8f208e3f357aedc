/*
 * Shows a course card with its title, cover image and current price, and for discounted courses
 * the original price struck through. Each constructor inflates the same layout into this view and
 * applies the same background and padding. updateByCourse then fills the bound child views from a
 * CourseGroup.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle

class RecommendCourseDiscountView : RelativeLayout {

    private val mRealPrice:TextView by bind(R.id.recommend_course_discount_tv_real_price)
    private val mOriginPrice:TextView by bind(R.id.recommend_course_discount_tv_origin_price)
    private val mTitleView:TextView by bind(R.id.recommend_course_discount_tv_title)
    private val mCoverView:ImageView by bind(R.id.recommend_course_discount_riv_image)
    /**
     * All three constructors repeat the same setup, so a change to the layout, the background or
     * the 8dp padding must be made in each of them.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_course_discount, this, true)
        background =  resources.getDrawable(R.drawable.recommend_course_discount_bkg)
        UiUtils.dip2Px(EvviDexApplication.instance(),8.0f).toInt().let {
            this.setPadding(it,it,it,it)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_course_discount, this, true)
        background =  resources.getDrawable(R.drawable.recommend_course_discount_bkg)
        UiUtils.dip2Px(EvviDexApplication.instance(),8.0f).toInt().let {
            this.setPadding(it,it,it,it)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_course_discount, this, true)
        background =  resources.getDrawable(R.drawable.recommend_course_discount_bkg)
        UiUtils.dip2Px(EvviDexApplication.instance(),8.0f).toInt().let {
            this.setPadding(it,it,it,it)
        }
    }

    fun updateByCourse(lifecycle: PageLifecycle, course:CourseGroup){
        if (course.isDiscount){
            // Prices are divided by 100 as floats, so an originalPrice of 1990 shows as ￥19.9 and
            // 2000 shows as ￥20.0.
            mOriginPrice.text = "￥${course.originalPrice/100.0f}"
            // The strike flag is ORed in, so any other paint flags on the text stay set.
            mOriginPrice.paintFlags = (mOriginPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
            mOriginPrice.setVisible(true)
        }else{
            mOriginPrice.setVisible(false)
        }
        mTitleView.text = course.title ?:""
        ImageLoaderUtils.displayImage(lifecycle,
                if (course.iconUrl.isNullOrBlank()) course.coverUrl else course.iconUrl ?:"", mCoverView)
        // The current price is always shown and uses the same division by 100, so a price of 990
        // displays as ￥9.9.
        mRealPrice.text = "￥${course.price/100.0f}"

    }
}
