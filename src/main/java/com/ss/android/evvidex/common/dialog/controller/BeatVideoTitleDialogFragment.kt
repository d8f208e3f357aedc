/*
 * Bottom-anchored dialog that shows a video title followed by tappable hashtags built from the
 * tags passed in. makeFragment packs page name, referer, title and tags into arguments, and
 * onCreate reads them back. onViewCreated finds the views and calls updateTitle to build the
 * spanned text, and onStart stretches the window along the bottom of the screen. Tapping a tag
 * opens an event page or a tag page through clickTag.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.publish.beat.flow.SimpleClickMovementMethod

import java.util.ArrayList

class BeatVideoTitleDialogFragment: BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun makeFragment(pageName: String = "", pageRefer: String = "",
            title: String = "", tags: ArrayList<TagEntity>): BeatVideoTitleDialogFragment {
            // Tags travel as a Serializable list, which onCreate casts back to
            // ArrayList<TagEntity>.
            return BeatVideoTitleDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("page_name", pageName)
                    putString("referer", pageRefer)
                    putString("title", title)
                    putSerializable("tags", tags)
                }
            }
        }
    }

    /**
     * Assigned only in onCreate from arguments, so the fragment needs the arguments from
     * makeFragment before updateTitle reads it.
     */
    private lateinit var tags : ArrayList<TagEntity>
    var mTitle: String? = null
    private var mRootView: View? = null
    private var TVTitle: TextView? = null
    private var TVBtnReturn: TextView? = null
    private var mPageName = ""

    /**
     * Used as the page name for the activities that clickTag opens.
     */
    override val pageName: String get() = mPageName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            mPageName = getString("page_name", "")
            mReferer = getString("referer", "")
            mTitle = getString("title", "")
            tags = getSerializable("tags") as ArrayList<TagEntity>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.dialog_beatvideo_layout, container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TVTitle = view.findViewById(R.id.beat_music_title_all)
        TVBtnReturn = view.findViewById(R.id.beat_music_title_return)
        TVBtnReturn?.run { setOnClickListener { dismiss() } }
        updateTitle()
    }

    override fun onStart() {
        super.onStart()

        val realDisplayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(realDisplayMetrics)

        // Window attributes are set in onStart, once the dialog and its window exist; BOTTOM
        // gravity with MATCH_PARENT width lays the dialog along the bottom edge.
        dialog!!.window?.also {window ->
            val attr = window.attributes
            attr.gravity = Gravity.BOTTOM
            attr.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = attr
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    fun updateTitle() {
        // The trailing space keeps the first tag apart from the title text.
        val sb = SpannableStringBuilder(mTitle + " ")

        if(tags.isNotEmpty()) {
            for (tag in tags) {
                // Each span covers the # prefix, the tag name and the trailing space, hence length
                // + 2; for title "Hi" and tag "cat", "#cat " starts at 3 and the span runs from 3
                // to 8.
                val start = sb.length
                sb.append("#${tag.tag_name} ")
                sb.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        clickTag(tag)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // Removes the default link underline and colours the tag with white_80.
                        ds.isUnderlineText = false
                        ds.color = resources.getColor(R.color.white_80)
                    }
                }, start, start + tag.tag_name.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        if (sb.isNotEmpty()) {
            TVTitle?.text = sb
            // A ClickableSpan only receives taps when the TextView has a movement method that
            // forwards them, hence this assignment.
            TVTitle?.movementMethod = SimpleClickMovementMethod.instance
        } else {
            TVTitle?.text = ""
        }
    }

    private fun clickTag(tagEntity: TagEntity?) {
        // Ignores taps once the fragment has no activity, and ignores a null tag.
        if (activity == null || tagEntity == null) return

        // Event tags open EventPageActivity and all others open TagPageActivity; setClass points
        // the intent from makeIntent at the activity to start.
        if (tagEntity.isEventTag) {
            val intent = EventPageActivity.makeIntent(pageName, tagEntity.tag_id, tagEntity.tag_name)
            intent.setClass(activity!!, EventPageActivity::class.java)
            startActivity(intent)
        } else {
            val intent = TagPageActivity.makeIntent(pageName, tagEntity.tag_id, tagEntity.tag_name)
            intent.setClass(activity!!, TagPageActivity::class.java)
            startActivity(intent)
        }
    }
}
