/*
 * Shows a paged feed of news items under a header with message and follower counters, and fetches
 * each page with a NewsListResquest to which this fragment is both response and error listener.
 * The first load and pull-to-refresh request page 1 with mRefreshType 0. Reaching the last row
 * requests the next page with mRefreshType 1 and the stored before_timestamp cursor. onResponse
 * and onErrorResponse read mRefreshType to decide whether to replace or append rows, and they send
 * MSG_WHAT codes to mHandler for layout and counter changes. mIsLoading blocks overlapping
 * load-mores, and mPendingRefresh holds a pull until a running load-more ends.
 */
package com.ss.android.evvidex.dynamic.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.common.utility.collection.WeakHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.network.RequestError;
import com.ss.android.network.Response;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AccountRedDotInfo;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.OnMainFragmentCallBack;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.News;
import com.ss.android.evvidex.common.model.entity.NewsListResult;
import com.ss.android.evvidex.common.net.NewsListResquest;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.evvidex.dynamic.model.NewsAdapter;
import com.ss.android.evvidex.mine.controller.FollowListActivity;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance takes the pulls, clicks, adapter callbacks, responses and errors, so all request
 * state sits in the fields below.
 */
@PageName("page_msg_dynamic")
public class NewsFragment extends BaseFragment implements Refreshable, WeakHandler.IHandler, View.OnClickListener, NewsAdapter.Callback, PullToRefreshBase.OnRefreshListener, Response.Listener<NewsListResult>, Response.ErrorListener {
	private NewsAdapter mDevelopmentAdapter;
	private View mHeaderView;
	private View mFooterView;
	private PullToRefreshListView mPullRefreshList;
	private ListView mListView;
	private TextView mMessageCount;
	private TextView mFollowerCount;
	private int mHeaderViewHeight;
	/**
	 * This is the last page merged into the list. A refresh with data sets it to 1 and each
	 * non-empty load-more adds 1, so the next load-more asks for mCurrentPage + 1.
	 */
	private int mCurrentPage = 1;
	/**
	 * It is set just before each request and read when the reply arrives, so it describes only the
	 * most recent request.
	 */
	private int mRefreshType = 0;//0 refresh，1:loadmore
	/**
	 * Copied from response.more on each successful reply; while it is false, reaching the last row
	 * fetches nothing.
	 */
	private Boolean mLoadMore = false;
	/**
	 * Only load-more sets this, and either callback clears it when a load-more ends.
	 */
	private Boolean mIsLoading = false;
	// Set when a pull arrives during a load-more; the pull then runs when the load-more ends.
	private boolean mPendingRefresh = false;
	private ListFooter mListFooter;
	private View mLoadStatelView;
	/**
	 * Cursor from the last successful reply; getnewsList sends it only with load-more requests.
	 */
	private String mBeforeTimestamp;
	/**
	 * The adapter receives this list at first; later code reads rows back through
	 * mDevelopmentAdapter.getList().
	 */
	private List<News> mFavoriteList;
	// 列表有数据
	private final int MSG_WHAT_LIST_HAS_DATA = 1000;
	// 列表无数据
	private final int MSG_WHAT_LIST_NO_DATA = 1001;
	// 列表无网络
	private final int MSG_WHAT_LIST_NO_CONNECT = 1002;
	private final int MSG_WHAT_UPDATE_MESSAGE_COUNT = 1003;
	/**
	 * Carries the MSG_WHAT codes above to handleMsg.
	 */
	protected WeakHandler mHandler = new WeakHandler(this);
	private OnMainFragmentCallBack mOnMainFragmentCallBack;

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case MSG_WHAT_LIST_HAS_DATA:
			mPullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			break;
		case MSG_WHAT_LIST_NO_DATA:
			// With no rows, the state view takes the header's measured height and is pushed below
			// the header by mHeaderViewHeight, and pulling is turned off.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getViewHeight(mHeaderView));
			params.setMargins(0, mHeaderViewHeight, 0, 0);
			mLoadStatelView.setLayoutParams(params);
			mPullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		case MSG_WHAT_LIST_NO_CONNECT:
			RelativeLayout.LayoutParams noConnectParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getViewHeight(mHeaderView));
			// With no connection the state view gets the same height but no top margin, so it
			// starts at the top of its parent.
			noConnectParam.setMargins(0, 0, 0, 0);
			mLoadStatelView.setLayoutParams(noConnectParam);
			break;
		case MSG_WHAT_UPDATE_MESSAGE_COUNT:
			// Each counter is capped for display: 0 or less hides the badge, 42 shows "42", and
			// 150 shows "99+". INVISIBLE keeps the badge's space in the layout.
			AccountRedDotInfo accountRedDotInfo = AccountManager.instance().getRedDotInfo();
			// 更新消息数量显示值
			int mNewNotifications = accountRedDotInfo.notifyTotal;
			if (mNewNotifications <= 0) {
				mMessageCount.setVisibility(View.INVISIBLE);
			} else if (mNewNotifications > 99) {
				mMessageCount.setVisibility(View.VISIBLE);
				mMessageCount.setText("99+");
			} else {
				mMessageCount.setVisibility(View.VISIBLE);
				mMessageCount.setText(String.valueOf(mNewNotifications));
			}

			// 更新关注数量显示值
			int mNewFollowers = accountRedDotInfo.followersTotal;
			if (mNewFollowers <= 0) {
				mFollowerCount.setVisibility(View.INVISIBLE);
			} else if (mNewFollowers > 99) {
				mFollowerCount.setVisibility(View.VISIBLE);
				mFollowerCount.setText("99+");
			} else {
				mFollowerCount.setVisibility(View.VISIBLE);
				mFollowerCount.setText(String.valueOf(mNewFollowers));
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.listview_review;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		// Counters are cleared only on RESULT_OK. 106 is the request code onClick uses for the
		// follower list and 105 the one it uses for the notify list, and each clears its stored
		// total and hides its badge.
		if (resultCode == Activity.RESULT_OK) {
			AccountRedDotInfo accountRedDotInfo = AccountManager.instance().getRedDotInfo();
			if (106 == requestCode) {
				mFollowerCount.setVisibility(View.INVISIBLE);
				accountRedDotInfo.followersTotal = 0;
				AccountManager.instance().modifyRedDotInfo(accountRedDotInfo);
			} else if (105 == requestCode) {
				accountRedDotInfo.notifyTotal = 0;
				AccountManager.instance().modifyRedDotInfo(accountRedDotInfo);
				mMessageCount.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView(inflater, view);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnMainFragmentCallBack, because onRefresh calls it
			// on every pull; otherwise attaching fails with a ClassCastException.
			mOnMainFragmentCallBack = (OnMainFragmentCallBack) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement OnFragementRefreshListener");
		}
	}

	private void initView(LayoutInflater inflater, View view) {
		mPullRefreshList = (PullToRefreshListView) view.findViewById(R.id.list);
		mPullRefreshList.setOnRefreshListener(this);
		// Inflated against the list for its layout params but not attached; onViewCreated adds it
		// as a list header.
		mHeaderView = inflater.inflate(R.layout.review_layout_header, mPullRefreshList, false);
		mHeaderView.findViewById(R.id.message_layout).setOnClickListener(this);
		mMessageCount = (TextView) mHeaderView.findViewById(R.id.message_count);
		mHeaderView.findViewById(R.id.follower_layout).setOnClickListener(this);
		mFollowerCount = (TextView) mHeaderView.findViewById(R.id.follower_count);
		mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);

		// The footer's own loadMore only shows the spinner; the fetch itself starts in the
		// last-item listener set in onViewCreated.
		mListFooter = new ListFooter(mFooterView){
			@Override
			protected void loadMore() {
				mListFooter.showLoading();
			}
		};
		mListFooter.hide();
		// The header is measured before layout, and 5 pixels of slack are added to the margin that
		// places the state view below it.
		mHeaderViewHeight = getViewHeight(mHeaderView) + 5;//加个5的偏差值
		mLoadStatelView = view.findViewById(R.id.loading_view);
		// The state view is moved below the header only when a connection exists; offline it keeps
		// the margins from the layout file.
		if (Utils.isConnected(getActivity())) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLoadStatelView.getLayoutParams();
			params.setMargins(0, mHeaderViewHeight, 0, 0);
			mLoadStatelView.setLayoutParams(params);
		}
		setLoadView(mLoadStatelView);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = mPullRefreshList.getRefreshableView();
		mListView.setFooterDividersEnabled(false);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		mHeaderView.setLayoutParams(layoutParams);
		// Header and footer are added before setAdapter is called.
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(mFooterView);
		mDevelopmentAdapter = new NewsAdapter(getActivity(), this);
		mFavoriteList = new ArrayList<>();
		mDevelopmentAdapter.setList(mFavoriteList);
		mListView.setAdapter(mDevelopmentAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 1 is ignored. Other positions are resolved through the list's own
				// adapter, which counts header and footer views, so only a News item opens the
				// detail screen.
				if (position == 1) {
					return;
				}
				Object object = parent.getAdapter().getItem(position);
				if (object instanceof News) {
					News newEntity = (News) object;
					IntentUtils.startBlogDetailActivity(getActivity(), newEntity.post.getPost_id(), newEntity.post, getPageName());
				}
			}
		});

		mPullRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Only load-more sets mIsLoading, so this check stops a second load-more while one
				// is running.
				if (mIsLoading) {
					return;
				}
				if (mLoadMore) {
					mListFooter.showLoading();
					mRefreshType = 1;
					mIsLoading = true;
					getnewsList(mCurrentPage + 1, false);
				}
			}

		});

		firstLoad();

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.avatar:
			// The avatar's tag holds the user id; with a null or empty tag nothing opens.
			String stateId = (String) view.getTag();
			if (!TextUtils.isEmpty(stateId)) {
				IntentUtils.startUserPageActivity(getActivity(), stateId, getPageName());
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
			}
			break;
		case R.id.message_layout:
			IntentUtils.startNotifyListActivity(this, getPageName(), 105);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
			break;
		case R.id.follower_layout:
			Intent followerIntent = new Intent(getActivity(), FollowListActivity.class);
			Bundle followerBundle = new Bundle();
			followerBundle.putString("referer", getPageName());
			followerBundle.putInt("type", 1);
			String siteid = AccountManager.instance().getUserId();
			// Without a stored user id the follower list is not started.
			if (!TextUtils.isEmpty(siteid)) {
				followerBundle.putString("id", siteid);
				followerIntent.putExtras(followerBundle);
				startActivityForResult(followerIntent, 106);
			}
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
			break;
		default:
			break;
		}
	}

	@Override
	protected void firstLoad() {
		// The request is sent first and the loading view shown second; both callbacks call
		// loadingFinished.
		refresh();
		showLoading();
	}

	@Override
	public void refresh() {
		mRefreshType = 0;
		getnewsList(1, true);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A pull during a load-more is held back. Both requests share mRefreshType, so running the
		// pull now would make the load-more's reply replace the list.
		if (mIsLoading) {
			mPendingRefresh = true;
			return;
		}
		// The host is told only on user pulls; refresh() and firstLoad() skip this call.
		mOnMainFragmentCallBack.onPageBack(3, 0);
		mRefreshType = 0;
		getnewsList(1, true);
	}

	/**
	 * For example, a load-more after page 1 sends page=2, count=10 and the stored
	 * before_timestamp, while a refresh sends only page=1 and count=10.
	 */
	private void getnewsList(int page, boolean refresh) {
		Map<String, String> params = new HashMap<>();
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(10));
		if (!refresh){
			params.put("before_timestamp", mBeforeTimestamp);
		}
		String url = Urls.TC_USER_GET_USERS_NEWS;
		new NewsListResquest(url, params, this, this).submit();
	}

	@Override
	public void onResponse(NewsListResult response) {
		// The loading view is dismissed before the reply is examined, whatever its result.
		loadingFinished();
		if (response != null) {
			if ("SUCCESS".equalsIgnoreCase(response.result)) {
				// The cursor and the more flag change only on a SUCCESS result.
				mBeforeTimestamp = response.before_timestamp;
				mLoadMore = response.more;
				int newFollowers = response.getNewFollowers();
				int newNotifications = response.getNewNotifications();

				AccountRedDotInfo accountRedDotInfo = AccountManager.instance().getRedDotInfo();
				// A stored counter is overwritten only by a positive count, so a reply with 0
				// keeps the earlier value. The badges are redrawn only when at least one count
				// rose.
				if (newFollowers > 0) {
					accountRedDotInfo.followersTotal = newFollowers;
					AccountManager.instance().modifyRedDotInfo(accountRedDotInfo);

				}
				if (newNotifications > 0) {
					accountRedDotInfo.notifyTotal = newNotifications;
					AccountManager.instance().modifyRedDotInfo(accountRedDotInfo);
				}

				if (newFollowers > 0 || newNotifications > 0) {
					mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_MESSAGE_COUNT);
				}

				if (response.favorite_list != null) {
					int size = response.favorite_list.size();
					if (size > 0) {
						List<News> list = mDevelopmentAdapter.getList();
						// A refresh drops the old rows and shows the reply's list. A load-more
						// appends: 10 rows on page 1 plus 10 more give 20 rows, and mCurrentPage
						// becomes 2.
						if (mRefreshType == 0) {// 下拉刷新
							mHandler.sendEmptyMessage(MSG_WHAT_LIST_HAS_DATA);
							mCurrentPage = 1;
							list.clear();
							list = response.favorite_list;
						} else {
							mCurrentPage++;
							list.addAll(response.favorite_list);
						}
						mDevelopmentAdapter.setList(list);
					} else {
						if (mRefreshType == 1) {

						}

					}
					// The empty state shows only when the list is still empty after the merge.
					if (mDevelopmentAdapter.getList().size() <= 0) {
						mHandler.sendEmptyMessage(MSG_WHAT_LIST_NO_DATA);
						showNoReview();
					}
					mPullRefreshList.onRefreshComplete();

				} else {
					mPullRefreshList.onRefreshComplete();
					if (mDevelopmentAdapter.getList().size() <= 0) {
						mHandler.sendEmptyMessage(MSG_WHAT_LIST_NO_DATA);
						showNoReview();
					}
				}
			} else {
				// Code 1 clears every account and opens login; any other failure code is shown in
				// a dialog.
				if (response.code == 1) {// 需要跳转登录
					AppUtil.clearAllAccount();
					IntentUtils.startLoginStartActivity(getActivity(), getPageName(), "tabbar_review", null);
					getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
				} else {
					showMessageDialog(response.code, response.message);
				}
				mPullRefreshList.onRefreshComplete();
				if (mDevelopmentAdapter.getList().size() <= 0) {
					mHandler.sendEmptyMessage(MSG_WHAT_LIST_NO_DATA);
					showError();
				}
			}
			// Load-more cleanup runs after every branch. A held pull then starts, and onRefresh
			// resets mRefreshType to 0 for its reply.
			if (mRefreshType == 1) {
				mIsLoading = false;
				mListFooter.hide();
				if (mPendingRefresh) {
					mPendingRefresh = false;
					onRefresh(mPullRefreshList);
				}
			}
		}
	}

	@Override
	public void onErrorResponse(RequestError error) {
		loadingFinished();
		// A failed refresh only ends the pull animation. A failed load-more also hides the footer,
		// unblocks further load-mores and runs any held pull.
		if (mRefreshType == 0) {
			if (mPullRefreshList != null) {
				mPullRefreshList.onRefreshComplete();
			}
		} else {
			mListFooter.hide();
			mIsLoading = false;
			if (mPendingRefresh) {
				mPendingRefresh = false;
				onRefresh(mPullRefreshList);
			}
		}
		if (mDevelopmentAdapter != null) {
			List<News> list = mDevelopmentAdapter.getList();
			// The error view appears only when no rows are shown, so a failure after earlier data
			// keeps those rows visible.
			if (list != null && list.size() <= 0) {
				showError();
			}
		}
	}

	/**
	 * Measures the view outside of layout and returns its height, so the header can be sized
	 * before it is attached.
	 */
	public int getViewHeight(View view) {
		view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return view.getMeasuredHeight();
	}

}
