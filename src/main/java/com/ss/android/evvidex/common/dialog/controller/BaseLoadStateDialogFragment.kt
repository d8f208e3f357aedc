/*
 * Gives dialog fragments a load-state display by forwarding each LoadStateInterface call to a
 * LoadStateManager built around a view. A subclass must call setLoadView first; until then, every
 * show and finish call silently does nothing.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.view.View
import com.ss.android.evvidex.common.view.loading.LoadStateInterface
import com.ss.android.evvidex.common.view.loading.LoadStateManager
import platform.util.action.Action0

abstract class BaseLoadStateDialogFragment : BaseDialogFragment(), LoadStateInterface {
    private var mLoadStateManager: LoadStateManager? = null

    fun setLoadView(view: View?, reloadAction: Action0) {
        // A null view returns early and keeps any manager set by an earlier call.
        if (view == null) {
            return
        }
        mLoadStateManager = object : LoadStateManager(view) {
            // A retry from the load-state view runs the caller's reloadAction.
            override fun reLoad() {
                reloadAction.action()
            }
        }
    }

    override fun showLoading() {
        mLoadStateManager?.showLoading()
    }

    override fun loadingFinished() {
        mLoadStateManager?.loadingFinished()
    }

    override fun showNoContent() {
        mLoadStateManager?.showNoContent()
    }

    override fun showNoConnect() {
        mLoadStateManager?.showNoConnect()
    }

    override fun showError() {
        mLoadStateManager?.showError()
    }

    override fun showNoReview() {
        mLoadStateManager?.showNoReview()
    }

    override fun showNoSearch() {
        mLoadStateManager?.showNoSearch()
    }

}
