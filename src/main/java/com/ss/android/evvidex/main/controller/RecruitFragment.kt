/*
 * Reuses the home-tab list fragment for the recruit page. It reports "crowd_task" as its event
 * type and ignores header or footer visibility changes. Once the view exists, it hides the tag
 * container and loads the list.
 */
package com.ss.android.evvidex.main.controller

import android.os.Bundle
import android.view.View
import platform.android.extension.setVisible

class RecruitFragment : HomeTabActivityFragment() {

    override val selectedEventType: String get() {
        return "crowd_task"
    }

    override fun changeHomeHeaderFooterVisibility(isVisible: Boolean) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tagContainerV?.setVisible(false)
        getListData(false)
    }
}
