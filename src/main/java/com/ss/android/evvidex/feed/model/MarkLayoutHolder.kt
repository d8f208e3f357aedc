/*
 * Keeps one mark view per holder and moves it between parents, showing it as the first child of a
 * LinearLayout or hiding it. `showMarkLayout` attaches it through `getMarkLayout` and sets a click
 * action, and `hideMarkLayout` only acts when the given view is its current parent.
 */
package com.ss.android.evvidex.feed.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.ss.android.evvidex.R

import platform.android.extension.noDoubleClick
import platform.util.action.Action0

import rx.functions.Action1

class MarkLayoutHolder(private val context: Context) {

    /**
     * Inflated once, on first use, with no parent, so the same view instance is reused for every
     * parent.
     */
    private val mMarkLayout: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.mark_layout, null)
    }

    private fun getMarkLayout(parentView: View): View? {
        val parentVg = mMarkLayout.parent
        if (parentVg == parentView) return mMarkLayout

        // An Android view can have only one parent, so it is detached from the old one before
        // being added to the new one.
        if (parentVg is ViewGroup) parentVg.removeView(mMarkLayout)
        // Only LinearLayout parents are supported; for any other parent this returns null and
        // `showMarkLayout` does nothing.
        if (parentView is LinearLayout) {
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Index 0 puts the mark at the top, stretched to full width.
            parentView.addView(mMarkLayout, 0, params)
            return mMarkLayout
        } else {
            return null
        }

    }

    fun hideMarkLayout(parentView: View) {
        // If the mark is attached elsewhere, that other parent's mark is left unchanged.
        if (parentView != mMarkLayout.parent) {
            return
        }

        mMarkLayout.visibility = View.GONE
        mMarkLayout.setOnClickListener(null)
    }

    fun showMarkLayout(parentView: View, historyMarkClickAction: Action0?) {
        val markLayout = getMarkLayout(parentView) ?: return
        markLayout.visibility = View.VISIBLE
        markLayout.noDoubleClick(Action1<Void> {
            historyMarkClickAction?.action();
        })
    }
}
