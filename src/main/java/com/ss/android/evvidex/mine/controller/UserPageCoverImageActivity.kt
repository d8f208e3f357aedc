/*
 * Shows a post's images in an auto-scrolling pager with its site's avatar, name and description,
 * and lets the user make that post their page cover. makeIntent packs the PostCard and an optional
 * screenshot path; onCreate finishes at once without the card, otherwise initData fills the views.
 * With a screenshot path, the pager is resized by image shape and the screenshot fills the space
 * below it. Confirming sends the update and, on success, returns RESULT_OK.
 */
package com.ss.android.evvidex.mine.controller

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.signature.ObjectKey
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.glide.CropTransformation
import com.ss.android.evvidex.common.view.cycleview.UserPagerCycleViewPager
import com.ss.android.evvidex.mine.model.MineHttpAgent
import platform.android.extension.fillStatusBarColor
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.MiuiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import rx.functions.Action1

@PageName("page_film_bgm_film")
class UserPageCoverImageActivity : BaseSwipeActivity(){

    /**
     * Assigned only in onCreate from the intent extra; initData reads it, so it must not run
     * before that assignment.
     */
    lateinit var mPostCard: PostCard
    private var mScreenShotPath: String? = null
    private lateinit var mScreenShotIv: ImageView
    lateinit var tvBack: TextView
    lateinit var btConfirm: Button
    lateinit var mViewpager: UserPagerCycleViewPager
    lateinit var ivUserAvatar: ImageView
    lateinit var tvUserName: TextView
    lateinit var tvUserDesc: TextView

    /**
     * Each cast throws if the id is absent from the layout or the view has another type.
     */
    private fun assignViews() {
        mViewpager = findViewById<View>(R.id.user_pager_cycle_viewpager) as UserPagerCycleViewPager
        tvBack = findViewById<View>(R.id.tv_back) as TextView
        btConfirm = findViewById<View>(R.id.bt_confirm) as Button
        ivUserAvatar = findViewById<View>(R.id.user_avatar) as ImageView
        tvUserName = findViewById<View>(R.id.user_name) as TextView
        tvUserDesc = findViewById<View>(R.id.user_desc) as TextView
        mScreenShotIv = findViewById<View>(R.id.iv_screen_shot) as ImageView
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_user_page_cover_image
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        assignViews()

        // Without the card the activity closes and initData never runs, leaving mPostCard unset.
        if (intent.hasExtra(KEY_POST_CARD)) {
            mPostCard = intent.getSerializableExtra(KEY_POST_CARD) as PostCard
            mScreenShotPath = intent.getStringExtra(KEY_SCREEN_SHOT_PATH)
            initData()
        } else {
            finish()
        }
    }

    override fun firstLoad() {
    }

