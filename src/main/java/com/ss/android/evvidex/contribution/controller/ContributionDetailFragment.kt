/*
 * Shows one editable contribution card per image in a horizontally paged, snapping list, then
 * checks the cards and submits them. Card data comes from one of two sources: the images of a
 * PostCard passed in the arguments, whose suggested values are fetched from the server, or a
 * locally selected photo list paired with a fixed category table. The submit button runs
 * checkParam, which scrolls to the first incomplete card, and only then starts a chain of step
 * objects for the chosen flow. Pickers opened from a card send their results back to
 * mCurrentViewHolder, the card that opened them, by different routes: handler messages for the
 * keyword popup, an EventBus event for location, and updatePortraitSelectedPhotos for photos.
 * Progress UI methods post to mHandler, so worker threads can call them.
 */
package com.ss.android.evvidex.contribution.controller

import platform.util.action.Action1
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.antcertificate.CertificateConfirmDialogFragment
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.eventbus.BlogAuthSuccessEvent
import com.ss.android.evvidex.comment.eventbus.UserLocationUpdateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.app.EvviDexHeaderHelper
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.entity.PicBlogEntity
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.share.BlogLabelPopWindow
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.contribution.model.ContributionCategoryModel
import com.ss.android.evvidex.contribution.model.ContributionHttpAgent
import com.ss.android.evvidex.contribution.model.ContributionInfoModel
import com.ss.android.evvidex.contribution.model.ContributionRecommendModel
import com.ss.android.evvidex.contribution.view.ContributionCardViewHolder
import com.ss.android.evvidex.contribution.view.ContributionDetailAdapter
import com.ss.android.evvidex.detail.contributiontask.view.searcher.ContributionTaskThemeModel
import com.ss.android.evvidex.filter.GPUImageUtil
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.publish.controller.LocalPhotoAddActivity
import com.ss.android.evvidex.publish.model.BlogTagEditManager
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.publish.model.PublishReleaseModel
import com.ss.android.evvidex.setting.controller.AddressListActivity
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity
import com.ss.android.evvidex.tuku.auth.model.AuthBlogResultModel
import com.ss.android.evvidex.tuku.auth.model.AuthHttpAgent
import com.ss.android.evvidex.util.WeakHandler

import de.greenrobot.event.EventBus

import java.io.File
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action0

@PageName("page_contribution_meta")
class ContributionDetailFragment : BackHandledFragment(), WeakHandler.IHandler {
	/**
	 * The post whose images are being contributed. When it has images, its recommend info fills
	 * the cards, and fakePostBlog checks it to choose the publish path.
	 */
	internal var mPostCard: PostCard? = null
	/**
	 * Locally selected photos. When non-null, the submit button, the progress UI and
	 * checkPublishParams all take the local-photo path instead of the post path.
	 */
	private var mOnlyContributionPhotoParam: PhotoSelectedPram? = null
	/**
	 * Built in checkPublishParams; fakePostBlog returns early while it is still null.
	 */
	private var mPicBlogEntity: PicBlogEntity? = null
	/**
	 * The card that last opened the keyword, location or photo picker. Results are applied to this
	 * card even if the list has scrolled since then.
	 */
	internal var mCurrentViewHolder: ContributionCardViewHolder? = null
	/**
	 * Reused each time the photo picker opens; updatePortraitSelectedPhotos replaces it with the
	 * picker's result.
	 */
	private var mPortraitSelectedPhotoParam: PhotoSelectedPram? = null
	private var mPopContainerView: PopWindowContainerView? = null
	private var mPopupWindow: BlogLabelPopWindow? = null
	private var mExtraData: Map<String, Any>? = null
	private val mBack: View? by bind(R.id.contribution_detail_back)
	private val mTitleTv: TextView? by bind(R.id.contribution_detail_title)
	private val mSubmitBtn: TextView? by bind(R.id.contribution_detail_submit)
	private val mRv: RecyclerView? by bind(R.id.contribution_detail_rv)
	private val mLoadingView: View? by bind(R.id.loading_view)
	private val mOnlyContributionLoadingLayout: View? by bind(R.id.layout_only_contribution_publish_loading)
	private val mOnlyContributionProgressBar: ProgressBar? by bind(R.id.progress_bar)
	private val mOnlyContributionProgressText: TextView? by bind(R.id.text_progress)
	internal var mAdapter = ContributionDetailAdapter(this)
	/**
	 * Given to the keyword popup as its message target, and also used to move UI updates from
	 * worker threads onto the handler's thread.
	 */
	internal var mHandler = WeakHandler(this)
	/**
	 * Shared keyword editing state, reloaded from the opening card's keywords each time the popup
	 * is shown.
	 */
	private val mTagManager = BlogTagEditManager()
	/**
	 * Makes the list settle on one card at a time; findSnapView is how the current card is found.
	 */
	private var mSnapHelper = PagerSnapHelper()
	private var mPublishReleaseModel = PublishReleaseModel.getInstance()
	internal var mOpenNewContributionPage = true
	private var mCategories = ArrayList<ContributionCategoryModel>()
	/**
	 * Defaults that the recommend response overwrites, but only when at least one image has an
	 * entry in the response's info.
	 */
	private var mMinSelectedKeywordsNum = 5

