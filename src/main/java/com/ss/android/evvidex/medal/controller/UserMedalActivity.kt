/*
 * Shows one user's medal hall: a header with avatar, name and achievement text, and a three-column
 * grid of medals fetched by site id. The site id comes from the intent extras, and comparing it
 * with the logged-in account decides whether the page is the viewer's own. On load, locked medals
 * are dropped for other users before the result is stored and bound, so the stored list and the
 * grid share positions. A tap opens the detail screen with a shared-element animation, and adorn
 * events from the event bus update grid items in place.
 */
package com.ss.android.evvidex.medal.controller

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.MedalLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.TCBundleBuilder
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.model.ShareDataDetail
import com.ss.android.evvidex.common.extension.checkIfNavigationBarExist
import com.ss.android.evvidex.common.extension.getNavigationBarHeight
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.share.sharecard.UserMedalShareCardHelper
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.medal.agent.MedalHttpAgent
import com.ss.android.evvidex.medal.eventbus.UserMedalAdornEvent
import com.ss.android.evvidex.medal.model.UserMedalAdapter
import com.ss.android.evvidex.medal.model.UserMedalModel
import com.ss.android.evvidex.medal.model.UserMedalResultModel
import com.ss.android.evvidex.publish.model.AutoMediaScanner
import de.greenrobot.event.EventBus
import java.io.File
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult
import rx.Observer

class UserMedalActivity : BaseActivity() {

    /**
     * Last successful response, null until the first load succeeds; item clicks and sharing both
     * read it, and its medal list is the same list handed to the adapter.
     */
    var userMedalData: UserMedalResultModel? = null

    private val leftStripIv: ImageView by bind(R.id.medal_strip_left)
    private val rightStripIv: ImageView by bind(R.id.medal_strip_right)
    private val backIv: ImageView by bind(R.id.medal_back)
    private val shareIv: ImageView by bind(R.id.medal_share)
    private val mineEntryTv: TextView by bind(R.id.medal_mine_entry)
    private val avatarIv: AvatarImageView by bind(R.id.medal_user_avatar)
    private val nameTv: TextView by bind(R.id.medal_user_name)
    private val achievementTv: TextView by bind(R.id.medal_user_achievement)
    private val topBackgroundIv: ImageView by bind(R.id.medal_top_background)
    private val contentRv: RecyclerView by bind(R.id.medal_content)
    private val stateV: ViewGroup by bind(R.id.loading_view)
    private val tipTv: TextView by bind(R.id.medal_tip)

    private var adapter: UserMedalAdapter? = null

    /**
     * Filled from the "siteid" extra and empty when the extra is missing.
     */
    private var siteId = ""
    private var reenterBundle: Bundle? = null

    /**
     * True only when a site id is set, someone is logged in and that account's id equals the site
     * id; it decides share versus mine entry, locked-medal filtering and read marking.
     */
    private fun isSelf(): Boolean {
        return !siteId.isNullOrEmpty() && AccountManager.isLogin && AccountManager.userId == siteId
    }

    override val pageName: String get() {
        return "page_medal_hall"
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_user_medal
    }

    /**
     * Returns true exactly when no site id was supplied, either because there were no extras or
     * because the value was empty.
     */
    override fun parseArguments(intent: Intent?): Boolean {
        intent?.extras?.let {
            siteId = it.getString("siteid", "")
        }
        return siteId.isNullOrEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With overlap off, the reenter transition starts only after the detail screen's return
        // transition has completed.
        window.setAllowReturnTransitionOverlap(false)
        // Registration lets onEventMainThread receive adorn events; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this)
    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.transparentStatusBar(this)
        ImmersedStatusBarHelper.setDarkMode(this)
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        backIv.noDoubleClick {
            onBackPressed()
        }

        // The owner gets a share button, while a visitor instead gets an entry to their own hall,
        // and never both.
        if (isSelf()) {
            shareIv.isVisible = true
            shareIv.noDoubleClick {
                onShareClicked()
            }

            mineEntryTv.isVisible = false
        } else {
            mineEntryTv.isVisible = true
            mineEntryTv.noDoubleClick {
                onMineEntryClicked()
            }

            shareIv.isVisible = false
        }

        // Raises the tip above a visible navigation bar: bottom margin becomes 24dp plus the bar
        // height, with 16dp on top.
        if (checkIfNavigationBarExist()) {
            val lp = tipTv.layoutParams as ConstraintLayout.LayoutParams
            lp.setMargins(0, 16.dp.toInt(), 0, 24.dp.toInt() + this.getNavigationBarHeight())
            tipTv.layoutParams = lp
        }

        initMedalContent()

        loadMedals(false)
    }

