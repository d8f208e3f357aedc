/*
 * Shows a one-row horizontal strip of share targets taken from mPlatforms, each drawn as an icon
 * and a label, and passes a tapped entry to shareAction. init attaches a LinearLayoutManager and
 * the inner adapter, points the adapter at the current list and sizes each item as a fraction of
 * the width. It runs on every window focus change with the view's own width. Holders get the click
 * action from the adapter when created and again on every bind, so a later shareAction also
 * reaches recycled items.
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

class ShareOtherRecyclerView : RecyclerView {
    private var mAdapter: ShareRecyclerAdapter = ShareRecyclerAdapter()

    var shareAction: Action1<ShareDataInfo>? = null
        set(value) {
            field = value
            mAdapter.mItemClickAction = value
            mAdapter.notifyDataSetChanged()
        }

    /**
     * 分享平台
     */
    var mPlatforms = ArrayList<ShareDataInfo>()
        set(value) {
            // Only refreshes the adapter. The adapter keeps reading the previous list until init
            // assigns items again.
            field = value
            mAdapter.notifyDataSetChanged()
        }


    private var mItemWidth: Float = 0f


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * A width of zero or less, as before the first layout, falls back to the screen width. 1080 px
     * gives 1080 / 4.5 = 240 px per item, so four and a half items show at once.
     */
    fun init(w: Int) {

        mAdapter.mItemClickAction = shareAction

        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)


        adapter = mAdapter
        mAdapter.items = mPlatforms

        val width = if (w <= 0) {
            UiUtils.getScreenWidth(context)
        } else {
            w
        }
        mItemWidth = width / 4.5f
        mAdapter.mItemWidth = mItemWidth.toInt()
        mAdapter.notifyDataSetChanged()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // width is 0 until the view is measured. Each call also sets the layout manager and
        // adapter again.
        init(width)
    }


    inner class ShareRecyclerAdapter : BaseRecyclerAdapter<ShareDataInfo>() {

        var mItemClickAction: Action1<ShareDataInfo>? = null
        var mItemWidth: Int = 0

        /**
         * Item width is applied only here, when a holder is created.
         */
        override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<ShareDataInfo> {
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
            // The listener reads mItemClickAction at tap time and passes the item that was bound
            // when the listener was set. With no action, the tap does nothing.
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
                mItemWidth = itemWidth
                // Without layout params the width is not applied, and the layout file's own width
                // stays.
                view.layoutParams?.width = itemWidth
                return ShareRecyclerHolder(view)
            }
        }
    }
}
