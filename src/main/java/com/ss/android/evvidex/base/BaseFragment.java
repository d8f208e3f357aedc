/*
 * Base fragment that inflates the layout named by getLayoutResId, reads a "referer" argument in
 * onCreate and stamps the resume time in milliseconds. Load-state calls are forwarded to a
 * LoadStateManager built by setLoadView, whose reload action calls fristLoad. Until setLoadView
 * receives a non-null view, every show and finish call does nothing.
 */
package com.ss.android.evvidex.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.common.app.AbsFragment;
import com.ss.android.evvidex.view.loading.LoadStateInterface;
import com.ss.android.evvidex.view.loading.LoadStateManager;

abstract public class BaseFragment extends AbsFragment implements LoadStateInterface {

    private View mContentView;
    protected LoadStateManager mLoadStateManager;
    protected String PAGE_TAG=null;

    /**
     * Null until the first onResume, then reset on every resume.
     */
    protected Long mStartTime;
    protected String mReferer = null;


    protected abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null when there are no arguments or no "referer" key.
            mReferer = bundle.getString("referer");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mContentView=inflater.inflate(getLayoutResId(), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
    }


    protected abstract void fristLoad();

    /**
     * A null view keeps any manager created earlier, so load-state calls keep going to the old
     * view.
     */
    public void setLoadView(View view){
        if(view!=null){
            mLoadStateManager=new LoadStateManager(view) {
                @Override
                protected void reLoad() {
                    // Retrying from the load-state view reruns the subclass's first load.
                    BaseFragment.this.fristLoad();
                }
            };
        }
    }

    @Override
    public void showLoading() {
        if(mLoadStateManager!=null){
            mLoadStateManager.showLoading();
        }
    }

    @Override
    public void loadingFinished() {
        if(mLoadStateManager!=null){
            mLoadStateManager.loadingFinished();
        }
    }

    @Override
    public void showNoContent() {
        if(mLoadStateManager!=null){
            mLoadStateManager.showNoContent();
        }
    }

    @Override
    public void showNoConnect() {
        if(mLoadStateManager!=null){
            mLoadStateManager.showNoConnect();
        }
    }

    @Override
    public void showError() {
        if(mLoadStateManager!=null){
            mLoadStateManager.showError();
        }
    }

    @Override
    public void showNoReview() {
        if(mLoadStateManager!=null){
            mLoadStateManager.showNoReview();
        }
    }

    @Override
    public void showNoSearch() {
        if(mLoadStateManager!=null){
            mLoadStateManager.showNoSearch();
        }
    }

}
