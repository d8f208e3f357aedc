/*
 * Drives a list footer through hidden, loading, error, text, "more" and empty states, and records
 * the last one shown in mLastStatus. The constructor looks up the spinner, text and alternate
 * child views once. Each show method then sets the footer and those children visible or gone, and
 * updates mShowingError so callers can ask whether an error is on screen. hide, showLoading,
 * showMore and showSofa return early when their state is already current, while the error and text
 * calls always reapply because their message can differ. Subclasses supply loadMore.
 */
package com.ss.android.evvidex.common.view;

import android.view.View;
import android.widget.TextView;

import com.ss.android.evvidex.R;

public abstract class ListFooter {

    /**
     * Status codes are consecutive offsets from STATUS_NONE, the starting value of mLastStatus, so
     * the first call of any guarded show method always goes through.
     */
    protected static final int STATUS_NONE = 0;
    protected static final int STATUS_HIDE = STATUS_NONE + 1;
    protected static final int STATUS_ERROR = STATUS_NONE + 2;
    protected static final int STATUS_MORE = STATUS_NONE + 3;
    protected static final int STATUS_SOFA = STATUS_NONE + 4;
    protected static final int STATUS_TEXT = STATUS_NONE + 5;
    protected static final int STATUS_LOADING = STATUS_NONE + 6;

    protected View mView;
    protected View mLoadingView;
    protected TextView mText;
    protected View mAltView;

    /**
     * Set only by showError; cleared when hide, showLoading, showMore, showText or showSofa
     * actually runs. dismissNoNetworkError leaves it unchanged.
     */
    protected boolean mShowingError;

    protected int mLastStatus = STATUS_NONE;

    /**
     * The view must contain ss_loading, ss_text and ss_alt_view, because the show methods use
     * these children without null checks.
     */
    public ListFooter(View view) {
        mView = view;
        mLoadingView = mView.findViewById(R.id.ss_loading);
        mText = (TextView) mView.findViewById(R.id.ss_text);
        mAltView = mView.findViewById(R.id.ss_alt_view);
    }

    public boolean isShowingError() {
        return mShowingError;
    }

    protected abstract void loadMore();

    public void hide() {
        // A repeated hide does no view work.
        if (mLastStatus != STATUS_HIDE) {
            mLastStatus = STATUS_HIDE;
            mView.setVisibility(View.GONE);
            mShowingError = false;
        }
    }

    protected void hideSofaAndShowDivider() {
    }

    public void showLoading() {
        if (mLastStatus != STATUS_LOADING) {
            mLastStatus = STATUS_LOADING;
            mView.setVisibility(View.VISIBLE);
            mAltView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
            mText.setText(R.string.ss_loading);
            hideSofaAndShowDivider();
            mShowingError = false;
        }
    }

    public void showNoConnection() {
        showError(R.string.ss_error_no_connections);
    }

    public void showNetworkError() {
        showError(R.string.ss_error_network_error);
    }

    public void showNetworkTimeout() {
        showError(R.string.ss_error_network_timeout);
    }

    public void showError() {
        showError(R.string.ss_error_unknown);
    }

    /**
     * There is no status guard, so switching from one error message to another still replaces the
     * text. The spinner is hidden while the text and the alternate view are shown.
     */
    public void showError(int resId) {
        mLastStatus = STATUS_ERROR;
        mText.setText(resId);
        mView.setVisibility(View.VISIBLE);
        mAltView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        hideSofaAndShowDivider();
        mShowingError = true;
    }

    public void showMore() {
        if (mLastStatus != STATUS_MORE) {
            mLastStatus = STATUS_MORE;
            mView.setVisibility(View.VISIBLE);
            // Only the footer and the alternate view change here; the spinner and text keep
            // whatever state they had.
            mAltView.setVisibility(View.GONE);
            hideSofaAndShowDivider();
            mShowingError = false;
        }
    }

    public void setMoreText(int resId) {
    }

    /**
     * Resolves the resource through the footer view's context, then delegates.
     */
    public void showText(int resId) {
        showText(mView.getContext().getString(resId));
    }

    /**
     * Same layout as showError, but it clears mShowingError, so an informational or end-of-list
     * message does not count as an error.
     */
    public void showText(String text) {
        mLastStatus = STATUS_TEXT;
        mView.setVisibility(View.VISIBLE);
        mAltView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mText.setText(text);
        hideSofaAndShowDivider();
        mShowingError = false;
    }


    /**
     * The end of the list: the text in place of the spinner.
     */
    public void showNoMore(String text) {
        showText(text);
    }

    public void showNoMore() {
        // Uses a fixed literal instead of a string resource.
        showNoMore("没有更多了");
    }

    public void showSofa() {
        // Empty-list state: the footer stays visible with the alternate view and the spinner gone.
        // Unlike the other states, it does not call hideSofaAndShowDivider.
        if (mLastStatus != STATUS_SOFA) {
            mLastStatus = STATUS_SOFA;
            mView.setVisibility(View.VISIBLE);
            mAltView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            mShowingError = false;
        }
    }

    public View getView() {
        return mView;
    }

    public void dismissNoNetworkError() {
        // Touches only these two views, so mLastStatus and mShowingError keep their error values
        // and isShowingError still returns true.
        mAltView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

}
