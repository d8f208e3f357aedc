/*
 * Holds a list of ExcerptEntity items; the list is null until assigned.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;
import java.util.List;

public class ExifEntity implements Serializable {
    public List<ExcerptEntity> excerpts;

}
