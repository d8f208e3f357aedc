/*
 * Binds each NotifyEntity to a notification row: content text, a reformatted date, a read or
 * unread marker drawn left of the type tip, and a click handler. The click handler opens the
 * entity's reference through BridgeUtil with the hosting page's name and logs the link when one is
 * present. The lifecycle passed in supplies both the activity and the page referrer. When it is
 * null or yields no activity, clicks do nothing.
 */
package com.ss.android.evvidex.dynamic.notify

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.entity.NotifyEntity
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

import rx.functions.Action1

class NotifyListAdapter(private val lifecycle: PageLifecycle?) : BaseQuickAdapter<NotifyEntity, BaseViewHolder>(R.layout.notify_list_item) {

    override fun convert(helper: BaseViewHolder?, item: NotifyEntity?) {
        if (helper != null) item?.let { item ->
            var showTime = ""
            try {
                showTime = DateTimeUtils.DATE.format(DateTimeUtils.DATE.parse(item.date))
            } catch (tr: Throwable) {
                tr.printStackTrace()
            }

            helper.setText(R.id.notify_content, item.content)
                    .setText(R.id.notify_time, showTime)
            val tip = helper.getView<TextView>(R.id.notify_type_tip)

            // Both branches set the drawable because recycled rows are rebound. An item must
            // overwrite whatever marker the previous item left.
            if (item.read) {
                tip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_notify_icon_read, 0 ,0,0)
            }else {
                tip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_notify_icon_unread, 0 ,0,0)

            }
            helper.itemView.noDoubleClick(Action1<Void> {
                lifecycle?.toActivity()?.let {
                    // An empty page name is used when the page has no referrer or the referrer has
                    // no name.
                    var pageName = ""
                    val refer = lifecycle.toPageRefer()
                    if (refer != null) {
                        pageName = refer.pageName ?: ""
                    }
                    BridgeUtil.openPageFromType(it, null, item.reference, pageName)
                    // Logging needs a reference with a non-empty link_url. The page is opened
                    // either way.
                    if (item.reference != null && !item.reference.link_url.isNullOrEmpty()) {
                        LogFacade.clickSystemMessage(item.reference.link_url)
                    }
                }
            })
        }

    }


}
