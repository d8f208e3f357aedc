/*
 * Keeps the client side of the blockchain certificate feature in one singleton. It copies the
 * server's certificate switch, popup and opened-before flags into AccountManager's extra info,
 * builds the clickable prompt texts, and runs the confirm-dialog flows. Most flows start with an
 * AntCertificateHttpAgent request. Its JsonResponseHandler callback then either updates the cached
 * flags through the *Locally setters, shows dialogs through the page lifecycle's dialog factory,
 * or posts a CertificateInfoUpdateEvent on EventBus. The *Remotely setters write the cache only
 * inside their success callbacks, so a rejected request leaves the cached flag unchanged. The
 * remaining methods build WebViewActivity, blog-detail or CertificateShareActivity intents for the
 * certificate pages.
 */
package com.ss.android.evvidex.antcertificate

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.model.CertificateInfoUpdateEvent
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.applog.AntCertificateLogHelper
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.BlogDetailResult
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.publish.model.AutoMediaScanner
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity
import com.ss.android.evvidex.antcertificate.model.CertificateQualificationResultModel
import com.ss.android.evvidex.antcertificate.model.CertificateStatusResultModel
import com.ss.android.evvidex.antcertificate.model.UserInfoPopupsResultModel

import de.greenrobot.event.EventBus

import java.io.File

import kotlin.jvm.JvmStatic

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.FileResponseHandler
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * Holds no state besides constants. Shared state lives in AccountManager's extra info: the is*
 * getters read it and the set*Locally methods write it.
 */
object AntCertificateUtils {

    const val POST_LEDGER_STATUS_NONE = 0 // 作品无认证状态
    const val POST_LEDGER_STATUS_PROCESSING = 1 // 作品认证中
    const val POST_LEDGER_STATUS_SUCCESS_FULLY = 2 // 作品认证全部成功
    const val POST_LEDGER_STATUS_SUCCESS_PARTIALLY = 3 // 作品认证部分成功
    const val POST_LEDGER_STATUS_FAILURE_FULLY = 4 // 作品认证全部失败

    /**
     * isAntCertificateButtonVisible and hasCertification count only codes 2 and 3 (chaining or
     * chained successfully) as certified. Codes 0, 1 and 4 are not.
     */
    const val IMAGE_LEDGER_STATUS_NONE = 0 // 图片无认证状态
    const val IMAGE_LEDGER_STATUS_CHECKING = 1 // 图片认证审核中
    const val IMAGE_LEDGER_STATUS_CHAINING = 2 // 图片认证上链中
    const val IMAGE_LEDGER_STATUS_CHAINED_SUCCESSFULLY = 3 // 图片认证上链成功
    const val IMAGE_LEDGER_STATUS_CHAINED_UNSUCCESSFULLY = 4 // 图片认证上链失败

    /**
     * Sentinel index that makes downloadFormalCertificate read the post-level fields
     * (ledger_success_img_id, siteId, hasCertification) instead of postCard.images[index].
     */
    const val POST_NO_INDEX = -1

    // 公证处证书
    const val CERTIFICATE_PR_POST_ID = "62738522"

    // 蚂蚁链科普文章
    const val BLOCK_CHAIN_INTRODUCTION_TEXT_BLOG_ID = "66044859"

    /**
     * 同步服务端用户的蚂蚁区块链认证设置及认证二弹提醒设置到客户端缓存
     */
    fun syncCertificateStatus() {
        // The server reports switch-off and popup-closed flags, so both are negated before
        // caching. For example, isCertificateSwitchOff = true stores cetificateEnabled = false. On
        // error none of the setters run, so the cached flags keep their previous values.
        AntCertificateHttpAgent.getUserCertificateStatusSetting(object : JsonResponseHandler<CertificateStatusResultModel>() {
            override fun success(data: CertificateStatusResultModel) {
                setCertificateStatusLocally(!data.isCertificateSwitchOff)
                setCertificatePopupStatusLocally(!data.isPopupClosed)
                setCertificateStatusOpenBeforeLocally(data.isSwitchOpenedBefore)
            }
        })
    }

