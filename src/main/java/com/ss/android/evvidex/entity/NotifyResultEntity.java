/*
 * Keeps notify_flags as an untyped Object, so its shape is left to the caller.
 */
package com.ss.android.evvidex.entity;

/**
 * 
 * TODO(新消息提示)
 */
public class NotifyResultEntity extends BaseEntity {

    public Object notify_flags;
}
