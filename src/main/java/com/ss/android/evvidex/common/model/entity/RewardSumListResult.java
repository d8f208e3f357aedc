/*
 * Wraps a ResultData holding a list of integer fees; unlike its neighbours it does not extend
 * BaseEntity.
 */
package com.ss.android.evvidex.common.model.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@KeepClassAndMembers
public class RewardSumListResult implements Serializable {

    /**
     * ResultData is a non-static inner class, so creating one in Java code needs an enclosing
     * RewardSumListResult instance.
     */
    @KeepClassAndMembers
    public class ResultData implements Serializable {

        /**
         * Starts as an empty list rather than null.
         */
        public List<Integer> fee_list = new ArrayList<>();
    }

    public ResultData data;
}
