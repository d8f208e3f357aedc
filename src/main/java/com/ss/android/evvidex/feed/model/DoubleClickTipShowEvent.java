/*
 * Wraps a single PostCard so it can travel as one event object.
 */
package com.ss.android.evvidex.feed.model;

import com.ss.android.evvidex.common.model.bean.PostCard;

public class DoubleClickTipShowEvent {

    public PostCard postCard;

    public DoubleClickTipShowEvent(PostCard p) {
        postCard = p;
    }
}
