/*
 * Shows a pull-to-refresh list of recommended posts for one tag, which is identified by id or,
 * when no id is given, by name, both read from the fragment arguments. The first load or a
 * pull-down calls refresh, which requests the "last" page and replaces the list; reaching the last
 * row requests the "next" page and appends it. Both requests go to the same onResponse and
 * onErrorResponse, which tell them apart by mRefreshType, so that field must still hold the
 * pending request's value when its answer arrives. Tapping a card opens a detail list for result
 * with the whole list state, and the state it returns replaces the shown list. Cards in rows that
 * scroll off screen are logged as impressions with their view time.
 */
package com.ss.android.evvidex.detail.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.network.RequestError;
import com.ss.android.network.Response;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.ImpressionLogHelper;
import com.ss.android.evvidex.common.applog.analytics.MobclickHelper;
import com.ss.android.evvidex.common.applog.monitor.bean.ExtraBean;
import com.ss.android.evvidex.common.applog.monitor.bean.TagIdExtraBean;
import com.ss.android.evvidex.common.applog.monitor.bean.TagNameExtraBean;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.http.request.RequestMethodAll;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.PrmPostCardList;
import com.ss.android.evvidex.common.model.entity.TagBlogListResult;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.evvidex.feed.model.BlogListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TagRecommendFragment extends BaseFragment implements
		BlogListAdapter.Callback, Refreshable,
		Response.Listener<TagBlogListResult>, Response.ErrorListener,
		PullToRefreshBase.OnRefreshListener {

	/**
	 * Page size sent with every request, for both the first load and paging.
	 */
	private final int PAGE_COUNT = 20;
	private final String KEY_TAG_ID = "eventId";
	private final String KEY_TAG_NAME = "eventName";
	private final String KEY_TAG_POSTIDS = "postids";

	private String mTagId;
	private String mTagName;
	private String mPostIds;

	private View mRootView;
	private PullToRefreshListView mPullRefreshList;
	private ListView mListView;

	private BlogListAdapter mTagListNewAdapter;
	/**
	 * Rows shown by the adapter, each a list of cards; onResponse and onActivityResult replace
	 * this reference and pass the new list to the adapter through setList.
	 */
	private List<List<PostCard>> mItemList = new ArrayList<List<PostCard>>();
	/**
	 * Flat list of the same posts, used in onClick to turn a tapped card into an index for the
	 * detail screen.
	 */
	private List<PostCard> mPostList = new ArrayList<PostCard>();
	private PrmPostCardList mPrmPostCardList = new PrmPostCardList();
	private int mSelectionPosition = 0;
	/**
	 * True only when no id but a name is given, so the request looks the tag up by name.
	 */
	private boolean getFromName = false;
	/**
	 * 0 for a refresh and 1 for a page append; the response handlers read it to decide what to do.
	 */
	private int mRefreshType = 0;
	/**
	 * Set only when a page append starts, and cleared when its answer or error arrives.
	 */
	private boolean mIsLoading = false;
	/**
	 * While true, reaching the last row may load another page; an empty append sets it false and a
	 * refresh sets it back to true.
	 */
	private boolean mLoadMoreEnd = true;

	private View mFooterView;
	private ListFooter mListFooter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getArguments();
		if (b != null) {
			mTagId = b.getString(KEY_TAG_ID);
			mTagName = b.getString(KEY_TAG_NAME);

			mTagName = b.getString(KEY_TAG_NAME);
			mPostIds = b.getString(KEY_TAG_POSTIDS);
		}
		if (TextUtils.isEmpty(mTagId) && !TextUtils.isEmpty(mTagName)) {
			getFromName = true;
		}

		mPrmPostCardList.id = mTagId;
		mPrmPostCardList.name = mTagName;
		mPrmPostCardList.post_ids = mPostIds;
		// These parameters travel with the list state to the detail screen in onClick.
		mPrmPostCardList.page_type = "recomtag";

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept when the view is recreated, so the inflated layout is reused.
		if (mRootView == null) {
			mRootView = super.onCreateView(inflater, container,
					savedInstanceState);
		}
		mPullRefreshList = (PullToRefreshListView) mRootView
				.findViewById(R.id.list);
		mPullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshList.setOnRefreshListener(this);
		mListView = mPullRefreshList.getRefreshableView();

		// The footer is inflated and added to the list once; later calls reuse it and only wrap it
		// in a new ListFooter.
		boolean footerAdded = mFooterView != null;
		if (!footerAdded) {
			mFooterView = inflater.inflate(R.layout.list_footer, null);
		}
		mListFooter = new ListFooter(mFooterView) {
			@Override
			protected void loadMore() {
				mListFooter.showLoading();
			}
		};
		if (!footerAdded) {
			mListView.addFooterView(mFooterView);
		}
		mListFooter.hide();
		
		View mLoadStatelView = mRootView.findViewById(R.id.loading_view);
		setLoadView(mLoadStatelView);

		return mRootView;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.listview_tag_new;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter wraps mItemList and takes this fragment as its callback.
		mTagListNewAdapter = new BlogListAdapter(getActivity(), mItemList, this);
		mListView.setAdapter(mTagListNewAdapter);
		mPullRefreshList.setOnScrollListener(mOnScrollListener);
		mPullRefreshList.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
		firstLoad();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getActivity();
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 109 is the request code used in onClick; the detail screen returns the list state
			// under "postlist", which replaces the rows, the flat list and the scroll position.
			case 109: {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					mPrmPostCardList = (PrmPostCardList) bundle
							.getSerializable("postlist");
					mItemList = mPrmPostCardList.itemList;
					mPostList = mPrmPostCardList.postList;
					mTagListNewAdapter.setList(mItemList);
					mTagListNewAdapter.notifyDataSetChanged();
					mListView.setSelectionFromTop(
							mPrmPostCardList.selectionPosition, 0);
				}
			}
				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setStartTime(long startTime) {
		this.mStartTime = startTime;
	}

	@Override
	protected void firstLoad() {
		refresh();
		// The request is queued first; each response handler calls loadingFinished.
		showLoading();
	}

	@Override
	public void refresh() {
		// Type 0 replaces the list from the "last" end; type 1 appends the "next" page.
		// While an append is in flight it finishes first; the refresh is not started.
		if (mIsLoading) {
			if (mPullRefreshList != null) {
				mPullRefreshList.onRefreshComplete();
			}
			return;
		}
		mRefreshType = 0;
		getRecommentTags("last");
	}

	private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener =
					new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// A page is requested only when no append is pending, paging has not ended and no
			// pull-refresh is running; mIsLoading is set before the request, so repeated callbacks
			// during scrolling are ignored.
			if (!mIsLoading && mLoadMoreEnd
					&& !mPullRefreshList.isRefreshing()) {
				mListFooter.showLoading();
				mRefreshType = 1;
				mIsLoading = true;
				getRecommentTags("next");
			}
		}
	};

	/**
	 * Positions last seen at the top and bottom of the screen, compared on each scroll to find
	 * rows that have just left view.
	 */
	private int oldTopIndex = 1;
	private int oldBottomIndex = 1;
	// Logs impressions for rows that scroll out of view at the top or bottom.
	private AbsListView.OnScrollListener mOnScrollListener =
			new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) { }

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if (totalItemCount > 0) {
						// At the very top nothing is logged and only the bottom index is recorded.
						if (firstVisibleItem == 0) {
							oldTopIndex = 0;
							oldBottomIndex = visibleItemCount - 2;
						} else {
							int topItemIndex = 0;
							int botItemIndex = 0;
							List<PostCard> contents = null;
							int size = 0;
							int newTopIndex = firstVisibleItem;
							// For example, firstVisibleItem 5 with 4 visible rows gives a top of 5
							// and a bottom of 7.
							int newBottomIndex = firstVisibleItem - 1 + visibleItemCount - 1;
							long currentTime = 0;
							if (firstVisibleItem == 1) {
							} else if (oldTopIndex < newTopIndex) {
								// When the top moves down, the row two above the first visible
								// position is logged, clamped at 0: a top moving from 4 to 5 logs
								// adapter row 3.
								topItemIndex = (firstVisibleItem - 2 > 0) ? (firstVisibleItem - 2) : 0;
								contents = (List<PostCard>) mTagListNewAdapter.getItem(topItemIndex);
								size = contents.size();
								PostCard post_1, post_2, post_3;
								// Only the first three cards of a row are logged; an empty row
								// returns early and leaves both stored indices unchanged.
								if (size == 1) {
									post_1 = contents.get(0);
									currentTime = System.currentTimeMillis();
									sendPostImpressionLog(post_1, currentTime);
								} else if (size == 2) {
									post_1 = contents.get(0);
									post_2 = contents.get(1);
									currentTime = System.currentTimeMillis();
									sendPostImpressionLog(post_1, currentTime);
									sendPostImpressionLog(post_2, currentTime);
								} else if (size >= 3) {
									post_1 = contents.get(0);
									post_2 = contents.get(1);
									post_3 = contents.get(2);
									currentTime = System.currentTimeMillis();
									sendPostImpressionLog(post_1, currentTime);
									sendPostImpressionLog(post_2, currentTime);
									sendPostImpressionLog(post_3, currentTime);
								} else {
									return;
								}
							}
							// When the bottom moves up, the row at the old bottom index is logged
							// if the adapter still has it: an old bottom of 8 with a new bottom of
							// 7 logs row 8.
							if (oldBottomIndex > newBottomIndex && oldBottomIndex < mTagListNewAdapter.getCount()) {
								botItemIndex = (oldBottomIndex > 0) ? oldBottomIndex : 0;
								contents = (List<PostCard>) mTagListNewAdapter.getItem(botItemIndex);
								size = contents.size();
								PostCard post_1, post_2, post_3;
								if (size == 1) {
									post_1 = contents.get(0);
									currentTime = System.currentTimeMillis();
									sendPostImpressionLog(post_1, currentTime);
								} else if (size == 2) {
									post_1 = contents.get(0);
									post_2 = contents.get(1);
									currentTime = System.currentTimeMillis();
									sendPostImpressionLog(post_1, currentTime);
									sendPostImpressionLog(post_2, currentTime);
								} else if (size >= 3) {
									post_1 = contents.get(0);
									post_2 = contents.get(1);
									post_3 = contents.get(2);
									currentTime = System.currentTimeMillis();
									sendPostImpressionLog(post_1, currentTime);
									sendPostImpressionLog(post_2, currentTime);
									sendPostImpressionLog(post_3, currentTime);
								} else {
									return;
								}
							}
							oldBottomIndex = newBottomIndex;
							oldTopIndex = newTopIndex;
						}
					}
				}

		private void sendPostImpressionLog(Post post, long currentTime) {
			if (post != null) {
				// The view time counts from the post's statTime, or from mStartTime when that is
				// later: statTime 10000, start 12000 and now 15000 give 3000 ms.
				long endTime = currentTime - post.statTime;
				if (mStartTime > post.statTime) {
					endTime = currentTime - mStartTime;
				}
				// Only times over 2 seconds and under one hour are recorded.
				if (endTime > 2000L
						&& endTime < 3600000L) {
					ImpressionLogHelper.instance().add(
						post.getRqt_id(), getPageName(), post.getPost_id(),
						endTime, mReferer, getExtra()
					);
				}
			}
		};
	};


	private void getRecommentTags(String direction) {
		// This fragment is both the success and the error listener, so mRefreshType must be set
		// before this call.
		RequestMethodAll.getInstance().getTagRecommendListDataResquest(getFromName, mTagName,
				mTagId, mPostIds, direction, PAGE_COUNT, this, this);
		if (mRefreshType == 1) {
			sendEventRecord(MobclickHelper.EVENT_TAGPAGE_015);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content_1:
		case R.id.content_2:
		case R.id.content_3: {
			// Each card view carries its row index and its position inside that row as view tags.
			int itemIndex = (Integer) v.getTag(R.id.tag_item_index);
			int innerIndex = (Integer) v.getTag(R.id.tag_index);
			if (mItemList.size() > 0) {
				List<PostCard> infoList = mItemList.get(itemIndex);
				if (infoList != null && innerIndex < infoList.size()) {
					PostCard post = infoList.get(innerIndex);
					if (post != null) {
						int size = mPostList.size();
						// The matching post's position in the flat list becomes the selection;
						// with no match, the previous selection is kept.
						for (int i = 0; i < size; i++) {
							if (mPostList.get(i).getPost_id()
									.equals(post.getPost_id())) {
								mSelectionPosition = i;
								break;
							}
						}
						mPrmPostCardList.itemList = mItemList;
						mPrmPostCardList.postList = mPostList;
						mPrmPostCardList.selectionPosition = mSelectionPosition;
						IntentUtils.startBlogDetailListActivityForResult(
								this, mPrmPostCardList, getPageName(),
								109);
						sendEventRecord(MobclickHelper.EVENT_TAGPAGE_010);
					}
				}
			} else {
				return;
			}

		}
			break;
		default:
			break;
		}
	}

	private ExtraBean getExtra() {
		ExtraBean extra;
		// Impression extras carry the tag id when one is known and otherwise the tag name.
		if (!TextUtils.isEmpty(mTagId)) {
			extra = new TagIdExtraBean();
			extra.setExtraType("tag_id");
			((TagIdExtraBean) extra).tag_id = String.valueOf(mTagId);
		} else {
			extra = new TagNameExtraBean();
			extra.setExtraType("tag_name");
			((TagNameExtraBean) extra).tag_name = mTagName;
		}
		return extra;
	};

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		refresh();
	}

	@Override
	public void onResponse(TagBlogListResult response) {
		loadingFinished();
		if (response != null) {
			// Taking the adapter's current list means clears and appends act on the rows being
			// shown.
			mItemList = mTagListNewAdapter.getList();
			if ("SUCCESS".equalsIgnoreCase(response.result)) {
				if (response.allList != null) {
					int size = response.allList.size();
					// A refresh clears both lists, then takes the response lists if any rows came
					// back; an empty answer leaves the list empty and shows the no-content view.
					if (mRefreshType == 0) {
						mLoadMoreEnd = true;
						mPostList.clear();
						mItemList.clear();
						if (size > 0) {
							mItemList = response.allList;
							mPostList = response.post_list;

						}
						mTagListNewAdapter.setList(mItemList);
					} else {
						mIsLoading = false;
						// An empty page ends paging until the next refresh.
						if (size > 0) {
							mItemList.addAll(response.allList);
							mPostList.addAll(response.post_list);
							mTagListNewAdapter.setList(mItemList);
						} else {
							mListFooter.hide();
							mLoadMoreEnd = false;
						}
					}
					mPullRefreshList.onRefreshComplete();
					if (mItemList.size() <= 0) {
						showNoContent();
					}
				}
			} else {
				// Code 1 clears stored accounts, closes this screen and opens login.
				if (response.code == 1) {
					AppUtil.clearAllAccount();
					getActivity().finish();
					IntentUtils.startLoginStartActivity(getActivity(),
							getPageName(), getPageName(), null);
					getActivity().overridePendingTransition(
							R.anim.in_from_bottom, R.anim.out_from_stop);
				} else {
					// Other failures show the server message; an empty list switches to the error
					// view, and otherwise only the pending refresh or append is wound down.
					showMessageDialog(response.code, response.message, false);
					if (mItemList.size() <= 0) {
						showError();
					} else {
						if (mRefreshType == 1) {
							mIsLoading = false;
							mListFooter.hide();
						} else {
							mPullRefreshList.onRefreshComplete();
						}
					}
				}
			}
		}
	}

	@Override
	public void onErrorResponse(RequestError error) {
		loadingFinished();
		// Winds down whichever kind of request mRefreshType names.
		if (mRefreshType == 0) {
			if (mPullRefreshList != null) {
				mPullRefreshList.onRefreshComplete();
			}
		} else {
			mListFooter.hide();
			mIsLoading = false;
		}

		// The error view appears only when nothing is shown; rows already loaded stay visible.
		if (mTagListNewAdapter != null) {
			List<List<PostCard>> list = mTagListNewAdapter.getList();
			if (list != null && list.size() <= 0) {
				showError();
			}
		}
	}

	
}
