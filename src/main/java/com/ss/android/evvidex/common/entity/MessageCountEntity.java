/*
 * Unread counters for the total, for comments and for news, each zero until set.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;

public class MessageCountEntity extends BaseEntity implements Serializable {
    public int total = 0;//未读总数
    public int commentsTotal = 0;//评论未读数
    public int newsTotal = 0;//消息未读数
}
