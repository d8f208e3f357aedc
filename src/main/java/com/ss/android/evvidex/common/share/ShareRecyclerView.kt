/*
 * Builds a horizontal row of share platforms chosen by flags and reports a tapped entry to
 * mShareAction. constructPlatforms rebuilds mPlatforms from isOnlySelf, the show flags and the
 * dialog type. init calls it before sizing items and hides the view when nothing is left, so the
 * flags must be set before init runs. init runs again on every window focus change, so a flag
 * changed later takes effect at the next focus change or explicit init call. Holders get the click
 * action from the adapter when created and again on every bind.
 */
package com.ss.android.evvidex.common.share

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import platform.android.util.UiUtils
import platform.util.action.Action1

class ShareRecyclerView : RecyclerView {

    private var mAdapter: ShareRecyclerAdapter = ShareRecyclerAdapter()
    var mShareAction: Action1<ShareDataInfo>? = null
        set(value) {
            field = value
            mAdapter.mItemClickAction = value
            mAdapter.notifyDataSetChanged()
        }

    /**
     * 分享平台
     */
    private var mPlatforms = ArrayList<ShareDataInfo>()

    var mItemWidth: Float = 0.toFloat()
    /**
     * When true, only the optional douyin entry can appear.
     */
    var isOnlySelf = false
    var showWeibo = true
    var showQzone = true
    var showLink = true
    var showDouyin = false
    private var mShareDialogType: String = ""

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        isSaveEnabled = true
    }

    /**
     * Only "dialog_share_common_sky_video" changes the list; see constructPlatforms.
     */
    fun setShareDialogType(shareDialogType: String) {
        mShareDialogType = shareDialogType
    }

    /**
     * Clears the list first, so repeated calls on each focus change don't duplicate entries.
     * Entries keep the order douyin, weixinfriend, weixin, weibo, qq, qzone, btn_copy_link. With
     * default flags and another dialog type the list has six entries, weixinfriend through
     * btn_copy_link. With isOnlySelf true and showDouyin false it is empty.
     */
    fun constructPlatforms() {
        this.mPlatforms.clear()
        if (showDouyin) {
            this.mPlatforms.add(ShareDataInfo(resources.getString(R.string.tc_douyin), R.drawable.douyin_icon, "douyin"))
        }
        if (!isOnlySelf) {
            mPlatforms.add(ShareDataInfo(resources.getString(R.string.wx_share_text), R.drawable.more_wechat, "weixinfriend"))
            mPlatforms.add(ShareDataInfo(resources.getString(R.string.pyq_share_text), R.drawable.more_moment, "weixin"))
            // Sky-video dialogs drop weibo, qq and qzone, whatever showWeibo and showQzone say.
            if (mShareDialogType != "dialog_share_common_sky_video") {
                if (showWeibo) {
                    mPlatforms.add(ShareDataInfo(resources.getString(R.string.weibo_share_text), R.drawable.more_weibo, "weibo"))
                }
                mPlatforms.add(ShareDataInfo(resources.getString(R.string.qq_share_text), R.drawable.more_qq, "qq"))
                if (showQzone) {
                    mPlatforms.add(ShareDataInfo(resources.getString(R.string.qzone_share_text), R.drawable.more_qzone, "qzone"))
                }
            }
            if (showLink) {
                mPlatforms.add(ShareDataInfo(resources.getString(R.string.more_copy_link), R.drawable.more_copy_link, "btn_copy_link"))
            }
        }
    }


    fun init(w: Int) {
        constructPlatforms()
        mAdapter.mItemClickAction = mShareAction

        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)


        adapter = mAdapter
        mAdapter.items = mPlatforms

        val width = if (w > 0) w else UiUtils.getScreenWidth(context)
        val size = mPlatforms.size
        // Exactly four items share the width evenly, 1080 / 4 = 270 px each, and fill the row. Any
        // other non-zero count uses width / 4.5, which is 240 px on 1080. Five or more items then
        // overflow and scroll, while three leave 360 px empty. An empty list hides the view.
        if (size > 0 && size != 4) {
            mItemWidth = width / 4.5f
            visibility = View.VISIBLE
        } else if (size == 4) {
            mItemWidth = width.toFloat() / size
            visibility = View.VISIBLE
        } else {
            mItemWidth = 0f
            visibility = View.GONE
        }
        // The adapter gets a truncated width: 1000 / 4.5 = 222.2 becomes 222 px.
        mAdapter.mItemWidth = mItemWidth.toInt()
        mAdapter.notifyDataSetChanged()

    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        init(width)
    }


    inner class ShareRecyclerAdapter : BaseRecyclerAdapter<ShareDataInfo>() {

        var mItemClickAction: Action1<ShareDataInfo>? = null
        var mItemWidth: Int = 0

        override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<ShareDataInfo> {
            // Width is applied only when a holder is created, so recycled holders keep the width
            // they were created with.
            val holder = ShareRecyclerHolder.make(parent, mItemWidth)
            holder.mItemClickAction = mItemClickAction
            return holder
        }

        override fun onBindActualViewHolder(holder: BaseViewHolder<ShareDataInfo>, actualPosition: Int) {
            holder.setItem(items.get(actualPosition))
            holder.position = actualPosition
            (holder as? ShareRecyclerHolder)?.mItemClickAction = mItemClickAction

        }

    }

    @LayoutResource(R.layout.share_dialog_item)
    class ShareRecyclerHolder(itemView: View) : BaseViewHolder<ShareDataInfo>(itemView) {
        var mItemClickAction: Action1<ShareDataInfo>? = null
        private lateinit var mContent: View
        private lateinit var mImage: ImageView
        private lateinit var mText: TextView

        override fun init() {
            mContent = itemView.findViewById(R.id.share_to)
            mImage = itemView.findViewById(R.id.share_item_iv_image)
            mText = itemView.findViewById(R.id.share_item_tv_text)
        }

        override fun updateWithItem(item: ShareDataInfo) {
            mText.text = item.shareName
            mImage.setImageResource(item.shareIcon)
            // Reads mItemClickAction at tap time. With no action, the tap does nothing.
            mContent.setOnClickListener {
                if (mItemClickAction != null) {
                    mItemClickAction?.action(item)
                }
            }
        }
        companion object {
            private var mItemWidth: Int = 0

            @JvmStatic
            fun make(parent: ViewGroup?,
                     itemWidth: Int): ShareRecyclerHolder {
                val view = BaseViewHolder.makeView(ShareRecyclerHolder::class.java, parent)
                // If makeView's view has no layout params, the layout file's own width stays.
                if (view?.layoutParams != null) {
                    view.layoutParams.width = itemWidth
                }
                mItemWidth = itemWidth
                return ShareRecyclerHolder(view)
            }
        }

    }
}
