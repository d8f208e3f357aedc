/*
 * Response whose notify_flags is an untyped Object, which Gson fills with generic maps, lists or
 * primitives.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class NotifyResultEntity extends BaseEntity implements Serializable{

    public Object notify_flags;
}
