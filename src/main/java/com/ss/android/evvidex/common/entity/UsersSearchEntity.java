/*
 * Search response carrying a list of SiteEntity results in data.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;
import java.util.List;

public class UsersSearchEntity extends BaseEntity implements Serializable {
    public List<SiteEntity> data;
}
