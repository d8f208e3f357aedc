/*
 * Response that keeps the raw exif value untyped next to a typed ExifEntity field.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;

public class ExifResponseEntity extends BaseEntity implements Serializable {
    public Object exif;
    public ExifEntity exifEntity;
}
