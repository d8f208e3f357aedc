/*
 * Shows one user's page, chosen by the "userid" extra: a header with avatar, name, following and
 * follower counts and a follow checkbox, then three tabs (the user's posts, liked posts and
 * profile info) that share a single list adapter. Requests for site data, profile, posts and likes
 * report to listener fields, which store the results in activity fields and post a message to the
 * handler; handleMsg then pushes the stored data into the views or the adapter. The scroll
 * listener drives three things at once: paging in more posts at the list end, fading in the title
 * bar and pinned tab row as the header scrolls away, and logging impressions for post rows that
 * leave the screen. initView must run before initData, because initData wires listeners onto the
 * views that initView looks up and then triggers the first refresh.
 */
package com.ss.android.evvidex.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.follower.FollowingResquest;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.applog.monitor.bean.ExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.UserIdExtraBean;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.entity.PicBlogItemEntity;
import com.ss.android.evvidex.entity.PicBlogListEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.entity.ProfileEntity;
import com.ss.android.evvidex.entity.SitesEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.mine.MinePicListAdapter;
import com.ss.android.evvidex.mine.PersonPageResquest;
import com.ss.android.evvidex.mine.PicBlogPageResquest;
import com.ss.android.evvidex.mine.ProfileResquest;
import com.ss.android.evvidex.model.ShareInfoBean;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.evvidex.view.ListFooter;
import com.ss.android.evvidex.view.share.PopWindowContainerView;
import com.ss.android.evvidex.view.share.SharePopWindowNew;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides being the activity, this class is the handler callback, the share popup callback, the
 * refresh target and the default Volley error listener for its own data requests.
 */
