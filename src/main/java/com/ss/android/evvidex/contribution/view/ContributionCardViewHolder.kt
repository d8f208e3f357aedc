/*
 * Shows one ContributionInfoModel as an editable card covering description, keywords, categories,
 * location and proof photos. updateItem stores the model in holderData, fills every view and
 * attaches listeners that write user edits back into the model. The public Action1 callbacks are
 * invoked with this holder. The update methods take new values, copy them into holderData and
 * refresh the matching views. The scrollTo methods move the ScrollView to a section and show that
 * section's error view when the model's value fails its check.
 */
package com.ss.android.evvidex.contribution.view

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.view.DecorationDividerItem
import com.ss.android.evvidex.contribution.model.ContributionInfoModel
import com.ss.android.evvidex.publish.model.PublishPhotoListAdapter

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.util.action.Action1

class ContributionCardViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * Set only by updateItem. Until then it is null, and the update methods change views without
     * storing anything.
     */
    var holderData: ContributionInfoModel? = null
        private set

    /**
     * Each callback receives this holder: a proof-photo item tap calls the portrait one, the
     * add-category entry the category one, the reuse text the reuse one and the location text the
     * location one.
     */
    var mPortraitChooseAction : Action1<ContributionCardViewHolder>? = null
    var mAddMoreCategoryAction : Action1<ContributionCardViewHolder>? = null
    var mAddMoreKeyWorkAction : Action1<ContributionCardViewHolder>? = null
    var mReuseInfoAction : Action1<ContributionCardViewHolder>? = null
    var mLocationSelectAction : Action1<ContributionCardViewHolder>? = null

    private val mScrollView: ScrollView by bind(view, R.id.contribution_info_scroll_view)
    private val mPhotoCover: ImageView by bind(view, R.id.contribution_info_cover)
    private val mDescriptionTip: View by bind(view, R.id.contribution_info_description_tip)
    private val mDescriptionEt: EditText by bind(view, R.id.contribution_info_description_et)
    private val mDescriptionError: View by bind(view, R.id.contribution_description_error)
    private val mDescriptionCountTv: TextView by bind(view, R.id.contribution_info_description_count)
    private val mAddKeywordsTitle: TextView by bind(view, R.id.contribution_info_key_word_title)
    private val mAddKeyWordView: AddTagView by bind(view, R.id.contribution_info_add_keyword)
    private val mKeywordsError: TextView by bind(view, R.id.contribution_keyword_error)
    private val mAddCategoryView: AddTagView by bind(view, R.id.contribution_info_add_category)
    private val mCategoryError: View by bind(view, R.id.contribution_category_error)
    private val mPhotoLocationTv: TextView by bind(view, R.id.contribution_info_location)
    private val mPortraitProofRv: RecyclerView by bind(view, R.id.contribution_portrait_proof)
    private val mPortraitDemoView: View by bind(view, R.id.contribution_portrait_demo)
    private val mReUseInfoTv: View by bind(view, R.id.contribution_info_reuse_tv)
    private val mEditAddKeyword: EditText by bind(view, R.id.et_contribution_info_add_keyword)
    private val mButtonAddKeyword: View by bind(view, R.id.bt_contribution_info_add_keyword)

    private val mMaxDescriptionLength = 100
    /**
     * Mirrors the keyword EditText through its watcher and is what the add button reads.
     */
    private var mAddKeyword: String = ""
    /**
     * Both decorations are kept as fields so updateItem can remove these same instances before
     * adding them again, keeping one of each on the list after a rebind.
     */
    private val mVerticalItemDecoration = DecorationDividerItem(mPortraitProofRv.context, 1, 7.dp.toInt(), R.color.sezhi_1)
    private val mHorizontalDecoration = DecorationDividerItem(mPortraitProofRv.context, 0, 7.dp.toInt(), R.color.sezhi_1)

    /**
     * Holds the adapter built in updateItem so updateSelectedPortraitProof can refill it; it stays
     * null before the first bind.
     */
    private var mAdapter: PublishPhotoListAdapter? = null

    fun updateItem(pageLifecycle: PageLifecycle, item: ContributionInfoModel) {

        holderData = item


        val layoutParams = mScrollView.layoutParams
        // A single card spans the screen width with 16dp right padding. Otherwise it takes 90% of
        // the width, e.g. 1080px becomes 972px.
        if (item.onlyOneData) {
            layoutParams.width = ScreenUtil.getScreen_width()
            mScrollView.setPadding(0, 0, 16.dp.toInt(), 0)
        } else {
            layoutParams.width = (ScreenUtil.getScreen_width() * 0.9).toInt()
        }

        // The params are assigned back so the width change is applied to the view.
        mScrollView.layoutParams = layoutParams


        if (!item.photoCover.isNullOrEmpty()) {
            GlideApp.with(mPhotoCover.context).load(item.photoCover).into(mPhotoCover)
        }

        // The text is set before this call's watcher is attached, so that watcher does not run for
        // the initial value.
        mDescriptionEt.setText(item.description)
        mDescriptionEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }
                mDescriptionError.setVisible(false)
                val description = s.toString()
                mDescriptionCountTv.setVisible(description.isNotEmpty())
                mDescriptionCountTv.setText("${description.length} / $mMaxDescriptionLength")
                // For example, 105 characters are cut to the first 100. The setText call runs this
                // watcher again with 100 characters before the outer call continues.
                if (description.length > mMaxDescriptionLength) {
                    mDescriptionEt.setText(SpannableStringBuilder(description.substring(0, mMaxDescriptionLength)))
                    mDescriptionCountTv.setText("$mMaxDescriptionLength / $mMaxDescriptionLength")
                    ToastUtils.showCenter("最多输入${mMaxDescriptionLength}个字哦")
                }
                // Writes to holderData rather than the captured item, so the model bound at that
                // moment receives the text.
                holderData?.description = mDescriptionEt.text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        mEditAddKeyword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }
                mAddKeyword = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Empty input is ignored and a duplicate shows a toast. At 15 keywords adding is refused,
        // whatever maxKeywordsNum is, though the toast prints maxKeywordsNum when set.
        mButtonAddKeyword.setOnClickListener {
            if (mAddKeyword.isEmpty()) {
                return@setOnClickListener
            }
            if (item.selectedKeyWord.contains(mAddKeyword)) {
                ToastUtils.showCenter(EvviDexApplication.instance().resources.getString(R.string.tc_tag_already_add))
                return@setOnClickListener
            }
            if (item.selectedKeyWord.size == 15) {
                ToastUtils.showCenter("最多添加${holderData?.maxKeywordsNum ?: 15}个关键词")
                return@setOnClickListener
            }
            item.selectedKeyWord.add(mAddKeyword)
            // Clearing the field fires the keyword watcher, which resets mAddKeyword to an empty
            // string.
            mEditAddKeyword.setText("")
            if (item.selectedKeyWord.isNotEmpty()) {
                mAddKeywordsTitle.setText("关键词（${item.selectedKeyWord.size}/${holderData?.maxKeywordsNum
                        ?: 0}）")
            } else {
                mAddKeywordsTitle.setText("关键词（${holderData?.maxKeywordsNum ?: 0}）")
            }
            // updateKeyWordView replaces the model's list with a copy and rewrites the title, so
            // the title set just above is overwritten.
            updateKeyWordView(item.selectedKeyWord)

        }
        mDescriptionError.setVisible(false)
        // This title shows only the maximum and is replaced by the size/max form when
        // updateKeyWordView runs below. With min 3 and max 10, the error reads 3~10.
        mAddKeywordsTitle.setText("关键词（${item.maxKeywordsNum}）")
        mKeywordsError.setText("请填写${item.minKeyWordsNum}~${item.maxKeywordsNum}个关键词")
        mAddKeyWordView.mTagDeleteAction = Action1 {
            item.selectedKeyWord.remove(it)
            if (item.selectedKeyWord.isNotEmpty()) {
                mAddKeywordsTitle.setText("关键词（${item.selectedKeyWord.size}/${holderData?.maxKeywordsNum
                        ?: 0}）")
            } else {
                mAddKeywordsTitle.setText("关键词（${holderData?.maxKeywordsNum ?: 0}）")
            }
            updateKeyWordView(item.selectedKeyWord)
        }

        updateKeyWordView(item.selectedKeyWord)

        mKeywordsError.setVisible(false)
        // Tapping the add entry hands control to the category callback and hides any category
        // error.
        mAddCategoryView.setAddMoreContent("添加分类") {
            mAddMoreCategoryAction?.action(this)
            mCategoryError.setVisible(false)
        }
        updateSelectedCategory(item.selectedCategory)

        // Removes the tag from the model's list only if present. Nothing here refreshes the tag
        // view.
        mAddCategoryView.mTagDeleteAction = Action1 {
            if(item.selectedCategory.contains(it)){
                item.selectedCategory.remove(it)
            }
        }

        mCategoryError.setVisible(false)
        mPhotoLocationTv.text = item.photoLocation
        mPhotoLocationTv.noDoubleClick {
            mLocationSelectAction?.action(this)
        }

        // Removing before adding keeps one copy of each decoration when this holder is bound
        // again.
        mPortraitProofRv.removeItemDecoration(mVerticalItemDecoration)
        mPortraitProofRv.removeItemDecoration(mHorizontalDecoration)
        mPortraitProofRv.addItemDecoration(mVerticalItemDecoration)
        mPortraitProofRv.addItemDecoration(mHorizontalDecoration)

        // A fresh adapter is created on every bind and starts empty.
        val adapter = PublishPhotoListAdapter(pageLifecycle, ArrayList())
        mPortraitProofRv.adapter = adapter

        // The empty PhotoUpImageItem goes into a copy given to the adapter, not into
        // item.selectedPhotos. It is added only while the list is below proofsMaxNum.
        val photos = ArrayList(item.selectedPhotos)
        if (item.selectedPhotos.size < item.proofsMaxNum) {
            photos.add(PhotoUpImageItem())
        }
        adapter.setNewData(photos)
        // Any item tap, including the empty trailing item, calls the portrait choose callback.
        adapter.setOnItemClickListener { _, view, position ->
            mPortraitChooseAction?.action(this)
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.photo_close -> {
                    // The item removed is at position. This guard returns before that index would
                    // go past the end of the list.
                    if (position >= item.selectedPhotos.size) {
                        return@setOnItemChildClickListener
                    }
                    // The model entry is removed, then its upload id. Network photos are keyed by
                    // fileUploadId and local ones by filePath.
                    val photoItem = item.selectedPhotos[position]
                    item.selectedPhotos.remove(photoItem)
                    if (photoItem.netPhoto) {
                        item.uploadPhotoIdMap.remove(photoItem.fileUploadId)
                    } else {
                        item.uploadPhotoIdMap.remove(photoItem.filePath)
                    }

                    // Removes the same position from the adapter's list, then redraws the whole
                    // list.
                    adapter.remove(position)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        adapter.mFixRecommendContent = "上传证明"
        // Caps the adapter at the same proofsMaxNum used above to decide whether the empty item is
        // added.
        adapter.mMaxUploadImageCount = item.proofsMaxNum
        mAdapter = adapter
        mPortraitDemoView.noDoubleClick {
            // The dialog shows only if the lifecycle yields a dialog factory; it is given the
            // model's templateLink.
            pageLifecycle.toDialogFactory()?.showPortraitDemoDialog(item.templateLink)
        }
        // The reuse option is hidden when this is the only card.
        mReUseInfoTv.setVisible(!item.onlyOneData)

        mReUseInfoTv.noDoubleClick {
            mReuseInfoAction?.action(this)
        }
    }

    /**
     * Copies tags into holderData, draws them and writes the size/max title. Input is disabled
     * when the count equals maxKeywordsNum, e.g. 10 of 10, and stays enabled while no model is
     * bound.
     */
    fun updateKeyWordView(tags: MutableList<String>) {
        holderData?.selectedKeyWord = ArrayList(tags)
        mAddKeyWordView.updateTagView(tags)
        mAddKeywordsTitle.setText("关键词（${tags.size}/${holderData?.maxKeywordsNum ?: 0}）")
        mEditAddKeyword.isEnabled = holderData == null || tags.size != holderData?.maxKeywordsNum
        mButtonAddKeyword.isEnabled = holderData == null || tags.size != holderData?.maxKeywordsNum

    }

    /**
     * Stores a copy in the model so later edits to the caller's list do not change it, then
     * redraws the category tags.
     */
    fun updateSelectedCategory(tags: MutableList<String>) {
        holderData?.selectedCategory = ArrayList(tags)
        mAddCategoryView.updateTagView(tags)
    }

    /**
     * Keeps the model and the location text in step.
     */
    fun updatePhotoLocation(location: String) {
        holderData?.photoLocation = location
        mPhotoLocationTv.text = location
    }

    /**
     * The model and the adapter each get their own copy. Unlike updateItem, no empty trailing item
     * is appended here.
     */
    fun updateSelectedPortraitProof(selectedPhotos: List<PhotoUpImageItem>) {
        holderData?.selectedPhotos = ArrayList(selectedPhotos)
        mAdapter?.setNewData(ArrayList(selectedPhotos))
    }

    /**
     * Scrolls to the top of the description tip; the error shows when the description is null or
     * empty.
     */
    fun scrollToDescription() {
        mScrollView.scrollTo(0, mDescriptionTip.top)
        if (holderData?.description.isNullOrEmpty()) {
            mDescriptionError.setVisible(true)
        }
    }

    /**
     * Without a model nothing happens. The error shows when the count is at or below
     * minKeyWordsNum, e.g. 3 keywords with a minimum of 3.
     */
    fun scrollToKeywords() {
        val data = holderData ?: return
        mScrollView.scrollTo(0, mAddKeyWordView.top)
        if (data.selectedKeyWord.size <= data.minKeyWordsNum) {
            mKeywordsError.setVisible(true)
        }
    }

    /**
     * Without a model nothing happens; the error shows only when no category is selected.
     */
    fun scrollToCategory() {
        val data = holderData ?: return
        mScrollView.scrollTo(0, mAddCategoryView.top)
        if (data.selectedCategory.isEmpty()) {
            mCategoryError.setVisible(true)
        }
    }

}
