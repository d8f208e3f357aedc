/*
 * Shows a list of tag strings as clickable labels in a RecyclerView and reports the tapped tag to
 * an optional callback. The list given to the constructor is kept by reference, so its current
 * size drives getItemCount. Any change to that list needs the usual adapter notify calls before it
 * appears on screen.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R

import platform.util.action.Action1

internal class FlexboxAdapter : RecyclerView.Adapter<FlexboxAdapter.ViewHolder> {
    var context: Context
    var arrayList: ArrayList<String> = ArrayList()
    /**
     * Can be null, and then taps are ignored.
     */
    var clickListener: Action1<String>?

    constructor(context: Context, arrayList: ArrayList<String>, clickListener: Action1<String>?) {
        this.context = context
        this.arrayList = arrayList
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_publish_recommend_template_tag_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val text = arrayList[position]
        val builder = SpannableStringBuilder(text)
        holder.tag.text = builder.toString()
        holder.tag.setOnClickListener {
            if (clickListener != null) {
                // The callback receives the tag with a full-width colon appended, so "abc" is
                // passed as "abc：".
                clickListener!!.action(builder.toString() + "：")
            }
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Assigned once in init from the inflated item layout.
         */
        var tag: TextView

        init {
            tag = itemView.findViewById(R.id.tagText)
        }
    }
}
