/*
 * Holds one mutable change flag; instances compare by identity, not by the flag.
 */
package com.ss.android.evvidex.common.eventbus

class UserFollowChangeEvent
@JvmOverloads constructor( var change : Boolean)
