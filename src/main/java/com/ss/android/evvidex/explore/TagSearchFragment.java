/*
 * Runs a tag search for the key pushed in by the host search screen and lists the matching tags;
 * tapping one opens that tag's list screen. setmSearchKey calls fristLoad, which clears the list,
 * submits a TagSearchResquest for page 1 and shows the loading view. The fragment itself receives
 * the Volley result or error. onResponse swaps in the returned list and picks between the results,
 * the no-search view and the error view. Pull-to-refresh is disabled, so searches start only from
 * a new key.
 */
package com.ss.android.evvidex.explore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseFragment;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.entity.TagEntity;
import com.ss.android.evvidex.entity.TagsSearchEntity;
import com.ss.android.evvidex.review.CommentSelfAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagSearchFragment extends BaseFragment implements  
TagSearchAdapter.Callback, Refreshable,CommentSelfAdapter.Callback,  AdapterView.OnItemClickListener,  PullToRefreshBase.OnRefreshListener,Response.Listener<TagsSearchEntity>,Response.ErrorListener{

    private String mSearchKey;


    PullToRefreshListView mPullToRefreshListView;
    ListView mListView;
    List<TagEntity> mTagList;
    LayoutInflater mInflater;
    TagSearchAdapter mTagSearchAdapter;
    
    /**
     * The host calls this on each non-empty edit. onViewCreated must have run first, because
     * refresh clears mTagList.
     */
    public void setmSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
        fristLoad();
    }
    
   @Override
   public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();
   }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater=inflater;
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(mRootView);
        return mRootView;
    }
    
    private void initView(View view){
        
        View mLoadStatelView = view.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
  
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list);
        // DISABLED turns off pulling, so onRefresh below is never needed.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = mPullToRefreshListView.getRefreshableView();
        mTagSearchAdapter = new TagSearchAdapter(getActivity(),this);
        mTagList = new ArrayList<TagEntity>();
        mTagSearchAdapter.setList(mTagList);
        mListView.setAdapter(mTagSearchAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.listview_search_result;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Reading the item through parent.getAdapter() keeps position in the list view's own
        // coordinates, which count any header rows.
        Object object = parent.getAdapter().getItem(position);

        if(object != null && object instanceof TagEntity)
        {
            TagEntity tagEntity = (TagEntity) object;

            IntentUtils.startTagListActivity(getActivity(), tagEntity.tag_id, tagEntity.tag_name, PAGE_TAG);
            getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);

        }
        
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    protected void fristLoad() {
        // The request is asynchronous, so showLoading still comes before the callbacks that
        // replace it.
        refresh();
        showLoading();
    }
    
    @Override
    public void refresh() {
        mTagList.clear();
        // With an empty key no request is sent.
        if(!TextUtils.isEmpty(mSearchKey))
            getUserSearchList(1,mSearchKey);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
    }
    
    @Override
    public void onResponse(TagsSearchEntity response) {
        if(response != null){
            // Only a result of SUCCESS counts. On success, the response data replaces mTagList
            // outright, so later clears act on the response's list.
            if("SUCCESS".equals(response.result)){
                
                loadingFinished();
                
                if(response.data != null){
                    mTagList = response.data;
                    mTagSearchAdapter.setList(mTagList);
                }else{
                    mTagList.clear();
                    mTagSearchAdapter.setList(mTagList);
                }

                // An empty result on success shows the no-search view.
                if(mTagList.size() <= 0)
                {
                    showNoSearch();
                }
                
            }else{
                // A non-success result keeps any rows already shown and shows the no-search view
                // only when there are none.
                if(mTagList.size() <= 0)
                {
                    showNoSearch();
                }
            }
        }else{
            // A null response shows the error view, but only if no rows are shown.
            if(mTagList.size() <= 0)
            {
                showError();
            }
        }
        
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // A network error also keeps existing rows and shows the error view only on an empty list.
        if(mTagList.size() <= 0)
        {
            showError();
        }
    }

    /**
     * Requests page pageIndex of 20 results of type tag for query. refresh always passes page 1,
     * and this fragment handles both the response and the error.
     */
    private void getUserSearchList(int pageIndex,String query){
        Map<String, String> params = new HashMap<String, String>();
        params.put("count", "20");
        params.put("page", String.valueOf(pageIndex));
        params.put("query", query);
        params.put("type", "tag");
        new TagSearchResquest(params,this,this).submit();
    
    }

}
