/*
 * Event carrying the id and kind of a deleted item, with a check that tells whether a given feed
 * card shows that item. The kind defaults to post, and only the post and video kinds can ever
 * match.
 */
package com.ss.android.evvidex.feed.model;

import androidx.annotation.Nullable;

import com.ss.android.evvidex.common.model.bean.FeedCard;

public class BlogDeleteEvent {
    public String id = null;
    /**
     * The one-argument constructor leaves this as TYPE_POST, so callers must pass TYPE_VIDEO
     * explicitly for videos.
     */
    public String type = TYPE_POST;
    public static final String TYPE_POST = "post";
    public static final String TYPE_VIDEO = "video";

    public BlogDeleteEvent(String id) {
        this.id = id;
    }

    public BlogDeleteEvent(String id, String type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Returns false for a null card, for an unknown type, or when the card lacks the sub-card of
     * that type. For example, a video event tested against a card holding only a postCard gives
     * false. Otherwise it compares the id exactly.
     */
    public boolean isMatchFeed(@Nullable FeedCard feedCard) {
        if (feedCard == null) {
            return false;
        }

        if (TYPE_POST.equals(type) && feedCard.postCard != null) {
            return feedCard.postCard.getPost_id().equals(id);
        } else if (TYPE_VIDEO.equals(type) && feedCard.videoCard != null) {
            return feedCard.videoCard.vid.equals(id);
        } else {
            return false;
        }
    }
}
