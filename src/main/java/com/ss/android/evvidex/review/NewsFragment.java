package com.ss.android.evvidex.review;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseFragment;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.entity.NewEntity;
import com.ss.android.evvidex.entity.NewsEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.view.ListFooter;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends BaseFragment
        implements Refreshable,
        NewsAdapter.Callback,
        PullToRefreshBase.OnRefreshListener,
        Response.Listener<NewsEntity>, Response.ErrorListener

{

    PullToRefreshListView mPullRefreshList;
    ListView mListView;
    NewsAdapter mDevelopmentAdapter;
    View mHeaderView;
    LayoutInflater mInflater;
    List<NewEntity> mFavoriteList;
    OnFragementRefreshListener mFragementRefreshListener;

    TextView mDevCount;

    private int mCurrentPage = 1;
    // 0: full reload, 1: loading the next page from the footer
    private int mRefreshType = 0;
    private View mFooterView;
    private ListFooter mListFooter;
    private boolean mIsLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAGE_TAG = "NewsFragment";
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.mInflater = inflater;
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mFragementRefreshListener = (OnFragementRefreshListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnFragementRefreshListener");
        }
    }

    private void initView(View view) {
        View mLoadStatelView = view.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        mPullRefreshList = (PullToRefreshListView) view.findViewById(R.id.list);
        mHeaderView = mInflater.inflate(R.layout.review_layout_header, mPullRefreshList, false);
        mPullRefreshList.setOnRefreshListener(this);
        mDevCount = (TextView) mHeaderView.findViewById(R.id.dev_count);
        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        mListFooter = new ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        mListFooter.hide();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = mPullRefreshList.getRefreshableView();
        mListView.setFooterDividersEnabled(false);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        mHeaderView.setLayoutParams(lp);
        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(mFooterView);
        mDevelopmentAdapter = new NewsAdapter(getActivity(), this);
        mFavoriteList = new ArrayList<NewEntity>();
        mDevelopmentAdapter.setList(mFavoriteList);
        mListView.setAdapter(mDevelopmentAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    IntentUtils.startFollowListActivity(getActivity(),
                            AppUtil.getAccountIdentity(),
                            true, PAGE_TAG);
                    getActivity().overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_from_stop);
                } else {
                    Object tag = parent.getAdapter().getItem(position);
                    if (tag instanceof NewEntity) {
                        NewEntity newEntity = (NewEntity) tag;
                        IntentUtils.startContentActivity(getActivity(), newEntity.post.post_id, PAGE_TAG);
                        getActivity().overridePendingTransition(R.anim.in_from_bottom,
                                R.anim.out_from_stop);
                    }
                }
            }
        });
        mPullRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    if (mDevelopmentAdapter.getCount() > 0) {
                        if (mDevelopmentAdapter.getCount() % 20 == 0 && !mIsLoading) {
                            mListFooter.showLoading();
                            mRefreshType = 1;
                            mIsLoading = true;
                            getnewsList(mCurrentPage+1);
                        }
                    }
                }
            }
        });
        fristLoad();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.listview_review;
    }

    @Override
    public void OnClick(View vew) {
        int id = vew.getId();
        switch (id) {
            case R.id.avatar:
                String siteId = (String) vew.getTag();
                if (!TextUtils.isEmpty(siteId)) {
                    IntentUtils.startMinePageActivity(getActivity(), siteId, PAGE_TAG);
                    getActivity().overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_from_stop);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void fristLoad() {
        refresh();
        showLoading();
    }

    @Override
    public void refresh() {
        mRefreshType = 0;
        getnewsList(1);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        mFragementRefreshListener.onFragementRefresed(0);
        mRefreshType = 0;
        getnewsList(1);
    }

    private void getnewsList(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(20));
        String url = Urls.TC_USER_GET_USERS_NEWS;
        NewsResquest request = new NewsResquest(url, params, this, this);
        request.submit();
    }


    @Override
    public void onResponse(NewsEntity response) {
        if (null != response) {
            if ("SUCCESS".equalsIgnoreCase(response.result)) {
                loadingFinished();
                if (response.favorites != null) {
                    int size = response.favorites.size();
                    if (size > 0) {
                        List<NewEntity> mListss = mDevelopmentAdapter.getList();
                        if (mRefreshType == 0) {
                            mCurrentPage = 1;
                            mListss.clear();
                            mListss = response.favorites;
                        } else {
                            mCurrentPage += 1;
                            mListss.addAll(response.favorites);
                        }
                        mDevelopmentAdapter.setList(mListss);
                        if (response.total <= 0) {
                            mDevCount.setVisibility(View.INVISIBLE);
                        } else
                        if (99 < response.total) {
                            mDevCount.setVisibility(View.VISIBLE);
                            mDevCount.setText("99+");
                        } else {
                            mDevCount.setVisibility(View.VISIBLE);
                            mDevCount.setText(String.valueOf(response.total));
                        }
                    } else {
                        if (mRefreshType == 1) {

                        }
                    }
                    if (mDevelopmentAdapter.getList().size() <= 0) {
                        showNoReview();
                    }
                    mPullRefreshList.onRefreshComplete();
                } else {

                    if (mDevelopmentAdapter.getList().size() <= 0) {
                        showNoReview();
                    }
                }
            } else {
                loadingFinished();
                // code 1: the login has expired
                if (response.code == 1) {
                    AppUtil.clearAllAccount();
                    IntentUtils.startLoginStartActivity(getActivity(), PAGE_TAG, "tabbar_review", null);
                    getActivity().overridePendingTransition(R.anim.in_from_bottom,
                            R.anim.out_from_stop);
                }

                if (mDevelopmentAdapter.getList().size() <= 0) {
                    showError();
                }
            }
            if (mRefreshType == 1) {
                mIsLoading = false;
                mListFooter.hide();
            }
            mPullRefreshList.onRefreshComplete();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        List<NewEntity> newsList = mDevelopmentAdapter.getList();
        if (newsList == null || newsList.size() <= 0) {
            showError();
        }
        if (mRefreshType == 1) {
            mIsLoading = false;
            mListFooter.hide();
        }
        mPullRefreshList.onRefreshComplete();
    }

    public interface OnFragementRefreshListener {
        public void onFragementRefresed(int number);
    }
}
