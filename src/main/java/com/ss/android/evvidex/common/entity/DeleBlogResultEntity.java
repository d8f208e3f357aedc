/*
 * Response to a blog deletion that carries only a redirect string beyond BaseEntity's fields.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class DeleBlogResultEntity extends BaseEntity implements Serializable {
    public String redirect;

}
