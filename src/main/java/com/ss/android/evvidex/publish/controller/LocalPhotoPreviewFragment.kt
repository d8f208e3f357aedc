/*
 * Shows album photos in a horizontal list that snaps one page at a time, so the user can check or
 * uncheck each photo up to a limit and then return the selection. parseArguments copies the
 * position, the selected list, the limit and the album list from param into the fragment's fields.
 * onCreate finishes the host activity if the album list is still empty or no selection param is
 * set. init wires the cell clicks that edit mSelectedImages and pass it to the adapter. Back, the
 * back icon and the done cell all end in setResultOK, which returns mPhotoSelectedPram as the
 * activity result.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.CommentLogHelper
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.filter.FilterManager
import com.ss.android.evvidex.filter.GPUImageUtil
import com.ss.android.evvidex.publish.model.LocalPhotoPreviewListAdapter
import com.ss.android.evvidex.publish.model.LocalPhotoPreviewPramModel
import java.io.Serializable
import platform.android.util.ToastUtils

class LocalPhotoPreviewFragment : BackHandledFragment() {

    companion object {
        /**
         * Only sets the param field and does not fill the arguments Bundle; parseArguments later
         * reads param to fill the other fields.
         */
        fun makeFragment(model: LocalPhotoPreviewPramModel): LocalPhotoPreviewFragment {
            return LocalPhotoPreviewFragment().apply {
                this.param = model
            }
        }
    }

    private val mSnapHelper: PagerSnapHelper = PagerSnapHelper()

    /**
     * Default limit comes from the settings for this entry key; parseArguments replaces it only
     * when the param gives a positive maxSelectImageCount.
     */
    private var mMaxUploadImageCount: Int =
            AppSettingConsts.getMaxUploadImageCount("CommonPostEntry")

    var currentPosition: Int = 0
    var currentAlbumPhotoList: MutableList<PhotoUpImageItem> = ArrayList()
    /**
     * Order matters: a newly checked photo's checkbox shows the list size right after it is added,
     * so the third pick shows "3".
     */
    var mSelectedImages: MutableList<PhotoUpImageItem> = ArrayList()
    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mPhotoListAdapter: LocalPhotoPreviewListAdapter

    var param: LocalPhotoPreviewPramModel? = null

    var mPhotoSelectedPram: PhotoSelectedPram? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragmeng_local_photo_preview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values are filled only by parseArguments from param, so a fragment without a usable
        // param closes its activity here.
        if (currentAlbumPhotoList.isEmpty() ||
                mPhotoSelectedPram == null
        ) {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    private fun init(root: View) {
        mPhotoListAdapter = LocalPhotoPreviewListAdapter(this)
        mPhotoListAdapter.setEnableLoadMore(false)
        mPhotoListAdapter.setOnItemClickListener { _, _, _ ->
        }
        // Handles taps on child views of a cell: the select area toggles that photo, and the done
        // cell returns the result the same way back does.
        mPhotoListAdapter.setOnItemChildClickListener { _, view: View?, position: Int ->
            if (view == null) {
                return@setOnItemChildClickListener
            }
            val imageItem = mPhotoListAdapter.getItem(position) ?: return@setOnItemChildClickListener
            // Comment mode sets this to 1, which skips the publish file check and logs a picture
            // funnel event when a photo is added.
            var commentFlag = 0
            mPhotoSelectedPram?.apply {
                if (commentMode) {
                    commentFlag = 1
                }
            }

            when (view.id) {
                R.id.fl_select_image -> {
                    var checkPass = true

                    // Outside comment mode the file must pass checkPublishImageInfo, with
                    // video-cover rules when a cover is being picked; a failure returns before the
                    // selection changes.
                    if (commentFlag == 0) {
                        checkPass = PhotoPublishConsts.checkPublishImageInfo(
                            imageItem.filePath,
                            isVideoCover = mPhotoSelectedPram?.isSelectingVideoCover == true,
                            videoCoverSize = imageItem.fileSize
                        )
                    }
                    if (!checkPass) {
                        return@setOnItemChildClickListener
                    }
                    val cb_chosen = view.findViewById<CheckBox>(R.id.ctv_select_image)
                            ?: return@setOnItemChildClickListener

                    // 先移除已选中的同一图片，再按需添加
                    val selectedItem = mSelectedImages
                            .find { it.fileId == imageItem.fileId}
                    // Removal comes before the limit check. With a limit of 9 and 9 selected,
                    // unchecking a picked photo leaves 8, while checking a new one hits the limit
                    // and shows a toast.
                    selectedItem?.apply {
                        mSelectedImages.remove(this)
                    }


                    if (cb_chosen.isChecked) {
                        cb_chosen.isChecked = false
                        cb_chosen.text = ""
                    } else {
                        // The size is measured after the removal above, so re-adding the same
                        // fileId cannot count it twice.
                        if (mSelectedImages.size >= mMaxUploadImageCount) {
                            val message = getString(R.string.choose_photo_number_limit, mMaxUploadImageCount)
                            ToastUtils.show(message)
                            return@setOnItemChildClickListener
                        }
                        mSelectedImages.apply { add(imageItem) }

                        if (commentFlag != 0) {
                            CommentLogHelper.commentPictureFunnel("into_detail", "photo", false)
                        }
                        cb_chosen.isChecked = true
                        cb_chosen.text = mSelectedImages.size.toString()

                        // Starts thumbnail creation only for newly added photos.
                        GenThumbImageManager.getInstance().sendCreateThumbMsg(imageItem, null)
                    }
                    resetRightButtonText()
                    // Rebinds every cell after setSelectedPhotoMap has passed the updated list to
                    // the adapter.
                    mPhotoListAdapter.notifyDataSetChanged()
                }
                R.id.local_preview_cell_tv_done -> {
                    setResultOK(false)
                }
            }
        }



        mRecyclerView = root.findViewById(R.id.rv_photo_list)

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.HORIZONTAL

        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mPhotoListAdapter
        mSnapHelper.attachToRecyclerView(mRecyclerView)

        resetRightButtonText()
        mPhotoListAdapter.setNewData(currentAlbumPhotoList)
        // Opens on the photo at currentPosition taken from param.
        mRecyclerView.scrollToPosition(this.currentPosition)

        root.findViewById<View>(R.id.local_preview_iv_back_icon).setOnClickListener {
            setResultOK(false)
        }
        // The !! throws if the fragment is not attached to an activity at this point.
        ScreenUtil.updateTitleBarAnimation(activity!!, true)

    }

    override fun firstLoad() {

    }

    /**
     * Only passes the current selection to the adapter, which is how cells learn which photos are
     * checked.
     */
    protected fun resetRightButtonText() {
        mPhotoListAdapter.setSelectedPhotoMap(mSelectedImages)
    }


    /**
     * Ignores the Bundle and reads everything from param; a null param leaves all fields at their
     * defaults, so onCreate then finishes the activity.
     */
    override fun parseArguments(arguments: Bundle?) {
        param?.apply {
            this@LocalPhotoPreviewFragment.currentPosition = this.currentPosition
            mPhotoSelectedPram = this.photoSelectedPram
            mPhotoSelectedPram?.apply {
                val selectedPhotoList = this.selectPhotoList
                if (selectedPhotoList != null) {
                    // 重新设置已选择图片列表
                    mSelectedImages.clear()
                    mSelectedImages.addAll(selectedPhotoList)
                }
                if (this.maxSelectImageCount > 0) {
                    mMaxUploadImageCount = this.maxSelectImageCount
                }
            }
            // Clears before adding so that repeated calls do not duplicate album entries.
            this.currentAlbumPhotoList.apply {
                this@LocalPhotoPreviewFragment.currentAlbumPhotoList.clear()
                this@LocalPhotoPreviewFragment.currentAlbumPhotoList.addAll(this)
            }

        }
    }


    /**
     * Writes the selection into the param, shows a toast and stops if nothing is selected, and
     * otherwise routes by from. The edit and create flows set from to "photo_add" and open the
     * editor or the new-post screen. Other flows open the filter pager when OpenGL ES 2 is
     * supported and filter data is usable, and otherwise start blog creation or music selection.
     * Each branch then finishes this activity.
     */
    private fun onClickRightButton() {
        val photoSelectedPram = mPhotoSelectedPram ?: return
        photoSelectedPram.selectPhotoList = mSelectedImages
        if (mSelectedImages.size <= 0) {
            ToastUtils.show("请选择图片！")
            return
        }
        if ("photo_blog_edit" == mPhotoSelectedPram?.from) {
            photoSelectedPram.from = "photo_add"
            activity?.apply {
                IntentUtils.startPhotoEditActivity(this, this@LocalPhotoPreviewFragment, photoSelectedPram)
            }
            activity?.finish()
            activity?.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)

        } else if ("photo_blog_create" == mPhotoSelectedPram?.from) {
            photoSelectedPram.from = "photo_add"
            startActivity(NewPhotoCreatePublishActivity.makeIntent(this, photoSelectedPram))
            activity?.finish()
            activity?.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
        } else {
            if (GPUImageUtil.supportsOpenGLES2(EvviDexAppContext.getContext()) && FilterManager.instance.checkFilterDataUseAble()) {
                PublishLogHelper.enterFilter(pageName, photoSelectedPram.selectPhotoList.size, false, null)
                startActivity(FilterPhotoPagerActivity.markIntent(this, photoSelectedPram))
            } else {
                IntentUtils.startCreateBlogOrSelectMusicWithEvent(photoSelectedPram, this, false, null, null)
            }
            activity?.finish()
            activity?.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)

        }
    }

    /**
     * Returns false when no result could be set, so back is reported as not handled here.
     */
    override fun onBackPressed(): Boolean {
        return setResultOK(false)
    }



    /**
     * Needs both a selection param and an attached activity. It stores mSelectedImages in the
     * param, puts the param and the needDismiss flag into the result intent, sets RESULT_OK and
     * finishes. Every caller here passes false for needDismiss.
     */
    private fun setResultOK(needDismiss: Boolean): Boolean {

        if (mPhotoSelectedPram != null && activity != null) {
            mPhotoSelectedPram?.selectPhotoList = mSelectedImages
            val intent = Intent()
            // The cast selects the Serializable overload of putExtra for the param.
            intent.putExtra("photo_selected_pram", mPhotoSelectedPram as Serializable?)
            intent.putExtra("dismiss", needDismiss)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
            // The edit and create flows close with the slide-down animation, and every other
            // source uses the compat enter animation.
            if ("photo_blog_edit" != mPhotoSelectedPram?.from &&
                "photo_blog_create" != mPhotoSelectedPram?.from) {
                activity?.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
            } else {
                activity?.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
            }
            return true
        }
        return false
    }

}
