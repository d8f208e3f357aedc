/*
 * Shows a list of IMusicBg backgrounds as ViewPager pages, each page holding a FilmImageAnimView.
 * setList stores the page lifecycle, copies the list and calls prepareImageUrlList, which builds a
 * parallel list of (address, flag) pairs through fromMusicBgToImageUrlInfo; notifyDataSetChanged
 * then rebuilds every page. Binding works out the item's address again, while runAnim reads only
 * the cached pairs, so a lifecycle must have been given to setList before either can find any
 * address. The flag in each pair is true only for BgModel items and is handed on unchanged to the
 * animation view.
 */
package com.ss.android.evvidex.photomovie.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.adapter.BaseReusePagerAdapter
import com.ss.android.evvidex.common.entity.IMusicBg
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.entity.SimpleMusicBg
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.photomovie.effect.FilmImageAnimView

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action0

import rx.functions.Action1

/**
 * <pre>
 * description : 该类功能：音乐相册背景图adapter
</pre> *
 */
open class MusicAlbumBgAdapter(private val context: Context, private val viewPager: ViewPager?, useCache: Boolean) :
    BaseReusePagerAdapter<MusicAlbumBgAdapter.MusicViewPagerViewHolder>(useCache) {

    /**
     * 页面事件click该回调事件.
     */
    var clickAction: Action0? = null

    /**
     * Kept across setList calls. Without it, fromMusicBgToImageUrlInfo cannot reach an activity
     * and returns null for every item.
     */
    private var mPageLifecycle: PageLifecycle? = null
    /**
     * Index-aligned with mImageUrlPairs: pair i is built from entry i here, or is null when no
     * address was found for it.
     */
    private var imageList = ArrayList<IMusicBg>()

    //缓存图片的url
    private var mImageUrlPairs = ArrayList<Pair<String, Boolean>?>()

    /**
     * 没有颜色时，用Integer.MIN_VALUE
     */
    @ColorInt
    var mBgColorInt = NO_BG_COLOR_INT

    /**
     * 初始化数据，背景图等
     *
     * @param pageLifecycle life cycle.
     * @param pImageList    data list.
     * @param bgColorInt    default bg color.
     */
    fun setList(
        pageLifecycle: PageLifecycle?,
        pImageList: List<IMusicBg>?,
        @ColorInt bgColorInt: Int = 0
    ) {

        // A null lifecycle keeps the one stored earlier rather than clearing it.
        if (pageLifecycle != null) {
            mPageLifecycle = pageLifecycle
        }

        // The colour is only replaced for a non-empty list. When the default 0 is used,
        // updateWithItem sees a value other than NO_BG_COLOR_INT and calls setBackgroundColor(0).
        if (pImageList != null && !pImageList.isEmpty()) {
            imageList = ArrayList(pImageList)
            mBgColorInt = bgColorInt
            prepareImageUrlList()
            notifyDataSetChanged()
        } else {
            // For null or empty input the pages and the base adapter's cache are cleared, and
            // mBgColorInt keeps its last value.
            imageList.clear()
            clearCache()
            prepareImageUrlList()
            notifyDataSetChanged()
        }
    }

    private fun prepareImageUrlList() {
        // The pairs are rebuilt in list order, one per item, so indices used by runAnim match
        // imageList positions.
        if (imageList.isNotEmpty()) {
            mImageUrlPairs.clear()
            for (it in imageList) {
                mImageUrlPairs.add(it.fromMusicBgToImageUrlInfo())
            }
        }
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MusicViewPagerViewHolder {
        // Inflated against viewPager for layout parameters but not attached to it here.
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_music_view_pager,
            viewPager,
            false
        )

        return MusicViewPagerViewHolder(view)
    }

    override fun onBindViewHolder(holder: MusicViewPagerViewHolder?, position: Int) {
        // The position is stored before the range check, so a holder given an out-of-range
        // position still records it but shows nothing new.
        holder?.position = position
        if (position < 0 || position >= imageList.size || holder == null) {
            return
        }

        val bgEntity: IMusicBg = imageList[position]
        holder.updateWithItem(bgEntity)
    }

    override fun onDestroyViewHolder(holder: MusicViewPagerViewHolder?, position: Int) {
        holder?.clearAnimView()
    }

    /**
     * POSITION_NONE for every object makes the ViewPager drop and recreate all pages on
     * notifyDataSetChanged, so a new list from setList is never shown in stale pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        //position_none = -2
        return PagerAdapter.POSITION_NONE
    }


    /**
     * @return Pair(图片地址, 标记)，已经保证地址非空，调用时再判断File是否存在
     */
    private fun IMusicBg?.fromMusicBgToImageUrlInfo(): Pair<String, Boolean>? {
        // The activity comes only from the stored lifecycle; with no lifecycle or a null item the
        // result is null.
        val activity: BaseActivity? = if (mPageLifecycle != null) mPageLifecycle!!.toActivity() else null

        if(activity == null || this == null) {
            return  null
        }

        // Remote image built from the entity's user_id and img_id; an empty or null result falls
        // through to the final null.
        if (this is ImageEntity) {
            //远程图片地址
            val url = Post.getFrontImageUrl(activity.applicationContext, user_id, img_id)
            if (url != null && url.isNotEmpty()) {
                return Pair(url, false)
            }
        } else if (this is PhotoUpImageItem) {
            //本地文件路径地址
            val netUrl = this.filePath
            if (netUrl.isNotEmpty()) {
                val filePath = "file://" + if (this.needFilter()
                    && this.filterModel?.filterFilePath?.isNotEmpty() == true
                ) {
                    this.filterModel!!.filterFilePath
                } else {
                    this.filePath
                }
                return Pair(filePath, false)
            }
            //远程
            val url = Post.getLargeImageUrl(context, AccountManager.instance().userId, fileUploadId)
            // Reached only when filePath is empty: the remote address uses the current account's
            // user id and fileUploadId.
            if (url != null && url.isNotEmpty()) {
                return Pair(url, false)
            }
        } else if (this is BgModel) {
            //模版背景
            //url 或 file
            val bgUrl = this.getShowFilePath()
            if (bgUrl != null && bgUrl.isNotEmpty()) {
                // The only branch that sets the flag to true.
                return Pair(bgUrl, true)
            }
        } else if (this is SimpleMusicBg) {
            //背景图路径
            val bgUrl = this.path
            if (bgUrl != null && bgUrl.isNotEmpty()) {
                return Pair(bgUrl, false)
            }
        } else {
            // Types outside the four handled ones are logged and give no address.
            LogcatUtils.e(this@MusicAlbumBgAdapter.javaClass.simpleName, "type error")
            return null
        }

        // A handled type whose address came back null or empty.
        return null
    }

    /**
     * 获取背景图具体对象
     */
    fun getItem(position: Int): IMusicBg? {
        // Positions outside 0 until size return null instead of throwing.
        return if (position in 0 until imageList.size) {
            imageList[position]
        } else null
    }

    //*****************************************************************
    //*************************  ViewHolder  **************************
    //*****************************************************************
    inner class MusicViewPagerViewHolder(itemView: View) : BaseReusePagerAdapter.Holder<IMusicBg>(itemView) {

        /**
         * Index last passed to runAnim; stopAnim sets it back to 0.
         */
        var lastAnimIndex = 0

        /**
         * Looked up on first use, normally the first bind.
         */
        private val mAnimView by lazy {
            itemView.findViewById<FilmImageAnimView>(R.id.film_image_animator_fl_container)
        }

        override fun updateWithItem(item: IMusicBg) {
            // The listener is set again on every bind and reads clickAction at click time, so
            // assigning clickAction later still takes effect.
            itemView.noDoubleClick(Action1 {
                clickAction?.action()
            })
            // When no address is found the method returns early, so the view keeps its previous
            // image, animation state and background.
            val urlPair: Pair<String, Boolean> = item.fromMusicBgToImageUrlInfo() ?: return
            resetAnimState()
            mAnimView.setAndKeepImageUrl(
                urlPair.first,
                mPageLifecycle,
                item.bgParam?.position,
                urlPair.second
            )
            // Int.MIN_VALUE means no colour was given, so the default colour resource is used
            // instead.
            if (mBgColorInt != NO_BG_COLOR_INT) {
                mAnimView.setBackgroundColor(mBgColorInt)
            } else {
                mAnimView.setBackgroundResource(R.color.music_album_bg_default_color)
            }
        }

        fun clearAnimView() {
            mAnimView.clearImageView(mPageLifecycle)
        }

        fun resetAnimState() {
            mAnimView.resetAnimState()
        }

        /**
         * @param index      当前是模版的第几张图片,比如 0 1 2 3
         * @param timerArray 定时器数据
         * @param timerIndex 定时器index
         */
        fun runAnim(index: Int, timerArray: List<TimerModel>, timerIndex: Int, maxDuration: Int) {
            //设置当前图片，并播放当前图片动画，并准备下一张图片动画
            val curTimerModel = timerArray[timerIndex]

            // index must fall inside the cached pairs; a null pair ends the whole method, so
            // nothing is prepared and lastAnimIndex is not updated.
            val imgListCount = mImageUrlPairs.size
            if (index >= 0 && imgListCount > index) {//模版图片能取到
                val curUrlPair = mImageUrlPairs[index] ?: return
                mAnimView.doAnim(
                    curUrlPair.first,
                    mPageLifecycle,
                    maxDuration,
                    curTimerModel.bgModel,
                    curUrlPair.second
                )
            }

            //下一张图片，超出末尾时从头开始
            val prepareCount = mAnimView.prepareSize
            // Prepares the next prepareSize images, wrapping past the end once. With 4 pairs,
            // index 3 and prepareSize 2, nextIndex goes 4→0 and 5→1.
            for (i in 1..prepareCount) {
                var nextIndex = index + i
                if (nextIndex >= mImageUrlPairs.size) {
                    nextIndex -= mImageUrlPairs.size
                }

                //错误场景，数组访问异常，容错处理
                val count = timerArray.size
                // nextIndex must also be a valid timerArray index because its bgModel is read; i
                // tells the view which upcoming slot this is.
                if (nextIndex >= 0 && count > nextIndex && nextIndex < mImageUrlPairs.size) {
                    // A missing address skips only this slot.
                    val nextUrlPair = mImageUrlPairs[nextIndex] ?: continue
                    mAnimView.prepareNextAction(
                        nextUrlPair.first,
                        mPageLifecycle,
                        nextUrlPair.second,
                        timerArray[nextIndex].bgModel,
                        i
                    )
                }
            }

            lastAnimIndex = index
        }

        fun stopAnim() {
            // Resetting the index lets a later runAnim start from the first image.
            lastAnimIndex = 0
            mAnimView.stop(mPageLifecycle)
        }

    }

    companion object {
        /**
         * Int.MIN_VALUE marks "no colour"; the private setter lets other code read it but not
         * change it.
         */
        var NO_BG_COLOR_INT = Int.MIN_VALUE
            private set
    }
}
