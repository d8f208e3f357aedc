/*
 * Handles a tap on the level tag by logging a level_tag click and then navigating to the target
 * URL given at construction.
 */
package com.ss.android.evvidex.mine.home

import com.ss.android.evvidex.common.applog.ClickButtonMeLogHelper.clickBtnMe
import com.ss.android.evvidex.mine.home.template.UserTemplateResult
import com.ss.android.evvidex.mine.model.SiteResultModel
import rx.functions.Action1

class LevelTagClickAction<T>(private val targetUrl: String, private val fragment: MainUserFragment, private val userResult: SiteResultModel, private val templateResult: UserTemplateResult) : Action1<Void> {
    /**
     * The event value is ignored; only the tap itself triggers the log and the navigation.
     */
    override fun call(t: Void?) {
        clickBtnMe(fragment.pageName, fragment.pageRefer, "level_tag")
        fragment.jumpByUrl(targetUrl)
    }
}
