// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh, the app's fork), which no registry serves:
// the header / footer shown while a list is pulled, built in code: an arrow (or spinner) and a label that reads
// "pull", "release" or "refreshing" by state; an extra sub-label that can be switched off.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class LoadingLayout extends FrameLayout {
    private final boolean mRotate;
    private final boolean mFromStart;
    private final TextView mArrow;
    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final TextView mExtra;
    private boolean mExtraEnabled = true;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation, boolean rotate) {
        super(context);
        mRotate = rotate;
        mFromStart = mode != PullToRefreshBase.Mode.PULL_FROM_END;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        FrameLayout icon = new FrameLayout(context);
        mArrow = new TextView(context);
        mArrow.setText(mFromStart ? "\u2193" : "\u2191");
        mArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        icon.addView(mArrow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(View.GONE);
        icon.addView(mProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        row.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        texts.addView(mLabel);
        mExtra = new TextView(context);
        mExtra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(mExtra);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.addView(texts, lp);
        addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        reset();
    }

    public void setTextColor(int color) {
        mLabel.setTextColor(color);
        mExtra.setTextColor(color);
        mArrow.setTextColor(color);
    }

    public void setExtraEnabled(boolean enabled) {
        mExtraEnabled = enabled;
        mExtra.setVisibility(enabled && mExtra.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setProgressDrawable(Drawable drawable) {
        mProgress.setIndeterminateDrawable(drawable);
    }

    /** How far the pull has come, 1 = the full header height. */
    public void onPull(float scale) {
        if (mRotate) {
            mArrow.setRotation(scale * 180f);
        }
    }

    public void pullToRefresh() {
        mLabel.setText(mFromStart ? "Pull down to refresh" : "Pull up to load more");
        mArrow.setRotation(0f);
    }

    public void releaseToRefresh() {
        mLabel.setText("Release to refresh");
        if (!mRotate) mArrow.setRotation(180f);
    }

    public void refreshing() {
        mLabel.setText("Refreshing…");
        mArrow.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
    }

    public void reset() {
        pullToRefresh();
        mArrow.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        setExtraEnabled(mExtraEnabled);
    }
}
