/*
 * Shares a mini program to one platform, combining a link converted from the model with a mini
 * program id and path. share() converts the model by platform and applies the processors in order.
 * It then checks the client install and calls SocialHelper.doShareMiniProgram, returning false
 * only when the client is missing.
 */
package platform.social.share

import android.app.Activity
import platform.social.SocialHelper
import platform.social.SocialToastUtils
import platform.social.share.model.ILinkModel
import platform.social.share.processor.LinkProcessor

class ShareMiniProgramAction private constructor(
        val activity: Activity,
        val model: ILinkModel,
        val miniProgramId: String,
        val miniProgramPath: String,
        val platform: SharePlatform,
        val listener: ShareListener?,
        val linkProcessors: ArrayList<LinkProcessor>) {

    class Builder(private val activity: Activity) {
        private lateinit var model: ILinkModel
        /**
         * model, miniProgramId, miniProgramPath and platform are all lateinit, so build() throws
         * UninitializedPropertyAccessException if any of them was never set.
         */
        private lateinit var miniProgramId: String
        private lateinit var miniProgramPath: String
        private lateinit var platform: SharePlatform
        private var listener: ShareListener? = null
        /**
         * This list is passed to the action as the same instance, so its order is the order in
         * which the processors run.
         */
        private val linkProcessors = ArrayList<LinkProcessor>()

        fun model(model: ILinkModel): Builder {
            this.model = model
            return this
        }

        fun miniProgramId(miniProgramId: String): Builder {
            this.miniProgramId = miniProgramId
            return this
        }

        fun miniProgramPath(miniProgramPath: String): Builder {
            this.miniProgramPath = miniProgramPath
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

        fun build(): ShareMiniProgramAction {
            return ShareMiniProgramAction(activity,
                    model,
                    miniProgramId,
                    miniProgramPath,
                    platform,
                    listener,
                    linkProcessors)
        }
    }

    fun share(): Boolean {
        // This uses the same mapping as link sharing: QQ, WechatFriend and QZone take toQQ, Weibo
        // takes toWeibo, and WechatMoments takes toMoments.
        val iLink = when (platform) {
            SharePlatform.QQ, SharePlatform.WechatFriend, SharePlatform.QZone -> model.toQQ()
            SharePlatform.Weibo -> model.toWeibo()
            SharePlatform.WechatMoments -> model.toMoments()
        }
        // Processors are invoked before the install check, so they run even when share() returns
        // false.
        linkProcessors.forEach { it.process(iLink, platform) }
        if (!SocialHelper.isClientInstall(platform)) {
            SocialToastUtils.show(SocialHelper.clientInstallMessage(platform))
            return false
        }
        SocialHelper.doShareMiniProgram(activity, platform, miniProgramId, miniProgramPath, iLink, listener)
        return true
    }
}
