/*
 * Shows the author or site of a wallpaper card in a footer, together with follow and reward
 * download buttons whose look depends on a WallpaperLimitModel. setCardModel fills the author row,
 * then passes a limit model to updateFooter: built on the spot for video cards, or fetched over
 * HTTP for post cards. When AppSettingConsts.wallpaperAdSwitch is on, the follow button runs a
 * one-time countdown through WeakHandler messages. The countdown pulses the button layout, ticks
 * Countnum down, and finally hides the layout. The hosting screen reacts to clicks through the
 * three Action1 callbacks and can re-enable the buttons with resetDownloadStatus.
 */
package com.ss.android.evvidex.wallpaper.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel
import com.ss.android.evvidex.wallpaper.model.WallpaperHttpAgent
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel

import java.util.concurrent.TimeUnit

import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action1

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class WallpaperDisplayFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), WeakHandler.IHandler {
    private lateinit var vUserLayout: View
    private lateinit var ivAvatar: ImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvFollowDownLoad: TextView
    private lateinit var tvRewardDownLoad: Button
    private lateinit var btLayout: RelativeLayout
    /**
     * Delivers the animation and countdown messages back to handleMsg; the two private ints below
     * are only message codes telling them apart.
     */
    private val lhander: WeakHandler = WeakHandler(this)
    private val MSGTIME_DES = 1312
    private val MSG_Breath_Animation = 272
    private lateinit var numRound: TextView
    // seconds left on the countdown shown next to the follow button
    private var Countnum:Int=6
    /**
     * Set false once the countdown starts and never reset, so the countdown runs at most once per
     * view instance even if several cards are bound.
     */
    private var firstInitial:Boolean=true

    private var cardModel: WallpaperCardModel? = null
    var isVedioAndAdOn: Boolean = false
    var followClickAction: Action1<WallpaperCardModel>? = null
    var rewardClickAction: Action1<WallpaperCardModel>? = null
    var userClickAction: Action1<WallpaperCardModel>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.wallpaper_display_footer_view, this)
        assignViews()
    }

    fun setCardModel(pageLifecycle: PageLifecycle, pWallpaperCardModel: WallpaperCardModel?) {
        cardModel = pWallpaperCardModel
        setDataValue(pageLifecycle, cardModel)
    }

    fun cardModel(): WallpaperCardModel? {
        return cardModel
    }

    private fun assignViews() {
        tvFollowDownLoad = findViewById(R.id.follow_btn)
        tvRewardDownLoad = findViewById(R.id.reward_btn)
        vUserLayout = findViewById(R.id.user_layout)
        ivAvatar = findViewByIdCompat(R.id.avatar_small) as ImageView
        tvUserName = findViewByIdCompat(R.id.user_name) as TextView
        btLayout = findViewById(R.id.fl_button_layout)
        numRound = findViewById(R.id.follow_bt_number)
    }

    /**
     * The early returns inside let leave setDataValue entirely, so initView is skipped when a
     * video card has no videoCard or a post card lacks postCard or site.
     */
    private fun setDataValue(pageLifecycle: PageLifecycle, cardModel: WallpaperCardModel?) {
        cardModel?.let { cardModel ->
            if (cardModel.isVideo) {
                val videoCard = cardModel.videoCard ?: return
                ImageLoaderUtils.displayImage(pageLifecycle, videoCard.author?.icon, ivAvatar)
                tvUserName.text = videoCard.author?.name
                // Video cards need no request: following is always required and isFollowing comes
                // from the author, defaulting to false.
                WallpaperLimitModel().apply {
                    isFollowing = videoCard.author?.isFollowing ?: false
                    authorRequireFollowing = true
                }.also { updateFooter(it) }
            } else if (cardModel.isPost) {
                val postCard = cardModel.postCard ?: return
                val siteEntity: SiteEntity = postCard.site ?: return
                ImageLoaderUtils.displayImage(pageLifecycle, siteEntity.icon, ivAvatar)
                tvUserName.text = siteEntity.name
                // The limit is fetched for the post's first image, and the footer only changes
                // once success arrives; the result is also cached on the site entity.
                WallpaperHttpAgent.getPostImageWallpaperInfo(postCard.post_id, (postCard.images[0] as ImageEntity).img_id, object : JsonResponseHandler<WallpaperLimitModel>() {
                    override fun lifecycle(): PageLifecycle? {
                        // Ties the request to the hosting screen only when the context itself
                        // implements PageLifecycle; otherwise null is returned.
                        return context as? PageLifecycle
                    }

                    override fun success(data: WallpaperLimitModel) {
                        siteEntity.wallpaperLimit = data
                        updateFooter(siteEntity.wallpaperLimit)
                    }
                })
            }
            initView(cardModel)
        }
    }

    private fun initView(cardModel: WallpaperCardModel?) {
        vUserLayout.noDoubleClick { cardModel?.let { userClickAction?.action(it) } }
    }

    /**
     * May run again for each card. Because Countnum and firstInitial are never reset, a card bound
     * after the countdown reaches zero gets the button layout hidden right away.
     */
    fun updateFooter(wallpaperLimit: WallpaperLimitModel) {
        if(AppSettingConsts.wallpaperAdSwitch) {
            if(!wallpaperLimit.authorRequireFollowing&&!wallpaperLimit.authorRequireFollowingWatermark&&!wallpaperLimit.authorRequireReward){
                btLayout.setVisible(false)
                tvRewardDownLoad.setVisible(false)
            }else{
                numRound.setVisible(true)
                btLayout.setVisible(true)
                tvFollowDownLoad.text = "看完视频，免费下载高清壁纸     "
                // Starts the countdown only on the first call with a requirement: it shows "6s"
                // and posts the pulse message.
                if(Countnum==6&&firstInitial){
                firstInitial=false
                    numRound.text = Countnum.toString()+"s"
                    lhander.sendEmptyMessage(MSG_Breath_Animation)
                }
                if(Countnum<=0)
                    HideFolowDownLoadButton()
                if(wallpaperLimit.isReward)
                    tvRewardDownLoad.text = "已付费，立即下载"
                else
                    tvRewardDownLoad.text = "  付费5元后下载  "
                tvFollowDownLoad.background = resources.getDrawable(R.drawable.bg_beat_template_entry_next_btn)
                tvFollowDownLoad.setTextColor(resources.getColor(R.color.white))
            }
        }
        else{
            numRound.setVisible(false)
            if (!wallpaperLimit.authorRequireFollowing||!wallpaperLimit.authorRequireFollowingWatermark) {
                tvFollowDownLoad.setVisible(false)
            }
            if (!wallpaperLimit.authorRequireReward) {
                tvRewardDownLoad.setVisible(false)
            }
            tvFollowDownLoad.text = if (wallpaperLimit.isFollowing) "已关注，立即下载" else "关注后下载"
            if (wallpaperLimit.isReward)
                tvRewardDownLoad.text = "已打赏，立即下载"
            else
                tvRewardDownLoad.text = " 打赏后下载 "
            tvFollowDownLoad.background = resources.getDrawable(R.drawable.color_grey_rounded)
            tvFollowDownLoad.setTextColor(resources.getColor(R.color.sezhi_8))

        }

        // Listeners are set again on every call and read the cardModel field when clicked, so they
        // act on the card bound most recently.
        tvFollowDownLoad.noDoubleClick { if (cardModel!=null) followClickAction?.action(cardModel!!) }
        // A reward click turns off follow clicks until resetDownloadStatus or a setter turns them
        // back on.
        tvRewardDownLoad.noDoubleClick {if (cardModel!=null) {tvFollowDownLoad.isClickable = false
            rewardClickAction?.action(cardModel!!)}}

    }
    fun resetDownloadStatus(){
        tvFollowDownLoad.isClickable = true
        tvRewardDownLoad.isClickable = true
    }
    fun setFollowDownLoadClickAble(isClickable:Boolean ){
        tvFollowDownLoad.isClickable = isClickable
        if(!isClickable)
        // The button turns clickable again 2000 ms later on the main thread. The subscription is
        // not kept, so the timer still fires if the view is gone.
        Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                rx.functions.Action1<Long> { tvFollowDownLoad.isClickable = true },
                rx.functions.Action1<Throwable> { t -> t.printStackTrace() })
    }
    fun setRewardDownLoadClickAble(isClickable:Boolean ){
        tvFollowDownLoad.isClickable = isClickable
        if(!isClickable)
            Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    rx.functions.Action1<Long> { tvFollowDownLoad.isClickable = true },
                    rx.functions.Action1<Throwable> { t -> t.printStackTrace() })
    }

    /**
     * Pulses the button layout to 1.2x and back. Each axis lasts 1000 ms and repeats 3 more times,
     * so the pulse runs about 4000 ms.
     */
    fun AddtvFollowDownLoadAnimation(){
        val anim = AnimatorSet()
        val scaleX: ObjectAnimator = ObjectAnimator.ofFloat(btLayout, "scaleX", 1.0f, 1.2f,1.0f)

        val scaleY: ObjectAnimator = ObjectAnimator.ofFloat(btLayout, "scaleY", 1.0f,1.2f, 1.0f)
        scaleX.repeatCount=3
        scaleY.repeatCount=3
        anim.play(scaleX).with(scaleY)

        anim.duration=1000
        anim.start()
    }

    /**
     * The pulse message starts the pulse and schedules the first tick 4500 ms later. Each tick
     * then lowers Countnum: 6 becomes 5 at 4500 ms, and so on every 1000 ms, until it reaches 0 at
     * 9500 ms and the layout is hidden.
     */
    override fun handleMsg(msg: Message?){
        if(msg==null)return
        if(msg.what==MSG_Breath_Animation && Countnum>0){

            AddtvFollowDownLoadAnimation()
            lhander.sendEmptyMessageDelayed(MSGTIME_DES,4500)
        }
        if(msg.what==MSGTIME_DES){
            Countnum--
            if(Countnum>0) {
                numRound.text = Countnum.toString()+"s"
                lhander.sendEmptyMessageDelayed(MSGTIME_DES,1000)
            }
            else
                HideFolowDownLoadButton()
        }
    }
    public fun HideFolowDownLoadButton(){
        // Uses INVISIBLE rather than the setVisible helper, so the layout still takes up space in
        // the footer.
        btLayout.setVisibility(View.INVISIBLE)
    }
    public fun HideRewardButton(){
        tvRewardDownLoad.setVisible(false)
    }
}
