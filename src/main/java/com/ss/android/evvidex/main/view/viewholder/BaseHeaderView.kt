/*
 * An abstract RelativeLayout header that inflates widget_base_header into itself and reads a dark
 * flag from its styled attributes once, in the constructor. Subclasses implement init, which
 * stores pageLifecycle and feedCard and then calls the protected update helpers to fill in the
 * avatar, name, medal and title. Clicks are forwarded to nullable action fields that the owner
 * sets. Several helpers rewrite the RelativeLayout rules of topLayout: updateTitle picks
 * top-aligned or centered, and updateFollowVisibility picks left-of-follow or parent-right. The
 * isDark flag changes the name color and hides the medal.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.Verification
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.medal.model.UserWearMedalInfoModel
import com.ss.android.evvidex.medal.view.UserMedalTagView

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

abstract class BaseHeaderView : RelativeLayout{

    /**
     * Avatar and name clicks pass the stored feedCard to this action. A click does nothing if the
     * matching action is null.
     */
    var userClickAction : Action1<FeedCard>? = null
    var medalClickAction : Action0? = null
    var closeClickAction : Action0? = null
    var followClickAction : Action0? = null

    protected val rootView : RelativeLayout by bind(R.id.header_root)
    protected val avatarView : AvatarImageView by bind(R.id.header_avatar)
    protected val topLayout : LinearLayout by bind(R.id.header_top)
    protected val nameView : TextView by bind(R.id.header_name)
    protected val medalLayout : UserMedalTagView by bind(R.id.header_medal)
    protected val closeView : ImageView by bind(R.id.header_close)
    val followView : TextView by bind(R.id.header_follow)
    protected val titleView : TextView by bind(R.id.header_title)
    protected val ipLocationTv : TextView by bind(R.id.header_ip_location)


    /**
     * Passed to avatarView.updateItem, so init must set it before calling updateAvatar.
     */
    protected var pageLifecycle : PageLifecycle? = null
    protected var feedCard : FeedCard? = null

    protected var isDark = false

    private val followTip : View? by bind(R.id.base_header_my_follow_tip)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The layout is inflated before anything else, so the bound child views exist by the time any
     * update helper runs.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.widget_base_header, this)
        obtainAttributes(context, attrs)
    }

    private fun obtainAttributes(context: Context?, attrs: AttributeSet?) {
        context?.let {
            val typedArray = it.obtainStyledAttributes(attrs, R.styleable.BaseHeaderView)
            // Index 0 is the first attribute declared in the BaseHeaderView styleable. It defaults
            // to false when the attribute is absent or attrs is null.
            isDark = typedArray.getBoolean(0, false)
            typedArray.recycle()
        }
    }


    /**
     * Implementations are expected to assign pageLifecycle and feedCard first, because the click
     * handlers and updateAvatar read those fields.
     */
    abstract fun init(pageLifecycle: PageLifecycle, feedCard: FeedCard)

    protected open fun updateRoot(){
    }

    protected fun updateAvatar(iconUrl : String, verification : Int, verificationList: List<Verification>){
        avatarView.updateItem(pageLifecycle, iconUrl, verification, verificationList)
        // A new click handler is installed on every call. The null check happens at click time, so
        // a card stored later is still picked up.
        avatarView.noDoubleClick {
            if (feedCard != null){
                // feedCard is a mutable property, so Kotlin cannot smart-cast it after the null
                // check; that is why the explicit non-null assertion is used.
                userClickAction?.action(feedCard!!)
            }
        }
    }

    open fun updateName(name : String){
        nameView.text = name
        // Dark headers get white text and others get gray_22. updatePermissionState applies the
        // same rule when there is no permission.
        nameView.setTextColor(if (isDark) Color.WHITE else context.resources.getColor(R.color.gray_22))
        nameView.noDoubleClick {
            if (feedCard != null){
                userClickAction?.action(feedCard!!)
            }
        }
    }

    protected fun updateMedal(model: UserWearMedalInfoModel?){
         // Dark mode hides the medal even when a medal model is present.
         if ((model == null || model.wearMedalModel == null) || isDark){
            medalLayout.visibility = View.GONE
        } else {
           medalLayout.visibility = View.VISIBLE
             model.wearMedalModel!!.let {
                 medalLayout.update(it)
             }
             medalLayout.noDoubleClick {
                medalClickAction?.action()
             }
        }
    }

    protected fun updateTitle(verificationList: List<Verification>?){
        // The cast requires topLayout's parent to be a RelativeLayout, because this LayoutParams
        // resolves to RelativeLayout.LayoutParams.
        val params = topLayout.layoutParams as LayoutParams
        if (verificationList == null || verificationList.isEmpty()){
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            // Only the first verification's reason is shown, even when the list has several
            // entries.
            titleView.text = verificationList[0].verification_reason
        }
        // This also checks ipLocationTv, so updateIpLocation should run first. For example, with
        // an empty list and a hidden location, topLayout gets a margin of 0 and is centered
        // vertically. If either text is visible, it sits 4dp below the avatar's top edge.
        if (titleView.visible || ipLocationTv.visible) {
            params.topMargin = 4.getDp().toInt()
            params.addRule(ALIGN_TOP, R.id.header_avatar)
            params.removeRule(CENTER_VERTICAL)
        } else {
            params.topMargin = 0
            params.removeRule(ALIGN_TOP)
            params.addRule(CENTER_VERTICAL)
        }
        // The params are reassigned so that the changed rules and margin take effect.
        topLayout.layoutParams = params
    }

    fun updateFollow(isFollowing : Boolean){
        if (isFollowing){
            // The followed state drops the pill background and uses the sezhi_5 text color.
            followView.setTextColor(resources.getColor(R.color.sezhi_5))
            followView.background = null
            followView.text = resources.getString(R.string.tc_followed)
        } else {
            followView.setTextColor(Color.WHITE)
            followView.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
            followView.text = resources.getString(R.string.tc_follow)
        }
    }

    fun updateFollowTip(followTipVisible: Boolean) {
        // Showing the tip also hides the follow button. Hiding the tip does not bring the follow
        // button back.
        followTip?.visible = followTipVisible
        if(followTipVisible){
            updateFollowVisibility(false)
        }
    }

    /**
     * When follow is visible, topLayout ends at the follow button's left edge; when it is hidden,
     * topLayout stretches to the parent's right edge.
     */
    fun updateFollowVisibility(isVisible: Boolean){
        followView.visible = isVisible
        if (isVisible){
            val params = topLayout.layoutParams as LayoutParams
            params.removeRule(ALIGN_PARENT_RIGHT)
            params.addRule(LEFT_OF, R.id.header_follow)
        } else {
            val params = topLayout.layoutParams as LayoutParams
            params.removeRule(LEFT_OF)
            params.addRule(ALIGN_PARENT_RIGHT)
        }
        // The click handler is attached whether or not the view is shown.
        followView.noDoubleClick {
            followClickAction?.action()
        }
    }

    fun updateCloseVisibility(isVisible: Boolean){
        closeView.visible = isVisible
        closeView.noDoubleClick {
            closeClickAction?.action()
        }
    }

    fun updateIpLocation(location: String) {
        // An empty location hides the view, but the formatted text is still assigned.
        ipLocationTv.visible = location.isNotEmpty()
        val ipLocation = String.format(getResourceString(R.string.tc_ip_location), location)
        ipLocationTv.text = ipLocation
    }

    /**
     * 28dp converted to pixels, computed once on first use and reused afterwards.
     */
    private val narrowAvatarWidth by lazy { UiUtils.dip2Px(context, 28f).toInt() }
    /**
     * This forces the same centered layout as updateTitle's no-text branch, without checking
     * whether the IP location is visible.
     */
    fun hideTitleAndNarrowAvatar() {
        titleView.visible = false

        val layoutParams = avatarView.layoutParams
        layoutParams.width = narrowAvatarWidth
        layoutParams.height = narrowAvatarWidth
        avatarView.layoutParams = layoutParams

        val params = topLayout.layoutParams as LayoutParams
        params.topMargin = 0
        params.removeRule(ALIGN_TOP)
        params.addRule(CENTER_VERTICAL)
        topLayout.layoutParams = params
    }

    fun updatePermissionState(hasPermission : Boolean){
        if (hasPermission){
            // A fixed color replaces the dark or light default. Because updateName resets the
            // color, this must run after updateName to stick.
            nameView.setTextColor(Color.parseColor("#FF1866"))
        } else {
            nameView.setTextColor(if (isDark) Color.WHITE else context.resources.getColor(R.color.gray_22))
        }
    }
}
