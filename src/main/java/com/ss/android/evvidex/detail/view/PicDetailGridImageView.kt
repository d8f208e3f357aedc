/*
 * Shows the first image of up to nine posts as a three-column grid of square cells. Setting posts
 * rebuilds every child: it filters the list and adds one center-cropped ImageView per remaining
 * post, loading the image with Glide. Each cell's click reports its index and post to
 * postClickAction. onMeasure sizes the cells and the view's height from the row count, and
 * onLayout places the cells left to right, wrapping to a new row once a row is full.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.DataTools
import platform.android.extension.noDoubleClick
import platform.util.action.Action2
import rx.functions.Action1

class PicDetailGridImageView : ViewGroup {
    private val maxCells = 9
    /**
     * Gap in pixels between cells, converted from 5dp in each constructor.
     */
    private val paddingBetween: Int

    constructor(context: Context) : super(context) {
        paddingBetween = DataTools.dip2px(context.applicationContext, 5f)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paddingBetween = DataTools.dip2px(context.applicationContext, 5f)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        paddingBetween = DataTools.dip2px(context.applicationContext, 5f)
    }

    /**
     * Every assignment clears all cells before rebuilding, so assigning null or an empty list
     * leaves an empty grid.
     */
    var posts: List<PostCard>? = null
        set(posts) {
            field = posts
            removeAllViews()
            addCells()
        }
    var postClickAction: Action2<Int, PostCard>? = null

    private fun addCells() {
        val posts = posts ?: return
        val postGroup = ArrayList<PostCard>()
        for (postCard in posts) {
            // Text posts and posts without a first image get no cell, so a cell index refers to
            // postGroup, not to the list that was set.
            if (TextUtils.equals("text", postCard.type)) {
                continue
            }
            if (postCard.images == null || postCard.images.size <= 0 || postCard.images[0] == null) {
                continue
            }
            postGroup.add(postCard)
        }
        // No cells are added when no post is left.
        if (!isGroupAvailable(postGroup)) {
            return
        }
        val cellCount = Math.min(postGroup.size, maxCells)
        for (i in 0 until cellCount) {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // The URL is the image server base plus the formatted image_url resource, with the
            // first image's user_id, "g" and img_id as its arguments.
            val imageUrl = Urls.API_IMAGE_SERVER_URL + context.getString(R.string.image_url,
                    postGroup[i].images[0].user_id, "g", postGroup[i].images[0].img_id)
            GlideApp.with(context).load(imageUrl).centerCrop().into(imageView)
            addView(imageView)
            // postClickAction is read when the click happens, so it may be assigned after posts.
            imageView.noDoubleClick(Action1<Void> {
                postClickAction?.action(i, postGroup[i])
            })
        }
    }

    private fun isGroupAvailable(postGroup: List<PostCard>): Boolean {
        return !postGroup.isEmpty() && postGroup[0].images != null && !postGroup[0].images.isEmpty()
                && postGroup[0].images[0] != null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)

        val horizontalCount = 3
        // Row count is ceil(childCount / 3), and each row is width / 3 tall. For example, with 7
        // cells and a width of 300 there are 3 rows, so the height is 300.
        var height = if (childCount <= 0) {
            0
        } else {
            (childCount - 1) / horizontalCount + 1
        } * (width / horizontalCount)
        setMeasuredDimension(width, height)

        // Two gaps are removed before splitting into three. For example, a width of 300 and a gap
        // of 15 give (300 - 30) / 3 = 90 pixels per cell.
        val cellWidth = (width - paddingBetween * 2) / 3
        for (index in 0 until childCount) {
            getChildAt(index).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var startX = 0
        var startY = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            child.layout(startX, startY, startX + child.measuredWidth, startY + child.measuredHeight)
            startX += child.measuredWidth + paddingBetween
            // The 10px slack makes the wrap happen after the third cell. With the numbers above,
            // startX reaches 105, then 210, then 315, and only 315 is at least 290.
            if (startX >= measuredWidth - 10) {
                startY += child.measuredHeight + paddingBetween
                startX = 0
            }
        }
    }
}