    /**
     * Joins tip_1 and tip_2 and makes only the tip_2 part clickable. The span runs from tip_1's
     * length to the combined length, so tips of 10 and 4 characters give a span over [10, 14).
     * Clicks reach the span only if the TextView uses a movement method such as
     * LinkMovementMethod.
     */
    fun getSwitchText(resources: Resources, clickAction: Action0? = null): SpannableString {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(resources.getString(R.string.publish_edit_certificate_tip_1))
                .append(resources.getString(R.string.publish_edit_certificate_tip_2))
        val spannableString = SpannableString(spannableStringBuilder.toString())
        spannableString.setSpan(object : ClickableSpan() {
            // Calling super first keeps the default link styling, and then the color and underline
            // are forced on top of it.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#2071FF")
                ds.isUnderlineText = true
            }

            override fun onClick(widget: View) {
                // With a null clickAction the span still looks like a link but does nothing.
                clickAction?.action()
            }
        }, resources.getString(R.string.publish_edit_certificate_tip_1).length, resources.getString(R.string.publish_edit_certificate_tip_1).length + resources.getString(R.string.publish_edit_certificate_tip_2).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Returns a fixed label with no spans; clickAction is not applied to the text.
     */
    fun getAuthSwitchText(clickAction: Action0? = null): SpannableString {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append("上架图库赚取收益")
        return SpannableString(spannableStringBuilder.toString())
    }

    /**
     * Same layout as getSwitchText, but the lead text comes from pic_detail_certificate_message_1
     * and the clickable span runs to the end of the string. A 12-character message and a
     * 4-character tip give a span over [12, 16).
     */
    fun getPicDetailText(resources: Resources, clickAction: Action0?): SpannableString {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(resources.getString(R.string.pic_detail_certificate_message_1))
                .append(resources.getString(R.string.publish_edit_certificate_tip_2))
        val spannableString = SpannableString(spannableStringBuilder.toString())
        // The foreground color covers only the message part. The clickable part gets its color
        // from updateDrawState below.
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, resources.getString(R.string.pic_detail_certificate_message_1).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#2071FF")
                ds.isUnderlineText = true
            }

            override fun onClick(widget: View) {
                clickAction?.action()
            }
        }, resources.getString(R.string.pic_detail_certificate_message_1).length, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Compares the post's ledger_status against the per-image codes. Chaining (2) or chained
     * successfully (3) shows the button; none, checking or failed hide it.
     */
    fun isAntCertificateButtonVisible(postCard: PostCard): Boolean
            = postCard.ledger_status == IMAGE_LEDGER_STATUS_CHAINING || postCard.ledger_status == IMAGE_LEDGER_STATUS_CHAINED_SUCCESSFULLY

    /**
     * Reads the cached flag written by setCertificateStatusLocally. It matches the server only
     * after syncCertificateStatus or a successful remote set.
     */
    fun isAntCertificateEnabled(): Boolean
            = AccountManager.instance().extraInfo.cetificateEnabled

    fun isAntCertificatePopupEnabled(): Boolean
            = AccountManager.instance().extraInfo.certificatePopupEnabled

    fun isAntCertificateOpenBefore(): Boolean
            = AccountManager.instance().extraInfo.isCertificateOpenedBefore

    /**
     * Asks the server whether a user-info popup is due. alternativeAction0 receives that flag
     * first, and the confirm dialog opens only when the flag is true. The request is bound to the
     * given page lifecycle, and a null lifecycle means no dialog can be shown.
     */
    fun showCertificateReminderAtPublish(lifecycle :PageLifecycle?,
                                                 alternativeAction0: Action1<Boolean>?,
                                                 listener: CertificateConfirmDialogFragment.CertificateConfirmDialogListener) {
        AntCertificateHttpAgent.getUserInfoCompletePopups(object : JsonResponseHandler<UserInfoPopupsResultModel>(){

            override fun lifecycle(): PageLifecycle? {
                return lifecycle
            }

            override fun success(data: UserInfoPopupsResultModel) {
                alternativeAction0?.action(data.showUserInfoDialog)

                if (data.showUserInfoDialog) {
                    showCertificateConfirmDialog(lifecycle, listener)
                }
            }
        })
    }

