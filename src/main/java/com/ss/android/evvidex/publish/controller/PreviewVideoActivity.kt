/*
 * Shows a full-screen preview of one video, either a local upload item or an online video card,
 * taken from the intent built by the companion makeIntent overloads. parseArguments fills the type
 * and source fields, and initializeView, which needs those fields already set, creates the
 * VideoViewController, attaches the toolbar to the player view and starts playback. When playback
 * completes, the same source is chosen and played again, so the preview loops. In select mode the
 * toolbar's next step passes the previewed item on to the publish screen. In every other mode that
 * button is hidden.
 */
package com.ss.android.evvidex.publish.controller

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatDelegate

import com.facebook.drawee.backends.pipeline.Fresco
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.VideoUpItem
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.XGBrightnessUtils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.publish.view.BaseVideoPreviewToolbarView
import com.ss.android.evvidex.publish.view.SelectVideoPreviewToolbarView
import com.ss.ttvideoengine.model.VideoModel

import java.io.Serializable

import kotlin.jvm.JvmStatic

import platform.android.extension.bind
import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

@PageName("page_preview_video")
class PreviewVideoActivity : BaseActivity(), IFaceViewCallback {

    /**
     * Player view that plays the video and also hosts the toolbar, which is added to it as a child
     * in initializeView.
     */
    private val mSimpleMediaView: VideoPlayerView by bind(R.id.simple_media_view)

    /**
     * Preview mode, one of the TYPE constants in the companion. It decides which source plays and
     * whether the next-step button shows.
     */
    private var mType = TYPE_PUBLISH_PREVIEW
    private var mVideoUpItem: VideoUpItem? = null
    private var mVideoCard: VideoCard? = null
    /**
     * Receives each new PlayModel through playNewVideo, and onDestroy stops it, so it must be
     * initialized before the activity can be destroyed.
     */
    lateinit var mVideoController: VideoViewController
    private var mPlayModel: PlayModel? = null
    private var mPhotoSelectedPram: PhotoSelectedPram? = null

    override fun parseArguments(intent: Intent?): Boolean {
        val isSucceed = super.parseArguments(intent)
        intent?.extras?.let {
            // Bundle.getInt returns 0 when the key is missing, so extras without a type replace
            // the default with 0. That value matches no TYPE constant, so the screen plays the
            // upload item and hides the next-step button.
            mType = it.getInt(KEY_TYPE)
            // as? turns a missing or differently typed extra into null rather than throwing.
            mVideoUpItem = it.getSerializable(KEY_VIDEO_ITEM) as? VideoUpItem
            mVideoCard = it.getSerializable(KEY_VIDEO_CARD) as? VideoCard
            mPhotoSelectedPram = it.getSerializable(KEY_PHOTO_SELECT_PARAM) as? PhotoSelectedPram
        }
        return isSucceed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
        super.onCreate(savedInstanceState)
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        // The controller is created before the finish check below, so onDestroy's videoStop still
        // has an initialized controller when the screen closes early.
        mVideoController = VideoViewController(this, this)
        mSimpleMediaView.setFaceViewCallback(this)
        mSimpleMediaView.addView(initToolbarView(), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        //必须要有videoCard or videoUpItem
        if (mVideoCard == null && mVideoUpItem == null) {
            // With neither source there is nothing to play, so the screen closes at once.
            finish()
            return
        }

        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(this)
        }

        val screenBrightness = XGBrightnessUtils.getScreenBrightness(this)
        // Only a positive brightness reading is written into the window attributes. Zero or a
        // negative value leaves the window as it is.
        if (screenBrightness > 0) {
            val attr = window.attributes
            attr.screenBrightness = screenBrightness
        }

        // The online type with a card plays the card, and every other case falls back to the
        // upload item. For example, type 3 with no card but an item still plays the item. If
        // neither is present, nothing starts.
        if (mType == TYPE_ONLINE_VIDEO_PREVIEW && mVideoCard != null) {
            initVideoAndPlay(mVideoCard!!)
        } else if (mVideoUpItem != null) {
            initVideoAndPlay(mVideoUpItem!!)
        }

    }

    /**
     * Plays a local file from position 0 with the controller's current mute state. filePath must
     * be non-null, or the !! throws.
     */
    private fun initVideoAndPlay(videoUpItem: VideoUpItem) {
        mPlayModel = PlayModel(null, null, null, 0, null)
        mPlayModel?.localVideoPath = videoUpItem.filePath!!
        mPlayModel!!.currentPosition = 0
        mPlayModel!!.isMute = mVideoController.isVideoMute()
        mVideoController.playNewVideo(mPlayModel!!, mSimpleMediaView)
    }

