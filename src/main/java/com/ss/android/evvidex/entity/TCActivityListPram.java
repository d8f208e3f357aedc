/*
 * Serializable wrapper that carries only a list of TCActivityEntity items.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

public class TCActivityListPram implements Serializable {
    public List<TCActivityEntity> activityList;
}
