/*
 * Shares a link to one platform. The model is converted into that platform's link form, run
 * through the added processors, then sent via SocialHelper.doShareLink if the client is installed.
 * share() returns false when the client is missing and true once the share is handed off.
 */
package platform.social.share

import android.app.Activity
import platform.social.SocialHelper
import platform.social.SocialToastUtils
import platform.social.share.model.ILinkModel
import platform.social.share.processor.LinkProcessor

class ShareLinkAction private constructor(val activity: Activity,
                                          val model: ILinkModel,
                                          val platform: SharePlatform,
                                          val listener: ShareListener?,
                                          val linkProcessors: ArrayList<LinkProcessor>) {

    class Builder(private val activity: Activity) {
        /**
         * model and platform are lateinit, so build() throws unless both were set.
         */
        private lateinit var model: ILinkModel
        private lateinit var platform: SharePlatform
        private var listener: ShareListener? = null
        /**
         * This same list instance is passed to the action, so processors are applied in the order
         * they were added.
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

        fun build(): ShareLinkAction {
            return ShareLinkAction(activity,
                    model,
                    platform,
                    listener,
                    linkProcessors)
        }
    }

    fun share(): Boolean {
        // QQ, WechatFriend and QZone all use toQQ. Because this when is an expression, a new
        // SharePlatform constant needs a branch here.
        val iLink = when (platform) {
            SharePlatform.QQ, SharePlatform.WechatFriend, SharePlatform.QZone -> model.toQQ()
            SharePlatform.Weibo -> model.toWeibo()
            SharePlatform.WechatMoments -> model.toMoments()
        }
        // Processors run before the install check, so they are still invoked even when share()
        // then returns false.
        linkProcessors.forEach { it.process(iLink, platform) }

        if (!SocialHelper.isClientInstall(platform)) {
            SocialToastUtils.show(SocialHelper.clientInstallMessage(platform))
            return false
        }
        SocialHelper.doShareLink(activity, platform, iLink, listener)
        return true
    }
}
