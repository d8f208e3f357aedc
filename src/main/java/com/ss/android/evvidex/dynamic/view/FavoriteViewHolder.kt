/*
 * Fills one list row from a FavoriteModel: the user's avatar and name, a colored action line built
 * from a post or video title, a timestamp, and either a thumbnail or the post title. make inflates
 * the view and builds the holder, and init assigns the lateinit views, so init has to run before
 * updateWithItem reads them. updateWithItem uses the post card first and looks at the video card
 * only when there is no post card; with neither, only the user fields change.
 */
package com.ss.android.evvidex.dynamic.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.dynamic.model.FavoriteModel
import platform.android.extension.findColor
import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.review_layout_item)
class FavoriteViewHolder private constructor(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<FavoriteModel>(itemView) {
    //头像
    private lateinit var avatar: AvatarImageView
    //图片
    private lateinit var image: ImageView
    private lateinit var contentTitle: TextView
    //昵称冠名
    private lateinit var userName: TextView
    //内容
    private lateinit var content: TextView
    //发布时间
    private lateinit var time: TextView
    /**
     * Read at tap time, so it can be set after init; when null, avatar taps do nothing. The
     * callback receives this holder itself.
     */
    var avatarClickAction: Action1<FavoriteViewHolder>? = null

    private fun assignViews() {
        avatar = itemView.findViewByIdCompat(R.id.avatar) as AvatarImageView
        image = itemView.findViewByIdCompat(R.id.image) as ImageView
        contentTitle = itemView.findViewByIdCompat(R.id.content_title) as TextView
        userName = itemView.findViewByIdCompat(R.id.user_name) as TextView
        content = itemView.findViewByIdCompat(R.id.content) as TextView
        time = itemView.findViewByIdCompat(R.id.time) as TextView
    }

    override fun init() {
        assignViews()
        // The lambda captures the holder, not the current action, so replacing avatarClickAction
        // later takes effect without re-registering.
        avatar.setOnClickListener { avatarClickAction?.action(this) }
    }

    override fun updateWithItem(item: FavoriteModel) {
        val user = item.user
        val feedCard = item.feedCard
        val postCard = feedCard?.postCard
        // With a null user, avatar and name are not touched and keep whatever they last showed.
        user?.let {
            avatar.updateItem(pageLifecycle, user.icon, user.verifications, user.verificationList)
            userName.run { text = user.name }
        }

        //帖子
        if (postCard != null) {
            // Only an actionType of exactly "favorite" picks the favorite strings; any other value
            // picks the collect strings.
            if (item.actionType == "favorite") {
                // Only an exactly empty title counts as empty here; any other title goes through
                // the formatted string.
                if (postCard.title == "") {//标题为空状态
                    content.text = itemView.resources.getString(R.string.development_item_content_empty)
                } else {
                    val itemContent = itemView.resources.getString(R.string.development_item_content, postCard.title)
                    // Asks for lanse_1 over the range from index 2 to the end; for a 12-character
                    // string that covers the last 10 characters.
                    val spannableStringBuilder = Utils.setTextColor(itemView.context, itemContent, 2, itemContent.length, itemView.findColor(R.color.lanse_1))
                    content.text = spannableStringBuilder
                }
            } else {
                if (postCard.title == "") {//标题为空状态
                    content.text = itemView.resources.getString(R.string.development_item_content_collect_empty)
                } else {
                    val itemContent = itemView.resources.getString(R.string.development_item_content_collect, postCard.title)
                    val spannableStringBuilder = Utils.setTextColor(itemView.context, itemContent, 2, itemContent.length, itemView.findColor(R.color.lanse_1))
                    content.text = spannableStringBuilder
                }
            }

            // Both the post branch and the video branch set the same time field from createdAt.
            time.text = Utils.getTimeStr(item.createdAt)

            // Any type other than "text" is shown as a gallery, with the cover image in place of
            // the title.
            if (postCard.type != "text") {//（图集）
                // INVISIBLE rather than GONE keeps the hidden view's space, so the row keeps one
                // layout in every case.
                this.contentTitle.visibility = View.INVISIBLE
                this.image.visibility = View.VISIBLE
                val images = postCard.images
                // When the list is null or empty, no image load is started.
                if (images != null && images.size > 0) {
                    val cover = images[0]
                    //拼接“图片url”
                    val urlPath = itemView.resources.getString(R.string.image_url, cover.user_id, "g", cover.img_id)
                    val imgUrl = Urls.API_IMAGE_SERVER_URL + urlPath
                    ImageLoaderUtils.displayImage(pageLifecycle, imgUrl, image)
                }

            } else {//（文章）
                this.image.visibility = View.INVISIBLE
                this.contentTitle.visibility = View.VISIBLE
                this.contentTitle.text = postCard.title
            }

            //视频
        } else {
            // Reached only when the post card is null; a missing video card too leaves content,
            // time and image unchanged.
            val videoCard = item.feedCard?.videoCard
            if (videoCard != null) {
                if (item.actionType == "favorite") {
                    // The video title is checked with isEmpty, so an empty title gives the fixed
                    // empty-state string.
                    if (videoCard.title.isEmpty()) {//标题为空状态
                        content.text = itemView.resources.getString(R.string.development_item_content_empty)
                    } else {
                        val itemContent = itemView.resources.getString(R.string.development_item_content, videoCard.title)
                        val spannableStringBuilder = Utils.setTextColor(itemView.context, itemContent, 2, itemContent.length, itemView.findColor(R.color.lanse_1))
                        content.text = spannableStringBuilder
                    }
                } else {
                    if (videoCard.title.isEmpty()) {//标题为空状态
                        content.text = itemView.resources.getString(R.string.development_item_content_collect_empty)
                    } else {
                        val itemContent = itemView.resources.getString(R.string.development_item_content_collect, videoCard.title)
                        val spannableStringBuilder = Utils.setTextColor(itemView.context, itemContent, 2, itemContent.length, itemView.findColor(R.color.lanse_1))
                        content.text = spannableStringBuilder
                    }
                }

                time.text = Utils.getTimeStr(item.createdAt)
                //（视频）
                this.contentTitle.visibility = View.INVISIBLE
                this.image.visibility = View.VISIBLE

                // The coverDetail URL wins when it is non-null and non-empty; the elvis gives 0
                // for a null length, so the comparison reads (length ?: 0) > 0.
                if(videoCard.coverDetail?.url!=null && videoCard.coverDetail?.url?.length?:0 >0){
                    ImageLoaderUtils.displayImage(pageLifecycle, videoCard.coverDetail!!.url!!, image)
                } else if (videoCard.cover.length > 0) {
                    ImageLoaderUtils.displayImage(pageLifecycle, videoCard.cover, image)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): FavoriteViewHolder {
            // makeView is given the holder class, whose LayoutResource annotation names the row
            // layout.
            return FavoriteViewHolder(pageLifecycle,makeView(FavoriteViewHolder::class.java))
        }
    }
}
