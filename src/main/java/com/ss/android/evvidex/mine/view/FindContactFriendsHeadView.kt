/*
 * Builds a header that holds a contact-friend entry, a follow-user title and two tabs, "frequent
 * visit" and "recent follow". Owners set the three Action0 fields to hear clicks, and they change
 * the text and title visibility through the update methods. A tab click first calls that tab's
 * callback and then restyles both tabs, so the clicked one takes the selected look and the other
 * the unselected look. No tab is styled as selected until the first click.
 */
package com.ss.android.evvidex.mine.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import platform.android.extension.setVisible
import platform.util.action.Action0

class FindContactFriendsHeadView : RelativeLayout {

    lateinit var mFollowUserTitle: TextView
    lateinit var mFrequentVisitTv: TextView
    lateinit var mRecentFollowTv: TextView
    lateinit var mFindContactFriendView: View
    lateinit var mFindContactFriendContentTv: TextView

    /**
     * These are read lazily on the first tab click. The selected state is a drawable, but the
     * unselected background is a plain color, which is why the click handlers mix setBackground
     * and setBackgroundColor.
     */
    val mTabSelectedBackground: Drawable by lazy {
        context.resources.getDrawable(R.drawable.bg_white_corner_4dp_line_e4e3e3)
    }

    val mTabSelectedTextColor: Int by lazy {
        context.resources.getColor(R.color.gray_1a1718)
    }

    val mTabUnselectedBackground: Int by lazy {
        context.resources.getColor(R.color.gray_f8)
    }

    val mTabUnselectedTextColor: Int by lazy {
        context.resources.getColor(R.color.gray_767474)
    }

    /**
     * Each callback may be null; a click then does nothing beyond the tab restyling.
     */
    var mFindContactFriendAction: Action0? = null

    var mFrequentVisitClick: Action0? = null

    var mRecentFollowClick: Action0? = null

    constructor(context: Context) : super(context) {
        // Inflating with this view as the root attaches the layout's children directly, so the
        // findViewById lookups below only work after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_find_contact_friends_head_view, this)
        mFindContactFriendView = findViewById(R.id.contact_friend_container)
        mFindContactFriendContentTv = findViewById<TextView>(R.id.contact_friend_content)
        mFindContactFriendView.setOnClickListener {
            mFindContactFriendAction?.action()
        }

        mFollowUserTitle = findViewById<TextView>(R.id.contact_follow_title)

        mFrequentVisitTv = findViewById<TextView>(R.id.contact_frequent_visit_tv)
        mRecentFollowTv = findViewById<TextView>(R.id.contact_recent_follow_tv)
        // This must run after both tab fields are assigned, because the listeners read those
        // lateinit fields.
        initAuthorTypeChangeLayout()

    }

    private fun initAuthorTypeChangeLayout() {
        // The callback runs before the styling, so the tab switches looks even when no callback is
        // set.
        mFrequentVisitTv.setOnClickListener() {
            mFrequentVisitClick?.action()
            mFrequentVisitTv.setBackground(mTabSelectedBackground)
            mFrequentVisitTv.setTextColor(mTabSelectedTextColor)
            mRecentFollowTv.setBackgroundColor(mTabUnselectedBackground)
            mRecentFollowTv.setTextColor(mTabUnselectedTextColor)
        }

        mRecentFollowTv.setOnClickListener {
            mRecentFollowClick?.action()
            mRecentFollowTv.setBackground(mTabSelectedBackground)
            mRecentFollowTv.setTextColor(mTabSelectedTextColor)
            mFrequentVisitTv.setBackgroundColor(mTabUnselectedBackground)
            mFrequentVisitTv.setTextColor(mTabUnselectedTextColor)
        }
    }

    fun updateFriendContent(content: String) {
        mFindContactFriendContentTv.text = content
    }

    fun updateFollowUserTitle(title: String) {
        mFollowUserTitle.text = title
    }

    fun updateFollowUserTitleState(visible: Boolean) {
        mFollowUserTitle.setVisible(visible)
    }
}
