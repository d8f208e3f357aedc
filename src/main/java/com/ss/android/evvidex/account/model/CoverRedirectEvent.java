package com.ss.android.evvidex.account.model;

import com.ss.android.evvidex.common.entity.ReferenceEntity;

/**
 * Event holding one reference entity. The constructor accepts null.
 */
public class CoverRedirectEvent {

    public final ReferenceEntity entity;

    public CoverRedirectEvent(ReferenceEntity entity) {
        this.entity = entity;
    }
}
