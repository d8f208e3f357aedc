/*
 * Requires a login before the course list opens: a tap runs the login check, and
 * FeedCourseLoginCallback acts on the result.
 */
package com.ss.android.evvidex.mine.home

import android.view.View
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.common.model.bean.CourseGroup
import kotlin.jvm.internal.Ref

/**
 * The course list sits in a Ref.ObjectRef, so the callback reads whatever list the holder has when
 * it runs.
 */
class FeedCourseClickListener(internal val fragment: MainUserFragment, internal val mineFeedCourseContent: Ref.ObjectRef<ArrayList<CourseGroup>>) : View.OnClickListener {
    override fun onClick(view: View?) {
        TCLoginDelegate.checkLogin(fragment, FeedCourseLoginCallback(listener = this))
    }
}
