/*
 * Pages every image of a list of posts as one flat sequence of pages or, once setImgUrls has been
 * called, one page per URL in imgUrls. getView picks NewPicDetailView when the lifecycle owner is
 * a BaseNewPicDetailActivity and PicDetailView otherwise, and reuses a convertView of the matching
 * type. A new view receives the adapter's callback fields, and then getPostWithPosition turns its
 * flat position into a post index and an image index before update is called.
 * calPositionWithPostAndImage does the reverse mapping, and getImageOfIndex fetches an image by
 * flat index. Callbacks must be set before views are created, because they are assigned only at
 * creation.
 */
package com.ss.android.evvidex.detail.model

import android.content.Context
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.adapter.BasePagerAdapter
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.detail.controller.BaseNewPicDetailActivity
import com.ss.android.evvidex.detail.view.PicDetailView
import com.ss.android.evvidex.detail.view.pic.NewPicDetailView
import com.ss.android.evvidex.main.model.HomeTabModel

import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

class PicListPagerAdapter(val pageLifecycle: PageLifecycle, private val context: Context) : BasePagerAdapter() {
    /**
     * Set only by setImgUrls. Nothing resets isTextBlog to false, so text-blog mode lasts for the
     * rest of this adapter's life.
     */
    private var imgUrls: ArrayList<String>? = null
    private var isTextBlog: Boolean = false

    var shouldParseUrlSpan: Boolean = false
    var verticalSwitchAction: Action1<Int>? = null
    var imageClickAction: Action0? = null
    var imageLongPressAction: Action0? = null
    var imageDoubleClickAction: Action0? = null
    var needChangeVisibleOfTitleAction: Action1<Boolean>? = null
    var commentAction: Action0? = null
    var touchFinishedAction: Action2<Int, Int>? = null
    var equipDetailMoreAction: Action0? = null
    var moreSameUserClickAction: Action1<PostCard>? = null
    var moreSameEquipClickAction: Action1<PostCard>? = null
    var sameKindPostClickAction: Action3<Int, Int, List<PostCard>> ? = null
    var certificateShareClickAction: Action0? = null
    var homeTabModel: HomeTabModel? = null

    // new detail
    var zoomAction: Action0? = null
    var slideDownFlingAction: Action0? = null

    private var posts: ArrayList<PostCard> = ArrayList()

    fun setList(list: ArrayList<PostCard>) {
        // Copies the list, so later changes the caller makes to its own list do not change the
        // pages.
        posts = ArrayList(list)// new array list
        notifyDataSetChanged()
    }

    /**
     * Unlike setList, this does not call notifyDataSetChanged.
     */
    fun setImgUrls(imgUrls: ArrayList<String>) {
        this.imgUrls = imgUrls
        this.isTextBlog = true
    }

    override fun getCount(): Int {
        if (isTextBlog) {
            // In text-blog mode the page count is the URL count, and posts are ignored.
            return imgUrls!!.size
        }

        var count = 0
        for (postCard in posts) {
            // Posts with 3 and 2 images give 5 pages, and a post with null images adds 0.
            count += postCard.images?.size ?: 0
        }
        return  count
    }

    override fun getView(convertView: View?, position: Int): View {
        return if (pageLifecycle is BaseNewPicDetailActivity) {
            getNewPicDetailView(convertView, position)
        } else {
            getPicDetailView(convertView, position)
        }
    }


    private fun getPicDetailView(convertView: View?, position: Int): View {
        // A reused view is returned as it is, without being updated for the new position.
        return(convertView as? PicDetailView) ?: createPicDetailView(position)
    }

    private fun getNewPicDetailView(convertView: View?, position: Int): View {
        return (convertView as? NewPicDetailView) ?: createNewPicDetailView(position)
    }

