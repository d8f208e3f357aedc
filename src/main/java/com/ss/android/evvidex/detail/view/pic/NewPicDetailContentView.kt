/*
 * Fills the content panel under a picture post's images. It covers a background-music bar, an
 * author row with a follow button, the title and description with a view count, EXIF rows for the
 * current image, a tag strip, an embedded comment list and a same-user/same-equipment pager. A
 * host wires the public Action callbacks, then calls update with a page lifecycle, the post and
 * the current image index; update stores both and, for a non-null post, refreshes each section in
 * a fixed order. Several sections register one-shot pre-draw listeners that record their laid-out
 * heights, which getCommentTop adds up to give the comment list's offset. Same-kind data arrives
 * separately through updateSameKindPosts and addSameEquipData, which share loadUserData, equipPair
 * and equipPost, and resetData clears those flags between posts.
 */
package com.ss.android.evvidex.detail.view.pic

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.comment.list.CommentListView
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.dialog.model.ImageExifTypicalResult.ImageExifTypicalItem
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.common.view.FitFirstChildViewPager
import com.ss.android.evvidex.detail.controller.JDShopViewLogHelper
import com.ss.android.evvidex.detail.model.JDShopCameraModel
import com.ss.android.evvidex.detail.view.JDCameraShopView
import com.ss.android.evvidex.detail.view.PicDetailExifItemView
import com.ss.android.evvidex.detail.view.PicDetailSameKindPagerAdapter
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner

import platform.android.extension.bind
import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action3

/**
 * Inflates its layout into itself during init, so every bind-delegated view below resolves against
 * that hierarchy; JvmOverloads lets it be built from code or from XML.
 */
class NewPicDetailContentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tabContainerV: NewPicDetailTabContainer by bind(R.id.v_inner_tabs)

    /**
     * Written only by update, which can set it to null; updateCommentCount, openJDAction and the
     * logging helpers read it.
     */
    var post: PostCard? = null
        private set

    private val authorLl: LinearLayout by bind(R.id.vg_author)
    private val avatarIv: AvatarImageView by bind(R.id.aiv_author_avatar)
    private val nameTv: TextView by bind(R.id.tv_author_name)
    private val followTv: TextView by bind(R.id.tv_author_follow)

    private val descriptionTv: TextView by bind(R.id.tv_description)

    private val tagContainerV: NewPicDetailTagView by bind(R.id.v_tags_container)

    private val commentContainerLl: LinearLayout by bind(R.id.vg_comment)
    val commentListV: NewPicDetailCommentListView by bind(R.id.v_comment_list)

    private val certificateLl: LinearLayout by bind(R.id.pic_detail_view_ll_certificate_group)
    private val certificateMessageV: TextView by bind(R.id.pic_detail_view_tv_certificate_message)
    private val certificateCertificateV: TextView by bind(R.id.pic_detail_view_tv_certificate_certificate)

    private val exifContainerLl: LinearLayout by bind(R.id.vg_exif)
    private val exifTitleTv: TextView by bind(R.id.tv_exif_title)

    private val equipImageLl: LinearLayout by bind(R.id.pic_detail_view_ll_equip_image_group)
    private val sameKindMoreTv: LinearLayout by bind(R.id.pic_detail_view_ll_view_more_equip)
    private val sameKindVp: FitFirstChildViewPager by bind(R.id.pic_detail_view_vp_same_kind)
    private val sameTitle0Tv: TextView by bind(R.id.pic_detail_view_tv_same_title0)
    private val sameTitle1Tv: TextView by bind(R.id.pic_detail_view_tv_same_title1)
    private val sameTab0Iv: ImageView by bind(R.id.pic_detail_view_iv_same0)
    private val sameTab1Iv: ImageView by bind(R.id.pic_detail_view_iv_same1)
    private val sameTabContainer0Ll: LinearLayout by bind(R.id.pic_detail_view_ll_same_container0)
    private val sameTabContainer1Ll: LinearLayout by bind(R.id.pic_detail_view_ll_same_container1)

    private val musicPlayContainer : View by bind(R.id.detail_bg_music_container)
    private val musicPlayMuteImg : ImageView by bind(R.id.detail_music_play_mute_icon)
    private val musicPlayNameTv : TextView by bind(R.id.detail_music_play_name)

    /**
     * Set by the host; when true, updateExif hides the EXIF section whatever the image data holds.
     */
    private var isTextBlog: Boolean = false
    fun isTextBlog() = isTextBlog
    fun setTextBlog(isTextBlog: Boolean) {
        this.isTextBlog = isTextBlog
    }

    private var homeTabModel: HomeTabModel? = null

    fun getHomeTabModel(): HomeTabModel? {
        return homeTabModel
    }

    fun setHomeTabModel(homeTabModel: HomeTabModel?) {
        this.homeTabModel = homeTabModel
    }

    private var isNextVisible: Boolean = false
    var loadEquipData: Boolean = false
    /**
     * Turned on by updateSameKindPosts once a pager adapter exists; addSameEquipData checks it to
     * choose between appending to the live adapter and stashing the data; resetData turns it off.
     */
    var loadUserData: Boolean = false
    var moreSameUserClickAction : Action1<PostCard>? = null
    var moreSameEquipClickAction : Action1<PostCard>? = null
    var sameKindPostClickAction : Action3<Int, Int, List<PostCard>>? = null
    var certificateShareClickAction : Action0? = null
    /**
     * The setter also hands the callback to the tab container, so tab taps and the
     * comment-collapse hook in updateComment report through the same action.
     */
    var tabClickAction :  Action1<Int>? = null
        set(value) {
            field = value
            tabContainerV.tabClickAction = value
        }
    var musicPlayStartAction : Action1<PostCard> ? = null
    var musicPlayMuteChangeAction : Action1<Boolean> ? = null

    private var isFirstExifShopItem = true

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.widget_new_pic_detail_content, this)
        // Inflation must come first because initView reads bound child views.
        initView()
    }

    private fun initView() {
        initCertificateView()
        updateTabContainer()
    }

    private fun updateTabContainer() {
        // Starts on tab index 0; updateTabSelection moves the selection later.
        tabContainerV.updateSelection(0)
    }

    private fun initCertificateView() {
        // The returned text carries a clickable part; its action opens a page only when the
        // context is a BaseActivity, passing that activity's page name, and other contexts ignore
        // the tap.
        certificateMessageV.text = AntCertificateUtils.getPicDetailText(resources, object : Action0 {
            override fun action() {
                if(context is BaseActivity) {
                    AntCertificateUtils.gotoPRActivity(context, (context as BaseActivity).pageName)
                }
            }
        })
        // LinkMovementMethod makes clickable spans in a TextView react to touches; without it the
        // link inside the certificate message would do nothing.
        certificateMessageV.movementMethod = LinkMovementMethod.getInstance()

        certificateCertificateV.noDoubleClick({
            certificateShareClickAction?.action()
        })
    }

    private var pageLifecycle : PageLifecycle?  = null
    /**
     * With a null post only the stored post and lifecycle change, and the views keep what the
     * previous post showed. The comment list is refreshed last because it rebuilds the list and
     * then reads the cached comment count.
     */
    fun update(pageLifecycle: PageLifecycle, post: PostCard?, currentImagePosition :Int) {
        this.post = post
        this.pageLifecycle = pageLifecycle
        post?.let {
            updatePlayMusicView(post)
            updateAuthor(pageLifecycle, post)
            updateDescription(post)
            updateExif(post, currentImagePosition)
            updateTagView(pageLifecycle, post)

            updateComment(pageLifecycle, post)
        }
    }

    private fun updatePlayMusicView(postCard: PostCard) {
        // Fires for every non-null post, including posts without background music, before the
        // bar's visibility is decided.
        musicPlayStartAction?.action(postCard)
        if(postCard.backgroundMusic == null) {
            musicPlayContainer.setVisible(false)
            return
        }
        musicPlayContainer.setVisible(true)
        // Non-null here because of the early return above.
        val musicModel = postCard.backgroundMusic!!
        musicPlayNameTv.text = musicModel.musicName
        if(!musicPlayNameTv.isSelected) {
            musicPlayNameTv.setSelected(true);
        }
        // The mute state is held in AppConsts.isFeedPostPlayMute rather than in this view, so the
        // icon shows whatever value an earlier toggle left.
        updateMusicPlayMuteIconStatus(AppConsts.isFeedPostPlayMute)
        // Each tap flips the shared flag, redraws the icon and reports the new value. For example,
        // false becomes true, the mute drawable is shown and the callback receives true.
        musicPlayMuteImg.setOnClickListener{
            AppConsts.isFeedPostPlayMute = !AppConsts.isFeedPostPlayMute
            updateMusicPlayMuteIconStatus(AppConsts.isFeedPostPlayMute)
            musicPlayMuteChangeAction?.action(AppConsts.isFeedPostPlayMute)
        }
    }

    /**
     * Loaded on first use and reused for every later icon change.
     */
    private val musicPlayMuteDrawable by lazy {
        resources.getDrawable(R.drawable.icon_sound_close_white)
    }

    private val musicPlayOpenDrawable by lazy {
        resources.getDrawable(R.drawable.icon_sound_open_white)
    }

    protected fun updateMusicPlayMuteIconStatus(mute :Boolean){
        musicPlayMuteImg.setImageDrawable(
            if(mute) musicPlayMuteDrawable else musicPlayOpenDrawable
        )
    }

    /**
     * Height of the author row in pixels; it stays 0 until the first pre-draw after an update that
     * had a site.
     */
    private var authorHeight = 0
    private fun updateAuthor(pageLifecycle: PageLifecycle, postCard: PostCard) {
        // A post without a site hides the whole author row through the run branch below.
        val site: SiteEntity? = postCard.getSite()
        site?.let {
            authorLl.visibility = View.VISIBLE
            avatarIv.ivAvatar.setBorderWidth(1)
            avatarIv.setBorderColor(R.color.white)
            // A missing icon URL is passed on as an empty string.
            avatarIv.updateItem(pageLifecycle, site.getIcon() ?: "", site.verifications, site.verification_list)

            avatarIv.noDoubleClick {
                if (pageLifecycle is TCUserFunctionsOwner) {
                    (pageLifecycle as TCUserFunctionsOwner).getUserFunctions()
                        .gotoUserPage(site.site_id)
                }
            }
            nameTv.text = site.name
            nameTv.noDoubleClick {
                if (pageLifecycle is TCUserFunctionsOwner) {
                    (pageLifecycle as TCUserFunctionsOwner).getUserFunctions()
                        .gotoUserPage(site.site_id)
                }
            }

            // Hidden only for a logged-in user viewing their own site; logged-out users always see
            // the button.
            followTv.visibility =
                if (!AccountManager.instance().isLogin || site.site_id != AccountManager.instance().userId) View.VISIBLE else View.GONE
            // Requests the opposite of the post's current following state. The callback repaints
            // the button, writes the result into the site entity and logs a "follow" event only
            // when the user now follows. Taps do nothing when the lifecycle does not implement
            // TCUserFunctionsOwner.
            followTv.noDoubleClick {
                if (pageLifecycle is TCUserFunctionsOwner) {
                    (pageLifecycle as TCUserFunctionsOwner).getUserFunctions().updateUserFollow(
                        pageLifecycle, "", "", site.site_id, !postCard.isFollowing()
                    ) { isFollowing: Boolean ->
                        updateFollow(isFollowing, postCard.isFollower())
                        site.is_following = isFollowing
                        if (site.is_following) {
                            logRecommendByParam(postCard, "follow")
                        }
                    }
                }
            }

            updateFollow(postCard.isFollowing(), postCard.isFollower())

            // One-shot listener: it records the height at the next pre-draw, unregisters itself so
            // later frames do not overwrite it, and returns true so that frame still draws.
            authorLl.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{

                override fun onPreDraw(): Boolean {
                    authorHeight = authorLl.height
                    authorLl.viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })
        }?:kotlin.run {
            authorLl.visibility = View.GONE
        }
    }

    /**
     * The label comes from Utils.getFollowText using both directions of the relationship, while
     * the background depends only on isFollowing.
     */
    fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        followTv.text = Utils.getFollowText(isFollowing, isFollower)
        followTv.setBackgroundResource(if (isFollowing) R.drawable.shape_pic_detail_followed else R.drawable.bg_fd2866_corner_12dp)
    }

    fun updateTabSelection(position: Int) {
        tabContainerV.updateSelection(position)
    }

    private var descriptionHeight = 0
    /**
     * Builds "title ▪ content   views" from whichever parts exist. The separator is added only
     * when both title and content are non-empty, and three trailing spaces follow the content. If
     * the trimmed result is empty, the text view is hidden and no height listener is added.
     */
    private fun updateDescription(postCard: PostCard) {
        val title: CharSequence = postCard.getTitle() ?: ""
        val content: CharSequence = postCard.getContent() ?: ""
        val viewCount = postCard.views

        val stringBuilder = StringBuilder()
        val isTitleEmpty = TextUtils.isEmpty(title)
        val isDescriptionEmpty = TextUtils.isEmpty(content)

        if (!isTitleEmpty) {
            stringBuilder.append(title)
        }
        //再拼接空格标识
        if (!isTitleEmpty && !isDescriptionEmpty) {
            stringBuilder.append(" ▪ ")
        }
        //再拼接文字描述
        if (!isDescriptionEmpty) {
            stringBuilder.append(content)
            stringBuilder.append("   ")
        }

        // This untrimmed length is the start offset of the view-count span.
        val totalString = stringBuilder.toString()
        // The trimmed copy decides emptiness, so a title made only of spaces still hides the view.
        val seq = stringBuilder.toString().trim()
        if (TextUtils.isEmpty(seq)) {
            descriptionTv.setVisible(false)
            return
        }

        // Example: title "A", content "B" and 12 views give "A ▪ B   " of length 8, followed by
        // the five-character count text, so the gray span covers offsets 8 to 13. With zero views
        // the trimmed text is shown instead, without the trailing spaces.
        if (viewCount > 0) {
            val viewCountText = "%d人阅读".format(viewCount)
            stringBuilder.append(viewCountText)

            val spannableString = SpannableStringBuilder(stringBuilder.toString())
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.gray_bf)), totalString.length,
                viewCountText.length + totalString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            descriptionTv.text = spannableString
        } else {
            descriptionTv.text = seq
        }
        descriptionTv.setVisible(true)

        descriptionTv.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                descriptionHeight = descriptionTv.height
                descriptionTv.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    private var tagContainerHeight = 0
    private fun updateTagView(pageLifecycle: PageLifecycle, postCard: PostCard) {
        // Hidden first, so a post with no tags, or with only filtered-out tags, leaves the strip
        // hidden.
        tagContainerV.setVisible(false)
        tagContainerV.lifecycle = pageLifecycle
        if (!postCard.getTags().isNullOrEmpty()) {
                // A tag is dropped only when all three hold: parent_event_id is non-blank, it is
                // not "0", and isContributionTaskTheme is true. A contribution-theme tag whose
                // parent_event_id is "0" is kept.
                postCard.getTags().filter {
                    !(!it.parent_event_id.isNullOrBlank() && it.parent_event_id != "0" && it.isContributionTaskTheme)
                }.let {
                         if(it.isNotEmpty()) {
                         // The filtered tags are copied into a new ArrayList for the tag view.
                         tagContainerV.entityTags = ArrayList(it)
                         tagContainerV.setVisible(true)

                         tabContainerV.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                             override fun onPreDraw(): Boolean {
                                 tagContainerHeight = tagContainerV.height
                                 tabContainerV.getViewTreeObserver().removeOnPreDrawListener(this)
                                 return true
                             }
                         })
                     }
                }
        }
    }

    private fun updateComment(pageLifecycle: PageLifecycle, postCard: PostCard) {
        // The previous list is destroyed before initView so the view starts fresh for the new
        // post. The Param enables scroll-to-first on first load and dark styling, and disables
        // load-more.
        commentListV.destroy()
        commentListV.initView(CommentListView.Param(pageLifecycle).apply {
            post = postCard
            scrollToFirstOnFirstLoad = true
            homeTabModel = this@NewPicDetailContentView.homeTabModel
            isDark = true
            isLoadMoreEnabled = false
        })
        // Collapsing the comment list is reported as a tap on tab index 1.
        commentListV.onCommentCollapseAction = (object :Action0 {
            override fun action() {
                tabClickAction?.action(1)
            }
        })
        updateCommentCount()
    }

    /**
     * Reads the cached comment list for the current post; if no cache entry exists, nothing
     * changes. The same total goes to the list and the tab container so both counts match.
     */
    fun updateCommentCount() {
        post?.let {
            CommentList.query(CommentListEntry.fromPost(it))?.apply {
                commentListV.updateCommentCount(totalCommentCount)
                tabContainerV.updateCommentCount(totalCommentCount)
            }
        }
    }

    private var exifHeight = 0
    private val jdEquipShopV: JDCameraShopView = JDCameraShopView(context)

    private var exifWithJdInfoList:ArrayList<ImageExifTypicalItem> = arrayListOf<ImageExifTypicalItem>()
    /**
     * Shows the EXIF rows of the image at currentImagePosition. An out-of-range index, an image
     * without EXIF, or a text blog hides the whole section and returns early.
     */
    fun updateExif(postCard: PostCard, currentImagePosition :Int) {
        var exifList =
            ( postCard.getImages()?.getOrNull(currentImagePosition)?.typicalExif?.exif
                ?:arrayListOf<ImageExifTypicalItem>() )
        if(isTextBlog || exifList.isEmpty()) {
            exifContainerLl.visibility = View.GONE
            return
        }
        exifContainerLl.visibility = View.VISIBLE

        // Existing item views are collected first so they can be reused by position instead of
        // being rebuilt on every image change.
        var exifViewList: ArrayList<View> = ArrayList<View>()
        val children = exifContainerLl.childCount
        for (i in 0 until children) {
            val child = exifContainerLl.getChildAt(i)
            if(child is PicDetailExifItemView) {
                exifViewList.add(child)
            }
        }

        exifWithJdInfoList.clear()
        exifList.apply {
            for (i in 0 until size) run childrenLabel@{
                val imageExifTypicalItem = this[i]
                // Item i reuses the i-th existing row; when there are fewer rows, a new one is
                // created and appended to the container.
                val child: PicDetailExifItemView = exifViewList.getOrNull(i) as? PicDetailExifItemView
                    ?: PicDetailExifItemView(context)
                    .apply {
                        exifContainerLl.addView(this)
                    }

                val type = imageExifTypicalItem.type
                val param = imageExifTypicalItem.param

                // The item's type becomes the view tag only when JD search is flagged and both
                // type and param are non-empty.
                if (imageExifTypicalItem.jdGoodsSearch && !type.isNullOrEmpty() && !param.isNullOrEmpty()) {
                    child.tag = imageExifTypicalItem.type?:""
                }

                child.updateTitleAndContent(imageExifTypicalItem)
                child.setVisible(true)
            }
        }


        //隐藏被复用的view
        if(exifList.size < exifViewList.size) {
            // Example: four rows left from a previous image and two items now leave rows 2 and 3
            // hidden rather than removed, ready for later reuse.
            for(i in exifList.size until exifViewList.size) {
                exifViewList[i].setVisible(false)
            }
        }

        // Records the section height once after layout, as the other sections do, for
        // getCommentTop.
        exifContainerLl.viewTreeObserver.addOnPreDrawListener(object :ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                exifHeight = exifContainerLl.height
                exifContainerLl.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    private var sameKindAdapter : PicDetailSameKindPagerAdapter? = null
    /**
     * Only kindPosts[0] is used. When an adapter already exists and loadUserData is set, the pair
     * is appended to the adapter; if that returns true, the first indicator and second tab title
     * appear, with the title unselected and switching to page 1 on tap, and the method returns.
     * Otherwise the pair and post are stashed in equipPair and equipPost for updateSameKindPosts.
     */
    fun addSameEquipData(kindPosts: List<Pair<Int, TagBlogListResult>>, currentPost: PostCard) {
        if(kindPosts.isEmpty()) {
            return
        }
        sameKindAdapter?.let {
            if(loadUserData) {
                if(it.addDataToPostGroups(kindPosts[0], currentPost.post_id)) {
                    sameTab0Iv.setVisible(true)
                    sameTitle1Tv.setVisible(true)
                    sameTitle1Tv.text = resolveSameKindTitle(kindPosts[0].first)
                    sameTabContainer1Ll.setOnClickListener {
                        sameKindVp.currentItem = 1
                    }
                    sameTitle1Tv.alpha = 0.7f
                    sameTitle1Tv.typeface = Typeface.DEFAULT
                }
                return
            }
        }
        equipPair = kindPosts[0]
        equipPost = currentPost
    }

    /**
     * Equipment data that arrived before any adapter existed.
     */
    private var equipPair : Pair<Int, TagBlogListResult>?= null
    private var equipPost : PostCard?= null
    /**
     * Builds a new adapter on every call. A stashed equipment pair is merged only when it belongs
     * to the same post and exactly one group came in, so data gains at most one extra group.
     */
    fun updateSameKindPosts(kindPosts: List<Pair<Int, TagBlogListResult>>, currentPost: PostCard) {
        if(kindPosts.isEmpty()) {
            equipImageLl.setVisible(false)
            return
        }
        equipImageLl.setVisible(true)

        // Set before the adapter is created; addSameEquipData needs both the flag and the adapter.
        loadUserData = true
        val data = arrayListOf<Pair<Int, TagBlogListResult>>()
        data.addAll(kindPosts)
        equipPair?.let {
            if(equipPost?.post_id == currentPost.post_id && kindPosts.size == 1) {
                data.add(it)
            }
        }
        sameKindAdapter = PicDetailSameKindPagerAdapter(data, currentPost.post_id)
        sameKindVp.adapter = sameKindAdapter
        sameKindAdapter!!.sameKindPostClickAction = sameKindPostClickAction

        //这个是回调，在viewpager滑动到每一页的时候调用，更新点击，保证点击事件是正确的。
        var setMoreClick : (position :Int) ->Unit = { position ->
            sameKindAdapter?.apply {
                // Any other group type leaves the button's previous listener in place, and both
                // actions receive the post this pager was built for.
                if (postGroups.get(position).first == 0) {
                    sameKindMoreTv.noDoubleClick({
                        //0是相同用户的
                        moreSameUserClickAction?.action(currentPost)
                    })
                } else if (postGroups.get(position).first == 1) {
                    //1是相同设备的
                    sameKindMoreTv.noDoubleClick({ // 防止重复点击
                        moreSameEquipClickAction?.action(currentPost)
                    })
                }
            }
        }

        // Clears listeners left from an earlier adapter so only one set of page handlers runs.
        sameKindVp.clearOnPageChangeListeners()
        sameKindVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Pages 0 and 1 each make their own title bold at full alpha and show their own
            // indicator, while the other title drops to 0.7 alpha. A position beyond 1 hides both
            // indicators and dims both titles.
            override fun onPageSelected(position: Int) {
                setMoreClick(position)
                sameTitle0Tv.alpha = if(position == 0) 1f else 0.7f
                sameTitle0Tv.typeface = if(position == 0) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                sameTitle1Tv.alpha = if(position == 1) 1f else 0.7f
                sameTitle1Tv.typeface = if(position == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                sameTab0Iv.setVisible(position == 0)
                sameTab1Iv.setVisible(position == 1)
            }
        })

        // The first page's "more" button and tab state are set here directly rather than through
        // the page listener.
        setMoreClick(0)
        sameTitle0Tv.setVisible(true)
        sameTab0Iv.setVisible(true)
        sameTitle0Tv.text = resolveSameKindTitle(data[0].first)
        sameTabContainer0Ll.setOnClickListener {
            sameKindVp.currentItem = 0
        }
        sameTitle0Tv.alpha = 1f
        sameTitle0Tv.typeface = Typeface.DEFAULT_BOLD
        sameTab1Iv.setVisible(false)
        // With one group, the second title and the first indicator are hidden, leaving a single
        // title. With two groups, the second title gets its label and click target. Any other size
        // keeps the earlier second-title state.
        if(data.size == 1) {
            sameTitle1Tv.setVisible(false)
            sameTab0Iv.setVisible(false)
        } else if(data.size == 2) {
            sameTitle1Tv.setVisible(true)
            sameTitle1Tv.text = resolveSameKindTitle(data[1].first)
            sameTabContainer1Ll.setOnClickListener {
                sameKindVp.currentItem = 1
            }
            sameTitle1Tv.alpha = 0.7f
            sameTitle1Tv.typeface = Typeface.DEFAULT
        }
    }

    fun getCommentTop(): Int {
        // Adds the four measured section heights and a fixed 46dp. Each height is 0 until its
        // pre-draw listener has run. For example, author 60, description 40, tags 0 and EXIF 100
        // pixels give 200 plus 46dp converted to pixels.
        return authorHeight + descriptionHeight + tagContainerHeight + exifHeight + 46.getDp().toInt()
    }

    fun updateAntCertificateGroup() {
        // Only ever shows the certificate group; nothing here hides it again.
        if(!certificateLl.getVisible()) {
            certificateLl.setVisible(true)
        }
    }

    private fun resolveSameKindTitle(type: Int): String {
        // Type 0 maps to the same-user title, and every other value maps to the same-equipment
        // title.
        return if(type == 0) {
            context.getString(R.string.same_user_posts)
        } else {
            context.getString(R.string.same_equip_posts)
        }
    }

    private fun openJDAction(
        model: JDShopCameraModel.JDGoodsResultModel,
        clickPosition: String
    ) {
        // Does nothing for a null or empty URL. Otherwise it logs a "click" event with the page
        // refer data, user id and post id, falling back to empty strings for missing values, then
        // opens the URL in a web view when the lifecycle resolves to an activity.
        if (model.url.isNullOrEmpty()) {
            return
        }
        JDShopViewLogHelper.jDRecommendClick(
            clickPosition,
            "click",
            pageLifecycle?.toPageRefer()?.pageRefer?:"",
            pageLifecycle?.toPageRefer()?.pageName?:"",
            AccountManager.userId,
            post?.getPost_id() ?: ""
        )
        pageLifecycle?.toActivity()?.apply {
            IntentUtils.startWebViewActivity(this, model.url)
        }
    }

    fun tryLogJDShopViewShow() {
        // Logs one "show" event per stored item, with the item's type as the position, only when
        // isNextVisible is set and the list is non-empty.
        if(isNextVisible && !exifWithJdInfoList.isEmpty()) {
            exifWithJdInfoList.forEach {
                JDShopViewLogHelper.jDRecommendClick(
                    it.type!!,
                    "show",
                    pageLifecycle?.toPageRefer()?.pageRefer?:"",
                    pageLifecycle?.toPageRefer()?.pageName?:"",
                    AccountManager.userId,
                    post?.getPost_id() ?: ""
                )
            }
        }
    }

    fun resetData() {
        // Clears the per-post flags, so the next post's equipment data is stashed by
        // addSameEquipData until updateSameKindPosts builds a new adapter.
        isFirstExifShopItem = true
        loadEquipData = false
        loadUserData = false
    }

    internal fun logRecommendByParam(post: PostCard, type: String) {
        // Logs only when the context is a PageRefer. Without a home tab model, the feed type from
        // pageRefer picks the recommend or the circle event, and any other feed type logs nothing;
        // with a model, a tab click event is sent instead.
        if (context is PageRefer) {
            val pageName = (context as PageRefer).pageName
            if (homeTabModel == null) {
                if (FeedLogHelper.getFeedType((context as PageRefer).pageRefer) == "recommend") {
                    FeedLogHelper.feedRecommendEventForPost(post, type, pageName)
                } else if (FeedLogHelper.getFeedType((context as PageRefer).pageRefer) == "circle") {
                    FeedLogHelper.circleRecommendEvent(post, type, pageName)
                }
            } else {
                FeedLogHelper.tabRecommendClick(pageName, type, post, null, this.homeTabModel)
            }
        }
    }
}