public class MinePageActivity extends BaseActivity implements WeakHandler.IHandler, PopWindowContainerView.Callback,
		Refreshable, Response.ErrorListener, View.OnClickListener {

	private final int RESULT_CODE = 1000;

	/**
	 * Message codes 1001 to 1004, posted by the response listeners and handled in handleMsg on the
	 * handler's thread.
	 */
	private final int MSG_WHAT_UPDATE_SITE = 1001;
	private final int MSG_WHAT_UPDATE_PICBLOG = MSG_WHAT_UPDATE_SITE + 1;
	private final int MSG_WHAT_UPDATE_LIKE = MSG_WHAT_UPDATE_SITE + 2;
	private final int MSG_WHAT_UPDATE_PROFILE = MSG_WHAT_UPDATE_SITE + 3;

	/**
	 * Tab identifiers 1, 2 and 3, kept in mCurrentTagType to choose what refresh and the scroll
	 * listener load.
	 */
	private static final int TAG_TYPE_USER_PICBLOG = 1;
	private static final int TAG_TYPE_LIKE_PICBLOG = TAG_TYPE_USER_PICBLOG + 1;
	private static final int TAG_TYPE_USER_INFO = TAG_TYPE_USER_PICBLOG + 2;

	private View mHeaderView;
	private View mFooterView;
	private PullToRefreshListView mPullRefreshList;
	private ListView mListView;

	/**
	 * Every UI update from a network response goes through this handler, so onDestroy can drop
	 * pending updates.
	 */
	protected Handler mHandler = new WeakHandler(this);

	private MinePicListAdapter mMinePicListAdapter;
	private RelativeLayout mRootView;
	private View mTopLayout, mTopLayoutBg;
	private View mMinePageTab, mTabLayoutOver;
	private ImageView mBackBtn, mShareBtn, mAvatarImage;
	private TextView mTitleName, mUserName, mFollowing, mFollowers, mPicBlog, mUserLike, mUserInfo, mPicBlog_over,
			mUserLike_over, mUserInfo_over;
	private CheckBox mFollowBtn;
	private PopWindowContainerView mPopContainerView;
	private Animation mTabViewAnimIn, mTabViewAnimOut;
	private boolean mTabAnimloading = false;

	private SitesEntity mSitesEntity;
	private ProfileEntity mProfileEntity;
	private String mSiteId;

	/**
	 * Accumulated pages of the user's own posts; each successful page is appended, and the list is
	 * reused when the user switches back to this tab.
	 */
	private List<PicBlogItemEntity> mPicBlogPosts = new ArrayList<PicBlogItemEntity>();

	/**
	 * Accumulated pages of liked posts, appended and reused in the same way as mPicBlogPosts.
	 */
	private List<PicBlogItemEntity> mUserLikePosts = new ArrayList<PicBlogItemEntity>();

	/**
	 * 当前标签类型
	 */
	private int mCurrentTagType = TAG_TYPE_USER_PICBLOG;

	/**
	 * 当前页数_like
	 */
	private int mCurrentPage_like = 0;

	/**
	 * 当前页数_mine
	 */
	private int mCurrentPage_mine = 0;

	/**
	 * Paging cursors returned by the server with each page and sent back as before_timestamp with
	 * the next page request; the first request of a tab sends an empty string.
	 */
	private String mBeforeTimestamp_like;
	private String mBeforeTimestamp_mine;

	/**
	 * Set while a page request is in flight so onScroll does not start a second one; cleared by
	 * the listeners and by onErrorResponse.
	 */
	private boolean mIsLoading = false;
	/**
	 * Shared by both post tabs; a page with fewer than 20 posts clears it to stop further paging,
	 * and clicking a tab sets it back to true.
	 */
	private boolean mIsLoadMore = true;
	private ListFooter mListFooter;

	/**
	 * Top offset of the first visible child at the last check; onScroll compares it with the new
	 * offset to tell upward from downward scrolling.
	 */
	float oldHeight = 0;
	/**
	 * Last first-visible position and last computed bottom row, used to detect which post rows
	 * have scrolled off so their impressions can be logged.
	 */
	private int oldTopIndex = 1;
	private int oldBottomIndex = 1;

	@Override
	public void handleMsg(Message msg) {
		// The post-list cases set mDataType 0 and hand the adapter the cached list for that tab;
		// the profile case sets mDataType 1.
		switch (msg.what) {
		case MSG_WHAT_UPDATE_SITE:
			if (mSitesEntity != null) {
				if (mSitesEntity.site != null) {
					ImageLoaderUtils.displayImage(mSitesEntity.site.getIcon(), mAvatarImage, R.drawable.all_head88);
					mUserName.setText(mSitesEntity.site.name);
					mTitleName.setText(mSitesEntity.site.name);
					setFollowingViewText(mFollowing, mSitesEntity.site.following);
					setFollowerViewText(mFollowers, mSitesEntity.site.followers);
				}
				// A missing relationship object is treated the same as not following.
				if (mSitesEntity.relationship != null) {
					if (mSitesEntity.relationship.is_following == 1) {
						mFollowBtn.setChecked(true);
						mFollowBtn.setText("已关注");
						mFollowBtn.setTextColor(getResources().getColor(R.color.sezhi_4));
					} else {
						mFollowBtn.setChecked(false);
						mFollowBtn.setText("关注");
						mFollowBtn.setTextColor(getResources().getColor(R.color.huangse_1));
					}
				} else {
					mFollowBtn.setChecked(false);
					mFollowBtn.setText("关注");
					mFollowBtn.setTextColor(getResources().getColor(R.color.huangse_1));
				}
			}
			break;
		case MSG_WHAT_UPDATE_PICBLOG:
			if (mPicBlogPosts != null) {
				mMinePicListAdapter.mDataType = 0;
				mMinePicListAdapter.setList(mPicBlogPosts);
			}
			break;
		case MSG_WHAT_UPDATE_LIKE:
			if (mUserLikePosts != null) {
				mMinePicListAdapter.mDataType = 0;
				mMinePicListAdapter.setList(mUserLikePosts);
			}
			break;
		case MSG_WHAT_UPDATE_PROFILE:
			if (mProfileEntity != null) {
				mMinePicListAdapter.mDataType = 1;
				mMinePicListAdapter.getList().clear();
				mMinePicListAdapter.setProfileEntity(mProfileEntity);
				// The profile tab is shown as a single list row, so one empty item is added to
				// give the adapter a count of one; the row content comes from the profile entity
				// set just before.
				PicBlogItemEntity entity = new PicBlogItemEntity();
				ArrayList<PicBlogItemEntity> mProfilePosts = new ArrayList<PicBlogItemEntity>();
				mProfilePosts.add(entity);
				mMinePicListAdapter.setList(mProfilePosts);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int getViewLayout() {
		return R.layout.mine_page_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PAGE_TAG = "MinePageActivity";
		// If the id is empty, no views are bound and no requests are sent, so the screen stays as
		// the bare layout.
		mSiteId = getIntent().getExtras().getString("userid");
		if (!TextUtils.isEmpty(mSiteId)) {
			initView();
			initData();
		}
	}

	/**
	 * Looks up the title bar, list, header, footer and both copies of the tab row. The pinned
	 * overlay row and the header row use the same tab ids, so each tab has two TextViews that must
	 * stay selected together.
	 */
	private void initView() {
		mRootView = (RelativeLayout) findViewById(R.id.mine_page_layout);
		View loadStateView = findViewById(R.id.loading_view);
		setLoadView(loadStateView);

		// 标题栏
		mTopLayout = findViewById(R.id.top_layout);
		mTopLayoutBg = findViewById(R.id.top_layout_bg);
		mTabLayoutOver = findViewById(R.id.mine_page_tab_over_layout);
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mShareBtn = (ImageView) findViewById(R.id.share_btn);
		mFollowBtn = (CheckBox) findViewById(R.id.follow_checkbox);

		// 列表
		mPullRefreshList = (PullToRefreshListView) findViewById(R.id.list);
		// Pull-to-refresh is disabled; more data is loaded by reaching the list end in onScroll
		// instead.
		mPullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = mPullRefreshList.getRefreshableView();

		// 设置head
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.mine_page_header_layout, mPullRefreshList, false);
		// The header spans the full list width.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		mListView.addHeaderView(mHeaderView);

		// 设置底部
		mFooterView = ViewInflater.inflate(this, R.layout.list_footer);
		// The footer's own loadMore only shows the loading state; the actual page requests are
		// started from onScroll.
		mListFooter = new ListFooter(mFooterView) {
			@Override
			protected void loadMore() {
				mListFooter.showLoading();
			}
		};
		mListFooter.hide();
		mListView.addFooterView(mFooterView);

		mTitleName = (TextView) findViewById(R.id.title_name);
		mMinePageTab = (View) mHeaderView.findViewById(R.id.mine_page_tab_layout);
		mAvatarImage = (ImageView) mHeaderView.findViewById(R.id.avatar_person);
		mUserName = (TextView) mHeaderView.findViewById(R.id.user_name);
		mFollowing = (TextView) mHeaderView.findViewById(R.id.following);
		mFollowers = (TextView) mHeaderView.findViewById(R.id.followers);
		mPicBlog_over = (TextView) mHeaderView.findViewById(R.id.tab_pic_blog);
		// The field names ending in _over hold the header copies of the tabs and the plain names
		// hold the overlay copies; both are wired to the same click handler.
		mPicBlog = (TextView) mTabLayoutOver.findViewById(R.id.tab_pic_blog);
		mUserLike = (TextView) mHeaderView.findViewById(R.id.tab_user_like);
		mUserLike_over = (TextView) mTabLayoutOver.findViewById(R.id.tab_user_like);
		mUserInfo = (TextView) mHeaderView.findViewById(R.id.tab_user_info);
		mUserInfo_over = (TextView) mTabLayoutOver.findViewById(R.id.tab_user_info);


		// 初始化分享弹窗
		mPopContainerView = new PopWindowContainerView(this);
		mPopContainerView.setCallBack(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The share popup container is laid over the whole root layout, so it is added last to sit
		// above the other children.
		mRootView.addView(mPopContainerView, layoutParams);
	}

	/**
	 * Creates the adapter on the posts list, attaches the scroll and click listeners, loads the
	 * tab fade animations and then calls refresh, which needs the adapter to exist.
	 */
	public void initData() {
		mMinePicListAdapter = new MinePicListAdapter(this, PAGE_TAG);
		mMinePicListAdapter.setList(mPicBlogPosts);
		mPullRefreshList.setAdapter(mMinePicListAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
		mBackBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mPicBlog.setOnClickListener(this);
		mFollowing.setOnClickListener(this);
		mFollowers.setOnClickListener(this);
		mUserLike.setOnClickListener(this);
		mUserInfo.setOnClickListener(this);
        mPicBlog_over.setOnClickListener(this);
        mUserLike_over.setOnClickListener(this);
        mUserInfo_over.setOnClickListener(this);
		mFollowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox flips its checked state before this listener runs. When the user is
				// not logged in the flip is undone and the login screen opens instead.
				if (!AppUtil.checkLoginState()) {
					mFollowBtn.setChecked(!mFollowBtn.isChecked());
					IntentUtils.startLoginStartActivity(MinePageActivity.this, PAGE_TAG, PAGE_TAG,
							null);
					overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
				} else {
					// The new checked state is the action to send: checked means the user just
					// followed (PUT), unchecked means unfollowed (DELETE). The label changes at
					// once, and the listeners revert it if the request fails.
					if (mFollowBtn.isChecked()) {
						mFollowBtn.setText("已关注");
						mFollowBtn.setTextColor(getResources().getColor(R.color.sezhi_4));
						updateFollowing(Request.Method.PUT, mSiteId);
					} else {
						mFollowBtn.setText("关注");
						mFollowBtn.setTextColor(getResources().getColor(R.color.huangse_1));
						updateFollowing(Request.Method.DELETE, mSiteId);
					}
				}
			}
		});
		mTabViewAnimIn = AnimationUtils.loadAnimation(this, R.anim.mine_tab_alpha_in);
		mTabViewAnimOut = AnimationUtils.loadAnimation(this, R.anim.mine_tab_alpha_out);
		refresh();
	}

	@Override
	protected void fristLoad() {
		 refresh();
		 showLoading();
	}

	/**
	 * 刷新
	 */
	@Override
	public void refresh() {
		// Starts the list request for the current tab at page 1 with an empty timestamp and clears
		// the adapter's list. The info tab sends no list request because its content comes from
		// the profile request below.
		switch (mCurrentTagType) {
		case TAG_TYPE_USER_PICBLOG:
			getPicBlogeData(1, "");
			setTabState(mPicBlog);
			mMinePicListAdapter.getList().clear();
			mMinePicListAdapter.mDataType = 0;
			break;
		case TAG_TYPE_LIKE_PICBLOG:
			getUserLikeData(1, "");
			setTabState(mUserLike);
			mMinePicListAdapter.getList().clear();
			mMinePicListAdapter.mDataType = 0;
			break;
		case TAG_TYPE_USER_INFO:
			mMinePicListAdapter.mDataType = 1;
			setTabState(mUserInfo);
			mMinePicListAdapter.getList().clear();
			break;
		default:
			break;
		}
		// Profile and site data are fetched again on every refresh, whatever the tab.
		getUserInfoData();
		getUserSitesData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.share_btn:// 右
			// Sharing needs the site data, so a tap before the site response arrives does nothing.
			if (mSitesEntity == null || mSitesEntity.site == null) {
				break;
			}
			final ShareInfoBean info = new ShareInfoBean();
			info.setReferer(mReferer);
			info.setPosition(PAGE_TAG);
			info.setType("common");
			info.setUser_id(mSitesEntity.site.site_id);
			info.setUsrName(mSitesEntity.site.name);
			info.setTitle(mSitesEntity.site.name);
			info.setContent(getString(R.string.share_user_page_text, mSitesEntity.site.name));
			info.setTargetUrl(mSitesEntity.site.url);
			info.setmRemoteImg(mSitesEntity.site.getIcon());

			mPopContainerView.setPopWindowType(10000, mHandler);
			PopupWindow mPopupWindow = mPopContainerView.getPopupWindow();
			// The share details are attached only when the container's popup is a
			// SharePopWindowNew.
			if (mPopupWindow instanceof SharePopWindowNew) {
				((SharePopWindowNew) mPopupWindow).setShareInfo(info);
			}
			mPopContainerView.showWindowContainer();
			break;
		case R.id.back_btn:// 左侧返回
			onBackPressed();
			break;
		case R.id.cancel_btn:// 分享弹窗
			mPopContainerView.dismissWindowContainer();
			break;
		// One case serves both copies of the tab, since they share the id. Paging state is reset
		// because mIsLoadMore and mIsLoading are shared with the likes tab.
		case R.id.tab_pic_blog:// 图片标签
			setTabState(view);
			mIsLoadMore = true;
			mIsLoading = false;
			mListFooter.hide();
			mCurrentTagType = TAG_TYPE_USER_PICBLOG;
			mMinePicListAdapter.mDataType = 0;
			mMinePicListAdapter.getList().clear();
			// Both branches give the adapter the cached list; a request for page 1 is sent only
			// when nothing is cached yet.
			if (mPicBlogPosts != null && mPicBlogPosts.size() > 0) {
				mMinePicListAdapter.setList(mPicBlogPosts);
			} else {
				mMinePicListAdapter.setList(mPicBlogPosts);
				getPicBlogeData(1, "");
			}
			break;
		case R.id.tab_user_like:
			setTabState(view);
			mIsLoadMore = true;
			mIsLoading = false;
			mListFooter.hide();
			mCurrentTagType = TAG_TYPE_LIKE_PICBLOG;
			mMinePicListAdapter.mDataType = 0;
			mMinePicListAdapter.getList().clear();
			if (mUserLikePosts != null && mUserLikePosts.size() > 0) {
				mMinePicListAdapter.setList(mUserLikePosts);
			} else {
				mMinePicListAdapter.setList(mUserLikePosts);
				getUserLikeData(1, "");
			}
			break;
		case R.id.tab_user_info:
			setTabState(view);
			mCurrentTagType = TAG_TYPE_USER_INFO;
			// The profile row is built in handleMsg from whatever mProfileEntity holds; if the
			// profile response has not arrived yet, the handler leaves the list unchanged.
			mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_PROFILE);
			mMinePicListAdapter.mDataType = 1;
			break;
		case R.id.following:
			// The boolean selects the list to open: false for accounts this user follows, true for
			// this user's followers.
			IntentUtils.startFollowListActivity(this, mSiteId, false, PAGE_TAG);
			overridePendingTransition(R.anim.in_from_right, R.anim.in_from_left);
			break;
		case R.id.followers:
			IntentUtils.startFollowListActivity(this, mSiteId, true, PAGE_TAG);
			overridePendingTransition(R.anim.in_from_right, R.anim.in_from_left);
			break;
		default:
			break;
		}
	}

	private void setTabState(View view) {
		// Resets the impression clock on each tab change, so onScroll counts visible time from the
		// switch instead of from an older statTime.
		mStartTime = System.currentTimeMillis();
		mPicBlog.setSelected(false);
		mPicBlog_over.setSelected(false);
		mUserLike.setSelected(false);
		mUserLike_over.setSelected(false);
		mUserInfo.setSelected(false);
		mUserInfo_over.setSelected(false);
		// Matches by id, so passing either copy of a tab selects both copies.
		switch (view.getId()) {
		case R.id.tab_pic_blog:
			mPicBlog.setSelected(true);
			mPicBlog_over.setSelected(true);
			break;
		case R.id.tab_user_like:
			mUserLike.setSelected(true);
			mUserLike_over.setSelected(true);
			break;
		case R.id.tab_user_info:
			mUserInfo.setSelected(true);
			mUserInfo_over.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置关注文本
	 */
	private void setFollowingViewText(TextView pTextView, String pText) {
		// Leaves the view unchanged when the count is empty or null.
		if (TextUtils.isEmpty(pText)) {
			return;
		}
		if (pTextView == null) {
			return;
		}
		String cText = getResources().getString(R.string.following, pText);
		int color = getResources().getColor(R.color.sezhi_5);
		// Colors the last two characters of the formatted string; for an 8-character result that
		// is the span from index 6 to 8.
		SpannableStringBuilder textbuilder = Utils.setTextColor(this, cText, cText.length() - 2, cText.length(), color);
		pTextView.setText(textbuilder);
	}

	/**
	 * 设置被关注文本
	 */
	private void setFollowerViewText(TextView pTextView, String pText) {
		if (TextUtils.isEmpty(pText)) {
			return;
		}
		if (pTextView == null) {
			return;
		}
		String cText = getResources().getString(R.string.followers, pText);
		int color = getResources().getColor(R.color.sezhi_5);
		// Same as setFollowingViewText, but colors the last three characters of the followers
		// string.
		SpannableStringBuilder textbuilder = Utils.setTextColor(this, cText, cText.length() - 3, cText.length(), color);
		pTextView.setText(textbuilder);
	}

	// 列表滚动事件Listener
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		// Records the first child's top offset when scrolling stops or a touch drag begins, giving
		// onScroll a fresh baseline for telling the direction.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			case SCROLL_STATE_IDLE:// 暂停状态
				View firstView = view.getChildAt(0);
				oldHeight = firstView.getTop();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:// 触摸后滑动状态
				View firstView1 = view.getChildAt(0);
				oldHeight = firstView1.getTop();
				break;
			default:
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// The last item is visible, so the next page of the current tab is requested, provided
			// the list is not empty, no request is pending and the last page was full. The info
			// tab never pages.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (mMinePicListAdapter.getCount() > 0 && !mIsLoading && mIsLoadMore) {
					if (mCurrentTagType == TAG_TYPE_USER_PICBLOG) {
						mListFooter.showLoading();
						mIsLoading = true;
						getPicBlogeData(mCurrentPage_mine + 1, mBeforeTimestamp_mine);
					} else if (mCurrentTagType == TAG_TYPE_LIKE_PICBLOG) {
						mListFooter.showLoading();
						mIsLoading = true;
						getUserLikeData(mCurrentPage_like + 1, mBeforeTimestamp_like);
					}
				}
			}

			// The title bar fade only runs while the header is the first or second visible
			// position, which keeps its geometry meaningful.
			if (firstVisibleItem <= 1) {
				View firstView = view.getChildAt(0);
				if (null != firstView) {

					float mTopLayoutHeight = mTopLayout.getHeight();
					float mMinePageTabHeight = mMinePageTab.getHeight();
					float mHeaderViewHeight = mHeaderView.getHeight();
					float scrollHeight = firstView.getTop();

					// Heights are zero before the first layout pass, so the fade logic waits until
					// the views have been measured.
					if (mTopLayoutHeight != 0 && mMinePageTabHeight != 0) {

						// Example: with a 96 px title bar, an 88 px tab row and a 600 px header,
						// changeHeight is 184 and circulationHeight is 384. nowHeight is how far
						// the header's bottom edge still reaches down the list.
						float changeHeight = mTopLayoutHeight + mMinePageTabHeight;// 标题栏和标签栏高度
						float circulationHeight = changeHeight + mHeaderViewHeight / 3;// 开始动画的高度
						float nowHeight = scrollHeight + mHeaderViewHeight;// 滑动高度

						// When scrolling up and the header bottom passes 384, the title bar
						// background fades in with white icons. Below 184 the header's tabs would
						// be hidden under the bar, so the pinned tab row is shown.
						if (oldHeight > scrollHeight) { // 向上滑动
							oldHeight = scrollHeight;
							if (nowHeight <= circulationHeight) {
								if (mTopLayoutBg.getVisibility() == View.GONE && mTabLayoutOver.getVisibility() == View.GONE) {
									mTitleName.setVisibility(View.VISIBLE);
									mBackBtn.setImageResource(R.drawable.titlebar_whiteback_selector);
									mShareBtn.setImageResource(R.drawable.titlebar_whiteshare_selector);
									mTopLayoutBg.setVisibility(View.VISIBLE);
									mTopLayoutBg.startAnimation(mTabViewAnimIn);
								}
								if (nowHeight < changeHeight && mTabLayoutOver.getVisibility() == View.GONE) {
									mTabLayoutOver.setVisibility(View.VISIBLE);
								}
							}
						} else { // 向下滑动
							oldHeight = scrollHeight;
							// Scrolling down reverses the fade: the bar hides once the header
							// bottom is back below the screen position 384, and the pinned tabs
							// hide once it is at or below 184.
							if (nowHeight > circulationHeight && mTopLayoutBg.getVisibility() == View.VISIBLE) {
								mTitleName.setVisibility(View.GONE);
								mBackBtn.setImageResource(R.drawable.titlebar_back_selector);
								mShareBtn.setImageResource(R.drawable.titlebar_share_selector);
								mTopLayoutBg.setVisibility(View.GONE);
								mTopLayoutBg.startAnimation(mTabViewAnimOut);
							}
							if (nowHeight >= changeHeight
									&& (mTabLayoutOver.getVisibility() == View.VISIBLE || mTitleName.getVisibility() == View.VISIBLE)) {
								mTabLayoutOver.setVisibility(View.GONE);
							}
						}
					}
				}
			}

			// At the top of the list the trackers are reset; there are no post rows above the
			// screen to report.
			if (firstVisibleItem == 0) {
				oldTopIndex = 0;
				oldBottomIndex = visibleItemCount - 3;
			} else if (mCurrentTagType == TAG_TYPE_USER_PICBLOG || mCurrentTagType == TAG_TYPE_LIKE_PICBLOG) {

				int count = mMinePicListAdapter.getCount();
				// Positions 1 and 2 are skipped for top-edge impressions; only a first visible
				// position that has grown since the last call counts as rows leaving at the top.
				if (firstVisibleItem != 1 && firstVisibleItem != 2) {
					if (oldTopIndex != firstVisibleItem) {
						if (oldTopIndex < firstVisibleItem) {
							// Each row holds two posts. Example: firstVisibleItem 5 gives row 2,
							// index 5, and the posts at adapter positions 4 and 5 are reported.
							// The second post is read only if it exists.
							int index = firstVisibleItem - 3 > 0 ? firstVisibleItem - 3 : 0;
							index = (index * 2) + 1; // 得到最左列第一个item的index
							PostEntity postEntity = (PostEntity) mMinePicListAdapter.getItem(index - 1);
							PostEntity postEntity2 = null;
							if (count > index) {
								postEntity2 = (PostEntity) mMinePicListAdapter.getItem(index);
							}
							long currentTimeMillis = System.currentTimeMillis();
							// Visible time is measured from the post's statTime, or from the last
							// tab switch if that came later.
							long mImpressionKeepTime = currentTimeMillis - postEntity.statTime;
							if (mStartTime > postEntity.statTime) {
								mImpressionKeepTime = currentTimeMillis - mStartTime;
							}
							// Only impressions that lasted more than 2 seconds and less than one
							// hour (3,600,000 ms) are logged, and both posts of the row share the
							// same duration.
							if (mImpressionKeepTime > 2000 && mImpressionKeepTime < 1000 * 60 * 60) {
								if (postEntity != null) {
									MonitorHelper.getInstance(MinePageActivity.this).addImpression(postEntity.rqt_id, PAGE_TAG,
											postEntity.post_id, mImpressionKeepTime, mReferer, getExtra());
								}
								if (postEntity2 != null) {
									MonitorHelper.getInstance(MinePageActivity.this).addImpression(postEntity2.rqt_id,
											PAGE_TAG, postEntity2.post_id, mImpressionKeepTime, mReferer, getExtra());
								}
							}
						}
					}
				}
				// Example: firstVisibleItem 4 with 6 visible items gives bottom row 7. If the
				// previous bottom row was 8 and 8 is below the adapter count, row 8 has scrolled
				// off the bottom and its posts at positions 16 and 17 are reported.
				int newBottomIndex = (firstVisibleItem - 2) + visibleItemCount - 1;
				if (oldBottomIndex > newBottomIndex && oldBottomIndex < count) {
					int index = oldBottomIndex * 2 + 1; // 得到最左列第一个itemindex
					PostEntity postEntity = (PostEntity) mMinePicListAdapter.getItem(index - 1);
					PostEntity postEntity2 = null;
					if (count > index) {
						postEntity2 = (PostEntity) mMinePicListAdapter.getItem(index);
					}
					long currentTimeMillis = System.currentTimeMillis();
					long mImpressionKeepTime = currentTimeMillis - postEntity.statTime;

					if (mStartTime > postEntity.statTime) {
						mImpressionKeepTime = currentTimeMillis - mStartTime;
					}
					if (mStartTime > postEntity.statTime) {
						mImpressionKeepTime = currentTimeMillis - mStartTime;
					}
					if (mImpressionKeepTime > 2000 && mImpressionKeepTime < 1000 * 60 * 60) {
						if (postEntity != null) {
							MonitorHelper.getInstance(MinePageActivity.this).addImpression(postEntity.rqt_id, PAGE_TAG,
									postEntity.post_id, mImpressionKeepTime, mReferer, getExtra());
						}
						if (postEntity2 != null) {
							MonitorHelper.getInstance(MinePageActivity.this).addImpression(postEntity2.rqt_id, PAGE_TAG,
									postEntity2.post_id, mImpressionKeepTime, mReferer, getExtra());
						}
					}
				}
				// Stores this call's positions so the next call can compare against them.
				oldBottomIndex = newBottomIndex;
				oldTopIndex = firstVisibleItem;
			}

		}
	};

	/**
	 * Stores the site data and lets handleMsg fill in the header and the follow button state.
	 */
	private Response.Listener<SitesEntity> userListent = new Response.Listener<SitesEntity>() {
		@Override
		public void onResponse(SitesEntity pSitesEntity) {
			if (pSitesEntity != null) {
				mSitesEntity = pSitesEntity;
				mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_SITE);
			}
		}
	};

	/**
	 * On SUCCESS, appends the page, advances the page counter, stores the next cursor and posts an
	 * update. The footer is hidden and mIsLoading cleared whatever the result.
	 */
	private Response.Listener<PicBlogListEntity> picBlogListent = new Response.Listener<PicBlogListEntity>() {
		@Override
		public void onResponse(PicBlogListEntity presponse) {
			if (presponse != null) {
				if (presponse != null) {
					if ("SUCCESS".equalsIgnoreCase(presponse.result)) {
						loadingFinished();
						if (presponse.posts != null) {
							int size = presponse.posts.size();
							if (size > 0) {
								mCurrentPage_mine++;
								mPicBlogPosts.addAll(presponse.posts);
								// The page size sent is 20, so a shorter page means there is
								// nothing more: 20 posts keeps paging on, 13 turns it off.
								if (size < 20) {
									mIsLoadMore = false;
								}
							} else {
								mIsLoadMore = false;
							}
							mBeforeTimestamp_mine = presponse.before_timestamp;
							mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_PICBLOG);
						}
					}
					mListFooter.hide();
					mIsLoading = false;
				}
			}
		}
	};

	/**
	 * Same paging rules as picBlogListent, but for liked posts and their own counter and cursor;
	 * it does not call loadingFinished.
	 */
	private Response.Listener<PicBlogListEntity> userLikeListent = new Response.Listener<PicBlogListEntity>() {
		@Override
		public void onResponse(PicBlogListEntity presponse) {
			if (presponse != null) {
				if ("SUCCESS".equalsIgnoreCase(presponse.result) && presponse.posts != null) {
					int size = presponse.posts.size();
					if (size > 0) {
						mCurrentPage_like++;
						mUserLikePosts.addAll(presponse.posts);
						if (size < 20) {
							mIsLoadMore = false;
						}
					} else {
						mIsLoadMore = false;
					}
					mBeforeTimestamp_like = presponse.before_timestamp;
					mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_LIKE);
				}
				mIsLoading = false;
				mListFooter.hide();
			}
		}
	};

	/**
	 * Stores the profile and gives it to the adapter without posting a message; the profile row is
	 * rebuilt from this field when the info tab is clicked.
	 */
	private Response.Listener<ProfileEntity> userInfoListent = new Response.Listener<ProfileEntity>() {
		@Override
		public void onResponse(ProfileEntity pProfileEntity) {
			if (pProfileEntity != null) {
				mProfileEntity = pProfileEntity;
				mMinePicListAdapter.setProfileEntity(mProfileEntity);
			}
		}
	};

	/**
	 * get用户的所有站点类型(Json解析)
	 */
	private void getUserSitesData() {
		// The user id is substituted into the URL; no query parameters are sent. Errors go to this
		// activity's onErrorResponse.
		Map<String, String> params = new HashMap<String, String>();
		String url = String.format(Urls.TC_USER_GET_SITES, mSiteId);
		PersonPageResquest query = new PersonPageResquest(url, params, userListent, MinePageActivity.this);
		query.submit();
	}

	/**
	 * get用户的收藏夹_like(Json解析)
	 */
	private void getUserLikeData(int page, String timestamp) {
		Map<String, String> params_like = new HashMap<String, String>();
		// Page requests send the cursor, the 1-based page number and a fixed count of 20, which
		// the listeners compare against.
		params_like.put("before_timestamp", timestamp);
		params_like.put("page", String.valueOf(page));
		params_like.put("count", String.valueOf(20));
		String url_like = String.format(Urls.TC_USER_GET_FAVORITES, mSiteId);
		PicBlogPageResquest query_like = new PicBlogPageResquest(url_like, params_like, userLikeListent, MinePageActivity.this);
		query_like.submit();
	}

	/**
	 * get用户的用图_mine(Json解析)
	 */
	private void getPicBlogeData(int page, String timestamp) {
		Map<String, String> params_mine = new HashMap<String, String>();
		params_mine.put("before_timestamp", timestamp);
		params_mine.put("page", String.valueOf(page));
		params_mine.put("count", String.valueOf(20));
		String url_mine = String.format(Urls.TC_USER_GET_PICBLOG, mSiteId);
		PicBlogPageResquest query_mine = new PicBlogPageResquest(url_mine, params_mine, picBlogListent, MinePageActivity.this);
		query_mine.submit();
	}

	/**
	 * get用户信息(Json解析)
	 */
	private void getUserInfoData() {
		// Fetches profile details for the info tab; the result is handled by userInfoListent.
		Map<String, String> params = new HashMap<String, String>();
		String url = String.format(Urls.TC_USER_GET_USERS_INFO, mSiteId);
		ProfileResquest query = new ProfileResquest(url, params, userInfoListent, MinePageActivity.this);
		query.submit();
	}

	/**
	 * 更新关注信息
	 */
	private void updateFollowing(int method, String siteId) {
		// Sends the page position and the referer in monitor form with each follow or unfollow
		// request.
		Map<String, String> params = new HashMap<String, String>();
		params.put("position", MonitorHelper.getPosition(PAGE_TAG));
		params.put("referer", MonitorHelper.getPosition(mReferer));
		String url = String.format(Urls.TC_USER_UPDATE_FOLLOWING, siteId);
		// On a network error the optimistic toggle from the click is undone and the label
		// restored. The error is then forwarded to the activity's handler, which also shows the
		// footer error state.
		FollowingResquest request = new FollowingResquest(method, url, params, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mFollowBtn.setChecked(!mFollowBtn.isChecked());
				if (mFollowBtn.isChecked()) {
					mFollowBtn.setText("已关注");
					mFollowBtn.setTextColor(getResources().getColor(R.color.sezhi_4));
				} else {
					mFollowBtn.setText("关注");
					mFollowBtn.setTextColor(getResources().getColor(R.color.huangse_1));
				}
				MinePageActivity.this.onErrorResponse(error);
			}
		});
		request.submit();
	}

	private Response.Listener<BaseEntity> listener = new Response.Listener<BaseEntity>() {
		@Override
		public void onResponse(BaseEntity response) {
			if (response != null) {
				// On SUCCESS a local broadcast is sent so receivers registered for the reload
				// action can refresh.
				if ("SUCCESS".equals(response.result)) {
					sendBroadcastUpdateMine();
				} else {
					// Any other result undoes the optimistic toggle in the same way as the network
					// error path.
					mFollowBtn.setChecked(!mFollowBtn.isChecked());
					if (mFollowBtn.isChecked()) {
						mFollowBtn.setText("已关注");
						mFollowBtn.setTextColor(getResources().getColor(R.color.sezhi_4));
					} else {
						mFollowBtn.setText("关注");
						mFollowBtn.setTextColor(getResources().getColor(R.color.huangse_1));
					}
					// 需要重新登录
					if (response.code == 1) {
						// Code 1 clears all stored accounts and sends the user to the login
						// screen.
						AppUtil.clearAllAccount();
						IntentUtils.startLoginStartActivity(MinePageActivity.this, PAGE_TAG, PAGE_TAG, null);
						overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
					}
				}
			}
		}

	};

	/**
	 * Attached to every impression logged from this page, tagging it with the viewed user's id.
	 */
	private ExtraBean getExtra() {
		UserIdExtraBean beanExtra = new UserIdExtraBean();
		beanExtra.setType("user_id");
		beanExtra.user_id = mSiteId;
		return beanExtra;
	}

	/**
	 * Default error listener for the data requests: shows the footer error state and allows a new
	 * page request on the next scroll to the end.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		mListFooter.showError();
		mIsLoading = false;
	}

	/**
	 * 发送广播
	 */
	private void sendBroadcastUpdateMine() {
		// Sent through LocalBroadcastManager, so it reaches only receivers inside this app's
		// process.
		Intent intent = new Intent("android.intent.action.RELOAD_MINE_BLOG");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued updates so handleMsg does not touch the views after the activity is
		// destroyed.
		if (mHandler != null) {
			mHandler.removeMessages(MSG_WHAT_UPDATE_SITE);
			mHandler.removeMessages(MSG_WHAT_UPDATE_PICBLOG);
			mHandler.removeMessages(MSG_WHAT_UPDATE_LIKE);
			mHandler.removeMessages(MSG_WHAT_UPDATE_PROFILE);
		}
	}

	/**
	 * 重写返回按钮逻辑
	 */
	@Override
	public void onBackPressed() {
		// Back first closes an open share popup and only leaves the page when none is showing.
		if (mPopContainerView != null && mPopContainerView.isShowing()) {
			mPopContainerView.dismissWindowContainer();
		} else {
			super.onBackPressed();
		}
	}

}
