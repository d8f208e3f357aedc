/*
 * Shows a site's picture posts in a pull-to-refresh grid. onCreate reads the site id from the
 * "siteid" argument, and onViewCreated attaches a PicBlogAdapter with an empty list, then starts
 * the first load. refresh requests the first 20 posts for that site, with this fragment as both
 * the success and the error listener. A reply replaces the adapter's list and an error keeps the
 * old one; both end the loading state.
 */
package com.ss.android.evvidex.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.BaseFragment;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.entity.PicBlogItemEntity;
import com.ss.android.evvidex.entity.PicBlogListEntity;
import com.ss.android.evvidex.http.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicBlogFragment extends BaseFragment implements Refreshable,Response.Listener<PicBlogListEntity>, Response.ErrorListener{

    private PullToRefreshGridView mPullRefreshGridView;
    private PicBlogAdapter mPicBlogAdapter;
    /**
     * Null when no arguments were given; it is still formatted into the request URL.
     */
    private String mSiteId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
        	mSiteId = bundle.getString("siteid");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
        mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.list);
        // Only pulling from the start is enabled, so the user can refresh but there is no
        // pull-to-load-more at the end.
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPicBlogAdapter = new PicBlogAdapter(getActivity());
        List<PicBlogItemEntity> mPostList = new ArrayList<PicBlogItemEntity>();
        // An empty list is set before the adapter is attached, so the grid has data to count
        // before the first reply.
        mPicBlogAdapter.setList(mPostList);
        mPullRefreshGridView.setAdapter(mPicBlogAdapter);
        fristLoad();
    }
    
    @Override
    protected int getLayoutResId() {
    	return R.layout.mine_picblog_fragment;
    }
    
    /**
     * 首次加载
     */
    @Override
    protected void fristLoad() {
    	// The request is submitted before the loading indicator is shown. Both replies call
    	// loadingFinished to end it.
    	refresh();
    	showLoading();
    }
    
    @Override
    public void refresh() {
    	Map<String, String> params = new HashMap<String, String>();
    	// Always asks for the newest page: an empty timestamp, offset 0 and 20 posts.
    	params.put("before_timestamp", "");
    	params.put("offset", String.valueOf(0));
    	params.put("count", String.valueOf(20));
    	String url = String.format(Urls.TC_USER_GET_PICBLOG, mSiteId);
    	new PicBlogPageResquest(url, params,this,this).submit();
    }
    
    @Override
    public void onErrorResponse(VolleyError error) {
        loadingFinished();
    		
    }

    @Override
    public void onResponse(PicBlogListEntity response) {
        // Replaces the whole list with the reply's posts rather than appending to it.
        mPicBlogAdapter.setList(response.posts);
        loadingFinished();
    }
}
