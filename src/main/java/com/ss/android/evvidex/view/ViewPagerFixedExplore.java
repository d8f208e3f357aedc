/*
 * A ViewPager that swallows IllegalArgumentException from the base touch handlers and reports the
 * event as unhandled. Its canScroll lets pages holding an explore web view keep horizontal drags
 * that start near the top, so the pager does not turn the page there. mPicHeight, taken from the
 * screen width, sets the size of that band.
 */
package com.ss.android.evvidex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.BaseWebView;

public class ViewPagerFixedExplore extends ViewPager {

	int mPicHeight = 0;

	public ViewPagerFixedExplore(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPicHeight = UIUtils.getScreenWidth(context);
	}
	
	public ViewPagerFixedExplore(Context context) {
		super(context);
		mPicHeight = UIUtils.getScreenWidth(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			// The exception is printed and false is returned, so the gesture is dropped instead of
			// propagating.
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// findViewById searches the page and its descendants. Pages with an event_layout go
		// straight to the default child check.
		View eventLayout = v.findViewById(R.id.event_layout);
		if (eventLayout != null) {
			return super.canScroll(v, checkV, dx, x, y);
		} else {
			View webView = v.findViewById(R.id.explore_webview);
			if (webView instanceof BaseWebView) {
				BaseWebView baseWebView = (BaseWebView) webView;
				if (baseWebView != null) {
					// Returning true tells ViewPager that a child can scroll here, so it leaves
					// the drag to the page. With a 1080-pixel-wide screen, for example, touches
					// with y below 540 stay with the web view.
					if (y < (mPicHeight / 2)) {
						return true;
					}
				}
			}
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
