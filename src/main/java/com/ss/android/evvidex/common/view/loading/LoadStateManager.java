/*
 * Drives a state overlay made of a loading area and a content area with an image and tip text,
 * switching among the loading, empty, offline, error, unreviewed and no-search-result states.
 * mLastStatus records the state on screen, so a repeat call for that state only makes the overlay
 * visible again. When the network is down, showLoading and showError show the offline state
 * instead. A tap on the overlay calls the subclass's reLoad only in the empty, offline or error
 * state.
 */
package com.ss.android.evvidex.common.view.loading;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.util.Utils;

import platform.android.extension.ViewKt;

import rx.functions.Action1;

/**
 * 加载状态管理器
 */
public abstract class LoadStateManager implements LoadStateInterface {

    /**
     * These are the values of mLastStatus, compared by the click handler and by the repeat guard
     * in each show method.
     */
    protected static final int STATUS_NONE = 0;
    protected static final int STATUS_NO_CONTENT = 1;
    protected static final int STATUS_NO_CONNECT = 2;
    protected static final int STATUS_NO_ERROR = 3;
    protected static final int STATUS_REFRESH = 4;
    protected static final int STATUS_SEARCH = 5;
    protected static final int STATUS_LOADING = 6;

    protected View mView;
    protected View mContentView;
    protected View mLoadingView;

    protected ImageView mImgView;
    protected TextView mText;
    protected int mLastStatus = STATUS_NONE;

    public LoadStateManager(View view) {
        mView = view;
        mLoadingView = mView.findViewById(R.id.state_loading);
        mContentView = mView.findViewById(R.id.state_content);
        mImgView = (ImageView) mView.findViewById(R.id.state_img);
        mText = (TextView) mView.findViewById(R.id.state_tip);

        // Registers the overlay's click handler through the platform extension; in the idle,
        // loading or no-search state a tap does nothing.
        ViewKt.noDoubleClick(mView, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mLastStatus == STATUS_NO_CONTENT || mLastStatus == STATUS_NO_CONNECT
                        || mLastStatus == STATUS_NO_ERROR) {
                    reLoad();
                }
            }
        });
    }

    protected abstract void reLoad();

    @Override
    public void showLoading() {
        mView.setVisibility(View.VISIBLE);
        if (!checkNetConnect()) {
            showNoConnect();
        } else {
            // Already loading: the overlay was made visible above, but the inner views are left as
            // they are.
            if(mLastStatus == STATUS_LOADING) {
                return;
            }
            mLastStatus = STATUS_LOADING;
            mContentView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void loadingFinished() {
        // STATUS_NONE means nothing is shown, so there is nothing to hide; otherwise the overlay
        // and the loading area are hidden, while the content area keeps its visibility.
        if(mLastStatus == STATUS_NONE){
            return;
        }
        mLastStatus =STATUS_NONE;
        mView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoContent() {
        showNoContent("暂无内容");
    }

    public void showNoContent(@NonNull String tips) {
        mView.setVisibility(View.VISIBLE);
        // A repeat call in the same state returns here, so new tips text is ignored until some
        // other state has been shown in between.
        if(mLastStatus == STATUS_NO_CONTENT) {
            return;
        }
        mLastStatus = STATUS_NO_CONTENT;
        mLoadingView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mImgView.setImageResource(R.drawable.blank_nocontent);
        mText.setText(tips);
    }

    @Override
    public void showNoConnect() {
        mView.setVisibility(View.VISIBLE);
        if(mLastStatus == STATUS_NO_CONNECT) {
            return;
        }
        mLastStatus = STATUS_NO_CONNECT;
        mLoadingView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mImgView.setImageResource(R.drawable.blank_nowifi);
        mText.setText("网络不给力");
    }

    @Override
    public void showError() {
        mView.setVisibility(View.VISIBLE);
        if (!checkNetConnect()) {
            showNoConnect();
        } else {
            if(mLastStatus == STATUS_NO_ERROR) {
                return;
            }
            mLastStatus = STATUS_NO_ERROR;
            mLoadingView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
            mImgView.setImageResource(R.drawable.blank_refresh);
            mText.setText("出错了,点击刷新");
        }
    }

    @Override
    public void showNoReview() {
        mView.setVisibility(View.VISIBLE);
        // This state shares STATUS_NO_ERROR with showError, so right after an error this call
        // keeps the error image and text, and a tap on it reloads.
        if(mLastStatus == STATUS_NO_ERROR) {
            return;
        }
        mLastStatus = STATUS_NO_ERROR;
        mLoadingView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mImgView.setImageResource(R.drawable.blank_noreview);
        mText.setText("暂无内容");
    }

    @Override
    public void showNoSearch() {
        mView.setVisibility(View.VISIBLE);
        // STATUS_SEARCH is not in the click handler's list, so this state does not reload on tap.
        if(mLastStatus == STATUS_SEARCH) {
            return;
        }
        mLastStatus = STATUS_SEARCH;
        mLoadingView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mImgView.setImageResource(R.drawable.blank_search);
        mText.setText("宇宙中搜索不到");
    }

    public void hideContentView(){
        // Only hides the overlay and leaves mLastStatus as it was, so the next call for the same
        // state returns early but still makes the overlay visible again.
        mView.setVisibility(View.GONE);
    }

    private boolean checkNetConnect() {
        return Utils.isConnected(mView.getContext());
    }
}
