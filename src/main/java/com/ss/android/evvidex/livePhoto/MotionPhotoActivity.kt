/*
 * Shows the user's selected photos in a swipeable pager and, when the title-bar button is tapped,
 * turns them into live photos before passing them on. The selection arrives as a sticky EventBus
 * event that makeIntent posts and onCreate reads and then removes, so makeIntent must run before
 * the activity starts. The button extracts a video on an IO thread for every item that has no
 * videoPath yet, waits for all of them, sets isLivePhoto and opens either the photo editor or the
 * blog/music flow. All coroutines run in one main-thread scope that onDestroy cancels.
 */
package com.ss.android.evvidex.livePhoto

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import de.greenrobot.event.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils
import rx.functions.Action1

/**
 * 微动视频选图页
 **/
class MotionPhotoActivity : BaseActivity() {

    companion object {
        const val KEY_EDIT = "key_edit"
        @JvmStatic
        fun makeIntent(context: Context, param: PhotoSelectedPram, isEdit: Boolean): Intent {
            val intent = Intent(context, MotionPhotoActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean(KEY_EDIT, isEdit)
            // Sticky events are kept per class, so posting here replaces any earlier
            // PhotoSelectedPram that was never consumed.
            EventBus.getDefault().postSticky(param)
            intent.putExtras(bundle)
            return intent
        }

    }

    private lateinit var viewPager: ViewPager
    private lateinit var mNavigationView: SimpleNavigationView
    private lateinit var photoParam: PhotoSelectedPram
    private var currentPosition = 0
    private var isEdit = false
    private lateinit var helper: MotionPhotoHelper
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later taps can still
     * start new work. Dispatchers.Main lets code that runs after awaitAll touch views and start
     * activities directly.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val event = EventBus.getDefault().getStickyEvent(PhotoSelectedPram::class.java)
        isEdit = intent.getBooleanExtra(KEY_EDIT, false)
        helper = MotionPhotoHelper(this)

        if (event != null) {
            photoParam = event
            currentPosition = photoParam.position
            // Removing the event after reading it stops a later launch that skips makeIntent from
            // picking up this stale selection.
            EventBus.getDefault().removeStickyEvent(event)
        }

        this.viewPager = findViewById(R.id.viewPager)
        this.mNavigationView = findViewById(R.id.simple_navigation_view)
        // The isInitialized check is needed because photoParam is assigned only when a sticky
        // event was found. Without it, reading the field would throw.
        if (!::photoParam.isInitialized || photoParam.selectPhotoList.isNullOrEmpty()) {
            finish()
            return
        }
        val adapter = MotionPhotoPagerAdapter(supportFragmentManager, photoParam.selectPhotoList)
        viewPager.adapter = adapter
        // This opens the page the user tapped. For example, position 2 shows the third selected
        // photo.
        viewPager.setCurrentItem(currentPosition)
        mNavigationView.setLeftOnClickListener {
            onBackPressed()
        }
        // Converts 70 dp by 26 dp to pixels for the right button's size.
        mNavigationView.setRighitBtn(
            UiUtils.dip2Px(this, 70f).toInt(),
            UiUtils.dip2Px(this, 26f).toInt()
        )
        mNavigationView.rightTextView?.background =
            ContextCompat.getDrawable(this, R.drawable.bg_btn_title)

        mNavigationView.rightTextView?.let { textView ->
            textView.noDoubleClick(
                Action1 {
                    // Disabling the button blocks a second tap from starting a parallel run. The
                    // finally block turns it back on.
                    textView.isEnabled = false
                    scope.launch {
                        try {
                            // Items that already have a videoPath, for example from an earlier
                            // successful tap, are skipped. Each remaining item gets its own IO
                            // job, and each job writes only to its own item's videoPath.
                            val asyncJobs = photoParam.selectPhotoList
                                .filter { it.videoPath == null }
                                .map { it ->
                                    async(Dispatchers.IO) {
                                        // Catching errors per item keeps one failed extraction
                                        // from failing awaitAll. That item keeps a null videoPath
                                        // and the flow still continues.
                                        try {
                                            val filePath = it.filePath
                                            val outputFile = helper.extractVideoAsync(filePath)
                                            if (outputFile != null) {
                                                it.videoPath = outputFile.path
                                            }

                                        } catch (e: Exception) {
                                            LogcatUtils.e(
                                                "MotionPhotoHelper",
                                                "处理单张异常: ${it.filePath}, ${e.message}"
                                            )
                                        }
                                    }
                                }

                            // With every item already processed, this skips straight to
                            // navigation.
                            if (asyncJobs.isNotEmpty()) {
                                asyncJobs.awaitAll()
                            }
                            LogcatUtils.d(
                                "MotionPhotoHelper",
                                "所有视频处理完成: ${JsonUtil.toJson(photoParam)}"
                            )
                            // Set after all jobs finish, even if some items got no video.
                            photoParam.isLivePhoto = true
                            if (isEdit) {
                                IntentUtils.startPhotoEditActivity(
                                    this@MotionPhotoActivity,
                                    this@MotionPhotoActivity,
                                    photoParam
                                )
                            } else {
                                IntentUtils.startCreateBlogOrSelectMusicWithEvent(
                                    photoParam,
                                    this@MotionPhotoActivity,
                                    false,
                                    false,
                                    false
                                )
                            }

                        } catch (e: Exception) {
                            // This catches errors from the navigation calls and any failure that
                            // escapes the per-item handling.
                            LogcatUtils.e("MotionPhotoHelper", "整体处理异常: ${e.message}")
                        } finally {
                            textView.isEnabled = true
                        }
                    }
                })
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_motion_photo_split_viewpager
    }

    override fun firstLoad() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops extractions that are still running, so their results never reach
        // the finished activity.
        scope.cancel()
    }

    /**
     * Builds one MotionPhotoFragment per selected item. The state adapter releases off-screen
     * fragments, which keeps memory bounded for long selections.
     */
    private class MotionPhotoPagerAdapter(
        fm: FragmentManager,
        private val photoList: List<PhotoUpImageItem>
    ) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return MotionPhotoFragment.newInstance(photoList[position])
        }

        override fun getCount(): Int {
            return photoList.size
        }

    }

}
