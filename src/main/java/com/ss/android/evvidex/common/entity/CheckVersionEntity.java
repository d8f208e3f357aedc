/*
 * Response entity that adds a version payload to the BaseEntity fields.
 */
package com.ss.android.evvidex.common.entity;

public class CheckVersionEntity extends BaseEntity {
    public VersionEntity version;
}
