/*
 * Shows one photo-movie template as a RecyclerView row. The constructor inflates the row layout.
 * bind sets the title, has Glide load the first icon URL, and registers the holder as the row's
 * click listener. onClick then passes the holder's adapter position to the shared listener.
 */
package com.ss.android.evvidex.photomovie.demo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ss.android.evvidex.photomovie.R
import com.ss.android.evvidex.photomovie.domain.PhotoMovieTemplate

class MovieViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        private val clickListener: TemplateListAdapter.OnItemClickListener
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.template_list_item, parent, false)),
        View.OnClickListener {

    private val titleView: TextView = itemView.findViewById(R.id.text)
    private val imageView: ImageView = itemView.findViewById(R.id.image)

    fun bind(template: PhotoMovieTemplate) {
        titleView.text = template.orig.name
        template.orig?.iconUrl?.let { url ->
            Glide.with(imageView.context)
                    .load(url.urlList[0])
                    .into(imageView)
        }

        itemView.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // adapterPosition is read at click time, so it matches the row's current place after any
        // moves since binding.
        clickListener.onItemClick(view, adapterPosition)
    }
}
