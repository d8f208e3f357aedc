/*
 * Holds a replaceable SiteEntity reference; no value-based equality or hashing is generated.
 */
package com.ss.android.evvidex.common.eventbus

import com.ss.android.evvidex.common.entity.SiteEntity

class UserFollowSuccessEvent
@JvmOverloads constructor( var siteEntity: SiteEntity)
