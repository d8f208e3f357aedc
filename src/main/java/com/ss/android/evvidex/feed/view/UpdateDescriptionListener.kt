/*
 * Single callback that updates description text, given one boolean flag.
 */
package com.ss.android.evvidex.feed.view

interface UpdateDescriptionListener {

    fun updateDescriptionText(isInUpdateViewHolder: Boolean)

}
