/*
 * Drives one placeholder view that covers content while data loads, switching between a loading
 * part and an image-plus-text part to show loading, empty, offline, error, no-review and no-search
 * states. Each show method makes the root visible on every call, but changes the child views only
 * when mLastStatus differs, so repeated calls do little. showLoading and showError check
 * connectivity first and turn into the offline state when there is none. A click on the root calls
 * the subclass's reLoad only while a failure status is recorded, and loadingFinished hides the
 * root and resets the status.
 */
package com.ss.android.evvidex.view.loading;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.util.Utils;

public abstract class LoadStateManager implements LoadStateInterface {
	protected static final int STATUS_NONE = 0;
	protected static final int STATUS_NO_CONTENT = 1;
	protected static final int STATUS_NO_CONNECT = 2;
	protected static final int STATUS_NO_ERROR = 3;
	protected static final int STATUS_REFRESH = 4;
	protected static final int STATUS_SEARCH = 5;
	protected static final int STATUS_LOADING = 6;

	/**
	 * Last state drawn. It starts at STATUS_NONE, which no show method compares against, so the
	 * first show call always updates the children.
	 */
	protected int mLastStatus = STATUS_NONE;

	protected View mView;
	protected View mLoadingView;
	protected View mContentView;
	protected ImageView mImgView;
	protected TextView mText;

	/**
	 * The view must contain the state_loading, state_content, state_img and state_tip ids, and the
	 * casts require the last two to be an ImageView and a TextView.
	 */
	public LoadStateManager(View view) {
		this.mView = view;
		mLoadingView = mView.findViewById(R.id.state_loading);
		mContentView = mView.findViewById(R.id.state_content);
		mImgView = (ImageView) mView.findViewById(R.id.state_img);
		mText = (TextView) mView.findViewById(R.id.state_tip);
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loading, search and idle states ignore clicks; showNoReview also records
				// STATUS_NO_ERROR, so a click in that state reloads as well.
				switch (mLastStatus) {
					case STATUS_NO_CONTENT:
					case STATUS_NO_CONNECT:
					case STATUS_NO_ERROR:
						reLoad();
						break;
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
		}
		else if (mLastStatus != STATUS_LOADING) {
			mLastStatus = STATUS_LOADING;
			mContentView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadingFinished() {
		// Skipped when the status is already STATUS_NONE, so calling this before any show method
		// leaves the root's visibility unchanged.
		if (mLastStatus != STATUS_NONE) {
			mLastStatus = STATUS_NONE;
			mView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showNoContent() {
		mView.setVisibility(View.VISIBLE);
		if (mLastStatus != STATUS_NO_CONTENT) {
			mLastStatus = STATUS_NO_CONTENT;
			mLoadingView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
			mImgView.setImageResource(R.drawable.blank_nocontent);
			mText.setText("暂无内容");
		}
	}

	@Override
	public void showNoConnect() {
		mView.setVisibility(View.VISIBLE);
		if (mLastStatus != STATUS_NO_CONNECT) {
			mLastStatus = STATUS_NO_CONNECT;
			mLoadingView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
			mImgView.setImageResource(R.drawable.blank_nowifi);
			mText.setText("网络不给力");
		}
	}

	@Override
	public void showError() {
		mView.setVisibility(View.VISIBLE);
		if (!checkNetConnect()) {
			showNoConnect();
		}
		else if (mLastStatus != STATUS_NO_ERROR) {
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
		if (mLastStatus != STATUS_NO_ERROR) {
			mLastStatus = STATUS_NO_ERROR;
			mLoadingView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
			mImgView.setImageResource(R.drawable.blank_noreview);
			mText.setText("暂无内容");
		}
	}

	@Override
	public void showNoSearch() {
		mView.setVisibility(View.VISIBLE);
		if (mLastStatus != STATUS_SEARCH) {
			mLastStatus = STATUS_SEARCH;
			mLoadingView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
			mImgView.setImageResource(R.drawable.blank_search);
			mText.setText("宇宙中搜寻不到");
		}
	}

	private boolean checkNetConnect() {
		return Utils.isConnected(mView.getContext());
	}
}
