/*
 * Marker event with no fields; as a plain class, instances compare only by identity.
 */
package com.ss.android.evvidex.common.eventbus

class CancelAutoPlayEvent
