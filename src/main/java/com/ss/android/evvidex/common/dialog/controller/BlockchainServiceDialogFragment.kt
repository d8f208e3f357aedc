/*
 * Shows a dialog about blockchain certification of works and routes the user to the next page from
 * it. Creating the fragment starts a request for the user's gallery account info. The handler
 * decrypts the phone number when needed, saves the result to AccountManager and to isAuthorized
 * and galleryInfo, and relabels the first action. The click handlers read those fields later. A
 * click before the response arrives takes the not-authorized path. The arguments set by
 * makeFragment are read back in parseArgs.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.common.app.AccountGalleryInfo
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.security.AESUtil
import com.ss.android.evvidex.common.util.DataUtil
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity

import platform.android.extension.bind
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonSecureResponseHandler

@PageName("block_chain_service")
class BlockchainServiceDialogFragment : BaseDialogFragment() {


    companion object{
        /**
         * Shared by makeFragment and parseArgs. A false value marks the non-picture case, in which
         * onViewCreated swaps the introduction text.
         */
        val KEY_TYPE = "type"
        @JvmStatic
        fun makeFragment(pageRefer: String, type : Boolean) : BlockchainServiceDialogFragment{
            return BlockchainServiceDialogFragment().also {
                val bundle = Bundle()
                bundle.putString("referer",pageRefer)
                bundle.putBoolean(KEY_TYPE, type)
                it.arguments = bundle
            }

        }
    }
    private val tvOpenLimit: TextView? by bind(R.id.tv_open_provide_limit_1)
    private val tvCheckCertificateStandard: TextView? by bind(R.id.tv_check_standard_1)
    private val tvShowMoreDetail: TextView? by bind(R.id.tv_show_more_info)
    private val ivCloseDalogBtn: ImageView? by bind(R.id.iv_close_dialog)
    /**
     * Only onDecryptSuccess sets isAuthorized and galleryInfo, so after a failed or pending
     * request they keep these defaults.
     */
    private var isAuthorized = false;
    private var galleryInfo: AccountGalleryInfo? = null
    private var isPicBlog = true

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        if (args != null) {
            // Falls back to true when the key is absent, so only an explicit false turns on the
            // non-picture text.
            isPicBlog = args.getBoolean(KEY_TYPE,true)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL,R.style.dialog_no_background)
        // This is requested on every create. The handler is tied to this fragment through
        // lifecycle(), and until the response arrives, isAuthorized stays false and galleryInfo
        // stays null.
        MainHttpAgent.getPhotoGalleryUserInfo(object :JsonSecureResponseHandler<AccountGalleryInfo>(AppSettingManager.instance().isSensitiveInfoEncrypted) {
            // Only a non-empty mobile number is decrypted. An empty one passes through unchanged.
            // If decryption gives null or a string that fails the phone check, the whole record is
            // rejected by returning null, not just the number.
            override fun decrypt(data: AccountGalleryInfo): AccountGalleryInfo? {
                if (data.userInfo.mobileNumber.length > 0) {
                    val iphoneNumbert = AESUtil.decryptMessage(data.userInfo.mobileNumber, AESUtil.getEvvidexPassword())
                    if ((null == iphoneNumbert || !DataUtil.isPhoneNumberValid(iphoneNumbert))) {
                        return null
                    }
                    // Replaces the encrypted number in place, so everything handed to
                    // onDecryptSuccess carries the plain number.
                    data.userInfo.mobileNumber = iphoneNumbert
                }
                return data
            }
            override fun onDecryptSuccess(data: AccountGalleryInfo) {
                // The record is written to AccountManager here, and written again from galleryInfo
                // on each logged-in click of the first action.
                AccountManager.instance().modifyPhotoGalleryInfo(data)
                isAuthorized = data.authorized
                galleryInfo = data

                // The label follows the same flag that picks the click branch: publish when
                // authorized, otherwise the intro page.
                if (isAuthorized){
                    tvOpenLimit?.text = resources.getString(R.string.goto_provide_photo)
                }else{
                    tvOpenLimit?.text = resources.getString(R.string.open_provide_limit)

                }

            }

            override fun lifecycle(): PageLifecycle? {
                return this@BlockchainServiceDialogFragment
            }

            override fun onDecryptFailed() {
                // Nothing is stored on failure, so the first action keeps the unauthorized branch.
                ToastUtils.show("数据请求失败")
            }

        })

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_blockchain_save_service,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is looked up directly because no bound field exists for it. The replacement
        // text is a fixed literal.
        if (!isPicBlog){
            view.findViewById<TextView>(R.id.tv_introduction_for_block_chain_service).text="卡点视频暂不支持上链，如该组作品已通过供稿上链，可前往作者主页照片模式下查看区块链证书。为更好地帮助摄影师保护作品版权，图虫为摄影师免费提供原创作品区块链存证服务，您可通过以下两种方法进行上链存证："
        }

        tvOpenLimit?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                            // A logged-out user is sent to login and the dialog stays open. Only
                            // the logged-in branches can dismiss.
                            if (AccountManager.instance().isLogin){
                                if (isAuthorized){
                                    //前往供稿
                                    startActivity(
                                        PhotoPublishStartActivity.makeIntent(
                                            pageName,"CommonPostEntry", PhotoSelectedPram().also {
                                                // feedsSwitch = 1 is set on the selection parameter
                                                // passed to the publish screen.
                                                it.feedsSwitch = 1
                                            }
                                        )
                                    )
                                    dismiss()
                                }else{
                                    //跳转开通供图得
                                    if (activityContext!=null) {
                                        AntCertificateUtils.gotoProvidePhotoIntroPage(
                                            activityContext!!,
                                            pageName
                                        )
                                        dismiss()
                                    }
                                }
                                // This runs after either branch and only once the request has
                                // succeeded.
                                if (galleryInfo!=null){
                                    AccountManager.instance().modifyPhotoGalleryInfo(galleryInfo!!)
                                }
                            }else{
                                IntentUtils.startLoginStartActivity(activity, pageName)
                            }
            }




        })
        tvCheckCertificateStandard?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // The click is logged only for logged-in users, with pageRefer as the referer,
                // before the verify page opens.
                if (AccountManager.instance().isLogin){
                    ButtonClickLogHelper.clickEnterVerifyApply(
                        "page_setting_certification",
                        pageName,
                        pageRefer
                    )
                    IntentUtils.startVerifyWebActivity(activity)
                    dismiss()
                }else{
                    IntentUtils.startLoginStartActivity(activity, pageName)
                }

            }
        })

        tvShowMoreDetail?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // Like the intro branch above, this does nothing and stays open when
                // activityContext is null.
                if (activityContext!=null) {
                    AntCertificateUtils.gotoBlockChainIntroductionActivity(activityContext!!, pageName)
                    dismiss()
                }
            }
        })

        ivCloseDalogBtn?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }
}
