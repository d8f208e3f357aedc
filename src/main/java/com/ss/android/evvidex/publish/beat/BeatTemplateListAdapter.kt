/*
 * Shows beat templates as grid cells, each with a cover image, a name, a picture-count range and a
 * make button. convert hands every cell to bindCell, which reads the item's selected flag and the
 * adapter's reselect mode. Images load only after setPageLifecycle has supplied a lifecycle.
 * selectTemplate marks one item as selected and rebinds all cells, so the selected cell shows its
 * make group and selected background. Clicks on the cell root and the make group are reported
 * through the adapter's child-click listener.
 */
package com.ss.android.evvidex.publish.beat

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import platform.android.extension.setVisible
import platform.http.PageLifecycle

class BeatTemplateListAdapter : BaseQuickAdapter<BeatTemplateModel, BaseViewHolder>(R.layout.layout_beat_template_square_cell) {
    /**
     * 生命周期记录对象，用于图片绑定
     */
    private var pageLifecycle: PageLifecycle? = null
    /**
     * Picks the label of the make button. The setter does not notify, so cells show a new value
     * only when they are next bound.
     */
    private var reselectMode: Boolean = false
    /**
     * Created lazily on first use during binding, so mContext is read only at that point.
     */
    private val mDefaultColorDrawable: ColorDrawable by lazy {
        ColorDrawable(mContext.resources.getColor(R.color.sezhi_3))
    }
    private val mTransparentColorDrawable: ColorDrawable by lazy {
        ColorDrawable(Color.parseColor("#00000000"))
    }

    override fun convert(helper: BaseViewHolder?, item: BeatTemplateModel?) {
        bindCell(helper, item)
    }

    fun setPageLifecycle(lifecycle: PageLifecycle?) {
        pageLifecycle = lifecycle
    }

    fun setReselectMode(mode: Boolean) {
        reselectMode = mode
    }

    protected fun bindCell(holder: BaseViewHolder?, bean: BeatTemplateModel?) {
        if (holder != null && bean != null) {
            // With no lifecycle set, the cover and hot icon are not loaded at all. Text,
            // visibility, background and click listeners are still bound below.
            pageLifecycle?.let { pageLifecycle ->
                val coverImageView: ImageView = holder.getView(R.id.beat_template_cell_iv_cover)
                ImageLoaderUtils.displayImage(pageLifecycle = pageLifecycle,
                        url = bean.coverUrl,
                        view  = coverImageView,
                        defaultDraw = getDefaultColorDrawable())
                //hot
                val hotImageView = holder.getView<ImageView>(R.id.beat_template_cell_iv_hot_icon)
                // Hidden first because view holders are reused: a recycled cell that showed a hot
                // icon must not keep it for an item without one.
                hotImageView.setVisible(false)
                var hotAsset: String? = null
                if (bean.mTemplate?.effect?.tags?.any {
                            hotAsset = it; it.startsWith("http")
                        } == true) {
                    ImageLoaderUtils.displayImage(pageLifecycle = pageLifecycle,
                            url = hotAsset,
                            view  = hotImageView,
                            defaultDraw = getTransparentColorDrawable())
                    hotImageView.setVisible(true)
                }
            }

            // A selected cell swaps its name group for its make group and uses the selected
            // background. An unselected cell shows the reverse.
            holder
                    .setText(R.id.beat_template_cell_tv_pic_count,
                            mContext.getString(R.string.beat_template_pieces_of_pic,
                                    bean.photoMin, bean.photoMax))
                    .setText(R.id.beat_template_cell_tv_name, bean.name)
                    .setText(R.id.beat_template_cell_tv_make_text,
                            if (reselectMode)
                                "重选"
                            else
                                "制作")
                    .setVisible(R.id.beat_template_cell_ll_name_group, !bean.selected)
                    .setVisible(R.id.beat_template_cell_cl_make_group, bean.selected)
                    .setBackgroundRes(R.id.beat_template_cell_fl_root,
                            if (bean.selected)
                                R.drawable.beat_template_cell_bkg_selected
                            else
                                R.drawable.beat_template_cell_bkg_default)

                    .addOnClickListener(R.id.beat_template_cell_fl_root)
                    .addOnClickListener(R.id.beat_template_cell_cl_make_group)
        }
    }

    /**
     * Positions outside 0 until size are ignored and nothing changes. Otherwise every flag is
     * cleared first, so at most one item stays selected after the call.
     */
    fun selectTemplate(position: Int) {
        if(position >= data.size || position < 0) return
        data.forEach {
            it.selected = false
        }
        data[position].selected = true
        // The whole list is refreshed because the previously selected cell may be anywhere in the
        // list.
        notifyDataSetChanged()
    }


    private  fun getDefaultColorDrawable(): ColorDrawable {
        return mDefaultColorDrawable
    }

    private fun getTransparentColorDrawable(): ColorDrawable {
        return mTransparentColorDrawable
    }
}
