/*
 * A title bar that holds two copies of the same bar, "open" and "close", stacked in a FrameLayout.
 * update writes the title into both and sets up their back and share buttons. updateOpacity then
 * cross-fades the two with separate alpha values. backAction and shareAction are read when a
 * button is tapped, so they can be set before or after update.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.nineoldandroids.view.ViewHelper
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.view.AlphaImageView
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.util.action.Action0
import rx.functions.Action1

class DetailTitlebarView : FrameLayout {

    private val openRl: RelativeLayout by bind(R.id.titlebar_open)
    private val openBackAiv: AlphaImageView by bind(R.id.titlebar_open_back)
    private val openShareAiv: AlphaImageView by bind(R.id.titlebar_open_share)
    private val openTitleTv: TextView by bind(R.id.titlebar_open_title)

    private val closeRl: RelativeLayout by bind(R.id.titlebar_close)
    private val closeBackAiv: AlphaImageView by bind(R.id.titlebar_close_back)
    private val closeShareAiv: AlphaImageView by bind(R.id.titlebar_close_share)
    private val closeTitleTv: TextView by bind(R.id.titlebar_close_title)

    /**
     * Shared by both back buttons, and null means a tap does nothing.
     */
    var backAction: Action0? = null
    var shareAction: Action0? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The layout is inflated in the three-argument constructor, which the other two
        // constructors chain into.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_detail_titlebar, this)
    }

    /**
     * The buttons get no click handlers until this runs, so it must be called at least once. Each
     * call sets the handlers up again.
     */
    fun update(title: String) {
        openTitleTv.text = title
        closeTitleTv.text = title
        openBackAiv.noDoubleClick(Action1 {
            if (backAction != null) {
                backAction!!.action()
            }
        })
        openShareAiv.noDoubleClick(Action1 {
            if (shareAction != null) {
                shareAction!!.action()
            }
        })
        closeBackAiv.noDoubleClick(Action1 {
            if (backAction != null) {
                backAction!!.action()
            }
        })
        closeShareAiv.noDoubleClick(Action1 {
            if (shareAction != null) {
                shareAction!!.action()
            }
        })
    }

    /**
     * hide is the alpha of the open bar and show is the alpha of the close bar. An alpha of 0 or
     * less also sets that bar to GONE. For example, (0.3f, 0.7f) leaves both bars visible and
     * blended, while (0f, 1f) leaves only the close bar.
     */
    fun updateOpacity(hide: Float, show: Float) {
        ViewHelper.setAlpha(openRl, hide)
        openRl.visibility = if (hide <= 0) View.GONE else View.VISIBLE
        ViewHelper.setAlpha(closeRl, show)
        closeRl.visibility = if (show <= 0) View.GONE else View.VISIBLE
    }
}
