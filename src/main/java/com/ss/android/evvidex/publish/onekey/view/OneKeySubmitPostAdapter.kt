/*
 * Shows one cell per post in a RecyclerView: a cover image loaded with Glide, plus an image-count
 * badge only when the post holds more than one image. Assigning items replaces the whole list and
 * triggers a full rebind. Each holder looks up its cover and count views once, and bind fills them
 * for each position.
 */
package com.ss.android.evvidex.publish.onekey.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.publish.onekey.model.OneKeySubmitPostModel

class OneKeySubmitPostAdapter : RecyclerView.Adapter<OneKeySubmitPostAdapter.PostViewHolder>() {

    var items: List<OneKeySubmitPostModel> = emptyList()
        set(value) {
            field = value
            // Full refresh with no diffing, because the setter has no record of what changed; the
            // pager adapter assigns each page's list once, when the page is created.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_one_key_submit_post, parent, false)
        return PostViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        holder.bind(items[position])
    }

    class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are found once per holder and reused on every bind, so bind does no view lookups.
         */
        private val coverView: ImageView = itemView.findViewById(R.id.one_key_submit_post_iv_cover)
        private val countView: TextView = itemView.findViewById(R.id.one_key_submit_post_tv_count)

        fun bind(item: OneKeySubmitPostModel) {
            GlideApp.with(coverView)
                .load(item.previewImage())
                .into(coverView)
            // Both branches set visibility because holders are reused. For example, imageCount 3
            // shows "3", while 1 or 0 hides the badge; GONE means the hidden badge takes no space.
            if (item.imageCount > 1) {
                countView.visibility = View.VISIBLE
                countView.text = item.imageCount.toString()
            } else {
                countView.visibility = View.GONE
            }
        }
    }
}
