/*
 * Names the string reasons for which a feed item is updated, such as likes, comments, shares,
 * follows, a circle's top-work change or medal adorn status.
 */
package com.ss.android.evvidex.common.model.bean;

public interface FeedUpdateReason {
    String LIKE = "like";
    String COMMENT = "comment";
    String COLLECT = "collect";
    String SHARE = "share";
    String DOWNLOADS = "downloads";
    String FOLLOW = "follow";
    String TH_FOLLOW = "th_follow";
    String CHANGE_CIRCLE_WORK_TOP = "change_circle_work_top";
    String EXTRA_INFO_LABEL = "extra_info_label";
    String MEDAL_ADORN_STATUS = "medal_adorn_status";
    String ALL_COMMENT = "all_comment";
    String UPDATES = "updates";
}
