/*
 * A two-button prompt: the confirm button sends setFilmFirstPage(true) and, on success, stores
 * default_main_page as 1 and turns off the showFirstPageFilm tip. Either button then calls
 * performClick on this view, so any click listener on it fires for both.
 */
package com.ss.android.evvidex.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.setting.model.SettingHttpAgent
import platform.android.extension.findViewByIdCompat
import platform.http.responsehandler.SimpleJsonResponseHandler

class FirstPageSettingView : FrameLayout {

    private lateinit var setFirst: TextView
    private lateinit var cancelFirst: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.dialog_first_page_layout, this)
        assignViews()
        initViews()
    }

    private fun assignViews() {
        setFirst = findViewByIdCompat(R.id.btn_set_first_page) as TextView
        cancelFirst = findViewByIdCompat(R.id.btn_cancel_first_page) as TextView
    }

    private fun initViews() {
        setFirst.setOnClickListener {
            // Local settings change only inside success; a failed request leaves them as they
            // were.
            SettingHttpAgent.setFilmFirstPage(true, object : SimpleJsonResponseHandler() {
                override fun success() {
                    AppSettingManager.instance().modify("default_main_page", 1)
                    // The tip info is changed and then saved back through modifyAppTip.
                    AppSettingManager.instance().appTipInfo.apply {
                        showFirstPageFilm = false
                        AppSettingManager.instance().modifyAppTip(this)
                    }
                }
            })
            // Runs right after the request is sent, without waiting for its response.
            performClick()
        }
        cancelFirst.setOnClickListener {
            performClick()
        }
    }

}