    private fun initData() {
        val site = mPostCard.site
        site?.let {
            ImageLoaderUtils.displayImage(this, it.icon, ivUserAvatar)
            tvUserName.text = it.name
            tvUserDesc.text = it.description
        }
        // Each URL is the image server base followed by the image_url string resource filled with
        // the image's user id, the literal "f" and its image id.
        val imageList = ArrayList<String?>(mPostCard.images.size)
        for (image in mPostCard.images) {
            imageList.add(Urls.API_IMAGE_SERVER_URL
                    + (resources.getString(R.string.image_url, image.user_id, "f", image.img_id)))
        }
        mViewpager.setDataSource(this, imageList)
        mViewpager.resumeScroll()
        tvBack.noDoubleClick (Action1 {
            finish()
        })
        btConfirm.noDoubleClick (Action1 {
            updateMineCoverImage(mPostCard)
        })

        // A blank path is treated like a missing one, matching makeIntent, which omits blank
        // paths.
        if (!mScreenShotPath.isNullOrBlank()) {
            mScreenShotIv.setVisible(true)
            // Landscape only for a single image wider than tall: one 1200x800 image qualifies,
            // while any post with two or more images counts as portrait.
            val isLandscape = mPostCard.images.size == 1 &&
                    mPostCard.images[0].width > mPostCard.images[0].height

            val appResources = EvviDexApplication.instance().resources
            val margin = appResources.getDimension(R.dimen.user_pager_avatar_top_margin)
            val miuiMarginBottom = appResources.getDimension(R.dimen.user_pager_avatar_top_trans)
            val pagerLayoutParams = mViewpager.layoutParams
            // With a 1080 px wide screen the pager is 720 px tall for landscape and 1620 px
            // otherwise.
            pagerLayoutParams.height = if (isLandscape) ScreenUtil.getScreen_width() * 2 / 3 else ScreenUtil.getScreen_width() * 3 / 2
            mViewpager.layoutParams = pagerLayoutParams

            mScreenShotIv.layoutParams.width = ScreenUtil.getScreen_width()
            // The screenshot gets the height left below the pager: screen height 2340, pager 1620,
            // margin 60 and trans 20 give 2340 - (1620 - 20 + 60) = 680, and when MIUI full-screen
            // mode is on the navigation bar height is added to that.
            mScreenShotIv.layoutParams.height = if (mScreenShotIv.layoutParams is ViewGroup.MarginLayoutParams) {
                val miuiNavigationHeight = if (MiuiUtils.isFullScreenOpen(this)) ScreenUtil.getNavigationBarHeightIfShow(this) else 0
                ScreenUtil.getScreen_Height() - ((mViewpager.layoutParams.height - miuiMarginBottom + margin).toInt() - miuiNavigationHeight)
            } else {
                ScreenUtil.getScreen_Height()
            }
            // If genGlideRequests returns null the whole chain stays null and nothing is loaded;
            // the color placeholder shows while the file loads.
            ImageLoaderUtils.genGlideRequests(this, mScreenShotIv.context)?.asDrawable()?.load("file://" + mScreenShotPath)?.let {
                return@let it.placeholder(ColorDrawable((appResources.getColor(R.color.sezhi_3))))
            }.let {
                ImageLoaderUtils.addLogListener(it)
                // A positive last-modified time becomes the request signature, so Glide's cache
                // key changes when the file at the same path is rewritten.
                FileUtil.getLastModified(mScreenShotPath)
                        .let { modefiedMillis ->
                            if (modefiedMillis > 0) {
                                it?.signature(ObjectKey(modefiedMillis))
                            }
                        }
                return@let it
            }?.transform(CropTransformation(ScreenUtil.getScreen_width(), mScreenShotIv.layoutParams.height, CropTransformation.CropType.TOP))
                ?.into(mScreenShotIv)
        } else {
            mScreenShotIv.setVisible(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Pager auto-scroll runs only while the activity is resumed and is paused again in
        // onPause.
        mViewpager.resumeScroll()
    }

    override fun onPause() {
        super.onPause()
        mViewpager.pauseScroll()
    }

    private fun updateMineCoverImage(postCard: PostCard) {
        // Only success is handled here; the activity is passed as the request's lifecycle.
        MineHttpAgent.updateMineCoverImage(postCard.siteId, postCard.post_id, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@UserPageCoverImageActivity
            }

            override fun success() {
                // The caller receives RESULT_OK with an empty Intent before the activity closes
                // with the in_from_stop / out_from_right animation.
                setResult(RESULT_OK, Intent())
                finish()
                overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_right)
            }
        })
    }


    companion object {
        private val KEY_POST_CARD = "post_card"
        private val KEY_SCREEN_SHOT_PATH = "screen_shot_path"

        /**
         * The path is stored only when non-blank; activityContext must be non-null or the !!
         * throws.
         */
        @JvmStatic
        fun makeIntent(pageRefer: PageRefer, postCard: PostCard, screenShotPath: String?): Intent {
            val intent = Intent()
            val bundle = pageRefer.newBundle()
            bundle.putSerializable(KEY_POST_CARD, postCard)

            if (!screenShotPath.isNullOrBlank()) {
                bundle.putString(KEY_SCREEN_SHOT_PATH, screenShotPath)
            }

            intent.putExtras(bundle)
            intent.putExtras(bundle)
            intent.setClass(pageRefer.activityContext!!, UserPageCoverImageActivity::class.java)
            return intent
        }
    }

    override fun setStatusBar() {
        // API 23 and above get a transparent status bar with an added translucent view; older
        // versions use the image-view translucent helper.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fillStatusBarColor(R.color.transparent, false)
            ImmersedStatusBarHelper.addTranslucentView(this, 0, 0xff, 0xff, 0xff)
        } else {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        }
    }
}
