/*
 * Builds the header of a picture post's detail page and fills it from a PostCard. It shows the
 * author avatar, name, follow button, medal tag and IP location, the title, an HTML description
 * with clickable links, the read count, and a grid of images. showImages places each image by
 * absolute margins inside flContainer, records each row's top offset in imageOffsets and groups
 * the row's views under that offset in imageViews. onScrolled later compares those rows with the
 * screen to load or clear images. setPost must run, with a card that has a site, before
 * onScrolled(true), because imageOffsets is lateinit and only showImages assigns it.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.medal.controller.UserMedalActivity
import com.ss.android.evvidex.medal.view.UserMedalTagView
import platform.android.extension.bind
import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2

class BlogDetailPicHeaderView(context: Context) : FrameLayout(context) {
    /**
     * Image view that loads its picture only while marked visible. Setting imageVisible to true
     * loads the URL kept in its tag, and setting it to false clears the view. The setter acts only
     * when the value changes, so repeated scroll updates with the same value do nothing. The tag
     * must be set before the first true.
     */
    private class LazyImageView(val pageLifecycle: PageLifecycle, context: Context) : AppCompatImageView(context) {
        var imageVisible: Boolean = false
            set(value) {
                if (field != value) {
                    if (value) {
                        val url = tag.toString()
                        ImageLoaderUtils.displayImage(pageLifecycle, url, this)
                    } else {
                        ImageLoaderUtils.clearView(pageLifecycle, context, this)
                    }
                }
                field = value
            }
    }

    private val mIpLocationTv: TextView by bind(R.id.blog_header_ip_location)
    /**
     * Used only by the medal click in setUserMedalView; it is separate from the lifecycle passed
     * to setPost.
     */
    private var mPageLifecycle: PageLifecycle? = null
    private lateinit var ivAvatar: AvatarImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvPostTime: TextView
    private lateinit var flContainer: FrameLayout
    private lateinit var tvTitle: TextView
    private lateinit var tvDesc: TextView
    private lateinit var mFollowBtn: CheckBox
    private lateinit var mReadCounttv: TextView
    private lateinit var vUserMedal: UserMedalTagView
    private lateinit var rlUpperContainer: RelativeLayout

    private var post: PostCard? = null
    /**
     * Top offset in pixels of each image row inside flContainer, in row order; each value is also
     * the key of that row in imageViews.
     */
    private lateinit var imageOffsets: IntArray
    private val imageViews: SparseArray<ArrayList<LazyImageView>> = SparseArray()
    var tagClickAction: Action1<TagEntity>? = null
    var followClickAction: Action2<CheckBox, PostCard?>? = null
    var imageClickAction: Action2<ImageEntity, PostCard?>? = null
    var userClickAction: Action2<String, PostCard?>? = null
    var allLikeClickAction: Action1<PostCard?>? = null
    var tagId: String = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_blog_detail_pic_header_view, this)
        assignViews()
    }

    private fun assignViews() {
        ivAvatar = findViewByIdCompat(R.id.iv_avatar) as AvatarImageView
        tvUserName = findViewByIdCompat(R.id.tv_user_name) as TextView
        // This first cap is half the screen width; the pre-draw listener in setPostValue can
        // narrow the name further once the medal width is known.
        tvUserName.maxWidth = (ScreenUtil.getScreen_width() * 0.5).toInt()

        tvPostTime = findViewByIdCompat(R.id.tv_post_time) as TextView
        flContainer = findViewByIdCompat(R.id.fl_container) as FrameLayout
        tvTitle = findViewByIdCompat(R.id.tv_title) as TextView
        tvDesc = findViewByIdCompat(R.id.tv_desc) as TextView
        tvDesc.maxLines = Integer.MAX_VALUE
        mFollowBtn = findViewByIdCompat(R.id.follow_btn) as CheckBox
        mReadCounttv = findViewByIdCompat(R.id.tv_read_count) as TextView
        vUserMedal = findViewByIdCompat(R.id.v_user_medal) as UserMedalTagView
        rlUpperContainer = findViewByIdCompat(R.id.rl_upper_group) as RelativeLayout
    }

    /**
     * The card is stored before filling the views because showImages reads post?.type and the
     * image click listeners read post when clicked.
     */
    fun setPost(pageLifecycle: PageLifecycle, pPostCard: PostCard?) {
        post = pPostCard
        setPostValue(pageLifecycle, pPostCard)
    }

    fun post(): PostCard? = post

    /**
     * Worked example: flContainer at screen y -300, screenHeight 2000, offsets [0, 500], container
     * height 1000. Row 0 spans -300 to 200; its bottom is on screen, so it loads. Row 1 spans 200
     * to 700 and also loads. A row whose bottom is above 0 is cleared.
     */
    fun onScrolled(visible: Boolean) {
        when (visible) {
            true -> {
                val location = intArrayOf(0, 0)
                flContainer.getLocationOnScreen(location)
                val top = location[1]
                val screenHeight = context.resources.displayMetrics.heightPixels
                for (si in imageOffsets.indices) {
                    val index = imageOffsets[si]
                    val itemTop = index + top
                    val itemBottom =
                            if (si < imageOffsets.size - 1)
                                imageOffsets[si + 1] + top
                            else
                                flContainer.height + top
                    if (itemBottom < 0) {
                        for (imageView in imageViews[index])
                            imageView.imageVisible = false
                    } else if (itemBottom in 0..(screenHeight - 1)) {
                        for (imageView in imageViews[index])
                            imageView.imageVisible = true
                    } else if (itemTop <= screenHeight && itemBottom >= screenHeight) {
                        for (imageView in imageViews[index])
                            imageView.imageVisible = true
                    } else if (itemTop > screenHeight) {
                        for (imageView in imageViews[index])
                            imageView.imageVisible = false
                    } else {
                        for (imageView in imageViews[index])
                            imageView.imageVisible = false
                    }
                }
            }

            // Clears every image in the header, for example when the caller reports the header as
            // no longer visible.
            false -> {
                for (si in 0 until imageViews.size())
                    for (imageView in imageViews.valueAt(si))
                        imageView.imageVisible = false
            }
        }

    }

    fun setPageLifecycle(pageLifecycle: PageLifecycle?) {
        this.mPageLifecycle = pageLifecycle
    }

    private fun setPostValue(pageLifecycle: PageLifecycle, postCard: PostCard?) {
        // With a null card or a missing site the method returns early, and the views keep whatever
        // they showed before.
        if (postCard == null) return
        val site = postCard.site ?: return
        // The follow button is hidden when the post's site id equals the logged-in user's id.
        val isOther = site.site_id == AccountManager.instance().userId
        if (isOther) {
            mFollowBtn.visibility = View.GONE
        } else {
            mFollowBtn.visibility = View.VISIBLE
            updateFollowStatus(site)
            mFollowBtn.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View?) {
                    // CheckBox toggles its own checked state before its click listener runs, so
                    // the action receives the box already toggled.
                    followClickAction?.action(view as CheckBox, postCard)
                }
            })
        }

        val photoList = postCard.mItemList
        showImages(pageLifecycle, photoList)
        if (postCard.title.isNullOrEmpty()) {
            tvTitle.setVisible(false)
        } else {
            tvTitle.text = postCard.title
            tvTitle.setVisible(true)
        }

        val pStr = postCard.content ?: ""
        tvDesc.visibility = if(TextUtils.isEmpty(pStr)) View.GONE else View.VISIBLE
        //把换行符替换成<br/>后再交给Html.fromHtml解析
        val ssb = SpannableStringBuilder(Html.fromHtml(pStr.replace("\n", "<br/>")))
        // Each link from Html.fromHtml gets a ClickableSpan over the same range with the same
        // flags. The link draws in the app's blue without an underline and opens through
        // BridgeUtil using the page's activity.
        val spans = ssb.getSpans(0, ssb.length, URLSpan::class.java)
        for (span in spans) {
            val start = ssb.getSpanStart(span)
            val end = ssb.getSpanEnd(span)
            val flag = ssb.getSpanFlags(span)
            val clickSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    pageLifecycle?.toActivity()?.run {
                        val entity = BridgeUtil.parseWebViewUrl(span.url)
                        BridgeUtil.openPageFromType(this, null, entity, pageName)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = getResourceColor(R.color.blue_4f4f9e)
                    ds.isUnderlineText = false
                }
            }
            ssb.setSpan(clickSpan, start, end, flag)
        }
        tvDesc.text = ssb
        // Without LinkMovementMethod the spans would never receive clicks; the transparent
        // highlight hides the press color.
        tvDesc.movementMethod = LinkMovementMethod.getInstance()
        tvDesc.highlightColor = getResourceColor(R.color.transparent)

        tvPostTime.text = postCard.formatPrettyPublishAtTime
        ivAvatar.updateItem(pageLifecycle, site.icon, site.verifications, site.verification_list)
        tvUserName.text = site.name

        val listener = object : OnClickListener {
            override fun onClick(view: View?) {
                // The avatar and the name share one listener, which passes the card's author_id.
                userClickAction?.action(postCard.author_id, postCard)
            }
        }
        ivAvatar.setOnClickListener(listener)
        tvUserName.setOnClickListener(listener)
        mReadCounttv.text = "${postCard.views}人阅读"

        //IP 属地
        if (postCard.site?.location.isNullOrEmpty()) {
            mIpLocationTv.setVisible(false)
        } else {
            mIpLocationTv.setVisible(true)
            // The location is formatted into a resource string and prefixed with a separator.
            mIpLocationTv.text = "| " + String.format(getResourceString(R.string.tc_ip_location), postCard.site!!.location)
        }
        //用户勋章标签
        setUserMedalView(site)

        // Runs once, after layout and before the first draw, when real widths are known, then
        // removes itself. Example: parent 300px, medal visible with content width 80, padding
        // 10px. maxWidth = 300 - (80 + 10) - 10 = 200, so a name 250px wide is narrowed to 200.
        // Returning true lets the draw go on.
        tvUserName.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {

                var parentWidth = rlUpperContainer.width
                val padding = 5.dp.toInt()
                var maxWidth = if (vUserMedal.visibility == View.VISIBLE) {
                    parentWidth - (vUserMedal.getContentWidth() + padding)
                } else {
                    parentWidth
                }
                maxWidth -= padding

                if (tvUserName.width > maxWidth) {
                    val layoutParams = tvUserName.layoutParams
                    layoutParams.width = maxWidth
                    tvUserName.layoutParams = layoutParams
                }
                tvUserName.viewTreeObserver.removeOnPreDrawListener(this);
                return true
            }
        })
    }

    /**
     * The medal tag shows only when obtainedMedalCount > 0, and a missing medal model counts as 0.
     * A click opens the medal page only if setPageLifecycle supplied a lifecycle that yields a
     * page refer.
     */
    fun setUserMedalView(siteEntity: SiteEntity) {
        val obtainedMedalCount = siteEntity.userMedalModel?.obtainedMedalCount
                ?: 0
        if (obtainedMedalCount > 0) {
            vUserMedal.visibility = VISIBLE
            siteEntity.userMedalModel?.wearMedalModel?.let {
                vUserMedal.update(it)
            }
            vUserMedal.noDoubleClick(rx.functions.Action1<Void> {
                mPageLifecycle?.toPageRefer()?.let {
                    mPageLifecycle?.startActivity(UserMedalActivity.makeIntent(context, it, siteEntity.site_id));
                }
            })
        } else {
            vUserMedal.visibility = GONE
        }
    }

    /**
     * Joins the non-empty parts with "·": ("A", "B") gives "A·B", ("", "B") gives "B", and two
     * empty strings give "".
     */
    private fun generateContent(title: String, desc: String): String {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
            return ""
        } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
            return title + "·" + desc
        } else if (TextUtils.isEmpty(title)) {
            return desc
        } else {
            return title
        }
    }

    /**
     * The checked state mirrors is_following. Following plus is_follower shows the mutual label,
     * following alone shows the followed label, and otherwise the follow label shows. Checked
     * boxes use black text and unchecked ones white.
     */
    fun updateFollowStatus(curSite: SiteEntity) {

        mFollowBtn.isChecked = curSite.is_following

        if (curSite.is_following) {
            mFollowBtn.text = "已关注"
            if (curSite.is_follower) {
                mFollowBtn.text = "互相关注"
            }
        } else {
            mFollowBtn.text = "关注"
        }
        val textColor = if (mFollowBtn.isChecked) {
            Color.BLACK
        } else {
            Color.WHITE
        }
        mFollowBtn.setTextColor(textColor)
    }

    /**
     * Lays rows of images out by margins. left grows by each image's width plus PADDING, and the
     * next row's top grows by the first image's height plus PADDING, so every image in a row is
     * placed as if it had that height. Example: at density 3, PADDING is 6, and two 300x200 images
     * get lefts 0 and 306, with the next row at top 206.
     */
    private fun showImages(pageLifecycle: PageLifecycle, images: List<List<ImageEntity>>) {
        flContainer.removeAllViews()
        val PADDING: Int = Math.round(2 * resources.displayMetrics.density)
        imageOffsets = IntArray(images.size)
        // Old views, offsets and the view map are all dropped, so a new post fully replaces the
        // previous grid.
        imageViews.clear()
        var top = 0
        for ((rowIndex, row) in images.withIndex()) {
            var left = 0
            imageOffsets[rowIndex] = top
            // Rows are keyed by their top offset, which is the same value onScrolled reads back
            // from imageOffsets.
            imageViews.put(top, ArrayList())
            for (image in row) {
                val imageView = LazyImageView(pageLifecycle, context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                val imageWidth = image.showWidth.toInt()
                val imageHeight = image.showHeight.toInt()
                val imageContainer = FrameLayout(context)
                val calculatedParams = FrameLayout.LayoutParams(imageWidth, imageHeight)
                calculatedParams.leftMargin = left
                calculatedParams.topMargin = top
                imageContainer.layoutParams = calculatedParams
                val imageParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                imageView.layoutParams = imageParams

                imageContainer.addView(imageView)
                // Live-photo posts get a 20dp badge in each image's top-start corner; its 12
                // margins are raw pixels, not dp.
                if (post?.type == "live-photo") {
                    val ivLivePhoto = ImageView(context)
                    ivLivePhoto.setImageResource(R.drawable.icon_live_photo)
                    val size = dpToPx(context, 20f).toInt()
                    val layoutParams = FrameLayout.LayoutParams(size, size)
                    layoutParams.gravity = Gravity.TOP or Gravity.START
                    layoutParams.setMargins(12, 12, 0, 0)
                    ivLivePhoto.layoutParams = layoutParams
                    imageContainer.addView(ivLivePhoto)
                }
                imageContainer.setOnClickListener(object : OnClickListener {
                    override fun onClick(view: View?) {
                        // Reads the post field at click time, so nothing is reported if post has
                        // become null.
                        post?.apply {
                            imageClickAction?.action(image, this)
                        }
                    }
                })
                flContainer.addView(imageContainer)
                imageViews[top].add(imageView)
                // Builds the large-size URL from the image's user_id and img_id and stores it in
                // the tag. Nothing is loaded here; loading waits until onScrolled marks the row
                // visible.
                val resString = resources.getString(R.string.image_url, image.user_id, "l", image.img_id)
                imageView.tag = Urls.API_IMAGE_SERVER_URL + resString
                left += imageWidth + PADDING
            }
            top += row[0].showHeight.toInt() + PADDING
        }
    }

    /**
     * Converts dp to pixels with the display density, e.g. 20dp at density 3 gives 60px.
     */
    private fun dpToPx(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }
}
