/*
 * Shows either the followers or the followed sites of one site, chosen by the "siteid" and "type"
 * extras, in a pull-to-refresh list that loads 20 entries per page. onCreate wires the views and
 * calls fristLoad, postFollower sends the list request, and onResponse or onErrorResponse handle
 * the result. mRefreshType decides whether results replace or extend mSiteList. Tapping a row
 * opens that site's page. Tapping its follow CheckBox changes is_following at once, sends the
 * change through updateFollowing, and puts the old flag back if the request fails.
 */
package com.ss.android.evvidex.activity.follower;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.common.util.ToolUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.entity.address.FollowersEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.view.ListFooter;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowListActivity extends BaseActivity implements View.OnClickListener, FollowAdapter.Callback, AdapterView.OnItemClickListener, Response.Listener<FollowersEntity>, Response.ErrorListener {
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private FollowAdapter mFollowerAdapter;
	private ListFooter mListFooter;
	private View mFooterView;
	private List<SiteEntity> mSiteList;
	private String mSiteId;
	/**
	 * Defaults to the followers list; the "type" extra set to false lists followed sites instead.
	 */
	boolean isFollower=true;
	/**
	 * Number of the last page merged into the list; only a non-empty load-more response advances
	 * it.
	 */
	private int mCurrentPage = 1;
	private int mRefreshType = 0;// 判断是下拉刷新还是加载更多
	/**
	 * Cursor returned by the last successful response and sent with the next page request; the
	 * first request sends an empty string.
	 */
	private String mBefore_timestamp;
    private CheckBox mCurrentCheckBox;
    /**
     * Keeps scroll events from starting a second page load while one is still in flight.
     */
    private boolean mIsLoading=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mSiteId = bundle.getString("siteid");
			isFollower = bundle.getBoolean("type",true);
		}

		// 导航栏
		findViewById(R.id.left_btn).setOnClickListener(this);
		View mLoadStatelView = findViewById(R.id.loading_view);
		setLoadView(mLoadStatelView);
		TextView title = (TextView) findViewById(R.id.page_title);
		if (isFollower){
			title.setText(getString(R.string.title_followers));
			// PAGE_TAG tells the two modes apart for the monitor positions and login screen that
			// receive it.
			PAGE_TAG="FollowListActivity";
		}
		else {
			title.setText(getResources().getString(R.string.title_following));
			PAGE_TAG="FollowingListActivity";
		}
		
		// 列表控件
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.follow_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mFooterView = ViewInflater.inflate(this, R.layout.list_footer);
		mListFooter = new ListFooter(mFooterView) {
			@Override
			protected void loadMore() {
				mListFooter.showLoading();
			}
		};
		mListFooter.hide();
		mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int itemCount = mFollowerAdapter.getCount();
				// A next page is requested only when the last row is visible, the list is not
				// empty, and its size is a whole number of 20-row pages. For example, 40 rows with
				// mCurrentPage 2 requests page 3, while 35 rows means the last page was short, so
				// nothing more is fetched.
				if ((visibleItemCount + firstVisibleItem == totalItemCount) && itemCount > 0 && (itemCount % 20 == 0) && !mIsLoading) {
					mListFooter.showLoading();
					// mRefreshType 1 makes onResponse append rather than replace.
					mRefreshType = 1;
					mIsLoading=true;
					postFollower(mCurrentPage + 1,mBefore_timestamp);

				}

			}
		});

		// 数据处理
		mFollowerAdapter = new FollowAdapter(this, this);
		mSiteList = new ArrayList<>();
		mFollowerAdapter.setList(mSiteList);
		mListView.setAdapter(mFollowerAdapter);
		mListView.setOnItemClickListener(this);
		fristLoad();
	}

	@Override
	protected void fristLoad()
	{
		// Without a site id no request is made and the list stays empty.
		if (!TextUtils.isEmpty(mSiteId))
		{
			mRefreshType=0;
			postFollower(1,"");
			showLoading();
		}		
	}

	@Override
	protected int getViewLayout()
	{
		return R.layout.follower_list_activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getAdapter().getItem(position);
        if (obj instanceof SiteEntity){
            SiteEntity site =(SiteEntity)obj;
            IntentUtils.startMinePageActivity(this, site.site_id, PAGE_TAG);
            overridePendingTransition(R.anim.in_from_right, R.anim.in_from_left);
        }
	}

	@Override
	public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.follow_set:
                // FollowAdapter set this position tag when it bound the row, and it indexes
                // mSiteList.
                int position1 = (Integer) v.getTag();
                if (v instanceof CheckBox) {
                    CheckBox cb = (CheckBox) v;
                    // Remembered as the last box clicked.
                    mCurrentCheckBox = cb;
                    if (AppUtil.checkLoginState()) {
                        // By the time onClick runs, the CheckBox has already toggled, so
                        // isChecked() is the requested state; it is written to the entity before
                        // the server answers.
                        mSiteList.get(position1).is_following = cb.isChecked();
                        // The request method follows the new state: 2 when checked, 3 when
                        // unchecked. updateFollowing uses this value to work out which state to
                        // restore.
                        if (cb.isChecked()) {
                            cb.setText(getResources().getString(R.string.follow_btn_checked));
                            updateFollowing(2, mSiteList.get(position1).site_id);
                        } else {
                            cb.setText(getResources().getString(R.string.follow_btn_no_checked));
                            updateFollowing(3, mSiteList.get(position1).site_id);
                        }
                    } else {
                        // A logged-out user gets the toggle undone, with the entity untouched, and
                        // is sent to the login screen.
                        cb.setChecked(!cb.isChecked());
                        IntentUtils.startLoginStartActivity(this, PAGE_TAG, PAGE_TAG, null);
                        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                    }

                }

                break;
            default:
                break;
        }

	}
	@Override
	public void onErrorResponse(VolleyError pArg0)
	{
		// An error ends both the pull-to-refresh and the load-more states. The error view appears
		// only when there are no rows, so a failed page load keeps the rows already shown.
		mPullToRefreshListView.onRefreshComplete();
		mIsLoading = false;
		mListFooter.hide();
		loadingFinished();
		if (mFollowerAdapter.getList().size() <= 0) {
			showError();
		}
	}

	@Override
	public void onResponse(FollowersEntity pModel)
	{
		if (pModel!=null) {
			if ("SUCCESS".equals(pModel.result)) {

				mBefore_timestamp=pModel.before_timestamp;
				loadingFinished();
				if (pModel.sites!=null){
					int size = pModel.sites.size();
					List<SiteEntity> list = mFollowerAdapter.getList();
					// An empty page leaves the current rows and mCurrentPage unchanged.
					if (size > 0) {

						// mRefreshType 0 (first load) replaces the rows and resets the page to 1;
						// 1 (load more) appends and advances the page, for example from 2 to 3.
						if (mRefreshType == 0) {
							// 下拉刷新
							mCurrentPage = 1;
							list.clear();
							mSiteList.clear();
							mSiteList.addAll(pModel.sites);
						} else {
							//加载更多
							mCurrentPage++;
							mSiteList.addAll(pModel.sites);
						}
						mFollowerAdapter.setList(mSiteList);
					}
					mPullToRefreshListView.onRefreshComplete();
					if (mFollowerAdapter.getList().size()<= 0) {
						showNoContent();
					}
				}
			} else {
				// A non-SUCCESS result keeps any rows already shown and shows the error view only
				// for an empty list.
				if (mFollowerAdapter.getList().size() <= 0) {
					showError();
				}
			}
		} else {
			showNoContent();
		}
		// Only a load-more request clears mIsLoading and hides the footer here, whatever the
		// result was.
		if (mRefreshType==1) {
			mIsLoading=false;
			mListFooter.hide();
		}
		
	}

	private void postFollower(int pPage,String before_timestamp) {
		Map<String, String> params = new HashMap<>();
		params.put("before_timestamp",before_timestamp);
		// count is fixed at 20, the same page size the scroll listener checks for.
		params.put("count","20");
		params.put("page",String.valueOf(pPage));
        String url = Urls.TC_USER_GET_FOLLOWERS;
        if (!isFollower)
        {
        	url = Urls.TC_USER_GET_FOLLOWING;
        }
		url = String.format(url, mSiteId);

        FollowerResquest followerRequest = new FollowerResquest(url, params, this, this);
        followerRequest.submit();
    }

    private void sendBroadcastUpdateMine() {
        Intent broadcastIntent1 = new Intent("android.intent.action.RELOAD_MINE_BLOG");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent1);
    }

    private void updateFollowing(int method,String pSiteId) {
        Map<String, String> params = new HashMap<>();
        // The current page tag and the referring page are both mapped through MonitorHelper and
        // sent with the toggle.
        params.put("position", MonitorHelper.getPosition(PAGE_TAG));
        params.put("referer", MonitorHelper.getPosition(mReferer));

        String url = String.format(Urls.TC_USER_UPDATE_FOLLOWING, pSiteId);
        // A failed request restores the state the site had before this toggle.
        final boolean wasFollowing = method == 3;
        final String siteId = pSiteId;
        Response.Listener<BaseEntity> requestListener = new Response.Listener<BaseEntity>() {
            @Override
            public void onResponse(BaseEntity response) {
                // A response that arrives but is not SUCCESS rolls the flag back before the shared
                // listener checks for an expired login; a null response leaves the new flag in
                // place.
                if (response != null && !"SUCCESS".equals(response.result)) {
                    restoreFollowing(siteId, wasFollowing);
                }
                listener.onResponse(response);
            }
        };
        Response.ErrorListener requestErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreFollowing(siteId, wasFollowing);
            }
        };
        FollowingResquest followingRequest = new FollowingResquest(method, url, params, requestListener, requestErrorListener);
        followingRequest.submit();
    }

    private void restoreFollowing(String siteId, boolean following) {
        // Every entry with the matching site id is reset, not the clicked position, because a
        // refresh may have replaced the list since the toggle.
        for (SiteEntity site : mSiteList) {
            if (TextUtils.equals(site.site_id, siteId)) {
                site.is_following = following;
            }
        }
        mFollowerAdapter.setList(mSiteList);
    }

    /**
     * Shared result handler for follow toggles: success sends the local reload broadcast, and a
     * failure with code 1 clears all accounts and opens the login screen.
     */
    private Response.Listener<BaseEntity> listener = new Response.Listener<BaseEntity>() {
        @Override
        public void onResponse(BaseEntity response) {
            if (response != null) {
                if ("SUCCESS".equals(response.result)) {
                    sendBroadcastUpdateMine();
                } else {
                    if (response.code == 1) {
                        AppUtil.clearAllAccount();
                        IntentUtils.startLoginStartActivity(FollowListActivity.this, PAGE_TAG, PAGE_TAG,null);
                        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Ignores repeat back presses once the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        Intent intent = null;
        // When this activity is the root of its task, the package's launch intent (if one is
        // returned) is started before finishing, so leaving goes to the app's launch screen.
        if (isTaskRoot()) {
            intent = ToolUtils.getLaunchIntentForPackage(this, getPackageName());
        }
        if (intent != null) {
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
