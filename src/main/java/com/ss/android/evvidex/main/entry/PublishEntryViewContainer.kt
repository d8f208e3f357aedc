/*
 * Builds and runs an overlay of publish entry buttons that can be shown over a page and hidden
 * again. When the view is created it inflates its layout and makes one PublishEntryView per
 * config, taken from AppSettingManager.mainPublishTabList, or from three built-in defaults when
 * that list is empty. show() sets the banner background and the dark style, logs the event, then
 * starts the staggered entry animations and the close-icon rotation before making the overlay
 * visible. Tapping an entry logs it and opens its url through BridgeUtil, using the activity
 * reached from lifecycle, then hides the overlay. Entries built in the constructor receive a null
 * lifecycle, so initEntries must run again after lifecycle is assigned for the entries to get it.
 */
package com.ss.android.evvidex.main.entry

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.PublisherBannerModel
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.publish.model.PublishEntryConfig

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action1

class PublishEntryViewContainer : RelativeLayout {

    private val mCloseView: ImageView by bind(R.id.publish_entry_iv_close_icon)
    private val mBgImage: ImageView by bind(R.id.backgroundImage)
    private val mContainer: LinearLayout by bind(R.id.publish_entry_container)
    var pageName = "choose_content_type"
    var lifecycle: PageLifecycle? = null
    private var mAnimClose: Animator? = null
    private val mEntryList = ArrayList<PublishEntryView>()

