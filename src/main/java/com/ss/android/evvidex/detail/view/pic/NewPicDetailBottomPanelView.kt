/*
 * Bottom action bar for a post detail page. It shows or hides its buttons based on
 * BaseNewPicDetailActivity.getStatus of a PostCard, and fills in their counts and selected states.
 * update refreshes every button from one card. The public update methods let callers change a
 * single button's state or count afterwards without rebinding. Each click action is a property
 * whose setter wires a debounced listener on its button, and that listener forwards taps to
 * whatever action is stored at the moment of the tap.
 */
package com.ss.android.evvidex.detail.view.pic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.detail.controller.BaseNewPicDetailActivity
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.util.action.Action0

class NewPicDetailBottomPanelView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val inputTv by bind<TextView>(R.id.pic_detail_panel_comment)

    private val excellentCl by bind<ConstraintLayout>(R.id.pic_detail_panel_excellent)
    private val excellentTv by bind<TextView>(R.id.pic_detail_panel_excellent_text)
    private val excellentIv by bind<ImageView>(R.id.pic_detail_panel_excellent_icon)

    private val removeCl by bind<ConstraintLayout>(R.id.pic_detail_panel_remove)

    private val nextCl by bind<ConstraintLayout>(R.id.pic_detail_panel_next)

    private val workTopCl by bind<ConstraintLayout>(R.id.pic_detail_panel_work_top)
    private val workTopTv by bind<TextView>(R.id.pic_detail_panel_work_top_text)
    private val workTopIv by bind<ImageView>(R.id.pic_detail_panel_work_top_icon)

    private val downloadCl by bind<ConstraintLayout>(R.id.pic_detail_panel_download)
    private val downloadCountTv by bind<TextView>(R.id.pic_detail_panel_download_count)

    private val likeCl by bind<ConstraintLayout>(R.id.pic_detail_panel_like)
    private val likeCountTv by bind<TextView>(R.id.pic_detail_panel_like_count)
    private val likeIconIv by bind<ImageView>(R.id.pic_detail_panel_like_icon)

    /**
     * Inflates the panel layout with this LinearLayout as parent, so the bound child views exist
     * before any update or action setter touches them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_new_pic_detail_bottom_panel, this)
    }

    /**
     * The getStatus result picks the buttons. Status 2 shows excellent and remove, 1 shows work
     * top and next, and 0 shows next plus download unless the post is text only. Any other value
     * shows only next. The like button is refreshed in every case.
     */
    fun update(postCard: PostCard) {
        updateExcellent(postCard)
        updateRemove(postCard)
        updateNext(postCard)
        updateWorkTop(postCard)
        updateDownload(postCard)
        updateLike(postCard.is_favorite, postCard.favorites)
    }


    private fun updateExcellent(postCard: PostCard) {
        // Selected state and label are refreshed only while the button is visible, so a hidden
        // button keeps its last text.
        val isVisible = (BaseNewPicDetailActivity.getStatus(postCard) == 2)
        updateExcellentVisible(isVisible);
        if (isVisible) {
            updateExcellentStatus(postCard.isExcellent)
        }
    }

    private fun updateExcellentVisible(isVisible: Boolean) {
        excellentCl.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * The selected icon goes with the cancel label. Callers can use this alone to reflect a toggle
     * without a full update.
     */
    fun updateExcellentStatus(isExcellent: Boolean) {
        excellentIv.isSelected = isExcellent
        excellentTv.text = resources.getString(if (isExcellent) R.string.pic_detail_panel_cancel_excellent else R.string.pic_detail_panel_excellent)
    }

    private fun updateRemove(postCard: PostCard) {
        removeCl.visibility = if (BaseNewPicDetailActivity.getStatus(postCard) == 2) VISIBLE else GONE
    }

    private fun updateNext(postCard: PostCard) {
        nextCl.visibility = if (BaseNewPicDetailActivity.getStatus(postCard) != 2) VISIBLE else GONE
    }

    private fun updateDownload(postCard: PostCard) {
        // Both conditions must hold. A text-only post at status 0 still hides download, and its
        // count is left untouched.
        val isVisible = BaseNewPicDetailActivity.getStatus(postCard) == 0 && !postCard.isPostText;
        updateDownloadVisible(isVisible);
        if (isVisible) {
            updateDownloadCount(postCard.downloads)
        }
    }

    fun updateDownloadVisible(isVisible: Boolean) {
        downloadCl.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * Formatted through getOptCount, the same as the like count.
     */
    fun updateDownloadCount(downloadCount: Int) {
        downloadCountTv.text = getOptCount(downloadCount)
    }

    fun updateWorkTop(postCard: PostCard) {
        val isVisible = BaseNewPicDetailActivity.getStatus(postCard) == 1;
        updateWorkTopVisible(isVisible)
        if (isVisible) {
            updateWorkTopStatus(postCard.isWorkTop)
        }
    }

    fun updateWorkTopVisible(isVisible: Boolean) {
        workTopCl.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * Mirrors updateExcellentStatus: the selected icon goes with the cancel label.
     */
    fun updateWorkTopStatus(isWorkTop: Boolean) {
        workTopIv.isSelected = isWorkTop
        workTopTv.text = resources.getString(if (isWorkTop) R.string.pic_detail_panel_cancel_work_top else R.string.pic_detail_panel_work_top)
    }

    /**
     * Public, so a like toggle can update the icon and count without a full update.
     */
    fun updateLike(liked: Boolean, likeCount: Int) {
        likeIconIv.isSelected = liked
        likeCountTv.text = getOptCount(likeCount)
    }

    /**
     * The setter wires the listener only when the new value is non-null. The listener reads field
     * when tapped, so assigning null later leaves the listener in place but makes taps do nothing.
     * Assigning a new action takes effect without rewiring.
     */
    var inputClickAction: Action0? = null
        set(value) {
            field = value
            field?.run {
                inputTv.noDoubleClick {
                    field?.action()
                }
            }
        }

    /**
     * Follows the same pattern as inputClickAction, on the remove button.
     */
    var removeClickAction: Action0? = null
        set(value) {
            field = value
            field?.run {
                removeCl.noDoubleClick {
                    field?.action()
                }
            }
        }

    var excellentClickAction: Action0? = null
        set(value) {
            field = value
            field?.run {
                excellentCl.noDoubleClick {
                    field?.action()
                }
            }
        }

    /**
     * The same pattern applies here and to the setters below, each on its own button.
     */
    var nextClickAction: Action0? = null
    set(value) {
        field = value
        field?.run {
            nextCl.noDoubleClick {
                field?.action()
            }
        }
    }

    var workTopClickAction: Action0? = null
    set(value) {
        field = value
        field?.run {
            workTopCl.noDoubleClick {
                field?.action()
            }
        }
    }

    var downloadClickAction: Action0? = null
    set(value) {
        field = value
        field?.run {
            downloadCl.noDoubleClick {
                field?.action()
            }
        }
    }

    var likeAction: Action0? = null
    set(value) {
        field = value
        field?.run {
            likeCl.noDoubleClick {
                field?.action()
            }
        }
    }

    /**
     * Shared formatting for download and like counts, passing 2 and false to toCount.
     */
    private fun getOptCount(count: Int) : String {
        return count.toCount(2, false)
    }

}
