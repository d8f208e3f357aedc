/*
 * Marker interface with no members, so implementing it adds no behavior.
 */
package com.ss.android.evvidex.common.entity;

public interface IMusicWaterMark {
}
