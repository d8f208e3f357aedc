/*
 * Renders the author header of a feed card: avatar, name, medal, a reason or verification line,
 * and follow, dislike, remove, excellent, check-in and more-settings controls. The container sets
 * the model and page lifecycle first, then calls the set and update methods. Click listeners read
 * the stored model when tapped and pass it to the public callback fields, so the host decides what
 * each tap does. Visibility of the follow button depends on the stored model, the circle-feed
 * attribute and the order in which the follow and more-settings methods are called.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.Verification
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.detail.controller.BottomSelectDialogFragment
import com.ss.android.evvidex.medal.model.UserWearMedalInfoModel
import com.ss.android.evvidex.medal.view.UserMedalTagView
import platform.android.extension.bind
import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

open class BaseFeedItemHeaderView<T> : RelativeLayout {

    private val mUserLayout by bind<RelativeLayout>(R.id.user_layout)

    private val mSmallAvatar by bind<AvatarImageView>(R.id.avatar_small)

    private val llUpperGroup by bind<RelativeLayout>(R.id.user_upper_group)

    private val tvUserName by bind<TextView>(R.id.user_name)

    private val vUserMedal by bind<UserMedalTagView>(R.id.v_user_medal)

    private val tvPostTime by bind<TextView>(R.id.post_time)

    private val llfocusGroup by bind<LinearLayout>(R.id.feed_card_ll_focus_group)

    val cbBtnUserFollow by bind<CheckBox>(R.id.btn_user_follow)

    val ivBtnDislike by bind<ImageView>(R.id.btn_dislike)

    private val mUserVerifyView by bind<TextView>(R.id.feed_header_tv_user_verify)

    private val mCircleWorkExcellentTv by bind<TextView>(R.id.btn_user_work_excellent)

    private val mCircleWorkRemoveTv by bind<TextView>(R.id.btn_remove)

    /**
     * Not read or written by this class; only subclasses reach it.
     */
    protected val mCloseEntryView by bind<View>(R.id.feed_header_iv_close_entry)

    private val mFollowTip by bind<View>(R.id.feed_post_header_my_follow_tip)

    private val mDaKaTv by bind<TextView>(R.id.feed_post_header_daka)

    private val mMoreSettingImg by bind<ImageView>(R.id.feed_post_header_more_setting)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attribute index 0 is the circle-feed flag and index 1 is the dark flag; both default to
        // false when the view is built from code. The field initializers further down run before
        // this constructor body, so these values are not reset to false.
        val array = context.obtainStyledAttributes(attrs, R.styleable.BaseFeedItemHeaderView)
        isCircleFeed = array.getBoolean(0, false)
        isDark = array.getBoolean(1, false)
        array.recycle()

        // The layout is inflated before any bound child is touched, so the avatar and text views
        // below already exist in the tree.
        LayoutInflater.from(context).inflate(if(isDark)R.layout.widget_feed_post_item_head_dark else R.layout.widget_feed_post_item_head, this)
        val layoutParams = mSmallAvatar.layoutParams
        // The avatar is forced to a 36dp square whatever size the layout gives it.
        layoutParams.height = UiUtils.dip2Px(context, 36f).toInt()
        layoutParams.width = layoutParams.height

        tvPostTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        mUserVerifyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
    }

    private var isCircleFeed = false
    private var isDark = false

    /**
     * Called by both the name and the avatar taps, with the current model and an empty string.
     */
    var userClickAction: Action2<T, String>? = null
    var disLikeClickAction: Action0? = null
    var followClickAction: Action0? = null
    var medalClickAction: Action0? = null
    var ownerRemoveClickAction: Action1<T>? = null
    /**
     * The handler also gets this view, so it can call updateOwnerWorkExcellent once the change
     * succeeds.
     */
    var ownerWorkExcellentClickAction: Action2<T, BaseFeedItemHeaderView<T>>? = null
    /**
     * The handler gets the requested new check-in state, the user id and the check-in view.
     */
    var dakaChangeClickAction: Action3<Boolean, String, View>? = null

    fun bindView(containerView: FrameLayout) {
        // On an empty container, getChildAt returns null, which passes the type check, so the
        // header is added. If any header view is already first, this instance is not inserted.
        val view = containerView.getChildAt(0)
        if (view !is BaseFeedItemHeaderView<*>) {
            containerView.removeAllViews()
            containerView.addView(this)
        }
    }

    /**
     * Set through setModel and read when a tap happens and inside setUserFollowView. setModel must
     * be called before setUserFollowView, or the circle-feed rules see an old model or null.
     */
    private var mModel: T? = null
    private var mPageLifecycle: PageLifecycle? = null

    fun setPageLifecycle(pageLifecycle: PageLifecycle?) {
        mPageLifecycle = pageLifecycle
    }

    fun setModel(pModel: T) {
        mModel = pModel
    }

    fun setUserNameView(userName: String) {
        tvUserName.setText(userName)
        val layoutParams = tvUserName.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        tvUserName.layoutParams = layoutParams
        tvUserName.setOnClickListener {
            if (mModel != null) {
                // A tap before setModel does nothing.
                userClickAction?.action(mModel!!,"")
            }
        }
    }

    fun setSmallAvatarView(icon: String, verifications: Int, verificationList: List<Verification>) {
        // The lifecycle is read at call time, so setPageLifecycle has to come first.
        mSmallAvatar.updateItem(mPageLifecycle, icon, verifications, verificationList)
        mSmallAvatar.setOnClickListener {
            if (mModel != null) {
                userClickAction?.action(mModel!!,"")
            }
        }
    }

    fun setLeftMargin(margin: Int) {
        val mSmallAvatarLp = mSmallAvatar.layoutParams
        // Does nothing when the avatar's parent gives plain LayoutParams.
        if (mSmallAvatarLp is ViewGroup.MarginLayoutParams) {
            mSmallAvatarLp.leftMargin = margin
            mSmallAvatar.layoutParams = mSmallAvatarLp
        }
    }

    fun setRightMargin(margin: Int) {
        val mSmallAvatarLp = mSmallAvatar.layoutParams
        if (mSmallAvatarLp is ViewGroup.MarginLayoutParams) {
            // The margin goes to the end of the focus group, not to the avatar. The avatar's
            // params only act as the guard.
            val llfocusGroupLp = llfocusGroup.layoutParams as MarginLayoutParams
            llfocusGroupLp.marginEnd = margin
            llfocusGroup.layoutParams = llfocusGroupLp
        }
    }

    fun setUserMedalView(userMedal: UserWearMedalInfoModel?) {
        // Null medal info counts as zero medals. For example, a count of 3 with a worn medal shows
        // the tag, while a count of 0 or a missing worn medal hides it and returns before any
        // click listener is attached.
        if ((userMedal?.obtainedMedalCount ?:0) <= 0 || userMedal?.wearMedalModel == null) {
            vUserMedal.setVisibility(View.GONE)
            return
        }
        userMedal.wearMedalModel?.let {
            vUserMedal.setVisibility(View.VISIBLE)
            vUserMedal.update(it)
        }
        vUserMedal.setOnClickListener {
            medalClickAction?.action()
        }
    }

    fun setReasonTextView(showVerificationTitle: Boolean, verificationList: List<Verification>, typeText:String="") {
        // A non-empty type text takes the time slot and leaves the verification view as it was.
        // Only an empty text hides the time line and lets the first verification reason show.
        if (!TextUtils.isEmpty(typeText)) {
            tvPostTime.setVisibility(VISIBLE)
            tvPostTime.setText(typeText)
        } else {
            tvPostTime.setText("")
            tvPostTime.setVisibility(GONE)

            if (showVerificationTitle && !verificationList.isEmpty()) {
                mUserVerifyView.text = verificationList[0].verification_reason
                mUserVerifyView.setVisible(true)
            } else {
                mUserVerifyView.setVisible(false)
            }
        }
    }

    fun setUserFollowView(
        userId: String,
        isFollowing: Boolean,
        isFollower: Boolean,
        needHide: Boolean
    ) {
        cbBtnUserFollow.isChecked = isFollowing

        updateUserFollow(isFollowing, isFollower)
        // The checks run in order: the signed-in user's own id, then needHide, then the
        // circle-feed rules. On a circle feed, a PostCard shows the button for text posts or
        // non-owners, a VideoCard only for beat videos, and any other model always. For example,
        // an owner's non-text post hides it.
        cbBtnUserFollow.visibility = when {
            AccountManager.userId == userId -> GONE
            needHide -> GONE
            isCircleFeed -> {
                if (mModel is PostCard) {
                    val postCard = mModel as PostCard?
                    if (postCard?.isPostText == true || postCard?.isOwner != true) {
                        VISIBLE
                    } else {
                        GONE
                    }
                } else if (mModel is VideoCard) {
                    val videoCard = mModel as VideoCard?
                    if (videoCard?.isBeatVideo() == true) {
                        VISIBLE
                    } else {
                        GONE
                    }
                } else {
                    VISIBLE
                }
            }
            else -> {
                VISIBLE
            }
        }

        // An already followed author shows the follow tip instead of the button
        mFollowTip?.setVisible(false)
        // Only a button that survived the rules above can be replaced by the tip. This needs both
        // following flags true and the author not being the current user.
        if (cbBtnUserFollow.getVisible()) {
            if (mModel is PostCard) {
                val postCard = mModel as PostCard?
                postCard?.let {
                    val siteEntity = it.site
                    siteEntity?.let {
                        if (it.is_following && it.isAbFollowing && !it.isUserSelf) {
                            cbBtnUserFollow.setVisible(false)
                            mFollowTip?.setVisible(true)
                        }
                    }
                }
            } else if (mModel is VideoCard) {
                val videoCard = mModel as VideoCard?
                videoCard?.let {
                    val userModel = it.author
                    userModel?.let {
                        if (it.isFollowing && it.isAbFollowing && !it.isUserSelf) {
                            cbBtnUserFollow.setVisible(false)
                            mFollowTip?.setVisible(true)
                        }
                    }
                }
            }
        }

        // The listener is set even when the button is hidden.
        cbBtnUserFollow.setOnClickListener { followClickAction?.action() }
    }

    fun setOwnerWorkExcellentView(visible: Boolean, isExcellent: Boolean) {
        if (visible) {
            mCircleWorkExcellentTv.visibility = VISIBLE
            updateOwnerWorkExcellent(isExcellent)
            mCircleWorkExcellentTv.setOnClickListener {
                if (mModel != null) {
                    ownerWorkExcellentClickAction?.action(mModel!!, this@BaseFeedItemHeaderView)
                }
            }
        } else {
            mCircleWorkExcellentTv.visibility = GONE
        }
    }

    fun setOwnerWorkRemoveView(visible: Boolean) {
        if (visible) {
            mCircleWorkRemoveTv.visibility = VISIBLE
            mCircleWorkRemoveTv.setOnClickListener {
                if (mModel != null) {
                    ownerRemoveClickAction?.action(mModel!!)
                }
            }
        } else {
            mCircleWorkRemoveTv.visibility = GONE
        }
    }

    fun setDislikeViewVisible(visible: Boolean) {
        ivBtnDislike.setVisible(visible)
        if (visible) {
            ivBtnDislike.setOnClickListener {
                disLikeClickAction?.action()
            }
        }
    }

    fun updateUserFollow(isFollowing: Boolean, isFollower: Boolean = false) {
        cbBtnUserFollow.isChecked = isFollowing
        // The CheckBox text comes from Utils from both flags. The checked state alone does not set
        // the label.
        cbBtnUserFollow.text = Utils.getFollowText(isFollowing, isFollower)
        val lp = cbBtnUserFollow.layoutParams
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        cbBtnUserFollow.layoutParams = lp
        // Wrap-content height with 12dp/4dp padding. updateFollowStyleAndVisible later overrides
        // this with a fixed 24dp height and no vertical padding.
        cbBtnUserFollow.setPadding(12.dp.toInt(), 4.dp.toInt(), 12.dp.toInt(), 4.dp.toInt())
        // The float overload uses sp units.
        cbBtnUserFollow.setTextSize(12f)

        if (isFollowing) {
            // The followed state drops the background. The other state goes back to white text on
            // the rounded drawable.
            cbBtnUserFollow.setTextColor(resources.getColor(R.color.sezhi_5))
            cbBtnUserFollow.background = null
        } else {
            cbBtnUserFollow.setTextColor(Color.WHITE)
            cbBtnUserFollow.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
        }
    }

    fun updateOwnerWorkExcellent(isExcellent: Boolean) {
        // The selected state lets the view's state-based drawables follow the excellent flag.
        mCircleWorkExcellentTv.isSelected = isExcellent
        mCircleWorkExcellentTv.text = resources.getString(if (isExcellent) R.string.already_work_excellent else R.string.not_yet_work_excellent)
    }

    fun updateDakaStatus(visible: Boolean, clickable: Boolean, isDaka: Boolean, userId: String) {
        mDaKaTv?.setVisible(visible)
        mDaKaTv?.isSelected = isDaka
        // The clickable flag is captured here and checked on each tap, so a disabled badge stays
        // visible but sends nothing.
        mDaKaTv?.noDoubleClick(rx.functions.Action1<Void> {
            if (clickable) {
                // It sends the inverse of the current selected state as the requested state. The
                // selected state is not flipped here; only a later call with a new isDaka changes
                // it.
                dakaChangeClickAction?.action(!mDaKaTv!!.isSelected, userId, mDaKaTv)
            }
        })
    }

    fun updateMoreSettingVisible(visible: Boolean, isSelf: Boolean, isFollowing: Boolean) {
        // The remove and follow buttons are hidden even when visible is false. The dialog takes
        // over their actions.
        mCircleWorkRemoveTv?.setVisible(false)
        cbBtnUserFollow?.setVisible(false)
        mMoreSettingImg?.setVisible(visible)
        mMoreSettingImg?.noDoubleClick(rx.functions.Action1<Void> {
            // Without a lifecycle that resolves to an activity, the tap shows nothing.
            mPageLifecycle?.toActivity()?.let { activity ->
                BottomSelectDialogFragment.Builder()
                    .apply {
                        // Own content gets one remove option. For others, the first option's label
                        // is chosen from the follow button's checked state at tap time, and remove
                        // moves to the second slot.
                        if (isSelf) {
                            setFirstBtnContent("从圈子移除此内容", Action0 { if (mModel != null) ownerRemoveClickAction?.action(mModel!!) })
                        } else {
                            setFirstBtnContent(if (cbBtnUserFollow.isChecked) "取消关注" else "关注作者", Action0 { followClickAction?.action() })
                            setSecondBtnContent("从圈子移除此内容", Action0 { if (mModel != null) ownerRemoveClickAction?.action(mModel!!) })
                        }
                    }
                    .build().apply {
                        activity.dialogFactory.showBottomSelectDialog(this)
                    }
            }
        })
    }

    fun updateFollowStyleAndVisible(isVisible: Boolean) {
        // The follow button stays hidden while the more-settings icon is showing, so this must run
        // after updateMoreSettingVisible to take effect. The compact style is still applied when
        // the icon suppresses the button.
        cbBtnUserFollow.setVisible(isVisible && !mMoreSettingImg.getVisible())
        if (isVisible) {
            val lp = cbBtnUserFollow.layoutParams
            lp.height = 24.dp.toInt()
            cbBtnUserFollow.layoutParams = lp
            cbBtnUserFollow.setPadding(12.dp.toInt(), 0, 12.dp.toInt(), 0)
            cbBtnUserFollow.setTextSize(12f)
        }
    }

    fun updateUserNameWidth() {

    }

}
