/*
 * Binds contribution info models to card holders. convert copies the adapter's five click
 * callbacks onto each holder and then updates it with the page lifecycle and model, so the
 * callbacks must be set before binding to take effect. A partial rebind reads only the first
 * payload: a model redraws the card, and one of three error strings scrolls the card to the
 * matching field.
 */
package com.ss.android.evvidex.contribution.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.contribution.model.ContributionInfoModel
import platform.http.PageLifecycle
import platform.util.action.Action1

class ContributionDetailAdapter(private val pageLifecycle: PageLifecycle) :
    BaseQuickAdapter<ContributionInfoModel, ContributionCardViewHolder>(R.layout.item_contribution_info) {

    var mAddMoreKeyWordAction: Action1<ContributionCardViewHolder>? = null

    var mAddMoreCategoryAction: Action1<ContributionCardViewHolder>? = null

    var mLocationSelectAction: Action1<ContributionCardViewHolder>? = null

    var mPortraitChooseAction: Action1<ContributionCardViewHolder>? = null

    var mReuseInfoAction: Action1<ContributionCardViewHolder>? = null

    override fun convert(helper: ContributionCardViewHolder?, item: ContributionInfoModel?) {
        if (helper != null && item != null) {
            // The holder's field is spelled mAddMoreKeyWorkAction, and it receives
            // mAddMoreKeyWordAction.
            helper.mAddMoreKeyWorkAction = mAddMoreKeyWordAction
            helper.mAddMoreCategoryAction = mAddMoreCategoryAction
            helper.mLocationSelectAction = mLocationSelectAction
            helper.mPortraitChooseAction = mPortraitChooseAction
            helper.mReuseInfoAction = mReuseInfoAction
            helper.updateItem(pageLifecycle, item)
        }
    }

    override fun onBindViewHolder(
        holder: ContributionCardViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isNotEmpty()) {
            // Runs after super.onBindViewHolder, and payload types other than a model or a string
            // are ignored.
            when (payloads[0]) {
                is ContributionInfoModel -> holder.updateItem(
                    pageLifecycle,
                    payloads[0] as ContributionInfoModel
                )
                is String -> {
                    // The three checks are separate ifs, but a single string can match only one,
                    // and any other string does nothing.
                    if (payloads[0] == "description_error") {
                        holder.scrollToDescription()
                    }
                    if (payloads[0] == "category_error") {
                        holder.scrollToCategory()
                    }
                    if (payloads[0] == "keywords_error") {
                        holder.scrollToKeywords()
                    }
                }
            }
        }
    }

}
