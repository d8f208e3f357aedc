/*
 * Activity list response with an untyped sites field and a before_timestamp string; more defaults
 * to true until it is set.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

public class TCActivityListResponseEntity extends BaseEntity implements Serializable {
    public List<TCActivityEntity> activityList;
    public Object sites;
    public String before_timestamp;
    public boolean more = true;
}
