/*
 * Renders a feed card with a horizontal list of topic tags and a vertically flipping ticker of
 * messages. updateWithItem fills the tag adapter, capped at LIST_MAX_COUNT with a "more" footer,
 * and rebuilds the ticker children. A scroll listener remembers the last visible range so it can
 * log a "show" event for each tag position that newly comes into view. Tapping the ticker or its
 * arrow opens the login page for signed-out users. For signed-in users it fetches gallery user
 * info, decrypts the mobile number, and routes to one of two certificate pages. Touch-block events
 * from the recycler view are forwarded to onCancelHorizontalScrollAction.
 */
package com.ss.android.evvidex.feed.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountGalleryInfo
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.model.bean.FeedAuthMsgModel
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.feed.model.FeedTopicAdapter
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.common.applog.AuthorizeLogHelper
import com.ss.android.evvidex.common.security.AESUtil
import com.ss.android.evvidex.common.util.DataUtil

import platform.android.extension.visible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonSecureResponseHandler
import platform.http.result.IResult
import platform.util.action.Action1

@LayoutResource(R.layout.feed_list_item_topic)
class FeedTopicViewHolder constructor(pageLifecycle: PageLifecycle, pageName: String, itemView: View)
    : BaseFeedTopicViewHolder<BaseViewHolder, FeedTopicAdapter>(pageLifecycle, pageName, itemView, R.id.recycler_view, R.id.discover, "tab_home_circle_area", R.layout.item_feed_topic_more), OnViewRecycledListener {

  /**
   * Receives the MotionEvent whenever the recycler view asks to block the enclosing pager; while
   * null, those events are dropped.
   */
  var onCancelHorizontalScrollAction: Action1<MotionEvent>? = null

  override fun genAdapter(pageLifecycle: PageLifecycle, glideRequest: GlideRequests?): FeedTopicAdapter {
    return FeedTopicAdapter(pageLifecycle, glideRequest)
  }

  override fun addItemDecoration() {
    recyclerView.run {
      val divider = RecycleViewDivider(recyclerView.context, LinearLayoutManager.HORIZONTAL, R.drawable.shape_divider_transparent_10dp).apply {
        setShowLastDivider(false)
      }
      addItemDecoration(divider)
    }
  }

  override fun addOnScrollListener() {
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      // Starting at 0 and -1 makes the first onScrolled log every visible position. If positions
      // 0..3 appear, the first loop is skipped (0 <= -1 fails) and the second logs 0..3.
      private var visibleFirst = 0
      private var visibleLast = -1

      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // Logs positions revealed at the left edge. After 2..5, scrolling back to 1..4 gives 1 <=
        // 1, so position 1 is logged again. getOrNull absorbs -1 or footer positions.
        if (firstVisibleItemPosition <= visibleFirst - 1) {
          for (i in firstVisibleItemPosition..(visibleFirst - 1)) {
            mAdapter.data.getOrNull(i)?.let { FeedLogHelper.feedMyCircleAreaClick(it.tagId.toString(), "tab_home_recommend", "show") }
          }
        }

        // The cap of LIST_MAX_COUNT - 1 (9) keeps the footer position out. Scrolling from 2..5 to
        // 4..7 logs 6 and 7.
        if (visibleLast + 1 <= lastVisibleItemPosition.coerceAtMost(LIST_MAX_COUNT - 1)) {
          for (i in visibleLast + 1..lastVisibleItemPosition.coerceAtMost(LIST_MAX_COUNT - 1)) {
            mAdapter.data.getOrNull(i)?.let { FeedLogHelper.feedMyCircleAreaClick(it.tagId.toString(), "tab_home_recommend", "show") }
          }
        }

        // Stores the uncapped values, so the next scroll compares against exactly what was visible
        // this time.
        visibleFirst = firstVisibleItemPosition
        visibleLast = lastVisibleItemPosition
      }

      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
      }
    })
  }

  override fun addOnBlockListener() {
    super.addOnBlockListener()
    // Assigned after super, so this listener replaces any one the base class set.
    recyclerView.onBlockTouchListener = object : FeedTopicRecyclerView.OnBlockTouchListener {
      override fun blockViewPager(ev: MotionEvent?) {
        ev?.apply { onCancelHorizontalScrollAction?.action(this) }
      }
    }
  }

  override fun updateWithItem(item: FeedCard) {
    updateTags(item)
    updateMsgs(item)
  }

  private fun updateTags(item: FeedCard) {
    // When the model or its tag list is null, the adapter keeps whatever data it already held.
    item.topicListModel?.getTagList()?.run {
      // Footers are cleared first because a reused holder would otherwise stack a second footer.
      mAdapter.removeAllFooterView()
      // With 12 tags, the first 10 are shown plus the footer; exactly 10 tags also get the footer.
      if (this.size >= LIST_MAX_COUNT) {
        mAdapter.setNewData(this.subList(0, LIST_MAX_COUNT))
        // 显示查看更多 footer view
        mAdapter.addFooterView(footerView, -1, LinearLayout.HORIZONTAL)
      } else {
        mAdapter.setNewData(this)
      }
    }
  }

  @SuppressLint("VisibleForTests")
  private fun updateMsgs(item: FeedCard) {
    val feedAuthMsgList = item.topicListModel?.getMsgList()
    // A null message list leaves the ticker untouched, while an empty one hides it in
    // updateTicker.
    if (feedAuthMsgList != null) {
      updateTicker(feedAuthMsgList)
    }
  }

  @SuppressLint("SetTextI18n")
  private fun updateTicker(list: ArrayList<FeedAuthMsgModel>) {
    val msgLayout: View = itemView.findViewById<View>(R.id.msg)
    if (list.isEmpty()) {
      msgLayout.visibility = View.GONE
      return
    } else {
      msgLayout.visibility = View.VISIBLE
    }
    itemView.findViewById<ViewFlipper>(R.id.viewflipper).run {
      // Old ticker views are removed because this holder is rebound to other cards.
      removeAllViews()
      setInAnimation(EvviDexAppContext.getContext(), R.anim.in_from_bottom_slow)
      setOutAnimation(EvviDexAppContext.getContext(), R.anim.out_from_top_slow)
      setOnClickListener { onTickerClick(this) }
      // Null entries are skipped, so childCount can be lower than list.size.
      for (model in list.filterNotNull()) {
        addView(createTickerItem(model))
      }
      // Flipping starts only with two or more children; a single message stays still.
      if (childCount > 1) {
        startFlipping()
      }

      // Here `this` is the ViewFlipper from run, so the arrow shares the ticker's click handling.
      itemView.findViewById<View>(R.id.arrow).setOnClickListener { onTickerClick(this) }
    }

  }

  private fun onTickerClick(viewFlipper: ViewFlipper) {
    // This log runs, and clickMessage at the end runs, even when no activity is available.
    FeedLogHelper.feedMyCircleAreaClick("", pageName, "slide_submit_photo")
    pageLifecycle.toActivity()?.run {
      if (AccountManager.instance().isLogin) {
        MainHttpAgent.getPhotoGalleryUserInfo(object : JsonSecureResponseHandler<AccountGalleryInfo>(AppSettingManager.instance().isSensitiveInfoEncrypted) {
          // An empty mobile number passes data through unchanged. Otherwise the number is
          // AES-decrypted and written back into data in place. An invalid or undecryptable number
          // returns null instead.
          override fun decrypt(data: AccountGalleryInfo): AccountGalleryInfo? {
            var galleryInfo: AccountGalleryInfo? = data
            if (data.userInfo.mobileNumber.isNotEmpty()) {
              val mobileNumberStr = AESUtil.decryptMessage(data.userInfo.mobileNumber, AESUtil.getEvvidexPassword())
              if (mobileNumberStr != null && DataUtil.isPhoneNumberValid(mobileNumberStr)) {
                data.userInfo.mobileNumber = mobileNumberStr
              } else {
                galleryInfo = null
              }
            }
            return galleryInfo
          }

          // Authorized users go to the certificate status review page and others to the photo
          // intro page. The fetched info is stored in AccountManager after navigating.
          override fun onDecryptSuccess(data: AccountGalleryInfo) {
            AuthorizeLogHelper.clickAuthorizeInto(data.authorized)
            if (data.authorized) {
              AntCertificateUtils.gotoAllCertificateStatusReviewActivity(this@run,
                  pageName, AccountManager.instance().userId)
            } else {
              AntCertificateUtils.gotoProvidePhotoIntroPage(this@run,
                  pageName)
            }
            AccountManager.instance().modifyPhotoGalleryInfo(data)
          }

          override fun onDecryptFailed() {
            ToastUtils.show("数据请求失败")
          }

          // The network-failure toast is shown in addition to whatever the superclass does with
          // the result.
          override fun end(result: IResult) {
            super.end(result)
            if (result.type() == IResult.NETWORK_FAILED) {
              ToastUtils.show("没有网络了，请稍候重试")
            }
          }
        })
      } else {
        IntentUtils.startLoginStartActivity(this, pageName)
      }
    }
    LogFacade.clickMessage()
  }

  private fun createTickerItem(msg: FeedAuthMsgModel): View {
    // Inflated with a null parent, so the root's layout params from XML are not applied until
    // addView supplies defaults.
    val itemView = LayoutInflater.from(EvviDexAppContext.getContext()).inflate(R.layout.layout_topic_msg_item, null)
    val photoView = itemView.findViewById<AvatarImageView>(R.id.icon)
    val label = itemView.findViewById<TextView>(R.id.text1)
    // Both name and reward are needed for the formatted text and avatar. Otherwise the default
    // text is shown and the avatar is hidden.
    if (msg.name.isNotEmpty() && msg.reward.isNotEmpty()) {
      label.text = String.format(this.itemView.resources.getString(R.string.recommend_my_circle_ticker_text), msg.name, getRewardInCent(msg.reward))
      photoView.visible = true
      photoView.updateItem(pageLifecycle, msg.coverUrl, 0, emptyList())
    } else {
      label.text = String.format(this.itemView.resources.getString(R.string.recommend_my_circle_ticker_default_text))
      photoView.visible = false
    }
    return itemView
  }

  /**
   * Divides the parsed value by 100: "250" yields 2.5, and a non-numeric string yields 0.0.
   */
  private fun getRewardInCent(reward: String): Float {
    val i = reward.toFloatOrNull()
    return (i ?: 0.0f) / 100
  }

  companion object {
    /**
     * Upper bound on tags shown before the "more" footer replaces the rest.
     */
    const val LIST_MAX_COUNT = 10

    @JvmStatic
    fun make(pageLifecycle: PageLifecycle, pageName: String, pItemView: View? = null): FeedTopicViewHolder {
      val itemView = pItemView ?: com.ss.android.evvidex.common.base.recycler.BaseViewHolder.makeView(FeedTopicViewHolder::class.java)
      return FeedTopicViewHolder(pageLifecycle, pageName, itemView)
    }
  }
}
