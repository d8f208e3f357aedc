/*
 * Event carrying only the page type whose filter options should be reset.
 */
package com.ss.android.evvidex.photographicEquipment.filter.events

data class ResetFilterOptionsEvent(
    @JvmField val pageType: String
)