    /**
     * Two-step check. When the qualification is complete, it fetches the status setting: a user
     * who has opened the switch before gets it turned on with no dialog, while a first-timer must
     * confirm first. When the qualification is incomplete, the dialog opens with the caller's
     * listener. failedAction runs on an errNo failure of the qualification request, on a failed
     * remote set, or on cancel.
     */
    fun showCertificateReminderAtSetting(lifecycle: PageLifecycle?, failedAction: Action0? = null,
                                                 listener: CertificateConfirmDialogFragment.CertificateConfirmDialogListener) {
        AntCertificateHttpAgent.checkUserCertificateQualificationSetting(object : JsonResponseHandler<CertificateQualificationResultModel>() {
            override fun success(data: CertificateQualificationResultModel) {
                if (data.completed) {
                    AntCertificateHttpAgent.getUserCertificateStatusSetting(object : JsonResponseHandler<CertificateStatusResultModel>() {
                        override fun success(data: CertificateStatusResultModel) {
                            if (data.isSwitchOpenedBefore) {
                                setCertificateStatusRemotely(true, failedAction = failedAction)
                            } else {
                                showCertificateConfirmDialog(lifecycle, object : CertificateConfirmDialogFragment.CertificateConfirmDialogListener {
                                    override fun onConfirmClicked() {
                                        setCertificateStatusRemotely(true, failedAction = failedAction)
                                    }

                                    override fun onCancelClicked() {
                                        failedAction?.action()
                                    }
                                })
                            }
                        }
                    })
                } else {
                    showCertificateConfirmDialog(lifecycle, listener)
                }
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                super.errNoFailed(r)
                failedAction?.action()
            }
        })
    }

    /**
     * Does nothing when lifecycle is null or has no dialog factory.
     */
    fun showCertificateConfirmDialog(lifecycle: PageLifecycle?, listener: CertificateConfirmDialogFragment.CertificateConfirmDialogListener) {
        lifecycle?.toDialogFactory()?.showCertificateConfirmDialog(true, listener)
    }

