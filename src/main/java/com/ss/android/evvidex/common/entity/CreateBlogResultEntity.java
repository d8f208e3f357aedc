/*
 * Response carrying a list of FeedCard activity items alongside BaseEntity's code and message.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.model.bean.FeedCard;

import java.io.Serializable;
import java.util.List;

public class CreateBlogResultEntity extends BaseEntity implements Serializable{
    public List<FeedCard> activity_list;
}
