package com.ss.android.evvidex.common.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The article web view of a detail page: laid out at its full content height inside a
 * {@link DetailScrollView}, so it never scrolls by itself.
 */
public class DetailWebView extends WebView {

    public DetailWebView(Context context) {
        super(context);
        init();
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The content is as tall as the view; only the outer scroll view moves it.
        super.scrollTo(x, 0);
    }
}
