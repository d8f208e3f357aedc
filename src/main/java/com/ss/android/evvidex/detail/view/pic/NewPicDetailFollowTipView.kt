/*
 * Builds, in code, a rounded bar holding an author avatar and a follow label, meant as a tip over
 * the picture detail page. reset fills the avatar from postCard.site and the label from
 * postCard.isFollowing. updateAvatar and updateFollow can also be called on their own when only
 * one of them changes. A tap anywhere on the bar runs followClickAction.
 */
package com.ss.android.evvidex.detail.view.pic

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.view.AvatarImageView

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action0

class NewPicDetailFollowTipView constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {
    private val avatarIv: AvatarImageView
    private val followTv: TextView
    var followClickAction: Action0? = null
        set(value) {
            field = value
            // Each assignment installs a click handler on the whole bar, not just the label. The
            // handler reads the field at tap time, so it runs whichever action is current.
            this.noDoubleClick {
                field?.action()
            }
        }

    init {
        avatarIv = AvatarImageView(getContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                30.dp.toInt(), 30.dp.toInt()
            ).apply {
                setMargins(12.dp.toInt(), 0, 12.dp.toInt(), 0)
                gravity = Gravity.CENTER_VERTICAL
            }
            ivAvatar.setBorderWidth(1)
            setBorderColor(R.color.white)
        }
        followTv = TextView(getContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, 0, 12.dp.toInt(), 0)
                gravity = Gravity.CENTER_VERTICAL
            }
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setText(R.string.pic_detail_tip_follow)
            // The padding around the label plus the colored background form the pill-shaped follow
            // button.
            setPadding(12.dp.toInt(), 8.dp.toInt(), 12.dp.toInt(), 8.dp.toInt())
            setBackgroundResource(R.drawable.bg_fd2866_corner_39dp)
            includeFontPadding = false
        }
        setBackgroundResource(R.drawable.bg_181818_corner_40dp)

        addView(avatarIv)
        addView(followTv)
    }

    /**
     * Both secondary constructors delegate to the primary one, so init builds the children however
     * the view is created.
     */
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun reset(pageLifecycle: PageLifecycle, postCard: PostCard) {
        updateAvatar(pageLifecycle, postCard)
        updateFollow(postCard.isFollowing)
    }

    fun updateAvatar(pageLifecycle: PageLifecycle, postCard: PostCard) {
        // When site is null the avatar is left as it was, which may still show an earlier post's
        // author.
        postCard.site?.let {
            avatarIv.updateItem(pageLifecycle, it.icon, it.verifications, it.verification_list)
        }
    }

    fun updateFollow(isFollowing: Boolean) {
        // Both branches set the text and the background, so the label stays correct however often
        // the state flips. The followed state shows plain text with no button background.
        if (isFollowing) {
            followTv.setText(R.string.pic_detail_tip_followed)
            followTv.background = null
        } else {
            followTv.setText(R.string.pic_detail_tip_follow)
            followTv.setBackgroundResource(R.drawable.bg_fd2866_corner_39dp)
        }
    }
}
