/*
 * Runs the publish screen for a beat video. Arguments supply the selected photos, the template and
 * optional custom background music, and the footer collects title, privacy, authorization, Toutiao
 * sync and circle choices. Submitting fills the model's upload options and hands a
 * BeatSubmitVideoTask to BeatVideoUploadManager. Results come back as EventBus events on the main
 * thread: PhotoUpLoadProgressEvent drives the loading dialog and buttons, and CreatePicBlogEvent
 * starts the Douyin share when that button was used. parseArguments must fill selectParam and
 * submitModel before initializeView reads them, and success ends on a circle tag page or the main
 * activity.
 */
package com.ss.android.evvidex.publish.submit

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ss.android.glide.GlideRequest
import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.CertificateConfirmDialogFragment
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.eventbus.BlogAuthSuccessEvent
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.TCConstants
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.photomovie.domain.PhotoMovieTemplate
import com.ss.android.evvidex.publish.beat.BeatTemplatePreviewActivity
import com.ss.android.evvidex.publish.circle.PickCircleParam
import com.ss.android.evvidex.publish.circle.PublishCircleView
import com.ss.android.evvidex.publish.view.PublishPhotoFooterView
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity

import de.greenrobot.event.EventBus

import java.io.File

import platform.android.extension.setVisible
import platform.android.extension.visible
import platform.android.util.ToastUtils
import platform.util.action.Action0

import unnamed.AntCertificateHelper
import unnamed.BeatVideoSubmitModel
import unnamed.BeatVideoUploadManager
import unnamed.CircleSyncHelper
import unnamed.PublishEntryHelper
import unnamed.SocialPresenter
import unnamed.ToutiaoSyncLogHelper

@PageName("page_beatvideo_release")
class BeatVideoSubmitFragment : BaseFragment() {

    private lateinit var selectParam: PhotoSelectedPram
    private lateinit var template: PhotoMovieTemplate
    private lateinit var submitModel : BeatVideoSubmitModel
    /**
     * Set by openResultPage and never cleared here, so once the result page has been opened, every
     * later onResume opens it again.
     */
    private var pendingNavigation = false


    /**
     * A new instance is created on each showLoadingDialog call, so progress updates and dismissals
     * act on the most recently shown dialog.
     */
    private lateinit var loadingDialog: SubmitLoadingDialog

    /**
     * Set by whichever button was tapped. When true, upload success does not navigate; it waits
     * for CreatePicBlogEvent, shares to Douyin, then navigates.
     */
    private var shareToDouyin = false

    /**
     * Read from the custom_bgm argument and may be null; it is only passed into the model.
     */
    private var customBgm: String? = null