    private fun initMedalContent() {
        val adapter = UserMedalAdapter(isSelf()).apply {
            // Clicks are ignored until a load has stored site data; pos indexes
            // userMedalData.medalList, which lines up with the grid because success binds that
            // same list.
            setOnItemClickListener { _, view, pos ->
                if (userMedalData?.site != null) {
                    userMedalData?.medalList?.get(pos)?.let {
                        // Only the owner's unread, unlocked medals are marked read; on success
                        // readStatus becomes 1 and the item is rebound with a payload instead of a
                        // full rebind.
                        if (!it.isRead() && it.isUnlocked() && isSelf()) {
                            MedalHttpAgent.setUserMedalRead(it.medalId.toString(), object : SimpleJsonResponseHandler() {
                                override fun lifecycle(): UserMedalActivity {
                                    return this@UserMedalActivity
                                }

                                override fun success() {
                                    it.readStatus = 1
                                    this@UserMedalActivity.adapter?.notifyItemChanged(pos, 0)
                                }
                            })
                        }

                        // 前往勋章详情页，此处需要shareElement
                        val p = Pair<View?, String?>(view.findViewById(R.id.item_medal_image), ViewCompat.getTransitionName(view.findViewById(R.id.item_medal_image)))
                        // The medal image and its transition name form the shared element, so the
                        // detail screen can animate from this grid cell.
                        val bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(this@UserMedalActivity, p).toBundle()
                        // Passes the whole result model plus the tapped position, so the detail
                        // screen can address the same medal list.
                        ActivityCompat.startActivity(this@UserMedalActivity, UserMedalDetailActivity.makeIntent(this@UserMedalActivity, pageName, userMedalData!!, pos, isSelf()), bundle)

                        // Logs a "view" operation with the medal id narrowed to Int.
                        it.medalId?.let {
                            MedalLogHelper.medalOperation(it.toInt(), pageRefer,"view")
                        }
                    }
                }
            }
        }

        this.adapter = adapter

        // Three columns; setSpanCount repeats the span already given to the constructor.
        contentRv.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false).apply {
            setSpanCount(3)
        }
        contentRv.adapter = this.adapter

