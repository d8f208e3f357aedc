/*
 * Renders a mixed list of MultipleCirclesItem rows as section titles or circle tags, and init maps
 * each view type to its own layout. convert switches on the holder's view type. A title row sets
 * its text and toggles a tip. A tag row looks its views up into adapter fields, paints the
 * selection state, loads the cover through the page lifecycle and registers child click listeners.
 */
package com.ss.android.evvidex.publish.model

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import platform.http.PageLifecycle

class CreateBlogPopupCircleListAdapter(
    pageLifecycle: PageLifecycle,
    pageName: String,
    data: List<MultipleCirclesItem>?
) : BaseMultiItemQuickAdapter<MultipleCirclesItem, BaseViewHolder>(data) {

    private val mPageLifecycle: PageLifecycle = pageLifecycle
    /**
     * Filled by initTagView for the row being converted and read only later in that same convert
     * call, since each row overwrites them.
     */
    private var rlCircleItemView: View? = null
    private var cbCircleImage: ImageView? = null
    private var cbCircleName: TextView? = null
    private var cbCircleMore: ImageView? = null

    init {
        addItemType(MultipleCirclesItem.TYPE_TITLE, R.layout.publish_circles_title_item)
        addItemType(MultipleCirclesItem.TYPE_CIRCLE, R.layout.publish_circles_tag_item)
    }

    private fun initTagView(helper: BaseViewHolder) {
        rlCircleItemView = helper.getView(R.id.rl_circle_item_view)
        cbCircleImage = helper.getView(R.id.iv_circle_image)
        cbCircleName = helper.getView(R.id.iv_circle_name)
        cbCircleMore = helper.getView(R.id.iv_circle_more)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: MultipleCirclesItem?) {
        if (helper != null) {
            when (helper.itemViewType) {
                MultipleCirclesItem.TYPE_TITLE -> {
                    helper.getView<TextView>(R.id.tv_circle_type_name)?.text = item?.itemName
                    // The sync tip's visibility depends on whether this title equals the follow
                    // title.
                    helper.setGone(R.id.tv_tip_default_sync_circle,
                            item?.itemName == MultipleCirclesItem.TITLE_NAME_FOLLOW)
                }
                else -> {
                    initTagView(helper)
                    // A null item or a false isSelected counts as unselected, which clears the
                    // check icon with resource 0 and sets the unselected background.
                    if (item?.isSelected == true) {
                        helper.getView<ImageView>(R.id.cb_circle_item_check)?.setImageResource(R.drawable.icon_round_checked)
                        rlCircleItemView?.setBackgroundResource(R.color.sezhi_2)
                    } else {
                        helper.getView<ImageView>(R.id.cb_circle_item_check)?.setImageResource(0)
                        rlCircleItemView?.setBackgroundResource(R.color.sezhi_1)
                    }

                    // A missing tag name gives only the brackets "「」", while the name "Cats" gives
                    // "「Cats」".
                    cbCircleName?.text = "「" + (item?.tagModel?.tagName ?: "") + "」"
                    ImageLoaderUtils.displayImage(mPageLifecycle, item?.tagModel?.coverUrl, cbCircleImage)

                    // These child views report clicks to the adapter's item-child click listener,
                    // so the host decides what tapping a check, image, name or more icon does.
                    helper.addOnClickListener(R.id.cb_circle_item_check)
                    helper.addOnClickListener(R.id.iv_circle_image)
                    helper.addOnClickListener(R.id.iv_circle_name)
                    helper.addOnClickListener(R.id.iv_circle_more)
                }
            }
        }
    }
}
