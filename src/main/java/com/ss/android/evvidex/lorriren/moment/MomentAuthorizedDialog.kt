package com.ss.android.evvidex.lorriren.moment

import android.os.Bundle
import android.view.View
import cn.lorriren.sdkcv.moment.EpMoment
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.lorriren.authorize.Theme1ConfirmDialogFragment
import com.ss.android.evvidex.lorriren.sdk.TCLorrirenApi
import io.reactivex.disposables.Disposable
import platform.http.result.IResult
import platform.http.result.SucceedResult

/**
 * Says that moments are on: the cloud album starts making moments from the phone's photos, and
 * while this shows, the moments it has made are handed to the callback. Closing it cancels.
 */
class MomentAuthorizedDialog : Theme1ConfirmDialogFragment() {
    interface Callback {
        fun onAuthorized()
        fun onMomentsLoaded(moments: List<TCMoment>)
        fun onCancel()
    }

    var callback: Callback? = null
    private var disposable: Disposable? = null

    /** TCLorrirenApi holds result callbacks weakly, so the one in use is kept here. */
    private var momentsCallback: ((List<EpMoment?>?, IResult) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callback?.onAuthorized()
        TCLorrirenApi.startAutoRefresh()
        val loaded: (List<EpMoment?>?, IResult) -> Unit = { list, result ->
            if (result is SucceedResult && list != null) {
                callback?.onMomentsLoaded(list.filterNotNull().map { TCMoment.from(it) })
            }
        }
        momentsCallback = loaded
        TCLorrirenApi.fetchMoments(this, { disposable = it }, loaded)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    companion object {
        fun make(pageName: String, callback: Callback): MomentAuthorizedDialog {
            val app = EvviDexApplication.instance()
            val dialog = MomentAuthorizedDialog()
            dialog.callback = callback
            Builder(dialog)
                    .setPageName("moment_authorized_dialog")
                    .setPageRefer(pageName)
                    .setTitle(app.getString(R.string.moment_authorized_title))
                    .setContent(app.getString(R.string.moment_authorized_content))
                    .setImageResource(R.drawable.lorriren_icon)
                    .setConfirmButton(app.getString(R.string.tc_i_know), null)
                    .setWhenCancel { callback.onCancel() }
            return dialog
        }
    }
}
