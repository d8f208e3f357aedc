/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists owner actions for one
 * post or one video card and reports the chosen label to a listener. A caller builds it with a
 * newInstance overload, which stores exactly one card in the arguments. onCreate reads that card
 * back, and onCreateDialog inflates the list and fills it from the matching buildOperations
 * overload. A tap passes the label to the OnOperationListener delivered through
 * onReceiveDialogListener, then closes the dialog.
 */
package com.ss.android.evvidex.detail.controller

import android.app.Dialog
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.detail.model.CircleOwnerAdapter
import kotlin.math.roundToInt

class CircleOwnerDialogFragment : BaseDialogFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CircleOwnerAdapter
    private var listener: OnOperationListener? = null

    private var postCard: PostCard? = null
    private var videoCard: VideoCard? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            postCard = getSerializable(KEY_POST) as PostCard?
            videoCard = getSerializable(KEY_VIDEO) as VideoCard?
        }

        // With neither card present there is nothing to list, so the dialog closes right away.
        if (postCard == null && videoCard == null) dismiss()
    }

    /**
     * Widening the window to MATCH_PARENT with bottom gravity and a transparent background makes
     * the dialog span the screen width and sit against the bottom edge.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog!!.window
        val params = window?.attributes
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
        }
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window.attributes = params
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, R.style.CircleOwnerDialog))
        val v = LayoutInflater.from(activity).inflate(R.layout.dialog_base_list, null)
        builder.setView(v)
        setupRecyclerView(v)
        return builder.create()
    }

    private fun setupRecyclerView(v: View) {
        recyclerView = v.findViewById(R.id.dialog_rv)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // A post card takes precedence over a video card; the video card is used only when
        // postCard is null, and dismiss runs only when both are null.
        postCard?.let {
            adapter = CircleOwnerAdapter(Factory.buildOperations(it))
        } ?: videoCard?.let {
            adapter = CircleOwnerAdapter(Factory.buildOperations(it))
        } ?: dismiss()

        // Taps do nothing while no listener is set, so the dialog then stays open; with a
        // listener, the item's label is passed on as-is and the dialog closes.
        adapter.setOnItemClickListener { _, view, position ->
            listener?.let {
                val operation = adapter.data[position] as String
                it.onOperationSelected(operation)
                dismissAllowingStateLoss()
            }
        }

        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // With the four standard items (indices 0 to 3, maxPosition 3), items 0 and 1 get a
            // 1dp bottom gap, item 2 (size - 2) gets an 8dp gap, and the last item gets none,
            // which sets the final entry apart as its own group.
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                val position = itemPosition
                val maxPosition = adapter.data.size - 1
                if (position >= 0) {
                    if (maxPosition > position) {//不是最后一条
                        outRect.set(0, 0, 0, if (position == adapter.data.size - 2) DataTools.dip2px(context, 8f) else DataTools.dip2px(context, 1f)) //分组
                    }
                }
            }

            // Fills the gap below each visible child with a grey rectangle starting at the child's
            // bottom edge, adjusted for margin and translation, and spanning the padded width. The
            // height is 8dp when the child's index among the parent's children equals size - 2,
            // and 1dp otherwise.
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val childCount = parent.childCount
                for (index in 0 until childCount) {
                    val child = parent.getChildAt(index)
                    val layoutParams = child.layoutParams as RecyclerView.LayoutParams
                    val left = parent.paddingLeft
                    val right = parent.width - parent.paddingRight
                    val top = child.bottom + layoutParams.bottomMargin + ViewCompat.getTranslationY(child).roundToInt()
                    val bottom = if (index == adapter.data.size - 2) DataTools.dip2px(context, 8f) + top else DataTools.dip2px(context, 1f) + top
                    val paint = Paint()
                    paint.color = Color.parseColor("#E8E8E8")
                    c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
                }
            }
        })
    }

    /**
     * Only a listener that implements OnOperationListener is kept; any other kind is ignored and
     * leaves the previous listener in place.
     */
    override fun onReceiveDialogListener(dialogBaseDialogListener: BaseDialogFragment.BaseDialogListener?) {
        if (dialogBaseDialogListener is OnOperationListener) {
            this.listener = dialogBaseDialogListener
        }
    }

    interface OnOperationListener : BaseDialogFragment.BaseDialogListener {
        fun onOperationSelected(operation: String)
    }

    companion object Factory {
        private const val KEY_POST = "post"
        private const val KEY_VIDEO = "video"

        @JvmStatic
        fun buildOperations(postCard: PostCard): ArrayList<String> {
            val operations: ArrayList<String> = ArrayList()
            operations.add(if (postCard.ownerWorkStar) "取消精选" else "精选")
            operations.add(if (postCard.isOwnerTop) "取消置顶" else "置顶")
            operations.add("移除内容")
            operations.add("取消")
            return operations
        }

        @JvmStatic
        fun buildOperations(videoCard: VideoCard): ArrayList<String> {
            val operations: ArrayList<String> = ArrayList()
            operations.add(if (videoCard.isStarWork) "取消精选" else "精选")
            operations.add(if (videoCard.isOwnerTop) "取消置顶" else "置顶")
            operations.add("移除内容")
            operations.add("取消")
            return operations
        }

        @JvmStatic
        fun newInstance(pageName: String, postCard: PostCard): CircleOwnerDialogFragment {
            val dialogFragment = CircleOwnerDialogFragment()
            val args = Bundle()
            args.putString("referer", pageName)
            args.putSerializable(KEY_POST, postCard)
            dialogFragment.arguments = args
            return dialogFragment
        }

        @JvmStatic
        fun newInstance(pageName: String, videoCard: VideoCard): CircleOwnerDialogFragment {
            val dialogFragment = CircleOwnerDialogFragment()
            val args = Bundle()
            args.putString("referer", pageName)
            args.putSerializable(KEY_VIDEO, videoCard)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }
}
