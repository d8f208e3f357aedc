package com.ss.android.evvidex.common.view.explore;

/**
 * A header above a pager of lists: each page's list (an {@link InnerScroller}) registers with it
 * and reports its scrolling, and the header moves up with the current list.
 */
public interface OuterScroller {

    void registerInnerScroller(int index, InnerScroller innerScroller);

    /**
     * The list of page index has its content scrolled by scrollY pixels from its top.
     */
    void onInnerScroll(int index, int scrollY);

    /**
     * The height the lists leave free at their top for the header.
     */
    int getHeaderHeight();
}