    /**
     * When the user is qualified, it issues the remote enable and calls successAction straight
     * away, without waiting for the server reply. Otherwise it sends the user to finish the
     * requirements, and an errNo failure runs failedAction.
     */
    fun onClickConfirm(lifecycle: PageLifecycle?, successAction: Action0? = null, failedAction: Action0? = null) {
        AntCertificateHttpAgent.checkUserCertificateQualificationSetting(object : JsonResponseHandler<CertificateQualificationResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return lifecycle
            }

            override fun success(data: CertificateQualificationResultModel) {
                if (data.completed) {
                    setCertificateStatusRemotely(true)
                    successAction?.action()
                } else {
                    lifecycle?.toActivity()?.let {
                        // verified = true with authorized = false opens the agreement activity.
                        // verified = false, or authorized = true, falls through to the materials
                        // agreement web page, which also needs a page refer to open.
                        if (AccountManager.instance().verified && !AccountManager.instance().galleryInfo.authorized) {
                            it.startActivity(UserAuthAgreementActivity.makeIntent(it, 1, true))
                        } else {
                            lifecycle?.toPageRefer()?.let { targetRefer ->
                                it.startActivity(WebViewActivity.makeIntent(Urls.TK_MATERIALS_AGREEMENT_BOOK_NEXT, "", targetRefer.pageName))
                            }
                        }
                    }
                }
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                super.errNoFailed(r)
                failedAction?.action()
            }
        })
    }

    /**
     * Turns the switch off on the server. The cache changes only if that call succeeds, and no
     * callback is passed for either outcome.
     */
    fun onClickCancel() {
        setCertificateStatusRemotely(false)
    }

    /**
     * Either being verified or being gallery-authorized is enough to enable the dialog.
     */
    fun isAntCertificateDialogEnabled(): Boolean
            = AccountManager.instance().verified || AccountManager.instance().galleryInfo.authorized

    /**
     * 设置用户设置中的蚂蚁区块链认证状态
     */
    fun setCertificateStatusLocally(isEnabled: Boolean) {
        // Skips modifyExtraInfo when the value is unchanged, so repeated syncs with the same state
        // do not rewrite the stored extra info.
        if (AccountManager.instance().extraInfo.cetificateEnabled != isEnabled) {
            val tempExtraInfo = AccountManager.instance().extraInfo
            tempExtraInfo.cetificateEnabled = isEnabled
            AccountManager.instance().modifyExtraInfo(tempExtraInfo)
        }
    }

    /**
     * Server first, cache second. setCertificateStatusLocally runs only on success, so an errNo
     * failure leaves isAntCertificateEnabled at its old value and runs failedAction instead.
     */
    fun setCertificateStatusRemotely(isEnabled: Boolean, successAction: Action0? = null, failedAction: Action0? = null) {
        AntCertificateHttpAgent.setUserCertificateStatusSetting(isEnabled, object : JsonResponseHandler<EmptyResult>() {
            override fun success(data: EmptyResult) {
                setCertificateStatusLocally(isEnabled)
                successAction?.action()
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                super.errNoFailed(r)
                failedAction?.action()
            }
        })
    }

    /**
     * 设置用户蚂蚁区块链认证二弹提醒设置
     */
    fun setCertificatePopupStatusLocally(isEnabled: Boolean) {
        // Same change-only write as setCertificateStatusLocally, applied to the popup flag.
        val tempExtraInfo = AccountManager.instance().extraInfo
        if (tempExtraInfo.certificatePopupEnabled != isEnabled) {
            tempExtraInfo.certificatePopupEnabled = isEnabled
            AccountManager.instance().modifyExtraInfo(tempExtraInfo)
        }
    }

    /**
     * isEnabled is not sent with the close request. It only decides the cached popup flag after
     * that request succeeds.
     */
    fun setCertificatePopupStatusRemotely(isEnabled: Boolean) {
        AntCertificateHttpAgent.closeUserCertificatePopup(object : JsonResponseHandler<EmptyResult>() {
            override fun success(data: EmptyResult) {
                setCertificatePopupStatusLocally((isEnabled))
            }

        })
    }

    /**
     * Written by syncCertificateStatus and read back through isAntCertificateOpenBefore, using the
     * same change-only write as the other setters.
     */
    fun setCertificateStatusOpenBeforeLocally(isOpenedBefore: Boolean) {
        val tempExtraInfo = AccountManager.instance().extraInfo
        if (tempExtraInfo.isCertificateOpenedBefore != isOpenedBefore) {
            tempExtraInfo.isCertificateOpenedBefore = isOpenedBefore
            AccountManager.instance().modifyExtraInfo(tempExtraInfo)
        }
    }

    /**
     * 检查认证资格并发送认证状态更新事件
     */
    fun sendCertificateEnabledEvent(pageLifecycle: PageLifecycle?, finishAction: Action0?) {
        // A null pageLifecycle skips everything, including finishAction. Otherwise a progress
        // dialog opens in begin and closes in end, and finishAction runs from end once the
        // qualification request completes. When the user is qualified, the true event is posted
        // only after the remote enable succeeds, which can be after finishAction has run. When not
        // qualified, the false event is posted at once.
        pageLifecycle?.also {
            AntCertificateHttpAgent.checkUserCertificateQualificationSetting(object : JsonResponseHandler<CertificateQualificationResultModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return pageLifecycle
                }

                override fun begin() {
                    super.begin()
                    it.toDialogFactory()?.showProgressDialog("正在保存信息！", false)
                }

                override fun success(data: CertificateQualificationResultModel) {
                    if (data.completed) {
                        setCertificateStatusRemotely(true, object : Action0 {
                            override fun action() {
                                val myEvent = CertificateInfoUpdateEvent(true)
                                EventBus.getDefault().post(myEvent)
                            }
                        })
                    } else {
                        val myEvent = CertificateInfoUpdateEvent(false)
                        EventBus.getDefault().post(myEvent)
                    }
                }

                override fun end(iResult: IResult) {
                    super.end(iResult)
                    it.toDialogFactory()?.dissProgressDialog()
                    finishAction?.action()
                }
            })
        }
    }

    /**
     * Posts the false event without any request and without touching the cached flags.
     */
    fun sendCertificateDisabledEvent() {
        val myEvent = CertificateInfoUpdateEvent(false)
        EventBus.getDefault().post(myEvent)
    }

    /**
     * The url is appended to the QR endpoint as a query parameter without encoding, so url "a"
     * gives TC_QR_CODE + "?url=a". completeAction fires only with a non-null file, and a failed
     * download reports nothing to the caller.
     */
    fun getCertificateQRCode(url: String, completeAction: Action1<File>) {
        ImageLoaderUtils.getImageFromCacheOrRemote("${Urls.TC_QR_CODE}?url=$url", object : ImageLoaderUtils.DownloadImageLoaderListener {
            override fun onDownloadComplete(file: File?) {
                file?.also {
                    completeAction.action(it)
                }
            }

            override fun onDownloadFailed(t: Throwable?) {

            }
        })
    }

    /**
     * The list holds a single entry, so any tap runs saveAction0 and the position and item are
     * ignored.
     */
    fun download(pageLifecycle: PageLifecycle?, saveAction0: Action0) {
        val dialogModel = arrayListOf(CustomListDialogFragment.CustomListDialogModel("保存图片", 1))
        pageLifecycle?.toDialogFactory()?.showWallpaperOperationDialog(dialogModel, object : CustomListDialogFragment.ListDialogListener<String> {
            override fun onCustomListDialogItemClicked(position: Int, obj: String?) {
                saveAction0.action()
            }
        })
    }

    /**
     * 下载公证处证书
     */
    fun downloadFormalCertificate(pageLifecycle: PageLifecycle?, postCard: PostCard, index: Int) {
        // With POST_NO_INDEX, the post-level image id, site id and hasCertification are used.
        // Otherwise the element at index is cast to ImageEntity and supplies the id, owner and
        // certified flag, so index 0 reads images[0].img_id.
        val imgId = if (index == POST_NO_INDEX) postCard.ledger_success_img_id else (postCard.images[index] as ImageEntity).img_id
        val userId = if (index == POST_NO_INDEX) postCard.siteId else (postCard.images[index] as ImageEntity).user_id
        val certificatedStatus = if (index == POST_NO_INDEX) hasCertification(postCard) else (postCard.images[index] as ImageEntity).isCertificated

        // There are three outcomes. The post owner (siteId equals the current user) with a
        // certified image downloads the certificate file. Any other viewer of a certified image
        // opens the share page. An uncertified image, or one with no id, shows the blockchain
        // service dialog.
        if (postCard.siteId == AccountManager.instance().userId && certificatedStatus && imgId != null) {
            // This throws if the directory is null.
            val folder = EvviDexMethod.getSystemCameraFileDirPermitImageFileDir()!!
            val currentTimeStamp = System.currentTimeMillis()
            // The millisecond stamp keeps repeated downloads from overwriting each other; folder
            // "/x" and stamp 1234 give "/x/certificate1234.jpg".
            val filePath = "${folder}/certificate${currentTimeStamp}.jpg"

            AntCertificateHttpAgent.downloadFormalCertificate(imgId, userId, object : FileResponseHandler(filePath) {
                override fun lifecycle(): PageLifecycle? {
                    return pageLifecycle
                }

                override fun begin() {
                    super.begin()
                    pageLifecycle?.toDialogFactory()?.showProgressDialog("下载中", false)
                }

                override fun end(iResult: IResult) {
                    super.end(iResult)
                    pageLifecycle?.toDialogFactory()?.dissProgressDialog()
                }

                override fun success() {
                    ToastUtils.show("公证处证书已下载至$folder")
                    AutoMediaScanner(pageLifecycle?.toActivity()!!, arrayListOf(File(filePath)))
                }

            })
        } else {
            if (certificatedStatus && imgId != null) {
                // The title falls back to the excerpt and then to an empty string; the result is
                // passed to the share page as postName.
                val photoTitle = if (!postCard.title.isNullOrEmpty()) {
                    postCard.title
                } else if (!postCard.excerpt.isNullOrEmpty()) {
                    postCard.excerpt
                } else {
                    ""
                }
                // The block runs only when the page has an activity with a base context. The share
                // page is started from that base context, which is why the five-argument overload
                // sets NEW_TASK.
                pageLifecycle?.toActivity()?.baseContext?.run {
                    AntCertificateUtils.gotoCertificateShareActivity(pageLifecycle?.toActivity()?.baseContext!!, imgId, userId, postCard.post_id, photoTitle)
                }
            } else {
                pageLifecycle?.toActivity()?.dialogFactory?.showBlockchainServiceDialog(pageLifecycle?.toPageRefer()?.pageName,true)
            }
        }

        // applog
        AntCertificateLogHelper.blockClick("office_card")
    }

    /**
     * 跳转蚂蚁链公证处证书分享页
     */
    fun gotoCertificateShareActivity(context: Context, postId: String, index: Int) {
        // Only postId is known here, so the post detail is fetched first and the image at index
        // supplies the image and user ids. index is not range-checked, so it must be valid for the
        // fetched post.
        DetailHttpAgent.getBlogDetailData(postId, object : JsonResponseHandler<BlogDetailResult>() {
            override fun success(data: BlogDetailResult) {
                val postCard = data.post
                val imageEntity = postCard.images[index] as ImageEntity
                val photoTitle = if (!postCard.title.isNullOrEmpty()) {
                    postCard.title
                } else if (!postCard.excerpt.isNullOrEmpty()) {
                    postCard.excerpt
                } else {
                    ""
                }
                // Unlike the five-argument overload, no NEW_TASK flag is set, so context has to be
                // one that can start activities directly, such as an Activity.
                context.startActivity(CertificateShareActivity.makeIntent(imageEntity.img_id, imageEntity.user_id, postId, photoTitle,context))
            }

            override fun failed(r: FailedResult) {
                // errNo 2 with a non-blank message is shown as a toast and marked handled before
                // super.failed runs. All other failures go straight to the default handling.
                if (r is ErrNoFailedResult && r.errNo == 2) {
                    if (!r.errMsg.isNullOrBlank()) {
                        ToastUtils.show(r.errMsg)
                        r.setIsHandled(true)
                    }
                }

                super.failed(r)
            }
        })
    }

    /**
     * 跳转蚂蚁链公证处证书分享页
     */
    fun gotoCertificateShareActivity(context: Context, imageId: String, userId: String, postId: String, postName: String) {
        val intent = CertificateShareActivity.makeIntent(imageId, userId, postId, postName, context)
        // NEW_TASK lets a non-Activity context, such as the base context passed from
        // downloadFormalCertificate, start the activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 跳转单张证书的认证详情页
     */
    fun gotoSingleCertificateStatusReviewActivity(context: Context, pageTag: String, userId: String, postId: String = "") {
        // Opens the auth tab for the given post id. With the default empty postId the query ends
        // in "id="; userId is not used.
        val url = "${Urls.TC_MOBILE_CONTRIBUTE_HOME}?tab=auth&id=${postId}"

        val intent = WebViewActivity.makeIntent(url, "", pageTag)
        intent.setClass(context, WebViewActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 跳转作品状态审核整体状态页面
     */
    fun gotoAllCertificateStatusReviewActivity(context: Context, pageTag: String, userId: String) {
        // String.format fills the first placeholder in TC_MOBILE_CONTRIBUTE_HOME with userId.
        // Without a placeholder, the URL comes back unchanged.
        val url = String.format(Urls.TC_MOBILE_CONTRIBUTE_HOME, userId)

        val intent = WebViewActivity.makeIntent(url, "", pageTag)
        intent.setClass(context, WebViewActivity::class.java)
        context.startActivity(intent)
    }
    /**
     * 跳转供稿列表页
     */
    @JvmStatic
    fun gotoProvidePhotoActivity(context: Context, pageTag: String, type: Int) {
        // type 0 opens the home page and 1 the unauth tab. Any other value, including negatives,
        // opens the auth tab.
        val url = when(type) {
            0 -> Urls.TC_MOBILE_CONTRIBUTE_HOME
            1 -> "${Urls.TC_MOBILE_CONTRIBUTE_HOME}?tab=unauth"
            else -> "${Urls.TC_MOBILE_CONTRIBUTE_HOME}?tab=auth"
        }

        val intent = WebViewActivity.makeIntent(url, "", pageTag)
        intent.setClass(context, WebViewActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 跳转供稿介绍页面
     */
    @JvmStatic
    fun gotoProvidePhotoIntroPage(context: Context, pageName: String){
        val url = Urls.TC_MOBILE_PR_PAGE
        val intent = WebViewActivity.makeIntent(url, " ", pageName)
        intent.setClass(context, WebViewActivity::class.java)
        context.startActivity(intent)
    }
    /**
     * 跳转公证处证书介绍页
     */
    fun gotoPRActivity(context: Context, pageTag: String) {
        // The intro is a blog post, so it reuses the blog detail screen with
        // CERTIFICATE_PR_POST_ID.
        IntentUtils.startBlogDetailActivity(context, CERTIFICATE_PR_POST_ID, null, pageTag)
    }

    /**
     * Same test as isAntCertificateButtonVisible. downloadFormalCertificate uses it as the
     * post-level certified flag when given POST_NO_INDEX.
     */
    fun hasCertification(postCard: PostCard): Boolean
            = postCard.ledger_status == IMAGE_LEDGER_STATUS_CHAINING || postCard.ledger_status == IMAGE_LEDGER_STATUS_CHAINED_SUCCESSFULLY

    /**
     * 跳转蚂蚁链科普文章
     */
    fun gotoBlockChainIntroductionActivity(context: Context, pageTag: String) {
        // Reuses the blog detail screen with BLOCK_CHAIN_INTRODUCTION_TEXT_BLOG_ID, the same way
        // gotoPRActivity does.
        IntentUtils.startBlogDetailActivity(context, BLOCK_CHAIN_INTRODUCTION_TEXT_BLOG_ID, null, pageTag)
    }

}
