/*
 * Binds each FeedCard that has a postCard into a post_collection_feed_item row. A row holds a site
 * header, the title and content text, the post's first image only, and a bar of like, comment,
 * share and collect buttons. Each click is turned into a call on one of the public nullable Action
 * fields, which the host assigns after construction; a field left null makes that click do
 * nothing. Rows are recycled by the base adapter, so convert rewrites or clears each part it
 * touches on every bind. Images load through Glide, tied to the PageLifecycle passed in.
 */
package com.ss.android.evvidex.detail.model

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.view.text.TailCollapseTextView
import com.ss.android.evvidex.feed.controller.CircleFeedPostButtonsView
import com.ss.android.evvidex.feed.view.feedheaderview.FeedHeaderViewForSite
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.tuple.Tuple2

class PostCollectionAdapter(
  val pageLifecycle: PageLifecycle,
  dataList: ArrayList<FeedCard>
) : BaseQuickAdapter<FeedCard, BaseViewHolder>(R.layout.post_collection_feed_item, dataList) {
  
  /**
   * Callbacks set by the host. Each is invoked with the PostCard captured when the row was last
   * bound, plus a source string, the clicked view or the view holder, depending on the action.
   */
  var userClickAction: Action2<PostCard, String>? = null
  var followForPostClickAction: Action2<PostCard, CheckBox>? = null
  var commentBtnClickAction: Action2<PostCard, String>? = null
  var shareClickAction: Action2<PostCard, String>? = null
  var imageClickAction: Action2<PostCard, View>? = null
  var likeClickAction: Action2<BaseViewHolder?, PostCard>? = null
  var collectClickAction: Action2<BaseViewHolder?, PostCard>? = null
  var medalClickAction: Action1<String>? = null
  
  private val maxImageShowWidth: Int
    private val maxImageShowHeight: Int
    
    /**
     * These bounds are read only by getShowWidthHeight. The width is the screen width minus
     * circle_margin_32, the height is the circle_feed_card_max_height dimension, and both are read
     * once when the adapter is built.
     */
    init {
        maxImageShowWidth = ScreenUtil.getScreen_width() - EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.circle_margin_32)
        maxImageShowHeight = EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.circle_feed_card_max_height)
    }
    
    override fun convert(helper: BaseViewHolder?, item: FeedCard?) {
        // When postCard is null nothing below runs, so the recycled row keeps whatever it last
        // showed.
        if (item == null || item.postCard == null || helper == null) {
            return
        }
        val headerView = helper.getView<FeedHeaderViewForSite>(R.id.feed_header_view_for_site)
        val postCard = item.postCard
        updateFeedHeaderView(headerView, postCard)
        helper.getView<TailCollapseTextView>(R.id.tv_post_content).let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The position is looked up with indexOf at click time rather than captured at
                    // bind, so it follows the list as it is then; an item no longer in data yields
                    // -1.
                    onItemClickListener.onItemClick(this@PostCollectionAdapter, helper.itemView, data.indexOf(item))
                }
            })
            updateDescriptionText(it, item)
        }
        val images = postCard?.images
        // Only the first image is shown. The container is emptied before the new ImageView is
        // added, so a recycled row does not stack views from earlier binds.
        if (images?.firstOrNull() != null) {
            var imageEntity = images.firstOrNull()
            helper.getView<LinearLayout>(R.id.container).also {
                imageEntity?.also { imageEntity ->
                    it.removeAllViews()
                    val itemView = helper.itemView
                    val imageView = ImageView(itemView.context)
                    // The image id serves as both tag and transition name, so the view can be
                    // found by tag and matched in a shared-element transition.
                    imageView.tag = imageEntity.img_id
                    ViewCompat.setTransitionName(imageView, imageEntity.img_id)
                    // This 210dp value becomes the layout height; the width is MATCH_PARENT.
                    val width = DataTools.dip2px(itemView.context, 210f)
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        width
                    )
                    imageView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            imageClickAction?.action(item.postCard, v)
                        }
                    })
                    it.addView(imageView, params)
                    
                    // Passing true selects PostCard.getOptImageUrl instead of the large-image URL.
                    showImage(pageLifecycle, imageView, imageEntity, true)

                }
            }


        } else {
            // Clearing here keeps a recycled row from showing the previous post's image.
            helper.getView<LinearLayout>(R.id.container).removeAllViews()
        }
        updateButtonView(helper, postCard)
    }
    
    private fun updateFeedHeaderView(headerView: FeedHeaderViewForSite, postCard: PostCard) {
        val site: SiteEntity? = postCard.site
        headerView.setInitUpdateView(pageLifecycle, postCard, false, postCard.getFormatPrettyPublishAtTime())
        headerView.setMargin(DataTools.dip2px(headerView.context, 6f))
        // The header passes its own card and source, but both are ignored; the postCard bound here
        // is forwarded with an empty source.
        headerView.userClickAction = (object : Action2<PostCard, String> {
            override fun action(card: PostCard, source: String) {
                userClickAction?.action(postCard, "")
            }
        })
        headerView.followClickAction = (object : Action0 {
            override fun action() {
                // The header's follow CheckBox is handed on, so the host receives the exact
                // checkbox that was tapped.
                followForPostClickAction?.action(postCard, headerView.cbBtnUserFollow)
            }
        })
        headerView.medalClickAction = (object : Action0 {
            override fun action() {
                // With no site the medal tap is dropped; otherwise only the site id is forwarded.
                if (site != null) {
                    medalClickAction?.action(site.site_id)
                }
            }
        })
    }
    
    private fun updateDescriptionText(tvContent: TailCollapseTextView, item: FeedCard?) {
        item?.also {
            it.postCard?.also { postCard ->
                val contentStr = getPostContentString(postCard)
                // A blank result hides the view. Otherwise the view is made visible again, which
                // matters for recycled rows that were hidden before.
                if (contentStr.isBlank()) {
                    tvContent.setVisible(false)
                } else {
                    tvContent.setVisible(true)
                    tvContent.setContent(contentStr)
                }
            }
        }
    }

    /**
     * Builds the text as the title, then "·", then the content, and the content is used only for
     * non-text posts. For example, title "A" with content "B" gives "A·B". A text post titled "A"
     * gives just "A", because its excerpt is never appended. A non-text post with no title gives
     * "B".
     */
    private fun getPostContentString(postCard: PostCard): String {
        val stringBuilder = StringBuilder()
        val description = (if (postCard.isPostText) postCard.excerpt else postCard.content)
        val existDesText = !postCard.isPostText && !TextUtils.isEmpty(description)
        if (!TextUtils.isEmpty(postCard.getTitle())) {
            stringBuilder.append(postCard.title)
            if (existDesText) stringBuilder.append("·")
        }
        if (existDesText) {
            stringBuilder.append(description)
        }
        return stringBuilder.toString()
    }
    
    /**
     * Picks either the optimized URL or the large URL built from user_id and img_id, then loads
     * it. Nothing happens if the view has no context.
     */
    private fun showImage(pageLifecycle: PageLifecycle, imageView: ImageView, imageEntity: ImageEntity, isOptImage: Boolean = false) {
        imageView.getContext()?.also {
            showImage(pageLifecycle, imageView, if (!isOptImage) PostCard.getLargeImageUrl(
                    it, imageEntity.user_id, imageEntity.img_id
            ) else PostCard.getOptImageUrl(it, imageEntity))
        }
    }
    
    
    /**
     * The ?. chain stops at the first null, so no request is made without a context. The image is
     * center-cropped and then rounded by circle_post_round_corner, with a placeholder shown and a
     * cross-fade on arrival.
     */
    private fun showImage(pageLifecycle: PageLifecycle, imageView: ImageView, imageUrl: String) {
        imageView.getContext()?.let {
            ImageLoaderUtils.genGlideRequests(pageLifecycle, it)
        }?.load(imageUrl)
            ?.apply(RequestOptions().transforms(
                CenterCrop(),
                RoundedCorners(imageView.resources.getDimensionPixelSize(R.dimen.circle_post_round_corner))
            )
            )?.placeholder(R.drawable.shape_sezhi3_circle_post)
            ?.transition(DrawableTransitionOptions.withCrossFade())
            ?.into(imageView)
    }
    
    /**
     * Sizes an image from its pixel dimensions. Landscape or square images get width -1, the value
     * of MATCH_PARENT, and height maxImageShowWidth / scale. Portrait images get height
     * maxImageShowHeight and a width of at least two thirds of maxImageShowWidth. For example,
     * with bounds of 1000 and 800, a 1600x900 image gives (-1, 562) and a 600x1200 image gives
     * (666, 800).
     */
    private fun getShowWidthHeight(width: Int, height: Int): Tuple2<Int, Int> {
        val scale = (width * 1.0) / height
        val isLandscape = width >= height
        val finalWidth = if (isLandscape) -1 else Math.max(
            (maxImageShowHeight * scale).toInt(),
            (maxImageShowWidth * 2.0 / 3).toInt()
        )
        val finalHeight = if (isLandscape) (maxImageShowWidth / scale).toInt() else maxImageShowHeight
        return Tuple2(finalWidth, finalHeight)
    }

    private fun updateButtonView(helper: BaseViewHolder?, postCard: PostCard) {
        helper?.also {
            val view = it.getView<CircleFeedPostButtonsView>(R.id.feed_item_post_buttons_view)
            view.lifecycle = pageLifecycle
            view?.setPostUpdateView(postCard, true)
            // Each button callback forwards the captured postCard. Like and collect also pass the
            // holder. Comment tags its call with the source "comment_send", while share passes an
            // empty source.
            view?.likeClickAction = (object : Action0{
                override fun action() {
                    likeClickAction?.action(helper, postCard)
                }
            })
            view?.commentBtnClickAction = (object : Action0 {
                override fun action() {
                    commentBtnClickAction?.action(postCard,"comment_send")
                }

            })

            view?.shareClickAction = (object :Action0{
                override fun action() {
                    shareClickAction?.action(postCard,"")
                }

            })
            view?.collectClickAction = (object : Action0{
                override fun action() {
                    collectClickAction?.action(helper, postCard)
                }
                
            })
        }
    }
}
