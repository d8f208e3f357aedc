/*
 * Shows a non-cancelable dialog for a post: it displays the site avatar and name and offers
 * download buttons whose visibility and labels depend on the post and its WallpaperLimitModel.
 * makeFragment packs the post and limits into arguments, and parseArgs reads them back.
 * onViewCreated binds the views, calls updateModel, then wires the clicks in initViews.
 * AppSettingConsts.wallpaperAdSwitch picks both the layout and the button scheme, and when it is
 * on, a per-second countdown runs through the WeakHandler into handleMsg. Each click rechecks
 * eligibility, calls the attached PicDownloadBtnListener if there is one, and then dismisses.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.view.CircularImageView
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel

import platform.android.extension.findViewByIdCompat
import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible

import rx.functions.Action1

class PicDownloadDetailDialogFragment : BaseDialogFragment(), WeakHandler.IHandler {


    private lateinit var ivClose: ImageView
    private lateinit var tvUser: TextView
    private lateinit var tvDesc: TextView
    private lateinit var llButtons: LinearLayout
    private lateinit var btnRequest: TextView
    private lateinit var btnZero: TextView

    private lateinit var btnFirst: TextView
    private lateinit var btnSecond: TextView
    private lateinit var tvEnd: TextView

    private lateinit var ivAvatar: CircularImageView
    private lateinit var tvDownloadWallpaperTip: TextView

    private var mListener: PicDownloadBtnListener? = null
    var post: PostCard? = null
    var wl: WallpaperLimitModel? = null

    /**
     * Seconds left on the video button; handleMsg takes one off per tick.
     */
    private var CountdownNum: Int = 6 //视频倒计时
    /**
     * Message code used both by the delayed sends and by the check in handleMsg.
     */
    private var TIME_DES: Int = 1808

    /**
     * Delivers the delayed messages back to handleMsg through the IHandler implemented here.
     */
    private val lhandler = WeakHandler(this)

    /**
     * Assigned only when wallpaperAdSwitch is on, so every read of these two fields sits behind
     * that switch or behind the countdown that only that branch starts.
     */
    private lateinit var vedioRewardLayout: LinearLayout // 视频按钮
    private lateinit var vedioRewardButtonNum: TextView //视频按钮 倒计时

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivClose = view.findViewByIdCompat(R.id.iv_close) as ImageView
        tvUser = view.findViewByIdCompat(R.id.tv_user) as TextView
        tvDesc = view.findViewByIdCompat(R.id.tv_desc) as TextView
        llButtons = view.findViewByIdCompat(R.id.ll_buttons) as LinearLayout
        btnRequest = view.findViewById<TextView>(R.id.btn_request)
        btnZero = view.findViewById<TextView>(R.id.btn_zero)
        btnFirst = view.findViewById<TextView>(R.id.btn_first)
        btnSecond = view.findViewById<TextView>(R.id.btn_second)
        tvEnd = view.findViewByIdCompat(R.id.tv_end) as TextView
        ivAvatar = view.findViewByIdCompat(R.id.iv_avatar) as CircularImageView
        tvDownloadWallpaperTip = view.findViewByIdCompat(R.id.tv_download_wallpaper_tip) as TextView

        // Tests the same switch as onCreateView, so these ids are looked up only in the layout
        // inflated when the switch is on.
        if (AppSettingConsts.wallpaperAdSwitch) {
            vedioRewardLayout = view.findViewById<LinearLayout>(R.id.vr_button_layout)
            vedioRewardButtonNum = view.findViewById<TextView>(R.id.vr_btn_round_num)
        }

        // Views must be bound before updateModel writes to them; without a post or limits the
        // layout keeps its default state.
        if (post != null && wl != null) {
            updateModel()
        }
        initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because the dialog cannot be cancelled, back presses and outside taps do not close it;
        // only the close icon and the buttons call dismiss.
        setStyle(STYLE_NORMAL, R.style.dialog_no_background)
        setCancelable(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (AppSettingConsts.wallpaperAdSwitch) {
            return inflater.inflate(R.layout.widget_pic_detail_popup_view2, container, false)
        }

        return inflater.inflate(R.layout.widget_pic_detail_popup_view, container, false)
    }

    private fun initViews() {
        ivClose.setOnClickListener {
            dismiss()
        }
        // Every button calls its click method first and then dismisses, even when that method
        // sends nothing to the listener.
        btnRequest.setOnClickListener {
            requestClick()
            dismiss()
        }
        btnZero.setOnClickListener {
            zeroClick()
            dismiss()
        }
        btnFirst.noDoubleClick(Action1 {
            firstClick()
            dismiss()
        })
        btnSecond.setOnClickListener {
            secondClick()
            dismiss()
        }
    }

    /**
     * makeFragment writes both keys, and these casts expect both to be present.
     */
    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        args?.run {
            post = getSerializable("posts") as PostCard
            wl = getSerializable("wallpaperlimit") as WallpaperLimitModel
        }
    }

    fun updateModel() {
        // With no post or no site, nothing is filled in.
        val site = post?.site
                ?: return
        this.post = post
        this.wl = wl
        ImageLoaderUtils.displayImage(this, site.icon, ivAvatar)
        tvUser.text = site.name
        // Uses !! on post and wl; onViewCreated calls this only when both are set.
        if (isWallpaperEnable(post!!, wl!!)) {
            tvDesc.text = context?.getString(R.string.pic_detail_wallpaper_desc_enable)
            btnRequest.setVisible(false)


            if (AppSettingConsts.wallpaperAdSwitch) {
                // 三个条件都不满足时不显示视频按钮
                if ((wl?.authorRequireFollowing == false) && (wl?.authorRequireFollowingWatermark == false) && (wl?.authorRequireReward == false)) {
                    vedioRewardLayout.setVisible(false)
                    btnSecond.setVisible(false) // 如果发现都不为真 两个都会隐藏
                } else {
                    vedioRewardLayout.setVisible(true)
                    btnSecond.setVisible(true)
                }

            } else {
                // Each button starts visible and is hidden when its matching flag is false. For
                // example, authorRequireFollowing true with the other two flags false leaves only
                // btnFirst showing.
                btnZero?.setVisible(true)
                if ((wl?.authorRequireFollowingWatermark == false)) {
                    btnZero?.setVisible(false)
                }

                btnFirst.setVisible(true)
                if ((wl?.authorRequireFollowing == false)) {
                    btnFirst?.setVisible(false)
                }

                btnSecond.setVisible(true)
                if ((wl?.authorRequireReward == false)) {
                    btnSecond.setVisible(false)
                }

            }


            // Each label picks a done wording or a call-to-action wording from isFollowing or
            // isReward.
            if (!AppSettingConsts.wallpaperAdSwitch) {
                //已关注  已打赏
                btnFirst.setText(if (wl!!.isFollowing) "已关注，立即下载无水印" else "关注可下载无水印图片")
                btnZero.setText(if (wl!!.isFollowing) "已关注，立即下载带水印" else "关注可下载带水印图片")
                btnSecond.setText(if (wl!!.isReward) "已打赏，立即下载" else "打赏后可下载无水印图片")
            } else {

                btnSecond.setText(if (wl!!.isReward) "已付费，立即下载" else "付费5元后下载")

                btnFirst.setText("看完视频，免费下载高清壁纸")
                vedioRewardButtonNum.setText(CountdownNum.toString() + "s")

                // 视频按钮可见时开始每秒倒计时
                if (vedioRewardLayout.getVisible()) {
                    lhandler.sendEmptyMessageDelayed(TIME_DES, 1000)
                }

            }

            tvEnd.text = "未经允许，禁止商用及二次编辑"

        } else {
            // For an ineligible post, only the request button stays usable and the download
            // choices are hidden.
            tvDesc.text = context?.getString(R.string.pic_detail_wallpaper_desc_not_enable)
            btnRequest.setVisible(true)
            btnRequest.text = context?.getString(R.string.pic_detail_wallpaper_button_not_enable)

            if (AppSettingConsts.wallpaperAdSwitch) {
                vedioRewardLayout.setVisible(false)
            } else {
                btnFirst.setVisible(false)
            }

            btnSecond.setVisible(false)

            tvEnd.text = "支持原创，用真心感动作者"
        }
    }

    private fun requestClick() {
        mListener?.onRequestForWallpaper()
    }

    private fun zeroClick() {
        post?.run {
            // Repeats the eligibility check from updateModel, so a click on an ineligible post
            // only dismisses the dialog.
            if (wl != null && isWallpaperEnable(this, wl!!)) {
                mListener?.onDownloadFollowWithWater()
            }
        }
    }

    private fun firstClick() {
        post?.run {
            if (wl != null && isWallpaperEnable(this, wl!!)) {
                mListener?.onDownloadFollow()
            }
        }
    }

    private fun secondClick() {
        post?.run {
            if (wl != null && isWallpaperEnable(this, wl!!)) {
                mListener?.onDownloadReward()
            }
        }
    }

    /**
     * Returns true only for a wallpaper post with at least one requirement flag set; isWallpaper
     * true with all three flags false gives false.
     */
    private fun isWallpaperEnable(post: PostCard, wl: WallpaperLimitModel): Boolean {
        return post.isWallpaper && (wl.authorRequireFollowing || wl.authorRequireFollowingWatermark || wl.authorRequireReward)
    }

    override fun handleMsg(msg: Message?) {
        msg ?: return
        if (msg.what == TIME_DES) {
            CountdownNum--

            if (CountdownNum > 0) {
                vedioRewardButtonNum.setText(CountdownNum.toString() + "s")
                lhandler.sendEmptyMessageDelayed(TIME_DES, 1000)
            } else {
                // INVISIBLE hides the layout but keeps its space, while btnSecond slides 70 pixels
                // up over 200 ms.
                vedioRewardLayout.setVisibility(View.INVISIBLE)
                var animator = ObjectAnimator.ofFloat(btnSecond, "translationY", 0f, -70f)

                animator.duration = 200
                animator.start()

            }
        }
    }

    override fun onReceiveDialogListener(listener: BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        // A listener that does not implement PicDownloadBtnListener is not kept, so the buttons
        // then only dismiss.
        if (listener is PicDownloadBtnListener) {
            mListener = listener
        }
    }

    /**
     * The four callbacks match btnRequest, btnZero, btnFirst and btnSecond, in that order.
     */
    interface PicDownloadBtnListener : BaseDialogListener {
        fun onRequestForWallpaper()
        fun onDownloadFollowWithWater()
        fun onDownloadFollow()
        fun onDownloadReward()
    }

    companion object {
        @JvmStatic
        fun makeFragment(pageRefer: String, post: PostCard, wl: WallpaperLimitModel): PicDownloadDetailDialogFragment {
            val instance = PicDownloadDetailDialogFragment()
            val mBundle = Bundle()

            mBundle.putString("referer", pageRefer)
            mBundle.putSerializable("posts", post)
            mBundle.putSerializable("wallpaperlimit", wl)

            instance.arguments = mBundle
            return instance
        }
    }
}
