/*
 * Empty marker class with no fields; only its type carries information.
 */
package com.ss.android.evvidex.feed.model;

public class GotoWallPaperTagEvent {
}
