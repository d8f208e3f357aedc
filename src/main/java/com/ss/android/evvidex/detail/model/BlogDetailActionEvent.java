/*
 * Event carrying a PostCard, posted on the default EventBus after the detail view changes its
 * favorite count or users.
 */
package com.ss.android.evvidex.detail.model;

import com.ss.android.evvidex.common.model.bean.PostCard;

public class BlogDetailActionEvent {

    public BlogDetailActionEvent(PostCard postCard) {
        this.postCard = postCard;
    }

    public PostCard postCard = null;
}
