/*
 * Wraps a SimpleNavigationView for a WebViewActivity, forwarding title text and click callbacks
 * and setting the right button up as a more, refresh or search action or as colored text. The
 * refresh button calls back into the activity, the search button starts SearchActivity from it,
 * and the show or hide switch takes numeric codes.
 */
package com.ss.android.evvidex.common.base.webview

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.find.controller.SearchActivity

/**
 * WebView 页面的公共导航栏部分
 */
class WebViewNavigationViewHolder(val activity : WebViewActivity, var mSimpleNavigationView : SimpleNavigationView) {
    //右导航栏样式
    val RIGHT_BTN_TYPE_MORE: String = "more"
    val RIGHT_BTN_TYPE_SEARCH: String = "search"
    val RIGHT_BTN_TYPE_REFRESH: String = "refresh"

    fun setTitleText(mTitle: String?) {
        mSimpleNavigationView.setTitleText(mTitle)
    }

    fun setLeftOnClickListener(callBack : () -> Unit) {
        // The callback is wrapped in a listener lambda, so callers pass a plain function without
        // the clicked view.
        mSimpleNavigationView.setLeftOnClickListener { callBack() }
    }

    fun setRightOnClickListener(callBack : () -> Unit) {
        mSimpleNavigationView.setRightOnClickListener { callBack() }
    }

    //设置导航栏的显示与隐藏
    fun setNavigateLayout(showOrHide : Int) {
        // Only 1 hides and 0 shows; any other value leaves the current visibility as it is.
        if (showOrHide == 1) {
            mSimpleNavigationView.visibility = View.GONE
        } else if (showOrHide == 0) {
            mSimpleNavigationView.visibility = View.VISIBLE
        }
    }



    fun setRightMoreBtn(callBack : () -> Unit) {
        mSimpleNavigationView.setRightDrawable(ContextCompat.getDrawable(activity, R.drawable.titlebar_more))
        mSimpleNavigationView.setRightOnClickListener{ callBack() }
    }

    fun setRightRefreshBtn () {
        mSimpleNavigationView.setRightDrawable(ContextCompat.getDrawable(activity, R.drawable.titlebar_refresh))
        mSimpleNavigationView.setRightOnClickListener{ activity.refresh() }
    }
    fun setRightSearcheBtn () {
        mSimpleNavigationView.setRightDrawable(ContextCompat.getDrawable(activity, R.drawable.titlebar_search))
        mSimpleNavigationView.setRightOnClickListener{
            // The casts need the activity to also implement PageRefer, otherwise a
            // ClassCastException is thrown when the button is tapped.
            val intent = SearchActivity.makeIntent(activity as Context,activity as PageRefer)
            activity.startActivity(intent)
            activity.overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false),R.anim.out_from_stop)
        }

    }


    fun setRightTextForJS(text : String, color : String) {
        mSimpleNavigationView.setRightText(text)
        // An empty string or "#0" keeps the existing text color; any other value goes to
        // Color.parseColor, which throws IllegalArgumentException for formats it does not
        // recognize, such as "red1".
        if (!TextUtils.isEmpty(color) && !TextUtils.equals("#0", color)) {
            mSimpleNavigationView.setRightTextColor(Color.parseColor(color))
        }
    }

    fun setNavigateMoreBtn (isNativeSet : Boolean) {
    }
}
