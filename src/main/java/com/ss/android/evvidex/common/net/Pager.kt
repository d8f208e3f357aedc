/*
 * Holds the paging state, a page number and a timestamp, that callers advance with reset and next
 * and write into request parameters with addToMap. NewPager is a fixed variant whose values stay
 * 0.
 */
package com.ss.android.evvidex.common.net

import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
open class Pager : Serializable {

    @KeepClassAndMembers
    class NewPager : Pager() {
        private var pageValue: Int = 0
        private var timestampValue: Int = 0

        /**
         * The setter throws, so calling reset or next on a NewPager also throws.
         */
        override var page: Int
            get() = pageValue
            set(value) {
                throw RuntimeException("page of NewPager cant be modified")
            }

        override var timestamp: Int
            get() = timestampValue
            set(value) {
                throw RuntimeException("timestamp of NewPager cant be modified")
            }

    }

    open var page: Int = 0
    open var timestamp: Int = 0

    fun reset(timestamp: Int = 0) {
        this.page = 1
        this.timestamp = timestamp
    }

    fun next(timestamp: Int) {
        page += 1
        this.timestamp = timestamp
    }

    fun addToMap(map: MutableMap<String, String>) {
        // Sends the page after the current one: after reset sets page to 1, the map gets "page" =
        // "2".
        map["page"] = "${page + 1}"
        map["before_timestamp"] = "$timestamp"
    }


    companion object {
        val newPager: NewPager = NewPager()
        @JvmStatic fun newPager(): Pager = newPager
    }

}
