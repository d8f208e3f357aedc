/*
 * Abstract base over BaseRecyclerWithLoadMoreAdapter that adds a mutable isHomePage flag, which
 * defaults to false; addHeaderView only delegates to super.
 */
package com.ss.android.evvidex.feed.model

import android.view.View

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter

abstract class HomeBaseAdapter<T>(var isHomePage: Boolean = false) : BaseRecyclerWithLoadMoreAdapter<T>() {

    private fun addSpaceHeaderView(){
    }

    override fun addHeaderView(headerView: View) {
        super.addHeaderView(headerView)
    }
}
