/*
 * An empty class with no fields, so only its type carries meaning.
 */
package com.ss.android.evvidex.mine.model

class UserPagerScreenShotGeneratedEvent
