/*
 * Shows the posts of one tag, newest first, in a pull-to-refresh list and loads them in pages of
 * 20 over Volley. The tag comes from the fragment arguments, by id or, when the id is empty, by
 * name. A refresh and a scroll to the end both go through getLastTags. Its reply reaches
 * onResponse or onErrorResponse with mRefreshType restored, which decides whether the list is
 * replaced or extended. The same scroll listener logs impressions for posts that leave the screen,
 * tagged with an extra bean built from the tag id or name.
 */
package com.ss.android.evvidex.activity.tag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.applog.monitor.bean.ExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.TagIdExtraBean;
import com.ss.android.evvidex.applog.monitor.bean.TagNameExtraBean;
import com.ss.android.evvidex.base.BaseFragment;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.entity.ContentEntity;
import com.ss.android.evvidex.entity.ContentListEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.view.ListFooter;
import com.ss.android.ui.tools.ViewInflater;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewTagFragment extends BaseFragment implements TagListAdapter.Callback,Refreshable,Response.Listener<ContentListEntity>, Response.ErrorListener,PullToRefreshBase.OnRefreshListener{
	
	private PullToRefreshListView mPullRefreshList;
	
	private ListView mListView;

	private View mRootView;
	
	private TagListAdapter mTagPicListAdapter;
	
	private final String PAGE_TAG ="NewTagFragment";
	
	private String mTagId;
	private String mTagName;
	private final String KEY_TAG_ID = "tagid";
	private final String KEY_TAG_NAME = "tagname";
	private List<ContentEntity> mTagList;

	/**
	 * Page of the last successful load: refresh resets it to 1, and each non-empty load-more reply
	 * adds one. The next load-more asks for mCurrentPage + 1.
	 */
	private int mCurrentPage=1;
	/**
	 * Passed to every load-more request; getLastTags only sends before_timestamp when this is
	 * non-empty.
	 */
	private String mBeforeTimestamp;

	private ListFooter mListFooter;
	/**
	 * 0 means the reply replaces the list (refresh); 1 means it is appended (load more).
	 */
	private int mRefreshType =0;
	/**
	 * Stops the scroll listener from starting a second load-more while one is pending; cleared by
	 * either reply of a type-1 request.
	 */
	private boolean mIsLoading =false;
	private View mFooterView;
	
	/**
	 * True only when the arguments give an empty id but a non-empty name, e.g. id "" and name
	 * "cats"; requests then name the tag in the URL instead of its id.
	 */
	private boolean getFromName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null){
			mTagId= bundle.getString(KEY_TAG_ID);
			mTagName= bundle.getString(KEY_TAG_NAME);
		}
		if(TextUtils.isEmpty(mTagId)&& !TextUtils.isEmpty(mTagName)){
			getFromName=true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The root view is kept across view re-creation, but the list is looked up and its refresh
		// listener rebound on every call.
		if(mRootView==null){
			mRootView = super.onCreateView(inflater, container, savedInstanceState);
		}
		mPullRefreshList=(PullToRefreshListView)mRootView.findViewById(R.id.list);
		mPullRefreshList.setOnRefreshListener(this);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		View mLoadStatelView= mRootView.findViewById(R.id.loading_view);
		setLoadView(mLoadStatelView);
		mListView = mPullRefreshList.getRefreshableView();
		mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to appear.
		mListView.addFooterView(mFooterView);
		mTagPicListAdapter = new TagListAdapter(getActivity(), this);
		mTagList = new ArrayList<ContentEntity>();
		mTagPicListAdapter.setList(mTagList);
		mListView.setAdapter(mTagPicListAdapter);
		mPullRefreshList.setOnScrollListener(mOnScrollListener);
		// loadMore here only shows the spinner; the actual request is started by the scroll
		// listener.
		mListFooter = new ListFooter(mFooterView){
			
			@Override
			protected void loadMore() {
				mListFooter.showLoading();
			}
		};
		mListFooter.hide();
		fristLoad();
	}
	
	/**
	 * The start time is a lower bound for impression timing: posts first seen before it are timed
	 * from this value instead.
	 */
	public void setStartTime(long startTime){
		this.mStartTime=startTime;
	}

	@Override
	protected void fristLoad() {
		showLoading();
		refresh();
	}

	@Override
	public void refresh() {
		// Type 0 with page 1 and no timestamp makes the reply replace whatever is shown.
		mRefreshType=0;
		getLastTags(1,"");
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		refresh();
	}

	/**
	 * Builds the query from page, a fixed count of 20, order "new", the tag type and an optional
	 * before_timestamp, and fills the tag into the TC_TAG_GET_POSTS format. If encoding fails, the
	 * trace is printed and no request is sent.
	 */
	private void getLastTags(int pageIndex,String timeStamp) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			if (!TextUtils.isEmpty(timeStamp))
				params.put("before_timestamp", timeStamp);

			params.put("page", String.valueOf(pageIndex));
			params.put("count", String.valueOf(20));
			params.put("order", "new");
			String url;
			if (getFromName) {
				params.put("tag_type", "name");
				// URLEncoder applies form encoding, so a space in the name becomes '+'.
				url=String.format(Urls.TC_TAG_GET_POSTS, URLEncoder.encode(
								mTagName, "UTF-8"));
			}else {
				params.put("tag_type", "id");
				url=String.format(Urls.TC_TAG_GET_POSTS, mTagId);
			}
				// Each reply is handled with the type of its own request, as a pull-to-refresh may
				// start while a load-more request is pending.
				final int refreshType = mRefreshType;
				TagListResquest request = new TagListResquest(url,params, new Response.Listener<ContentListEntity>() {
					@Override
					public void onResponse(ContentListEntity response) {
						mRefreshType = refreshType;
						NewTagFragment.this.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mRefreshType = refreshType;
						NewTagFragment.this.onErrorResponse(error);
					}
				});
				request.submit();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.listview_tag;
	}

	@Override
	public void onResponse(ContentListEntity response) {
		// A null reply is ignored, so the loading and refresh indicators are left as they are.
		if (response != null) {
			List<ContentEntity> list = mTagPicListAdapter.getList();
			if ("SUCCESS".equalsIgnoreCase(response.result)) {
				loadingFinished();
				if (response.tagList != null) {
					int tagListCount = response.tagList.size();
					if (tagListCount > 0) {
						// Example: a refresh reply of 20 posts makes that list the adapter's list
						// and sets the page to 1. A later load-more reply of 20 appends them,
						// giving 40 and page 2.
						if (mRefreshType == 0) {
							mCurrentPage = 1;
							list.clear();
							list = response.tagList;
						} else {
							mCurrentPage++;
							list.addAll(response.tagList);
						}
						
						mTagList = list;
						mTagPicListAdapter.setList(list);
	
					} else {
						// An empty reply leaves the current list untouched; only a load-more shows
						// a no-more-data toast.
						if (mRefreshType == 1) {
							ToastUtils.showToastDefault(getActivity(),
									"暂无更多数据...");
						}
					}
					if (mTagList.size() <= 0) {
						showNoContent();
					}
	
					mPullRefreshList.onRefreshComplete();
				}
			} else {
				// A non-success result keeps the shown items and falls back to the empty view only
				// when nothing is shown.
				loadingFinished();
				if (list.size() <= 0) {
					showNoContent();
				}
				mPullRefreshList.onRefreshComplete();
			}
	
			// Load-more state is cleared after any non-null reply, so scrolling can request again.
			if (mRefreshType == 1) {
				mIsLoading = false;
				mListFooter.hide();
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		List<ContentEntity> list = mTagPicListAdapter.getList();
		if(list.size()<=0){
			// On failure the existing items stay; the error view appears only when the list is
			// empty.
			showError();
		}
		mPullRefreshList.onRefreshComplete();
		if (mRefreshType == 1) {
			mIsLoading = false;
			mListFooter.hide();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_1:
		case R.id.item_2:
		case R.id.text_view_1:
		case R.id.text_view_2:
			// The view's tag must be an Integer index into mTagList, or the cast fails.
			int index = (Integer) v.getTag();
			ContentEntity content = mTagList.get(index);
			if (content != null) {
				IntentUtils.startContentActivity(getActivity(),
						content.post.post_id, PAGE_TAG);
				getActivity().overridePendingTransition(
						R.anim.in_from_bottom, R.anim.out_from_stop);
			}
			break;
		}
	}

	/**
	 * Row positions from the previous onScroll call, compared with the current ones to find rows
	 * that have just left the top or the bottom.
	 */
	private int oldTopIndex = 1;
	private int oldBottomIndex = 1;

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int size = mTagPicListAdapter.getCount();
			// Load-more fires when the last item is visible and the adapter count is a positive
			// multiple of 10. Example: 20 triggers a request, while 25 is taken as the end and
			// never does.
			if (visibleItemCount + firstVisibleItem == totalItemCount) {
				if (size > 0 && size % 10 == 0) {
					if (!mIsLoading) {
						mListFooter.showLoading();
						mRefreshType = 1;
						mIsLoading = true;
						getLastTags(mCurrentPage + 1,mBeforeTimestamp);
					}
				}
			}

			// Each row holds two posts; rows scrolled out of view get an impression logged
			PostEntity post = null;
			PostEntity secondPost = null;
			// At the very top the saved positions are reset, and nothing is logged.
			if (firstVisibleItem == 0) {
				oldTopIndex = 0;
				oldBottomIndex = visibleItemCount - 2;

			} else {
				if (firstVisibleItem != 1) {
					if (oldTopIndex < firstVisibleItem) {
						// Example: firstVisibleItem 5 gives start 3 and index 7, so the posts at
						// positions 6 and 7 are logged.
						int start = (firstVisibleItem - 2) > 0 ? (firstVisibleItem - 2)
								: 0;
						int index = start * 2 + 1;
						int position = index - 1;
						post = ((ContentEntity) (mTagPicListAdapter
								.getItem(position))).post;
						if (mTagList.size() > index) {
							secondPost = ((ContentEntity) (mTagPicListAdapter
									.getItem(index))).post;
						} else {
							secondPost = null;
						}
						
						long currentTime = System.currentTimeMillis();
						// The interval runs from the post's statTime, or from mStartTime when that
						// is later. It is logged only when it is more than 2 seconds and less than
						// one hour.
						long  getIntervalTime = currentTime - post.statTime;
						if(mStartTime>post.statTime){
							getIntervalTime=currentTime-mStartTime;
						}
						if (getIntervalTime > 2000 && getIntervalTime<1000*60*60) {

							if (post != null) {
								MonitorHelper.getInstance(getActivity())
										.addImpression(post.rqt_id, PAGE_TAG,
												post.post_id, getIntervalTime,
												mReferer, getExtra());
							}
							if (secondPost != null) {
								MonitorHelper.getInstance(getActivity())
										.addImpression(secondPost.rqt_id,
												PAGE_TAG, secondPost.post_id,
												getIntervalTime, mReferer,
												getExtra());
							}
						}
					}
				}
				// Example: firstVisibleItem 3 with 4 visible gives bottomIndex 5. If the previous
				// bottom was 6, that row has scrolled off the bottom, and positions 12 and 13 are
				// logged.
				int bottomIndex = firstVisibleItem - 1 + visibleItemCount - 1;
				if (oldBottomIndex > bottomIndex) {
					if (oldBottomIndex < mTagPicListAdapter.getCount()) {
						int index = oldBottomIndex * 2 + 1;
						int position = index - 1;
						post = ((ContentEntity) (mTagPicListAdapter
								.getItem(position))).post;
						if (mTagList.size() > index) {
							secondPost = ((ContentEntity) (mTagPicListAdapter
									.getItem(index))).post;
						} else {
							secondPost = null;
						}
						long currentTime = System.currentTimeMillis();
						long  getIntervalTime = currentTime - post.statTime;
						if(mStartTime>post.statTime){
							getIntervalTime=currentTime-mStartTime;
						}
						if (getIntervalTime > 2000 && getIntervalTime<1000*60*60) {
							if (post != null) {
								MonitorHelper.getInstance(getActivity())
										.addImpression(post.rqt_id, PAGE_TAG,
												post.post_id, getIntervalTime,
												mReferer, getExtra());
							}
							if (secondPost != null) {
								MonitorHelper.getInstance(getActivity())
										.addImpression(secondPost.rqt_id,
												PAGE_TAG, secondPost.post_id,
												getIntervalTime, mReferer,
												getExtra());
							}
						}
					}
				}
				// Saved after both checks so that the next call compares against this frame.
				oldBottomIndex = bottomIndex;
				oldTopIndex = firstVisibleItem;
			}
		}
	};
	
	/**
	 * The tag id is preferred; the name is used only when the id is empty.
	 */
	private ExtraBean getExtra(){
		ExtraBean extra=null;
		if (!TextUtils.isEmpty(mTagId)) {
			extra=new TagIdExtraBean();
			extra.setType("tag_id");
			((TagIdExtraBean)extra).tag_id=String.valueOf(mTagId);
		} else{
			extra=new TagNameExtraBean();
			extra.setType("tag_name");
			((TagNameExtraBean)extra).tag_name=mTagName;
		}
		return extra;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
