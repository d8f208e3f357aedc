/*
 * Shows a looping preview of a photo beat movie built from the selected photos, a template and
 * optional background music, then lets the user change the music or continue to the submit screen.
 * Setup reads the arguments, wires the views and starts a background coroutine that downloads the
 * music, loads the template detail and prepares the movie maker. Only once that succeeds is
 * mMovieReady set, after which playMovieIfReady starts playback, grabs a preview frame and reveals
 * the next and music controls. The music dialog callbacks share mPhotoParam and the music flags:
 * onMusicSelected marks a change and onDialogDismiss then rebuilds the movie or resumes it.
 */
package com.ss.android.evvidex.publish.beat

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.service.download
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.glide.StorageUtils
import com.ss.android.evvidex.photomovie.domain.PhotoMovieTemplate
import com.ss.android.evvidex.publish.controller.SelectMusicListDialogFragment
import com.ss.android.evvidex.publish.submit.BeatSubmitVideoTask
import com.ss.android.evvidex.publish.submit.BeatVideoSubmitActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.CoroutineContext
import platform.android.extension.setVisible
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import rx.functions.Action1
import unnamed.DirectoryUtils
import unnamed.MovieMakerFactory
import unnamed.PhotoPathList
import unnamed.PlayerEventListenerAdapter
import unnamed.VideoCacheManager

