/*
 * Extends the shared comment list for the picture detail page with a header row (bold title plus
 * comment count) and a footer that shows either a loading spinner or a "more"/"collapse" text
 * button. initView builds both once and registers them on the adapter. The base class's state
 * callbacks (showLoading, showContent, showError, showEmpty, loadMoreComplete, loadMoreEnd) then
 * switch what the footer shows and which click handler it runs. Footer taps call loadComments with
 * refresh false to append, or with refresh true plus onCommentCollapseAction once the end is
 * reached. The page calls updateCommentCount separately to fill in the count.
 */
package com.ss.android.evvidex.detail.view.pic

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.list.CommentListView
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.paidCourse.StableLinearLayoutManager

import platform.android.extension.isVisible
import platform.android.extension.noDoubleClick
import platform.util.action.Action0

class NewPicDetailCommentListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CommentListView(context, attrs, defStyleAttr) {
    private var commentHeaderLayout: LinearLayout? = null
    private var commentMoreLayout: RelativeLayout? = null
    private var commentLoadingView: View? = null
    private var commentMoreView: TextView? = null
    private var commentCountView: TextView? = null
    var onCommentCollapseAction: Action0? = null

    init {
        layoutManager = StableLinearLayoutManager(context)
    }

    override fun initView(param: Param) {
        super.initView(param)
        // The null check keeps repeated initView calls from adding a second header to the adapter.
        if (commentHeaderLayout == null) {
            commentHeaderLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(generateTitleView(), LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The 16dp left margin aligns the title with the list, and the 16dp bottom
                    // margin separates the header from the first comment.
                    setMargins(16.dp.toInt(), 0, 0, 16.dp.toInt())
                })
                // The count view is kept in a field so updateCommentCount can change it later. It
                // starts with no text.
                commentCountView = generateCountView()
                addView(commentCountView, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(4.dp.toInt(), 0, 0, 0)
                })
            }
            commentAdapter.addHeaderView(commentHeaderLayout)
        }
        if (commentMoreLayout == null) {
            // Inflated with a null parent. If the root is not a RelativeLayout, the cast yields
            // null, the two child lookups stay null, and every later footer update is skipped.
            commentMoreLayout =
                LayoutInflater.from(context).inflate(R.layout.widget_new_pic_detail_load_more_comment, null) as? RelativeLayout
            commentLoadingView = commentMoreLayout?.findViewById(R.id.state_v_loading)
            commentMoreView = commentMoreLayout?.findViewById(R.id.state_tv_more)
            // This first handler appends the next page. loadMoreComplete and loadMoreEnd each
            // replace it whenever they relabel the footer.
            commentMoreView?.noDoubleClick {
                loadComments(refresh = false)
            }
            commentAdapter.addFooterView(commentMoreLayout)
        }
    }

    private fun generateTitleView(): TextView {
        return TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setTextColor(Color.WHITE)
            setText(R.string.pic_detail_comment)
            includeFontPadding = false
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    private fun generateCountView(): TextView {
        return TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            setTextColor(Color.WHITE)
        }
    }

    override fun showLoading() {
        super.showLoading()
        // While a page loads, the spinner takes the place of the footer text.
        commentLoadingView?.visibility = View.VISIBLE
        commentMoreView?.visibility = View.GONE
    }

    override fun loadMoreComplete() {
        super.loadMoreComplete()
        // More comments remain, so the footer reads "more" with a down arrow. The handler is set
        // again because loadMoreEnd may have replaced it with the collapse action.
        commentMoreView?.text = resources.getString(R.string.pic_detail_more_comment)
        val arrowDrawable = resources.getDrawable(R.drawable.ic_arrow_down_gray_1)
        // setCompoundDrawables draws the drawable at its own bounds, so the bounds are set to its
        // intrinsic size first. Without this it would have no size.
        arrowDrawable.setBounds(0, 0, arrowDrawable.intrinsicWidth, arrowDrawable.intrinsicHeight)
        commentMoreView?.setCompoundDrawables(null, null, arrowDrawable, null)
        commentMoreView?.noDoubleClick {
            loadComments(refresh = false)
        }
    }

    override fun loadMoreEnd(refresh: Boolean) {
        super.loadMoreEnd(refresh)
        // When refresh is true, the list reached its end on a refresh load, so there is nothing to
        // expand or collapse and the footer is hidden. Otherwise the end was reached by appending,
        // so the footer becomes a collapse button.
        if (refresh) {
            commentMoreLayout?.visibility = View.GONE
        } else {
            commentMoreLayout?.visibility = View.VISIBLE
            commentMoreView?.text = resources.getString(R.string.pic_detail_collapse_comment)
            val arrowDrawable = resources.getDrawable(R.drawable.ic_arrow_up_gray_1)
            arrowDrawable.setBounds(0, 0, arrowDrawable.intrinsicWidth, arrowDrawable.intrinsicHeight)
            commentMoreView?.setCompoundDrawables(null, null, arrowDrawable, null)
            commentMoreView?.noDoubleClick {
                // Collapsing reloads with refresh true, then tells the owner through
                // onCommentCollapseAction.
                loadComments(refresh = true)
                onCommentCollapseAction?.action()
            }
        }
    }

    fun updateCommentCount(count: Int) {
        // A count of zero or less hides the count view instead of showing "0".
        if (count > 0) {
            commentCountView?.visibility = View.VISIBLE
            // opt caps the displayed number. For example, 12345 shows as "9999" and 87 shows as
            // "87".
            commentCountView?.text = "${count.opt()}"
        } else {
            commentCountView?.visibility = View.GONE
        }
    }

    /**
     * 获取优化后的评论数量
     */
    private fun Int.opt(): Int {
        return if (this > 9999) {
            9999
        } else {
            this
        }
    }

    override fun showEmpty() {
        super.showEmpty()
        // The state view is touched only when the list was set up with one. It shows the "no
        // comment" text without spinner or image, and its click listener is cleared so tapping the
        // empty state does nothing.
        if (mParam.includeStateView) {
            mStateView.isVisible = true
            mStateLoadingView.isVisible = false
            mStateImageView.isVisible = false
            mStateTextView.isVisible = true
            mStateTextView.setText(R.string.blog_detail_no_comment)
            mStateView.setOnClickListener(null)
        }
        // The footer is hidden so no "more" button sits under an empty list.
        commentMoreLayout?.visibility = View.GONE
    }

    override fun showContent() {
        super.showContent()
        // Undoes showLoading by bringing the footer text back and hiding the spinner.
        commentMoreLayout?.visibility = View.VISIBLE
        commentMoreView?.visibility = View.VISIBLE
        commentLoadingView?.visibility = View.GONE
    }

    override fun showError() {
        super.showError()
        // On error the footer text returns, so tapping it calls loadComments again with whichever
        // handler was last installed.
        commentMoreLayout?.visibility = View.VISIBLE
        commentMoreView?.visibility = View.VISIBLE
        commentLoadingView?.visibility = View.GONE
    }
}
