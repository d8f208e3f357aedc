/*
 * Builds a header whose children are created in code and placed by one of three ConstraintSet
 * layouts. The circle layout shows an avatar, a follow button, participants and an event strip;
 * the tag layout shows only name and post count; the equipment layout shows name, description and
 * post count over a blurred cover. The caller hosts the view in a RelativeLayout and calls one of
 * the two update overloads. Each overload stores the PageLifecycle, swaps cSet and layoutStyle,
 * fixes the header height, applies the set and then fills the children through the updateX
 * helpers, which read layoutStyle. Click callbacks are looked up in bgClickAction and
 * followClickAction only when a click happens, and updateOpacity fades the foreground children.
 */
package com.ss.android.evvidex.circle.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.nineoldandroids.view.ViewHelper
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.adapter.TagListHeaderEventAdapter
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.CircularImageView
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.feed.view.PhotoUploadStateView
import com.ss.android.evvidex.setting.controller.UserPagerActivity
import com.ss.android.evvidex.topic.model.EquipmentInfoModel
import com.ss.android.evvidex.topic.model.TagInfoModel

import jp.wasabeef.glide.transformations.BlurTransformation

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0

import rx.functions.Action1

/**
 * Starts in the circle layout: init builds every child, adds them, and applies
 * CircleConstraintSet, which matches the default layoutStyle.
 */
class TagListHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Side length of each participant avatar, 21dp in pixels; it is also the width counted per
     * avatar in showParticipantAvatars.
     */
    private val imageSize: Int = 21.getDp().toInt()
    /**
     * Negative margin of -6dp that makes neighbouring participant avatars overlap. It is added to
     * the first avatar's counted width and is the left margin of every later avatar.
     */
    private val avatarTransitionPadding = (-6).getDp().toInt()

    /**
     * Children are built in init rather than inflated, and each gets a fixed R.id so the
     * ConstraintSet classes below can address it by id.
     */
    private val bgImageIv: ImageView
    private val coverV: View
    private val avatarIv: ImageView
    private val nameTv: TextView
    private val followTv: TextView
    private val postCountTv: TextView
    private val moreIv: ImageView
    private val descriptionTv: TextView
    private val participantLl: LinearLayout
    private val participantCountTv: TextView
    private val coverOwnerTv: TextView
    private val eventsRecyclerView: RecyclerView
    /**
     * Public so callers can drive it directly; all three layout sets mark it GONE, so it shows
     * only if its visibility is changed after a set is applied.
     */
    val photoUploadStateView: PhotoUploadStateView

    /**
     * Chooses which optional parts the updateX helpers show; the update overloads set it together
     * with cSet before any content is filled.
     */
    private var layoutStyle = LAYOUT_STYLE_CIRCLE

    /**
     * Created lazily by updateEvents, only once pageLifecycle is non-null, and reused by later
     * updates.
     */
    private var eventAdapter: TagListHeaderEventAdapter? = null

    /**
     * The layout last chosen. Helpers that call setVisibility on it change only this object; the
     * views follow when applyTo(this) next runs on it.
     */
    var cSet: ConstraintSet? = null

    /**
     * Equipment layout: avatar, follow, more arrow, participants, cover owner and upload state are
     * GONE. The name sits 100dp from the top, the post count sits below it, and the description
     * fills the band between the two.
     */
    class EquipmentConstraintSet : ConstraintSet() {
        init {
            // Width and height 0 mean match constraints, so with all four edges tied to the parent
            // the background covers the whole header. The same pattern is used in all three sets,
            // and the cover view repeats it against the background.
            constrainWidth(R.id.tag_list_background_image, 0)
            constrainHeight(R.id.tag_list_background_image, 0)
            connect(R.id.tag_list_background_image, LEFT, PARENT_ID, LEFT)
            connect(R.id.tag_list_background_image, RIGHT, PARENT_ID, RIGHT)
            connect(R.id.tag_list_background_image, TOP, PARENT_ID, TOP)
            connect(R.id.tag_list_background_image, BOTTOM, PARENT_ID, BOTTOM)

            constrainWidth(R.id.tag_list_cover_view, 0)
            constrainHeight(R.id.tag_list_cover_view, 0)
            connect(R.id.tag_list_cover_view, TOP, R.id.tag_list_background_image, TOP)
            connect(R.id.tag_list_cover_view, BOTTOM, R.id.tag_list_background_image, BOTTOM)
            connect(R.id.tag_list_cover_view, LEFT, R.id.tag_list_background_image, LEFT)
            connect(R.id.tag_list_cover_view, RIGHT, R.id.tag_list_background_image, RIGHT)
            setVerticalBias(R.id.tag_list_cover_view, 0f)

            // Avatar
            setVisibility(R.id.tag_list_avatar, View.GONE)

            // Name
            constrainWidth(R.id.tag_list_name, 0)
            constrainHeight(R.id.tag_list_name, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            connect(R.id.tag_list_name, LEFT, PARENT_ID, LEFT, 16.getDp().toInt())
            connect(R.id.tag_list_name, RIGHT, PARENT_ID, RIGHT, 16.getDp().toInt())
            connect(R.id.tag_list_name, TOP, PARENT_ID, TOP, 100.getDp().toInt())

            // Follow
            setVisibility(R.id.tag_list_follow, View.GONE)

            // Post count
            constrainWidth(R.id.tag_list_post_count, 0)
            constrainHeight(
                R.id.tag_list_post_count,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // Tied to the name with a 42dp gap and to the bottom with a 24dp gap. With the 214dp
            // height set by update, the post count is centred between those two anchors.
            connect(R.id.tag_list_post_count, TOP, R.id.tag_list_name, BOTTOM, 42.getDp().toInt())
            connect(R.id.tag_list_post_count, LEFT, PARENT_ID, LEFT, 16.getDp().toInt())
            connect(R.id.tag_list_post_count, RIGHT, PARENT_ID, RIGHT, 16.getDp().toInt())
            connect(R.id.tag_list_post_count, BOTTOM, PARENT_ID, BOTTOM, 24.getDp().toInt())

            // Detail
            setVisibility(R.id.tag_list_more, View.GONE)
            setVisibility(R.id.tag_list_description, View.VISIBLE)

            constrainWidth(R.id.tag_list_description, 0)
            constrainHeight(
                R.id.tag_list_description,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            connect(R.id.tag_list_description, TOP, R.id.tag_list_name, BOTTOM, 2.getDp().toInt())
            connect(R.id.tag_list_description, LEFT, PARENT_ID, LEFT, 16.getDp().toInt())
            connect(R.id.tag_list_description, RIGHT, PARENT_ID, RIGHT, 16.getDp().toInt())
            connect(R.id.tag_list_description, BOTTOM, R.id.tag_list_post_count, TOP)
            // Bias 0 keeps the description at the top of the band between name and post count, 2dp
            // under the name, instead of centring it.
            setVerticalBias(R.id.tag_list_description, 0f)

            // Participant
            setVisibility(R.id.tag_list_participant, View.GONE)

            setVisibility(R.id.tag_list_cover_owner, View.GONE)
            setVisibility(R.id.tag_list_upload_state, View.GONE)
        }
    }

    /**
     * Default layout, used by init and for any tag that is not "common". The avatar is on the left
     * with the name beside it and follow on the right. Below are the post count row with
     * participants, a description with the more arrow, an 88dp event strip and the upload state.
     * The height wraps these rows.
     */
    class CircleConstraintSet : ConstraintSet() {
        init {
            constrainWidth(R.id.tag_list_background_image, 0)
            constrainHeight(R.id.tag_list_background_image, 0)
            connect(R.id.tag_list_background_image, LEFT, PARENT_ID, LEFT)
            connect(R.id.tag_list_background_image, RIGHT, PARENT_ID, RIGHT)
            connect(R.id.tag_list_background_image, TOP, PARENT_ID, TOP)
            connect(R.id.tag_list_background_image, BOTTOM, PARENT_ID, BOTTOM)

            constrainWidth(R.id.tag_list_cover_view, 0)
            constrainHeight(R.id.tag_list_cover_view, 0)
            connect(R.id.tag_list_cover_view, TOP, R.id.tag_list_background_image, TOP)
            connect(R.id.tag_list_cover_view, BOTTOM, R.id.tag_list_background_image, BOTTOM)
            connect(R.id.tag_list_cover_view, LEFT, R.id.tag_list_background_image, LEFT)
            connect(R.id.tag_list_cover_view, RIGHT, R.id.tag_list_background_image, RIGHT)
            setVerticalBias(R.id.tag_list_cover_view, 0f)

            // Avatar
            setVisibility(R.id.tag_list_avatar, View.VISIBLE)
            constrainWidth(R.id.tag_list_avatar, 54.getDp().toInt())
            constrainHeight(R.id.tag_list_avatar, 54.getDp().toInt())
            // The 54dp avatar sits 14dp from the left and 90dp from the top; the name and the post
            // count row are placed relative to it.
            connect(R.id.tag_list_avatar, LEFT, PARENT_ID, LEFT, 14.getDp().toInt())
            connect(R.id.tag_list_avatar, TOP, PARENT_ID, TOP, 90.getDp().toInt())

            // Name
            constrainWidth(R.id.tag_list_name, 0)
            constrainHeight(R.id.tag_list_name, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            // The name stretches between the avatar and the follow button and is centred
            // vertically on the avatar.
            connect(R.id.tag_list_name, LEFT, R.id.tag_list_avatar, RIGHT, 12.getDp().toInt())
            connect(R.id.tag_list_name, RIGHT, R.id.tag_list_follow, LEFT, 11.getDp().toInt())
            connect(R.id.tag_list_name, TOP, R.id.tag_list_avatar, TOP)
            connect(R.id.tag_list_name, BOTTOM, R.id.tag_list_avatar, BOTTOM)
            // Gone margins keep a 14dp inset when the avatar or follow is GONE, for example after
            // updateAvatar hides the avatar for an empty cover URL.
            setGoneMargin(R.id.tag_list_name, LEFT, 14.getDp().toInt())
            setGoneMargin(R.id.tag_list_name, RIGHT, 14.getDp().toInt())
            // Follow
            setVisibility(R.id.tag_list_follow, View.VISIBLE)
            constrainWidth(R.id.tag_list_follow, 54.getDp().toInt())
            constrainHeight(R.id.tag_list_follow, 24.getDp().toInt())
            connect(R.id.tag_list_follow, RIGHT, PARENT_ID, RIGHT, 16.getDp().toInt())
            // Follow is centred vertically on the name row.
            connect(R.id.tag_list_follow, TOP, R.id.tag_list_name, TOP)
            connect(R.id.tag_list_follow, BOTTOM, R.id.tag_list_name, BOTTOM)
            setMargin(R.id.tag_list_follow, LEFT, 11.getDp().toInt())

            // Post count
            constrainWidth(R.id.tag_list_post_count, 0)
            constrainHeight(R.id.tag_list_post_count, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            // The post count starts 12dp below the avatar. Its bottom is tied to the description
            // so the two stack, and the 24dp gone margin applies when the description is hidden.
            connect(R.id.tag_list_post_count, TOP, R.id.tag_list_avatar, BOTTOM, 12.getDp().toInt())
            connect(R.id.tag_list_post_count, LEFT, PARENT_ID, LEFT, 14.getDp().toInt())
            connect(R.id.tag_list_post_count, RIGHT, PARENT_ID, RIGHT, 14.getDp().toInt())
            connect(R.id.tag_list_post_count, BOTTOM, R.id.tag_list_description, TOP)
            setGoneMargin(R.id.tag_list_post_count, BOTTOM, 24.getDp().toInt())

            // Detail
            setVisibility(R.id.tag_list_more, View.VISIBLE)
            // A 16dp square arrow is centred on the description row, 16dp from the right edge.
            constrainWidth(R.id.tag_list_more, 16.getDp().toInt())
            constrainHeight(R.id.tag_list_more, 16.getDp().toInt())
            connect(R.id.tag_list_more, TOP, R.id.tag_list_description, TOP)
            connect(R.id.tag_list_more, BOTTOM, R.id.tag_list_description, BOTTOM)
            connect(R.id.tag_list_more, RIGHT, PARENT_ID, RIGHT, 16.getDp().toInt())

            setVisibility(R.id.tag_list_description, View.VISIBLE)
            constrainWidth(R.id.tag_list_description, 0)
            constrainHeight(
                R.id.tag_list_description,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            connect(R.id.tag_list_description, LEFT, PARENT_ID, LEFT, 16.getDp().toInt())
            // The description ends 16dp before the more arrow.
            connect(R.id.tag_list_description, RIGHT, R.id.tag_list_more, LEFT, 16.getDp().toInt())
            connect(
                R.id.tag_list_description,
                TOP,
                R.id.tag_list_post_count,
                BOTTOM,
                5.getDp().toInt()
            )
            connect(R.id.tag_list_description, BOTTOM, R.id.tag_list_event_recycler, TOP)
            // When the event strip is GONE, the description keeps a 16dp bottom gap to where the
            // collapsed strip resolves.
            setGoneMargin(R.id.tag_list_description, BOTTOM, 16.getDp().toInt())

            // Participant
            setVisibility(R.id.tag_list_participant, View.VISIBLE)
            // The participant row wraps its width and is 21dp tall, matching the avatar size. It
            // is centred on the post count row 18dp from the end, overlaying the right side of the
            // full-width post count.
            constrainWidth(R.id.tag_list_participant, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            constrainHeight(R.id.tag_list_participant, 21.getDp().toInt())
            connect(R.id.tag_list_participant, TOP, R.id.tag_list_post_count, TOP)
            connect(R.id.tag_list_participant, BOTTOM, R.id.tag_list_post_count, BOTTOM)
            connect(R.id.tag_list_participant, END, PARENT_ID, END, 18.getDp().toInt())

            setVisibility(R.id.tag_list_cover_owner, View.GONE)

            setVisibility(R.id.tag_list_event_recycler, View.VISIBLE)
            // A width of 0 means match constraints, so the strip spans from 16dp at the start to
            // 18dp at the end.
            constrainWidth(R.id.tag_list_event_recycler, 0.getDp().toInt())
            constrainHeight(
                R.id.tag_list_event_recycler,
                88.getDp().toInt()
            )
            connect(R.id.tag_list_event_recycler, START, PARENT_ID, START, 16.getDp().toInt())
            connect(R.id.tag_list_event_recycler, END, PARENT_ID, END, 18.getDp().toInt())
            connect(
                R.id.tag_list_event_recycler,
                TOP,
                R.id.tag_list_description,
                BOTTOM,
                10.getDp().toInt()
            )
            connect(R.id.tag_list_event_recycler, BOTTOM, PARENT_ID, BOTTOM, 24.getDp().toInt())
            setHorizontalBias(R.id.tag_list_event_recycler, 0f)


            // The upload state is stretched horizontally and hangs 5dp under the event strip down
            // to the bottom; it starts GONE.
            constrainWidth(R.id.tag_list_upload_state, 0)
            constrainHeight(R.id.tag_list_upload_state, 0)
            setVisibility(R.id.tag_list_upload_state, View.GONE)
            connect(R.id.tag_list_upload_state, LEFT, PARENT_ID, LEFT)
            connect(R.id.tag_list_upload_state, RIGHT, PARENT_ID, RIGHT)
            connect(
                R.id.tag_list_upload_state,
                TOP,
                R.id.tag_list_event_recycler,
                BOTTOM,
                5.getDp().toInt()
            )
            connect(R.id.tag_list_upload_state, BOTTOM, PARENT_ID, BOTTOM)
        }
    }

    /**
     * Tag layout: only the background, cover, name and post count stay visible. The name and post
     * count form a vertical chain from 100dp below the top to 24dp above the bottom.
     */
    class TagConstraintSet : ConstraintSet() {
        init {
            // backgroundImage
            constrainWidth(R.id.tag_list_background_image, 0)
            constrainHeight(R.id.tag_list_background_image, 0)
            connect(R.id.tag_list_background_image, LEFT, PARENT_ID, LEFT)
            connect(R.id.tag_list_background_image, RIGHT, PARENT_ID, RIGHT)
            connect(R.id.tag_list_background_image, TOP, PARENT_ID, TOP)
            connect(R.id.tag_list_background_image, BOTTOM, PARENT_ID, BOTTOM)
            // coverView
            constrainWidth(R.id.tag_list_cover_view, 0)
            constrainHeight(R.id.tag_list_cover_view, 0)
            connect(R.id.tag_list_cover_view, TOP, R.id.tag_list_background_image, TOP)
            connect(R.id.tag_list_cover_view, BOTTOM, R.id.tag_list_background_image, BOTTOM)
            connect(R.id.tag_list_cover_view, LEFT, R.id.tag_list_background_image, LEFT)
            connect(R.id.tag_list_cover_view, RIGHT, R.id.tag_list_background_image, RIGHT)
            setVerticalBias(R.id.tag_list_cover_view, 0f)
            // Avatar
            setVisibility(R.id.tag_list_avatar, View.GONE)
            // Name
            constrainWidth(R.id.tag_list_name, 0)
            constrainHeight(R.id.tag_list_name, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            connect(R.id.tag_list_name, LEFT, PARENT_ID, LEFT, 16.getDp().toInt())
            connect(R.id.tag_list_name, RIGHT, PARENT_ID, RIGHT, 16.getDp().toInt())
            connect(R.id.tag_list_name, TOP, PARENT_ID, TOP, 100.getDp().toInt())
            connect(R.id.tag_list_name, BOTTOM, R.id.tag_list_post_count, TOP)
            // Packed chain: the name and post count stay 8dp apart, and the pair is centred in the
            // 54dp band left by the 178dp height minus 100dp at the top and 24dp at the bottom.
            setVerticalChainStyle(R.id.tag_list_name, ConstraintSet.CHAIN_PACKED)
            // Follow
            setVisibility(R.id.tag_list_follow, View.GONE)
            // Post count
            constrainWidth(R.id.tag_list_post_count, 0)
            constrainHeight(
                R.id.tag_list_post_count,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            connect(
                R.id.tag_list_post_count,
                TOP,
                R.id.tag_list_name,
                BOTTOM,
                8.getDp().toInt()
            )
            connect(R.id.tag_list_post_count, LEFT, PARENT_ID, LEFT, 16.getDp().toInt())
            connect(R.id.tag_list_post_count, RIGHT, PARENT_ID, RIGHT, 16.getDp().toInt())
            connect(R.id.tag_list_post_count, BOTTOM, PARENT_ID, BOTTOM, 24.getDp().toInt())
            // Detail
            setVisibility(R.id.tag_list_more, View.GONE)
            // The description and the more arrow are GONE here, matching updateDescription, which
            // also hides the description for LAYOUT_STYLE_TAG.
            setVisibility(R.id.tag_list_description, View.GONE)
            // Participant
            setVisibility(R.id.tag_list_participant, View.GONE)

            setVisibility(R.id.tag_list_cover_owner, View.GONE)
            setVisibility(R.id.tag_list_event_recycler, View.GONE)

            // The upload state is still anchored to the event strip, which this set marks GONE.
            constrainWidth(R.id.tag_list_upload_state, 0)
            constrainHeight(R.id.tag_list_upload_state, 0)
            setVisibility(R.id.tag_list_upload_state, View.GONE)
            connect(R.id.tag_list_upload_state, LEFT, PARENT_ID, LEFT)
            connect(R.id.tag_list_upload_state, RIGHT, PARENT_ID, RIGHT)
            connect(
                R.id.tag_list_upload_state,
                TOP,
                R.id.tag_list_event_recycler,
                BOTTOM,
                5.getDp().toInt()
            )
            connect(R.id.tag_list_upload_state, BOTTOM, PARENT_ID, BOTTOM)
        }
    }

    /**
     * Creates every child with fixed ids and styling, adds them to the layout, then applies the
     * circle layout.
     */
    init {

        bgImageIv = ImageView(context).apply {
            id = R.id.tag_list_background_image
            scaleType = ImageView.ScaleType.CENTER_CROP
            // A solid colour placeholder, kept until updateBgImage loads a cover; it stays when
            // the cover URL is empty.
            setImageDrawable(ColorDrawable(resources.getColor(R.color.sezhi_3)))
        }
        coverV = View(context).apply {
            id = R.id.tag_list_cover_view

            // Drawn above the background image because it is added right after it.
            setBackgroundResource(R.drawable.shape_user_pager_bg_gradient)
        }
        avatarIv = ImageView(context).apply {
            id = R.id.tag_list_avatar
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        nameTv = TextView(context).apply {
            id = R.id.tag_list_name
            setTextColor(resources.getColor(R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            typeface = Typeface.DEFAULT_BOLD
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
        }
        followTv = TextView(context).apply {
            id = R.id.tag_list_follow
            setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
            gravity = Gravity.CENTER
            text = resources.getString(R.string.string_follow)
            textAlignment = TEXT_ALIGNMENT_CENTER
            setTextColor(resources.getColor(R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        }
        postCountTv = TextView(context).apply {
            id = R.id.tag_list_post_count
            setTextColor(resources.getColor(R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        }
        moreIv = ImageView(context).apply {
            id = R.id.tag_list_more
            setImageResource(R.drawable.ic_arrow_white_1)
        }
        descriptionTv = TextView(context).apply {
            id = R.id.tag_list_description
            gravity = Gravity.LEFT
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
            setLineSpacing(0f, 1.2f)
            maxLines = 1
            setTextColor(Color.parseColor("#ccffffff"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        }
        participantLl = LinearLayout(context).apply {
            id = R.id.tag_list_participant
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            orientation = LinearLayout.HORIZONTAL
        }
        // The count text keeps its own LinearLayout params because it lives inside participantLl,
        // not in the ConstraintLayout.
        participantCountTv = TextView(context).apply {
            id = R.id.tag_list_participant_count
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                setMargins(11.getDp().toInt(), 0, 0, 0)
            }
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(resources.getColor(R.color.sezhi_1))
            includeFontPadding = false
            gravity = Gravity.CENTER_VERTICAL
        }
        coverOwnerTv = TextView(context).apply {
            id = R.id.tag_list_cover_owner
            setPadding(0, 8.getDp().toInt(), 0, 8.getDp().toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(resources.getColor(R.color.white_60))
        }
        // Events scroll horizontally, with a divider drawable between items.
        eventsRecyclerView = RecyclerView(context).apply {
            id = R.id.tag_list_event_recycler
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(
                RecycleViewDivider(
                    context, LinearLayoutManager.HORIZONTAL,
                    R.drawable.shape_divider_8
                )
            )
        }

        photoUploadStateView = PhotoUploadStateView(context).apply {
            id = R.id.tag_list_upload_state
        }

        // The add order sets drawing order: the background first, the cover view over it, and the
        // texts and buttons on top.
        addView(bgImageIv)
        addView(coverV)
        addView(avatarIv)
        addView(nameTv)
        addView(followTv)
        addView(postCountTv)
        addView(moreIv)
        addView(descriptionTv)
        // The ConstraintSets position only participantLl. Avatars are later inserted ahead of the
        // count text inside it.
        participantLl.addView(participantCountTv)
        addView(participantLl)
        addView(coverOwnerTv)
        addView(photoUploadStateView)
        addView(eventsRecyclerView)

        // Matches the default layoutStyle of LAYOUT_STYLE_CIRCLE, so the helpers agree with the
        // layout before any update.
        cSet = CircleConstraintSet()
        cSet?.applyTo(this)
    }

    /**
     * Set by each update call. updateEvents needs it to create the adapter, and avatar loading and
     * the cover-owner click also read it.
     */
    var pageLifecycle: PageLifecycle? = null

    /**
     * Switches to the equipment layout at a fixed 214dp height. It fills the cover, the post
     * count, the name from getCameraLensPair().first and the description from .second. The cast
     * needs the view to have RelativeLayout params already.
     */
    fun update(pageLifecycle: PageLifecycle, item: EquipmentInfoModel) {
        this.pageLifecycle = pageLifecycle
        val cameraLensPair = item.getCameraLensPair()

        // cSet and layoutStyle are both replaced before applyTo and the fill calls, because
        // updateBgImage and updateDescription branch on layoutStyle.
        this.cSet = EquipmentConstraintSet()
        (layoutParams as RelativeLayout.LayoutParams).let {
            // Assigning layoutParams back makes the view pick up the new height.
            it.height = 214.getDp().toInt()
            layoutParams = it
        }
        layoutStyle = LAYOUT_STYLE_EQUIPMENT
        cSet?.applyTo(this)
        updateBgImage(item.coverUrl)
        updateName(cameraLensPair.first)
        updatePostCount(item.postCount)
        updateDescription(cameraLensPair.second)
    }

    /**
     * Picks the layout from tagType. Exactly "common" gives the tag layout at 178dp; any other
     * value, null included, gives the circle layout with wrap-content height. It then fills every
     * part through the helpers.
     */
    fun update(pageLifecycle: PageLifecycle, item: TagInfoModel) {
        this.pageLifecycle = pageLifecycle
        if (item.tagType == "common") {
            this.cSet = TagConstraintSet()
            (layoutParams as RelativeLayout.LayoutParams).let {
                it.height = 178.getDp().toInt()
                layoutParams = it
            }
            layoutStyle = LAYOUT_STYLE_TAG
        } else {
            this.cSet = CircleConstraintSet()
            (layoutParams as RelativeLayout.LayoutParams).let {
                it.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                layoutParams = it
            }
            layoutStyle = LAYOUT_STYLE_CIRCLE
        }
        // Applied before the content is filled; the helpers below consult the layoutStyle set just
        // above.
        cSet?.applyTo(this)

        updateBgImage(item.coverUrl)
        // The avatar reuses the cover URL and is loaded only in the circle layout.
        updateAvatar(item.coverUrl)
        updateName(item.tagName ?: "")
        updateEvents(item.eventList)
        updatePostCount(item.postCount)
        updateDescription(item.description)
        updateParticipantList(item.authorList)
        updateParticipantCount(item.participantCount)
        updateMore(layoutStyle == LAYOUT_STYLE_CIRCLE)
        updateCoverOwner(item.coverOwner)
        updateFollowVisibility(layoutStyle == LAYOUT_STYLE_CIRCLE)

        // Follow is disabled only while a private-circle application is pending (JOINING). For
        // example, a private circle with JOINED status keeps follow enabled.
        updateFollowEnabled(!(item.isPrivateCircle && item.applyStatus == TagInfoModel.JOINING))

        updateFollowViewStatus(item.isPrivateCircle, item.applyStatus, item.isFollowing)
        // The follow handler is registered only for circle headers. It reads followClickAction at
        // click time, so the action can be assigned after update.
        if (layoutStyle == LAYOUT_STYLE_CIRCLE) {
            followTv.noDoubleClick(object : Action1<Void> {
                override fun call(p0: Void?) {
                    followClickAction?.action()
                }
            })
        }
    }

    /**
     * Hides the avatar for an empty URL or a non-circle layout. Otherwise it loads the image
     * center-cropped with 4dp rounded corners and a cross-fade. Visibility is recorded in cSet,
     * not set on avatarIv.
     */
    fun updateAvatar(avatarUrl: String?) {
        if (avatarUrl.isNullOrEmpty() || layoutStyle != LAYOUT_STYLE_CIRCLE) {
            cSet?.setVisibility(R.id.tag_list_avatar, View.GONE)
        } else {
            cSet?.setVisibility(R.id.tag_list_avatar, View.VISIBLE)
            GlideApp.with(context)
                .load(avatarUrl)
                .transforms(
                    CenterCrop(), RoundedCorners(4.getDp().toInt())
                )
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(avatarIv)
        }
    }

    /**
     * Loads the cover blurred with a radius of 2.5dp in pixels and a cross-fade; an empty URL
     * leaves the current drawable. A click handler is registered only in the circle layout, and it
     * calls bgClickAction at click time.
     */
    private fun updateBgImage(coverUrl: String?) {
        if (!coverUrl.isNullOrEmpty()) {
            GlideApp.with(context)
                .load(coverUrl)
                .transform(BlurTransformation(2.5F.getDp().toInt()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(bgImageIv)
        }

        if (layoutStyle == LAYOUT_STYLE_CIRCLE) {
            bgImageIv.noDoubleClick(object : Action1<Void> {
                override fun call(p0: Void?) {
                    bgClickAction?.action()
                }
            })
        }
    }

    /**
     * Called from updateOpacity so a fully faded header ignores background taps.
     */
    private fun updateBgImageEnabled(isEnabled: Boolean) {
        bgImageIv.isEnabled = isEnabled
    }

    fun updateName(name: String) {
        nameTv.text = name
    }

    /**
     * Shows the strip only for a non-empty list. On first use with a pageLifecycle it builds the
     * adapter, whose item click opens the event's linkUrl through BridgeUtil.jumpByUrl.
     */
    private fun updateEvents(eventList: List<TagInfoModel.Companion.Event>?) {
        val shouldShow = !eventList.isNullOrEmpty()
        eventsRecyclerView.setVisible(shouldShow)
        if (eventAdapter == null) {
            // Without a PageLifecycle no adapter is created, and the safe calls below then do
            // nothing.
            pageLifecycle?.let {
                eventAdapter = TagListHeaderEventAdapter(it)
                eventAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>?,
                        view: View,
                        position: Int
                    ) {
                        // The cast matches the Event list handed to setNewData below.
                        val item = adapter?.getItem(position) as TagInfoModel.Companion.Event
                        BridgeUtil.jumpByUrl(pageLifecycle, item.linkUrl)
                    }
                })
                eventsRecyclerView.adapter = eventAdapter
            }
        }
        if (shouldShow) {
            eventAdapter?.setNewData(eventList)
        } else {
            // For a null or empty list, the adapter's current data is cleared in place and
            // refreshed, so the hidden strip keeps no stale events.
            eventAdapter?.data?.clear()
            eventAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Fills the circle_work_count format with the count text produced by toCount(2, false).
     */
    fun updatePostCount(postCount: Int) {
        postCountTv.text = String.format(
            resources.getString(R.string.circle_work_count),
            postCount.toCount(2, false)
        )
    }

    /**
     * Writes the post count and page views into one string, each formatted with toCount(1, false),
     * replacing the plain count text.
     */
    fun updatePostCountAndPageViews(postCount: Int, pageViews: Int) {
        postCountTv.text = String.format(
            resources.getString(R.string.tc_work_count_and_views),
            postCount.toCount(1, false),
            pageViews.toCount(1, false)
        )
    }

    /**
     * Hidden for empty text and always in the tag layout. The text is written only when shown, so
     * a hidden description keeps its previous text.
     */
    private fun updateDescription(description: String?) {
        if (description.isNullOrEmpty() || layoutStyle == LAYOUT_STYLE_TAG) {
            cSet?.setVisibility(R.id.tag_list_description, View.GONE)
        } else {
            cSet?.setVisibility(R.id.tag_list_description, View.VISIBLE)
            descriptionTv.text = description
        }
    }

    /**
     * Zero hides only the count text. participantLl stays visible, so any avatars already added
     * remain.
     */
    fun updateParticipantCount(participantCount: Int) {
        if (participantCount == 0) {
            participantCountTv.visibility = View.GONE
        } else {
            participantCountTv.visibility = View.VISIBLE
            participantCountTv.text =
                resources.getString(
                    R.string.participant_count,
                    participantCount.toCount(2, false)
                )
        }
    }

    /**
     * Returns early for null or empty lists and non-circle layouts, which leaves earlier avatars
     * in place. Otherwise it defers building to a pre-draw listener that removes itself. Each call
     * adds its own listener, and showParticipantAvatars clears old avatars first, so repeated
     * updates do not stack them.
     */
    private fun updateParticipantList(participantList: ArrayList<UserModel>?) {
        if (participantList.isNullOrEmpty() || layoutStyle != LAYOUT_STYLE_CIRCLE) {
            return
        }

        participantCountTv.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // 在绘制前添加头像，只执行一次
                showParticipantAvatars(participantList)
                participantCountTv.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    /**
     * Rebuilds the overlapping avatar stack ahead of the count text. It removes the previous
     * avatars, then adds up to three users that have an icon URL, each 21dp square and overlapping
     * its left neighbour by 6dp.
     */
    private fun showParticipantAvatars(participantList: ArrayList<UserModel>) {
        // Width budget for the stack: the screen width minus 16dp on each side.
        val maxWidth =
            ScreenUtil.getScreen_width() - 16.getDp().toInt() * 2
        // 头像有可能没有url
        val avatarList = participantList.filter { !it.icon.isNullOrEmpty() }
        val childCount = participantLl.childCount
        val avatarImageViews = ArrayList<ImageView>()
        for (childIndex in 0 until childCount) {
            val view = participantLl.getChildAt(childIndex)
            if (view is CircularImageView) {
                avatarImageViews.add(view)
            }
        }
        // Children are collected first and removed afterwards, because removing by index during
        // the scan would shift the remaining children.
        for (view in avatarImageViews) {
            participantLl.removeView(view)
        }

        var totalLength = 0
        // Capped at three: for example, five users with icons yield three avatars, and users
        // without icons are dropped before counting.
        val count = if (avatarList.size > 3) 3 else avatarList.size
        for (index in 0 until count) {
            val item = avatarList[index]
            val view = genAvatarImageView()
            val layoutParams = LinearLayout.LayoutParams(imageSize, imageSize)
            // Counted width: the first avatar adds 21 - 6 = 15dp and each later one adds 21dp, so
            // three avatars count 57dp.
            val itemLength = if (index == 0) {
                imageSize + avatarTransitionPadding
            } else {
                layoutParams.leftMargin = avatarTransitionPadding
                imageSize
            }
            totalLength += itemLength
            // Stops before adding the avatar that would reach the budget; neither that avatar nor
            // any after it is shown.
            if (totalLength >= maxWidth) {
                break
            }
            ImageLoaderUtils.displayImage(pageLifecycle, item.icon, view)
            // Inserting at index keeps the avatars in list order and ahead of participantCountTv,
            // which stays last.
            participantLl.addView(view, index, layoutParams)
        }
    }

    /**
     * Makes a circular avatar with a 0.5dp gray border. Its CircularImageView type is how
     * showParticipantAvatars finds avatars to remove.
     */
    private fun genAvatarImageView(): ImageView {
        val imageView = CircularImageView(context)
        imageView.setBorderWidth(0.5F.getDp().toInt())
        imageView.setBorderColor(resources.getColor(R.color.gray_9a))
        return imageView
    }

    /**
     * Records the arrow as visible only when requested and the layout is circle; the change lands
     * in cSet.
     */
    fun updateMore(visible: Boolean) {
        cSet?.setVisibility(
            R.id.tag_list_more,
            if (layoutStyle == LAYOUT_STYLE_CIRCLE && visible) View.VISIBLE else View.GONE
        )
    }

    /**
     * In the circle layout with an owner, it marks the label visible in cSet and formats
     * circle_cover_owner with the owner's name. A click opens UserPagerActivity for the owner's
     * site_id with the page name and refer content id from pageLifecycle. Otherwise it marks the
     * label GONE.
     */
    private fun updateCoverOwner(coverOwner: SiteEntity?) {
        if (coverOwner != null && layoutStyle == LAYOUT_STYLE_CIRCLE) {
            cSet?.setVisibility(R.id.tag_list_cover_owner, View.VISIBLE)
            coverOwnerTv.text =
                String.format(resources.getString(R.string.circle_cover_owner), coverOwner.name)
            coverOwnerTv.noDoubleClick(object : Action1<Void> {
                override fun call(p0: Void?) {
                    val intent = UserPagerActivity.makeIntent(
                        context,
                        coverOwner.site_id,
                        pageLifecycle?.toPageRefer()?.pageName,
                        pageLifecycle?.toPageRefer()?.referContentId
                    )
                    intent.setClass(context, UserPagerActivity::class.java)
                    pageLifecycle?.startActivity(intent)
                }
            })
        } else {
            cSet?.setVisibility(R.id.tag_list_cover_owner, View.GONE)
        }
    }

    /**
     * Toggled by updateOpacity together with the background and follow button.
     */
    fun updateCoverOwnerEnabled(isEnabled: Boolean) {
        coverOwnerTv.isEnabled = isEnabled
    }

    /**
     * Unlike the avatar and description helpers, this sets the view's visibility directly, so it
     * applies at once; it is shown only for circle headers that ask for it.
     */
    fun updateFollowVisibility(shouldShow: Boolean) {
        followTv.visibility = if (layoutStyle == LAYOUT_STYLE_CIRCLE && shouldShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Affects only touch handling; the look comes from updateFollowViewStatus.
     */
    fun updateFollowEnabled(shouldEnable: Boolean) {
        followTv.isEnabled = shouldEnable
    }

    /**
     * Picks the text and colours. Private circles show applying while JOINING (dimmed), joined
     * when JOINED, and apply for any other status. Public circles show joined when following and
     * join otherwise. isFollowing is ignored for private circles, and applyStatus for public ones.
     */
    fun updateFollowViewStatus(isPrivateCircle: Boolean, applyStatus: Int, isFollowing: Boolean) {
        if (isPrivateCircle) {
            if (applyStatus == TagInfoModel.JOINING) {
                followTv.setTextColor(resources.getColor(R.color.white_24))
                followTv.setBackgroundResource(R.drawable.bg_white_15_corner_12dp)
                followTv.text = resources.getString(R.string.applying)
            } else if (applyStatus == TagInfoModel.JOINED) {
                followTv.setTextColor(resources.getColor(R.color.gray_c6))
                followTv.setBackgroundResource(R.drawable.bg_white_15_corner_12dp)
                followTv.text = resources.getString(R.string.joined)
            } else {
                followTv.setTextColor(Color.WHITE)
                followTv.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
                followTv.text = resources.getString(R.string.apply)
            }
        } else {
            if (isFollowing) {
                followTv.setTextColor(resources.getColor(R.color.gray_c6))
                followTv.setBackgroundResource(R.drawable.bg_white_15_corner_12dp)
                followTv.text = resources.getString(R.string.joined)
            } else {
                followTv.setTextColor(Color.WHITE)
                followTv.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
                followTv.text = resources.getString(R.string.join)
            }
        }
    }

    /**
     * Read at click time by the handlers set in updateBgImage and update; null means a click does
     * nothing.
     */
    var bgClickAction: Action0? = null
    var followClickAction: Action0? = null

    /**
     * Applies one alpha to all foreground children, but not to the background, the cover view or
     * the upload state; for example 0.4 fades them to 40%.
     */
    fun updateOpacity(hide: Float) {
        ViewHelper.setAlpha(avatarIv, hide)
        ViewHelper.setAlpha(nameTv, hide)
        ViewHelper.setAlpha(descriptionTv, hide)
        ViewHelper.setAlpha(postCountTv, hide)
        ViewHelper.setAlpha(participantLl, hide)
        ViewHelper.setAlpha(followTv, hide)
        ViewHelper.setAlpha(moreIv, hide)
        ViewHelper.setAlpha(coverOwnerTv, hide)
        ViewHelper.setAlpha(eventsRecyclerView, hide)

        // At 0 or below, the background, follow and cover owner are disabled. Any value above 0
        // enables them again, replacing the follow state that update derived from the apply
        // status.
        updateBgImageEnabled(hide > 0)
        updateFollowEnabled(hide > 0)
        updateCoverOwnerEnabled(hide > 0)
    }

    /**
     * Values for layoutStyle; each matches one of the three ConstraintSet classes.
     */
    companion object {
        const val LAYOUT_STYLE_CIRCLE = 0
        const val LAYOUT_STYLE_TAG = 1
        const val LAYOUT_STYLE_EQUIPMENT = 2
    }
}
