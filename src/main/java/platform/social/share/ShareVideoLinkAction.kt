/*
 * Shares a video link to a social platform. The Builder collects the model, platform, optional
 * listener and link processors, then passes them to the private constructor. share() picks the
 * link for the platform and runs every processor over it in the order they were added. If the
 * platform's client is not installed it shows a toast and stops; otherwise it hands the link to
 * SocialHelper.
 */
package platform.social.share

import android.app.Activity
import platform.social.SocialHelper
import platform.social.SocialToastUtils
import platform.social.share.model.ILinkModel
import platform.social.share.processor.LinkProcessor

class ShareVideoLinkAction private constructor(
        val activity: Activity,
        val model: ILinkModel,
        val platform: SharePlatform,
        val listener: ShareListener?,
        val linkProcessors: ArrayList<LinkProcessor>) {

    fun share(): Boolean {
        val baseLink = when (platform) {
            // WechatFriend, QQ and QZone all use the toQQ link.
            SharePlatform.WechatFriend, SharePlatform.QQ, SharePlatform.QZone -> model.toQQ()
            SharePlatform.WechatMoments -> model.toMoments()
            SharePlatform.Weibo -> model.toWeibo()
        }

        // Processors run before the install check, so they still run when sharing is aborted.
        // Their return value is ignored.
        linkProcessors.forEach {
            it.process(baseLink, platform)
        }
        //准备分享
        if (!SocialHelper.isClientInstall(platform)) {
            SocialToastUtils.show(SocialHelper.clientInstallMessage(platform))
            return false
        }

        SocialHelper.doShareVideoUrl(activity, platform, baseLink, listener)

        return true
    }

    class Builder(private val activity: Activity) {

        private lateinit var model: ILinkModel

        private lateinit var platform: SharePlatform

        /** 回调 */
        private var listener: ShareListener? = null

        private var linkProcessors: ArrayList<LinkProcessor> = arrayListOf()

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

        /**
         * model and platform must be set first; reading an unset lateinit property throws
         * UninitializedPropertyAccessException.
         */
        fun build(): ShareVideoLinkAction {
            return ShareVideoLinkAction(activity, model, platform, listener, linkProcessors)
        }
    }

}
