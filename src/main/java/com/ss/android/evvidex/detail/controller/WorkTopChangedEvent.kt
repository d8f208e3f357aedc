package com.ss.android.evvidex.detail.controller

/**
 * Posted after the signed-in user pinned a post to, or unpinned it from, the top of the profile.
 */
class WorkTopChangedEvent
