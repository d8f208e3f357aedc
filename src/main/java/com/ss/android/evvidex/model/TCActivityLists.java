/*
 * Serializable page of activity entities with result text, a timestamp string and an untyped
 * states value.
 */
package com.ss.android.evvidex.model;

import com.ss.android.evvidex.entity.TCActivityEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class TCActivityLists implements Serializable {
    public String before_timetamp;
    public String result;
    public Object states;
    public ArrayList<TCActivityEntity> activityList;
}
