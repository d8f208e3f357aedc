/*
 * Serializable response entity that carries one event alongside the BaseEntity fields.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;

public class EventDetailResultEntity extends BaseEntity implements Serializable {
    public EventEntity event;
}
