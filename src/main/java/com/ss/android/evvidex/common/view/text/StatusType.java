/*
 * The two states of expandable text: expanded or contracted.
 */
package com.ss.android.evvidex.common.view.text;

public enum StatusType {
    STATUS_EXPAND,
    STATUS_CONTRACT
}
