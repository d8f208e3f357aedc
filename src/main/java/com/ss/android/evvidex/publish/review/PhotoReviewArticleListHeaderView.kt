/*
 * Draws the top header of the review article list: a background cover, a title pushed below the
 * status bar, a description, a line with two counts and an optional credit for the cover's owner.
 * Each constructor inflates the same layout into this view and sets the title's top margin. update
 * fills the views from a PhotoReviewArticleListIntro and shortens counts above 10000 into 万 units.
 * updateOpacity fades the three text views, while the cover and the credit keep their alpha.
 */
package com.ss.android.evvidex.publish.review

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.nineoldandroids.view.ViewHelper
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.setting.controller.UserPagerActivity

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle

import rx.functions.Action1

class PhotoReviewArticleListHeaderView :RelativeLayout{
    private val mTitleView:TextView by bind(R.id.review_article_list_tv_title)
    private val mCountTextView:TextView by bind(R.id.review_article_list_tv_count_view)
    private val mDescView:TextView by bind(R.id.review_article_list_tv_desc)
    private val mBkgView:ImageView by bind(R.id.review_article_list_iv_bkg)
    private val mCoverOwnerView:TextView by bind(R.id.review_article_list_tv_cover_owner)

    /**
     * Each constructor inflates the layout into this view before touching the title, since the
     * bound views are children added by that inflation. If the title's layout params are not
     * margin params, its margin is left unchanged.
     */
    constructor(context: Context):super(context){
        LayoutInflater.from(context).inflate(R.layout.layout_photo_review_article_list_header,this)
        (mTitleView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Adds 32dp to the status bar height and converts the sum to int pixels, so the title
            // clears the status bar when the page draws under it.
            val offsetTop = ScreenUtil.getStatusBarHeight(EvviDexApplication.instance())+32.dp
            it.topMargin = offsetTop.toInt()
            mTitleView.layoutParams = it
        }
    }
    constructor(context: Context,attrSet: AttributeSet?):super(context,attrSet){
        LayoutInflater.from(context).inflate(R.layout.layout_photo_review_article_list_header,this)
        (mTitleView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            val offsetTop = ScreenUtil.getStatusBarHeight(EvviDexApplication.instance())+32.dp
            it.topMargin = offsetTop.toInt()
            mTitleView.layoutParams = it
        }
    }

    constructor(context: Context,attrSet: AttributeSet?,defStyle:Int):super(context,attrSet,defStyle){
        LayoutInflater.from(context).inflate(R.layout.layout_photo_review_article_list_header,this)
        (mTitleView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
           val offsetTop = ScreenUtil.getStatusBarHeight(EvviDexApplication.instance())+32.dp
            it.topMargin = offsetTop.toInt()
            mTitleView.layoutParams = it
        }
    }

    /**
     * The value is used as an alpha, where 1 shows the text fully and 0 makes it transparent.
     */
    fun updateOpacity(hide:Float){
        ViewHelper.setAlpha(mTitleView,hide)
        ViewHelper.setAlpha(mCountTextView,hide)
        ViewHelper.setAlpha(mDescView,hide)
    }

    fun update(lifecycle: PageLifecycle,info:PhotoReviewArticleListIntro){

        // A blank or null value leaves the current text or image in place rather than clearing it.
        if(!info.tagName.isNullOrBlank()){
            mTitleView.text = info.tagName
        }
        if(!info.coverUrl.isNullOrBlank()){
            ImageLoaderUtils.displayImage(lifecycle,info.coverUrl,mBkgView)
        }
        if(!info.description.isNullOrBlank()){
            mDescView.text = info.description
        }
        val builder = StringBuilder()
        // A count of exactly 10000 stays in the plain branch. For example, 12345 becomes 1.2345
        // after moving the point four places, rounds up to 1.3 and reads 1.3万; 20000 reads 2万.
        if(info.photographyCommentImages>10000){
            //xx万件可点评
            builder.append(info.photographyCommentImages.toBigDecimal().movePointLeft(4).getOnlyOneDigits()+"万件可点评作品")
        }else{
            //xx件被点评
            builder.append("${info.photographyCommentImages}件被点评作品")
        }
        builder.append(", ")
        if(info.photographyCommentWorks>10000){
            //xx万篇文章
            builder.append(info.photographyCommentWorks.toBigDecimal().movePointLeft(4).getOnlyOneDigits()+"万篇点评文章")
        }else{
            //xx篇文章
            builder.append("${info.photographyCommentWorks}篇点评文章")
        }
        mCountTextView.text = builder
        // The credit is shown only when an owner is present. Its click opens the owner's user
        // page, and does nothing when the lifecycle yields no page refer.
        if (info.coverOwner!=null) {
            setVisible(mCoverOwnerView,true)
            mCoverOwnerView.text = "背景图片：@${info.coverOwner?.name}"
            mCoverOwnerView.noDoubleClick(Action1<Void> {
                lifecycle.toPageRefer()?.let {
                    val siteId = info.coverOwner?.site_id?:""
                    lifecycle.startActivity(UserPagerActivity.makeIntent(siteId,it.pageName))
                }
            })
        } else {
            setVisible(mCoverOwnerView,false)
        }
    }

    /**
     * Keeps at most one decimal, rounds up and drops a trailing zero, so 1.0001 reads 1.1 and 2.0
     * reads 2.
     */
    private fun BigDecimal.getOnlyOneDigits():String{
        val format = DecimalFormat("0.#")
        format.roundingMode = RoundingMode.CEILING
        return format.format(this)
    }
}