        // Hands the state container to the base class, which showLoading, showNoConnect and
        // showNoContent then use.
        setLoadView(stateV)
    }

    override fun firstLoad() {

    }

    /**
     * Avatar and name are set only when site info is present, with a 1dp gold border on the
     * avatar; the achievement description is always assigned.
     */
    private fun updateUserInfo(userMedalData: UserMedalResultModel) {
        userMedalData.site?.let { site ->
            avatarIv.updateItem(this, site.icon, site.verifications, site.verificationList)
            avatarIv.ivAvatar.setBorderWidth(1.dp.toInt())
            avatarIv.ivAvatar.setBorderColor(resources.getColor(R.color.gold_fdd123))
            nameTv.text = site.name
        }

        achievementTv.text = userMedalData.userMedalDescription
    }

    private fun loadMedals(isRefresh: Boolean) {
        // The loading state stays up until end runs, which happens after both success and failure.
        showLoading()
        MedalHttpAgent.getMedals(siteId, object : JsonResponseHandler<UserMedalResultModel>() {
            override fun lifecycle(): UserMedalActivity {
                return this@UserMedalActivity
            }

            // Filtering here runs before success, so for another user the stored model already
            // holds only unlocked medals: [unlocked A, locked B, unlocked C] becomes [A, C], and a
            // null list becomes empty.
            override fun handleProcessResult(processResult: ProcessResult): IResult {
                val result = super.handleProcessResult(processResult)

                if (result is SucceedResult) {
                    // other users' locked medals are hidden
                    val data = result.data as UserMedalResultModel
                    if (!isSelf()) {
                        data.medalList = ArrayList(data.medalList?.filter {
                            it.isUnlocked()
                        } ?: ArrayList())
                    }
                }

                return result
            }

            // Stores the filtered model first so later clicks and sharing see the same data the
            // adapter shows.
            override fun success(t: UserMedalResultModel) {
                userMedalData = t

                adapter?.setNewData(t.medalList ?: ArrayList<UserMedalModel>())

                updateUserInfo(t)
            }

            // After any outcome, an empty grid shows no-connect for a network failure and
            // no-content otherwise; for example, another user whose medals are all locked filters
            // to an empty list and gets no-content.
            override fun end(result: IResult) {
                super.end(result)

                loadingFinished()
                adapter?.data?.let {
                    if (it.size == 0) {
                        if (result.type() == IResult.NETWORK_FAILED) {
                            showNoConnect()
                        } else {
                            showNoContent()
                        }
                    }
                }
            }

        })
    }

    /**
     * Does nothing before a successful load; if no medal is unlocked, or the list is null, a toast
     * explains there is nothing to share.
     */
    private fun onShareClicked() {
        userMedalData?.let {
            if (it.medalList?.filter {
                it.isUnlocked()
            }.isNullOrEmpty()) {
                ToastUtils.show(R.string.user_medal_share_nothing)
                return
            }

            val shareDataDetail = ShareDataDetail().apply {
                this.userMedalResultModel = userMedalData
            }

            dialogFactory.showShareUserMedalDialog(object : ShareDialogFragment.ShareDialogListener {
                override fun onShareItemClick(shareItem: ShareDataInfo?) {
                    val shareBtnType = shareItem?.shareBtnType ?: ""
                    // Download asks for storage write permission, then renders the share card;
                    // each emitted file path triggers a success toast and a media scan of that
                    // file.
                    if (shareBtnType == "btn_download") {
                        permissionDelegate.doubleRequestPermission(this@UserMedalActivity
                                , arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                , ""
                                , {
                            if (it) {
                                UserMedalShareCardHelper(this@UserMedalActivity, userMedalData!!, null, -1, -1)
                                        .makeShareCard(object : Observer<String> {
                                            override fun onError(e: Throwable?) {

                                            }

                                            override fun onCompleted() {

                                            }

                                            override fun onNext(filePath: String?) {
                                                ToastUtils.showCenter(R.string.user_medal_share_card_save_successfully_toast)
                                                AutoMediaScanner(this@UserMedalActivity, arrayListOf(File(filePath)))
                                            }

                                        })
                            }
                        }, null, null)
                    } else {
                        // Every other button type is passed through as its type string, together
                        // with the loaded model.
                        userMedalData?.let {
                            ShareUtils.shareUserMedal(this@UserMedalActivity, shareBtnType, it, -1, -1)
                        }
                    }
                }

            }, shareDataDetail)

            // Logged once when the dialog opens, using medal id 0, not per chosen share target.
            MedalLogHelper.medalOperation(0, pageRefer, "share_all")
        }
    }

    /**
     * Login is checked first, and only a successful login opens a new hall for the current
     * account, with this screen as the page refer.
     */
    private fun onMineEntryClicked() {
        TCLoginDelegate.checkLogin(this) { success: Boolean ->
            if (success) {
                startActivity(makeIntent(this, this, AccountManager.userId))
            }
        }
    }

    /**
     * Runs on the main thread for each adorn event and rebinds only the items whose state changes.
     */
    fun onEventMainThread(event: UserMedalAdornEvent) {
        adapter?.data?.forEachIndexed { index, medal ->
            // no medal adorned: clear any adorned state
            if (event.adornMedal == null) {
                if (medal.isAdorned() || (medal.adornedIndex ?: 0) > 0) {
                    medal.medalStatus = 1
                    medal.adornedIndex = 0

                    adapter?.notifyItemChanged(index)
                }
            } else {
                // An item counts as adorned when any of its nested medals matches the event id;
                // its index is stored one-based, so adornIndex 0 becomes 1.
                if (medal.medals?.any { it.id == event.adornMedal?.id } == true) {
                    medal.medalStatus = 3
                    medal.adornedIndex = event.adornIndex + 1

                    adapter?.notifyItemChanged(index)
                } else {
                    // Items that do not match but still look adorned are reset, so only one item
                    // keeps the adorned state.
                    if (medal.isAdorned() || (medal.adornedIndex ?: 0) > 0) {
                        medal.medalStatus = 1
                        medal.adornedIndex = 0

                        adapter?.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)

        // Keeps a copy of the extras returned by the detail screen.
        reenterBundle = Bundle(data?.extras)
        // Postponing holds the reenter animation until the grid's next pre-draw, so the shared
        // element returns to a laid-out cell.
        postponeEnterTransition()

        contentRv.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Start enter transition
                startPostponedEnterTransition()
                // The listener removes itself so it runs only once, and returning true lets that
                // frame draw.
                contentRv.viewTreeObserver.removeOnPreDrawListener(this)

                return true
            }
        })
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {

        /**
         * Builds the extras with the referring page name and the "siteid" key that parseArguments
         * reads; passing an empty site id makes parseArguments return true.
         */
        @JvmStatic
        @JvmOverloads
        fun makeIntent(context: Context, pageRefer: PageRefer, siteId: String): Intent {
            return Intent(context, UserMedalActivity::class.java).apply {
                val builder = TCBundleBuilder()
                        .appendPageRefer(pageRefer.pageName)
                        .append("siteid", siteId)
                this.putExtras(builder.build())
            }
        }
    }
}
