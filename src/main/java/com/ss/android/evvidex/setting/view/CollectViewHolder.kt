/*
 * Shows one saved item, a video or a post, in a list card with a cover image and a type badge,
 * plus an optional check box for selection. init looks up the child views, and updateWithItem then
 * resets shared state before filling them, because holders are reused between items. The list
 * owner turns selection mode on with setCheckable and reads or sets each item's state through
 * setCheckState and getCheckState. When a holder is recycled, its image load is cleared through
 * the page lifecycle.
 */
package com.ss.android.evvidex.setting.view

import android.util.SparseIntArray
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.setting.model.CollectCardModel
import java.util.Random
import platform.android.extension.setVisible
import platform.http.PageLifecycle

@LayoutResource(R.layout.collect_list_item)
class CollectViewHolder(val pageLifecycle: PageLifecycle, itemView: View, pageName: String) : BaseViewHolder<CollectCardModel>(itemView), OnViewRecycledListener {

    var mPageName = pageName
    /**
     * Maps index 0 to 2 onto background color resources, used as a fallback tile for text posts
     * without a cover.
     */
    private val colorList = SparseIntArray()
    private lateinit var ivCollect: ImageView
    private lateinit var ivCollectType: ImageView
    private lateinit var checkedTextView: CheckedTextView
    private lateinit var tvTitle: TextView
    /**
     * Kept so that every bind can restore the check box visibility after a reused view was filled.
     */
    private var mCheckable = false

    init {
        colorList.append(0, R.color.post_text_bg_1)
        colorList.append(1, R.color.post_text_bg_2)
        colorList.append(2, R.color.post_text_bg_3)
    }

    /**
     * Runs before updateWithItem; the lateinit views below stay unset until this is called.
     */
    override fun init() {
        ivCollect = itemView.findViewById(R.id.collect_image)
        ivCollectType = itemView.findViewById(R.id.collect_type_image)
        checkedTextView = itemView.findViewById(R.id.collect_checked_view)
        tvTitle = itemView.findViewById(R.id.collect_blog_title)
    }

    /**
     * Resets the badge, title and image first so nothing from the item previously shown in this
     * reused view leaks through.
     */
    override fun updateWithItem(cardModel: CollectCardModel) {
        ivCollectType.visibility = View.VISIBLE
        tvTitle.visibility = View.GONE
        ivCollect.setImageDrawable(null)
        when {
            cardModel.isVideo -> {
                with(cardModel) {
                    ivCollectType.setImageResource(R.drawable.ic_video_1)
                    // This return and the ones below leave updateWithItem itself, because with is
                    // inline, so the check box step at the end is skipped too.
                    val videoCard = this.videoCard ?: return
                    // The detailed cover is used only when it has a non-empty url and a positive
                    // width; otherwise the raw cover is loaded.
                    if (videoCard.coverDetail != null && videoCard.coverDetail!!.url.isNullOrEmpty() == false && videoCard.coverDetail!!.width > 0) {
                        ImageLoaderUtils.displayImage(pageLifecycle, videoCard.coverDetail!!.url, ivCollect)
                    } else {
                        ImageLoaderUtils.displayImage(pageLifecycle, videoCard.rawCover, ivCollect)
                    }
                }
            }
            cardModel.isPost -> {
                with(cardModel) {
                    val postCard = this.postCard ?: return
                    when (postCard.type) {
                        "text" -> {
                            ivCollectType.setImageResource(R.drawable.ic_post_text)
                            if (postCard.title_image != null && postCard.title_image.url.isNullOrEmpty() == false) {
                                ImageLoaderUtils.displayImage(pageLifecycle, postCard.title_image.url, ivCollect)
                            } else {
                                // No cover image: show the title on a random background color
                                val nextInt = Random().nextInt(colorList.size())
                                ivCollect.setBackgroundResource(colorList.get(nextInt))
                                tvTitle.visibility = View.VISIBLE
                                tvTitle.text = postCard.title
                            }
                        }
                        else -> {
                            // A post without images leaves the cleared image and badge in place
                            // and stops here.
                            postCard.images ?: return
                            if (postCard.images.isEmpty()) return
                            // For example, three images show the multi-image badge, while exactly
                            // one hides the badge.
                            if (postCard.images.size > 1) {
                                ivCollectType.setImageResource(R.drawable.ic_post_images)
                            } else {
                                ivCollectType.visibility = View.GONE
                            }
                            // The image path is built from the image_url string format with the
                            // author id, the literal "g" and the first image's id, then appended
                            // to the image server base.
                            val url = Urls.API_IMAGE_SERVER_URL + itemView.resources.getString(R.string.image_url, postCard.author_id, "g", postCard.images[0].img_id)
                            ImageLoaderUtils.displayImage(pageLifecycle, url, ivCollect)
                        }
                    }
                }
            }
        }
        checkedTextView.setVisible(mCheckable)
    }

    /**
     * Toggling selection mode always clears this item's check, so entering or leaving the mode
     * starts unchecked.
     */
    fun setCheckable(checkable: Boolean) {
        mCheckable = checkable
        checkedTextView.setVisible(mCheckable)
        setCheckState(false)
    }

    fun setCheckState(isChecked: Boolean) {
        checkedTextView.isChecked = isChecked
    }

    fun getCheckState(): Boolean {
        return checkedTextView.isChecked
    }

    /**
     * Clears the pending or shown image when the list recycles this holder, so a late load cannot
     * land on a reused view.
     */
    override fun onViewRecycled() {
        ImageLoaderUtils.clearView(pageLifecycle, itemView.context, ivCollect)
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String): CollectViewHolder {
            return CollectViewHolder(pageLifecycle, BaseViewHolder.makeView(CollectViewHolder::class.java), pageName)
        }
    }
}
