/*
 * Carries the parameters and loaded posts for one paged post list: the page type and id it belongs
 * to, a page index and timestamp cursor, the flat post list plus the same posts arranged in rows,
 * the selected position and the top post and tag order.
 */
package com.ss.android.evvidex.common.model.bean;

import java.io.Serializable;
import java.util.List;

public class PrmPostCardList implements Serializable {

    public final String PAGE_TYPE_EVENT = "event";
    public final String PAGE_TYPE_RECOM_TAG = "recomtag";
    public final String PAGE_TYPE_HOT_TAG = "hottag";
    public final String PAGE_TYPE_NEW_TAG = "newtag";
    public final String PAGE_TYPE_CATEGORY_TAG = "categorytag";
    public final String PAGE_TYPE_USER_SELF_PAGE = "userself";
    public final String PAGE_TYPE_USER_LIKE_PAGE = "userlike";

    public String page_type;
    public int pageIndex;
    public String name;
    public String id;
    public String beforeTimestamp;
    public List<PostCard> postList;
    public List<List<PostCard>> itemList;
    public int selectionPosition = 0;
    public String mTopPostId;
    public String mTagOrder;
    public String post_ids;

}
