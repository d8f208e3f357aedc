/*
 * Binds a feed card describing a user's favorite or collect action on a post or a video into a
 * list row. Instances come only from make, because the constructor is private. assignViews must
 * run before updateWithItem, since every view field is lateinit and is read there. updateWithItem
 * fills the user info, the action sentence, the time and a thumbnail or title. A post card takes
 * priority over a video card.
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
import com.ss.android.evvidex.dynamic.model.FavoriteOrCollectionFeedCard
import platform.android.extension.findColor
import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.review_layout_item)
class FavoriteCollectionViewHolder private constructor(val pageLifecycle: PageLifecycle,itemView: View) : BaseViewHolder<FavoriteOrCollectionFeedCard>(itemView){

    private lateinit var avatar:AvatarImageView
    private lateinit var image:ImageView
    private lateinit var contentTitle:TextView
    private lateinit var userName:TextView
    private lateinit var content:TextView
    private lateinit var time:TextView
    /**
     * Read at click time, so it can be set or replaced after init; while null, avatar taps do
     * nothing.
     */
    var avatarClickAction:Action1<FavoriteCollectionViewHolder>? = null

    /**
     * Each cast throws if the inflated layout lacks the id or holds another view type.
     */
    private fun assignViews(){
        avatar = itemView.findViewByIdCompat(R.id.avatar) as AvatarImageView
        image = itemView.findViewByIdCompat(R.id.image) as ImageView
        contentTitle = itemView.findViewByIdCompat(R.id.content_title) as TextView
        userName = itemView.findViewByIdCompat(R.id.user_name) as TextView
        content = itemView.findViewByIdCompat(R.id.content) as TextView
        time = itemView.findViewByIdCompat(R.id.time) as TextView
    }

    override fun init() {
        // Must come first so that avatar is initialized before the listener is attached.
        assignViews()
        avatar.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                avatarClickAction?.action(this@FavoriteCollectionViewHolder)
            }
        })
    }

    override fun updateWithItem(item: FavoriteOrCollectionFeedCard) {
        val user = item.user
        val postCard = item.postCard
        // When user is null, the avatar and name keep whatever an earlier bind left in them.
        if(user != null) {
            avatar.updateItem(pageLifecycle, user.icon, user.verifications,user.verificationList)
            userName.setText(user.name)
        }

        if(postCard != null) {
            // Any actionType other than "favorite", null included, takes the collect wording.
            if(item.actionType == "favorite") {
                if (postCard.title == "") {
                    content.setText(itemView.resources.getString(R.string.development_item_content_empty))
                } else {
                    var txt = itemView.resources.getString(R.string.development_item_content, postCard.title)
                    // The coloring runs from index 2 to the formatted text's own length, so it
                    // stretches with the title; a 12-character result gives the range 2 to 12.
                    content.setText(Utils.setTextColor(itemView.context, txt, 2, txt.length, itemView.findColor(R.color.lanse_1)))
                }
            }else{
                if (postCard.title == "") {
                    content.setText(itemView.resources.getString(R.string.development_item_content_collect_empty))
                } else {
                    var txt = itemView.resources.getString(R.string.development_item_content_collect, postCard.title)
                    content.setText(Utils.setTextColor(itemView.context, txt, 2, txt.length, itemView.findColor(R.color.lanse_1)))
                }

            }
            time.setText(Utils.getTimeStr(item.createdAt))

            // Any type other than "text" shows the image slot. INVISIBLE rather than GONE keeps
            // both slots' space in the row.
            if (postCard.type != "text") {
                contentTitle.visibility = View.INVISIBLE
                image.visibility = View.VISIBLE
                // With no images, the visible image view keeps whatever drawable it last held.
                if (postCard.images != null && postCard.images!!.size >= 1) {
                    val data = postCard.images!!.get(0)
                    // Only the first image is used; its user_id, the fixed "g" and its img_id fill
                    // the resource pattern, and the server base is then prepended.
                    var url_c = itemView.resources.getString(R.string.image_url, data.user_id, "g", data.img_id)
                    url_c = Urls.API_IMAGE_SERVER_URL + url_c
                    ImageLoaderUtils.displayImage(pageLifecycle, url_c, image)
                }
            } else {
                image.visibility = View.INVISIBLE
                contentTitle.visibility = View.VISIBLE
                contentTitle.setText(postCard.title)
            }
        }else if(item.videoCard != null){
            var videoCard = item.videoCard!!
            if(item.actionType == "favorite") {
                // An empty title picks the empty-content string, like the post branch's comparison
                // with "".
                if (videoCard.title.length == 0) {
                    content.setText(itemView.resources.getString(R.string.development_item_content_empty))
                } else {
                    var txt = itemView.resources.getString(R.string.development_item_content, videoCard.title)
                    content.setText(Utils.setTextColor(itemView.context, txt, 2, txt.length, itemView.findColor(R.color.lanse_1)))
                }
            }else{
                if (videoCard.title.length == 0) {
                    content.setText(itemView.resources.getString(R.string.development_item_content_collect_empty))
                } else {
                    var txt = itemView.resources.getString(R.string.development_item_content_collect, videoCard.title)
                    content.setText(Utils.setTextColor(itemView.context, txt, 2, txt.length, itemView.findColor(R.color.lanse_1)))
                }

            }
            time.setText(Utils.getTimeStr(item.createdAt))
            contentTitle.visibility = View.INVISIBLE
            image.visibility = View.VISIBLE
            // A non-empty coverDetail url wins over cover. If both are empty, nothing is loaded
            // and the previous image stays.
            if(videoCard.coverDetail != null && videoCard.coverDetail!!.url?.isNotEmpty()?:false){
                ImageLoaderUtils.displayImage(pageLifecycle, videoCard.coverDetail!!.url!!, image)
            } else if(videoCard.cover.isNotEmpty()){
                ImageLoaderUtils.displayImage(pageLifecycle, videoCard.cover, image)
            }

        }
    }

    companion object{
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle):FavoriteCollectionViewHolder{
            // The row view is built by BaseViewHolder.makeView from this class, which carries the
            // LayoutResource annotation.
            return FavoriteCollectionViewHolder(pageLifecycle,BaseViewHolder.makeView(FavoriteCollectionViewHolder::class.java))
        }
    }
}
