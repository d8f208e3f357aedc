/*
 * Lays out a list of image links as small icons in one or two horizontal rows stacked vertically.
 * The two row containers are built once during construction and kept for the view's life.
 * updateLinks clears and refills them on each call, so repeated calls replace the icons rather
 * than append to them. Each icon comes from createCell, which inflates an ImageView, sets its
 * spacing and hands the link to ImageLoaderUtils for loading within the given page lifecycle.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.setVisible
import platform.http.PageLifecycle

class CreateBlogTwoLineGroupView : LinearLayout {

    private lateinit var mFirstLineContainer: LinearLayout
    private lateinit var mSecondLineContainer: LinearLayout

    constructor(context: Context) : super(context) {
        // Every constructor runs initialView because updateLinks uses the lateinit row containers
        // and would fail if they had never been created.
        initialView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialView()
    }

    private fun initialView() {
        orientation = VERTICAL
        gravity = left
        mFirstLineContainer = LinearLayout(context)
        mFirstLineContainer.orientation = LinearLayout.HORIZONTAL
        addView(mFirstLineContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        mFirstLineContainer.gravity = Gravity.LEFT

        mSecondLineContainer = LinearLayout(context)
        mSecondLineContainer.orientation = LinearLayout.HORIZONTAL
        addView(mSecondLineContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        mSecondLineContainer.gravity = Gravity.LEFT
    }

    fun updateLinks(pageLifecycle: PageLifecycle, links: List<String>) {

        mFirstLineContainer.removeAllViews()
        mSecondLineContainer.removeAllViews()

        // more than five links are spread alternately over two lines
        val isTwoLine = links.size > 5
        // Five or fewer links hide the second row and six or more show it, so it only appears when
        // it will hold icons.
        mSecondLineContainer.setVisible(isTwoLine)
        if (isTwoLine) {
            for (i in 0 until links.size) {
                // Even indices go to the first row and odd ones to the second. Six links put
                // indices 0, 2 and 4 above and 1, 3 and 5 below, and seven links give four icons
                // above and three below.
                if (i%2 == 0) {
                    mFirstLineContainer.addView(createCell(pageLifecycle, links[i], mFirstLineContainer))
                } else {
                        mSecondLineContainer.addView(createCell(pageLifecycle, links[i], mSecondLineContainer))
                }
            }

        } else {
            for (link in links) {
                mFirstLineContainer.addView(createCell(pageLifecycle, link, mFirstLineContainer))
            }
        }
    }

    private fun createCell(pageLifecycle: PageLifecycle, link: String, parent: ViewGroup): View {
        // Inflating with attachToRoot false lets the parent supply LinearLayout layout params for
        // the cast below, while updateLinks still does the actual addView.
        val imageView = LayoutInflater.from(context.applicationContext).inflate(R.layout.layout_small_group_icon, parent, false) as ImageView
        val layoutParams = imageView.layoutParams as LinearLayout.LayoutParams
        layoutParams.leftMargin = DataTools.dip2px(context, 5f)
        val marginDistance = layoutParams.leftMargin
        // Only second-row icons get a top margin, equal to the 5dp left margin, which spaces the
        // two rows apart.
        if (parent == mSecondLineContainer) {
            layoutParams.topMargin = marginDistance
        }
        imageView.layoutParams = layoutParams
        ImageLoaderUtils.displayImage(pageLifecycle, link, imageView)
        return imageView
    }
}
