/*
 * Works as a screen with no layout that routes a link into the app. It reads a serialized
 * ReferenceEntity from the "bridge_refer" extra, picks a destination by its type string, starts
 * that screen and then closes itself. Before routing, it starts MainActivity if neither that
 * activity nor any saved stack intent exists, so the target has a home screen beneath it. Branches
 * that wait on login, phone-binding, network or settings callbacks set finishLater and call finish
 * from those callbacks. gotoPublishAndFinish turns the reference into publish parameters. The
 * companion makeIntent builds the intent that leads back into this activity.
 */
package com.ss.android.evvidex.common.base.JSBridge

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.circle.controller.CircleCategoryActivity
import com.ss.android.evvidex.circle.excellentWork.ExcellentWorkListActivity
import com.ss.android.evvidex.common.app.AccountGalleryInfo
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.entity.BlogDetailResult
import com.ss.android.evvidex.common.security.AESUtil
import com.ss.android.evvidex.common.util.DataUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.course.HomeCourseActivity
import com.ss.android.evvidex.detail.controller.BlogDetailCollectionActivity
import com.ss.android.evvidex.detail.controller.NewTopicPageActivity
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.dynamic.controller.FavoritesActivity
import com.ss.android.evvidex.find.controller.HomeCircleActivity
import com.ss.android.evvidex.find.controller.LeaderBoardDetailActivity
import com.ss.android.evvidex.find.model.SearchPaidCourseSetting
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.controller.RecruitActivity
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.mine.controller.FollowerAndFansActivity
import com.ss.android.evvidex.mine.controller.SiteEntityActivity
import com.ss.android.evvidex.mine.controller.UserEventActivity
import com.ss.android.evvidex.mine.controller.UserLikeActivity
import com.ss.android.evvidex.mine.controller.UserPaidCourseActivity
import com.ss.android.evvidex.mine.home.UserWorksActivity
import com.ss.android.evvidex.paidCourse.PaidCourseFilterActivity
import com.ss.android.evvidex.paidCourse.model.PaidCourseFilterPickModel
import com.ss.android.evvidex.photographicEquipment.CameraDetailActivity
import com.ss.android.evvidex.photographicEquipment.EquipLeaderBoardActivity
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity
import com.ss.android.evvidex.publish.controller.PhotographyCommentActivity
import com.ss.android.evvidex.setting.controller.MineCollectActivity
import com.ss.android.evvidex.setting.controller.SettingActivity
import com.ss.android.evvidex.topic.controller.RecommendCircleListActivity
import com.ss.android.evvidex.topic.controller.TopicPageActivity
import com.ss.android.evvidex.wallpaper.controller.FeedWallpaperActivity
import java.io.Serializable
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.JsonSecureResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult

/**
 * Every BaseActivity hook here is overridden to do nothing or return a fixed value, because the
 * activity only dispatches from initializeView and never shows its own content.
 */
class TCBridgeActivity : BaseActivity() {
    override fun excludeFromStackIntents(): Boolean {
        return true
    }
    /**
     * No layout resource is supplied; -1 is returned in place of a layout id because nothing is
     * shown.
     */
    override fun getViewLayout(): Int {
        return -1
    }

    /**
     * The empty body replaces any exit transition the base class would run when this bridge
     * finishes.
     */
    override fun finishTransition() {

    }

    /**
     * The destination descriptor read from the "bridge_refer" extra. It is null when the extra is
     * missing or holds another type, and then nothing is dispatched. Callbacks started from
     * initializeView read it later with !!, which relies on it staying set for the rest of the
     * activity's life.
     */
    private var mRef: ReferenceEntity? = null

