/*
 * Plain pair of a description label and its content text, both null until set.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;

public class ExcerptEntity implements Serializable {
    public String desc;
    public String content;
}
