/*
 * Event data class whose only field is a circle type, compared by value.
 */
package com.ss.android.evvidex.circle.model

data class CircleDataLoadMoreEvent(val cicleType: Int) {
}
