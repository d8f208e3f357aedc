/*
 * Stateless marker class; the type itself is the only information an instance conveys.
 */
package com.ss.android.evvidex.common.eventbus

class UserSiteUpdateEvent {
}