    /**
     * Left empty; all work happens in initializeView.
     */
    override fun firstLoad() {

    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // false means the activity finishes at the end of this method, right after a synchronous
        // launch. Branches that finish from their own callbacks set it to true so the bridge stays
        // alive until those callbacks run.
        var finishLater = false
        // Covers a launch from outside the app: with no MainActivity alive and no saved stack
        // intents, the home tab is started first so the destination opens on top of it.
        if (EvviDexMethod.findActivity(MainActivity::class.java) == null
            && EvviDexApplication.instance().stackIntents.isEmpty()) {
            IntentUtils.startActivity(this, MainActivity.makeIntent(this, "home"))
        }

        if (intent != null && intent.extras != null) {
            // getSerializable gives null for a missing key, and the is-check also turns a value of
            // any other type into null.
            val obj = intent.extras.getSerializable("bridge_refer")
            mRef = if (obj is ReferenceEntity) obj else null
            if (null != mRef) {
                // A blank type skips dispatch. A type that matches no branch falls through the
                // when, and the activity then simply finishes.
                if (mRef!!.type != null && !mRef!!.type.isBlank()) {
                    when (mRef!!.type) {
                        "tag" -> {
                            // Turns tagTab into a tab index used only to pick the title. "1" gives
                            // 1 and the second title. An empty or null value gives 2. A
                            // non-numeric value such as "abc" logs the exception and gives 2. An
                            // out-of-range number such as "7" stays 7 but takes the else title,
                            // the same title as 2.
                            val currentTabid = if (!mRef!!.tagTab.isNullOrEmpty())
                                try {
                                    mRef!!.tagTab.toInt()
                                } catch (e: Throwable) {
                                    LogcatUtils.logException(e)
                                    2
                                }
                            else 2
                            val title = when(currentTabid){
                                0 -> "最新"
                                1 -> "最热"
                                2 -> "精选"
                                3 -> "影展"
                                else -> "精选"
                            }
                            //是否合辑分享页
                            if(!mRef?.collectionId.isNullOrEmpty()){
                                //Y表示从二维码进入
                                if(TextUtils.equals(mRef!!.isFromQr, "Y")) {
                                    // The visit is logged with the "circle_QR_code" source only
                                    // when isFromQr is exactly "Y"; other entries into the
                                    // collection page are not logged here.
                                    CirclesLogHelper.circleUserCome(mRef!!.id, mRef!!.tag_name, mRef!!.channel, mRef!!.platform, "circle_QR_code")
                                }
                                // A non-empty collectionId opens the collection page with that id
                                // and the reference id, so the plain tag page is not opened in
                                // this case.
                                IntentUtils.startActivity(this, BlogDetailCollectionActivity.makeIntent(this, pageRefer, mRef!!.collectionId, mRef!!.id))
                            }else {
                                // This makeIntent takes no Context, so setClass binds the intent
                                // to TagPageActivity before launch.
                                val tagIntent = TagPageActivity.makeIntent(pageRefer, mRef!!.id
                                    , mRef!!.tag_name, mRef!!.topPostId, title, false)
                                tagIntent.setClass(this, TagPageActivity::class.java)
                                IntentUtils.startActivity(this, tagIntent)
                            }
                            // Applies to the activity just started in either sub-branch; no other
                            // branch sets a custom enter animation.
                            overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false), R.anim.out_from_stop)
                        }
                        "topic" -> {
                            startActivity(NewTopicPageActivity.makeIntent(pageRefer, mRef!!.id, null))
                        }
                        "open_url" ->{
                            // A null or blank link returns from initializeView at once, before any
                            // intent is built.
                            val link_url = mRef!!.link_url
                            if (link_url.isNullOrBlank()){
                                return
                            }
                            try {
                                // The intent carries only a data URI, so the system picks whatever
                                // handler matches its scheme. When no handler exists,
                                // startActivity throws and the catch shows a toast.
                                val intent = Intent()
                                intent.data = Uri.parse(mRef!!.link_url)
                                startActivity(intent)
                            } catch (e: Exception) {
                                // The toast uses the reference's content text when present and
                                // falls back to a fixed prompt otherwise.
                                if (!mRef!!.content.isNullOrEmpty()) {
                                    ToastUtils.showCenter(mRef!!.content)
                                } else {
                                    ToastUtils.showCenter("请先安装对应应用")
                                }
                            }
                        }
                        "publish_edit" -> {
                            // The post fetch below finishes the bridge from its callback, so the
                            // finish check at the end must not run first.
                            finishLater = true
                            // 首页不存在时重新打开本页，由本页先启动首页
                            if (EvviDexMethod.findActivity(MainActivity::class.java) == null) {
                                // startActivity is asynchronous, so a MainActivity started at the
                                // top of this method is not found yet. A new bridge with the same
                                // reference is queued behind it, and this instance finishes and
                                // returns.
                                IntentUtils.startActivity(this, makeIntent(pageRefer, mRef!!))
                                finish()
                                return
                            }
                            // The callbacks chain as login, then phone binding, then the post
                            // fetch, then the photo editor. Each refusal calls finish itself,
                            // because finishLater was set.
                            TCLoginDelegate.checkLogin(this) {
                                if(it){
                                    AccountManager.checkBindPhone("publish", pageRefer, mDialogFactory) { isBind ->
                                        if (isBind) {
                                            // Loads the post named by the reference id so the
                                            // editor opens with its current content.
                                            DetailHttpAgent.getBlogDetailData(mRef!!.id, object : JsonResponseHandler<BlogDetailResult>() {
                                                override fun success(data: BlogDetailResult) {
                                                    if (data.post != null) {
                                                        // The card list for image measurement is rebuilt
                                                        // from the post's images before the post is handed
                                                        // to the editor.
                                                        data.post.mItemList = AppData.inst().getPostCardListForMeasureImages(data.post.images)
                                                        IntentUtils.startPhotoEditActivity(this@TCBridgeActivity, this@TCBridgeActivity,
                                                            data.post, mRef!!.syncToDouyin)
                                                    }
                                                }

                                                override fun failed(r: FailedResult) {
                                                    // Error number 2 with a message shows the server's
                                                    // own text and marks the result handled. Any other
                                                    // failure shows the generic not-found toast after
                                                    // super.failed, unless the result has been marked
                                                    // handled by then.
                                                    if (r is ErrNoFailedResult && r.errNo == 2 && !r.errMsg.isNullOrBlank()) {
                                                        ToastUtils.show(r.errMsg)
                                                        r.setIsHandled(true)
                                                    }
                                                    super.failed(r)
                                                    if (!r.isHandled()) {
                                                        ToastUtils.show(getString(R.string.tc_not_find_post))
                                                    }
                                                }

                                                // end runs after both success and failure, so the
                                                // bridge always finishes here. This includes a
                                                // successful response with a null post, which opens
                                                // nothing.
                                                override fun end(iResult: IResult) {
                                                    finish()
                                                    super.end(iResult)
                                                }
                                            })
                                        } else {
                                            finish()
                                        }
                                    }
                                }else{
                                    finish()
                                }
                            }
                        }
                        "publish"->{
                            // The login and bind callbacks, or gotoPublishAndFinish, close the
                            // bridge, so the finish check at the end is skipped.
                            finishLater = true
                            //用户从外部启动smart publish 需要先启动首页
                            if (EvviDexMethod.findActivity(MainActivity::class.java) == null) {
                                IntentUtils.startActivity(this, makeIntent(pageRefer, mRef!!))
                                finish()
                                return
                            }

                            // When AppConsts reports that the landing page's open-url type is
                            // publish, the login and phone checks are skipped and publishing
                            // starts at once.
                            if(!AppConsts.checkLandPageOpenUrlTypeIsPublish()){
                                TCLoginDelegate.checkLogin(this) {
                                    if(it){
                                        AccountManager.checkBindPhone("publish", pageRefer, mDialogFactory) { isBind ->
                                            if (isBind) {
                                                // Only a bound phone opens the publish flow. The
                                                // finish on the next line runs whether or not the
                                                // phone is bound.
                                                gotoPublishAndFinish(mRef!!)
                                            }
                                            finish()
                                        }
                                    }else{
                                        finish()
                                    }

                                }
                            }else{
                                gotoPublishAndFinish(mRef!!)
                            }

                        }
                        "my_collections" ->{
                            // finishLater stays false in this branch, so finish runs at the end of
                            // initializeView whenever checkLogin calls back.
                            TCLoginDelegate.checkLogin(this) {
                                if(it){
                                    startActivity(MineCollectActivity.makeIntent(pageRefer))
                                }
                            }
                        }

                        "publish_choose_content_type" -> {
                            // Only the refusal paths call finish here. A bound user is handed to
                            // MainActivity's publish tab.
                            finishLater = true
                            TCLoginDelegate.checkLogin(this) {
                                if(it){
                                    AccountManager.checkBindPhone("publish", pageRefer, mDialogFactory) { isBind ->
                                        if (isBind) {
                                            IntentUtils.startMainActivity(this, "publish", pageRefer)
                                        } else {
                                            finish()
                                        }
                                    }
                                }else{
                                    finish()
                                }
                            }
                        }

                        "equipment_leaderboard" -> {
                            startActivity(EquipLeaderBoardActivity.makeIntent(pageRefer))
                        }

                        "leaderboard" -> {
                            // tagTab and index are passed on as the raw strings from the
                            // reference, without parsing.
                            startActivity(LeaderBoardDetailActivity.makeIntent(pageRefer,
                                mRef!!.tagTab,
                                mRef!!.index))
                        }
                        "excellent_work_list" -> {
                            startActivity(ExcellentWorkListActivity.makeIntent(pageRefer))
                        }

                        "discovery_wallpaper" -> {
                            // This and the next three branches use explicit intents with no page
                            // refer extra.
                            startActivity(Intent(this, FeedWallpaperActivity::class.java))
                        }

                        "discovery_recruit" -> {
                            startActivity(Intent(this, RecruitActivity::class.java))
                        }

                        "discovery_circle" -> {
                            startActivity(Intent(this, HomeCircleActivity::class.java))
                        }

                        "discovery_course_page" -> {
                            startActivity(Intent(this, HomeCourseActivity::class.java))
                        }

                        "topic_tab" -> {
                            // The index defaults to 1 and the topic id to 0. Any Throwable from
                            // the conversion, including one from a missing value, keeps the
                            // default. For example, index "3" with topPostId "x" opens the topic
                            // page with (3, 0).
                            TCLoginDelegate.checkLogin(this) { isLogin ->
                                if (isLogin) {
                                    var index = 1
                                    try {
                                        index = mRef!!.index.toInt()
                                    } catch (e: Throwable) {

                                    }

                                    var topicId = 0
                                    try {
                                        topicId = mRef!!.topPostId.toInt()
                                    } catch (e: Throwable) {

                                    }

                                    IntentUtils.startActivity(this,
                                        TopicPageActivity.makeIntent(pageRefer, index, topicId))
                                }
                            }
                        }

                        "link" -> {
                            TCLoginDelegate.checkLogin(this) {isLogin->
                                if (isLogin){
                                    val link_url = mRef!!.link_url
                                    if(!link_url.isNullOrBlank()){
                                        // Matching is by substring against the two paid-course
                                        // URLs, each passed through
                                        // BridgeUtil.wrapUrlWithoutParam, so query parameters on
                                        // link_url do not affect the match.
                                        if(link_url.contains(BridgeUtil.wrapUrlWithoutParam(Urls.TC_PAID_COURSE_BUY))||
                                            link_url.contains(BridgeUtil.wrapUrlWithoutParam(Urls.TC_PAID_COURSE_DETAIL))){
                                            if(mRef!!.backPosition == "course_group_list"){
                                                // Only when the reference came from the course group
                                                // list is a PaidCourseFilterActivity intent added to
                                                // the application's stackIntents, the same list
                                                // checked at the top of initializeView.
                                                EvviDexApplication.instance().stackIntents.add(PaidCourseFilterActivity.makeIntent(pageRefer))
                                            }
                                        }

                                        // A null title is replaced with an empty string before the
                                        // web view is opened.
                                        IntentUtils.startWebViewActivity(this,mRef!!.link_url,mRef!!.title?:"",pageRefer)
                                    }

                                }

                            }

                        }
                        "my_posts" -> {
                            TCLoginDelegate.checkLogin(this) {isLogin->
                                if (isLogin){
                                    startActivity(UserWorksActivity.makeIntent(pageRefer,
                                        AccountManager.instance().userId))
                                }
                            }
                        }
                        "my_like_posts" -> {
                            TCLoginDelegate.checkLogin(this) {isLogin->
                                if (isLogin){
                                    startActivity(UserLikeActivity.makeIntent(pageRefer,
                                        AccountManager.instance().userId))
                                }
                            }
                        }
                        "my_events" -> {
                            TCLoginDelegate.checkLogin(this) {isLogin->
                                if (isLogin){
                                    startActivity(UserEventActivity.makeIntent(pageRefer,
                                        AccountManager.instance().userId))
                                }
                            }
                        }
                        "recent_visitor" -> {
                            TCLoginDelegate.checkLogin(this) { isLogin ->
                                if (isLogin) {
                                    // The userId is read when the login callback runs, so the
                                    // account that just logged in is used.
                                    val userId = AccountManager.userId
                                    startActivity(SiteEntityActivity.makeIntent(this, 4,
                                        userId, pageRefer))
                                }
                            }
                        }

                        "my_courses" -> {
                            TCLoginDelegate.checkLogin(this) { isLogin ->
                                if (isLogin) {
                                    startActivity(UserPaidCourseActivity.makeIntent(pageRefer,
                                        AccountManager.instance().userId))
                                }
                            }
                        }
                        "follower" -> {
                            TCLoginDelegate.checkLogin(this) { isLogin ->
                                if (isLogin) {
                                    startActivity(FollowerAndFansActivity.make(this, pageRefer, AccountManager.userId))
                                }
                            }
                        }
                        "following" -> {
                            TCLoginDelegate.checkLogin(this) { isLogin ->
                                if (isLogin) {
                                    // Same call as the follower branch, with an extra true
                                    // argument.
                                    startActivity(FollowerAndFansActivity.make(this, pageRefer, AccountManager.userId,true))
                                }
                            }
                        }
                        "favorite" -> {
                            TCLoginDelegate.checkLogin(this) { isLogin ->
                                if (isLogin) {
                                    startActivity(FavoritesActivity.makeIntent(pageRefer, "赞和收藏"))
                                }
                            }

                        }
                        "topic_list"->{
                            // Maps the category to a string resource for the list title. An
                            // unknown or null category gives an empty title. The title is also
                            // null if resources is null.
                            val rightTitle = when(mRef!!.category){
                                "campus" -> resources?.getString(R.string.school_circle)
                                "region" -> resources?.getString(R.string.region_circle)
                                "hot" -> resources?.getString(R.string.hot_circle)
                                "study" -> resources?.getString(R.string.photography_learning_circle)
                                "interest" -> resources?.getString(R.string.interesting_circle)
                                else -> ""
                            }
                            // Unlike the other branches, this one passes pageName instead of
                            // pageRefer.
                            RecommendCircleListActivity.launch(this,pageName,mRef!!.category,rightTitle)
                        }
                        "my_topics" -> {
                            TCLoginDelegate.checkLogin(this) { isLogin ->
                                if (isLogin){
                                    // The intent is built without a Context, so setClass is needed
                                    // before startActivity.
                                    val intent =  CircleCategoryActivity.makeIntent(pageRefer,0)
                                    intent.setClass(this, CircleCategoryActivity::class.java)
                                    startActivity(intent)

                                }
                            }
                        }
                        "course_list" -> {
                            // The setting value 1 opens the "find" tab. Any other value opens the
                            // "course" sub-tab of "home".
                            if (AppSettingManager.instance().useNewCourseTab == 1) {
                                IntentUtils.startActivity(this, MainActivity.makeIntent(this, "find"))
                            } else {
                                IntentUtils.startActivity(this, MainActivity.makeIntent(this,
                                    "home", "course"))
                            }
                            // finish is also called by the check at the end, because finishLater
                            // stays false in this branch.
                            finish()
                        }

                        "equipment_detail" -> {
                            val equipType = mRef!!.equipType
                            val name = mRef!!.name
                            startActivity(CameraDetailActivity.makeIntent(equipType, name, pageRefer))
                        }

                        "app_setting" -> {
                            TCLoginDelegate.checkLogin(this) { isLogin ->
                                if (isLogin) {
                                    var isTravel = false
                                    // isTravel becomes true only when secondType is exactly
                                    // "my_moment"; a null or any other value keeps it false.
                                    if (TextUtils.equals("my_moment", mRef!!.secondType)) {
                                        isTravel = true
                                    }
                                    IntentUtils.startActivity(this, SettingActivity.markIntent(pageRefer, isTravel))
                                }
                            }
                        }

                        "income_detail" -> {
                            // A logged-in user is routed on the cached gallery info. Otherwise,
                            // after login, the info is fetched from the server and routing waits
                            // for that response.
                            if (AccountManager.isLogin) {
                                if (AccountManager.galleryInfo.authorized) {
                                    AntCertificateUtils.gotoProvidePhotoActivity(this,
                                        pageRefer,
                                        0)
                                } else {
                                    AntCertificateUtils.gotoProvidePhotoIntroPage(this, pageRefer)
                                }
                            } else {
                                TCLoginDelegate.checkLogin(this) { isLogin ->
                                    if (isLogin) {
                                        // The handler is told whether sensitive fields are
                                        // encrypted, following the application setting; decrypt
                                        // below is the hook for that step.
                                        MainHttpAgent.getPhotoGalleryUserInfo(object : JsonSecureResponseHandler<AccountGalleryInfo>(
                                            AppSettingManager.instance().isSensitiveInfoEncrypted) {
                                            // Decrypts a non-empty mobile number with AESUtil. A
                                            // null result or an invalid phone number returns null,
                                            // rejecting the whole payload. Missing userInfo or an
                                            // empty number passes the data through unchanged.
                                            override fun decrypt(data: AccountGalleryInfo): AccountGalleryInfo? {
                                                if (data.userInfo != null) {
                                                    val userInfo = data.userInfo
                                                    if (userInfo.mobileNumber.isNotEmpty()) {
                                                        val mobilePhoneNumber = AESUtil.decryptMessage(
                                                            userInfo.mobileNumber, AESUtil.getEvvidexPassword()
                                                        )
                                                        if (mobilePhoneNumber == null ||
                                                            !DataUtil.isPhoneNumberValid(mobilePhoneNumber)) {
                                                            return null
                                                        } else {
                                                            data.userInfo.mobileNumber = mobilePhoneNumber
                                                        }
                                                    }
                                                }
                                                return data
                                            }

                                            override fun onDecryptSuccess(data: AccountGalleryInfo) {
                                                // Authorized info is stored in AccountManager before
                                                // the provide-photo page opens. Unauthorized users
                                                // get the intro page, and their info is not stored.
                                                if (data.authorized) {
                                                    AccountManager.instance().modifyPhotoGalleryInfo(data)
                                                    AntCertificateUtils.gotoProvidePhotoActivity(this@TCBridgeActivity,
                                                        pageRefer,
                                                        0)
                                                } else {
                                                    AntCertificateUtils.gotoProvidePhotoIntroPage(this@TCBridgeActivity, pageRefer)
                                                }
                                            }

                                            override fun onDecryptFailed() {
                                                ToastUtils.show("数据请求失败")
                                            }
                                        })
                                    }
                                }
                            }
                        }

                        "course_group_list" -> {
                            // Finishing waits for the settings callback, which calls finish
                            // whether or not a result arrived.
                            finishLater = true
                            SearchPaidCourseSetting.getSetting { result, isNet ->
                                if (result != null) {
                                    val filterPickModel = PaidCourseFilterPickModel()
                                    // orderType and sortType are copied only when non-blank, so
                                    // blank values keep the model's defaults.
                                    if (!mRef!!.orderType.isNullOrBlank()){
                                        filterPickModel.orderType = mRef!!.orderType
                                    }

                                    if(!mRef!!.sortType.isNullOrBlank()){
                                        filterPickModel.sortType = mRef!!.sortType
                                    }
                                    val params = mRef!!.originParams
                                    // Each originParams entry is copied into pickTags only if some
                                    // option in the settings has the same key. For example, params
                                    // {a:1, b:2} with option keys [a] give pickTags {a:1}. If no
                                    // options are returned, no tags are picked.
                                    for (item in params) {
                                        if (result.options != null) {
                                            for (option in result.options!!) {
                                                if (item.key == option.key) {
                                                    filterPickModel.pickTags[item.key] = item.value
                                                }
                                            }
                                        }
                                    }
                                    startActivity(PaidCourseFilterActivity.makeIntent(pageRefer, filterPickModel))
                                }
                                finish()
                            }
                        }
                    }
                }
            }
        }
        // Reached by every branch that did not return early. Branches whose callbacks close the
        // activity set finishLater, which skips this call.
        if (!finishLater)
            finish()
    }



    //打开投稿页
    fun gotoPublishAndFinish(ref: ReferenceEntity){
        // Builds the publish parameters from the reference, then opens the publish start page and
        // finishes the bridge.
        val pram = PhotoSelectedPram()
        pram.showSearchMusic = ref.searchMusic
        pram.eventName = ref.tag_name
        // feedsSwitch is three-valued with exact, case-sensitive matches: "true" gives 1, "false"
        // gives 0, and anything else, including null, gives -1.
        val equalsT = TextUtils.equals(ref.feedsSwitch, "true")
        if (equalsT) {
            pram.feedsSwitch = 1
        } else if (TextUtils.equals(ref.feedsSwitch, "false")) {
            pram.feedsSwitch = 0
        } else {
            pram.feedsSwitch = -1
        }

        // An empty id or site_id leaves the corresponding PhotoSelectedPram field at its default.
        if (!TextUtils.isEmpty(ref.id)) {
            pram.eventId = ref.id
        }
        if (!TextUtils.isEmpty(ref.site_id)) {
            pram.siteId = ref.site_id
        }
        //话题
        if(!ref.topicId.isNullOrEmpty() && !ref.topicName.isNullOrEmpty()){
            // The topic needs both an id and a name. An editable topic goes in as a TagModel in
            // editableCircleTags. A fixed one goes in as a TagEntity in circleTags.
            if (ref.topicEditable) {//可编辑
                val tag = TagModel()
                tag.tagId = ref.topicId.toInt()
                tag.tagName = ref.topicName
                pram.editableCircleTags.add(tag)
            } else {
                val tagTmp = TagEntity()
                tagTmp.setTag_id(ref.topicId.toInt())
                tagTmp.tag_name = ref.topicName
                pram.circleTags.add(tagTmp)
            }
        }
        // Maps contentType to the publish entry name. An empty or unrecognized type leaves the
        // name empty.
        var publishtype = ""
        if(!TextUtils.isEmpty(ref.contentType)){
            if(TextUtils.equals(ref.contentType,"photo")){
                publishtype = "CommonPostEntry"
            }else if(TextUtils.equals(ref.contentType,"video")){
                publishtype = "CommonVideoEntry"
            }else if(TextUtils.equals(ref.contentType,"live")){
                publishtype = "CommonLiveEntry"
            }else if(TextUtils.equals(ref.contentType,"music_album")){
                publishtype = "musicPost"
            }else if(TextUtils.equals(ref.contentType,"dynamic_filter")){
                publishtype = "dynamicFilter"
            }else if(TextUtils.equals(ref.contentType,"contribution")){
                publishtype = "contribution"
            }else if(TextUtils.equals(ref.contentType,"photography_comment")){
                // This content type opens the photography comment screen instead and returns, so
                // no publish intent is built and the finish at the end of this method is not
                // reached.
                val intent = Intent(this, PhotographyCommentActivity::class.java)
                intent.putExtra("referer",pageRefer)
                startActivity(intent)
                return
            }
        }

        // The default intent has no template id. When tmpl_id is non-empty, the intent is rebuilt
        // with the same arguments plus that id.
        var intent = PhotoPublishStartActivity.makeIntent(pageRefer
            ,publishtype, pram, false, "", null,ref.filterId)
        if (!ref.tmpl_id.isNullOrEmpty()) {
            intent =  PhotoPublishStartActivity.makeIntent(pageRefer
                ,publishtype, pram, false, "", ref.tmpl_id,ref.filterId)
        }

        // The bridge finishes right after the publish start page is launched.
        startActivity(intent)
        finish()
    }

    companion object {
        /**
         * Builds the intent that enters this activity, used by the publish branches to queue a
         * second bridge. The reference goes under "bridge_refer", the key initializeView reads.
         * The cast to Serializable throws ClassCastException if the entity does not implement it.
         */
        @JvmStatic
        fun makeIntent(refer: String, ref: ReferenceEntity): Intent {
            return TCIntentBuilder().append(TCBridgeActivity::class.java).appendPageRefer(
                refer).appendObject("bridge_refer", ref as Serializable).build()
        }
    }


}
