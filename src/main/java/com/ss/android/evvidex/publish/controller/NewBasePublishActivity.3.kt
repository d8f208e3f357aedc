package com.ss.android.evvidex.publish.controller

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.DecorationDividerItem
import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.photomovie.controller.BaseMusicPlayActivity
import com.ss.android.evvidex.publish.model.CategoryEntity
import com.ss.android.evvidex.publish.view.PhotoPublishRichTitleView
import com.ss.android.evvidex.util.WeakHandler
import kotlin.text.MatchResult
import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.util.action.Action0
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

abstract class NewBasePublishActivity : BaseMusicPlayActivity(), PopWindowContainerView.Callback,
    WeakHandler.IHandler {

    protected var mPhotoSelectedPram: PhotoSelectedPram? = null
    private lateinit var mRecyclerView: RecyclerView
    internal lateinit var mCategoryAdapter: CategoryAdapter
    private var mInputMethodManager: InputMethodManager? = null

    var showTemplatePopView: Boolean = false
    private var mLastCheckDescriptionContent: String? = null
    private var hasTopicInput: Boolean = false
    internal val mMaxDescriptionLen = 420
    private var mDescriptionTemplateView: TextView? = null
    private var mDescriptionViewOnTop: Boolean = false


    private var mShouldScrollDescriptionOnTop: Boolean = false
    private var mLastDescriptionCursor: Int = 0

    private lateinit var mCurrentCategory: CategoryEntity
    private lateinit var cateGoryList: List<CategoryEntity>

    /**
     * 初始化 RecyclerView、HeaderView、FooterView、Adapter
     */
    private fun initRecyclerView() {
        mRecyclerView = findViewById(R.id.rv_photo_list) as RecyclerView
        val margin = UiUtils.dip2Px(this, 7f).toInt()
        mRecyclerView.addItemDecoration(DecorationDividerItem(this, 1, margin, R.color.sezhi_1))
        mRecyclerView.addItemDecoration(DecorationDividerItem(this, 0, margin, R.color.sezhi_1))
        initHeaderView()
        initFooterView()
        initAdapter()
    }

    private var mHeaderView: PhotoPublishRichTitleView? = null
    private var hasTemplateSelected = false
    private var mTitleView : EditText?= null
    private var mDescView : EditText?= null
    internal var mAddTopicView : TextView?= null

    private fun initHeaderView() {
        mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        mRecommendTemplatePopupView.mPageLifecycle = this
        mRecommendTemplatePopupView.initData()
        val headerView = PhotoPublishRichTitleView(this)
        headerView.mActivity = this
        headerView.setMaxDescriptionLen(mMaxDescriptionLen)
        mAddTopicView = headerView.mAddTopicTv
        mTitleView = headerView.mTitleEt
        mDescView = headerView.mDescriptionEt

        headerView.mAigcTv.noDoubleClick {
            if (isLogin()) {
                PublishAigcLogHelper.clickConfirmBtn(pageName)
                AigcSDKService.get().startAigcSDK(getCurrentActivity())
            } else {
                LoginActivity.startLoginActivity(this, false, PageLog(pageName))
                PublishAigcLogHelper.clickNoLoginTips(pageName)
            }
        }

        headerView.mDescriptionTemplateClickAction = Action0 {
            // The toggle does nothing when there are no templates, so showTemplatePopView stays
            // unchanged.
            if(mRecommendTemplatePopupView.mDataList.isNotEmpty()) {
                showTemplatePopView = !showTemplatePopView
                if (showTemplatePopView) {
                    mRecommendTemplatePopupView.show()
                    forcePublishWithContribution(true)
                    updateTemplateBtnView(true)
                    scrollDescriptionToTop(true)
                    hasTemplateSelected = true
                    PublishAigcLogHelper.templatePanelDisplay(pageName)

                } else {
                    mRecommendTemplatePopupView.hide()
                    updateTemplateBtnView()
                }
            }
        }
        mDescriptionTemplateView = headerView.mDescriptionTemplateTv
        // The template button is visible only when the description template setting is non-empty.
        headerView.mDescriptionTemplateTv.visible = AppSettingManager.getPhotoPublishDescriptionTemplate().isNullOrEmpty().not()
        headerView.mGoodWorkTv.visible = true
        headerView.notifyGoodWorkViewVisible(headerView.mGoodWorkTv.visible)
        headerView.mGoodWorkTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ButtonClickLogHelper.becomeTCTopDialogClickEvent("publish_guide_btn", "", pageName)
                IntentUtils.startBecomeTCTopUserWebActivity(this@NewBasePublishActivity, pageName)
            }
        })
        // The flag is cleared before the tip is shown, so the tip appears at most once. post
        // defers it until the view has been laid out.
        if(headerView.mGoodWorkTv.visible && SharedPrefTipUtils.getPublishShowBecomeTopUserDialog()){
            SharedPrefTipUtils.setPublishShowBecomeTopUserDialog(false)
            headerView.mGoodWorkTv.post {
                var tips = headerView.mGoodWorkTv.getResourceString(R.string.tc_become_top_user_tips)
                headerView.showGoodWorkTips(tips)
                PublishVideoLogHelper.publishClick("become_animate", pageName, pageRefer, "")
                PublishVideoLogHelper.publishView("apply", pageName, pageRefer, "")
            }
        }
        headerView.setTemplateBubbleView()
        mHeaderView = headerView

        mDescView?.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateTopicContentStyle(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

        })

        mAddTopicView?.noDoubleClick {
            updateTemplateBtnView()
            // Inserting '#' triggers onTextChanged, which opens the topic popup with an empty
            // query. Without a selection the '#' goes at offset 0.
            mDescView?.text?.insert(mDescView?.selectionStart?: 0, "#")
            mShouldScrollDescriptionOnTop = true
            mDescView?.let {
                it.isFocusable = true
                it.isFocusableInTouchMode = true
                it.requestFocus()
                mInputMethodManager?.showSoftInput(it, 0)
            }
            PublishVideoLogHelper.publishClick("add_theme", pageName, pageRefer, "")
        }
        // Returning false lets the EditText still handle the touch itself. Only the scroll flag is
        // set on finger-up.
        mDescView?.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_UP) {
                    mShouldScrollDescriptionOnTop = true
                }
                return false
            }

        })

        // Each preset topic is followed by a space and the cursor goes to the end. Because the
        // last topic then ends in ' ', no recommend popup opens for prefilled text.
        if (!mPhotoSelectedPram?.topicList.isNullOrEmpty()) {
            val builder = StringBuilder()
            mPhotoSelectedPram!!.topicList.forEach {
                builder.append("$it ")
            }

            mDescView?.setText(builder)
            mDescView?.setSelection(builder.length)
        }

        // Any touch on the root closes the topic popup. Returning false lets the touch continue to
        // child handling.
        mRootLayout.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                mRecommendTopicPopupView?.hide()
                return false
            }

        })
    }

    internal fun updateTemplateBtnView(visible: Boolean = false) {
        showTemplatePopView = visible
        if(visible){
            mDescriptionTemplateView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_template_484747, 0, R.drawable.ic_arrow_up_999999, 0)
            // The soft keyboard is hidden while the template panel is expanded.
            mInputMethodManager?.hideSoftInputFromWindow(mDescriptionTemplateView?.windowToken, 0)
        }else{
            mDescriptionTemplateView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_template_484747, 0, R.drawable.ic_arrow_down_grey, 0)
        }

    }

    private fun refreshCategoryList() {
        // Rebuilds every entry so only the one whose id matches the current category is selected.
        // Custom text is carried only when the current category id is 0.
        mCategoryAdapter.setItems(cateGoryList.map { CategoryEntity(it.id, it.name, mCurrentCategory.id ==it.id,
            if (mCurrentCategory.id == 0) mCurrentCategory.custom else "") })
    }

    /**强制设置带投稿的的发布入口*/
    private fun forcePublishWithContribution(force: Boolean){
        //若本身不能同时发布,不处理强制逻辑
        if(mPublishAndContributionBtn.visible){
            // The publish-only button is hidden when forced, but only if the combined
            // publish-and-contribute button is visible.
            mPublishBtn.visible = !force
        }
    }


    /**
     * @param toTop if true, scroll description to top automatically, and title view will hidden
     * */
    private fun scrollDescriptionToTop(toTop: Boolean) {
        if(mTitleView == null ) return
        // Scrolls only when the state actually changes, so repeated calls don't scroll twice. The
        // delta is the title height, negated to scroll back. Nothing moves while the title is
        // hidden.
        if (mTitleView?.visible == true && toTop != mDescriptionViewOnTop) {
            mDescriptionViewOnTop = toTop
            val delta = if (toTop) mTitleView?.height?: 0 else -(mTitleView?.height?: 0)
            mRecyclerView.smoothScrollBy(0, delta)
        }
    }

    private fun updateTopicContentStyle(description: String){
        if(mDescView == null)return
        // split description with '#' to find Topic.
        if (mLastCheckDescriptionContent == description) {
            /**
             * unchanged content: restore the last cursor position.
             */
            val endPos = description.length
            if (mLastDescriptionCursor in 0..endPos) {
                mDescView?.setSelection(mLastDescriptionCursor)
            }
            return
        }
        // Topic matching runs on the io scheduler. The result is handled on the main thread
        // because it touches the EditText and popups.
        Observable.create(UpdateTopicContentStyleOnSubscribe(description))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Action1<List<MatchResult>>{
                override fun call(topicList: List<MatchResult>?) {
                    val spannableString = SpannableStringBuilder(description)
                    if (!topicList.isNullOrEmpty()) {
                        hasTopicInput = true

                        for (match in topicList) {
                            // MatchResult.range is inclusive but setSpan's end is exclusive, so
                            // one is added: "#cat" at 0..3 is spanned 0..4.
                            spannableString.setSpan(ForegroundColorSpan(R.color.blue_4f4f9e.getResourceColor()), match.range.first, match.range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                            if (match.value.length >= 30 && match.range.last < description.length - 1 && !(description[match.range.last + 1] == ' ' && description[match.range.last + 1] == '\n')) {
                                mRecommendTopicPopupView.hide()
                                if (!mHasShowTopicLengthLimit) {
                                    mHasShowTopicLengthLimit = true
                                    ToastUtils.showCenterNormalToast(R.string.tc_topic_length_limit.getResourceString())
                                }
                            }
                        }

                        val topic = topicList.last()
                        // The recommend popup is shown only while the last topic is still being
                        // typed. It must not end in a space or newline, and the cursor must sit
                        // right after it. The leading '#' is dropped from the query: "#ca" queries
                        // "ca".
                        if (topic.value.last() != ' ' && topic.value.last() != '\n' && topic.range.last + 1 == mDescView!!.selectionStart) {
                            showRecommendTopicPopupWindow(topic.value.substring(1, topic.value.length))
                        } else {
                            mRecommendTopicPopupView.hide()
                        }
                    } else {
                        mRecommendTopicPopupView.hide()
                    }


                    // A bare '#' just before the cursor opens the popup with an empty query. The >
                    // 0 check keeps the index from going to -1.
                    if (mDescView!!.selectionStart > 0 && mDescView!!.text[mDescView!!.selectionStart - 1] == '#') {
                        showRecommendTopicPopupWindow("")
                    }
                    // hasTopicInput is only ever set to true here, so once any topic has appeared
                    // every later change is restyled. Cursor and content are saved before setText
                    // so the re-entrant onTextChanged takes the early-return path.
                    if (hasTopicInput) {
                        mLastDescriptionCursor = mDescView?.selectionStart ?: 0
                        mLastCheckDescriptionContent = description
                        /**
                         * display styled topic spannable text.
                         */
                        mDescView?.setText(spannableString)
                    }

                }
            })
    }

    private fun showRecommendTopicPopupWindow(inputTopic: String) {
        FeedHttpAgent.getPublishRecommendTopic(1, inputTopic, ShowRecommendTopicPopupWindowCallback(this))
    }

    /**
     * 将话题插入到文字描述中光标处
     * 包含 '#'
     */
    internal fun insertSelectedTopic(topic: String?) {
        if (topic.isNullOrEmpty()) {
            return
        }
        val selectPosition = mDescView!!.selectionStart
        // Scans back from the cursor to the nearest '#'. It then replaces the '#' through the
        // cursor with "#topic ". For "hi #ca" with the cursor at 6, the '#' is at 3, giving "hi
        // #cat ". With no '#' before the cursor nothing changes.
        var currentPos = selectPosition - 1
        while (currentPos >= 0) {
            if (mDescView!!.text[currentPos] == '#') {
                break
            }
            currentPos--
        }
        if (currentPos < 0) {
            return
        }
        mDescView?.text?.replace(currentPos, selectPosition, "#$topic ")
    }

}