class BeatTemplatePreviewFragment : BackHandledFragment(), CoroutineScope,
    SelectMusicListDialogFragment.MusicSelectCallback {

    /**
     * Set from the "effectl" argument; its effectId picks the template detail, and isTakePhoto
     * chooses the animated progress over the plain bar.
     */
    private lateinit var mTemplate: PhotoMovieTemplate
    private lateinit var nextView: View
    private lateinit var mPickMusicView: View
    private lateinit var mSurfaceView: SurfaceView
    private lateinit var mProgressView: ProgressBar
    private lateinit var mProgressCartoonView: ViewGroup

    /**
     * Becomes true once a preview frame is captured, so later playMovieIfReady calls run their
     * follow-up without capturing again.
     */
    private var mSkipPreviewWait = false
    /**
     * From the "next" argument, default true; it controls whether the next and music controls
     * appear and whether a preview frame is captured at all.
     */
    private var mShowNextButton = true

    /**
     * Set only after the first successful load; playMovieIfReady does nothing until then, so early
     * onResume calls are harmless.
     */
    private var mMovieReady = false
    /**
     * Set by onMusicSelected and consumed by onDialogDismiss to decide between rebuilding and
     * plain resume.
     */
    private var mMusicChanged = false
    /**
     * True while the dialog's music preview plays through mMusicPlayer, which onResume and onPause
     * toggle instead of the movie.
     */
    private var mMusicPlaying = false
    /**
     * Local path of the downloaded music; it is kept from an earlier download when the current
     * model has no URL, and goes to both the movie maker and the submit screen.
     */
    private var mBgmPath: String? = null

    /**
     * Delegates to mScope, so every launch here runs on the main dispatcher unless given another,
     * and cancel in onDestroy stops them all.
     */
    override val coroutineContext: CoroutineContext
        get() {
            return mScope.coroutineContext
        }
    private val mNoMusic = MusicModel.makeNoMusicModel()

    private lateinit var mPhotoParam: PhotoSelectedPram
    private val mScope = MainScope()

    ////////////////////// 核心服务实例////////////////////////////////
    private val mSimpleCache by lazy { VideoCacheManager.getSimpleCache() }
    private val mMusicPlayer by lazy {
        ExoPlayerFactory.newSimpleInstance(
            EvviDexApplication.instance().applicationContext,
            DefaultTrackSelector()
        ).apply {
            // Whatever event the adapter forwards to this callback hides both progress views.
            addListener(PlayerEventListenerAdapter {
                hideProgress()
            })
        }
    }
    /**
     * Music URLs are read through the shared SimpleCache first, falling back to the default data
     * source for misses.
     */
    private val mExoCacheFactory by lazy {
        CacheDataSourceFactory(
            mSimpleCache,
            DefaultDataSourceFactory(
                EvviDexApplication.instance(),
                Util.getUserAgent(context, "photoapp")
            )
        )
    }
    private val mMovieMaker by lazy { MovieMakerFactory.getInstance().getMovieMaker() }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.run {
            // Both casts throw if the arguments lack these keys, so callers must pass a
            // PhotoSelectedPram and a PhotoMovieTemplate.
            mPhotoParam = this.getSerializable("photo_selected_pram") as PhotoSelectedPram
            //统一判断文件是否存在，不存在的文件将被直接过滤
            mPhotoParam.selectPhotoList = mPhotoParam.selectPhotoList.filter { File(it.filePath).exists() }
            mTemplate = this.getParcelable<Parcelable>("effectl") as PhotoMovieTemplate
            // This reads the outer arguments bundle, the same object as the run receiver.
            mShowNextButton = arguments.getBoolean("next", true)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_beat_template_preview
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        mSurfaceView = view.findViewById(R.id.beat_template_preview_sv_surface)
        mProgressView = view.findViewById(R.id.beat_template_preview_pb_progress)
        mProgressCartoonView = view.findViewById(R.id.beat_template_preview_pb_progress_cartoon)

        view.findViewById<View>(R.id.beat_template_preview_iv_back).setOnClickListener {
            activity?.onBackPressed()
        }

        view.findViewById<View>(R.id.beat_template_preview_ll_pick_music_group).setOnClickListener {
            showChangeMusicDialog()
        }

        setupPickMusicView(view)

        setupNextView(view)

        loadPreviewAndPlay()
    }

    override fun firstLoad() {

    }

    ////////////////////// from[界面控件] ////////////////////////////////

    private fun setupPickMusicView(view: View) {
        mPickMusicView = view.findViewById(R.id.beat_template_preview_ll_pick_music_group)
        mPickMusicView.setVisible(false)
        // The movie is paused first so it does not play behind the music dialog.
        mPickMusicView.noDoubleClick(Action1 {
            //需要停掉正在播放的视频
            mMovieMaker.pause()
            showChangeMusicDialog()
        })
    }

    private fun setupNextView(view: View) {
        nextView = view.findViewById(R.id.beat_template_preview_tv_next)
        nextView.setVisible(false)
    }

    private fun setupNextButton() {
        // Both controls stay hidden until the movie has started and follow the same flag.
        nextView.setVisible(mShowNextButton)
        mPickMusicView.setVisible(mShowNextButton)
        nextView.noDoubleClick(Action1 {
            openSubmitActivity()
        }, 1000)
    }

    private fun showChangeMusicDialog() {
        mMovieMaker.pause()
        PublishLogHelper.beatVideoClick("change_music")
        mDialogFactory.showSelectMusicDialog(true, mPhotoParam.musicModel, this)
    }

    ////////////////////// from[加载视频] ////////////////////////////////

    private fun loadPreviewAndPlay() {
        mMovieMaker.attachSurface(mSurfaceView)
        if (mTemplate.isTakePhoto()) {
            showCartoonProgress()
        } else {
            showProgress()
        }
        // Downloading and preparing block, so they run on the IO dispatcher; any exception is
        // shown as a toast on the main thread and leaves mMovieReady false.
        launch(Dispatchers.IO) {
            try {

                downloadBackgroundMusic()

                prepareMaterials()

                mMovieReady = true
                playMovieIfReady()
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    ToastUtils.show(e.message)
                }
            }

        }
    }

    /**
     * Runs after the dialog closes with a new model; with no model set it does nothing.
     */
    private fun restartWithNewMusic() {
        if (mPhotoParam.musicModel != null) {
            showProgress()
            launch(Dispatchers.IO) {
                try {
                    downloadBackgroundMusic()
                    prepareMaterials()
                    playMovieIfReady()
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        ToastUtils.show(e.message)
                        // On failure the previously prepared movie is resumed so the preview is
                        // not left paused.
                        playMovieIfReady()
                    }
                }
            }
        }
    }

    private fun playMusic(model: MusicModel) {
        if (model.musicUrl.isNotEmpty()) {
            showProgress()
            // The dialog's track is looped and streamed through the cache-backed factory; an empty
            // URL skips playback and leaves mMusicPlaying unchanged.
            mMusicPlayer.prepare(
                LoopingMediaSource(
                    ExtractorMediaSource.Factory(mExoCacheFactory)
                        .createMediaSource(Uri.parse(model.musicUrl))
                )
            )
            mMusicPlayer.playWhenReady = true
            mMusicPlaying = true
        }
    }

    /**
     * Returns true only when a download was attempted; with a null model or empty URL mBgmPath
     * keeps its previous value, possibly null.
     */
    private fun downloadBackgroundMusic(): Boolean {
        if (mPhotoParam.musicModel != null && !mPhotoParam.musicModel!!.musicUrl
                .isNullOrEmpty()
        ) {
            //download music
            val cacheDir = "${StorageUtils.getExternalCacheDir(context).absolutePath}/tmpBgm"
            DirectoryUtils.createDirectory(cacheDir)
            mBgmPath = mPhotoParam.musicModel!!.musicUrl!!.download(cacheDir)
            return true
        }
        return false
    }

    /**
     * Feeds the already-filtered photo paths, the template detail and mBgmPath to the movie maker,
     * so downloadBackgroundMusic must run first.
     */
    private suspend fun prepareMaterials() {
        val detail = MovieMakerFactory.getInstance().getTemplateService().loadTemplateDetail(mTemplate.effectId)
        mMovieMaker.prepare(
            PhotoPathList(mPhotoParam.selectPhotoList.map { it.filePath }),
            detail,
            mBgmPath
        )
    }

    private fun hideProgress() {
        mProgressView.setVisible(false)
        mProgressCartoonView.setVisible(false)
    }

    private fun showProgress() {
        mProgressView.setVisible(true)
    }

    private fun showCartoonProgress() {
        mProgressCartoonView.setVisible(true)
        val imageView = mProgressCartoonView.findViewById<ImageView>(R.id.imageView)
        GlideApp.with(this)
            .load(R.drawable.magic)
            .into(imageView)
    }

    override fun onResume() {
        super.onResume()
        // While no music preview plays, the movie is resumed off the main thread; otherwise only
        // the preview music continues.
        if (!mMusicPlaying) {
            launch(Dispatchers.IO) {
                playMovieIfReady()
            }
        } else {
            mMusicPlayer.playWhenReady = true
        }
    }

    /**
     * May be called from IO or main; the inner launch uses the scope's main dispatcher so view
     * changes happen on the UI thread.
     */
    private fun playMovieIfReady() {
        if (mMovieReady) {
            mMovieMaker.start()
            if (mShowNextButton) {
                invokeAfterDelay(50, 0) {
                    launch {
                        hideProgress()
                        setupNextButton()
                    }
                }
            } else {
                launch {
                    hideProgress()
                }
            }
        }
    }

    /**
     * step counts capture attempts: each null frame retries after another 50 ms with step + 1, so
     * steps 0 to 6 give seven tries and at step 7 the path is cleared and function still runs with
     * no preview image.
     */
    private fun invokeAfterDelay(delay: Long, step: Int, function: () -> Unit) {
        if (step == 7) {
            mPhotoParam.beatTemplatePreviewImagePath = ""
            function.invoke()
            return
        }
        // After one capture succeeded, later calls skip the delay and the capture.
        if (mSkipPreviewWait) {
            function.invoke()
            return
        }
        //延迟截取预览帧并保存，截取失败时再次延迟重试
        mPhotoParam.beatTemplatePreviewImagePath = ""
        mProgressView.postDelayed({
            // Capturing and saving the frame happen on the IO dispatcher once the delay has
            // elapsed.
            launch(Dispatchers.IO) {
                try {
                    if (!mPhotoParam.beatTemplatePreviewImagePath.isNullOrEmpty()) {
                        val file = File(mPhotoParam.beatTemplatePreviewImagePath)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                    if (mPhotoParam.beatTemplatePreviewImagePath.isEmpty()) {
                        mPhotoParam.beatTemplatePreviewImagePath =
                            BeatSubmitVideoTask.createPreviewImageFile().absolutePath
                        val bitmap = mMovieMaker.captureFrame()
                        if (bitmap == null) {
                            invokeAfterDelay(50, step + 1, function)
                            return@launch
                        }
                        // Set before saving, so a failed save still stops later captures; any
                        // exception is printed and function still runs below.
                        mSkipPreviewWait = true
                        ImageUtils.saveBitmapToFile(
                            bitmap,
                            mPhotoParam.beatTemplatePreviewImagePath,
                            30
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                function.invoke()
            }
        }, delay)
    }

    override fun onPause() {
        super.onPause()
        // Both the movie and any preview music stop while the fragment is not visible; onResume
        // restarts whichever was active.
        mMovieMaker.pause()
        mMusicPlayer.playWhenReady = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mMovieMaker.release()
        try {
            mMusicPlayer.stop()
            mMusicPlayer.release()
        } catch (e: Exception) {
            // 忽略释放播放器时的异常
        }
        // Cancels the scope, so pending load or capture coroutines stop after the players are
        // released.
        cancel()
    }

    private fun openSubmitActivity() {
        // mBgmPath is passed separately because the submit screen needs the downloaded file, not
        // just the model.
        startActivity(BeatVideoSubmitActivity.makeIntent(mPhotoParam, mTemplate, mBgmPath))
    }

    override fun onBackPressed(): Boolean {
        // The preview image only exists when the next flow was shown, so it is deleted only then.
        if (mShowNextButton) {
            if (mPhotoParam.beatTemplatePreviewImagePath.isNotEmpty()) {
                val file = File(mPhotoParam.beatTemplatePreviewImagePath)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
        return false
    }

    override fun onMusicPlay(currentPlayMusicModel: MusicModel) {
        // The no-music entry has no stream, so it is never previewed.
        if (currentPlayMusicModel != mNoMusic) {
            playMusic(currentPlayMusicModel)
        }
    }

    override fun onMusicSelected(musicModel: MusicModel) {
        // Choosing no music leaves the current selection in place.
        if (musicModel == mNoMusic) {
            return
        }
        // Reselecting the same model does not flag a change, so the dialog close just resumes
        // playback.
        if (mPhotoParam.musicModel != musicModel) {
            mPhotoParam.musicModel = musicModel
            if (musicModel.musicName.isNotBlank()) {
                mPhotoParam.logBeatVideoName = musicModel.musicName
            }
            mMusicChanged = true
        }
    }

    override fun onDialogDismiss(dialog: DialogInterface?, model: MusicModel?, confirmed: Boolean) {
        if (mMusicChanged) {
            mMusicChanged = false
            restartWithNewMusic()
        } else {
            playMovieIfReady()
        }
        // The preview music is stopped after the movie is restarted or rebuilt, so only the
        // movie's own track keeps playing.
        if (mMusicPlaying) {
            mMusicPlayer.stop()
            mMusicPlaying = false
        }
    }

    override fun onMusicCleared(musicModel: MusicModel) {

    }
}