    private val mOnClickListener = object : OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.publish_entry_iv_close_icon -> {
                    hide()
                }
                // A tap on the overlay's own area, outside any child that handles clicks, also
                // closes it.
                this@PublishEntryViewContainer.id -> {
                    hide()
                }
                else -> {
                }
            }
        }
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) : super(context, attrs, defStyleAttrs) {
        initView()
    }

    private fun initView() {
        // Attaching to this view as root is what lets the bind-delegated fields find their
        // children under this container.
        LayoutInflater.from(context).inflate(R.layout.layout_publish_entry_view, this, true)
        initEntries()
        mCloseView.setOnClickListener(mOnClickListener)
        setOnClickListener(mOnClickListener)
    }

    // Uses the configured publish tabs, or the built-in defaults when none are set
    fun initEntries(firstInit: Boolean = true) {
        if (AppSettingManager.mainPublishTabList.isNotEmpty()) {
            addEntryView(AppSettingManager.mainPublishTabList, firstInit)
        } else {
            addEntryView(getDefaultEntryList(), firstInit)
        }
    }

    private fun addEntryView(entryList: ArrayList<PublishEntryConfig>, firstInit: Boolean = true) {
        // Clearing both the list and the child views first means a later initEntries call replaces
        // the entries instead of adding to them.
        mEntryList.clear()
        mContainer.removeAllViews()
        entryList.forEach { model ->
            model?.let {
                val entryView = PublishEntryView(context)
                entryView.setEntryModel(model)
                entryView.setPageLifecycle(lifecycle)
                entryView.onClickAction = object : Action1<PublishEntryConfig> {
                    override fun action(entryModel: PublishEntryConfig) {
                        //发布时的事件
                        PublishLogHelper.enterChooseContentType(pageName, entryModel.type)
                        toPublish(entryModel.url)
                    }

                }

                mEntryList.add(entryView)
                mContainer.addView(entryView)
                // The same padding is set again for each entry. With four or more configs the left
                // padding is 30dp, otherwise 40dp, so the three defaults get 40dp.
                val left = if (entryList.size >= 4) 30.dp.toInt() else 40.dp.toInt()
                val right = 10.dp.toInt()
                mContainer.setPadding(left, 0, right, 0)
            }
        }

        // Puts the new entries and the close icon in their reset state so that the first show()
        // animates from rest.
        if (firstInit) {
            resetAnim()
        }
    }

    /**
     * The type strings are what enterChooseContentType logs. The beat entry logs "beatvideo",
     * while its url asks for content_type music_album.
     */
    private fun getDefaultEntryList(): ArrayList<PublishEntryConfig> {
        val entryViewModel1 = PublishEntryConfig().apply {
            this.lightImgResId = R.drawable.publish_entry_icon_video
            this.darkImgResId = R.drawable.publish_entry_icon_video_ondark
            this.url = "evvidex://?type=publish&content_type=video"
            this.text = resources.getString(R.string.publish_entry_video)
            this.type = "video"
        }
        val entryViewModel2 = PublishEntryConfig().apply {
            this.lightImgResId = R.drawable.publish_entry_icon_photo
            this.darkImgResId = R.drawable.publish_entry_icon_photo_ondark
            this.url = "evvidex://?type=publish&content_type=photo"
            this.text = resources.getString(R.string.publish_entry_photo)
            this.type = "photo"
        }
        val entryViewModel3 = PublishEntryConfig().apply {
            this.lightImgResId = R.drawable.publish_entry_icon_beat
            this.darkImgResId = R.drawable.publish_entry_icon_beat_ondark
            this.url = "evvidex://?type=publish&content_type=music_album"
            this.text = resources.getString(R.string.publish_entry_beat)
            this.type = "beatvideo"
        }
        return arrayListOf(entryViewModel1, entryViewModel2, entryViewModel3)
    }

    /**
     * Does nothing when lifecycle is null or yields no activity. If the url does not parse, the
     * slide transition and hide() still run.
     */
    private fun toPublish(jumpUrl: String) {
        val activity = lifecycle?.toActivity()
        activity?.let {
            val webViewUrl = BridgeUtil.parseWebViewUrl(jumpUrl)
            webViewUrl?.let {
                BridgeUtil.openPageFromType(activity, null, it, pageName)
            }
            activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom)
            hide()
        }
    }

    /**
     * Same routing as toPublish but without the slide transition; the banner link uses it.
     */
    private fun toScheme(uri: String) {
        val activity = lifecycle?.toActivity()
        activity?.let {
            val webViewUrl = BridgeUtil.parseWebViewUrl(uri)
            webViewUrl?.let {
                BridgeUtil.openPageFromType(activity, null, it, pageName)
            }
            hide()
        }
    }

    fun hide() {
        // Animations are cancelled and reset before the view goes GONE, so the next show() starts
        // from a known state.
        resetAnim()
        visibility = View.GONE
    }

    fun show(pageRefer: String = "") {
        // The banner and dark style are applied on every show, because the banner model can change
        // between openings.
        initBanner()
        PublishLogHelper.enterRelease(currentPage = pageName, enterFrom = pageRefer)
        startAnim()
        visibility = View.VISIBLE
    }

    private fun initBanner() {
        LogcatUtils.d("PublishEntry", "initBanner.banner:${PublisherBannerModel.bannerUrl()}")
        // A null or empty banner url falls back to the translucent color background.
        if (PublisherBannerModel.bannerUrl().isNullOrEmpty()) {
            mBgImage.setImageResource(R.color.transparent_60)
        } else {
            // The returned value is not used.
            ScreenUtil.getScreenRadio()
            mBgImage.visibility = View.VISIBLE
            GlideApp.with(this)
                .load(PublisherBannerModel.bannerUrl())
                .placeholder(R.color.transparent_60)
                .into(mBgImage)
        }


        // Without a link, tapping the banner closes the overlay, guarded by noDoubleClick. With a
        // link, the tap opens it through toScheme and logs a banner click.
        if (PublisherBannerModel.link().isNullOrEmpty()) {
            mBgImage.noDoubleClick {
                hide()
            }
        } else {
            mBgImage.setOnClickListener {
                toScheme(PublisherBannerModel.link()!!)
                LogFacade.clickBanners("choose_content_type")
            }
        }

        // The dark style is set only in this branch, and this class never switches entries back to
        // the light style.
        if (PublisherBannerModel.isDark()) {
            mEntryList.forEach {
                it.setDarkStyle()
            }
            mCloseView.setImageResource(R.drawable.publish_entry_icon_close_ondary)
        }
    }

    fun isOpening(): Boolean {
        return visibility == View.VISIBLE
    }


    /**
     * 关闭按钮的旋转动画
     */
    private fun startCloseRotateView(): Animator {
        // Turns the close icon from -90 to 0 degrees over 500 ms. The animator is returned so that
        // cancelAllAnim can stop it.
        val rotateAni = ObjectAnimator.ofFloat(mCloseView, "rotation", -90f, 0f)
        rotateAni.duration = 500
        rotateAni.start()
        return rotateAni
    }


    /**
     * 开始执行动画
     */
    private fun startAnim() {
        cancelAllAnim()
        for (i in 0 until mEntryList.size) {
            // Each entry is delayed by 100 ms times its index, so the third entry starts after 200
            // ms.
            mEntryList[i].startAnimForView(i * 100L)
        }
        mAnimClose = startCloseRotateView()
    }

    /**
     * 关闭动画,重置状态
     */
    private fun resetAnim() {
        cancelAllAnim()
        mEntryList.forEach {
            it.resetAnim()
        }
        // Cancelling leaves the icon at whatever angle it had reached, so the rotation is set back
        // to 0 explicitly.
        mCloseView.rotation = 0f
    }

    private fun cancelAllAnim() {
        mEntryList.forEach {
            it.cancelAnim()
        }
        mAnimClose?.cancel()
    }
}
