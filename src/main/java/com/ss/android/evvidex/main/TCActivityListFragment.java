/*
 * Shows activity entries in a pull-to-refresh list, fetched 20 at a time through
 * TCActivityListResquest, with this fragment as both the success and error listener. Pulling down
 * or calling refresh() asks for offset 0 with an empty before_timestamp. Scrolling to the end asks
 * for the next page with the saved timestamp. mRefreshType tells onResponse whether to replace the
 * rows or append to them. Tapping a row sends the list holder and an index to
 * ContentPagerActivity, and its result restores the scroll position and the list.
 */
package com.ss.android.evvidex.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.content.ContentPagerActivity;
import com.ss.android.evvidex.base.BaseFragment;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.entity.TCActivityEntity;
import com.ss.android.evvidex.entity.TCActivityListPram;
import com.ss.android.evvidex.entity.TCActivityListResponseEntity;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.view.ListFooter;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** TC动态列表 */
public class TCActivityListFragment extends BaseFragment implements Response.Listener<TCActivityListResponseEntity>, Response.ErrorListener, Refreshable, PullToRefreshBase.OnRefreshListener {

    private static final int STATUS_SUCCESS = 0;

	/**
	 * Saved only from a refresh response that has rows, then sent as before_timestamp with each
	 * load-more request.
	 */
	private String mBeforeTimestamp;
    private PullToRefreshListView mPullRefreshList;
	protected ListView mListView;
    private View mFooterView;
    private TCActivityListAdapter mTCActivityAdapter;
    public final String PAGE_TAG = "TCActivityListFragment";
    private ListFooter mListFooter;
    /**
     * Index of the last page appended: reset to 0 by a refresh response with rows and raised only
     * when a load-more brings rows; the next load-more asks for mCurrentPage+1.
     */
    private int mCurrentPage = 0;
    public final int REQUEST_CODE_CONTENT = 1001;
    private int mRefreshType = 0;// 0: 初始化和刷新; 1: 加载更多

    /**
     * Its activityList is kept as the same object the adapter shows, so the content pager gets the
     * displayed rows.
     */
    private TCActivityListPram mTCActivityListPram;

	//加载数据状态标记
	private boolean mIsLoading = false;
	/**
	 * Set when a load-more returns an empty page and cleared by refresh() and onRefresh(), so
	 * scrolling stops asking until the next refresh.
	 */
	private boolean mNoMoreData = false;

