/*
 * Response wrapping a single EventEntity on top of the base fields.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class EventDetailResultEntity extends BaseEntity implements Serializable{
    public EventEntity event;
}
