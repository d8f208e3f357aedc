/*
 * A settings row that shows a permission's name, a detail line and whether the permission is open.
 * Every constructor ends in initView, which inflates the layout into this view and then overrides
 * the title and detail with any XML attribute values. Callers report the state through
 * setPermissionOpenStatus, which stores the flag that isPermissionGranted returns and swaps the
 * status text. A tap anywhere on the row runs the stored click action, if one is set.
 */
package com.ss.android.evvidex.setting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import platform.android.extension.bind
import platform.util.action.Action0

class UserPermissionStatusItemView : RelativeLayout {
    private val mPermissionTitleTv by bind<TextView>(R.id.item_permission_name_tv)
    private val mPermissionDetailTv by bind<TextView>(R.id.item_permission_detail_tv)
    private val mPermissionOpenTv by bind<TextView>(R.id.item_permission_open_tv)
    private var mItemClickAction: Action0? = null
    private var mPerGranted = false

    /**
     * Resolved once on first use, from the application's resources rather than the view's own
     * context.
     */
    private val mPerOpenTip: String by lazy {
        EvviDexApplication.instance().resources.getString(R.string.tc_permission_opened)
    }

    private val mPerGoSettingTip by lazy {
        EvviDexApplication.instance().getString(R.string.tc_permission_go_setting)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The shorter constructors delegate here, so initView runs exactly once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs,defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?) {
        // The one-argument constructor passes null attrs, so a view built in code keeps the texts
        // from the inflated layout.
        if (context == null) {
            return
        }

        // Passing this as the root attaches the layout's children directly to this RelativeLayout,
        // so the bound text views exist before they are written below.
        LayoutInflater.from(context).inflate(R.layout.layout_user_permission_status_item_view, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserPermissionStatusItemView)
        // Styleable indices: 1 is the title, 0 is the detail text
        val permissionTitle = typedArray.getString(1)
        val permissionDetail = typedArray.getString(0)

        // A missing or empty attribute leaves the layout's default text in place.
        if (!permissionTitle.isNullOrEmpty()) {
            mPermissionTitleTv.text = permissionTitle
        }

        if (!permissionDetail.isNullOrEmpty()) {
            mPermissionDetailTv.text = permissionDetail
        }

        // The listener covers the whole row; while no action is stored, a tap does nothing.
        setOnClickListener {
            mItemClickAction?.action()
        }
    }

    //设置权限的开通状态
    fun setPermissionOpenStatus(open: Boolean) {
        // The flag is kept separately, so isPermissionGranted does not depend on the displayed
        // text.
        mPerGranted = open
        mPermissionOpenTv.text = if (open) mPerOpenTip else mPerGoSettingTip
    }

    fun isPermissionGranted(): Boolean {
        return mPerGranted
    }
}
