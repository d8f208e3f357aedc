/*
 * Shows one authorization row: an icon, a description text, and either a switch or a tappable
 * status text, while tracking in isCheck whether the authorization is on. The icon and text can
 * come from layout attributes or from the setters. After inflation, initStatus must be called to
 * choose between the switch and the status text, wire their handlers, and store the page lifecycle
 * used for the change dialog. Changes made through the switch or the dialog notify
 * switchStatusChangeListener only when the value actually changes, while setAuthorizeSwitchStatus
 * updates silently.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.publish.controller.SwitchChangeStatusDialogFragment

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

class PublishAuthorizeView : RelativeLayout {

    internal val authorizeIcon: ImageView by bind(R.id.publish_authorize_icon)
    private val contentTv: TextView by bind(R.id.publish_authorize_content)
    val authorizeSwitchView: SwitchCompat by bind(R.id.publish_authorize_switch)
    private val authorizeStatusTv: TextView by bind(R.id.publish_authorize_arrow)

    private val authorizeOpenTip = "已开启"
    private val authorizeCloseTip = "已关闭"

    var switchStatusChangeListener: Action1<Boolean>? = null
    private var content = ""
    private var authorizeIconDrawable: Drawable? = null
    private var isCheck = false
    private var lifecycle: PageLifecycle? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs, R.layout.layout_publish_authorize_view)
    }

    constructor(context: Context, layoutRes: Int) : this(context, null, 0, layoutRes)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, layoutRes: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs, layoutRes)
    }

    /**
     * Inflates the given layout into this view. It then reads the icon (index 1) and the content
     * text (index 0) from the PublishAuthorizeView styleable, but only when both a context and
     * attributes are present. The layoutRes constructors pass null attributes, so they skip this
     * step.
     */
    private fun initView(con: Context?, attrs: AttributeSet?, layoutRes: Int) {
        LayoutInflater.from(context)
                .inflate(layoutRes, this)
        //拿到自定义属性数组
        if (con != null && attrs != null) {
            val array = con.obtainStyledAttributes(attrs, R.styleable.PublishAuthorizeView)
            //图标
            authorizeIconDrawable = array.getDrawable(1)
            content = array.getString(0) ?: ""
            //释放资源
            array.recycle()
        }
        authorizeIconDrawable?.let {
            setAuthorizeIcon(it)
        }
        if (content.isNotEmpty()) {
            contentTv.text = content
        }
    }

    fun initStatus(lifecycle: PageLifecycle?, showSwitch: Boolean, isCheck: Boolean) {
        this.isCheck = isCheck
        this.lifecycle = lifecycle
        //开关
        authorizeSwitchView.setVisible(showSwitch)
        authorizeSwitchView.isChecked = isCheck
        // The listener is attached after isChecked is set, so the initial value does not trigger
        // it. isCheck is updated before the comparison, so a notification fires only on a real
        // change.
        authorizeSwitchView.setOnCheckedChangeListener { _, isChecked ->
            val oldValue = this.isCheck
            this.isCheck = isChecked
            if (oldValue != this.isCheck) {
                switchStatusChangeListener?.action(isChecked)
            }
        }

        //状态文案
        authorizeStatusTv.setVisible(!showSwitch)
        authorizeStatusTv.text = if (isCheck) authorizeOpenTip else authorizeCloseTip
        // A listener assigned before this call receives true once when the row starts checked.
        // Nothing is sent for an unchecked start.
        if (isCheck) {
            switchStatusChangeListener?.action(true)
        }
        authorizeStatusTv.noDoubleClick {
            showSwitchChangeDialog()
        }
    }

    fun setAuthorizeIcon(drawable: Drawable) {
        authorizeIcon.setImageDrawable(drawable)
    }

    fun setAuthorizeContent(content: String) {
        contentTv.text = content
    }

    fun setAuthorizeContent(content: CharSequence) {
        contentTv.text = content
        // LinkMovementMethod lets clickable spans in the text respond to taps; the String overload
        // does not set it.
        contentTv.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setAuthorizeSwitchStatus(isCheck: Boolean) {
        // isCheck is set before the switch, so the switch listener sees no change and
        // switchStatusChangeListener is not called.
        this.isCheck = isCheck
        authorizeSwitchView.isChecked = isCheck
        authorizeStatusTv.text = if (isCheck) authorizeOpenTip else authorizeCloseTip
    }

    fun isSwitchCheck(): Boolean {
        return isCheck
    }

    private fun showSwitchChangeDialog() {
        // Nothing happens when initStatus was given no lifecycle or when no dialog factory is
        // obtained from it. The switch widget itself is not updated here; only isCheck and the
        // status text change.
        lifecycle?.apply {
            toDialogFactory()?.showSwitchStatusChangeDialog(object : SwitchChangeStatusDialogFragment.SwitchChangeStatusListener {
                override fun open() {
                    val oldValue = isCheck
                    isCheck = true
                    authorizeStatusTv.text = authorizeOpenTip
                    if (oldValue != isCheck) {
                        switchStatusChangeListener?.action(isCheck)
                    }
                }

                override fun close() {
                    val oldValue = isCheck
                    isCheck = false
                    authorizeStatusTv.text = authorizeCloseTip
                    if (oldValue != isCheck) {
                        switchStatusChangeListener?.action(isCheck)
                    }
                }
            })
        }
    }

}