    /**
     * Plays an online video from its video model string, starting at the card's savedPosition.
     * ttVideoId must be non-null, and siteId is null when the card has no author.
     */
    private fun initVideoAndPlay(videoCard: VideoCard) {
        val ttVideoId = videoCard.ttVideoId!!
        val vid = videoCard.vid
        val siteId = videoCard.author?.siteId?.toString()

        mPlayModel = PlayModel(ttVideoId, vid, siteId, 0, mVideoCard)
        mPlayModel!!.playByVideoModel = true
        mPlayModel!!.videoModelString = videoCard.videoModel
        // The title comes from the stored mVideoCard field and falls back to an empty string when
        // that field is null.
        mPlayModel!!.title = mVideoCard?.title ?: ""
        mPlayModel!!.currentPosition = videoCard.savedPosition
        mPlayModel!!.isMute = mVideoController.isVideoMute()
        mVideoController.playNewVideo(mPlayModel!!, mSimpleMediaView)
    }

    override fun firstLoad() {

    }

    override fun getViewLayout(): Int {
        return R.layout.activity_preview_video
    }

    private fun initToolbarView(): BaseVideoPreviewToolbarView {
        val toolbarView = SelectVideoPreviewToolbarView(this)
        toolbarView.onPreviewVideoToolbarClickedListener =
            object : SelectVideoPreviewToolbarView.OnPreviewVideoToolbarClickedListener {
                override fun onNextStepClicked() {
                    PublishLogHelper.showVideoToRelease(pageName)
                    // The previewed upload item becomes the selection inside the photo param.
                    // Without a photo param, tapping next step only logs the event and opens
                    // nothing.
                    mVideoUpItem?.let {
                        mPhotoSelectedPram?.selectVideo = it
                    }

                    mPhotoSelectedPram?.let {
                        PublishVideoActivity.startPublishVideoActivity(this@PreviewVideoActivity, pageName, it)
                    }
                }

                override fun onBackClicked() {
                    onBackPressed()
                }
            }

        // Next step shows only in TYPE_SELECT_PREVIEW, the one mode whose intent can carry the
        // photo param the publish screen needs.
        if (mType != TYPE_SELECT_PREVIEW) {
            toolbarView.setNextStepVisible(false)
        }
        return toolbarView
    }

    override fun onBackPressed() {
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_alpha)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback when the screen is destroyed, including after the early finish in
        // initializeView.
        mVideoController.videoStop()
    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        // The transparent status bar fill is applied only on Android M and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fillStatusBarColor(R.color.transparent, false, 1.0f)
        }
    }

    override fun necessaryPermissions(): Array<String> {
        // Local previews play a file path from storage, so read and write storage are declared as
        // this screen's needed permissions.
        return arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
    }

    override fun onPlayable() {

    }

    override fun onPlayPause() {

    }

    override fun onPlayNoWifiShow(videoModel: VideoModel) {

    }

    override fun onPlayStop() {

    }

    override fun onPlayCompletion() {
        // Re-running the same source choice makes the preview loop. A card restarts at its
        // savedPosition, while an upload item restarts at 0.
        if (mType == TYPE_ONLINE_VIDEO_PREVIEW && mVideoCard != null) {
            initVideoAndPlay(mVideoCard!!)
        } else if (mVideoUpItem != null) {
            initVideoAndPlay(mVideoUpItem!!)
        }
    }

    override fun onStalled() {

    }

    companion object {
        /**
         * Values for the previewType argument of makeIntent, read back in parseArguments.
         */
        const val TYPE_SELECT_PREVIEW = 1
        const val TYPE_PUBLISH_PREVIEW = 2
        const val TYPE_ONLINE_VIDEO_PREVIEW = 3

        private const val KEY_TYPE = "type"
        private const val KEY_VIDEO_ITEM = "video_item"
        private const val KEY_VIDEO_CARD = "video_card"
        private const val KEY_PHOTO_SELECT_PARAM = "photo_select_param"

        @JvmStatic
        fun makeIntent(activity: Activity, previewType: Int, videoUpItem: VideoUpItem, photoSelectedPram: PhotoSelectedPram?, referer: String): Intent {
            val i = Intent(activity, PreviewVideoActivity::class.java)
            i.putExtra(KEY_TYPE, previewType)
            i.putExtra(KEY_VIDEO_ITEM, videoUpItem as Serializable)
            photoSelectedPram?.let {
                i.putExtra(KEY_PHOTO_SELECT_PARAM, it as Serializable)
            }

            i.putExtra("referer", referer)
            return i
        }

        @JvmStatic
        fun makeIntent(activity: Activity, previewType: Int, videoCard: VideoCard, referer: String): Intent {
            val i = Intent(activity, PreviewVideoActivity::class.java)
            i.putExtra(KEY_TYPE, previewType)
            i.putExtra(KEY_VIDEO_CARD, videoCard as Serializable)
            i.putExtra("referer", referer)
            return i
        }
    }
}
