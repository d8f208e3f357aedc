package com.ss.android.evvidex.mine.model;

/**
 * Carries no data; posted when the "publish your first post" tip on the user page is tapped.
 */
public class ClickTipFirstPostEvent {
}
