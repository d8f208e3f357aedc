/*
 * Places a share banner across the top of a picture container, and it chooses between share
 * buttons and a link to the post's circle. The banner view is inflated lazily, the first time any
 * of the view properties is touched. It is added to the container only while it has no parent, and
 * hiding only sets it GONE. Because of that, repeated showShareLayout calls reuse the same
 * attached view and rebind its click listeners to the latest PostCard. Whether the post belongs to
 * a non-sub-category circle with a non-blank name decides which half of the banner is visible.
 */
package com.ss.android.evvidex.feed.model

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.publish.circle.TCTag
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action2
import rx.functions.Action1

class FeedShareLayoutHolder(context: Context) {
    /**
     * Only hideShareLayout reads this flag; showShareLayout always sets it to true.
     */
    private var isShowing: Boolean = false

    /**
     * Inflated with no parent, so the layout parameters are supplied later, when the view is added
     * to a container.
     */
    private val mShareLayout: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_share, null)
    }

    private val mPowerSharePYQ by lazy {
        mShareLayout.findViewById<ImageView>(R.id.power_share_pyq)
    }

    private val mPowerShareWX by lazy {
        mShareLayout.findViewById<ImageView>(R.id.power_share_wx)
    }

    private val mShareDescView by lazy {
        mShareLayout.findViewById<TextView>(R.id.power_share_tv_share_desc)
    }

    private val mGotoCircleLayout by lazy {
        mShareLayout.findViewById<View>(R.id.power_share_ll_goto_circle_layout)
    }

    private val mGotoCircleDesc0 by lazy {
        mShareLayout.findViewById<TextView>(R.id.power_share_tv_desc0)
    }

    private val mGotoCircleDesc1 by lazy {
        mShareLayout.findViewById<TextView>(R.id.power_share_tv_desc1)
    }

    fun showShareLayout(
        lifecycle: PageLifecycle?,
        picContainerFrameLayout: View, postCard: PostCard, shareClickAction: Action2<PostCard, String>?
    ) {
        // The view is attached only once. If the container is neither a FrameLayout nor a
        // RelativeLayout, it stays unattached, and the visibility and listener setup below has no
        // visible effect.
        if (mShareLayout.parent == null) {
            if (picContainerFrameLayout is FrameLayout) {
                val layoutParams = FrameLayout.LayoutParams(
                    MATCH_PARENT,
                    WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.TOP
                picContainerFrameLayout.addView(mShareLayout, layoutParams)
            } else if (picContainerFrameLayout is RelativeLayout) {
                val layoutParams = RelativeLayout.LayoutParams(
                    MATCH_PARENT,
                    WRAP_CONTENT
                )
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                picContainerFrameLayout.addView(mShareLayout, layoutParams)
            }
        }

        isShowing = true
        mShareLayout.visibility = View.VISIBLE
        // Setting the listeners on every call replaces the old ones, so clicks report the PostCard
        // from the most recent show. PYQ passes "weixin" and WX passes "weixinfriend" to
        // shareClickAction.
        mPowerSharePYQ.noDoubleClick(Action1<Void> {
            shareClickAction?.action(postCard, "weixin")
        })
        mPowerShareWX.noDoubleClick(Action1<Void> {
            shareClickAction?.action(postCard, "weixinfriend")
        })

        // Topics are consulted only when tags is non-null; if tags is null, this stays null and
        // the share buttons are shown. For example, with topics [A] and tags [x, B], where only B
        // has isTopic set, the result comes from B.
        var includeCircle: TCTag? = null
        // 从topics和tags里得到是否包含圈子信息
        postCard.apply {
            if (tags != null) {
                if (!topics.isNullOrEmpty()) {
                    includeCircle = TCTag().fromTagModel(postCard.topics!![0])
                }

                // tags中的第一个话题会覆盖topics的结果
                for (tag in tags) {
                    if (tag.isTopic) {
                        includeCircle = TCTag().fromTagEntity(tag)
                        break
                    }
                }
            }
        }

        // The share buttons are hidden only when a circle was found whose tagName is non-blank and
        // whose isSubCategory is false. A null circle or a blank name keeps the buttons visible.
        var showShareButtons = true

        includeCircle?.apply {
            if (!tagName.isNullOrBlank()) {
                showShareButtons = isSubCategory
            }
        }

        if (showShareButtons) {
            mPowerSharePYQ.setVisible(true)
            mPowerShareWX.setVisible(true)
            mShareDescView.setVisible(true)
            mGotoCircleLayout.setVisible(false)
        } else {
            mPowerSharePYQ.setVisible(false)
            mPowerShareWX.setVisible(false)
            mShareDescView.setVisible(false)
            mGotoCircleLayout.setVisible(true)

            // The click is always logged, but the tag page opens only when lifecycle is non-null
            // and yields a page referrer.
            mGotoCircleLayout.noDoubleClick(Action1<Void> {
                ButtonClickLogHelper.buttonClick(clickType = "publish_circle_share")
                lifecycle?.toPageRefer()?.let { refer ->
                    val intent = TagPageActivity.makeIntent(
                        refer.pageName,
                        includeCircle?.tagId.toString(),
                        includeCircle?.tagName,
                        false,
                        false,
                        "最新"
                    )
                    lifecycle.startActivity(intent)
                }
            })

            // The format string receives the circle's name, which is non-blank in this branch.
            mGotoCircleDesc0.text = EvviDexApplication.instance().getString(
                R.string.work_already_post_to_circle_check_now0,
                includeCircle?.tagName
            )
            mGotoCircleDesc1.text = EvviDexApplication.instance()
                .getString(R.string.work_already_post_to_circle_check_now1)
        }
    }

    /**
     * Keeping the view attached means the next show skips the addView step and only toggles
     * visibility and rebinds.
     */
    fun hideShareLayout() {
        if (isShowing) {
            // 只隐藏，不从父布局移除
            mShareLayout.visibility = View.GONE

            isShowing = false
        }
    }

}
