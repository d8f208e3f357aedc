package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

/**
 * A start-screen picture of the "app_timing" list: shown only from start_at to end_at. Stored as a
 * row of welcome_images with type 1.
 */
@KeepClassAndMembers
public class WelcomeImgTimingEntity extends WelcomeImgEntity {
    public String start_at;
    public String end_at;
}
