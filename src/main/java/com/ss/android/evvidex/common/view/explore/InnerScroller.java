package com.ss.android.evvidex.common.view.explore;

/**
 * The list of one page under an {@link OuterScroller}'s header.
 */
public interface InnerScroller {

    /**
     * Registers with the header as page index; a null header unregisters.
     */
    void register2Outer(OuterScroller outerScroller, int index);

    /**
     * How far the list's content is scrolled from its top, in pixels.
     */
    int getInnerScrollY();

    /**
     * Scrolls the list to scrollY, as far as its content allows, so that it lines up with the
     * header when its page becomes current.
     */
    void syncInnerScroll(int scrollY);
}
