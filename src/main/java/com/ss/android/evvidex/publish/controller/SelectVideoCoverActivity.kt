package com.ss.android.evvidex.publish.controller

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.publish.model.VideoCoverModel
import platform.android.extension.bind
import platform.android.util.ToastUtils
import platform.util.action.Action1
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * Lets the user take one frame of the selected video as its cover. The chosen frame is written to
 * the fixed cover file that PublishVideoActivity reads when this page returns RESULT_COVER_CHOSEN.
 */
class SelectVideoCoverActivity : BaseActivity() {

    private val mPreviewView: ImageView by bind(R.id.select_video_cover_iv_preview)
    private val mFrameListView: RecyclerView by bind(R.id.select_video_cover_rv_frames)
    private val mConfirmView: View by bind(R.id.select_video_cover_tv_confirm)
    private val mCancelView: View by bind(R.id.select_video_cover_tv_cancel)
    private lateinit var mAdapter: SelectVideoCoverAdapter
    private var mVideoPath = ""
    private var mSelectedFrame: Bitmap? = null
    private var mFramesSubscription: Subscription? = null

    override fun getViewLayout(): Int = R.layout.activity_select_video_cover

    override fun parseArguments(intent: Intent): Boolean {
        val path = (intent.getSerializableExtra(KEY_PHOTO_SELECTED_PRAM) as? PhotoSelectedPram)?.selectVideo?.filePath
        if (path.isNullOrEmpty()) {
            finish()
            return true
        }
        mVideoPath = path
        return false
    }

    override fun initializeView(saveInstanceState: Bundle?) {
        super.initializeView(saveInstanceState)
        mAdapter = SelectVideoCoverAdapter(this)
        mAdapter.itemClickAction = Action1 { holder -> holder.item?.coverBit?.let { showFrame(it) } }
        mFrameListView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mFrameListView.adapter = mAdapter
        mCancelView.setOnClickListener { finish() }
        mConfirmView.setOnClickListener { saveCover() }
        loadFrames()
    }

    override fun firstLoad() {
    }

    /** Takes FRAME_COUNT frames spread evenly over the video, off the main thread. */
    private fun loadFrames() {
        mFramesSubscription = Observable.fromCallable {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(mVideoPath)
                val durationUs = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) * 1000
                (0 until FRAME_COUNT).mapNotNull { index ->
                    retriever.getFrameAtTime(durationUs * index / FRAME_COUNT, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                }
            } finally {
                retriever.release()
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ frames ->
                    mAdapter.setItems(frames.map { VideoCoverModel(it) })
                    mAdapter.notifyDataSetChanged()
                    frames.firstOrNull()?.let { showFrame(it) }
                }, {
                    LogcatUtils.logException(it)
                    ToastUtils.show(R.string.operation_failed)
                })
    }

    private fun showFrame(frame: Bitmap) {
        mSelectedFrame = frame
        mPreviewView.setImageBitmap(frame)
    }

    private fun saveCover() {
        val frame = mSelectedFrame ?: return
        val file = File(getExternalFilesDir(Environment.DIRECTORY_DCIM)?.path.orEmpty(), COVER_FILE_NAME)
        try {
            FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            setResult(RESULT_COVER_CHOSEN)
            finish()
        } catch (e: Exception) {
            LogcatUtils.logException(e)
            ToastUtils.show(R.string.operation_failed)
        }
    }

    override fun onDestroy() {
        mFramesSubscription?.unsubscribe()
        super.onDestroy()
    }

    companion object {
        private const val KEY_PHOTO_SELECTED_PRAM = "photo_selected_pram"
        private const val FRAME_COUNT = 10
        private const val COVER_FILE_NAME = "tc_video_select_cover.jpg"
        const val RESULT_COVER_CHOSEN = 1687

        @JvmStatic
        fun makeIntent(context: Context, photoSelectedPram: PhotoSelectedPram, pageName: String): Intent {
            return Intent(context, SelectVideoCoverActivity::class.java)
                    .putExtra(KEY_PHOTO_SELECTED_PRAM, photoSelectedPram)
                    .putExtra("referer", pageName)
        }
    }
}