    private fun createPicDetailView(position: Int): PicDetailView {
        val picDetailView = PicDetailView(context)
        if (isTextBlog) {
            picDetailView.setIsTextBlog()
        }
        picDetailView.verticalSwitchAction = verticalSwitchAction
        picDetailView.imageClickAction = imageClickAction
        picDetailView.imageLongPressAction = imageLongPressAction
        picDetailView.imageDoubleClickAction = imageDoubleClickAction
        picDetailView.needChangeVisibleOfTitleAction = needChangeVisibleOfTitleAction
        picDetailView.touchFinishedAction = touchFinishedAction
        picDetailView.commentAction = commentAction
        picDetailView.equipDetailMoreAction = equipDetailMoreAction
        picDetailView.moreSameUserClickAction = moreSameUserClickAction
        picDetailView.moreSameEquipClickAction = moreSameEquipClickAction
        picDetailView.sameKindPostClickAction = sameKindPostClickAction
        picDetailView.certificateShareClickAction = certificateShareClickAction
        picDetailView.homeTabModel = homeTabModel
        picDetailView.shouldParseUrlSpan = shouldParseUrlSpan
        val postPosition = getPostWithPosition(position)
        if (postPosition != null) {
            val postCard = posts[postPosition.first]
            if (isTextBlog) {
                picDetailView.update(pageLifecycle, postCard, postPosition.second, imgUrls)
            } else {
                picDetailView.update(pageLifecycle, postCard, postPosition.second)
            }
        } else {
            // A position past the last image gets an empty view, updated with a null post and
            // image index -1.
            picDetailView.update(pageLifecycle, null, -1)
        }
        return picDetailView
    }

    private fun createNewPicDetailView(position: Int): NewPicDetailView {
        val picDetailView = NewPicDetailView(context)
        picDetailView.imageClickAction = imageClickAction
        picDetailView.imageLongPressAction = imageLongPressAction
        picDetailView.imageDoubleClickAction = imageDoubleClickAction
        picDetailView.zoomAction = zoomAction
        picDetailView.slideDownFlingAction = slideDownFlingAction

        val postPosition = getPostWithPosition(position)
        if (postPosition != null) {
            // In text-blog mode the post index is always 0, so this throws
            // IndexOutOfBoundsException if setList was never given a post.
            val postCard = posts[postPosition.first]
            if (isTextBlog) {
                picDetailView.update(pageLifecycle, postCard, postPosition.second, imgUrls, isTextBlog)
            } else {
                picDetailView.update(pageLifecycle, postCard, postPosition.second, null, isTextBlog)
            }
        } else {
            picDetailView.update(pageLifecycle, null, -1, null, false)
        }
        return picDetailView
    }


    override fun getItemPosition(`object`: Any): Int {
        var tag: Any? = null
        if (`object` is View) {
            // Pages are matched by the Int stored under tag_viewpager_item_index. A view without
            // that tag reports POSITION_NONE, so the pager treats it as gone.
            tag = `object`.getTag(R.id.tag_viewpager_item_index)
        }
        return if (tag is Int) {
            tag
        } else POSITION_NONE

    }

    /**
     * Subtracts each post's image count until the rest fits in a post. With image counts [3, 2],
     * position 4 becomes 4 - 3 = 1, which is below 2, so the result is (1, 1). Position 5 returns
     * null. In text-blog mode it returns (0, position) without checking bounds.
     */
    fun getPostWithPosition(position: Int): Pair<Int, Int>? {
        if (isTextBlog) {
            return Pair(0, position)
        }
        var i = 0
        var positionInPost = position
        while (i < posts.size) {
            val postCard = posts[i]
            if (positionInPost < postCard.images.size) {
                return Pair<Int, Int>(i, positionInPost)
            }
            positionInPost -= postCard.images.size
            i++
        }
        return null
    }

    /**
     * Inverse of getPostWithPosition: with counts [3, 2], post 1 and image 1 give 3 + 1 = 4. A
     * postPosition past the last post returns the total image count, and imagePosition is not
     * checked against the post's size.
     */
    fun calPositionWithPostAndImage(postPosition: Int, imagePosition: Int): Int {
        var i = 0
        var position = 0
        for (postCard in posts) {
            if (i < postPosition) {
                position += postCard.images?.size ?: 0
            } else if (i == postPosition) {
                position += imagePosition
                break
            }
            i += 1
        }
        return position
    }

    /**
     * Uses the same walk as getPostWithPosition but returns the image itself, or null past the
     * end. It reads posts even in text-blog mode.
     */
    fun getImageOfIndex(position:Int):ImageEntity? {
        var image:ImageEntity? = null
        var i = 0
        var imageIndex = position
        while (i < posts.size) {
            val postCard = posts[i]
            if (imageIndex < postCard.images.size) {
                image = postCard.images[imageIndex]
                break
            }

            imageIndex -= postCard.images.size
            i += 1
        }

        return image
    }

    /**
     * Returns the page stored for this position only if it is a PicDetailView, and null otherwise.
     */
    fun getViewOrNot(position: Int): PicDetailView? {
        return mPageViews.get(position, null) as? PicDetailView
    }

    /**
     * Same lookup as getViewOrNot, for pages built as NewPicDetailView.
     */
    fun getNewViewOrNot(position: Int): NewPicDetailView? {
        return mPageViews.get(position, null) as? NewPicDetailView
    }
}
