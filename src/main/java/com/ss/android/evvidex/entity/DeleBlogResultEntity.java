/*
 * Response carrying a redirect string besides the base code fields.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class DeleBlogResultEntity extends BaseEntity implements Serializable {
    public String redirect;

}
