/*
 * Shows the header of a feed item: the user's avatar and name, a post-type text or a verification
 * title, a follow checkbox and a dislike button. The owner assigns the callback properties and
 * calls setPageLifecycle before setInitUpdateView, because the avatar update reads the lateinit
 * lifecycle. Taps on the name or avatar call userClickAction. A follow tap relabels the checkbox
 * through updateFollowState and then calls followClickAction, and a dislike tap calls
 * disLikeClickAction.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView

import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action2

class FeedHeaderView(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : FrameLayout(context, attrs, defStyleAttr) {

    var userClickAction: Action2<UserModel, String>? = null
    var disLikeClickAction : Action0? = null
    var followClickAction : Action0? = null
    /**
     * Reading this before setPageLifecycle throws UninitializedPropertyAccessException, which
     * happens if setInitUpdateView gets a non-null user first.
     */
    private lateinit var pageLifecycle: PageLifecycle

    init {
        // Inflates into this FrameLayout at construction, so the child views the bound properties
        // look up are present once any method runs.
        LayoutInflater.from(context).inflate(R.layout.widget_feed_post_item_head, this)
    }

    private val mSmallAvatar: AvatarImageView by bind(R.id.avatar_small)
    private val tvUserName: TextView by bind(R.id.user_name)
    private val tvPostTime: TextView by bind(R.id.post_time)
    //关注按钮
    private val cbBtnUserFollow: CheckBox by bind(R.id.btn_user_follow)
    private val ivBtnDislike: ImageView by bind(R.id.btn_dislike)
    //认证文本
    private val mUserVerifyView: TextView by bind(R.id.feed_header_tv_user_verify)

    fun setPageLifecycle(pageLifecycle: PageLifecycle) {
        this.pageLifecycle = pageLifecycle
    }

    /**
     * A null user leaves every view as it was. A non-empty typeText is shown in the time view and
     * leaves the verification view untouched. An empty typeText hides the time view and shows the
     * verification reason only when showVerificationTitle() is true.
     */
    fun setInitUpdateView(userModel: UserModel?, typeText: String = "") {
        userModel?.let {
            tvUserName.text = it.name
            tvUserName.setOnClickListener {
                userClickAction?.action(userModel, "")
            }

            mSmallAvatar.updateItem(pageLifecycle, it.icon, it.verifications, it.verificationList)
            mSmallAvatar.setOnClickListener {
                userClickAction?.action(userModel, "")
            }

            if (!TextUtils.isEmpty(typeText)) {
                tvPostTime.visibility = View.VISIBLE
                tvPostTime.text = typeText
            } else {
                tvPostTime.text = ""
                tvPostTime.visibility = View.GONE
                if (userModel.showVerificationTitle()) {
                    // Only the first verification entry's reason is displayed.
                    mUserVerifyView.text = userModel.verificationList[0].verification_reason
                    mUserVerifyView.setVisible(true)
                } else {
                    mUserVerifyView.setVisible(false)
                }
            }

            cbBtnUserFollow.isChecked = it.isFollowing
            updateFollowState(it.isFollowing, it.isFollower)
            // Users already followed get no follow button.
            cbBtnUserFollow.visibility = if (it.isFollowing) View.GONE else View.VISIBLE
            cbBtnUserFollow.setOnClickListener {
                // The new state comes from the model, not the checkbox. With isFollowing false,
                // every tap relabels as following until the model changes.
                val isFollow = !userModel.isFollowing
                updateFollowState(isFollow, userModel.isFollower)
                followClickAction?.action()
            }

            ivBtnDislike.visibility = View.VISIBLE
            ivBtnDislike.setOnClickListener {
                disLikeClickAction?.action()
            }
        }
    }

    /**
     * The checked state and the label are both derived from the two flags; Utils.getFollowText
     * supplies the label.
     */
    fun updateFollowState(isFollowing: Boolean, isFollower: Boolean) {
        cbBtnUserFollow.isChecked = isFollowing
        cbBtnUserFollow.text = Utils.getFollowText(isFollowing, isFollower)
    }

    /**
     * Both secondary constructors pass a null attrs (this one only) and a default style of 0 to
     * the primary constructor.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
}
