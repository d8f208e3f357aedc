/*
 * Keeps exif as an untyped Object beside a typed ExifEntity field.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class ExifResponseEntity extends BaseEntity implements Serializable {

    public Object exif;

    public ExifEntity exifEntity;

}
