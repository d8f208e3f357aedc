/*
 * Holds one recommendation entry's display text and its link.
 */
package com.ss.android.evvidex.common.model.bean;

public class RecomEntry {
    public String text;
    
    public String link;
}