    /**
     * Puts the given position in the fragment arguments under "position".
     */
    public static TCActivityListFragment instantiation(int position){
        TCActivityListFragment fragment = new TCActivityListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
		return rootView;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (resultCode == activity.RESULT_OK && REQUEST_CODE_CONTENT == requestCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // An index of 0 is treated like a missing one, so the list is not scrolled.
                int currentIndex = bundle.getInt("index", 0);
                if (currentIndex != 0) {
                    mListView.setSelection(currentIndex);
                }
                // Replaces the holder with the one the pager returns and shows its list, so later
                // clicks and appends work on that list.
                this.mTCActivityListPram = (TCActivityListPram)bundle.getSerializable("key");
                if (mTCActivityListPram != null) {
                    mTCActivityAdapter.setList(mTCActivityListPram.activityList);
                    mTCActivityAdapter.notifyDataSetInvalidated();
                }

            }
        }
    }

    /**
     * 初始化view组件
     * @param view 根视图
     */
    private void initView(View view) {
        mPullRefreshList = (PullToRefreshListView) view.findViewById(R.id.list);
        // Only pull-down refresh is enabled here; loading more is driven by the scroll listener.
        mPullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshList.setOnRefreshListener(this);
        mPullRefreshList.setOnScrollListener(mOnScrollListener);

        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        // The footer's loadMore only shows the spinner; the request itself comes from onScroll. It
        // stays hidden until a load-more starts.
        mListFooter = new ListFooter(mFooterView) {

            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        mListFooter.hide();
    }

    /**
     * 在当前Frgment中的view对象组件全部创建完成后进行配置
     * @param view 根视图
     * @param savedInstanceState 储存的Bundle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mListView is assigned here rather than in initView, so onActivityResult and the scroll
        // listener rely on the view having been created.
        mListView = mPullRefreshList.getRefreshableView();
        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setOnItemClickListener(mOnItemClickListener);
        // The footer is added before the adapter is set, which some platform versions require for
        // it to show.
        mListView.addFooterView(mFooterView);
        mTCActivityAdapter = new TCActivityListAdapter(getActivity(), PAGE_TAG);
        // Starts with an empty list so that onResponse always finds a non-null list through
        // getList().
        List<TCActivityEntity> mTCAcitivityList = new ArrayList<>();
        mTCActivityAdapter.setList(mTCAcitivityList);//显示列表

        mPullRefreshList.setAdapter(mTCActivityAdapter);
        mTCActivityListPram = new TCActivityListPram();
        fristLoad();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.listview_tcactivity;
	}

	@Override
	protected void fristLoad() {
		refresh();
		// The loading state shown here lasts until loadingFinished() runs in onResponse or
		// onErrorResponse.
		showLoading();
	}

	@Override
	public void refresh() {
        mRefreshType = 0;
        mNoMoreData = false;
        postTCActivityData(0, "");
	}

    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
            Intent intent = new Intent(getActivity(), ContentPagerActivity.class);
            Bundle bundle = new Bundle();
            int postPosition = 0;
            // Moves the ListView position back by one, so positions 0 and 1 both open the first
            // entry; position 3 sends index 2.
            if (position > 0) {
                postPosition = position-1;
            }
            bundle.putInt("index", postPosition);
            bundle.putSerializable("key", mTCActivityListPram);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_CONTENT);
		}
	};

	private void postTCActivityData(int page, String pBeforeTimestamp) {
        Map<String,String> params = new HashMap<>();
        params.put("before_timestamp", pBeforeTimestamp);
        // The offset is page times 20, so page 2 asks for rows 40 onward, 20 at a time.
        params.put("offset", String.valueOf(page*20));
        params.put("count", String.valueOf(20));

        TCActivityListResquest req = new TCActivityListResquest(params, this, this);
        req.submit();
	}

    @Override
    public void onResponse(TCActivityListResponseEntity response) {
        if (response != null) {
            // The result is compared case-insensitively, and a null response is ignored
            // altogether.
            if ("SUCCESS".equalsIgnoreCase(response.result)) {

                loadingFinished();
                mIsLoading = false;


                if(response.activityList != null)
                {
                    int size = response.activityList.size();
                    if(size > 0) {//返回数据不为空
                        List<TCActivityEntity> list = mTCActivityAdapter.getList();
                        // On a refresh, the old rows are cleared and the response's own list
                        // object takes their place; the timestamp is saved only here.
                        if (mRefreshType == 0) {
                            mCurrentPage = 0;
                            list.clear();
                            list = response.activityList;
                            mBeforeTimestamp = response.before_timestamp;
                        } else {
                            mCurrentPage ++;
                            mIsLoading = false;
                            list.addAll(response.activityList);
                        }
                        mTCActivityAdapter.setList(list);
                        // The adapter and the holder share one list object.
                        mTCActivityListPram.activityList = list;

                        mTCActivityAdapter.notifyDataSetChanged();
                    } else if(mRefreshType == 1) {//加载更多时
                        mListFooter.hide();
                        mIsLoading = false;
                        mNoMoreData = true;
                        ToastUtils.showToastDefault(getActivity(), "暂无更多数据...");
                    }
                    // Runs whenever activityList is non-null, whether or not it had rows.
                    mPullRefreshList.onRefreshComplete();
                    mListFooter.hide();
                }
            } else {
                loadingFinished();
                mPullRefreshList.onRefreshComplete();
                // mIsLoading is reset only for load-more, because only load-more sets it.
                if (mRefreshType != 0) {
                    mListFooter.hide();
                    mIsLoading = false;

                }
            }
        }
	}

    @Override
    public void onErrorResponse(VolleyError error) {
        // Clears every loading indicator and mIsLoading so the next scroll can try again;
        // mNoMoreData is left as it was.
        loadingFinished();
        mPullRefreshList.onRefreshComplete();
        mListFooter.hide();
        mIsLoading = false;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Does the same as refresh(), for a pull gesture.
        mRefreshType = 0;
        mNoMoreData = false;
        postTCActivityData(0, "");
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// totalItemCount counts the footer view too, so this fires once the last row or the
			// footer is on screen.
			if (visibleItemCount + firstVisibleItem == totalItemCount) {
                // Loads more only when the row count is a multiple of 20 (the page size), no
                // request is in flight and no empty page came back since the last refresh.
                // mIsLoading keeps repeated scroll callbacks from sending duplicate requests.
                if (mTCActivityAdapter.getCount() > 0 && mTCActivityAdapter.getCount() % 20 == 0) {
                    if (!mIsLoading && !mNoMoreData) {
                        mListFooter.showLoading();
                        //上拉加载更多
                        mRefreshType = 1;
                        mIsLoading = true;
                        // After a first page of 20 rows, mCurrentPage is 0, so this asks for page
                        // 1, which is offset 20.
                        postTCActivityData(mCurrentPage+1, mBeforeTimestamp);
                    }
                }
            }
		}
	};
	
    @Override 
    public void setMenuVisibility(final boolean visible) { 
        super.setMenuVisibility(visible);
         // The root view's visibility follows the menu visibility; the call is skipped before a
         // view exists.
         if (this.getView()!= null){
             this.getView().setVisibility(visible?View.VISIBLE:View.GONE);
         }
    }


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}



}
