/*
 * Abstract header view for circle items of type T, showing an avatar, name, owner tag, title,
 * follow button and manager button. Subclasses implement update and fill each part through the
 * protected helpers. setAction sends clicks on the whole header, the follow button and the manager
 * button to the matching Action1 callback, each given the same item. updateName applies its width
 * limit on the next pre-draw, once layout has sized the top row. updateTitleVisibility moves the
 * top row between centered and avatar-aligned positions.
 */
package com.ss.android.evvidex.circle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.model.bean.Verification
import com.ss.android.evvidex.common.view.AvatarImageView

import platform.android.extension.bind
import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

abstract class BaseCircleHeaderView<T>(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    protected val rootV by bind<RelativeLayout>(R.id.header_root)

    protected val avatarAiv by bind<AvatarImageView>(R.id.header_avatar)

    protected val topLl by bind<LinearLayout>(R.id.header_top)

    protected val nameTv by bind<TextView>(R.id.header_name)

    protected val ownerTagTv by bind<TextView>(R.id.header_owner_tag)

    protected val titleTv by bind<TextView>(R.id.header_title)

    protected val followTv by bind<TextView>(R.id.header_follow)

    // 圈子按钮状态组件
    protected val ivManagerControllerBtn by bind<ImageView>(R.id.iv_control_circle_manager_btn)

    /**
     * Callbacks stay null until a caller sets them; a null callback makes the matching click do
     * nothing.
     */
    var userClickAction: Action1<T>? = null
    var followClickAction: Action1<T>? = null
    var circleOwnerManageAction: Action1<T>? = null


    /**
     * Subclasses fill the header from item; the two flags say whether the logged-in user is the
     * super owner and whether the item's subject is an owner.
     */
    abstract fun update(pageLifecycle: PageLifecycle, item: T, isLoginInUserSuperOwner: Boolean, isOwner: Boolean)

    protected open fun updateRoot() {

    }
    /**
     * The null checks cover a nullable T, so a null item never reaches a callback; the first
     * listener is on the header itself.
     */
    protected fun setAction(item: T) {
        noDoubleClick {
            if (item != null) userClickAction?.action(item)
        }
        followTv.noDoubleClick {
            if (item != null) followClickAction?.action(item)
        }
        ivManagerControllerBtn.noDoubleClick {
            if (item != null) circleOwnerManageAction?.action(item)
        }
    }

    protected fun updateAvatar(pageLifecycle: PageLifecycle, iconUrl: String, verification: Int, verificationList: List<Verification>) {
        avatarAiv.updateItem(pageLifecycle, iconUrl, verification, verificationList)
    }

    /**
     * With neither flag set the tag is hidden and its old text is left as is. The manager button
     * shows only when the logged-in user is the super owner and this row's subject is not.
     */
    protected fun updateOwnerTag(isLoginUserSuperOwner: Boolean, isSuperOwner: Boolean, isOwner: Boolean) {
        ownerTagTv.setVisible(isSuperOwner || isOwner)
        if (isSuperOwner) {
            ownerTagTv.text = "圈主"
        } else if (isOwner) {
            ownerTagTv.text = "管理员"
        }
        ivManagerControllerBtn.setVisible(isLoginUserSuperOwner && !isSuperOwner)
    }

    protected fun updateName(name: String) {
        nameTv.text = name
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Runs after layout, so topLl.width is real; 46dp is held back when the tag shows,
                // e.g. a 300px row at density 1 leaves 254px for the name.
                val maxWidth = topLl.width.toFloat() - (if (ownerTagTv.getVisible()) (40.dp + 6.dp.toFloat()) else 0F)
                nameTv.maxWidth = maxWidth.toInt()

                // Removing itself makes this a one-shot listener; each updateName call adds a new
                // one.
                viewTreeObserver.removeOnPreDrawListener(this)
                return true

            }

        })
    }

    protected fun updateTitleVisibility(isVisible: Boolean) {
        val topLlParam = topLl.layoutParams as RelativeLayout.LayoutParams
        // Hidden title: the top row is centered vertically with no margin. Shown title: the top
        // row aligns to the avatar's top with a 4dp margin.
        if (!isVisible) {
            titleTv.visibility = GONE
            topLlParam.topMargin = 0
            topLlParam.removeRule(RelativeLayout.ALIGN_TOP)
            topLlParam.addRule(RelativeLayout.CENTER_VERTICAL)
        } else {
            titleTv.visibility = View.VISIBLE
            topLlParam.topMargin = 4.dp.toInt()
            topLlParam.addRule(RelativeLayout.ALIGN_TOP, R.id.header_avatar)
            topLlParam.removeRule(RelativeLayout.CENTER_VERTICAL)
        }
        // Setting the params back makes the changed rules take effect in the next layout.
        topLl.layoutParams = topLlParam
    }

    protected fun updateTitleContent(content: String) {
        titleTv.text = content
    }


    fun updateFollowVisibility(isVisible: Boolean) {
        // INVISIBLE keeps the button's space, so the rest of the layout does not shift.
        followTv.visibility = if (isVisible) VISIBLE else INVISIBLE
    }

    fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        // The background depends only on isFollowing: grey when following, pink when not. The text
        // covers all four following and follower combinations.
        if (isFollowing && isFollower) {
            followTv.setBackgroundResource(R.drawable.bg_c6c6c6_corner_13dp)
            followTv.setText(R.string.circle_following_and_followed)
        } else if (isFollowing && !isFollower) {
            followTv.setBackgroundResource(R.drawable.bg_c6c6c6_corner_13dp)
            followTv.setText(R.string.circle_following_and_unfollowed)
        }else if (!isFollowing && isFollower) {
            followTv.setBackgroundResource(R.drawable.bg_fd2866_corner_13dp)
            followTv.setText(R.string.circle_unfollowing_and_followed)
        } else {
            followTv.setBackgroundResource(R.drawable.bg_fd2866_corner_13dp)
            followTv.setText(R.string.circle_unfollowing_and_unfollowed)
        }
    }
}
