/*
 * Marker event without fields; as a plain class, instances compare only by identity.
 */
package com.ss.android.evvidex.common.eventbus

class JumpToCommentEvent
