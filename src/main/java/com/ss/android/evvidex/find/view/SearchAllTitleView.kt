/*
 * Builds the header row for one result group in an all-results search: a title and a "more" link
 * whose texts depend on a type string. Every constructor inflates the same layout into this view
 * and then looks up the two text views. setType stores the type and fills in the texts. A tap on
 * "more" passes the stored type to onMoreAction.
 */
package com.ss.android.evvidex.find.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R

import platform.util.action.Action1

class SearchAllTitleView : RelativeLayout {
    private lateinit var tvName: TextView
    private lateinit var tvMore: TextView
    /**
     * Stays empty until setType runs, so a tap before that passes an empty string.
     */
    private var type = ""

    /**
     * The layout is attached to this view itself, so the lateinit text views are only usable once
     * initView has run.
     */
    constructor(context: Context) : super(context){
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_search_all_title, this)
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_search_all_title, this)
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_search_all_title, this)
        initView()
    }

    private fun initView() {
        tvName = findViewById(R.id.search_all_title_name)
        tvMore = findViewById(R.id.search_all_title_more)
        // The type and the callback are read at tap time, so setting them after construction still
        // works; when the callback is null a tap does nothing.
        tvMore.setOnClickListener {
            onMoreAction?.action(type)
        }
    }

    fun setType(type : String) {
        this.type = type
        // A type that matches no branch is still stored but leaves both texts as they were; "tag"
        // uses the circle strings.
        when (type) {
            "image" -> {
                tvName.text = resources.getString(R.string.search_all_title_image_text)
                tvMore.text = resources.getString(R.string.search_all_title_image_more_text)
            }
            "user" -> {
                tvName.text = resources.getString(R.string.search_all_title_user_text)
                tvMore.text = resources.getString(R.string.search_all_title_user_more_text)
            }
            "tag" -> {
                tvName.text = resources.getString(R.string.search_all_title_circle_text)
                tvMore.text = resources.getString(R.string.search_all_title_circle_more_text)
            }
            "event" -> {
                tvName.text = resources.getString(R.string.search_all_title_event_text)
                tvMore.text = resources.getString(R.string.search_all_title_event_more_text)
            }
            "course " -> {
                tvName.text = resources.getString(R.string.search_all_title_course_text)
                tvMore.text = resources.getString(R.string.search_all_title_course_more_text)
            }
        }
    }

    /**
     * Receives the type string that was set through setType.
     */
    var onMoreAction: Action1<String>? = null

}