	private var mMaxSelectedKeyWordsNum = 15
	private var mMaxProofNum = 5
	/**
	 * checkParam pushes an error tag here when it has to scroll to another card first; the scroll
	 * listener polls it once scrolling stops, so the scroll within the card happens after the
	 * snap.
	 */
	private var mParamEmptyQueue = LinkedList<String>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Registration lets onEventMainThread receive location updates; it is undone in onDestroy.
		EventBus.getDefault().register(this)
	}

	override fun getLayoutResId(): Int {
		return R.layout.fragment_contribution_detail
	}

	override fun firstLoad() {

	}

	/**
	 * Returning true consumes the back press; the activity finishes only from the dialog's confirm
	 * action.
	 */
	override fun onBackPressed(): Boolean {
		TCDialogs.showCommonTheme3Dialog(
			this,
			null,
			"退出供稿",
			"退出后本次编辑的所有内容都将清空",
			"暂不退出",
			"退出供稿",
			false,
			false,
			false,
			false,
			null,
			{
				activity?.finish()
			}
		)
		return true
	}

	override fun needStayPage(): Boolean {
		return true
	}

	override fun parseArguments(arguments: Bundle?) {
		super.parseArguments(arguments)
		mPostCard = arguments?.getSerializable("post") as? PostCard
		// Defaults to true both when the key is absent and when there are no arguments at all.
		mOpenNewContributionPage = arguments?.getBoolean("openNewContributionPage", true) ?: true
		mExtraData = arguments?.getSerializable("KEY_EXTRA_DATA") as? Map<String, Any>
		mOnlyContributionPhotoParam = arguments?.getSerializable("photo") as? PhotoSelectedPram
		if (mPostCard != null) {
		}
	}

	override fun initializeView(view: View, bundle: Bundle?) {
		super.initializeView(view, bundle)
		initPopupWindow()
		mLoadingView?.let {
			setLoadView(it)
		}
		// Local photos take the local-photo submit path; otherwise the post publish path is used.
		mSubmitBtn?.noDoubleClick {
			if (mOnlyContributionPhotoParam != null) {
				publish4OnlyContribution()
			} else {
				publish()
			}
		}
		mBack?.setOnClickListener {
			activity?.onBackPressed()
		}
		mRv?.apply {
			addItemDecoration(object : RecyclerView.ItemDecoration() {
				override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
					val position = parent.getChildAdapterPosition(view)
					// Only the last card gets a 16dp right inset, and only when there is more than
					// one card; with 3 cards, position 2 gets it.
					if (mAdapter.data.size > 1 && position == mAdapter.data.size - 1) {
						outRect.set(0, 0, 16.getDp().toInt(), 0)
					}
				}
			})
			addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					super.onScrollStateChanged(recyclerView, newState)
					// 滑动停止
					if (newState != RecyclerView.SCROLL_STATE_IDLE) {
						return
					}
					val currentViewHolder = getCurrentViewHolder() ?: return
					val modelData = currentViewHolder.holderData ?: return
					// The card is located by matching its data, not by adapter position, and the
					// title shows it 1-based: index 0 of 3 gives "1/3".
					val currentIndex = mAdapter.data.indexOfFirst {
						it == modelData
					}
					if (currentIndex >= 0) {
						updateCurrentPosition(currentIndex + 1)
					}
					if (mParamEmptyQueue.isEmpty()) {
						return
					}
					// At most one queued error is handled each time the list settles.
					val errorType = mParamEmptyQueue.poll() ?: return
					when (errorType) {
						PAYLOAD_DESCRIPTION_ERROR -> {
							getCurrentViewHolder()?.scrollToDescription()
						}
						PAYLOAD_KEYWORDS_ERROR -> {
							getCurrentViewHolder()?.scrollToKeywords()
						}
						PAYLOAD_CATEGORY_ERROR -> {
							getCurrentViewHolder()?.scrollToCategory()
						}
						else -> {
						}
					}
				}
			})
			layoutManager = FixedChildScrollLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
			mSnapHelper.attachToRecyclerView(this)
			adapter = mAdapter
			// Copies the card's keywords into a new LinkedList, so popup edits do not touch the
			// card's list until handleMsg passes the selection back.
			mAdapter.mAddMoreKeyWordAction = Action1 {
				if (activity == null) {
					return@Action1
				}
				mCurrentViewHolder = it
				if (mPopupWindow == null) {
					// The popup is created once, on first use, and then reused for every card.
					mPopupWindow = BlogLabelPopWindow(activity!!, mHandler, "关键词", "输入文字后换行生成关键词")
				}
				mTagManager.currentSelectTags = LinkedList(it.holderData?.selectedKeyWord ?: ArrayList())
				mTagManager.setMaxSelectNum(mMaxSelectedKeyWordsNum)
				mPopupWindow?.updateTagManagerAndEventTags(mTagManager, arrayListOf(), arrayListOf())
				mPopupWindow?.hideRecommendTag()
				mPopContainerView?.apply {
					setPopupWindowAndAnimation(mPopupWindow)
					showWindowContainer()
				}
			}
			mAdapter.mAddMoreCategoryAction = Action1 {
				// Categories come from the recommend response or from the local fixed table, so
				// the list stays empty until one of these has filled it.
				if (mCategories.isEmpty()) {
					ToastUtils.showCenter("标签数据为空，请检查网络")
					return@Action1
				}
				if (it.holderData != null) {
					// mCategories is shared by all cards, so every item's selected flag is reset
					// to match this card's selected names before the dialog opens.
					mCategories.forEach { category ->
						category.category.forEach { item ->
							item.isSelected = it.holderData!!.selectedCategory.contains(item.name)
						}
					}
					mDialogFactory.showSelectCategoryDialog(mCategories, CategorySelectionListener(it))
				}
			}
			mAdapter.mLocationSelectAction = Action1 {
				if (activity == null) {
					return@Action1
				}
				mCurrentViewHolder = it
				// The picked city does not come back as an activity result; it arrives as a
				// UserLocationUpdateEvent.
				val intent = Intent(activity!!, AddressListActivity::class.java)
				intent.putExtra("type", 1)
				intent.putExtra("only_get_city", true)
				activity!!.startActivity(intent)
			}
			mAdapter.mPortraitChooseAction = Action1 {
				// The current card is recorded before the activity check, so it changes even if
				// the picker never opens.
				mCurrentViewHolder = it
				if (activity == null) {
					return@Action1
				}
				if (mPortraitSelectedPhotoParam == null) {
					mPortraitSelectedPhotoParam = PhotoSelectedPram()
				}
				mPortraitSelectedPhotoParam!!.from = "contribution"
				mPortraitSelectedPhotoParam!!.maxSelectImageCount = mMaxProofNum
				// Only local photos (non-blank path, not net photos) are preselected, so proof
				// photos taken from the recommend data are left out.
				if (it.holderData?.selectedPhotos?.isNotEmpty() == true) {
					mPortraitSelectedPhotoParam!!.selectPhotoList = it.holderData!!.selectedPhotos.filter {
						val filePath = it.filePath
						!filePath.isNullOrBlank() && !it.netPhoto
					}
				}
				val bundle = LocalPhotoAddActivity.newBundle(this@ContributionDetailFragment, mPortraitSelectedPhotoParam!!)
				val intent = LocalPhotoAddActivity.makeIntent(this@ContributionDetailFragment, bundle)
				activity!!.startActivity(intent)
				activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
			}
			mAdapter.mReuseInfoAction = ReuseContributionInfoAction(this@ContributionDetailFragment)
		}
		// Card data is loaded only after the list and its actions are wired.
		getRecommendInfo()
	}

	private fun updateCurrentPosition(position: Int) {
		mTitleTv?.text = "供稿信息（$position/${mAdapter.data.size}）"
	}

	private fun getRecommendInfo() {
		if (activity == null) {
			return
		}
		// Post images take priority; the local photo list is used only when the post has no
		// images.
		if (mPostCard?.images?.isNotEmpty() == true) {
			// begin and end show and hide the loading view; lifecycle ties the request to this
			// page.
			ContributionHttpAgent.getRecommendInfo(mPostCard!!, object : JsonResponseHandler<ContributionRecommendModel>() {
				override fun lifecycle(): PageLifecycle? {
					return this@ContributionDetailFragment
				}

				override fun begin() {
					super.begin()
					showLoading()
				}

				override fun end(iResult: IResult) {
					super.end(iResult)
					loadingFinished()
				}

				override fun success(data: ContributionRecommendModel) {
					val modelList = ArrayList<ContributionInfoModel>()
					// Builds one card per image id, in the post's image order.
					val imageIds = mPostCard!!.images.map { it.img_id }
					imageIds.forEach { id ->
						val postModel = ContributionInfoModel()
						mPostCard!!.images.find { it.img_id == id }?.let {
							postModel.imgId = it.img_id
							postModel.photoCover = PostCard.getOptImageUrl(activity!!, it)
						}
						// Rebuilt from the same response on every pass, so after the loop it holds
						// exactly one copy of categorySelector.
						mCategories.clear()
						data.categorySelector.forEach {
							mCategories.add(ContributionCategoryModel.toCategoryModel(it))
						}
						// 请求推荐信息数据
						if (data.info.has(id)) {
							val dataJson = data.info.getAsJsonObject(id)
							// Location and description are copied only when the key is present,
							// not JSON null and not empty.
							if (dataJson.has("location") && !dataJson["location"].isJsonNull && !dataJson["location"].asString.isNullOrEmpty()) {
								postModel.photoLocation = dataJson["location"].asString
							}
							if (dataJson.has("desc") && !dataJson["desc"].isJsonNull && !dataJson["desc"].asString.isNullOrEmpty()) {
								postModel.description = dataJson["desc"].asString
							}
							var mOriginKeywords: ArrayList<String>? = null
							var mKeywords: ArrayList<String>? = null
							// Prefers originKeywords after dropping blanks; keywords is read only
							// when that result is null or empty. For example, originKeywords ["a",
							// ""] yields ["a"], while [""] falls back to keywords.
							if (dataJson.has("originKeywords") && !dataJson["originKeywords"].isJsonNull) {
								mOriginKeywords = dataJson.getAsJsonArray("originKeywords").map { it.asString }.filter {
									!it.isNullOrBlank()
								}.toCollection(ArrayList())
							}
							if (mOriginKeywords.isNullOrEmpty() && dataJson.has("keywords") && !dataJson["keywords"].isJsonNull) {
								mKeywords = dataJson.getAsJsonArray("keywords").map { it.asString }.filter {
									!it.isNullOrBlank()
								}.toCollection(ArrayList())
							}
							if (!(mOriginKeywords.isNullOrEmpty())) {
								postModel.selectedKeyWord = mOriginKeywords
							} else if (!(mKeywords.isNullOrEmpty())) {
								postModel.selectedKeyWord = mKeywords
							}
							postModel.maxKeywordsNum = data.keywordsMaxNum
							postModel.minKeyWordsNum = data.keywordsMinNum
							postModel.proofsMaxNum = data.proofsMaxNum
							var categories: ArrayList<String>? = null
							// Keeps only names that exist in the category selector, so a suggested
							// name missing from mCategories is dropped.
							if (dataJson.has("categories") && !dataJson["categories"].isJsonNull) {
								categories = dataJson.getAsJsonArray("categories").map { it.asString }.filter { name ->
									mCategories.flatMap {
										it.category.filter { item ->
											item.name == name
										}
									}.isNotEmpty()
								}.toCollection(ArrayList())
							}
							if (!(categories.isNullOrEmpty())) {
								postModel.selectedCategory = categories
							}
							var longProofs: ArrayList<Long>? = null
							// Proof ids become net photos whose upload id is the id as a string,
							// and the upload map is seeded with each id mapped to itself.
							if (dataJson.has("proofs") && !dataJson["proofs"].isJsonNull) {
								longProofs = dataJson.getAsJsonArray("proofs").map { it.asLong }.toCollection(ArrayList())
							}
							if (!(longProofs.isNullOrEmpty())) {
								postModel.selectedPhotos = longProofs.map {
									PhotoUpImageItem().apply {
										this.netPhoto = true
										this.fileUploadId = it.toString()
									}
								}.toMutableList()
								postModel.uploadPhotoIdMap = longProofs.associate {
									it.toString() to it.toString()
								}.toMutableMap()
							}
							// These page-wide limits are overwritten on every image that has info;
							// with the same response each time, the values are the same.
							mMaxSelectedKeyWordsNum = data.keywordsMaxNum
							mMinSelectedKeywordsNum = data.keywordsMinNum
							mMaxProofNum = data.proofsMaxNum
						}
						postModel.templateLink = data.templateLink
						// A single image marks its card as the only one.
						if (imageIds.size == 1) {
							postModel.onlyOneData = true
						}
						modelList.add(postModel)
					}

					// Replaces all cards and resets the title to the first card.
					mAdapter.setNewData(modelList)
					updateCurrentPosition(1)
				}
			})
		} else if (mOnlyContributionPhotoParam?.selectPhotoList?.isNotEmpty() == true) {
			// The local path uses a fixed table of two groups, allowing at most 1 and at most 3
			// selections.
			mCategories.clear()
			mCategories.add(ContributionCategoryModel().apply {
				title = "AIGC"
				maxSelectNum = 1
				category = arrayListOf(ContributionTaskThemeModel("AIGC", "0"))
			})
			mCategories.add(ContributionCategoryModel().apply {
				title = "摄影方向"
				maxSelectNum = 3
				category = arrayListOf(
					ContributionTaskThemeModel("城市风光", "0"),
					ContributionTaskThemeModel("自然风光", "1"),
					ContributionTaskThemeModel("野生动物", "2"),
					ContributionTaskThemeModel("静物美食", "3"),
					ContributionTaskThemeModel("动物萌宠", "4"),
					ContributionTaskThemeModel("商务肖像", "5"),
					ContributionTaskThemeModel("生活方式", "6"),
					ContributionTaskThemeModel("室内空间", "7"),
					ContributionTaskThemeModel("生物医疗", "8"),
					ContributionTaskThemeModel("运动健康", "9"),
					ContributionTaskThemeModel("节日假日", "10"),
					ContributionTaskThemeModel("其他", "11"),
				)
			})
			val modelList = ArrayList<ContributionInfoModel>()
			mOnlyContributionPhotoParam!!.selectPhotoList.forEach {
				val postModel = ContributionInfoModel()
				postModel.photoCover = it.filePath
				val templateLink = ArrayList<String>()
				// Every local card gets the same two fixed template links.
				templateLink.add("https://static.example/content-image/202310/36ef6acca9305bc08f3463f100ce7bcc.jpeg")
				templateLink.add("https://static.example/content-image/202310/689f47735e0a788fd3d807525b51ca73.jpeg")
				postModel.templateLink = templateLink
				if (mOnlyContributionPhotoParam?.selectPhotoList?.size == 1) {
					postModel.onlyOneData = true
				}
				modelList.add(postModel)
			}

			mAdapter.setNewData(modelList)
			updateCurrentPosition(1)
		}
	}

	private fun initPopupWindow() {
		if (activity != null) {
			// The container is added over the whole activity content at match_parent, so popups
			// shown in it cover the window.
			mPopContainerView = PopWindowContainerView(activity)
			if (mPopContainerView != null) {
				mPopContainerView!!.setCallBack(this)
				val lp = RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT
				)
				activity!!.window.addContentView(mPopContainerView, lp)
			}
		}
	}

	private fun getCurrentViewHolder(): ContributionCardViewHolder? {
		if (mRv != null) {
			// The current card is the view the snap helper would settle on. It is null when there
			// is no such view or no list.
			val snapView = mSnapHelper.findSnapView(mRv!!.layoutManager)
			if (snapView != null) {
				return mRv?.getChildViewHolder(snapView) as? ContributionCardViewHolder
			}
		}
		return null
	}

	private fun getCurrentViewIndex(): Int {
		if (mRv != null) {
			val snapView = mSnapHelper.findSnapView(mRv!!.layoutManager)
			if (snapView != null) {
				// Returns the adapter position of the snapped view, or -1 when there is none.
				return mRv!!.getChildAdapterPosition(snapView)
			}
		}
		return -1
	}

	private fun dismissAllPopup() {
		mPopContainerView?.dismissWindowContainer()
	}

	/**
	 * Receives the photo picker result, keeps it for the next open and starts uploading its new
	 * local files.
	 */
	fun updatePortraitSelectedPhotos(param: PhotoSelectedPram) {
		mPortraitSelectedPhotoParam = param
		uploadPortraitPhoto(param)
	}

	override fun handleMsg(msg: Message?) {
		if (msg == null) {
			return
		}
		when (msg.what) {
			// Code 20004 closes the popup and hides the keyboard.
			20004 -> {
				dismissAllPopup()
				mSubmitBtn?.let { hidKeyBoard(it) }
			}
			// Code 20003 does the same, and when arg1 == 1 it also passes the tag manager's
			// current selection to the card that opened the popup.
			20003 -> {
				dismissAllPopup()
				mSubmitBtn?.let { hidKeyBoard(it) }
				if (msg.arg1 == 1) {
					mCurrentViewHolder?.updateKeyWordView(mTagManager.currentSelectTags)
				}
			}
			else -> {
			}
		}
	}

	fun onEventMainThread(event: UserLocationUpdateEvent) {
		// Empty addresses are ignored; a non-empty one goes to the card that last opened the
		// location picker.
		if (event.locationAddress.isNullOrEmpty()) {
			return
		}
		mCurrentViewHolder?.updatePhotoLocation(event.locationAddress)
	}

	private fun uploadPortraitPhoto(photoParam: PhotoSelectedPram) {
		// Without card data there is no upload map to check against, so nothing is uploaded.
		if (mCurrentViewHolder?.holderData == null) {
			return
		}
		// 只上传尚未上传过的本地图片
		val needUploadPhotoList = photoParam.selectPhotoList.filter {
			!it.filePath.isNullOrEmpty() && !mCurrentViewHolder!!.holderData!!.uploadPhotoIdMap.containsKey(it.filePath)
		}
		if (needUploadPhotoList.isEmpty()) {
			return
		}
		val uploadUrl = Urls.TC_USER_POST_IMAGES
		val headers = EvviDexHeaderHelper.headers()
		// Each photo gets its own maps and its own runnable on the cached thread pool, so uploads
		// run in parallel.
		needUploadPhotoList.forEach {
			val photos = HashMap<String, File>()
			photos["photoupload"] = File(it.filePath)
			val attachments = HashMap<String, String>()
			attachments["user_id"] = AccountManager.userId
			EvviDexMethod.getCachedThreadPool().execute(ContributionPortraitUploadRunnable(attachments, photos, it, this, uploadUrl, headers))
		}
	}

	/**
	 * An authorized gallery account runs the authorized action at once. Otherwise the agreement
	 * dialog opens, and its agree handler receives both actions and the callback.
	 */
	internal fun checkIsTKUser(callback: (buildThumb: Boolean) -> Unit) {
		val authorizedAction: (b: (buildThumb: Boolean) -> Unit) -> Unit = TkUserAuthorizedAction(this)
		val unauthorizedAction: (b: (buildThumb: Boolean) -> Unit) -> Unit = TkUserUnauthorizedAction(this)
		if (AccountManager.instance().galleryInfo.authorized) {
			authorizedAction.invoke(callback)
		} else {
			// Hides the progress UI so it does not stay up behind the agreement dialog.
			dismissPublishProgressDialog()
			TCDialogs.showReadAndAgreeProtocolDialog(
				this,
				getResourceString(R.string.already_read_and_permit),
				getResourceString(R.string.tc_tuku_proxy_privacy_protocol),
				Action0 {
					// Protocol links open only while the fragment still has a context.
					val context = activityContext
					if (context != null) {
						val protocolUrl = "https://protocol.example/copyright-authorization"
						val intent = WebViewActivity.makeIntent(protocolUrl, "", this.pageName)
						intent.setClass(context, WebViewActivity::class.java)
						startActivity(intent)
					}
				},
				getResourceString(R.string.tc_agree),
				getResourceString(R.string.tc_cancel),
				"《“AIGC辅助创作内容”供稿合作补充协议》",
				Action0 {
					val context = activityContext
					if (context != null) {
						val protocolUrl = "https://protocol.example/aigc-supplemental-agreement"
						val intent = WebViewActivity.makeIntent(protocolUrl, "", this.pageName)
						intent.setClass(context, WebViewActivity::class.java)
						startActivity(intent)
					}
				},
				AgreeProtocolHandler(this, unauthorizedAction, authorizedAction, callback),
				CancelProtocolHandler()
			)
		}
	}

	/**
	 * While true, showNewProtocolDialog returns without showing anything. It is set before the
	 * dialog opens and is not cleared inside this method.
	 */
	internal var newProtocolDialogLock = false

	internal fun showNewProtocolDialog(callback: () -> Unit) {
		if (newProtocolDialogLock) {
			return
		}

		newProtocolDialogLock = true
		mDialogFactory.showNewProtocolReminderDialog(pageName, ProtocolDialogCallback(this, callback))
	}

	internal fun showAntBlockCompleteUserInfoDialog(callback: () -> Unit) {
		AntCertificateUtils.showCertificateReminderAtPublish(
			this,
			{
				// A true result hides the progress and stops the chain; false continues with
				// callback.
				if (it) {
					dismissPublishProgressDialog()
				} else {
					callback.invoke()
				}
			},
			object : CertificateConfirmDialogFragment.CertificateConfirmDialogListener {
				override fun onConfirmClicked() {
					val context = activityContext
					if (context != null) {
						startActivity(UserAuthAgreementActivity.makeIntent(context, 0, true, true))
					}
				}

				override fun onCancelClicked() {
					AntCertificateUtils.onClickCancel()
				}

			}
		)
	}

	internal fun checkNeedRealNameVerified(callback: () -> Unit) {
		PublishHttpAgent.contributionRealNameVerifiedCheck(RealNameVerificationHandler(this, callback))
	}

	internal fun checkPublishParams(callback: () -> Unit) {
		mSubmitBtn?.let { hidKeyBoard(it) }
		// With no network, the progress is hidden on the handler thread, a toast is shown, the
		// failure is logged, and the chain stops without calling callback.
		if (!Utils.isConnected(EvviDexApplication.instance())) {
			mHandler.post {
				dismissPublishProgressDialog()
				ToastUtils.show("没有网络连接...")
			}
			PublishLogHelper.checkReleaseParamsFail("no_network")
			return
		}
		// Only the local-photo path builds and checks an entity; on the post path this method does
		// nothing more and callback is not invoked.
		if (mOnlyContributionPhotoParam != null) {
			// 空描述
			mPicBlogEntity = mPublishReleaseModel.makePicBlogEntity(
				"",
				mOnlyContributionPhotoParam!!,
				emptyList(),
				emptyList(),
				emptyList(),
				emptyList()
			)
			// The check result enables or disables the submit button, and RealNameCheckStep
			// receives the callback to continue the chain.
			mPublishReleaseModel.putCheckParams(this, false, mPicBlogEntity!!, { isCheck ->
				mSubmitBtn?.isEnabled = isCheck
			}, RealNameCheckStep(this, callback))
		}
	}

	internal fun uploadContributionPhoto() {
		// Only items with a file path are uploaded; the method returns when there are none.
		val imageItems = mOnlyContributionPhotoParam?.selectPhotoList?.filter {
			!it.filePath.isNullOrEmpty()
		}?.toMutableList()
		if (mOnlyContributionPhotoParam == null || imageItems.isNullOrEmpty()) {
			return
		}
		val uploadUrl = Urls.TC_USER_POST_IMAGES
		val headers = EvviDexHeaderHelper.headers()
		// The failure counter, the GPUImageUtil instance and the item list are shared by all
		// upload runnables.
		val failedCount = AtomicInteger()
		val sdk = GPUImageUtil(EvviDexAppContext.instance().context, -1, false)
		imageItems.forEach {
			EvviDexMethod.getCachedThreadPool().execute(
				ContributionPhotoUploadRunnable(it, this, sdk, uploadUrl, headers, failedCount, imageItems)
			)
		}
	}

	internal fun fakePostBlog() {
		if (mPicBlogEntity == null || mOnlyContributionPhotoParam == null) {
			return
		}
		// With a PostCard present, submission goes through publish instead of the fake post.
		if (mPostCard != null) {
			// 供稿
			publish()
		} else {
			PublishHttpAgent.postFakePublishPicBlog(
				AccountManager.instance().userId,
				mPicBlogEntity!!,
				mOnlyContributionPhotoParam!!.selectPhotoList,
				"1",
				FakePostBlogResponseHandler(this)
			)
		}
	}

	@SuppressLint("SetTextI18n")
	internal fun showPublishProgressDialog() {
		// Posted to the handler so worker threads can call it.
		mHandler.post {
			// The post path shows a modal dialog; the local path shows inline progress and
			// disables the button. For example, 4 photos start at "0/4".
			if (mOnlyContributionPhotoParam == null) {
				mDialogFactory.showProgressDialog("供稿信息提交中", false)
			} else {
				mSubmitBtn?.text = "上传中..."
				mSubmitBtn?.isEnabled = false
				mOnlyContributionLoadingLayout?.visibility = View.VISIBLE
				mOnlyContributionProgressText?.text = "供稿已上传0/${mOnlyContributionPhotoParam?.selectPhotoList?.size ?: 0}，请勿退出\n当前页面"
				mOnlyContributionProgressBar?.progress = 0
			}
		}
	}

	internal fun dismissPublishProgressDialog() {
		mHandler.post {
			if (mOnlyContributionPhotoParam == null) {
				mDialogFactory.dissProgressDialog()
			} else {
				mSubmitBtn?.text = "提交供稿"
				mSubmitBtn?.isEnabled = true
				mOnlyContributionLoadingLayout?.visibility = View.GONE
			}
		}
	}

	@SuppressLint("SetTextI18n")
	internal fun updatePublishProgress(count: Int) {
		mHandler.post {
			// Gives up when there is no photo list. Otherwise progress is a percentage of the
			// total: 3 of 4 uploaded gives 75.
			val total = mOnlyContributionPhotoParam?.selectPhotoList?.size ?: return@post
			mOnlyContributionProgressText?.text = "供稿已上传$count/$total，请勿退出\n当前页面"
			mOnlyContributionProgressBar?.progress = (count * 100.0 / total).toInt()
		}
	}

	private fun publish4OnlyContribution() {
		// Both flows check every card first; the step object runs only when all cards pass.
		checkParam(OnlyContributionStart(this))
	}

	internal fun publish() {
		checkParam(PublishVolumeStep(this))
	}

	internal fun postVolume(callback: () -> Unit) {
		// Nothing is posted when the post or its id is null.
		mPostCard?.post_id?.let { postId ->
			val postIds = arrayListOf(postId)
			AuthHttpAgent.postBlogImageAuthorization(postIds, object : JsonResponseHandler<AuthBlogResultModel>() {
				override fun lifecycle(): PageLifecycle? {
					return this@ContributionDetailFragment
				}

				override fun begin() {
					super.begin()
					// The modal progress dialog is shown here only on the post path.
					if (mOnlyContributionPhotoParam == null) {
						showPublishProgressDialog()
					}
				}

				// Stores the new authorized picture count, broadcasts it, refreshes the gallery
				// user info and then continues the chain.
				override fun success(data: AuthBlogResultModel) {
					val galleryInfo = AccountManager.instance().galleryInfo
					galleryInfo.authCount = data.authPicCount
					AccountManager.instance().modifyPhotoGalleryInfo(galleryInfo)
					EventBus.getDefault().post(BlogAuthSuccessEvent(galleryInfo.authCount))
					MainHttpAgent.getAndUpdatePhotoGalleryUserInfo(null)
					callback.invoke()
				}

				override fun failed(r: FailedResult) {
					// A failure hides the progress, and callback is not invoked.
					super.failed(r)
					dismissPublishProgressDialog()
				}
			}, mExtraData)
		}
	}

	private fun checkParam(callback: () -> Unit) {
		// Cards are checked in order for a description, at least the minimum number of keywords,
		// and a category. The first failure stops the check: with a minimum of 5 and card 2 having
		// 3 keywords, the list scrolls to card 2 and queues the keywords error.
		mAdapter.data.forEachIndexed { index, model ->
			// 描述
			if (model.description.isEmpty()) {
				// If the failing card is already current, no scroll event will follow, so the
				// scroll within the card happens at once.
				if (getCurrentViewIndex() == index) {
					getCurrentViewHolder()?.scrollToDescription()
				} else {
					mRv?.smoothScrollToPosition(index + mAdapter.headerLayoutCount)
					mParamEmptyQueue.push(PAYLOAD_DESCRIPTION_ERROR)
				}
				return
			}
			// 关键词
			if (model.selectedKeyWord.size < mMinSelectedKeywordsNum) {
				if (getCurrentViewIndex() == index) {
					getCurrentViewHolder()?.scrollToKeywords()
				} else {
					mRv?.smoothScrollToPosition(index + mAdapter.headerLayoutCount)
					mParamEmptyQueue.push(PAYLOAD_KEYWORDS_ERROR)
				}
				return
			}
			// 标签
			if (model.selectedCategory.isEmpty()) {
				if (getCurrentViewIndex() == index) {
					getCurrentViewHolder()?.scrollToCategory()
				} else {
					mRv?.smoothScrollToPosition(index + mAdapter.headerLayoutCount)
					mParamEmptyQueue.push(PAYLOAD_CATEGORY_ERROR)
				}
				return
			}
		}
		// Reached only when every card passes.
		callback.invoke()
	}

	override fun onDestroy() {
		super.onDestroy()
		EventBus.getDefault().unregister(this)
	}

	companion object {
		/**
		 * Tags that checkParam queues and the scroll listener reads to decide which section of the
		 * card to scroll to.
		 */
		const val PAYLOAD_DESCRIPTION_ERROR = "description_error"
		const val PAYLOAD_KEYWORDS_ERROR = "keywords_error"
		const val PAYLOAD_CATEGORY_ERROR = "category_error"
	}


}