    override fun firstLoad() {}
    override fun getLayoutResId(): Int = R.layout.fragment_beat_video_submit
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unregistered in onDestroy. Registration lets the three onEventMainThread overloads
        // receive upload, creation and auth events.
        EventBus.getDefault().register(this)
        // Removed again in onDetach. Upload errors show the error message and hide the loading
        // dialog.
        BeatVideoUploadManager.setOnErrorListener {
            ToastUtils.show(it.localizedMessage, 2000)
            dismissLoadingDialog()
        }
    }

    override fun onDetach() {
        BeatVideoUploadManager.removeOnErrorListener()
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
        // The auth switch view in the footer is kept in step with this fragment's pause and
        // resume.
        footerView.mAuthWorkSwitchView.onPause()
    }

    override fun onResume() {
        super.onResume()
        footerView.mAuthWorkSwitchView.onResume()

        if (pendingNavigation) openResultPage()
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        // The lateinit fields are filled only when arguments exist; initializeView and submitVideo
        // read them later.
        arguments?.let {
            selectParam = it.getSerializable("photo_selected_pram") as PhotoSelectedPram
            // Drops photos whose files no longer exist. For example, 5 selected with one deleted
            // leaves 4, and that filtered list feeds the model, the preview, the circle thumbnail
            // and the logged count.
            selectParam.selectPhotoList = selectParam.selectPhotoList
                    .filter { File(it.filePath).exists() }
            template = it.getParcelable<Parcelable>("effectl") as PhotoMovieTemplate
            customBgm = it.getString("custom_bgm")
            // Built after filtering, so the model never sees the missing files.
            submitModel = BeatVideoSubmitModel(selectParam, template, customBgm)
        }
    }

    private lateinit var previewImageView : ImageView
    private lateinit var titleInputView : EditText
    private lateinit var footerView : PublishPhotoFooterView
    private lateinit var submitEvvidexBtn : View
    private lateinit var submitDouyinBtn : View
    private lateinit var submitBtn : View

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        view.findViewById<View>(R.id.beat_video_submit_iv_back).setOnClickListener {
            activity?.onBackPressed()
        }
        view.findViewById<View>(R.id.beat_video_submit_fl_preview_container).setOnClickListener {
            openTemplatePreview()
        }
        previewImageView = view.findViewById(R.id.beat_submit_video_iv_preview_image)
        footerView = view.findViewById(R.id.beat_video_submit_ll_footer)
        titleInputView = view.findViewById(R.id.beat_submit_video_et_input)

        // Must run before any progress event or dismissal touches the lateinit dialog.
        initLoadingDialog()

        submitBtn = view.findViewById(R.id.beat_video_submit_tv_submit)
        submitEvvidexBtn = view.findViewById(R.id.beat_video_submit_tv_submit_evvidex)
        submitDouyinBtn = view.findViewById(R.id.beat_video_submit_tv_submit_douyin)
        // All three buttons submit the same way. Only the shareToDouyin flag differs, and it
        // decides whether success navigates at once or after sharing.
        submitBtn.setOnClickListener {
            shareToDouyin = false
            footerView.mAuthWorkSwitchView.onSubmit()
            submitVideo()
        }
        submitEvvidexBtn.setOnClickListener {
            shareToDouyin = false
            footerView.mAuthWorkSwitchView.onSubmit()
            submitVideo()
        }
        submitDouyinBtn.setOnClickListener {
            shareToDouyin = true
            footerView.mAuthWorkSwitchView.onSubmit()
            submitVideo()
        }

        titleInputView.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Caps the title at 140 characters. For example, pasting text that makes 150 keeps
                // the first 140 and moves the cursor to the end. The setText call fires this
                // watcher again with exactly 140, which does not pass the check, so it does not
                // loop.
                if (s.toString().length > 140) {
                    ToastUtils.show("最长可输入140个字符")
                    val string = titleInputView.text.toString()
                    val newString = string.substring(0, 140)
                    val contentStr = SpannableStringBuilder(newString)
                    titleInputView.setText(contentStr)
                    titleInputView.setSelection(140)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        // These three calls need the views found above and the parsed arguments.
        updateSubmitButtons()
        loadPreviewImage()
        setupFooter()

        // Asks for a certificate on entry only while the helper's flag is set. requireCertificate
        // clears that flag on either answer.
        if (AntCertificateHelper.shouldShowCertificateDialog()) {
            requireCertificate(null)
        }

        PublishLogHelper.enterBeatVideoRelease(pageRefer, selectParam.selectPhotoList.size)
        PublishEntryHelper.onEnterPublishPage()
    }

    private fun initLoadingDialog(){
        loadingDialog = SubmitLoadingDialog()
    }
    /**
     * If the Douyin check passes, separate Evvidex and Douyin buttons replace the single submit
     * button. Otherwise only the single button shows. This needs the fragment to be attached to an
     * activity.
     */
    private fun updateSubmitButtons(){
        // The first element of the returned pair is taken as the Douyin check result. The
        // activity!! call throws if the fragment is not attached.
        val success = ShareUtils.checkDouyinInstallVersion(activity!!).first as Boolean
        if (success){
            submitDouyinBtn.setVisible(true)
            submitEvvidexBtn.setVisible(true)
            submitBtn.setVisible(false)
        } else {
            submitDouyinBtn.setVisible(false)
            submitEvvidexBtn.setVisible(false)
            submitBtn.setVisible(true)
        }
    }
    private fun setupFooter() {
        footerView.mMusicLinearLayout.setVisible(false)
        val dbOpenInfo = AccountManager.instance().dbOpenInfo
        // The Toutiao sync row appears only when the account allows it. Its initial state comes
        // from the stored default, which submitVideo writes back.
        footerView.mSyncToToutiaoView.setVisible(dbOpenInfo.switchButtonShow)
        if (dbOpenInfo.switchButtonShow)
            footerView.setSyncSwitchChecked(SharedPrefTipUtils.syncToToutiaoSwitchDefault)
        footerView.mPrivateContainer.setVisible(true)

        val eventName = selectParam.eventName
        // The private option is hidden for any named event whose type is not topic.
        if (!eventName.isNullOrBlank()) {
            if (selectParam.eventType != "topic") {
                footerView.mPrivateContainer.setVisible(false)
            }
        }

        setupUserTags()
        setupAuthSwitch()

        // When authorization is switched on, a confirm dialog appears. Confirming opens the
        // agreement page, and cancelling turns the switch back off.
        footerView.mAuthWorkSwitchView.onAuthorizedAction = (Action0 {
            AntCertificateHelper.showAuthConfirmDialog(this, object : CertificateConfirmDialogFragment.Callback {
                override fun onConfirm() {
                    startActivity(UserAuthAgreementActivity.createIntent(activity!!, 0, true))
                }

                override fun onCancel() {
                    footerView.mAuthWorkSwitchView.authSwitch = false
                }
            })
        })
        initSyncToCircle()
    }

    /**
     * Shows the tag row only for beat_video events with a non-empty name. It is hidden in every
     * other case, and the comment tag container is always hidden.
     */
    private fun setupUserTags() {
        footerView.commentTagContainer.setVisible(false)
        val eventName = selectParam.eventName
        if (eventName != null && eventName.isNotEmpty()) {
            if (selectParam.eventType == "beat_video"){
                footerView.llUserTagLayout.setVisible(true)
                footerView.setUserTagTitle(getString(R.string.tc_take_part_in_event), R.drawable.publish_icon_event_compete)
                if (selectParam.tagList == null) {
                    selectParam.tagList = ArrayList()
                }
                // Puts the event name first. For example, tags [a, b] with event X become [X, a,
                // b], and the filters are X plus any event categories. submitVideo later replaces
                // tagList with the picked circles.
                selectParam.tagList!!.add(0, selectParam.eventName!!)
                val filters = arrayListOf(selectParam.eventName!!)
                if (selectParam.eventCategories.isNotEmpty()) {
                    filters.addAll(selectParam.eventCategories)
                }
                footerView.setUserTags(selectParam.tagList!!, filters)
                return
            }
        }
        footerView.llUserTagLayout.setVisible(false)
    }

    private fun setupAuthSwitch() {
        footerView.mAuthWorkSwitchView.setVisible(true)
        footerView.mAuthWorkSwitchView.
                findViewById<TextView>(R.id.switch_cover_view).text = AntCertificateHelper.buildAuthAgreementText(
                resources,
                Action0 { AntCertificateHelper.openAgreement(context!!,pageName) }
        )
        footerView.mAuthWorkSwitchView.pageRefer = this
        // The switch starts from the feedsSwitch value in the selection parameters.
        footerView.mAuthWorkSwitchView.setEventAuthStatus(selectParam.feedsSwitch)
        // Without LinkMovementMethod, the agreement link spans in this text would not respond to
        // taps.
        footerView.mAuthWorkSwitchView.findViewById<TextView>(R.id.switch_cover_view)
                .movementMethod = LinkMovementMethod.getInstance()
    }

    private fun loadPreviewImage() {
        if (selectParam.selectPhotoList.isNotEmpty()) {
            val previewImage = selectParam.beatTemplatePreviewImagePath
            // If the template preview path is missing or its file is gone, the first photo is
            // shown instead.
            if (previewImage.isNullOrEmpty()
                    || !File(previewImage).exists()) {
                ImageLoaderUtils.displayImage(this, selectParam.selectPhotoList[0].filePath, previewImageView)
            } else {
                val glideRequest: GlideRequest<Drawable>? =
                        ImageLoaderUtils.genGlideRequests(this, activity)?.load(previewImage)
                // Skipping both disk and memory caches makes Glide read the file afresh even when
                // the same path was loaded before.
                glideRequest?.diskCacheStrategy(DiskCacheStrategy.NONE)
                        ?.skipMemoryCache(true)
                        ?.into(previewImageView)
            }
        }
    }

    // region sync to circle

    private val circleSyncHelper = CircleSyncHelper()

    private fun initSyncToCircle() {
        // Circle sync needs a BaseActivity and at least one photo; otherwise the circle section is
        // left unset.
        if (activity == null
                || activity !is BaseActivity
                || selectParam.selectPhotoList.isEmpty()) return

        val screenWidth = ScreenUtil.getScreen_width()
        // Three columns share the width left after one margin. For example, a 1080 px screen with
        // a 45 px margin gives (1080 - 45) / 3 = 345 px.
        val columnWidth = (screenWidth - resources.getDimension(R.dimen.text_margin_15)) / 3
        // Only the first photo is passed. When the helper is ready, the callback fills the footer
        // with all circles and the selected ones.
        circleSyncHelper.init(activity as BaseActivity,
                PublishCircleView.getCachedCircles(this), selectParam.selectPhotoList.subList(0, 1),
                columnWidth.toInt()
        ) {
            footerView.setCircles(this,
                    circleSyncHelper.getCircleList(),
                    circleSyncHelper.getSelectedCircleList(),
                    selectParam.circleTags, false)
        }
    }
    //endregion

    private fun submitVideo() {
        // Replaces any earlier tags, including the event name added in setupUserTags, with only
        // the circles picked in the footer.
        submitModel.selectParam.tagList = ArrayList()
        submitModel.selectParam.tagList.addAll(footerView.publishCircleList)
        val tagNameList = submitModel.selectParam.circleTags.map { it.tag_name }
        // If the event name matches the name of a selected circle tag, the event name and id are
        // cleared before upload.
        if (tagNameList.contains(submitModel.selectParam.eventName)) {
            submitModel.selectParam.eventName = ""
            submitModel.selectParam.eventId = ""
        }
        submitModel.uploadOptions.setTitle(titleInputView.text.toString())
        submitModel.uploadOptions.setPrivate(footerView.isPrivate())
        submitModel.uploadOptions.setAuthorized(footerView.mAuthWorkSwitchView.authSwitch)
        submitModel.uploadOptions.setCertificateOn(footerView.mAuthWorkSwitchView.isCertificateOn())
        submitModel.uploadOptions.setSyncToToutiao(footerView.isSyncToToutiaoChecked())
        submitModel.uploadOptions.setCircleCount(footerView.publishCircleList.size)

        // The sync choice is logged and saved as the next default only when the row was shown.
        if (footerView.mSyncToToutiaoView.visible) {
            ToutiaoSyncLogHelper.logSyncSwitch(footerView.isSyncToToutiaoChecked(), null, "beatvideo")
            SharedPrefTipUtils.syncToToutiaoSwitchDefault = footerView.isSyncToToutiaoChecked()
        }

        showLoadingDialog()

        // Disabled to stop repeated submits. resetSubmitButtons enables them again on a -1
        // progress state or when offline.
        submitBtn.isEnabled = false
        submitDouyinBtn.isEnabled = false
        submitEvvidexBtn.isEnabled = false

        // When offline, nothing is submitted: the dialog is dismissed, the buttons come back and a
        // network error toast shows.
        if (Utils.isConnected(EvviDexApplication.instance())) {
            PublishLogHelper.beatVideoRelease(pageName ,selectParam.selectPhotoList.size)
            BeatVideoUploadManager.submit(BeatSubmitVideoTask(submitModel, pageName,
                    pageRefer, selectParam.musicModel?.musicName))
        } else {
            resetSubmitButtons()
            ToastUtils.show(R.string.ss_error_network_error)
        }
    }

    /**
     * Both answers clear the show flag so the dialog is not offered again. Confirming opens the
     * certificate flow, which shows CertificateHintAction's toast.
     */
    private fun requireCertificate(action: Action0?){
        AntCertificateHelper.showCertificateDialog(this, action,object : CertificateConfirmDialogFragment.Callback {
            override fun onConfirm() {
                AntCertificateHelper.openCertificate(this@BeatVideoSubmitFragment, CertificateHintAction)
                AntCertificateHelper.setShowCertificateDialog(false)
            }

            override fun onCancel() {
                AntCertificateHelper.cancelCertificate()
                AntCertificateHelper.setShowCertificateDialog(false)
            }

        })
    }

    /**
     * Ignores non-beat-video events. State -1 is failure, 0 is progress and 2 is success; other
     * states do nothing.
     */
    fun onEventMainThread(event: PhotoUpLoadProgressEvent) {
        if (event.isBeatVideo().not()) return
        LogcatUtils.d("BeatVideoSubmit on event:${event.stateStr}")
        when (event.state) {
            -1 -> {
                resetSubmitButtons()
                ToastUtils.show(event.stateStr)
            }
            0 -> {
                if (event.photoCount > 0) {
                    // Percent of photos uploaded. For example, 3 of 4 gives 75; 19 of 20 gives 95,
                    // shown as 94; 4 of 4 gives 100, shown as 99.
                    var progress = (event.uploadedCount * 100.0 / event.photoCount).toInt()
                    // stay below 100 until the upload reports success
                    if (progress > 90) progress--
                    loadingDialog.setProgress(progress)
                } else {
                    // A photo count of zero skips the division and reports 100 directly.
                    loadingDialog.setProgress(100)
                }
            }
            2 -> onSubmitSuccess()
        }
    }

    fun onEventMainThread(event: CreatePicBlogEvent) {
        if (event.isBeatVideo().not()) return
        if (event.isSuccess) {
            event.mFeedCard?.videoCard?.let {
                // Shares only for a beat video card while the view is valid and the activity is
                // not finishing. shareToDouyin then checks the button flag.
                if (it.isBeatVideo() && isViewValid() && activity != null && activity!!.isFinishing.not()) {
                    shareToDouyin(it)
                }
            }
        }
    }

    private fun resetSubmitButtons(){
        dismissLoadingDialog()
        submitBtn.isEnabled = true
        submitDouyinBtn.isEnabled = true
        submitEvvidexBtn.isEnabled = true
    }

    /**
     * On a Douyin submit, navigation is left to the share result listener.
     */
    private fun onSubmitSuccess() {
        if (shareToDouyin) {
            LogcatUtils.d("BeatVideoSubmit onSubmitSuccess,wait onCreateSuccess to douyin")
        } else {
            LogcatUtils.d("BeatVideoSubmit onSubmitSuccess,go main act and finish")
            openResultPage()
        }
    }

    private val shareHelper = SocialPresenter()
    private fun shareToDouyin(videoCard: VideoCard) {
        if (shareToDouyin) {
            val file = submitModel.videoFile
            // Points the card at the local video file, if the model has one, before sharing.
            videoCard.localPath = file?.absolutePath
            LogcatUtils.d("BeatVideoSubmit onCreateSuccess,share to douyin")
            shareHelper.attach(this)
            // The result page opens after any share result, whether it succeeded or failed.
            // Logging depends on the share type and whether the card type is new_film.
            shareHelper.setOnShareResultListener { card, shareType, isShareSuccess, reason ->
                if (ShareUtils.isCommonSocialShare(shareType)) {
                    if ("new_film" == card.type) {
                        ShareLogHelper.clickShareActionForBeatVideo(pageName, shareType, card.vid)
                    } else {
                        ShareLogHelper.clickShareActionForVideo(card.vid, shareType, pageName)
                    }
                } else if ("douyin" == shareType && "new_film" == card.type) {
                    ShareLogHelper.shareResult(isShareSuccess, "douyin", "beatvideo", reason)
                }
                openResultPage()
            }
            shareHelper.shareVideo(videoCard)
        }
    }

    private fun openResultPage() {
        pendingNavigation = true
        // With circle tags present, the first tag's page opens on its latest tab; otherwise the
        // main activity opens on home with newfilm.
        if (selectParam.circleTags!= null
                && selectParam.circleTags.isNotEmpty()) {
            val entity = selectParam.circleTags[0]
            val intent = TagPageActivity.createIntent(pageName, entity.tag_id, entity.tag_name, tabName = "最新")
            // Assigning flags replaces any flags set by createIntent, while the main activity
            // branch adds its flag instead.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        } else {
            val intent = MainActivity.createIntent(this, "home", "newfilm")
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }

    private fun openTemplatePreview() {
        startActivity(BeatTemplatePreviewActivity.createIntent(template, selectParam, false))
    }

    fun onEventMainThread(event: BlogAuthSuccessEvent) {
        // Any non-negative picCount turns the authorization switch on.
        if (event.picCount >= 0) {
            footerView.mAuthWorkSwitchView.authSwitch = true
        }
    }

    private fun showLoadingDialog() {
        // Removes a dialog left under the same tag before adding the new one.
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        // Nothing is shown if there is no fragment manager.
        fragmentManager?.let {
            val transaction = it.beginTransaction()
            val prev = it.findFragmentByTag("beat_video_submit_progress")
            if (prev != null) {
                transaction.remove(prev)
            }
            loadingDialog = SubmitLoadingDialog()
            loadingDialog.showDialog(transaction, "beat_video_submit_progress")
            transaction.commitAllowingStateLoss()
        }
    }

    private fun dismissLoadingDialog() {
        // Dismissal is posted to the calling thread's looper and runs later. Any throwable from
        // dismiss is printed and swallowed.
        Handler().post {
            try {
                loadingDialog.dismiss()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Releases the share presenter attached in shareToDouyin.
        shareHelper.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Circle search results go to the footer, and only a PickCircleParam is accepted. Every
        // other request code goes to the share presenter and then to super.
        if (requestCode == TCConstants.REQUEST_CODE_SEARCH_CIRCLE_SELECTED) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val param = data.getSerializableExtra("param")
                if (param is PickCircleParam) {
                    footerView.onCirclePicked(param)
                }
            }
        } else {
            shareHelper.onActivityResult(requestCode, resultCode, data)
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
