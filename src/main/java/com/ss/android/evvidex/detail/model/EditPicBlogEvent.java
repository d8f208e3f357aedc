/*
 * Event pairing share parameters with the PostCard they belong to; both are set only through the
 * constructor and may be null.
 */
package com.ss.android.evvidex.detail.model;

import com.ss.android.evvidex.common.entity.PicBlogSharePram;
import com.ss.android.evvidex.common.model.bean.PostCard;

public class EditPicBlogEvent {

    public EditPicBlogEvent(PicBlogSharePram pram, PostCard postCard) {
        this.pram = pram;
        this.postCard = postCard;
    }

    public PicBlogSharePram pram = null;
    public PostCard postCard = null;
}
