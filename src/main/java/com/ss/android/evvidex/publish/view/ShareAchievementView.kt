/*
 * Builds a card that shows a work's image and title, an achievement line with a highlighted count
 * and the signed-in user's name, and passes cancel and share taps to callers through action
 * callbacks. The constructor inflates the layout and binds the views before it wires the
 * listeners, so every lateinit view field is set before anything reads it. updateWorkPiece and
 * updateAchievement fill the card. The image load keeps its state in isLoading and
 * isLoadingSuccess. The URL kept in the image's tag lets a tap on the image retry a failed load,
 * using the lifecycle owner remembered in mFragment.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.glide.GlideApp
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.glide.RoundedCornersTransformation
import com.ss.android.evvidex.common.view.SquareImageView

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

class ShareAchievementView : FrameLayout {
    /**
     * Codes passed to shareAction to tell which share button was tapped.
     */
    companion object {
        const val SHARE_WEBCHAT = 1
        const val SHARE_TIMELINE = 2
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_share_achievement_view, this)
        assignViews()
        initViews()
    }

    private fun assignViews() {
        cancelImageView = findViewByIdCompat(R.id.imageview_cancel_achievement) as ImageView
        workpieceImageView = findViewByIdCompat(R.id.imageview_achievement) as SquareImageView
        workpieceNameTextView = findViewByIdCompat(R.id.textview_product_title) as TextView
        achievementContentTextView = findViewById(R.id.textview_achievement_content)
        wechatImageView = findViewByIdCompat(R.id.imageview_wechat_share) as ImageView
        timelineImageView = findViewByIdCompat(R.id.imageview_timeline_share) as ImageView
        userNameTextView = findViewByIdCompat(R.id.textview_user_name) as TextView
        iconImageView = findViewByIdCompat(R.id.iamgeview_icon) as ImageView
        picLoadingView = findViewByIdCompat(R.id.pic_loading) as RelativeLayout
        errorImageView = findViewByIdCompat(R.id.iamgeview_achievement_error) as ImageView
    }

    private fun initViews() {
        cancelImageView.setOnClickListener {
            cancelClickAction?.action()
        }
        wechatImageView.setOnClickListener {
            shareAction?.action(SHARE_WEBCHAT)
        }
        timelineImageView.setOnClickListener {
            shareAction?.action(SHARE_TIMELINE)
        }
        // A tap retries the load with the URL saved as the tag. While a load is running, or after
        // one has succeeded, updateWorkPieceImage returns at once, so in effect only a failed
        // image reacts to the tap.
        workpieceImageView.setOnClickListener {
            val tag = it.tag
            if(tag is String) {
                updateWorkPieceImage(mFragment, tag)
            }
        }

        // With no user name, the name text keeps its layout value and the icon is shown instead.
        // Otherwise the name is shown after a BY. prefix.
        val userName = AccountManager.instance().userName
        if (TextUtils.isEmpty(userName)) {
            iconImageView.visibility = View.VISIBLE
        } else {
            userNameTextView.text = "BY." + userName
        }

    }
    /**
     * Lifecycle owner kept from the last call that passed one. It is reused by taps on the image,
     * which pass null.
     */
    var mFragment: BaseDialogFragment? = null
    /**
     * Starts the image load and sets the title. An empty name hides the title. A name that already
     * contains the 《 bracket is used as it is, and any other name is wrapped in 《》. When isNew is
     * false, a fixed prefix is put in front.
     */
    fun updateWorkPiece(fragment: BaseDialogFragment, url: String, name: String, isNew:Boolean) {
        updateWorkPieceImage(fragment, url)
        if (TextUtils.isEmpty(name)) {
            workpieceNameTextView.visibility = View.GONE
        } else {
            if(name.contains("《")) {
                workpieceNameTextView.text = if(isNew) String.format("%s", name) else String.format("代表作%s", name)
            } else {
                workpieceNameTextView.text = if(isNew) String.format("《%s》", name) else String.format("代表作《%s》", name)
            }
        }
    }
    /**
     * Guard flags for the image load: a new load starts only when neither flag is set. Success
     * sets isLoadingSuccess and nothing here clears it, so after one success all later calls
     * return early.
     */
    var isLoading:Boolean = false
    var isLoadingSuccess:Boolean = false
    /**
     * Runs when the image arrives.
     */
    var loadingSuccessAction: Action0? = null
    private fun updateWorkPieceImage(fragment: BaseDialogFragment?, url: String) {
        if(fragment != null) {
            mFragment = fragment
        }
        if(isLoading || isLoadingSuccess) {
            return
        }
        isLoading = true
        val context = context
        // Only the top corners are rounded, using the achievement_radius dimension, and the
        // rounding is applied after CenterCrop.
        var radius = context.resources.getDimension(R.dimen.achievement_radius)
        val transformation = RoundedCornersTransformation(radius.toInt(), 0, RoundedCornersTransformation.CornerType.TOP)

        val listener = object :RequestListener<Drawable>{
            // Returning false lets Glide put the drawable into the target as usual.
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                picLoadingView.visibility = View.GONE
                isLoading = false
                isLoadingSuccess = true
                errorImageView.visibility = View.GONE
                loadingSuccessAction?.action()
                return false
            }

            // Returning true tells Glide the failure is handled, so Glide does not apply its own
            // error handling to the target. The view shows its error image instead and clears
            // isLoading, so a tap can retry.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                picLoadingView.visibility = View.GONE
                LogcatUtils.e(model.toString() + " error")
                isLoading = false
                errorImageView.visibility = View.VISIBLE
                return true
            }

        }

        picLoadingView.visibility = View.VISIBLE
        errorImageView.visibility = View.GONE

        // Picks the request manager: the passed fragment's lifecycle first, then the remembered
        // mFragment, and plain GlideApp.with(context) only when neither exists.
        var requests: GlideRequests?
        if(fragment != null) {
            requests = ImageLoaderUtils.genGlideRequests(fragment as PageLifecycle, context)
        } else {
            requests = if (mFragment != null) ImageLoaderUtils.genGlideRequests(mFragment!! as PageLifecycle, context) else GlideApp.with(context)
        }

        requests
                ?.load(url)
                ?.transforms(CenterCrop(), transformation)
                ?.listener(listener)
                ?.into(workpieceImageView)
        // The URL is stored as the tag so the click listener can retry with it.
        workpieceImageView.setTag(url)
    }

    /**
     * Builds the achievement text from a format string that holds the count, then enlarges and
     * colors the count inside that text.
     */
    fun updateAchievement(count: Int, isNew:Boolean) {
        // Counts above 99999 are capped, so 123456 is shown as 99999+.
        var countString = if (count > 99999) "99999+" else count.toString()
        val achievement: String = if(isNew) String.format(resources.getString(R.string.share_achievement), countString) else String.format(resources.getString(R.string.share_total_achievement), countString)

        var highColorString = if(isNew) "超过" else "获得了"

        val styledText = SpannableStringBuilder(achievement)
        // indexOf gives -1 when the keyword is missing, so the start becomes the keyword length
        // minus 1. For a two-character keyword found at index 5, the count runs from 7 up to 7
        // plus the count's length.
        var indexHighBeginStart = achievement.indexOf(highColorString) + highColorString.length

        // Enlarge and color the count that follows the keyword
        if(indexHighBeginStart > highColorString.length) {
            // The test above skips styling when the keyword is missing or sits at index 0, because
            // both cases give a start no greater than the keyword length.
            val indexHighEndStart = indexHighBeginStart + countString.length
            styledText.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.font_28)) , indexHighBeginStart, indexHighEndStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            styledText.setSpan(ForegroundColorSpan(resources.getColor(R.color.theme_1)), indexHighBeginStart, indexHighEndStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        achievementContentTextView.text = styledText
        // A null typeface makes the text fall back to the default typeface.
        achievementContentTextView.typeface = null
    }

    var cancelClickAction:Action0? = null
    /**
     * Receives SHARE_WEBCHAT or SHARE_TIMELINE.
     */
    var shareAction:Action1<Int>? = null

    private lateinit var cancelImageView: ImageView
    private lateinit var workpieceImageView:SquareImageView
    private lateinit var workpieceNameTextView:TextView
    private lateinit var achievementContentTextView:TextView
    private lateinit var wechatImageView:ImageView
    private lateinit var timelineImageView:ImageView
    private lateinit var userNameTextView:TextView
    private lateinit var iconImageView:ImageView

    private lateinit var picLoadingView: RelativeLayout
    private lateinit var errorImageView:ImageView
}
