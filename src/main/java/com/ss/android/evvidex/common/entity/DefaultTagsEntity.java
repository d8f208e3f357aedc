/*
 * Response with two string tag lists, mine and recommend.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

@KeepClassAndMembers
public class DefaultTagsEntity extends BaseEntity implements Serializable {

    /**
     * Both lists start empty, so a missing key leaves an empty list instead of null.
     */
    public ArrayList<String> mine = new ArrayList<>();
    public ArrayList<String> recommend = new ArrayList<>();
}
