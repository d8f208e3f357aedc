/*
 * Count response: total and newsTotal as ints, commentsTotal as a string.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class MessageCountEntity extends BaseEntity implements Serializable {
    public int total;
    public int newsTotal;
    public String commentsTotal;
}
