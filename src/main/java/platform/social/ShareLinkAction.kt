/*
 * Shares a link to QQ, QZone, WeChat, Moments or Weibo via Umeng's ShareAction, or a text plus
 * image when there is no link. The Builder gathers the activity, the ILinkModel, the target
 * platform, an optional listener and any LinkProcessors. share() picks the link form for the
 * platform, passes it through every processor, checks the client app, then hands the media to
 * Umeng. An inner adapter converts Umeng callbacks to SharePlatform before they reach the
 * listener.
 */
package platform.social

import android.app.Activity
import android.widget.Toast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import platform.social.model.BaseLink
import platform.social.processor.LinkProcessor

/**
 * Desc：分享一个连接
 */
class ShareLinkAction private constructor(

        val activity: Activity,
        val model: ILinkModel,
        val platform: SharePlatform,
        val listener: ShareListener?,
        val linkProcessors: ArrayList<LinkProcessor>
)
{

    fun share () {

        // QQ, QZone and WeChat friend shares all reuse the QQ form of the model; only Moments and
        // Weibo get their own form.
        val link: BaseLink = when (platform) {
            SharePlatform.QQ,
            SharePlatform.QZone,
            SharePlatform.WechatFriend -> model.toQQ()
            SharePlatform.WechatMoments -> model.toMoments()
            SharePlatform.Weibo -> model.toWeibo()
        }

        // Processors run in the order they were added and before the install check, so they still
        // run when the share is then abandoned.
        linkProcessors.forEach { p -> p.process(link, platform) }

        if (!isClientInstall(activity, platform)) {
            Toast.makeText(activity, "请安装客户端", Toast.LENGTH_SHORT).show()
            return
        }

        // A non-empty link goes out as a web card with title, thumbnail and description; otherwise
        // the title is sent as text with the icon as media.
        if (link.link.isNotEmpty()) {
            val web = UMWeb(link.link)
            web.title = link.title
            web.setThumb(link.icon)
            web.description = link.content

            ShareAction(activity).setPlatform(platform.toUmPlatform())
                    .setCallback(InShareListener(listener))
                    .withMedia(web)
                    .share()
        }else{
            ShareAction(activity).setPlatform(platform.toUmPlatform())
                    .setCallback(InShareListener(listener))
                    .withText(link.title)
                    .withMedia(link.icon)
                    .share()
        }
    }

    private inner class InShareListener (val listener: ShareListener?) : UMShareListener {
        override fun onResult (shareMedia: SHARE_MEDIA?) {
            listener?.onResult(SharePlatform.fromUmPlatform(shareMedia))
        }

        override fun onCancel (shareMedia: SHARE_MEDIA?) {
            listener?.onCancel(SharePlatform.fromUmPlatform(shareMedia))
        }

        override fun onError (shareMedia: SHARE_MEDIA?, t: Throwable?) {
            val p = SharePlatform.fromUmPlatform(shareMedia)
            listener?.onError(p, t!!)
        }

        override fun onStart (shareMedia: SHARE_MEDIA?) {
            listener?.onStart(SharePlatform.fromUmPlatform(shareMedia))
        }
    }

     class Builder (private val activity: Activity) {

        private lateinit var model: ILinkModel
        private lateinit var platform: SharePlatform
        private var listener: ShareListener? = null
        /**
         * build() hands this same list to the action, so processors added after build also reach
         * that action.
         */
        private val linkProcessors = ArrayList<LinkProcessor>()

        fun model(model: ILinkModel): Builder {
            this.model = model
            return this
        }

        fun platform(platform: SharePlatform): Builder {
            this.platform = platform
            return this
        }

        fun listener(listener: ShareListener?): Builder {
            this.listener = listener
            return this
        }

        fun addProcessor(processor: LinkProcessor): Builder {
            this.linkProcessors.add(processor)
            return this
        }

        fun build (): ShareLinkAction {
            return ShareLinkAction(activity, model, platform, listener, linkProcessors)
        }
    }
}
