/*
 * Inflates a top bar with back and more icons and forwards their taps to the backAction and
 * moreAction callbacks.
 */
package com.ss.android.evvidex.detail.view.pic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.ss.android.evvidex.R

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.util.action.Action0

import rx.functions.Action1

class NewPicDetailTopPanelView : FrameLayout {

    private val backIv: ImageView by bind(R.id.pic_detail_panel_back)
    private val moreIv: ImageView by bind(R.id.pic_detail_panel_more)

    var backAction: Action0? = null
        set(value) {
            // The tap listener reads backAction when tapped, so a later reassignment takes effect
            // and setting null makes taps do nothing; a null value registers no listener.
            field = value
            value?.let {
                backIv.noDoubleClick(object : Action1<Void> {
                    override fun call(t: Void?) {
                        backAction?.action()
                    }
                })
            }
        }

    var moreAction: Action0? = null
        set(value) {
            // Works like backAction: taps call whatever moreAction holds at tap time, and null
            // attaches nothing.
            field = value
            value?.let {
                moreIv.noDoubleClick(object : Action1<Void> {
                    override fun call(t: Void?) {
                        moreAction?.action()
                    }
                })
            }
        }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_new_pic_detail_top_panel, this)
    }
}
