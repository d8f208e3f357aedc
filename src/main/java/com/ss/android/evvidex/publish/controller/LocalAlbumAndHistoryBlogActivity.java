/*
 * Asks for the user's history posts before building any fragment, and builds them only once that
 * request succeeds or fails. A local album fragment is always added. A history fragment is added,
 * hidden, only when the response has a non-empty item list. The RadioGroup footer switches between
 * the two by showing one and hiding the other, and it is hidden when there is no history. Call
 * order: onCreate, init, firstLoad, the request, then onResponse or onErrorResponse, then
 * lazyInitFrg. MainActivityLogHelper is told which fragment is active and gets the activity's
 * resume and pause.
 */
package com.ss.android.evvidex.publish.controller;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.TestingEnvManager;
import com.ss.android.evvidex.common.applog.MainActivityLogHelper;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.net.Pager;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.main.controller.IMainActivityFragment;
import com.ss.android.evvidex.publish.model.HistoryBlogResultModel;
import com.ss.android.evvidex.publish.model.PublishHttpAgent;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.FailedResult;

public class LocalAlbumAndHistoryBlogActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup          mFooter;
    private View                rbHistory;

    private Fragment            mHistoryBlogFrg;
    private Fragment            mLocalAlbumFrg;
    private FragmentManager     mFrgMng;

    /**
     * These three fields keep the parsed response until lazyInitFrg puts them into the history
     * fragment's arguments.
     */
    private boolean             mCanLoadMore;
    private List<PostCard>      mPostList;
    private List<List<PostCard>> mItemList;

    private MainActivityLogHelper activityLogHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        activityLogHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        activityLogHelper.onPause();
    }

    private View                mLoadingView;
    /**
     * This is true only when the response's item list is non-null and non-empty.
     */
    private boolean             mHasHistory;

    private void init() {
        mLoadingView = findViewById(R.id.loading_view);
        setLoadView(mLoadingView);
        // The loading view stays up until loadingFinished runs after the request ends.
        showLoading();
        mFooter = (RadioGroup)           findViewById(R.id.footer);
        mFooter.setOnCheckedChangeListener(this);
        rbHistory = findViewById(R.id.history_blog_rb);
        // The helper is created in onCreate, which comes before onResume uses it.
        activityLogHelper = new MainActivityLogHelper();
        firstLoad();
    }

    private void lazyInitFrg() {
        mFrgMng = getSupportFragmentManager();
        // One extras bundle serves both fragments: the album fragment is built from it first, and
        // the history keys are added to the same bundle afterwards.
        Bundle bundle = getIntent().getExtras();
        mLocalAlbumFrg = LocalAlbumFragment.instantiation(bundle);
        activityLogHelper.chooseAction((IMainActivityFragment) mLocalAlbumFrg);
        if(mHasHistory) {
            bundle.putSerializable("item", (Serializable) mItemList);
            bundle.putSerializable("post", (Serializable) mPostList);
            bundle.putBoolean("can_load_more", mCanLoadMore);
            mHistoryBlogFrg = HistoryBlogFragment.instantiation(bundle);
            // Both fragments go into the same container, with the history fragment hidden, so the
            // footer can switch between them later without adding them again.
            // commitAllowingStateLoss lets the commit run even if the response arrives after the
            // activity's state was saved.
            mFrgMng.beginTransaction().add(R.id.container, mLocalAlbumFrg)
                    .add(R.id.container, mHistoryBlogFrg)
                    .hide(mHistoryBlogFrg)
                    .show(mLocalAlbumFrg).commitAllowingStateLoss();
            SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
            boolean hasShow = sp.getBoolean("app_show_history_blog_tips", false);
            // The guide dialog shows once, because the flag is then stored as true. The testing
            // switch makes it show every time.
            if (!hasShow || TestingEnvManager.INSTANCE.isBubbleAlways()) {
                this.mDialogFactory.showHistoryBlogGuideDialog(findViewById(android.R.id.content));
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("app_show_history_blog_tips", true);
                editor.commit();
            }
        } else {
            mFrgMng.beginTransaction().add(R.id.container, mLocalAlbumFrg).commitAllowingStateLoss();
        }
        loadingFinished();
    }

    /**
     * Both fragments must already be added, since this only changes which one is visible and then
     * tells the log helper which one is active.
     */
    private void replaceFrg(Fragment showFrg, Fragment hideFrg) {
        FragmentTransaction frgTrans = mFrgMng.beginTransaction();
        frgTrans.show(showFrg);
        frgTrans.hide(hideFrg);
        frgTrans.commit();
        activityLogHelper.chooseAction((IMainActivityFragment) showFrg);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any checked id other than the local album button shows the history fragment.
        if(checkedId == R.id.local_album_rb) {
            replaceFrg(mLocalAlbumFrg, mHistoryBlogFrg);
        } else {
            replaceFrg(mHistoryBlogFrg, mLocalAlbumFrg);
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_local_album_and_history_blog;
    }

    @Override
    protected void firstLoad() {
        getUserSelfPicBlogeData();
    }

    private void getUserSelfPicBlogeData() {
        Pager pager = new Pager();
        PublishHttpAgent.getHistoryBlog(pager, new JsonResponseHandler<HistoryBlogResultModel>() {

            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                // The request is tied to this activity as its PageLifecycle.
                return LocalAlbumAndHistoryBlogActivity.this;
            }

            @Override
            protected void failed(@NotNull FailedResult result) {
                LocalAlbumAndHistoryBlogActivity.this.onErrorResponse();
            }

            @Override
            public void success(@NotNull HistoryBlogResultModel result) {
                // The result is parsed into item lists before onResponse reads getItemsList.
                PublishHttpAgent.parse2ItemList(result);
                LocalAlbumAndHistoryBlogActivity.this.onResponse(result);
            }

        });
    }

    public void onResponse(HistoryBlogResultModel response) {
        loadingFinished();
        mCanLoadMore = response.isMore();
        mPostList = response.getPostList();
        mItemList = response.getItemsList();
        // If the item list is null, mHasHistory and the footer keep their current state, so
        // mHasHistory stays false at first load.
        if(response.getItemsList() != null) {
            int size = response.getItemsList().size();
            // For example, 3 items set true and show the footer, while 0 items set false and hide
            // it.
            mHasHistory = (size != 0);
            setFooterVisibility(size);
        }
        lazyInitFrg();
    }

    public void onErrorResponse() {
        // A failed request is handled like an empty history: the footer is hidden and only the
        // album fragment is added.
        loadingFinished();
        setFooterVisibility(0);
        mHasHistory = false;
        lazyInitFrg();
    }

    private void setFooterVisibility(int size) {
        if(size == 0) {
            mFooter.setVisibility(View.GONE);
        } else {
            mFooter.setVisibility(View.VISIBLE);
        }
    }

}
