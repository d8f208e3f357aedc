/*
 * Creation result: an untyped sites payload plus a list of activity entities.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

public class CreateBlogResultEntity extends BaseEntity implements Serializable {

    public Object sites;

    public List<TCActivityEntity> activityList;

}
