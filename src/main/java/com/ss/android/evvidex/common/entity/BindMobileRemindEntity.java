/*
 * Response telling whether to remind the user to bind a mobile number, on top of BaseEntity's code
 * and message.
 */
package com.ss.android.evvidex.common.entity;

import androidx.annotation.NonNull;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class BindMobileRemindEntity extends BaseEntity implements Serializable {

    public boolean isRemind;


    @NonNull
    @Override
    public String toString() {
        // Debug text shows only isRemind and the inherited message.
        return "BindMobileRemindEntity.isRemind:" + isRemind + ",message:" + message;
    }
}
