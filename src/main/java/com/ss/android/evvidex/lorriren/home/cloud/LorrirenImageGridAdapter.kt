/*
 * Shows a grid of date header rows and image cells, where view type 1 cells load a remote
 * thumbnail and type 2 cells load a local file, and supports a selection mode for picking images.
 * The base adapter calls convert, which passes each row to bindItem for a full bind, while a
 * rebind carrying the integer payload goes through bindItemWithPayloads and only refreshes the
 * checkbox. The click listeners registered in init change each item's isChecked flag and the
 * shared selectedItems list together, then notify the grid and report the selected count to the
 * owning fragment's title bar. A long press starts selection mode, and setSelectMode(false) clears
 * both the flags and the list so they stay in step.
 */
package com.ss.android.evvidex.lorriren.home.cloud

import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.load.model.GlideUrl
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.lorriren.home.people.LorrirenPeopleImageFragment
import com.ss.android.evvidex.lorriren.zoom.LorrirenPictureDetailActivity
import com.ss.android.evvidex.publish.controller.PhotoPublishConsts

import platform.android.extension.visible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle

class LorrirenImageGridAdapter(
        private val lifecycle: PageLifecycle,
        items: MutableList<MediaItem?>,
        private val mEditable: Boolean
) : BaseMultiItemQuickAdapter<MediaItem, BaseViewHolder>(items) {

    companion object {
        /**
         * Image levels passed to setImageLevel on the checkbox view, which switch it between its
         * unchecked and checked drawables.
         */
        private const val uncheckedLevel = 0
        private const val checkedLevel = 1

        /**
         * Span size returned for every non-image row; with a grid of this many spans, a date
         * header fills a whole row and image cells, which take 1 span each, fit three to a row.
         */
        private const val spanCount = 3

        /**
         * Passed as the payload to notifyItemChanged, so that bindItemWithPayloads updates only
         * the checkbox instead of reloading the image.
         */
        private const val changePayload = 0
    }

    /**
     * Read once when the adapter is built; it caps selectedItems both for single-cell checks and
     * for selecting a whole date group.
     */
    private val maxSelectCount: Int = AppSettingConsts.getMaxUploadImageCount("CommonPostEntry")

    init {
        // item types: 0 = date header, 1 = cloud image, 2 = local image
        addItemType(0, R.layout.layout_ever_date_image_text)
        addItemType(1, R.layout.layout_ever_date_grid_imgae_cell)
        addItemType(2, R.layout.layout_ever_date_grid_imgae_cell)

        // Both the listeners and the span lookup are attached once here, so they exist before the
        // first bind.
        setupItemListeners()
        setupSpanSizeLookup()
    }

    override fun convert(helper: BaseViewHolder?, item: MediaItem?) {
        bindItem(helper, item)
    }

    /**
     * Sends every bind, with or without payloads, through the payload-aware path.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        bindItemWithPayloads(holder, position, payloads)
    }

    /// manage selected items
    private val selectedItems = ArrayList<MediaItem>()
    /**
     * Returns the adapter's own list rather than a copy, so callers see later changes and anything
     * they change here changes the adapter's selection too.
     */
    fun getSelectedItems(): ArrayList<MediaItem> = selectedItems

    private var selectMode = false
    fun isSelectMode() = selectMode
    /**
     * Turning the mode off resets every item's flag and empties the list, so nothing is still
     * checked when the mode is turned on again. Every row is rebound in both directions because
     * the checkbox and header button visibility depend on selectMode.
     */
    fun setSelectMode(enabled: Boolean) {
        selectMode = enabled
        if (!enabled) {
            selectedItems.clear()
            for (img in data) {
                img.isChecked = false
            }
        }
        notifyDataSetChanged()
    }

    protected fun bindItem(holder: BaseViewHolder?, item: MediaItem?) {
        if (holder == null || item == null) {
            return
        }

        // View type 0 is a header and 2 is a local image; type 1 and any other value are bound as
        // cloud images.
        val viewType = holder.itemViewType
        when (viewType) {
            0 -> {
                bindDateItem(holder, item)
            }
            2 -> {
                bindImageItem(holder, item, false)
            }
            else -> {
                bindImageItem(holder, item, true)
            }
        }
    }

    private fun bindDateItem(holder: BaseViewHolder, item: MediaItem) {
        val dateText = item.dateInfo?.text ?: ""
        // The header's select button visibility follows selectMode, so a whole date can only be
        // selected while the grid is in selection mode.
        holder.setText(R.id.ever_text_grid_cell_tv_time, dateText)
                .setGone(R.id.ever_text_grid_cell_tv_select, selectMode)
                .addOnClickListener(R.id.ever_text_grid_cell_tv_select)
    }

    private fun bindImageItem(holder: BaseViewHolder, item: MediaItem, isCloud: Boolean) {
        holder.addOnClickListener(R.id.ever_date_grid_iv_cell_image)
                .addOnClickListener(R.id.ever_image_grid_cell_tv_check)
        // The long-click listener is registered only for editable grids, so only an editable grid
        // can enter selection mode by a long press.
        if (mEditable) {
            holder.addOnLongClickListener(R.id.ever_date_grid_iv_cell_image)
        }

        val imageView = holder.getView<ImageView>(R.id.ever_date_grid_iv_cell_image)
        if (isCloud) {
            // The thumbnail URL goes through CellImageLoader, which hands back a GlideUrl; the
            // callback loads it into this cell with a solid-colour placeholder.
            CellImageLoader.loadCellImage(
                    lifecycle,
                    item.remoteInfo?.thumbUrl,
                    { url: GlideUrl? ->
                        var glideRequest = ImageLoaderUtils.genGlideRequests(lifecycle, mContext)
                                ?.load(url)
                        glideRequest = glideRequest?.placeholder(ColorDrawable(mContext.resources.getColor(R.color.sezhi_3)))
                        glideRequest?.into(imageView)
                    }
            )
        } else {
            val path = item.localInfo?.path
            if (!TextUtils.isEmpty(path)) {
                ImageLoaderUtils.displayImage(lifecycle, path, imageView)
            }
        }

        // Every full bind ends by syncing the checkbox, so recycled cells never keep another
        // item's check state.
        updateCheckState(holder, item)
    }

    private fun updateCheckState(holder: BaseViewHolder, item: MediaItem) {
        val checkBox = holder.getView<ImageView>(R.id.ever_image_grid_cell_tv_check)
        checkBox.visible = selectMode
        checkBox.setImageLevel(if (item.isChecked) checkedLevel else uncheckedLevel)
    }

    fun bindItemWithPayloads(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.size > 0) {
            /// update checked status only
            if (payloads[0] is Int) {
                // The adapter position counts header views, but data does not. For example, with
                // one header view, adapter position 4 is data[3]. Payloads that are not ints, or
                // that differ from changePayload, cause no rebind at all.
                val pos = position - headerLayoutCount
                if (pos in 0 until data.size && payloads[0] == changePayload) {
                    val item = data[pos]
                    updateCheckState(holder, item)
                }
            }
        } else {
            // With no payload, the base class does the full bind, which ends in convert.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    private fun setupItemListeners() {
        setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int) {
                // The position here indexes data directly, which is why the notify call below adds
                // headerLayoutCount back.
                if (position !in 0 until data.size) {
                    return
                }
                when (view?.id) {
                    R.id.ever_date_grid_iv_cell_image -> {
                        val activity = lifecycle.toActivity()
                        // Opens the detail screen with the page name, the item id and the level
                        // from getCheckLevel.
                        activity?.startActivity(LorrirenPictureDetailActivity.createIntent(
                                (lifecycle as PageRefer).pageName,
                                data[position].id,
                                getCheckLevel(data[position])))
                    }
                    // Only cells whose local path is not empty can toggle. Unchecking always
                    // succeeds. Checking needs checkPublishImageInfo to accept the path and needs
                    // room under maxSelectCount. For example, with a limit of 9 and 9 already
                    // selected, a toast is shown and nothing changes.
                    R.id.ever_image_grid_cell_tv_check -> {
                        val item = data[position]
                        val image = item.localInfo
                        if (!image?.path.isNullOrEmpty()) {
                            val path = image?.path
                            val modify = if (item.isChecked) {
                                /// already checked
                                /// uncheck
                                item.isChecked = false
                                /// remove from selected collection
                                if (selectedItems.contains(item)) {
                                    selectedItems.remove(item)
                                }
                                true
                            } else {
                                /// check the image
                                if (PhotoPublishConsts.checkPublishImageInfo(path)) {
                                    /// number limit check
                                    if (selectedItems.size >= maxSelectCount) {
                                        ToastUtils.show(EvviDexAppContext.getContext().getString(R.string.choose_photo_number_limit, maxSelectCount))
                                        false
                                    } else {
                                        item.isChecked = true
                                        if (!selectedItems.contains(item)) {
                                            selectedItems.add(item)
                                        }
                                        true
                                    }
                                } else {
                                    false
                                }
                            }
                            // The title bar and checkbox update only when the item's state
                            // actually changed.
                            if (modify) {
                                /// update title bar hint
                                (lifecycle as? LorrirenPeopleImageFragment)?.updateTitleBar(true, selectedItems.size)
                                /// update checkbox status
                                notifyItemChanged(headerLayoutCount + position, changePayload)
                            }
                        }
                    }
                    R.id.ever_text_grid_cell_tv_select -> {
                        val item = data[position]
                        val dateText = item.dateInfo?.text
                        // The whole-date selection runs only from a header row whose date text is
                        // not empty.
                        if (item.type == 0 && !dateText.isNullOrEmpty()) {
                            /// make items to select checked
                            var peopleItemChanged = false
                            var tooSmallImageExist = false
                            var badRatioImageExist = false
                            var selectLimitReached = false

                            // Scans the full data list for unchecked image items that share the
                            // header's dateKey. Items with no local path are skipped. Reaching the
                            // limit stops the scan. For example, with a limit of 9, 7 already
                            // selected and 4 valid images in the group, two are checked and then
                            // the limit flag is set.
                            for (it in data) {
                                // Images belong to a header when they share its dateKey.
                                if (isSelectable(it) && !it.isChecked && it.dateKey == item.dateKey) {
                                    val path = it.localInfo?.path
                                    if (path.isNullOrEmpty()) {
                                        continue
                                    }
                                    /// perform number limit check
                                    if (selectedItems.size >= maxSelectCount) {
                                        selectLimitReached = true
                                        break
                                    }
                                    // perform size & ratio check
                                    val options = PhotoPublishConsts.decodeBitmap(path)
                                    if (!PhotoPublishConsts.checkSize(options)) {
                                        tooSmallImageExist = true
                                        continue
                                    }
                                    if (!PhotoPublishConsts.checkRatio(options)) {
                                        badRatioImageExist = true
                                        continue
                                    }

                                    it.isChecked = true
                                    if (!selectedItems.contains(it)) {
                                        selectedItems.add(it)
                                        peopleItemChanged = true
                                    }
                                }
                            }

                            // A full rebind happens only if at least one new item joined
                            // selectedItems, because many cells may have changed.
                            if (peopleItemChanged) {
                                notifyDataSetChanged()
                                /// update title bar hint
                                (lifecycle as? LorrirenPeopleImageFragment)?.updateTitleBar(true, selectedItems.size)
                            }

                            /// report why some items were not selected
                            if (selectLimitReached) {
                                ToastUtils.show(EvviDexAppContext.getContext().getString(R.string.choose_photo_number_limit, maxSelectCount))
                            } else if (tooSmallImageExist) {
                                ToastUtils.show("图片长边不能小于600像素，短边不能小于480像素！")
                            } else if (badRatioImageExist) {
                                ToastUtils.show("图片宽高比不能大于5:1或者小于1:5，换一张试试")
                            }
                        }
                    }
                }
            }
        })
        setOnItemChildLongClickListener(object : BaseQuickAdapter.OnItemChildLongClickListener {
            // A long press on an image enters selection mode only if it is not already active, and
            // returns true to consume the event; every other case returns false.
            override fun onItemChildLongClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int): Boolean {
                when (view?.id) {
                    R.id.ever_date_grid_iv_cell_image -> {
                        if (!isSelectMode()) {
                            setSelectMode(true)
                            (lifecycle as? LorrirenPeopleImageFragment)?.updateTitleBar(true)
                            return true
                        }
                    }
                }
                return false
            }
        })
    }

    /**
     * Maps type 1 to 0 and type 2 to 1 for the detail screen; any other type gives -1.
     */
    private fun getCheckLevel(item: MediaItem): Int {
        return when (item.type) {
            1 -> 0
            2 -> 1
            else -> -1
        }
    }

    private fun isSelectable(item: MediaItem): Boolean {
        return item.type == 2 || item.type == 1
    }

    private fun setupSpanSizeLookup() {
        // Image items take one span. Headers and positions outside data take spanCount, so they
        // fill a full row.
        setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, position: Int): Int {
                if (position < data.size && position >= 0) {
                    val item = data[position]
                    if (isSelectable(item)) {
                        return 1
                    }
                }
                return spanCount
            }
        })
    }
}
