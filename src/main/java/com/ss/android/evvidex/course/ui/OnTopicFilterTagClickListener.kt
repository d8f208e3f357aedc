/*
 * Callback for reacting to a click on a topic filter tag, given as text.
 */
package com.ss.android.evvidex.course.ui

interface OnTopicFilterTagClickListener {

    fun onTopicFilterTagClicked(tag: String)

}
