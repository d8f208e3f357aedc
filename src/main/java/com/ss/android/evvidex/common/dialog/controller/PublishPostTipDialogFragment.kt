/*
 * Shows a non-modal tip dialog pinned to the top of the screen after a post is published, with a
 * preview image and share buttons. makeFragment packs a film flag, an image id and a serialized
 * FeedCard into the arguments. onCreate reads them back, onCreateView inflates and binds the
 * views, and onViewCreated styles the preview, loads the image and wires the clicks. Each click
 * either reports to the PublishPostDialogListener received through onReceiveDialogListener or
 * posts a PostTipShareDouyinEvent on EventBus, then dismisses. The root view slides down and fades
 * in on show, and tryShowAnim runs again in its hide direction from onDismiss.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.photomovie.model.PostTipShareDouyinEvent

import de.greenrobot.event.EventBus

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.social.share.SharePlatform

import rx.functions.Action1

@PageName("dialog_publish_post_tip")
class PublishPostTipDialogFragment : BaseDialogFragment() {

    /**
     * Argument keys shared by makeFragment, which writes them, and onCreate, which reads them
     * back.
     */
    companion object {
        private const val KEY_IS_FILM = "is_film"
        private const val KEY_IMAGE_ID = "image_id"
        private const val KEY_FEED_CARD = "feed_card"

        fun makeFragment(isFilm: Boolean, feedCard: FeedCard, imageId: String): PublishPostTipDialogFragment {
            val fragment = PublishPostTipDialogFragment()
            val bundle = Bundle()
            putCancelableParam(bundle, false)
            bundle.putBoolean(KEY_IS_FILM, isFilm)
            bundle.putString(KEY_IMAGE_ID, imageId)
            // A serialization failure is only printed, and the fragment is still returned;
            // onCreate then sees no feed card and treats it as null.
            try {
                bundle.putSerializable(KEY_FEED_CARD, feedCard)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mContainerView: LinearLayout

    /**
     * Stays null unless the delivered listener implements PublishPostDialogListener; every click
     * uses a safe call, so it still dismisses when there is no callback.
     */
    private var mListener: PublishPostDialogListener? = null

    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener) {
        super.onReceiveDialogListener(listener)
        if (listener is PublishPostDialogListener) {
            mListener = listener
        }
    }

    /**
     * Assigned in onCreateView; assignViews and tryShowAnim both depend on it, so neither may run
     * before inflation.
     */
    lateinit var mRootView: View

    var isFilm: Boolean = false
    var imageId: String = ""

    lateinit var postImage: ImageView
    lateinit var filmPlay: ImageView
    lateinit var btnWX: ImageView
    lateinit var btnPYQ: ImageView
    lateinit var btnWB: ImageView
    lateinit var tvTextTip: TextView
    private lateinit var mDouyinView: View

    private var mFeedCard: FeedCard? = null

    /**
     * Must run right after inflation; touching any of these lateinit views before that throws.
     */
    private fun assignViews() {
        postImage = mRootView.findViewById(R.id.iv_post_image)
        filmPlay = mRootView.findViewById(R.id.iv_film_play)
        btnWX = mRootView.findViewById(R.id.btn_wx)
        btnPYQ = mRootView.findViewById(R.id.btn_pyq)
        btnWB = mRootView.findViewById(R.id.btn_wb)
        tvTextTip = mRootView.findViewById(R.id.tv_tip)
        mContainerView = mRootView.findViewById(R.id.publish_post_tip_ll_container)
        mDouyinView = mRootView.findViewById(R.id.publish_post_tip_iv_douyin)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFilm = arguments?.getBoolean(KEY_IS_FILM) ?: false
        imageId = arguments?.getString(KEY_IMAGE_ID) ?: ""
        // When the key is absent, the non-null cast of the missing value throws, so the catch
        // turns both a missing and a wrongly typed value into null.
        mFeedCard = try {
            arguments?.getSerializable(KEY_FEED_CARD) as FeedCard
        } catch (e: Throwable) {
            null
        }
    }


    /**
     * Anchors the window at the top at full width with a transparent background;
     * FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the windows behind it, and
     * clearing FLAG_DIM_BEHIND leaves the screen undimmed.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // requestFeature has to come before any content is set on the window, which is why it is
        // called here before returning the dialog.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.gravity = Gravity.TOP
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.attributes = lp
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.dialog_publish_post_tip_layout, container, false)
        assignViews()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        filmPlay.visibility = if (isFilm) View.VISIBLE else View.GONE
        // A film preview gets a white container, and any other post gets sezhi_8_80.
        val bgColor = resources.getColor(if (isFilm) R.color.white else R.color.sezhi_8_80)
        mContainerView.setBackgroundColor(bgColor)

        // The image path is made by formatting image_url with the current user id, "g" and
        // imageId, then appending the result to the image server base URL.
        ImageLoaderUtils.displayImage(this, Urls.API_IMAGE_SERVER_URL + activity?.getString(R.string.image_url, AccountManager.instance().userId, "g", imageId), postImage)

        // Only a film card can supply a music model; for a non-film post this is always null.
        var musicModel: MusicModel? =
                if (isFilm && mFeedCard?.postCard != null) mFeedCard?.postCard?.musicModel else null
        // The Douyin entry appears only for a film with music, a logged-in user, and a card whose
        // siteId equals that user's id. The !! cannot fail here, because a non-null musicModel
        // implies that postCard is non-null.
        if (musicModel != null && AccountManager.instance().isLogin && AccountManager.instance().userId == mFeedCard!!.postCard!!.siteId) {
            mDouyinView.setVisible(true)
            mDouyinView.noDoubleClick(Action1<Void> {
                if (null != mFeedCard?.postCard) {
                    // The Douyin share goes out over EventBus rather than through mListener, so it
                    // fires even when no listener was delivered.
                    EventBus.getDefault().post(PostTipShareDouyinEvent(mFeedCard!!.postCard!!))
                    dismiss()
                }
            })
        } else {
            mDouyinView.setVisible(false)
        }
        // The preview image and the tip text both lead to the same onPostClick action.
        postImage.noDoubleClick(Action1<Void> { _ ->
            mListener?.onPostClick()
            dismiss()
        })
        tvTextTip.noDoubleClick(Action1<Void> { _ ->
            mListener?.onPostClick()
            dismiss()
        })
        // Each share button passes its SharePlatform constant to the same onShareClick callback.
        btnWX.noDoubleClick(Action1<Void> { _ ->
            mListener?.onShareClick(SharePlatform.SHARE_TYPE_WEIXIN)
            dismiss()
        })
        btnPYQ.noDoubleClick(Action1<Void> { _ ->
            mListener?.onShareClick(SharePlatform.SHARE_TYPE_PYQ)
            dismiss()
        })
        btnWB.noDoubleClick(Action1<Void> { _ ->
            mListener?.onShareClick(SharePlatform.SHARE_TYPE_WEIBO)
            dismiss()
        })
        tryShowAnim(true)
    }

    /**
     * Builds a 400 ms translate-plus-alpha set on the root view. For show, the view moves from one
     * full own height above its place (-1.0 relative to self) down to 0 while fading from 0 to 1.
     * For hide, the translation runs from 0 back to -1.0. It always returns true, and neither
     * caller uses the result.
     */
    private fun tryShowAnim(isShowAnim: Boolean): Boolean {
        val moveAnimation = AnimationSet(true)
        val translation = TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                if (isShowAnim) -1.0f else 0.0f,
                Animation.RELATIVE_TO_SELF,
                if (isShowAnim) 0.0f else -1.0f)
        translation.duration = 400
        translation.interpolator = DecelerateInterpolator()
        moveAnimation.addAnimation(translation)
        val alpha = AlphaAnimation(if (!isShowAnim) 1.0f else 0.0f, 1.0f)
        alpha.interpolator = DecelerateInterpolator(3f)
        alpha.duration = 400
        moveAnimation.addAnimation(alpha)

        alpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Both animations last 400 ms, so the end of the alpha animation is also the end
                // of the set, and clearing here leaves the view at its layout position.
                mRootView.clearAnimation()
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        mRootView.startAnimation(moveAnimation)
        return true
    }

    /**
     * The hide animation is started before dismissing. Any exception from super.onDismiss is
     * logged instead of propagating out of onDismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        tryShowAnim(false)

        try {
            super.onDismiss(dialog)
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

    /**
     * The host implements this to handle taps on the post and to receive the chosen SharePlatform
     * type.
     */
    interface PublishPostDialogListener : BaseDialogFragment.BaseDialogListener {
        fun onPostClick()
        fun onShareClick(platForm: String)
    }

}
