/*
 * Feeds a list of photo-movie templates to a RecyclerView using one row type. onCreateViewHolder
 * builds a MovieViewHolder wired to the shared click listener, and onBindViewHolder fills it from
 * the template at the same index. Positions handed to listeners therefore index straight into
 * list.
 */
package com.ss.android.evvidex.photomovie.demo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.photomovie.domain.PhotoMovieTemplate

class TemplateListAdapter(
        var list: List<PhotoMovieTemplate>,
        private val clickListener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: View, position: Int)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int) {
        // The cast holds because createMovieViewHolder is the only place holders are made here.
        bindMovieViewHolder(viewHolder as MovieViewHolder, index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, index: Int): RecyclerView.ViewHolder {
        return createMovieViewHolder(parent, index)
    }

    fun createMovieViewHolder(parent: ViewGroup, index: Int): MovieViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return MovieViewHolder(inflater, parent, clickListener)
    }

    fun bindMovieViewHolder(viewHolder: MovieViewHolder, index: Int) {
        val template = list[index]
        viewHolder.bind(template)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
